/*
 * Shows the detail page for one card-bag entry passed in through the launching intent, and lists
 * its card records in a pull-to-refresh, load-more list. onCreate reads the extras first, then
 * styles the header for coupons or event vouchers and sends the first request, and finally
 * observes the view model's card list. Every request goes through requestPage, which writes the
 * page cursor into the shared redList and picks one of two view model fetches. The observer
 * replaces or appends rows and stores the returned cursor in nextPage for the next load-more.
 */
package com.valtaza.agent.activity.agent

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.click.DebounceItemClickListener
import app.math.LoadMoreFooterView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.CardDetailsAdapter
import com.valtaza.agent.api.data.ActCardbagBean
import com.valtaza.agent.api.data.RedList
import com.valtaza.agent.modules.CardPackListBean
import com.valtaza.agent.viewmodel.AgentViewModel
import kotlinx.android.synthetic.main.activity_coupon_details.*
import network.NetworkUtils2
import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * 代理人卡劵列表详情
 */
class CouponDetailsActivity : BaseExtendActivity() {

    /**
     * cardType drives the title, redList's last constructor argument and whether prizeratetype is
     * sent; a value other than 1 or 2 leaves redList null, so no request is ever made.
     */
    private var cardType = 1 //1:优惠券 2:活动卡劵
    /**
     * cardJoin picks the styling, which count is shown and which of the two fetch methods
     * requestPage calls.
     */
    private var cardJoin = 0   //0:未参加库存 1:参加的库存
    private var cardBean: ActCardbagBean? = null
    private lateinit var mCDAdapter: CardDetailsAdapter
    private var redList: RedList? = null
    /**
     * Cursor for the next load-more; while it is 0 the next result replaces the list and an empty
     * result shows the empty layout. Only a non-empty response updates it.
     */
    private var nextPage = 0
    private var cardStatus = 0
    private lateinit var agentModel: AgentViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_details)
        agentModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[AgentViewModel::class.java]
        // Must run before initView, which reads cardType, cardJoin and cardBean to style the page
        // and send the first request.
        readArguments()
        initView()
        iniObserver()
    }


    private fun readArguments() {
        // Without extras the defaults stay: coupon type, not joined, status 0 and no cardBean, so
        // the header texts are not filled and requestPage sends nothing.
        intent.extras?.let {
            cardType = it.getInt("card_type", 1)
            cardJoin = it.getInt("card_join", 0)
            cardStatus = it.getInt("card_status", 0)
            cardBean = it.getSerializable("act_card_bean") as ActCardbagBean?
        }
    }

    private fun initView() {

        mBackLayout.clickWithDebounce {
            finish()
        }

        when (cardType) {
            1 -> {
                header_coupon_details_bar.setTitle(StringUtils.getString(R.string.string_discount_details_title))
                redList = RedList("", 0, "", 0, 10, 1)
                img_discount_coupon_details_logo.visibility = View.VISIBLE
                when (cardJoin) {
                    0 -> { //未参加
                        img_discount_coupon_details_logo.setBackgroundResource(R.mipmap.icon_coupon_no_join_discount)
                        tv_card_details_num.setTextColor(ColorUtils.getColor(R.color.c_157CFC))
                        cons_coupons_product.setBackgroundResource(R.mipmap.background_details_card_pack_no)
                    }
                    1 -> { //已参加
                        img_discount_coupon_details_logo.setBackgroundResource(R.mipmap.icon_coupon_join_card)
                        tv_card_details_num.setTextColor(ColorUtils.getColor(R.color.white))
                        cons_coupons_product.setBackgroundResource(R.mipmap.background_details_card_pack_join)
                    }
                }

            }

            2 -> { //活动卡劵
                header_coupon_details_bar.setTitle(StringUtils.getString(R.string.string_event_voucher_details_title))
                redList = RedList("", 0, "", 0, 10, 2)
                tv_event_voucher_title.visibility = View.VISIBLE
                when (cardJoin) {
                    0 -> { //未参加
                        tv_event_voucher_title.setTextColor(ColorUtils.getColor(R.color.c_157CFC))
                        tv_card_details_num.setTextColor(ColorUtils.getColor(R.color.c_157CFC))
                        cons_coupons_product.setBackgroundResource(R.mipmap.background_details_card_pack_no)
                    }
                    1 -> { //已参加
                        tv_event_voucher_title.setTextColor(ColorUtils.getColor(R.color.white))
                        tv_card_details_num.setTextColor(ColorUtils.getColor(R.color.white))
                        cons_coupons_product.setBackgroundResource(R.mipmap.background_details_card_pack_join)
                    }
                }

            }
        }

        cardBean?.let {
            tv_cou_details_title.text = it.act_title

            tv_coupon_details_time.text =
                StringUtils.getString(R.string.validity_coupon_details, it.start_time, it.end_time)

            // Example: cardJoin 1 with cardStatus 2 shows exp_num, cardJoin 1 with status 0 shows
            // ex_num, and cardJoin 0 shows num whatever the status.
            val num = if (cardJoin == 0) {
                it.num.toString()
            } else {
                if (cardStatus == 2) {
                    it.exp_num.toString()
                } else {
                    it.ex_num.toString()
                }
            }

            // The count is drawn at font size 18 and the suffix string at 10 in the same text
            // view.
            SpanUtils.with(tv_card_details_num)
                .append(num)
                .setFontSize(18, true)
                .append(StringUtils.getString(R.string.pack_coupons_details))
                .setFontSize(10, true)
                .create()

        }


        mCDAdapter = CardDetailsAdapter()
        rv_details_card.layoutManager = LinearLayoutManager(this)
        rv_details_card.adapter = mCDAdapter


        sf_card_details.setOnRefreshListener {
            refreshCards(it)
        }
        mCDAdapter.loadMoreModule.loadMoreView = LoadMoreFooterView()
        mCDAdapter.loadMoreModule.setOnLoadMoreListener {
            loadMoreCards()
        }
        // With this off, the load-more footer does not fire while the first page is too short to
        // fill the screen.
        mCDAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mCDAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Every debounced child click is tracked, but only a click on cslCardRoot with a
                // non-null oid opens the order details.
                adapter.data[position].let {
                    val data = it as CardPackListBean
                    trackEvent("rv_details_card")
                    when (view.id) {
                        R.id.cslCardRoot -> { //卡包使用
                            data.oid?.let {
                                OrderNewDetailsActivity.start(this@CouponDetailsActivity, it.toInt())
                            }
                        }
                    }
                }
            }
        })

        loadCards()
    }

    private fun iniObserver() {
        agentModel.cardList.observe(this, {
            loading?.dismissWithDelay()
            // A null or empty result leaves nextPage unchanged; on the first page (nextPage 0) the
            // rows are cleared and the empty layout shown, otherwise the footer is marked as
            // ended.
            if (it == null || it.list.isNullOrEmpty()) {
                sf_card_details.finishRefresh()
                mCDAdapter.loadMoreModule.isEnableLoadMore = true
                if (nextPage == 0) {
                    mCDAdapter.data.clear()
                    mCDAdapter.notifyDataSetChanged() //reset 否则有残留item 显示empty
                    mCDAdapter.setEmptyView(R.layout.card_vouchers_record_empty_layout)
                } else {
                    mCDAdapter.loadMoreModule.loadMoreEnd(false)
                }
                return@observe
            }

            it?.let { bean ->
                sf_card_details.finishRefresh()
                mCDAdapter.loadMoreModule.isEnableLoadMore = true
                bean.list?.let {
                    // Example: the first request sends 0 and gets next=2 with 10 rows, so the list
                    // is replaced and nextPage becomes 2; a load-more then sends 2, and if the
                    // response carries next=3 with 4 rows, 2 matches neither 0 nor 3, so the rows
                    // are appended.
                    if (nextPage == 0 || nextPage == bean.next) { //nextPage:首次请求 or 下拉刷新
                        mCDAdapter.setList(it)
                    } else {
                        mCDAdapter.addData(it)
                    }
                    // A page of fewer than 10 rows counts as the last; exactly 10 keeps load-more
                    // open, so a final full page needs one more empty response to end.
                    if (it.size < 10) {
                        mCDAdapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        mCDAdapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }

            nextPage = it.next


        })

    }

    private fun refreshCards(refreshLayout: RefreshLayout) { //下拉刷新
        // Load-more is switched off so it cannot fire during the refresh; the observer turns it
        // back on when any result arrives.
        mCDAdapter.loadMoreModule.isEnableLoadMore = false
        loadCards()
    }

    private fun loadMoreCards() { //滑动加载更多
        requestPage(nextPage)
    }

    private fun loadCards() { //首次加载
        requestPage(0)
    }

    /**
     * The next argument only matters as 0 or 1, which reset the cursor; any other value leaves
     * nextPage as is, and the request always sends nextPage.
     */
    private fun requestPage(next: Int) {
        // Offline, the spinner is stopped and the retry view from createEmptyView becomes the
        // empty view, with no request and no loading dialog.
        if (!NetworkUtils2.isNetworkConnected()) {
            sf_card_details.finishRefresh()
            mCDAdapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.network_disable)
            return
        }
        loading?.showWithDelay()
        if (next == 0 || next == 1) {
            nextPage = 0
        }
        redList?.next = nextPage
        redList?.let {
            // Not-joined stock uses fetchActCardList and joined stock fetchCardListByRed;
            // prizeratetype is passed only for coupons (cardType 1), null for event vouchers.
            if (cardJoin == 0) {
                cardBean?.let { it1 ->
                    agentModel.fetchActCardList(
                        it,
                        it1.act_id, if (cardType == 1) it1.prizeratetype else null
                    )
                }
            } else {
                cardBean?.let { it1 ->
                    agentModel.fetchCardListByRed(
                        it,
                        it1.act_id, if (cardType == 1) it1.prizeratetype else null
                    ) //流水待使用库存
                }
            }
        }
    }

    /**
     * Its button reruns the first-page request, giving the offline state a retry.
     */
    private fun createEmptyView(): View {
        val emptyView = layoutInflater.inflate(
            R.layout.pack_details_card_empty_layout,
            rv_details_card,
            false
        )
        emptyView.findViewById<Button>(R.id.btn_pack_empty_no_cards).clickWithDebounce {
            loadCards()
        }
        return emptyView
    }


}
