/*
 * Shows a paged list of discount coupons inside LotteryActivity, lets the user check one and open
 * an exchange screen for it, and fills ticket-count labels from the host activity's card bag.
 * onViewCreated gets the AgentViewModel, wires the views and then registers observers.
 * Pull-to-refresh, load-more, the offline retry button and the "card_hyrang" bus event all lead to
 * fetchCoupons. Results come back through actCardbagList, whose observer either replaces or
 * appends rows depending on pageIndex and then stores the next page number. Ticket counts are
 * recomputed on each resume and on each "exchange_ticket" bus event.
 */
package com.valtaza.agent.activity.agent.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.CouponDetailsActivity
import com.valtaza.agent.activity.agent.LotteryActivity
import com.valtaza.agent.adapter.DiscouponAdapter
import com.valtaza.agent.api.data.ActCardbagBean
import com.valtaza.agent.api.data.CardBagSumBean
import com.valtaza.agent.order.ui.ExchangeActivity
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.AgentViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import app.adapter.click.DebounceItemClickListener
import app.math.LoadMoreFooterView
import network.NetworkUtils2
import app.util.formatValue
import com.scwang.smart.refresh.layout.api.RefreshLayout

class DiscountCouponFragment : BaseFragment() {
    private lateinit var agentModel: AgentViewModel
    private lateinit var discouponAdapter: DiscouponAdapter
    /**
     * Page that the next request asks for, where 0 means the first page. Only a non-empty response
     * moves it, to response.next, and fetchCoupons resets it when called with 0 or 1.
     */
    private var pageIndex = 0

    override fun getLayoutId() = R.layout.fragment_discount_coupon

    override fun onFirstVisible() {}

    override fun onResume() {
        super.onResume()
        updateTicketCounts()
    }

    /**
     * setupViews must run first because it assigns the lateinit discouponAdapter, which the coupon
     * observer and fetchCoupons both use.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        agentModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(AgentViewModel::class.java)
        setupViews()
        setupObservers()
        observeCoupons()
    }

    /**
     * Throws if the host is not a LotteryActivity, and changes no labels if getCardBag returns
     * null. Example: hr_ticket_num 5, hr_ticket_lock_num 2 and hr_ticket_ex_num 3 show 3
     * available, 8 total, 2 in use and 3 used.
     */
    private fun updateTicketCounts() {
        (requireActivity() as LotteryActivity).getCardBag()?.let { card ->
            val available = card.hr_ticket_num - card.hr_ticket_lock_num
            requireView().findViewById<TextView>(R.id.tv_v_use).text =
                available.toString().formatValue()
            val total = card.hr_ticket_num + card.hr_ticket_ex_num
            requireView().findViewById<TextView>(R.id.tv_change_ticket_num).text =
                total.toString().formatValue()
            requireView().findViewById<TextView>(R.id.tv_using_ticket_num).text =
                card.hr_ticket_lock_num.toString().formatValue()
            requireView().findViewById<TextView>(R.id.tv_used_ticket_num).text =
                card.hr_ticket_ex_num.toString().formatValue()
        }
    }

    private fun observeCoupons() {
        agentModel.actCardbagList.observe(viewLifecycleOwner) { response ->
            getLoading()?.dismissWithDelay()
            val coupons = response?.list
            // A null response also lands here. On the first page the list is cleared and the empty
            // layout shown; on later pages the loaded rows stay and load-more is ended. pageIndex
            // is left unchanged.
            if (coupons.isNullOrEmpty()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.sf_coupons).finishRefresh()
                discouponAdapter.loadMoreModule.isEnableLoadMore = true
                discouponAdapter.loadMoreModule.loadMoreEnd(false)
                if (pageIndex == 0) {
                    val exchangeBtn =
                        requireView().findViewById<AppCompatButton>(R.id.btn_coupons)
                    exchangeBtn.visibility = View.GONE
                    discouponAdapter.data.clear()
                    discouponAdapter.notifyDataSetChanged()
                    discouponAdapter.setEmptyView(R.layout.item_no_comment)
                }
                return@observe
            }

            requireView().findViewById<SmartRefreshLayout>(R.id.sf_coupons).finishRefresh()
            discouponAdapter.loadMoreModule.isEnableLoadMore = true
            val data = coupons.orEmpty()
            if (pageIndex == 0) {
                val exchangeBtn =
                    requireView().findViewById<AppCompatButton>(R.id.btn_coupons)
                // Same user types that the button's click handler rejects, so those users never
                // see the button.
                if (PrefsCache.getUserType() == 1 || PrefsCache.getUserType() == 9) {
                    exchangeBtn.visibility = View.GONE
                } else {
                    exchangeBtn.visibility = View.VISIBLE
                }
                discouponAdapter.setList(data)
            } else {
                discouponAdapter.addData(data)
            }

            // 10 is the page size passed to fetchActCardbagList. Example: 7 rows means the last
            // page and load-more ends; 10 rows lets the next scroll request pageIndex.
            if (data.size < 10) {
                discouponAdapter.loadMoreModule.loadMoreEnd(false)
            } else {
                discouponAdapter.loadMoreModule.loadMoreComplete()
            }
            // If next is missing, pageIndex falls back to 0, so the following request is treated
            // as a first page and replaces the list.
            pageIndex = response?.next ?: 0
        }
    }

    private fun setupObservers() {
        hideTopViews()
        observeExchangeTicket()
    }

    private fun observeExchangeTicket() {
        // Bound to the fragment's lifecycle; the posted CardBagSumBean is ignored and the counts
        // are reread from the host activity.
        LiveDataBus.observe(this, "exchange_ticket", CardBagSumBean::class.java, Observer {
            updateTicketCounts()
        })
    }

    private fun hideTopViews() {
        requireView().findViewById<ImageView>(R.id.iv_top_bg).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_tip).visibility = View.GONE
    }

    private fun setupViews() {
        requireView().findViewById<AppCompatButton>(R.id.btn_coupons).setDebouncedClick {
            // User types 1 and 9 cannot exchange coupons
            if (PrefsCache.getUserType() != 1
                && PrefsCache.getUserType() != 9
            ) {
                var selected = false
                var selectedItem: ActCardbagBean? = null
                // Takes the last checked item. The cl_container handler keeps at most one item checked.
                for (i in 0 until discouponAdapter.data.size) {
                    val info = discouponAdapter.data[i] as ActCardbagBean
                    if (info.check) {
                        selected = true
                        selectedItem = info
                    }
                }

                // The coupon flag is set even when the fragment has no context, in which case no
                // screen is launched.
                if (selected) {
                    PrefsCache.setCoupon(1)
                    context?.let { ctx ->
                        ExchangeActivity.launch(ctx, selectedItem)
                    }
                } else {
                    ToastUtils.showLong(StringUtils.getString(R.string.please_select))
                }
            }
        }

        discouponAdapter = DiscouponAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_coupons).apply {
            // The layout manager uses the fragment's context.
            layoutManager = LinearLayoutManager(this@DiscountCouponFragment.context)
            adapter = discouponAdapter
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.sf_coupons)
            .setOnRefreshListener { refreshCoupons(it) }

        // Passes the stored page through. fetchCoupons itself always requests pageIndex, so the
        // argument only decides whether that value is reset first.
        discouponAdapter.loadMoreModule.setOnLoadMoreListener { fetchCoupons(pageIndex) }
        // Stops load-more from firing when the rows do not fill the screen.
        discouponAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        discouponAdapter.loadMoreModule.loadMoreView = LoadMoreFooterView()

        fetchCoupons()

        discouponAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val actCardbagBean = adapter.data[position] as ActCardbagBean
                when (view.id) {
                    // card_type 1 and the serialized bean are the extras CouponDetailsActivity
                    // receives for this tab.
                    R.id.clDetail -> {
                        startActivity(
                            Intent(activity, CouponDetailsActivity::class.java).apply {
                                putExtras(Bundle().apply {
                                    putInt("card_type", 1)
                                    putSerializable("act_card_bean", actCardbagBean)
                                })
                            }
                        )
                    }

                    // The tapped item's old state is read before every item is cleared and is then
                    // inverted. Tapping an already checked item therefore leaves nothing checked.
                    R.id.cl_container -> {
                        trackEvent("item")
                        val check = (discouponAdapter.data[position] as ActCardbagBean).check
                        for (i in 0 until discouponAdapter.data.size) {
                            (discouponAdapter.data[i] as ActCardbagBean).check = false
                        }

                        (discouponAdapter.data[position] as ActCardbagBean).check = !check
                        discouponAdapter.notifyDataSetChanged()
                    }
                }
            }
        })

        // Any string posted on "card_hyrang" reloads the first page while the fragment's lifecycle
        // is active.
        LiveDataBus.getInstance().with("card_hyrang", String::class.java)
            .observe(this, Observer {
                fetchCoupons()
            })
    }

    /**
     * When offline, it finishes the refresh, shows the retry empty view and a toast, and returns
     * without showing loading or changing pageIndex.
     */
    fun fetchCoupons(next: Int = 0) {
        val connected = NetworkUtils2.isConnected()
        if (!connected) {
            requireView().findViewById<SmartRefreshLayout>(R.id.sf_coupons).finishRefresh()
            discouponAdapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.network_disconnected_tips_1)
            return
        }

        getLoading()?.showWithDelay()
        // Both 0 and 1 reset pageIndex to 0, so a call with 1 fetches the first page and the
        // observer replaces the list. Larger values such as 2 leave the stored page as it is.
        if (next == 0 || next == 1) {
            pageIndex = 0
        }
        // The request returns nothing here; the page arrives later through the actCardbagList
        // observer, which dismisses the loading dialog.
        agentModel.fetchActCardbagList(pageIndex, 10, 1)
    }

    private fun createEmptyView(): View {
        // rv_coupons is passed only so the inflated view gets its layout params; attachToRoot is
        // false and the adapter places the view.
        val view = layoutInflater.inflate(
            R.layout.availabl_ticket_no_info,
            requireView().findViewById(R.id.rv_coupons),
            false
        )
        view.findViewById<ConstraintLayout>(R.id.cl_empty)
            .setBackgroundResource(com.valtaza.network.R.color.white)
        // The retry button asks for the first page again.
        view.findViewById<Button>(R.id.lav_empty_submit).setDebouncedClick {
            fetchCoupons()
        }
        return view
    }

    private fun refreshCoupons(refreshLayout: RefreshLayout) {
        // Load-more stays off while refreshing so a scroll cannot append to the list during a
        // first-page reload; the observer turns it back on, and either the observer or the offline
        // path finishes the refresh.
        discouponAdapter.loadMoreModule.isEnableLoadMore = false
        // setValue delivers synchronously and must be called on the main thread, which the refresh
        // listener runs on.
        LiveDataBus.getInstance().with("card_refresh_activity", String::class.java)
            .setValue("1")
        fetchCoupons()
    }
}
