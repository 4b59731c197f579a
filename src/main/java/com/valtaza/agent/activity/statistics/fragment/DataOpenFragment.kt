/*
 * Shows box-opening statistics for a chosen time range: a trend line chart, a horizontal bar
 * ranking, four summary counts and a paged list. Loading runs as a chain. The trend result
 * triggers queryOpenData, whose ranking result triggers fetchScanByDate, and that last result
 * clears isRefreshing and ends the pull-to-refresh; each link only fires while isRefreshing is
 * true. The selected range lives in PrefsCache.salesmanOpenBoxData and is reread by every load,
 * the time dialog, the x-axis labels and the zoom rules. dataType (tab), trendType and totalType
 * pick which fields the counts, charts and list show, and changing any of them redraws from the
 * last cached response.
 */
package com.valtaza.agent.activity.statistics.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.AppUtils2
import app.util.ChartDataBuilder
import app.util.ChartMarkerView2
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.valtaza.agent.R
import com.valtaza.agent.activity.statistics.DealerStatisticsActivity
import com.valtaza.agent.activity.statistics.dialog.TimeSelectDialog
import com.valtaza.agent.adapter.OPenBoxTotalAdapter
import com.valtaza.agent.api.datamodule.OrderDataEntityList
import com.valtaza.agent.api.datamodule.ScanDataListBean
import com.valtaza.agent.api.datamodule.ScanNewTrendBean
import com.valtaza.agent.api.datamodule.TimeDialogBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.DataNewViewModule
import com.valtaza.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_data_open.*
import ext.getThisMonthEnd
import ext.getThisMonthStart
import com.flyco.tablayout.listener.OnTabSelectListener

/**
 * Registered as the value-selected listener of both charts. The two callbacks are empty, so a
 * selection changes no state in this fragment.
 */
class DataOpenFragment : BaseFragment(), OnChartValueSelectedListener {

    /**
     * Created in onViewCreated; every fetch and observer goes through it, so nothing that touches
     * it may run before onViewCreated.
     */
    private lateinit var mDataModel: DataNewViewModule
    /**
     * Set from each response with code "1", after padding in observeViewModel. Read by
     * updateCountTexts, the line entries and the line x-axis labels, which do nothing while it is
     * null.
     */
    private var trendBean: ScanNewTrendBean? = null
    /**
     * Index of the selected tab (0, 1 or 2, matching tabTitles); picks which field group the
     * counts and both charts read. initTabs does not reset it, so rebuilt tabs keep the last
     * choice.
     */
    private var dataType = 0
    /**
     * 0 for the count trend, 1 for the shop trend; set only by selectTrendType and used when
     * building the line entries.
     */
    private var trendType = 0

    /**
     * Both lists are built in initClickListeners and must exist before selectTrendType or
     * selectTotalType, which iterate them.
     */
    private lateinit var mOpenBoxList: ArrayList<AppCompatTextView>
    private lateinit var mOpenTotalTypeList: ArrayList<AppCompatTextView>
    /**
     * 0 or 1 from selectTotalType; sets the adapter mode and is passed to the detail screen as
     * trend_data_type.
     */
    private var totalType = 0
    /**
     * Ranking rows in reversed response order; the bar values and the bar labels index this same
     * list, so each bar keeps its own name.
     */
    private var orderList: MutableList<OrderDataEntityList>? = null
    /**
     * Read once when the fragment is constructed, so a role change afterwards is not seen by this
     * instance. Values outside the cases listed in queryOpenData make it send no ranking request.
     */
    private var statType = PrefsCache.getRoleType()

    private lateinit var mOpenBoxTotalAdapter: OPenBoxTotalAdapter
    /**
     * True while a load chain should continue; set by onResume and pull-to-refresh, cleared when
     * the date list arrives. The time dialog does not set it and sends its three requests itself.
     */
    private var isRefreshing = true
    /**
     * Both stay at 1 and 5 in this code, so every ranking and date request asks for the first five
     * rows.
     */
    private var pageIndex = 1
    private var pageSize = 5
    /**
     * Id passed by the time label click; the dialog callback only acts when its id equals this.
     */
    private val defaultType = 2
    /**
     * Resolved from resources when the fragment is constructed, in tab order 0, 1, 2.
     */
    private var tabTitles: Array<String> = arrayOf(
        StringUtils.getString(R.string.number_unpacking),
        StringUtils.getString(R.string.number_unpacking_shops),
        StringUtils.getString(R.string.number_boxes_total),
    )

    /**
     * Fills the four summary counts from trendBean: new_total feeds the two new-count views, total
     * the two cumulative views. dataType 0 reads bsbq/bsbs, 1 reads bn1sbq/bn1sbs, 2 reads
     * bn2sbq/bn2sbs; e.g. tab 1 writes new_total.bn1sbq into tv_add_number_unpacking_number. A
     * null trendBean or null group leaves the old text in place, as does any other dataType.
     */
    private fun updateCountTexts() {
        when (dataType) {
            0 -> {
                trendBean?.new_total?.let {
                    tv_add_number_unpacking_number.text =
                        AppUtils2.formatCount(it.bsbq.toString())
                    tv_number_unpacking_shops_number.text =
                        AppUtils2.formatCount(it.bsbs.toString())
                }
                trendBean?.total?.let {
                    tv_cumulative_number_unpacked_boxes_number.text =
                        AppUtils2.formatCount(it.bsbq.toString())
                    tv_cumulative_number_unpacked_stores_number.text =
                        AppUtils2.formatCount(it.bsbs.toString())
                }
            }

            1 -> {
                trendBean?.new_total?.let {
                    tv_add_number_unpacking_number.text =
                        AppUtils2.formatCount(it.bn1sbq.toString())
                    tv_number_unpacking_shops_number.text =
                        AppUtils2.formatCount(it.bn1sbs.toString())
                }
                trendBean?.total?.let {
                    tv_cumulative_number_unpacked_boxes_number.text =
                        AppUtils2.formatCount(it.bn1sbq.toString())
                    tv_cumulative_number_unpacked_stores_number.text =
                        AppUtils2.formatCount(it.bn1sbs.toString())
                }
            }

            2 -> {
                trendBean?.new_total?.let {
                    tv_add_number_unpacking_number.text =
                        AppUtils2.formatCount(it.bn2sbq.toString())
                    tv_number_unpacking_shops_number.text =
                        AppUtils2.formatCount(it.bn2sbs.toString())
                }
                trendBean?.total?.let {
                    tv_cumulative_number_unpacked_boxes_number.text =
                        AppUtils2.formatCount(it.bn2sbq.toString())
                    tv_cumulative_number_unpacked_stores_number.text =
                        AppUtils2.formatCount(it.bn2sbs.toString())
                }
            }
        }

    }

    /**
     * Requests the ranking for the range; the result lands in scanDataShopLiveData. statType 0, 4
     * and 5 ask by the logged-in user id sorted on "sq"; 7 asks by office with a null id; 8 and
     * 81–84 use the general call. The last two sort on "bsbq". Any other statType sends nothing,
     * so that observer does not fire and the chain stops here. The rank unit is read from
     * PrefsCache, so callers must store it first.
     */
    private fun queryOpenData(start_date: String, end_date: String) {
        when (statType) {
            0, 4, 5 -> {
                // May be null when no login bean is cached; it is passed on as is.
                val id = PrefsCache.getLoginBean()?.user_info?.id
                mDataModel.fetchScanDataShopBySalesman(
                    id,
                    start_date,
                    end_date,
                    "sq",
                    "1",
                    pageIndex,
                    pageSize,
                    PrefsCache.getSalesmanScanShopRankUnit()
                )
            }

            7 -> {
                mDataModel.fetchScanDataShopByOffice(
                    null,
                    start_date,
                    end_date,
                    "bsbq",
                    "1",
                    pageIndex,
                    pageSize,
                    PrefsCache.getSalesmanScanShopRankUnit()
                )
            }

            8, 81, 82, 83, 84 -> {
                mDataModel.fetchScanDataShop(
                    start_date,
                    end_date,
                    "bsbq",
                    "1",
                    pageIndex,
                    pageSize,
                    PrefsCache.getSalesmanScanShopRankUnit()
                )
            }
        }

    }

    /**
     * Configures the trend chart and then fills it through updateLineData. Called from every
     * selectTrendType, so it reruns on each trend switch, tab switch and trend response, and the
     * listener, marker and formatters are set anew each time.
     */
    private fun initLineChart(mLineChart: LineChart, openType: Int) {
        mLineChart.run {
            setOnChartValueSelectedListener(this@DataOpenFragment)
            axisRight.isEnabled = false
            description.isEnabled = false
            setTouchEnabled(true)
            // create a custom MarkerView (extend MarkerView) and specify the layout
            // to use for it
            val mv = ChartMarkerView2(context, R.layout.custom_marker_view_data)
            mv.setChartView(this) // For bounds control
            marker = mv

            dragDecelerationFrictionCoef = 0.9f
            setDragEnabled(true)
            setScaleEnabled(true) //设置缩放
            setDrawGridBackground(false)
            isHighlightPerDragEnabled = true
            setPinchZoom(true)
            animateX(500)
        }
        mLineChart.legend.run {
            form = Legend.LegendForm.NONE
            textSize = 11f
            textColor = Color.BLACK
            verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
            horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
            orientation = Legend.LegendOrientation.HORIZONTAL
            setDrawInside(false)
        }
        // fitScreen first clears any earlier zoom so repeated calls do not compound. For
        // selectTimeType 6–9 the chart opens zoomed 2x horizontally from the origin and shows at
        // most 6 x-values at once, so a long range scrolls; other types show the whole range.
        if (mLineChart == chart_order_completed) {
            chart_order_completed.fitScreen()
            if (PrefsCache.salesmanOpenBoxData?.selectTimeType == 6 || PrefsCache.salesmanOpenBoxData?.selectTimeType == 7) {
                chart_order_completed.zoom(2.0f, 1.0f, 0.0f, 0.0f)
                chart_order_completed.setVisibleXRangeMaximum(6F)
            } else if (PrefsCache.salesmanOpenBoxData?.selectTimeType == 8 || PrefsCache.salesmanOpenBoxData?.selectTimeType == 9) {
                mLineChart.zoom(2.0f, 1.0f, 0.0f, 0.0f)
                mLineChart.setVisibleXRangeMaximum(6F)
            }
        }
        mLineChart.xAxis?.run {
            position = XAxis.XAxisPosition.BOTTOM
            axisLineWidth = 1f
            isGranularityEnabled = true
            labelRotationAngle = 0f
            spaceMax = 0.1f
            textSize = 8f
            textColor = ColorUtils.getColor(R.color.color_b2)
            setDrawGridLines(false)
            setDrawAxisLine(false)
            // Labels x by entry index into trendBean.list. Lists of 0 or 1 entries, and indexes
            // past the end, get no label. With period "d", a day of "01" also shows the month and
            // other days show only the day; padded entries have an empty day and fall through to a
            // blank label.
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    val index = value.toInt()
                    if (mLineChart == chart_order_completed) {
                        trendBean?.list?.let {
                            if (it.isEmpty() || it.size <= 1 || index >= it.size) return ""
                            when (PrefsCache.salesmanOpenBoxData?.stat_period) {
                                "d" -> {
                                    if (it[index].day != "") {
                                        return if (it[index].day == "01") {
                                            "${it[index].month}月-${it[index].day}日"
                                        } else {
                                            "${it[index].day}日"
                                        }
                                    }

                                }

                                "m" -> {
                                    // Monthly labels show only the month, with no whole-position
                                    // check.
                                    return "${it[index].month}月"
                                }

                                "w" -> {
                                    // Zoomed charts can ask for fractional positions such as 2.5,
                                    // which toInt turns into 2; this check keeps a week label only
                                    // at whole positions, so it is not repeated.
                                    if (index.toFloat() == value) {
                                        return if (it[index].week == "1") {
                                            "${it[index].month}月-第${it[index].week}周"
                                        } else {
                                            "第${it[index].week}周"
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Any unmatched period, any skipped entry and any other chart end here with a
                    // blank label.
                    return ""
                }
            }
        }
        // The left axis starts at 0; the maximum is set and then reset, so the chart computes it
        // from the data again.
        mLineChart.axisLeft?.run {
            axisMinimum = 0F
            setDrawGridLines(true)
            textColor = ColorUtils.getColor(R.color.color_3e)
            axisMaximum = 0F
            resetAxisMaximum()
            setDrawZeroLine(false)
            gridColor = ColorUtils.getColor(R.color.color_e2)
            isGranularityEnabled = true
            // Rounds to a whole number with no grouping, then hides zero and negatives. E.g.
            // 1500.4 becomes 1500 and goes through formatFloatShort, while 0 shows blank, so the
            // baseline carries no label.
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    val format = NumberUtils.format(value, 0, false)
                    val intValue = Integer.parseInt(format)
                    return if (intValue > 0) {
                        AppUtils2.formatFloatShort(intValue.toString())
                    } else {
                        ""
                    }
                }
            }
        }
        updateLineData(mLineChart, openType)
    }

    /**
     * Configures the ranking bar chart and fills it through updateBarData; reruns on every ranking
     * response and tab switch. The right offset of 40 leaves room for the value labels drawn past
     * the bar ends, and scaling and pinch zoom are off, so the user cannot zoom it.
     */
    private fun initBarChart(mHorizontalChart: HorizontalBarChart, shopOrderType: Int = 0) {
        mHorizontalChart.run {
            setOnChartValueSelectedListener(this@DataOpenFragment)
            axisLeft.isEnabled = false
            description.isEnabled = false
            setDrawBarShadow(false)
            setPinchZoom(false)
            setMaxVisibleValueCount(60)
            setScaleEnabled(false)
            setDrawGridBackground(false)
            setDrawValueAboveBar(true)
            minOffset = 0F
            setExtraOffsets(0F, 0F, 40F, 10F)
        }
        val xAxis: XAxis = mHorizontalChart.xAxis
        xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            axisLineWidth = 1f
            isGranularityEnabled = true
            setDrawAxisLine(true)
            setDrawGridLines(false)
            textColor = ColorUtils.getColor(R.color.color_b2)
            // Labels each bar with the name chosen by statType: shop name for 0, 4 and 5, salesman
            // name for 7, office name for 8 and 81–84. Names are cut to their first 4 characters,
            // so a 7-character name shows 4. A null name gives a blank, and so does a list of one
            // row, since labels need at least two rows.
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    var label = ""
                    val index = value.toInt()
                    if (mHorizontalChart == chart_open_box_total) {
                        orderList?.let {
                            if (it.isNotEmpty()) {
                                if (it.size > 1) {
                                    if (index >= it.size) return ""
                                    when (statType) {
                                        0, 4, 5 -> {
                                            label = it[index].shop_name ?: ""
                                            if (label.length > 4) {
                                                label = label.substring(0, 4)
                                            }
                                        }

                                        7 -> {
                                            label = it[index].salesman_name ?: ""
                                            if (label.length > 4) {
                                                label = label.substring(0, 4)
                                            }
                                        }

                                        8, 81, 82, 83, 84 -> {
                                            label = it[index].office_name ?: ""
                                            if (label.length > 4) {
                                                label = label.substring(0, 4)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return label
                }
            }
        }

        // The left axis is disabled above, so only the right axis draws the value grid. Both axes
        // start at 0, and the right one hides its labels.
        val leftAxis: YAxis = mHorizontalChart.axisLeft
        leftAxis.axisMinimum = 0f

        val rightAxis: YAxis = mHorizontalChart.axisRight
        rightAxis.setDrawAxisLine(true)
        rightAxis.setDrawGridLines(true)
        rightAxis.setTextColor(ColorUtils.getColor(R.color.color_b2))
        rightAxis.axisMinimum = 0f
        rightAxis.setDrawLabels(false)
        mHorizontalChart.setFitBars(true)
        mHorizontalChart.animateY(1000)

        // The legend is switched off, so the position settings below only matter if it is enabled
        // again.
        val l = mHorizontalChart.legend
        l.isEnabled = false
        l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        l.orientation = Legend.LegendOrientation.HORIZONTAL
        l.setDrawInside(false)
        l.formSize = 8f
        l.xEntrySpace = 5f
        updateBarData(mHorizontalChart, shopOrderType)
    }

    /**
     * Opens the time picker seeded with selectTimeType. On a pick with id defaultType, it saves
     * the new range to PrefsCache and then sends the trend, ranking and date list requests itself.
     * selectTimeType maps to a period: 0–3 daily, 4–7 weekly, 8–9 monthly, anything else weekly.
     * E.g. 6 gives "w", and initLineChart then opens the zoomed view.
     */
    private fun showTimeSelectDialog(i: Int, selectTimeType: Int) {
        val dialog = TimeSelectDialog(selectTimeType)
        dialog.onTimeSelected =
            { timeDialogBean ->
                if (i == defaultType) {
                    val periodType = when (timeDialogBean.selectTimeType) {
                        0 -> "d"
                        1 -> "d"
                        2 -> "d"
                        3 -> "d"
                        4 -> "w"
                        5 -> "w"
                        6 -> "w"
                        7 -> "w"
                        8 -> "m"
                        9 -> "m"
                        else -> "w"
                    }
                    tv_salesman_open_data_time.text = timeDialogBean.dateStr
                    // Stored before the requests so the observers, labels and zoom rules read the
                    // new range and period.
                    PrefsCache.salesmanOpenBoxData = TimeDialogBean(
                        timeDialogBean.start_date,
                        timeDialogBean.end_date,
                        timeDialogBean.dateStr,
                        timeDialogBean.selectTimeType,
                        periodType
                    )
                    getLoading()?.showWithDelay()
                    mDataModel.fetchScanNewTrend(
                        periodType,
                        timeDialogBean.start_date,
                        timeDialogBean.end_date,
                    )
                    // The rank unit comes from the dialog's own stat_period, not from periodType.
                    // It must be stored before queryOpenData and fetchScanByDate, which read it.
                    PrefsCache.setSalesmanScanShopRankUnit(timeDialogBean.stat_period)
                    queryOpenData(timeDialogBean.start_date, timeDialogBean.end_date)
                    mDataModel.fetchScanByDate(
                        timeDialogBean.start_date,
                        timeDialogBean.end_date,
                        pageIndex,
                        pageSize,
                        PrefsCache.getSalesmanScanShopRankUnit()
                    )
                }

            }

        // Without a fragment manager the dialog is not shown and nothing changes.
        dialog.show(fragmentManager ?: return, "order_data_dialog")
    }

    /**
     * Empty: the selected entry and highlight are not used here.
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {

    }

    override fun onNothingSelected() {

    }

    override fun getLayoutId(): Int = R.layout.fragment_data_open

    /**
     * Starts the load chain on every resume with the saved range. initTimeRange runs from
     * onViewCreated, which comes before onResume, so a range exists on first display; with a null
     * range nothing would load.
     */
    override fun onResume() {
        super.onResume()
        isRefreshing = true
        PrefsCache.salesmanOpenBoxData?.let {
            getLoading()?.showWithDelay()
            mDataModel.fetchScanNewTrend(
                it.stat_period,
                it.start_date,
                it.end_date
            )
        }
    }

    /**
     * The view model must exist before initClickListeners and observeViewModel. initClickListeners
     * also creates the adapter and time range that the observers and onResume rely on.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mDataModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(DataNewViewModule::class.java)
        LogUtils.d("osh", "DataOpenFragment")
        initClickListeners()
        observeViewModel()

    }

    /**
     * Wires the three-step chain: trend, then ranking, then date list. Each observer updates its
     * own views and, while isRefreshing, starts the next request with the range stored in
     * PrefsCache.
     */
    private fun observeViewModel() {
        mDataModel.scanNewTrendLiveData.observe(viewLifecycleOwner) { response ->

            getLoading()?.dismissWithDelay()
            // The next request is sent before the response is checked, so the chain goes on even
            // when the trend call returns null or code "0".
            if (isRefreshing) {
                PrefsCache.salesmanOpenBoxData?.let {
                    queryOpenData(it.start_date, it.end_date)

                }
            }
            response ?: return@observe
            when (response.code) {
                "1" -> {
                    // pad the trend list with an empty entry at both ends
                    if (PrefsCache.salesmanOpenBoxData?.selectTimeType == 0 || PrefsCache.salesmanOpenBoxData?.selectTimeType == 1) {
                        // Only for selectTimeType 0 and 1. A 7-entry list becomes 9, with zeroed
                        // counts at index 0 and index 8; their empty day strings make the x-axis
                        // formatter leave those positions blank.
                        response.data?.list?.add(
                            0,
                            ScanDataListBean(
                                "",
                                "",
                                "",
                                "",
                                "",
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0
                            )
                        )
                        // Inserted at the current size, which already counts the first padding
                        // entry, so it lands at the very end.
                        response.data?.list?.add(
                            response.data?.list?.size ?: 0,
                            ScanDataListBean(
                                "",
                                "",
                                "",
                                "",
                                "",
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0
                            )
                        )
                    }
                    // The padding was added to the response list in place, so the stored bean
                    // already holds it.
                    trendBean = response.data
                    // Rebuilds the tabs and redraws the counts and the line chart from the new
                    // bean; code "0" keeps the previous bean and charts.
                    initTabs()
                }

                "0" -> {
                    ToastUtils.showLong(response.msg)
                }
            }
        }

        mDataModel.scanDataShopLiveData.observe(viewLifecycleOwner) { response ->
            if (isRefreshing) {
                PrefsCache.salesmanOpenBoxData?.let {
                    mDataModel.fetchScanByDate(
                        it.start_date,
                        it.end_date,
                        pageIndex,
                        pageSize,
                        PrefsCache.getSalesmanScanShopRankUnit()
                    )
                }
            }
            // A null response shows the no-data toast; code "0" shows the server message and keeps
            // the previous bars.
            if (null != response) {
                when (response.code) {
                    "1" -> {
                        // Copied into a mutable list and reversed, so the first row of the
                        // response gets the highest index; values and labels both index this
                        // reversed list.
                        orderList = response.data?.list?.toMutableList()
                        if (orderList?.isNotEmpty() == true) {
                            orderList!!.reverse()
                        }
                        // Redrawn with the current dataType.
                        initBarChart(chart_open_box_total)
                    }

                    "0" -> {
                        ToastUtils.showLong(response.msg)
                    }
                }
            } else {
                ToastUtils.showLong(R.string.no_data)
            }
        }

        // Last link. It clears isRefreshing and ends the refresh animation before checking the
        // response, so even a null response stops the refresh and no further request follows.
        mDataModel.scanByDateLiveData.observe(viewLifecycleOwner) { response ->
            isRefreshing = false
            lead_open_order_swipeLayout.finishRefresh()
            response ?: return@observe
            when (response.code) {
                "1" -> {
                    response.data?.list?.let {
                        // Replaces the adapter rows; a null list keeps the old ones.
                        mOpenBoxTotalAdapter.setList(it)
                    }

                }

                "0" -> {
                    ToastUtils.showLong(response.msg)
                }
            }
        }
    }

    override fun onFirstVisible() {

    }

    /**
     * Builds line entries from trendBean through ChartDataBuilder with the current dataType and
     * trendType; a null or empty list gives an empty set. If the chart already holds a data set,
     * only its values are swapped and the chart notified, so the style below is applied once per
     * chart; otherwise a styled data set is created.
     */
    private fun updateLineData(mLineChart: LineChart, openType: Int) {
        val values = ArrayList<Entry>()
        if (mLineChart == chart_order_completed) {
            trendBean?.list?.let {
                if (it.isNotEmpty()) {
                    values.addAll(ChartDataBuilder().buildBoxOpenEntries(it, dataType, trendType, 0))
                }
            }
        }

        if (mLineChart.data != null && mLineChart.data.dataSetCount > 0) {
            val set = mLineChart.data.getDataSetByIndex(0) as LineDataSet
            set.values = values
            mLineChart.data.notifyDataChanged()
            mLineChart.notifyDataSetChanged()
        } else {
            val set1 = LineDataSet(values, "")
            set1.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
            set1.setDrawIcons(false)
            val textColor = ColorUtils.getColor(R.color.color_3e)
            set1.axisDependency = YAxis.AxisDependency.LEFT
            set1.lineWidth = 1f
            set1.circleRadius = 3f
            set1.fillAlpha = 65
            set1.setDrawCircleHole(false)
            set1.setDrawHorizontalHighlightIndicator(false)
            set1.setDrawCircles(false)
            set1.setDrawFilled(true)
            // line color
            set1.color = textColor
            set1.highLightColor = Color.rgb(23, 119, 254)
            val drawable = context?.let { ContextCompat.getDrawable(it, R.drawable.chart_line_gradient_orange) }
            set1.fillDrawable = drawable
            set1.cubicIntensity = 0.2f
            // Fills down to the left axis minimum, which initLineChart sets to 0.
            set1.fillFormatter =
                IFillFormatter { _, _ -> mLineChart.axisLeft.axisMinimum }

            val lineData = LineData(set1)
            lineData.setValueTextColor(Color.WHITE)
            lineData.setValueTextSize(9f)
            // Point values are not drawn on the line.
            lineData.setDrawValues(false)
            mLineChart.setData(lineData)
        }
    }

    /**
     * Builds one bar per orderList row at x = row index. For statType 0, 4 and 5 the height is sq,
     * n1sq or n2sq by dataType 0, 1, 2; for 7, 8 and 81–84 it is bsbq, bn1sbq or bn2sbq. E.g. tab
     * 2, statType 7 and a row with bn2sbq 12 give BarEntry(index, 12f). Other statTypes give no
     * bars. As with the line chart, an existing data set only has its values replaced.
     */
    private fun updateBarData(mHorizontalChart: HorizontalBarChart, shopOrderType: Int) {
        val values = ArrayList<BarEntry>()
        if (mHorizontalChart == chart_open_box_total) {
            if (orderList?.isNotEmpty() == true) {
                orderList?.let {
                    when (statType) {
                        0, 4, 5 -> {
                            when (dataType) {
                                0 -> for (i in it.indices) {
                                    values.add(BarEntry(i.toFloat(), (it[i].sq).toFloat()))
                                }

                                1 -> for (i in it.indices) {
                                    values.add(BarEntry(i.toFloat(), (it[i].n1sq).toFloat()))
                                }

                                2 -> for (i in it.indices) {
                                    values.add(BarEntry(i.toFloat(), (it[i].n2sq).toFloat()))
                                }
                            }
                        }

                        7, 8, 81, 82, 83, 84 -> {
                            when (dataType) {
                                0 -> for (i in it.indices) {
                                    values.add(BarEntry(i.toFloat(), (it[i].bsbq).toFloat()))
                                }

                                1 -> for (i in it.indices) {
                                    values.add(BarEntry(i.toFloat(), (it[i].bn1sbq).toFloat()))
                                }

                                2 -> for (i in it.indices) {
                                    values.add(BarEntry(i.toFloat(), (it[i].bn2sbq).toFloat()))
                                }
                            }
                        }
                    }
                }
            }
        }

        if (mHorizontalChart.data != null && mHorizontalChart.data.dataSetCount > 0) {
            val set = mHorizontalChart.data.getDataSetByIndex(0) as BarDataSet
            set.values = values
            mHorizontalChart.data.notifyDataChanged()
            mHorizontalChart.notifyDataSetChanged()
        } else {
            val set1: BarDataSet
            set1 = BarDataSet(values, "")
            set1.setColors(*intArrayOf(Color.rgb(98, 90, 205)))
            set1.setDrawValues(true)
            set1.highLightAlpha = 0
            set1.valueTextSize = 10F
            set1.valueTextColor = ColorUtils.getColor(R.color.color_00)
            set1.valueFormatter = object : ValueFormatter() {
                // Unless the entry's data tag matches, the label is a whole count: y is truncated,
                // so 12.7 is formatted from "12". A null entry gives a blank.
                override fun getBarLabel(barEntry: BarEntry?): String {
                    barEntry?.y?.let {
                        return if (barEntry?.data == "DER_ORDER_SHOP_00") {
                            AppUtils2.formatWithUnit(it.toString())
                        } else {
                            AppUtils2.formatCount(it.toInt().toString())
                        }
                    }
                    return ""
                }
            }
            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set1)
            val data = BarData(dataSets)
            // Bars take 0.3 of each unit slot, leaving gaps between ranked rows.
            data.barWidth = 0.3f
            mHorizontalChart.setData(data)
        }
    }


    /**
     * Runs after every successful trend response. It re-applies the titles and listener and
     * refreshes the counts for the current dataType. It also resets the trend selection to count
     * and the total selection to the first button, and the trend reset redraws the line chart.
     */
    private fun initTabs() {
        salesman_open_data_type_table.setViewTotal(tabTitles)
        salesman_open_data_type_table.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            // A tab switch changes dataType and redraws the counts, the line chart (on the current
            // trend type) and the bar chart from cached data, with no new request. It then posts a
            // click event for the tab index.
            override fun onTabSelect(position: Int) {
                dataType = position
                updateCountTexts()
                when (trendType) {
                    0 -> {//数量
                        selectTrendType(tv_type_number_unpacking)
                    }

                    1 -> {//门店
                        selectTrendType(tv_type_number_unpacking_shops)
                    }
                }
                initBarChart(chart_open_box_total)
                when (position) {
                    0 -> {
                        postBuriedClickEvent("tab_00")
                    }

                    1 -> {
                        postBuriedClickEvent("tab_01")
                    }

                    2 -> {
                        postBuriedClickEvent("tab_02")
                    }
                }
            }
        })

        updateCountTexts()
        selectTrendType(tv_type_number_unpacking)
        selectTotalType(tv_type_number_unpacking_total)
    }


    /**
     * On first use the stored dateStr is the label's own formatted text, so later visits show the
     * same text.
     */
    private fun initTimeRange() {
        val startBound = getThisMonthStart()
        val endBound = getThisMonthEnd()
        // First use defaults to selectTimeType 4 with a weekly period across this month.
        // The bean is kept in PrefsCache, so later visits reuse the last selection. onResume loads
        // nothing unless it is non-null.
        if (PrefsCache.salesmanOpenBoxData == null) {
            tv_salesman_open_data_time.text = StringUtils.getString(
                R.string.order_time,
                "${startBound.dateStr}-${endBound.dateStr}"
            )
            PrefsCache.salesmanOpenBoxData = TimeDialogBean(
                startBound.startDate,
                endBound.endDate,
                tv_salesman_open_data_time.text.toString(),
                4,
                "w"
            )
        } else {
            // Later visits only restore the label; the stored dates are not moved to the current
            // month.
            PrefsCache.salesmanOpenBoxData?.let { tv_salesman_open_data_time.text = it.dateStr }
        }
    }

    /**
     * Must run before anything that selects a button or fills the list: it builds both button
     * lists, sets the time range and creates the adapter. The refresh listener calls this method
     * again, which rebinds every listener and installs a new, empty adapter that the chain then
     * refills.
     */
    private fun initClickListeners() {
        mOpenBoxList =
            arrayListOf(tv_type_number_unpacking, tv_type_number_unpacking_shops)
        mOpenTotalTypeList =
            arrayListOf(tv_type_number_unpacking_total, tv_type_number_unpacking_shops_total)
        // Nothing opens when no range is stored.
        tv_salesman_open_data_time.onRxClick { _ ->
            PrefsCache.salesmanOpenBoxData?.let {
                showTimeSelectDialog(defaultType, it.selectTimeType)
            }
        }
        tv_type_number_unpacking.onRxClick {
            selectTrendType(tv_type_number_unpacking)
        }
        tv_type_number_unpacking_shops.onRxClick {
            selectTrendType(tv_type_number_unpacking_shops)
        }
        // Opens the detail screen with statistics_type 3; the date-list button below uses 4 and
        // also passes totalType. Both pass the stored time type and the label text.
        tv_open_box_ranking_details.onRxClick { _ ->
            val intent = Intent(requireContext(), DealerStatisticsActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("statistics_type", 3)
            PrefsCache.salesmanOpenBoxData?.let {
                bundle.putInt("time_type_select", it.selectTimeType)
            }
            bundle.putString("time_type_str", tv_salesman_open_data_time.text.toString())
            intent.putExtras(bundle)
            startActivity(intent)
        }
        tv_unboxing_statistics_time.onRxClick { _ ->
            val intent = Intent(requireContext(), DealerStatisticsActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("statistics_type", 4)
            PrefsCache.salesmanOpenBoxData?.let {
                bundle.putInt("time_type_select", it.selectTimeType)
            }
            bundle.putString("time_type_str", tv_salesman_open_data_time.text.toString())
            bundle.putInt("trend_data_type", totalType)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        tv_type_number_unpacking_total.onRxClick {
            selectTotalType(tv_type_number_unpacking_total)
        }
        tv_type_number_unpacking_shops_total.onRxClick {
            selectTotalType(tv_type_number_unpacking_shops_total)
        }

        // Sets isRefreshing so the trend result runs through the whole chain, which ends the
        // refresh in the date-list observer.
        lead_open_order_swipeLayout.setOnRefreshListener {
            isRefreshing = true
            initClickListeners()
            PrefsCache.salesmanOpenBoxData?.let {
                getLoading()?.showWithDelay()
                mDataModel.fetchScanNewTrend(
                    it.stat_period,
                    it.start_date,
                    it.end_date
                )
            }
        }

        initTimeRange()
        // A new adapter starts empty; rows appear only when the date list responds.
        mOpenBoxTotalAdapter = OPenBoxTotalAdapter()
        rv_open_box_total_list.layoutManager = LinearLayoutManager(context)
        rv_open_box_total_list.adapter = mOpenBoxTotalAdapter
    }

    /**
     * Marks the chosen total button: it is disabled and white, and the other is enabled with the
     * normal color, so the active one cannot be clicked again. It then sets totalType and titles
     * (0 for boxes, 1 for shops) and switches the adapter mode, redrawing all rows. A view not in
     * the list only changes colors.
     */
    private fun selectTotalType(view: AppCompatTextView) {
        mOpenTotalTypeList.forEachIndexed { index, it ->
            if (view == mOpenTotalTypeList[index]) {
                mOpenTotalTypeList[index].isEnabled = false
                mOpenTotalTypeList[index].setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
            } else {
                mOpenTotalTypeList[index].isEnabled = true
                mOpenTotalTypeList[index].setTextColor(ColorUtils.getColor(R.color.color_tab_normal))
            }
        }

        when (view) {
            tv_type_number_unpacking_total -> {
                tv_open_box_statistics_until.text = StringUtils.getString(R.string.until_now)
                totalType = 0
                tv_task_unpacking_accumulation.text =
                    StringUtils.getString(R.string.cumulative_unpacking_task)
                tv_red_bull_open_title.text =
                    StringUtils.getString(R.string.first_brand_open_boxes)
                tv_war_horse_open_title.text = StringUtils.getString(R.string.second_brand_open_boxes)

            }

            tv_type_number_unpacking_shops_total -> {
                tv_open_box_statistics_until.text = StringUtils.getString(R.string.this_week)
                totalType = 1
                tv_task_unpacking_accumulation.text =
                    StringUtils.getString(R.string.before_task_unpacking)
                tv_red_bull_open_title.text = StringUtils.getString(R.string.first_brand_open_shops)
                tv_war_horse_open_title.text =
                    StringUtils.getString(R.string.second_brand_open_shops)

            }
        }
        mOpenBoxTotalAdapter.setMode(totalType)
        mOpenBoxTotalAdapter.notifyDataSetChanged()
    }

    /**
     * Handles the trend buttons the same way as selectTotalType. It sets trendType to 0 or 1 and
     * redraws the line chart, so the new trend shows at once.
     */
    private fun selectTrendType(view: AppCompatTextView) {
        mOpenBoxList.forEachIndexed { index, it ->
            if (view == mOpenBoxList[index]) {
                mOpenBoxList[index].isEnabled = false
                mOpenBoxList[index].setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
            } else {
                mOpenBoxList[index].isEnabled = true
                mOpenBoxList[index].setTextColor(ColorUtils.getColor(R.color.color_tab_normal))
            }
        }
        when (view) {
            tv_type_number_unpacking -> {
                trendType = 0
                tv_open_box_trend_until.text = StringUtils.getString(R.string.until_now)
            }

            tv_type_number_unpacking_shops -> {
                trendType = 1
                tv_open_box_trend_until.text = StringUtils.getString(R.string.this_week)
            }
        }
        initLineChart(chart_order_completed, trendType)
    }

}
