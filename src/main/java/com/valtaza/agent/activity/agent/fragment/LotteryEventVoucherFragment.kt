/*
 * Shows a paged list of event vouchers inside a LotteryActivity, lets the user pick one voucher
 * and open an exchange with it, and shows the host's ticket counts. loadVouchers asks
 * AgentViewModel.fetchActCardbagList for a page of 10, and the actCardbagList observer either
 * replaces or appends the rows, then stores the response's next value in page. Resume,
 * pull-to-refresh, the retry button and "card_event" bus posts all reload from the first page,
 * while load-more passes page back in. Ticket counts come from the host activity on each resume
 * and on every "exchange_ticket" post.
 */
package com.valtaza.agent.activity.agent.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.CouponDetailsActivity
import com.valtaza.agent.activity.agent.LotteryActivity
import com.valtaza.agent.adapter.EventVoucherAdapter
import com.valtaza.agent.api.data.ActCardbagBean
import com.valtaza.agent.api.data.CardBagSumBean
import com.valtaza.agent.order.ui.ExchangeActivity
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.AgentViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import app.util.formatNumber
import kotlinx.android.synthetic.main.fragment_coupon.*
import app.adapter.click.DebounceItemClickListener
import app.math.LoadMoreFooterView
import network.NetworkUtils2

class LotteryEventVoucherFragment : BaseFragment() {

    /**
     * Paging cursor shared by the loader and the observer. It is set from each non-empty
     * response's next value. loadVouchers resets it to 0 when called with 0 or 1 and otherwise
     * fetches with it unchanged, so after next=3 a load-more fetches page 3.
     */
    private var page: Int = 0
    private lateinit var eventAdapter: EventVoucherAdapter
    private lateinit var agentModel: AgentViewModel

    override fun getLayoutId() = R.layout.fragment_coupon

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory with this fragment as owner gives the fragment its own
        // AgentViewModel, not one shared with the activity.
        agentModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(AgentViewModel::class.java)
        initViews()
        initObservers()
        observeVoucherList()
    }

    override fun onResume() {
        super.onResume()
        // Every return to the fragment reloads from page 0 and refreshes the counts, so the list
        // is rebuilt after coming back from the exchange or detail screens.
        loadVouchers()
        updateTicketInfo()
    }

    override fun onFirstVisible() {}

    private fun initViews() {
        // 开展活动打开优惠券
        btn_event_voucher.setDebouncedClick {
            // User types 1 and 9 get no action here; the observer also hides this button for them.
            if (PrefsCache.getUserType() != 1 && PrefsCache.getUserType() != 9) {
                // 记录选中的券
                val len = eventAdapter.data.size
                var v: ActCardbagBean? = null
                var selected = false
                // Keeps the last checked row; the checkbox handler below leaves at most one row
                // checked.
                for (i in 0..<len) {
                    if (eventAdapter.data[i].check) {
                        v = eventAdapter.data[i]
                        selected = true
                    }
                }
                if (selected) {
                    // The coupon mode is stored before launching, and v is non-null here because
                    // selected is only set together with it.
                    PrefsCache.setCoupon(2)
                    this.context?.let { ctx -> ExchangeActivity.launch(ctx, v) }
                } else ToastUtils.showLong(StringUtils.getString(R.string.play_select_coupon))
            }
        }
        // 开展活动的优惠券数据列表
        eventAdapter = EventVoucherAdapter()
        rv_event_voucher.layoutManager = LinearLayoutManager(context)
        rv_event_voucher.adapter = eventAdapter
        // 下拉刷新
        sf_event_voucher.setOnRefreshListener { onRefresh() }
        // 上拉加载
        eventAdapter.loadMoreModule.setOnLoadMoreListener { loadVouchers(page) }
        // 如果一个页面不足以填满 RecyclerView 的高度，不触发自动加载更多。
        eventAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        // A LoadMoreFooterView replaces the adapter's default load-more footer.
        val mFooterView = LoadMoreFooterView()
        eventAdapter.loadMoreModule.loadMoreView = mFooterView

        // 子项点击事件
        eventAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val bean = adapter.data[position] as ActCardbagBean
                when (view.id) {
                    R.id.cb_item -> {
                        // The old state is read before every row is cleared. Tapping the checked
                        // row therefore unselects it, and tapping another row moves the single
                        // selection there.
                        val mDefCheck: Boolean = eventAdapter.data[position].check
                        LogUtils.d("onMultiClick  mDefCheck==$mDefCheck")
                        val len = eventAdapter.data.size
                        for (i in 0..<len) {
                            eventAdapter.data[i].check = false
                        }
                        if (mDefCheck) {
                            // 初始化 Ticket 选中种类 (取消 Radion 则等同于取消当前选中的 Ticket,则用0代替)
                            LiveDataBus.getInstance().with("card_type_prizerate", Int::class.java).value = 0
                            eventAdapter.data[position].check = false
                        } else {
                            // Posts the chosen voucher's prizeratetype on the same key that
                            // receives 0 when a selection is cleared.
                            LiveDataBus.getInstance().with("card_type_prizerate",Int::class.java).value = eventAdapter.data[position].prizeratetype
                            eventAdapter.data[position].check = true
                        }
                        // A full refresh is needed because clearing can change any row, not just
                        // the tapped one.
                        eventAdapter.notifyDataSetChanged()
                    }

                    R.id.tv_detail -> {
                        val intent2 = Intent(activity, CouponDetailsActivity::class.java)
                        val data = Bundle()
                        data.putInt("card_type", 2)
                        // 传递当前bean
                        data.putSerializable("act_card_bean", bean)
                        intent2.putExtras(data)
                        startActivity(intent2)
                    }
                }
            }
        })

        // 刷新数据
        LiveDataBus.getInstance().with("card_event", String::class.java).observe(this) {
            loadVouchers()
        }
    }

    private fun initObservers() {
        setupEmpty()
        observeExchange()
    }

    private fun setupEmpty() {

    }

    // 活动列表数据加载
    private fun observeVoucherList() {
        agentModel.actCardbagList.observe(this) { it ->
            loading?.dismissWithDelay()
            // A null or empty response ends paging. On the first page it also hides the exchange
            // button and shows the empty layout. Returning here skips the page update, so page
            // keeps its old value.
            if (it?.list.isNullOrEmpty()) {
                sf_event_voucher.finishRefresh()
                eventAdapter.loadMoreModule.isEnableLoadMore = true
                eventAdapter.loadMoreModule.loadMoreEnd()
                if (page == 0) {
                    btn_event_voucher.visibility = View.GONE
                    eventAdapter.data.clear()
                    eventAdapter.notifyDataSetChanged()
                    eventAdapter.setEmptyView(R.layout.empty_list)
                }
                return@observe
            }
            it?.let { data ->
                sf_event_voucher.finishRefresh()
                eventAdapter.loadMoreModule.isEnableLoadMore = true
                val list = data.list
                if (list != null) {
                    // page still holds the value the request was made with, so 0 means this
                    // response is the first page and replaces the list; otherwise the rows are
                    // appended.
                    if (page == 0) {
                        if (PrefsCache.getUserType() != 1 && PrefsCache.getUserType() != 9) {
                            btn_event_voucher.visibility = View.VISIBLE
                        } else {
                            btn_event_voucher.visibility = View.GONE
                        }
                        eventAdapter.setList(list)
                    } else {
                        eventAdapter.addData(list)
                    }
                    // 加载更多
                    if (list.size < 10) {
                        eventAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        eventAdapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }
            // The server's next value becomes the cursor for the following load-more call.
            page = it.next
        }
    }

    // 刷新列表
    private fun onRefresh() {
        // Load-more stays off during a pull-to-refresh, so a scroll cannot start a second fetch.
        // The observer turns it back on when the response arrives.
        eventAdapter.loadMoreModule.isEnableLoadMore = false
        // 刷新
        LiveDataBus.getInstance().with("card_refresh_activity", String::class.java).value = "1"
        loadVouchers()
    }

    private fun loadVouchers(next: Int = 0) {
        // When offline, the spinner stops, a retry view replaces the empty view and nothing is
        // fetched, so page is unchanged.
        if (!NetworkUtils2.isConnected()) {
            sf_event_voucher.finishRefresh()
            eventAdapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.network_error)
            return
        }
        loading?.showWithDelay()
        // 重置页码
        if (next == 0 || next == 1) {
            page = 0
        }
        // The page size of 10 must match the short-page check in the observer.
        agentModel.fetchActCardbagList(page, 10, 2)
    }

    private fun createEmptyView(): View {
        // The view is not attached to the RecyclerView here, because the adapter takes ownership
        // of it as its empty view.
        val emptyView = layoutInflater.inflate(R.layout.empty_net_error, rv_event_voucher, false)
        val clNetError = emptyView.findViewById<ConstraintLayout>(R.id.cl_net_error)
        clNetError.setBackgroundResource(com.valtaza.network.R.color.white)

        val btnRetry = emptyView.findViewById<Button>(R.id.btn_retry)
        // Retry goes through loadVouchers again, so it repeats the connectivity check and restarts
        // from page 0.
        btnRetry.setDebouncedClick {
            loadVouchers()
        }
        return emptyView
    }


    /**
     * The posted CardBagSumBean is ignored; each post just triggers a re-read of the counts from
     * the host activity.
     */
    private fun observeExchange() {
        LiveDataBus.observe(
            this,
            "exchange_ticket",
            CardBagSumBean::class.java
        ) { _: CardBagSumBean -> updateTicketInfo() }
    }

    // 根据LotteryActivity中的数据更新界面显示
    private fun updateTicketInfo() {
        (requireActivity() as LotteryActivity).getCardBag()?.let { bean ->
            // 可用
            val usingNum = bean.hd_ticket_num - bean.hd_ticket_lock_num
            // The host must be a LotteryActivity or the cast throws. If getCardBag returns null,
            // the texts stay as they were. Available is the total minus the locked count, e.g. 10
            // − 3 = 7.
            tv_v_use.text = usingNum.toString().formatNumber()
            // 可兑换
            val changeNum = bean.hd_ticket_num + bean.hd_ticket_ex_num
            // Exchangeable adds the exchanged count to the total, e.g. 10 + 4 = 14.
            tv_change_ticket_num.text = changeNum.toString().formatNumber()
            // 使用中
            tv_using_ticket_num.text = bean.hd_ticket_lock_num.toString().formatNumber()
            // 已使用
            tv_used_ticket_num.text = bean.hd_ticket_ex_num.toString().formatNumber()
        }
    }
}
