/*
 * Shows a paged list of ticket detail entries, fetched through AgentViewModel for a request passed
 * in the launching intent. onCreate reads that request, wires the views, subscribes to the view
 * model's tkDetailsDate LiveData and asks for the first page. Refresh, load-more and the empty
 * view's reload button all go back through fetchPage. fetchPage writes the current nextPage into
 * the request before fetching, and the observer replaces or appends rows depending on whether that
 * value was 0, then keeps the server's next value for the following load-more. The adapter picks
 * one of two row layouts from the request's t_type.
 */
package com.valtaza.agent.activity.agent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.TKDetailsDataBean
import com.valtaza.agent.api.data.TKDetailsDateReq
import com.valtaza.agent.viewmodel.AgentViewModel
import kotlinx.android.synthetic.main.activity_voucher_view.*
import network.NetworkUtils2

/**
 * 卡券明细
 */
class TicketDetailsDateActivity: BaseExtendActivity() {

    private lateinit var agentModel: AgentViewModel

    // 加载页码
    private var nextPage = 0

    // 请求参数
    private var request: TKDetailsDateReq? = TKDetailsDateReq(1, null, null, null, null, null, 0)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voucher_view)
        agentModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(AgentViewModel::class.java)
        // The adapter is lateinit, so it must be created here before initView, iniObserver and
        // fetchPage use it.
        adapter = DetailsAdapter()

        readIntent()
        initView()
        iniObserver()

        fetchPage()
    }


    /**
     * 获取数据
     */
    fun iniObserver() {
        // Each response first dismisses the loading dialog shown by fetchPage. A null response,
        // null data or an empty list all take the empty branch.
        agentModel.tkDetailsDate.observe(this) { resp ->
            loading?.dismissWithDelay()
            val data = resp?.data
            val items = data?.list
            if (items.isNullOrEmpty()) {
                SL_voucher_layout.finishRefresh()
                // Load-more is re-enabled because onRefresh turns it off, and loadMoreEnd marks
                // that no further pages exist.
                adapter.loadMoreModule.apply {
                    isEnableLoadMore = true
                    loadMoreEnd()
                }

                // nextPage still holds the value that fetchPage sent, so 0 means this is a
                // first-page response. An empty first page clears the old rows so the empty layout
                // shows instead of stale data.
                if (nextPage == 0) {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()

                    adapter.setEmptyView(R.layout.layout_empty_detail)
                }
            } else {
                SL_voucher_layout.finishRefresh()
                adapter.loadMoreModule.apply { isEnableLoadMore = true }
                if (nextPage == 0) {
                    adapter.setList(items)
                } else {
                    adapter.addData(items)
                }

                // 不足一页时没有更多数据
                if (items.size < 10)
                    // The page size is taken as 10. For example, 7 items end paging, while 10
                    // items allow another load-more.
                    adapter.loadMoreModule.apply { loadMoreEnd() }
                else {
                    adapter.loadMoreModule.apply { loadMoreComplete() }
                }

                // A missing next falls back to 0, so a later load-more requests the first page
                // again and replaces the list.
                nextPage = data?.next ?: 0
            }
        }
    }


    /**
     * 初始化信息
     */
    fun initView(){
        this.mBackLayout.onRxClick { finish() }

        RV_Voucher_View.adapter = adapter
        // Pull-to-refresh goes through onRefresh and scrolling to the end goes through onLoadMore,
        // and both end in fetchPage.
        SL_voucher_layout.apply {
            setOnRefreshListener { onRefresh() }
        }

        adapter.loadMoreModule.apply{
            setOnLoadMoreListener { onLoadMore() }
        }
    }

    /**
     * 读取请求信息
     */
    private fun readIntent() {
        // A parcelable under "ticket_details_key" replaces the default request only when
        // ObjectUtils does not judge it empty. Otherwise the default built in the field stays.
        intent.extras?.apply {
            getParcelable<TKDetailsDateReq?>("ticket_details_key")?.let {
                if (!ObjectUtils.isEmpty(it)) {
                    request = it
                }
            }
        }

        // Only t_type 1 and 2 set a title; any other value keeps the layout's title.
        when (request?.t_type){
            1 -> hb_details_view.setTitle("折扣券详情")
            2 -> hb_details_view.setTitle("活动券详情")
        }
    }

    /**
     * 空数据试图
     */
    private fun createEmptyView(): View{
        // Built fresh for the offline branch of fetchPage. Its reload button calls fetchPage()
        // with no page, so a retry starts from the first page.
        var emptyLayout = layoutInflater.inflate(
            R.layout.page_util_empty_data,
            RV_Voucher_View, false
        )

        val button = emptyLayout.findViewById<Button>(R.id.page_util_reload)
        val backLayout = emptyLayout.findViewById<ConstraintLayout>(R.id.SL_empty_layout)

        backLayout.setBackgroundResource(com.valtaza.network.R.color.white)
        button.onRxClick { fetchPage() }

        return emptyLayout
    }

    private fun onRefresh() {
        // Load-more is switched off while a refresh is pending, so a scroll cannot fire a page
        // request alongside it. The observer or the offline branch turns it back on.
        adapter.loadMoreModule.apply { isEnableLoadMore = false }

        fetchPage()
    }

    /**
     * 加载下一页
     */
    private fun onLoadMore() {
        // Asks for the page number that the last response reported in next.
        fetchPage(nextPage)
    }

    /**
     * 拉取页面数据
     */
    private fun fetchPage(adapterPage: Int = 0) {
        // When offline, no request is sent, so the observer never runs. The refresh spinner is
        // stopped, paging is turned back on (a running load-more fails) and an empty view with a
        // reload button is shown instead.
        if (!NetworkUtils2.isNetworkAvailable()) {
            SL_voucher_layout.finishRefresh()
            adapter.loadMoreModule.run { isEnableLoadMore = true; if (isLoading) loadMoreFail() }
            adapter.setEmptyView(createEmptyView())

            ToastUtils.showLong(R.string.network_error)
            return
        }

        // Puts the normal empty layout back in case the offline one from createEmptyView was set
        // earlier.
        adapter.setEmptyView(R.layout.layout_empty_detail)
        loading?.showWithDelay()

        // A page argument of 0 or 1 starts over by resetting nextPage to 0, which also makes the
        // observer replace rather than append rows.
        if (adapterPage == 0 || adapterPage == 1) {
            nextPage = 0
        }

        request?.let {
            // itemStyle is copied from t_type before each request, so rows bound from the response
            // use the matching layout in addItemViews.
            adapter.itemStyle = it.t_type
            it.next = nextPage
            agentModel.fetchTkDetailsDate(it)
        }
    }

    /**
     * 适配器
     */
    private lateinit var adapter: DetailsAdapter
    /**
     * Binds one TKDetailsDataBean per row. Title and name show empty text when null.
     */
    class DetailsAdapter(): BaseQuickAdapter<TKDetailsDataBean, BaseViewHolder>(R.layout.layout_ticket_details),
        LoadMoreModule {
        // 样式
        var itemStyle = 1
        override fun convert(holder: BaseViewHolder, item: TKDetailsDataBean) {
            holder.setText(R.id.tx_title, item.title?: "")
            holder.setText(R.id.tx_describe, item.name?: "")

            // Unless both a start and an end time are present, the activity-time line is hidden
            // and only the value views are built.
            if (item.start_time.isNullOrEmpty() || item.end_time.isNullOrEmpty()) {
                holder.setGone(R.id.tx_activityTime, true)

                holder.getViewOrNull<LinearLayoutCompat>(R.id.itemLayout)?.let { addItemViews(it, item) }
                return
            }
            holder.setGone(R.id.tx_activityTime, false)

            // Times are parsed as yyyy-MM-dd and shown as yyyy.MM.dd, joined by a dash. An
            // unparseable start shows as empty text.
            val start = TimeUtils.date2String(
                TimeUtils.string2Date(item.start_time, TimeUtils.getSafeDateFormat("yyyy-MM-dd")),
                TimeUtils.getSafeDateFormat("yyyy.MM.dd")
            ) ?: ""
            val end = TimeUtils.date2String(
                TimeUtils.string2Date(item.end_time, TimeUtils.getSafeDateFormat("yyyy-MM-dd")),
                TimeUtils.getSafeDateFormat("yyyy.MM.dd")
            )
            holder.setText(R.id.tx_activityTime, "活动时间：${start}-$end")

            holder.getViewOrNull<LinearLayoutCompat>(R.id.itemLayout)?.let { addItemViews(it, item) }
        }

        private fun addItemViews(linearLayout: LinearLayoutCompat, item: TKDetailsDataBean) {
            // Row views are recycled, so old children are removed first. Otherwise each rebind
            // would stack another view.
            linearLayout.removeAllViews()
            // Style 1 inflates the level layout and style 2 the discount layout, and both put
            // item.num in the same text view id. Any other style leaves the container empty.
            when (itemStyle) {
                1 -> {
                    var levelView = LayoutInflater.from(context).inflate(R.layout.layout_ticket_level, null)
                    levelView.findViewById<TextView>(R.id.tx_item_level_discounts).text = item.num.toString()

                    linearLayout.addView(levelView)
                }
                2 -> {
                    var discountView = LayoutInflater.from(context).inflate(R.layout.layout_ticket_discount, null)
                    discountView.findViewById<TextView>(R.id.tx_item_level_discounts).text = item.num.toString()

                    linearLayout.addView(discountView)
                }

                else -> {}
            }
        }
    }

    companion object
}
