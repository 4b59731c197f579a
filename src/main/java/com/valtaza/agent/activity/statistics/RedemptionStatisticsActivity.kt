/*
 * Shows a paged, horizontally scrollable list of redemption statistics for a chosen date range and
 * one of two metrics. Intent extras set the starting metric tab and period. initView wires up the
 * tabs, the time dialog, pull-to-refresh, load-more and header/row scroll syncing, and picking a
 * tab or a time range calls loadData. loadData turns timeType into a start/end date pair through
 * buildTimeRange and asks DataNewViewModule for one page; the observer registered in iniObserver
 * takes the reply and either replaces or appends adapter rows. pageIndex, timeType, statPeriod and
 * typeIndex are shared state, read both when sending a request and when handling its response.
 */
package com.valtaza.agent.activity.statistics

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.math.LoadMoreFooterView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.statistics.dialog.TimeSelectDialog
import com.valtaza.agent.adapter.RedemptionStatisticsAdapter
import com.valtaza.agent.api.datamodule.TimeDialogBean
import com.valtaza.agent.view.CustomHorizontalScrollView
import com.valtaza.agent.viewmodel.DataNewViewModule
import ext.DateRangeBean
import ext.getLastMonthEnd
import ext.getLastMonthStart
import ext.getLastQuarter
import ext.getThisMonthEnd
import ext.getThisMonthStart
import ext.getThisQuarterEnd
import ext.getThisQuarterStart
import ext.getWeekOfDate
import network.NetworkUtils2
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 兑奖数据
 *
 */
class RedemptionStatisticsActivity : BaseExtendActivity() {


    //0=兑出奖项数, 1=兑出中奖金额指标数
    private var typeIndex = 0

    /**
     * Day format used for the single-day ranges (today, yesterday) built in buildTimeRange.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    // 选中类型 0今日 1昨日 2本周 3本月 4上月 5本季度 6上季度 7今年 8整年 9去年
    private var timeType = 4
    /**
     * Period granularity sent with every request. It is derived from timeType in initView and
     * replaced by the dialog's stat_period on each time selection.
     */
    private var statPeriod = "m"

    /**
     * Page to request next. It is reset to 1 for fresh loads and overwritten by the response's
     * page_index, or 1 when that is absent.
     */
    private var pageIndex = 1
    private var pageSize = 20

    private lateinit var adapter: RedemptionStatisticsAdapter
    private lateinit var dataModel: DataNewViewModule

    private var timeTypeStr = ""
    private lateinit var tabViews: ArrayList<AppCompatTextView>

    /**
     * 读取Intent参数
     */
    private fun readIntentArgs() {
        // When extras exist, a missing key keeps the field defaults
        // (timeType 4, typeIndex 0).
        intent.extras?.run {
            timeType = getInt("time_type_select", timeType)
            // An empty result here makes initView show the default last-month label instead of a
            // passed-in title.
            timeTypeStr = getString("time_type_str", "")
            typeIndex = getInt("redmption_type_index_statistics", 0)
        }
    }

    /**
     * 创建空态View
     */
    private fun createEmptyView(): View {
        // Inflated against the RecyclerView with attachToRoot false, so it gets that parent's
        // layout params but is only attached by setEmptyView.
        val view = layoutInflater.inflate(
            R.layout.view_refresh_layout,
            findViewById(R.id.rw_my_top_rank_view),
            false
        )
        view.findViewById<Button>(R.id.view_refresh_btn).bindRxClick {
            // Passing 0 instead of the default 1 leaves pageIndex as it is, so the retry asks for
            // the current page. If the network is still down, loadMoreFail is also called.
            loadData(0)
        }
        return view
    }

    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).bindRxClick {
            this@RedemptionStatisticsActivity.finish()
        }

        findViewById<AppCompatTextView>(R.id.tv_dealer_statistics_time).bindRxClick {
            showTimeSelectDialog(timeType)
        }

        // highlightTab compares against this list to choose which tab is shown as selected.
        tabViews = arrayListOf(
            findViewById(R.id.tv_number_redeemed_stores_list),
            findViewById(R.id.tv_lottery_indicator_list)
        )
        findViewById<AppCompatTextView>(R.id.tv_number_redeemed_stores_list).bindRxClick {
            // typeIndex must be set before highlightTab, because highlightTab reads it to pick the
            // column titles and then reloads.
            typeIndex = 0
            highlightTab(findViewById(R.id.tv_number_redeemed_stores_list))
        }
        findViewById<AppCompatTextView>(R.id.tv_lottery_indicator_list).bindRxClick {
            typeIndex = 1
            highlightTab(findViewById(R.id.tv_lottery_indicator_list))
        }

        // 设置初始tab选中状态
        when (typeIndex) {
            // highlightTab ends with loadData, so this call issues the first request. A typeIndex
            // other than 0 or 1 highlights no tab and loads nothing here.
            0 -> highlightTab(findViewById(R.id.tv_number_redeemed_stores_list))
            1 -> highlightTab(findViewById(R.id.tv_lottery_indicator_list))
        }

        // 设置默认时间选择
        if (timeTypeStr.isNotEmpty()) {
            findViewById<AppCompatTextView>(R.id.tv_dealer_statistics_time).text = timeTypeStr
            // Maps the passed-in time type to a period code. For example, timeType 3 (this month)
            // gives "w", and timeType 4 or higher gives "m".
            statPeriod = when (timeType) {
                0, 1 -> "d"
                2, 3 -> "w"
                else -> "m"
            }
        } else {
            // No title was passed, so the label shows last month, which matches the field defaults
            // timeType 4 and statPeriod "m".
            val start = getLastMonthStart()
            val end = getLastMonthEnd()
            findViewById<AppCompatTextView>(R.id.tv_dealer_statistics_time).text =
                StringUtils.getString(R.string.tab_timeTitle_lastMonthTitle, "${start.dateStr}-${end.dateStr}")
        }

        adapter = RedemptionStatisticsAdapter()
        adapter.issueMode = true
        findViewById<RecyclerView>(R.id.rw_my_top_rank_view).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
            // viewMode tells the adapter which metric's columns to bind. The observer sets it
            // again when page 1 arrives.
            adapter.viewMode = typeIndex
        }

        // 上拉下滑刷新
        findViewById<SmartRefreshLayout>(R.id.sf_swipeLayout).run {
            setOnRefreshListener {
                // Load-more is turned off during a pull refresh so the two cannot fire together.
                // Every completion path in loadData and the observer turns it back on.
                adapter.loadMoreModule.isEnableLoadMore = false
                loadData()
            }
        }
        // The argument is only compared with 1 in loadData. The request uses pageIndex as last set
        // by the observer from the response.
        adapter.loadMoreModule.setOnLoadMoreListener { loadData(pageIndex) }
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()

        findViewById<CustomHorizontalScrollView>(R.id.hor_redemption_statistics_scrollview).setOnCustomScrollChangeListener { _, i, _, _, _ ->
            adapter.apply {
                // The syncing flag stops the scrollTo calls below from re-entering this listener
                // while offsets are being spread.
                if (syncing) return@setOnCustomScrollChangeListener
                syncing = true
                val allScrollViews = scrollViews
                // Stores the header offset in the adapter's scrollX.
                scrollX = i
                findViewById<CustomHorizontalScrollView>(R.id.hor_redemption_statistics_scrollview).scrollTo(i, 0)
                // 同步所有列表项的横向滚动位置
                if (!allScrollViews.isNullOrEmpty()) {
                    for (index in 0 until allScrollViews.size) {
                        allScrollViews[index].scrollTo(i, 0)
                    }
                }
                syncing = false

                updateMoreButtonVisibility(i)
            }
        }

        // 设置列表项横向滚动监听
        adapter.setScrollListener { scrollX -> // 使表头横向滚动容器滚动相同距离
                findViewById<CustomHorizontalScrollView>(R.id.hor_redemption_statistics_scrollview)?.let {
                    // A row's horizontal scroll moves the header to the same offset, and the more
                    // hint is then updated from that offset.
                    it.scrollTo(scrollX, 0)
                }

                updateMoreButtonVisibility(scrollX)
            }
    }

    /**
     * 高亮标签
     */
    private fun highlightTab(selectedView: AppCompatTextView) {
        // The selected tab is disabled so tapping it again does nothing, and it is drawn white.
        // The other tab is enabled and drawn blue.
        for (i in 0 until tabViews.size) {
            if (selectedView == tabViews[i]) {
                tabViews[i].isEnabled = false
                tabViews[i].setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
            } else {
                tabViews[i].isEnabled = true
                tabViews[i].setTextColor(ColorUtils.getColor(R.color.blue_text_color))
            }
        }

        // Sets the column titles for the active metric. Metric 0 shows four title columns. Metric
        // 1 widens two of them to 85dp and hides the last one.
        when (typeIndex) {
            0 -> {
                findViewById<AppCompatTextView>(R.id.tv_accumulated_reward_store).text =
                    StringUtils.getString(R.string.title_accumulated_reward_store)
                findViewById<AppCompatTextView>(R.id.tv_enjoy_hn_thirty_title).text =
                    "星河31周年兑奖店铺"
                findViewById<AppCompatTextView>(R.id.tv_enjoy_zm_thirty_title).text =
                    "26年云帆兑奖店铺"
                findViewById<AppCompatTextView>(R.id.tv_enjoy_eed_bull_title).text =
                    "星河30周年兑奖店铺"
                findViewById<AppCompatTextView>(R.id.tv_hn_twenty_eight_bull_title).text =
                    "25年云帆兑奖店铺"

                findViewById<AppCompatTextView>(R.id.tv_enjoy_eed_bull_title).visibility =
                    View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_hn_twenty_eight_bull_title).visibility =
                    View.VISIBLE
            }

            1 -> {
                findViewById<AppCompatTextView>(R.id.tv_accumulated_reward_store).text =
                    StringUtils.getString(R.string.title_total_winning_amount)
                findViewById<AppCompatTextView>(R.id.tv_enjoy_hn_thirty_title).text =
                    StringUtils.getString(R.string.title_total_hn_thirty)
                findViewById<AppCompatTextView>(R.id.tv_enjoy_zm_thirty_title).apply {
                    text = StringUtils.getString(R.string.title_total_zm_thirty)
                    width = SizeUtils.dp2px(85f)
                }
                findViewById<AppCompatTextView>(R.id.tv_enjoy_eed_bull_title).apply {
                    text = StringUtils.getString(R.string.title_total_eed_bull)
                    width = SizeUtils.dp2px(85f)
                    visibility = View.VISIBLE
                }
                findViewById<AppCompatTextView>(R.id.tv_hn_twenty_eight_bull_title).apply {
                    visibility = View.GONE
                }
            }
        }
        // Any tab change reloads from page 1, and viewMode is switched when that page arrives.
        loadData()
    }

    /**
     * 显示时间选择对话弹框
     *
     * @param selectTimeIndex
     */
    private fun showTimeSelectDialog(selectTimeIndex: Int) {
        // The dialog opens with the current timeType preselected. Its callback replaces timeType,
        // statPeriod and the label, then reloads from page 1.
        val fragment = TimeSelectDialog(selectTimeIndex)
        fragment.onTimeSelected = { 
            timeType = it.selectTimeType
            statPeriod = it.stat_period
            findViewById<AppCompatTextView>(R.id.tv_dealer_statistics_time).text =
                it.dateStr
            loadData()
        }
        fragment.show(supportFragmentManager, "order_data_dialog")
    }

    /**
     * 构建时间范围
     *
     * @param mTimeType
     * @return
     */
    private fun buildTimeRange(mTimeType: Int): TimeDialogBean {
        // Unmatched types fall through to the empty else branch and return empty start and end
        // strings.
        var startDate = ""
        var endDate = ""
        var dateStr: String
        when (mTimeType) {
            0 -> {
                // 今天
                dateStr = TimeUtils.getNowString(dateFormat)
                startDate = dateStr
                endDate = dateStr
            }

            1 -> {
                // 昨天
                val calendar = Calendar.getInstance()
                // Calendar.add moves the date back across month and year boundaries, so on the
                // first of a month this gives the last day of the previous month.
                calendar.add(Calendar.DAY_OF_MONTH, -1)
                dateStr = TimeUtils.millis2String(calendar.timeInMillis, dateFormat)
                startDate = dateStr
                endDate = dateStr
            }

            2 -> {
                //本周
                val weekRange: DateRangeBean = getWeekOfDate(TimeUtils.getNowDate())
                startDate = weekRange.startDate
                endDate = weekRange.endDate
            }

            3 -> {
                //本月
                startDate = getThisMonthStart().startDate
                endDate = getThisMonthEnd().endDate
            }

            4 -> {
                //上月
                startDate = getLastMonthStart().startDate
                endDate = getLastMonthEnd().endDate
            }

            5 -> {
                //本季度
                startDate = getThisQuarterStart().startDate
                endDate = getThisQuarterEnd().endDate
            }

            6 -> {
                //上季度
                startDate = getLastQuarter().startDate
                // getLastQuarter is called twice, taking the start from one result and the end
                // from the other.
                endDate = getLastQuarter().endDate
            }

            7 -> {
                //今年
                val year = TimeUtils.getNowString(SimpleDateFormat("yyyy"))
                startDate = "$year-01-01"
                endDate = "$year-12-31"
            }

            8 -> {
                //整年
                val nowYear = TimeUtils.getNowString(SimpleDateFormat("yyyy"))
                startDate = "$nowYear-01-01"
                endDate = "$nowYear-12-31"
            }

            9 -> {
                //去年
                val year = Calendar.getInstance().get(Calendar.YEAR) - 1
                startDate = "$year-01-01"
                endDate = "$year-12-31"
            }

            else -> {

            }
        }

        // Only the start and end dates are filled in; the third argument is an empty string.
        return TimeDialogBean(startDate, endDate, "")
    }

    /**
     * 网络加载数据
     *
     */
    private fun loadData(next: Int = 1) {
        val isNetworkAvailable = NetworkUtils2.isNetworkAvailable()
        // With no network, this path stops the refresh spinner, turns load-more back on, marks a
        // page-2-or-later load as failed, and shows the retry empty view without sending a
        // request.
        if (!isNetworkAvailable) {
            findViewById<SmartRefreshLayout>(R.id.sf_swipeLayout).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            if (next != 1) {
                adapter.loadMoreModule.loadMoreFail()
            }
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showShort(R.string.hint_network_invalid)
            return
        }

        // The loading indicator is dismissed in the observer when a response is delivered.
        loading?.showWithDelay()
        if (next == 1) {
            pageIndex = 1
        }
        // The date range is rebuilt from timeType on every call, so relative ranges such as
        // "today" follow the current clock.
        val timeRange = buildTimeRange(timeType)
        // The result arrives asynchronously through redeemByDateLiveData, which iniObserver
        // handles.
        dataModel.fetchRedeemByDate(
            timeRange.start_date,
            timeRange.end_date,
            pageIndex,
            pageSize,
            statPeriod
        )
    }

    /**
     * 更新更多按钮可见性
     */
    private fun updateMoreButtonVisibility(scrollX: Int) {
        // The "more" hint shows only while the table is scrolled fully left (offset 0 or below)
        // and hides once it moves right.
        if (scrollX <= 0) {
            // 显示文字
            findViewById<AppCompatTextView>(R.id.tv_data_more).visibility = View.VISIBLE
        } else {
            // 已横向滑动，隐藏更多提示
            val moreTextView = findViewById<AppCompatTextView>(R.id.tv_data_more)
            if (moreTextView.visibility == View.VISIBLE) {
                moreTextView.visibility = View.GONE
            }
        }
    }


    private fun iniObserver() {
        dataModel.redeemByDateLiveData.observe(this) { redeemByDateBean ->
            loading?.dismissWithDelay()

            // A reply with no list stops refreshing and marks load-more as ended, but keeps the
            // rows already shown and leaves pageIndex unchanged.
            if (redeemByDateBean?.data?.list == null) {
                // 兑奖数据接口加载完成
                findViewById<SmartRefreshLayout>(R.id.sf_swipeLayout).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd()
                return@observe
            }

            // 刷新数据列表
            redeemByDateBean.data?.let {
                it.list?.let {  processData ->
                    // 兑奖数据接口加载完成
                    findViewById<SmartRefreshLayout>(R.id.sf_swipeLayout).finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                    // pageIndex is still the requested page at this point. Page 1 replaces the
                    // whole list together with the metric mode; later pages append.
                    if (pageIndex == 1) {
                        adapter.viewMode = typeIndex
                        adapter.setList(processData)
                    } else {
                        adapter.addData(processData)
                    }

                    // A short page means there is no more data. With pageSize 20, a 13-item page
                    // ends paging, while exactly 20 items allows one more request.
                    if (processData.size < pageSize) {
                        adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }
            // Applies the server's page_index for the next load-more, falling back to 1 when it is
            // missing.
            pageIndex = (redeemByDateBean?.data?.page_index ?: 1)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_code_statistics)

        // NewInstanceFactory builds DataNewViewModule through its no-argument constructor, scoped
        // to this activity.
        dataModel = androidx.lifecycle.ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get<DataNewViewModule>(DataNewViewModule::class.java)
        // Intent arguments must be read before initView, which uses typeIndex and timeTypeStr.
        // dataModel must exist before initView, because its first highlightTab call already runs
        // loadData.
        readIntentArgs()
        iniObserver()
        initView()
    }
}
