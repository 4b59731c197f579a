/*
 * Shows order statistics on one screen: a grid of summary figures, a line chart of the trend over
 * time, and two ranking cards with avatars. loadData builds two OrderDataReq objects once, one for
 * the trend and one for the summary, hands them to OrderDataCoroutineVM and asks it to load.
 * Results come back through three LiveData streams: orderDataEvent fills the grid,
 * orderDataBackupEvent stores trendList and redraws the chart, and orderTotalEvent ends the
 * loading and pull-to-refresh states. Tabs and time dialogs change the stored requests in place
 * and call fetchOrderData again, so later refreshes keep the user's choices. Ranking data comes
 * from RankingViewModel and is reloaded only while statType is 1, and both view models must exist
 * before initView, which already observes rankings.
 */
package com.valtaza.agent.order

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.flyco.tablayout.SegmentTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.ranking.RankingNewActivity
import com.valtaza.agent.activity.statistics.dialog.TimeSelectDialog
import com.valtaza.agent.modules.TableBundle
import com.valtaza.agent.modules.TodaySalesPerformance
import com.valtaza.agent.order.bean.OrderDataDetail
import com.valtaza.agent.order.bean.OrderDataRankReq
import com.valtaza.agent.order.bean.OrderDataReq
import com.valtaza.agent.order.bean.TrendListBean
import com.valtaza.agent.order.viewmodel.OrderDataCoroutineVM
import com.valtaza.agent.utils.PileLayout
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.agent.view.fragment.SalesFeaturesGirdView
import com.valtaza.agent.viewmodel.RankingViewModel
import com.valtaza.base.popWindow.CommonPopWindow
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ext.getThisMonthEnd
import ext.getThisMonthStart
import network.NetworkUtils2
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import app.adapter.click.createTrendPopWindow
import app.adapter.click.periodUnitCode
import app.adapter.click.timeUnitCode
import app.util.AppUtils2
import app.util.ChartMarkerView2

/**
 * Implements OnChartValueSelectedListener so that tapping a point on the trend chart recenters the
 * view; onNothingSelected is empty, so clearing a selection does nothing.
 */
class OrderDataActivity : BaseExtendActivity(),OnChartValueSelectedListener {


    /**
     * Serves both the summary and the trend requests; it is assigned in onCreate before any other
     * method reads it.
     */
    private lateinit var mDataModel : OrderDataCoroutineVM
    /**
     * Created once in loadData with the current month and periodUnitCode(selectTimeType), then
     * changed in place by the trend dialogs and the stat tab, so every refresh reuses the same
     * object.
     */
    private var trendRequest: OrderDataReq? = null
    /**
     * Same lifecycle as trendRequest, but its period comes from timeUnitCode(summaryTimeType) and
     * only the summary time dialog changes its dates.
     */
    private var summaryRequest: OrderDataReq? = null
    private var rankRequest: OrderDataRankReq? = null
    /**
     * Last trend rows received with code "1". Both the chart entries and the x-axis labels index
     * into it, so the entry at x = i and the label at i come from the same row.
     */
    private var trendList: List<TrendListBean>? = null
    private lateinit var viewModel: RankingViewModel
    /**
     * Set by the trend time dialog. It is also read by the axis formatter and the zoom rule.
     */
    private var selectTimeType = 4
    /**
     * Time type chosen in the summary dialog. It starts at 4 like selectTimeType and is passed
     * back as the preselected value when that dialog reopens.
     */
    private var summaryTimeType = 4
    /**
     * Holds 1 or 2, taken from the top tab position plus one; 1 shows the shop ranking block and
     * allows ranking reloads.
     */
    private var statType =  1
    /**
     * Read once when the activity is constructed; it decides periodType in initView and the titles
     * from getRankTitle.
     */
    var roleType = PrefsCache.getRoleType()
    var popWindow : CommonPopWindow ?=null

    /**
     * Order must match changeStatType: tab index 0 becomes stat type 1 and index 1 becomes stat
     * type 2.
     */
    private val topTabTitles = arrayOf(StringUtils.getString(R.string.statistic_team), StringUtils.getString(
        R.string.statistic_self))
    /**
     * Overwritten by every loadRanking call with the sort column that call sends.
     */
    private var rankSourceCode = "bsbq"
    /**
     * Sent as the ranking partition; initView sets it from roleType.
     */
    private var periodType = 0
    /**
     * Index 0 selects count mode and index 1 amount mode in updateChartModeView.
     */
    private val orderTabTitles = arrayOf(StringUtils.getString(R.string.order_num_string), StringUtils.getString(R.string.order_get_amount))



    companion object{
        // Opens this screen from any Context with no extras, so all state starts from the field
        // defaults.
        fun start(activity: Context){
            activity.startActivity(Intent(activity,OrderDataActivity::class.java))
        }

    }

    /**
     * The order of calls matters: both view models are fetched first because initView already
     * observes rankings, and listeners and observers are attached before loadData starts any
     * request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_data)
        // NewInstanceFactory builds the view model through its no-argument constructor; the
        // instance is scoped to this activity and survives configuration changes.
        mDataModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(OrderDataCoroutineVM::class.java)
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(RankingViewModel::class.java)
        initView()
        hideTrendView()
        setupClickListeners()
        observeViewModel()
        loadData()
    }

    /**
     * Opens the time picker for the summary grid with delTimeType preselected; a pick updates the
     * summary label, the stored summary request and then refetches.
     */
    private fun showSelectTimeDialog(delTimeType : Int) {
        val dialog = TimeSelectDialog(delTimeType )
        dialog.setOnTimeSelectListener {
            summaryTimeType = it.selectTimeType
            findViewById<AppCompatTextView>(R.id.tv_order_select_time).text = it.dateStr
            // Mutates the shared request in place, so later loads reuse the chosen dates and
            // period. summaryTimeType is kept apart from the trend dialog's selectTimeType.
            summaryRequest?.let { request ->
                request.start_date = it.start_date
                request.end_date = it.end_date
                request.stat_period = timeUnitCode(summaryTimeType)
            }
            // The summary grid is filled from orderDataEvent, so the changed request is sent here.
            mDataModel.viewModelScope.launch(Dispatchers.IO){
                mDataModel.fetchOrderData(summaryRequest)
            }
        }
        dialog.show(supportFragmentManager,"order_data_dialog")
    }

    /**
     * Hides the trend container at start-up; the chart inside it is still configured and filled by
     * later calls.
     */
    private fun hideTrendView(){
        findViewById<ConstraintLayout>(R.id.CL_trend_view).visibility = View.GONE
    }

    /**
     * Applies a stat type, 1 or 2 from the top tab, to both stored requests so later loads use it.
     * It then toggles the shop ranking block, refetches with the trend request only, and reloads
     * rankings when the type is 1. For example, tapping tab 1 gives position 2: the block hides
     * and refreshRankingIfNeeded skips the reload.
     */
    private fun changeStatType(position : Int){
        this.statType = position
        summaryRequest?.let{
            it.stat_type = position
        }
        trendRequest?.let {
            it.stat_type  = position
        }

        updateShopRankVisibility(statType)
        mDataModel.viewModelScope.launch(Dispatchers.IO){
            mDataModel.fetchOrderData(trendRequest)
        }
        refreshRankingIfNeeded()
    }

    /**
     * Reconfigures the whole trend chart on every call and then fills it through updateChartData.
     * openType 0 charts order counts and 1 charts the amount picked by amountType;
     * updateChartModeView and the amount pop window are the callers.
     */
    private fun setupChart(openType : Int) {
        val chart = findViewById<LineChart>(R.id.chart_order_completed)
        chart.setOnChartValueSelectedListener(this)
        chart.axisRight.isEnabled = false
        chart.description.isEnabled = false
        // enable touch gestures
        chart.setTouchEnabled(true)
        val marker: MarkerView = ChartMarkerView2(
            chart.context,
            R.layout.chart_marker_view
        )
        marker.setChartView(chart)
        chart.marker = marker
        chart.setDragDecelerationFrictionCoef(0.9f)

        // enable dragging
        chart.setDragEnabled(true)

        // enable scaling
        chart.setScaleEnabled(true)

        chart.setDrawGridBackground(false)

        chart.setHighlightPerDragEnabled(true)
        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(true)

        chart.animateX(500)

        val l = chart.legend
        l.form = Legend.LegendForm.NONE
        l.textSize = 11f
        l.textColor = Color.BLACK
        l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        l.orientation = Legend.LegendOrientation.HORIZONTAL
        l.setDrawInside(false)
        // fitScreen clears any earlier zoom first. setupChart runs again on each data or mode
        // change, and zoom scales relative to the current scale, so without this reset the 2x zoom
        // below would stack on every redraw.
        chart.fitScreen()
        // For time types 6 to 9 the chart opens at 2x horizontal zoom anchored at the origin and
        // shows at most 6 x units at once, so longer series scroll by dragging; other types show
        // the whole series.
        when(selectTimeType){
            6, 7->{
                chart.zoom(2f, 1f, 0f, 0f)
                chart.setVisibleXRangeMaximum(6f)
            }
            8, 9->{
                chart.zoom(2f, 1f, 0f, 0f)
                chart.setVisibleXRangeMaximum(6f)
            }
        }


        val xAxis = chart.xAxis
        xAxis?.let {
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            xAxis.axisLineWidth = 1f
            xAxis.setGranularityEnabled(true)
            xAxis.labelRotationAngle = 0f
            xAxis.spaceMax = 0.1f
            xAxis.textSize = 8f
            xAxis.textColor = ColorUtils.getColor( R.color._666666)
            xAxis.setDrawGridLines(false)
            xAxis.setDrawAxisLine(false)
            // Turns an x value into a label from trendList, with the format chosen by
            // timeUnitCode(selectTimeType). It returns an empty label when the list is null, empty
            // or has only one row, when the index runs past the end, or for any unit other than
            // "d", "w" and "m".
            xAxis.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // Truncation maps a position between two points to the lower row; for example
                    // 2.7 reads row 2.
                    val index = value.toInt()
                    trendList?.let {
                        if (it.isNotEmpty()) {
                            if (it.size > 1) {
                                if (index < it.size)
                                {
                                    return when(timeUnitCode(selectTimeType)){
                                        "d" ->{
                                            if(it[index].day != ""){
                                                // The first day of a month also carries the month,
                                                // so a daily axis with month "05" reads day "01" as
                                                // "05月-01日" and day "02" as "02日"; a blank day gives
                                                // an empty label.
                                                if(it[index].day ==  "01"){
                                                    it[index].month + "月-"+it[index].day+"日"
                                                }else{
                                                    it[index].day + "日"
                                                }
                                            }else{
                                                ""
                                            }
                                        }
                                        "w" ->{
                                            // Weekly labels print only at whole x values. A
                                            // fractional position such as 1.5 gets an empty label,
                                            // so the same week is not repeated between points.
                                            if(index.toFloat() == value){
                                                // Week "1" carries the month as well; for example
                                                // month "06", week "1" gives "06月-第1周", while week
                                                // "3" gives "第3周".
                                                if(trendList!![index].week == "1"){
                                                    trendList!![index].month + "月-第"+trendList!![index].week+"周"
                                                }else{
                                                    "第"+trendList!![index].week+"周"
                                                }
                                            }else{
                                                ""
                                            }

                                        }
                                        "m" ->{
                                            it[index].month+"月"
                                        }
                                        else->{
                                            ""
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return ""
                }
            }

        }

        val leftAxis = chart.axisLeft
        leftAxis?.let {
            leftAxis.axisMinimum = 0f
            leftAxis.setDrawGridLines(true)
            leftAxis.textColor = ColorUtils.getColor( R.color._2862D6)
            // Setting a maximum and then resetting it leaves the top of the axis computed from the
            // data, while the minimum stays fixed at 0.
            leftAxis.axisMaximum = 0f
            leftAxis.resetAxisMaximum()
            leftAxis.setDrawZeroLine(false)
            leftAxis.gridColor = ColorUtils.getColor( R.color._FF666666)
            leftAxis.setGranularityEnabled(true)
            leftAxis.valueFormatter = IntegerAxisFormatter()
        }
        updateChartData(openType)
    }

    /**
     * Labels the left axis with whole numbers. The value is rounded to zero decimals, parsed back
     * to an Int and passed to AppUtils2.formatAxisLabel. Zero and negative values get an empty
     * label, so the baseline at 0 shows no number.
     */
    private class IntegerAxisFormatter : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            val valueStr = NumberUtils.format(value, 0, true)
            val intVale = valueStr.toInt()
            return if (intVale > 0) {
                AppUtils2.formatAxisLabel(intVale.toString())
            } else ""
        }
    }

    private fun showTrendTimeDialog(delTimeType : Int) {
        val dialog = TimeSelectDialog(delTimeType,true)
        dialog.setOnTimeSelectListener {
            selectTimeType = it.selectTimeType
            // Type 10 hands over to the custom date range dialog instead of using the picked
            // dates. selectTimeType is stored as 10 before that, so later axis labels and the zoom
            // rule work with that type.
            if(selectTimeType ==  10){
                openSelectDataDialog()
            }else{
                findViewById<AppCompatTextView>(R.id.tv_order_trend_time).text = it.dateStr
                trendRequest?.let { request ->
                    request.start_date = it.start_date
                    request.end_date = it.end_date
                    // The trend request uses periodUnitCode here, while the summary request uses
                    // timeUnitCode for the same kind of value.
                    request.stat_period = periodUnitCode(selectTimeType)
                }
                // 刷新走势图
                mDataModel.viewModelScope.launch(Dispatchers.IO){
                    mDataModel.fetchOrderData(trendRequest)
                }
            }
        }
        dialog.show(supportFragmentManager,"order_data_dialog")
    }

    /**
     * Only types 1 and 2 change visibility; any other value leaves the block as it is.
     */
    private fun updateShopRankVisibility(type : Int){
        when(type){
            1->{
                findViewById<LinearLayoutCompat>(R.id.LL_shop_rank_info).visibility = View.VISIBLE
            }
            2->{
                findViewById<LinearLayoutCompat>(R.id.LL_shop_rank_info).visibility = View.GONE
            }
        }
    }

    /**
     * Chooses the series drawn in amount mode: 0 is orderAmount, 1 orderCapitalAmount and 2
     * orderCashAmount. The trend pop window sets it.
     */
    private var amountType = 0
    /**
     * Remembered so that a newly received trendList is redrawn in the mode the user last picked.
     */
    private var chartMode = 0 //0-笔数 1-金额

    /**
     * Builds one Entry per trendList row, with x as the row index and y from the field chosen by
     * openType and amountType, and attaches a text string as the entry data. When trendList is
     * null or empty the chart keeps whatever it showed before. An openType other than 0 or 1
     * leaves the entry list empty, which still replaces the chart's values.
     */
    private fun updateChartData(openType : Int) {
        val values = ArrayList<Entry>()
        trendList?.let {
            if (it.isNotEmpty()) {
                trendList?.let { list ->

                    when (openType) {
                        0 -> {
                            for (i in 0 until list.size) {
                                val desc = "订单数量:=" + list[i].orderCount + "=笔"
                                values.add(Entry(i.toFloat(), list[i].orderCount.toFloat(), desc))
                            }
                        }

                        1 -> {
                            for (i in 0 until list.size) {
                                when (amountType) {
                                    0 -> {
                                        val desc = "订单金额:=" + AppUtils2.formatAmount(list[i].orderAmount.toString()) + "=元"
                                        values.add(Entry(i.toFloat(), list[i].orderAmount.toFloat(), desc))
                                    }

                                    1 -> {
                                        val desc = "订单金额:=" + AppUtils2.formatAmount(list[i].orderCapitalAmount.toString()) + "=元"
                                        values.add(Entry(i.toFloat(), list[i].orderCapitalAmount.toFloat(), desc))
                                    }

                                    2 -> {
                                        val desc = "订单金额:=" + AppUtils2.formatAmount(list[i].orderCashAmount.toString()) + "=元"
                                        values.add(Entry(i.toFloat(), list[i].orderCashAmount.toFloat(), desc))
                                    }
                                }
                            }
                        }
                    }
                }

                val chart = findViewById<LineChart>(R.id.chart_order_completed)
                // Later calls only swap the values of the existing first data set and notify the
                // chart, so the styling below is applied only when the chart has no data yet.
                if (chart.data != null && (chart.data as LineData).dataSetCount > 0) {
                    val set1 = (chart.data as LineData).getDataSetByIndex(0) as LineDataSet
                    set1.values = values
                    (chart.data as LineData).notifyDataChanged()
                    chart.notifyDataSetChanged()
                } else {
                    // create a dataset and give it a type
                    val set1 = LineDataSet(values, "")
                    set1.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
                    set1.setDrawIcons(false)
                    set1.axisDependency = YAxis.AxisDependency.LEFT
                    set1.lineWidth = 1f
                    set1.circleRadius = 3f
                    set1.fillAlpha = 65
                    set1.setDrawCircleHole(false)
                    set1.setDrawHorizontalHighlightIndicator(false)
                    set1.setDrawCircles(false)
                    // set the filled area
                    set1.setDrawFilled(true)
                    set1.color = ColorUtils.getColor(R.color._2862D6)
                    set1.highLightColor = Color.rgb(23, 119, 254)
                    set1.fillDrawable = ContextCompat.getDrawable(this, R.drawable.fade_blue)
                    set1.cubicIntensity = 0.2f
                    // The filled area reaches down to the left axis minimum, which setupChart
                    // fixes at 0.
                    set1.setFillFormatter { dataSet, dataProvider ->
                        chart.axisLeft.axisMinimum
                    }
                    // create a data object with the data sets
                    val data = LineData(set1)
                    data.setValueTextColor(Color.WHITE)
                    data.setValueTextSize(9f)
                    // Values are not drawn beside the points; the marker view set in setupChart
                    // appears when a point is highlighted.
                    data.setDrawValues(false)
                    // set data
                    chart.data = data
                }
            }
        }

    }

    /**
     * Maps roleType to the ranking partition: 0 and 4 give 6, 7 gives 3, 8 and 81 to 84 give 2,
     * and any other role gives 0. It also starts the ranking observers, sets both date labels,
     * fills the two tab bars and makes pull-to-refresh rerun loadData.
     */
    private fun initView() {
        setupRankingTexts()
        when(roleType){
            0, 4 ->{
                periodType = 6
            }
            7 ->{
                periodType = 3
            }
            8 ->{
                periodType = 2
            }
            81, 82, 83, 84 ->{
                periodType = 2
            }
            else->{
                periodType = 0
            }
        }

        observeRanking()
        setDateTexts()
        findViewById<SegmentTabLayout>(R.id.SG_top_select_table).setTabData(topTabTitles)
        findViewById<SegmentTabLayout>(R.id.SG_OrderNum_OrderGet).setTabData(orderTabTitles)
        findViewById<SmartRefreshLayout>(R.id.dealer_order_swipeLayout).setOnRefreshListener {
            loadData()
            LogUtils.d("=====OnRefresh")
        }
    }

    /**
     * Wires the three order streams. A null emission on the first two only ends pull-to-refresh,
     * code "0" shows the server message as a toast, and any other code is ignored.
     */
    private fun observeViewModel() {
        mDataModel.orderDataEvent.observe(this){ it->
            if(it == null){
                findViewById<SmartRefreshLayout>(R.id.dealer_order_swipeLayout).finishRefresh()
                return@observe
            }
            when(it.code){
                "1" ->{
                    it.data?.let {
                        it.orderDataDetail?.let{
                            showSalesFeatures(it)
                        }
                    }
                }
                "0" ->{
                    ToastUtils.showLong(it.msg)
                }
            }
        }
        mDataModel.orderDataBackupEvent.observe(this){ it->
            if(it == null){
                findViewById<SmartRefreshLayout>(R.id.dealer_order_swipeLayout).finishRefresh()
                return@observe
            }
            when(it.code){
                "1" ->{
                    // Stored before the redraw because updateChartModeView calls setupChart, whose
                    // formatter and entries both read trendList.
                    trendList = it.data?.trendList
                    updateChartModeView(chartMode)
                }
                "0" ->{
                    ToastUtils.showLong(it.msg)
                }
            }
        }
        // Any emission from orderTotalEvent, whatever its value, dismisses the loading dialog and
        // ends pull-to-refresh.
        mDataModel.orderTotalEvent.observe(this){ it->
            loading?.dismissWithDelay()
            findViewById<SmartRefreshLayout>(R.id.dealer_order_swipeLayout).finishRefresh()
        }
    }

    /**
     * Writes each card title as a bold, role-dependent title followed by a grey colon. Both the
     * filled and the empty layout of each card open the ranking screen: 0 for the personal or team
     * card, 1 for the store card.
     */
    private fun setupRankingTexts() {
        SpanUtils.with(findViewById<AppCompatTextView>(R.id.myRanking))
            .append(getRankTitle(false))
            .setFontSize(14, true)
            .setForegroundColor(
                ColorUtils.getColor(R.color._333333)
            )
            .setBold()
            .append(StringUtils.getString(R.string.colon))
            .setFontSize(14, true)
            .setForegroundColor(
                ColorUtils.getColor(R.color._999999)
            )
            .create()

        SpanUtils.with(findViewById<AppCompatTextView>(R.id.myRankingStore))
            .append(getRankTitle(true))
            .setFontSize(14, true)
            .setForegroundColor(
                ColorUtils.getColor(R.color._333333)
            )
            .setBold()
            .append(StringUtils.getString(R.string.colon))
            .setFontSize(14, true)
            .setForegroundColor(
                ColorUtils.getColor(R.color._999999)
            )
            .create()

        bindRxClick(findViewById<LinearLayoutCompat>(R.id.myRankingLayout)) {
            openRankingActivity(0)
        }
        bindRxClick(findViewById<LinearLayoutCompat>(R.id.myRankingEmptyLayout)) {
            openRankingActivity(0)
        }
        bindRxClick(findViewById<LinearLayoutCompat>(R.id.myRankingStroeLayout)) {
            openRankingActivity(1)
        }
        bindRxClick(findViewById<LinearLayoutCompat>(R.id.myRankingStoreEmptyLayout)) {
            openRankingActivity(1)
        }
    }

    /**
     * Renders both ranking cards. A null result, or a null or empty list, shows the empty layout;
     * otherwise the avatar pile is cleared and refilled from the list.
     */
    private fun observeRanking() {
        viewModel.getLeaderBoardLiveData().observe(this) { result ->
            if (result == null) {
                findViewById<LinearLayoutCompat>(R.id.myRankingEmptyLayout).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.myRankingLayout).visibility = View.GONE
                return@observe
            }
            // The headline avatar and rank come from total. A negative rank shows the no_join text
            // instead of "No." and the number; for example rank 3 shows "No.3", with the number in
            // a highlight colour.
            result.total?.let { total ->
                Glide.with(this)
                    .load(total.picture)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .error(R.drawable.img_placehold)
                    .placeholder(R.drawable.img_placehold)
                    .into(findViewById<AppCompatImageView>(R.id.myRankingAvatar))

                if (total.rank < 0) {
                    SpanUtils.with(findViewById<AppCompatTextView>(R.id.myRankingTv))
                        .append(StringUtils.getString(R.string.no_join))
                        .setFontSize(18, true)
                        .setForegroundColor(
                            ColorUtils.getColor(R.color._333333)
                        )
                        .create()
                } else {
                    SpanUtils.with(findViewById<AppCompatTextView>(R.id.myRankingTv))
                        .append("No.")
                        .setFontSize(18, true).setBold()
                        .setForegroundColor(
                            ColorUtils.getColor(R.color._333333)
                        )
                        .append(total.rank.toString())
                        .setFontSize(18, true)
                        .setBold()
                        .setForegroundColor(
                            ColorUtils.getColor(R.color._FFAA00)
                        )
                        .create()
                }
            }
            result.list?.let { list ->
                if (list.isEmpty()) {
                    findViewById<LinearLayoutCompat>(R.id.myRankingEmptyLayout).visibility =
                        View.VISIBLE
                    findViewById<LinearLayoutCompat>(R.id.myRankingLayout).visibility = View.GONE
                } else {
                    findViewById<LinearLayoutCompat>(R.id.myRankingEmptyLayout).visibility =
                        View.GONE
                    findViewById<LinearLayoutCompat>(R.id.myRankingLayout).visibility = View.VISIBLE

                    val avatarContainer = findViewById<PileLayout>(R.id.pl_my_ranking)
                    // Cleared before adding, so each new emission replaces the previous avatars
                    // instead of appending to them.
                    if (avatarContainer.childCount > 0) {
                        avatarContainer.removeAllViews()
                    }
                    val inflater = LayoutInflater.from(this)
                    list.forEach { team ->
                        val view: CircleImageView =
                            inflater.inflate(R.layout.item_layout_avatar, avatarContainer, false)
                                    as CircleImageView
                        Glide.with(this).load(team.salesman_pic)
                            .error(R.drawable.img_placehold)
                            .placeholder(R.drawable.img_placehold)
                            .into(view)
                        findViewById<PileLayout>(R.id.pl_my_ranking).addView(view)
                    }
                }
            } ?: run {
                findViewById<LinearLayoutCompat>(R.id.myRankingEmptyLayout).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.myRankingLayout).visibility = View.GONE
            }
        }

        // Unlike the leaderboard, the store card has no total: its headline avatar and rank come
        // from the first list entry, and a negative rank there also shows no_join.
        viewModel.getStoreRankingLiveData().observe(this) { result ->
            if (result == null) {
                findViewById<LinearLayoutCompat>(R.id.myRankingStoreEmptyLayout).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.myRankingStroeLayout).visibility = View.GONE
                return@observe
            }
            result.list?.let { list ->
                if (list.isEmpty()) {
                    findViewById<LinearLayoutCompat>(R.id.myRankingStoreEmptyLayout).visibility =
                        View.VISIBLE
                    findViewById<LinearLayoutCompat>(R.id.myRankingStroeLayout).visibility =
                        View.GONE
                } else {
                    findViewById<LinearLayoutCompat>(R.id.myRankingStoreEmptyLayout).visibility =
                        View.GONE
                    findViewById<LinearLayoutCompat>(R.id.myRankingStroeLayout).visibility =
                        View.VISIBLE

                    val avatarContainer = findViewById<PileLayout>(R.id.pl_my_ranking_store)
                    if (avatarContainer.childCount > 0) {
                        avatarContainer.removeAllViews()
                    }
                    list.firstOrNull()?.let { first ->
                        Glide.with(this).load(first.shop_pic)
                            .apply(RequestOptions.bitmapTransform(CircleCrop()))
                            .error(R.drawable.img_placehold)
                            .placeholder(R.drawable.img_placehold)
                            .into(findViewById<AppCompatImageView>(R.id.myRankingStoreAvatar))
                        if (first.rank < 0) {
                            SpanUtils.with(findViewById<TextView>(R.id.myRankingStoreTv))
                                .append(StringUtils.getString(R.string.no_join))
                                .setFontSize(18, true)
                                .setForegroundColor(
                                    ColorUtils.getColor(R.color._333333)
                                )
                                .create()
                        } else {
                            SpanUtils.with(findViewById<TextView>(R.id.myRankingStoreTv))
                                .append("No.")
                                .setFontSize(18, true).setBold()
                                .setForegroundColor(
                                    ColorUtils.getColor(R.color._333333)
                                )
                                .append(first.rank.toString())
                                .setFontSize(18, true)
                                .setBold()
                                .setForegroundColor(
                                    ColorUtils.getColor(R.color._FFAA00)
                                )
                                .create()
                        }
                    }
                    val inflater = LayoutInflater.from(this)
                    list.forEach { shop ->
                        val view: CircleImageView =
                            inflater.inflate(R.layout.item_layout_avatar, avatarContainer, false)
                                    as CircleImageView
                        Glide.with(this).load(shop.shop_pic)
                            .error(R.drawable.img_placehold)
                            .placeholder(R.drawable.img_placehold)
                            .into(view)
                        findViewById<PileLayout>(R.id.pl_my_ranking_store).addView(view)
                    }
                }
            } ?: run {
                findViewById<LinearLayoutCompat>(R.id.myRankingStoreEmptyLayout).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.myRankingStroeLayout).visibility = View.GONE
            }
        }
    }

    /**
     * Both labels start on the current month, matching the dates loadData puts into new requests;
     * the dialogs overwrite them later.
     */
    private fun setDateTexts() {
        val dateTime = getThisMonthStart()
        val dateTime1 = getThisMonthEnd()
        val dateTimeStr = StringUtils.getString(
            R.string.date_string_range,
            "${dateTime.dateStr}-${dateTime1.dateStr}"
        )
        findViewById<AppCompatTextView>(R.id.tv_order_trend_time).text = dateTimeStr
        findViewById<AppCompatTextView>(R.id.tv_order_select_time).text = dateTimeStr
    }

    override fun onNothingSelected() {

    }

    /**
     * Centers the chart on the tapped point over 500 ms, using the axis of the data set that the
     * highlight belongs to.
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {
        val chart = findViewById<LineChart>(R.id.chart_order_completed)
        chart.centerViewToAnimated(
            e!!.x,
            e!!.y,
            (chart.data as LineData).getDataSetByIndex(h!!.dataSetIndex)
                .getAxisDependency(),
            500
        )
    }

    private fun setupClickListeners() {
        bindRxClick(findViewById<FrameLayout>(R.id.mBackLayout)) {
            finish()
        }

        findViewById<SegmentTabLayout>(R.id.SG_top_select_table).setOnTabSelectListener(object :
            OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                // Tab positions 0 and 1 become stat types 1 and 2.
                changeStatType(position+1)
                when(position){
                    0->{
                        //团队
                        postBuriedClickEvent("tab_00")
                    }
                    1->{
                        //不含团队
                        postBuriedClickEvent("tab_01")
                    }
                }
            }
        })

        findViewById<SegmentTabLayout>(R.id.SG_OrderNum_OrderGet)
            .setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabReselect(position: Int) {

                }

                override fun onTabSelect(position: Int) {
                    // Position 0 shows counts and 1 shows amounts. The chart is rebuilt at once
                    // from the trendList already held, without a new request.
                    updateChartModeView(position)
                    when(position){
                        0->{
                            //订单数量
                            postBuriedClickEvent("order_num")
                        }
                        1->{
                            //订单金额
                            postBuriedClickEvent("order_income")
                        }
                    }
                }
            })

        bindRxClick(findViewById<AppCompatTextView>(R.id.tv_order_trend_time)){
            // The current type is passed so the dialog opens on the last choice; the summary label
            // below does the same with summaryTimeType.
            showTrendTimeDialog(selectTimeType)
        }

        bindRxClick(findViewById<AppCompatTextView>(R.id.tv_order_select_time)){
            showSelectTimeDialog(summaryTimeType)
        }

        bindRxClick(findViewById<ConstraintLayout>(R.id.cons_dealer_trend_layout)){
            val anchor = findViewById<ConstraintLayout>(R.id.cons_dealer_trend_layout)
            // Picking an amount type stores it, renames the selector label and rebuilds the chart
            // in amount mode with setupChart(1), then closes the pop window.
            popWindow =  createTrendPopWindow(amountType){pos->
                when(pos){
                    0->{
                        amountType = 0
                        findViewById<AppCompatTextView>(R.id.tv_dealer_trend_name).text = StringUtils.getString(R.string.order_total_amount)
                    }
                    1->{
                        amountType = 1
                        findViewById<AppCompatTextView>(R.id.tv_dealer_trend_name).text =StringUtils.getString(R.string.cash_total_amount)
                    }
                    2->{
                        amountType = 2
                        findViewById<AppCompatTextView>(R.id.tv_dealer_trend_name).text = StringUtils.getString(R.string.cash_order_total_amount)
                    }
                }
                setupChart(1)
                popWindow?.dismiss()
            }.showAsDropDown(anchor)

        }
    }

    /**
     * Runs for the first load and for each pull-to-refresh. Without a network it ends the refresh
     * and shows a toast. Requests are created only while still null, so a refresh keeps the dates
     * and periods set by the dialogs instead of resetting them to this month.
     */
    private fun loadData() {
        if(!NetworkUtils2.isAvailable()){
            findViewById<SmartRefreshLayout>(R.id.dealer_order_swipeLayout).finishRefresh()
            ToastUtils.showShort(R.string.network_anomaly)
            return
        }

        val startRange = getThisMonthStart()
        val endRange = getThisMonthEnd()

        if (trendRequest == null) {
            trendRequest = OrderDataReq(
                periodUnitCode(selectTimeType),
                startRange.startDate,
                endRange.endDate, statType
            )
        }
        if (summaryRequest == null) {
            summaryRequest = OrderDataReq(
                timeUnitCode(summaryTimeType),
                startRange.startDate,
                endRange.endDate, statType
            )
        }
        rankRequest?.page_index = 1

        // 同步参数到 ViewModel.
        mDataModel.updateOrderReq(trendRequest)
        // The loading dialog shown below stays up until orderTotalEvent emits, where
        // observeViewModel dismisses it.
        mDataModel.updateBackupOrderReq(summaryRequest)

        loading?.showWithDelay()
        mDataModel.loadOrderTotalFlag()

        refreshRankingIfNeeded()
    }

    /**
     * Requests the top 5 of the current month, with page 1, period "m" and the role-based
     * periodType as partition; isTeam picks the sort column "sq" or "bsbq". Each call overwrites
     * rankSourceCode, so after refreshRankingIfNeeded it holds "bsbq".
     */
    private fun loadRanking(isTeam: Boolean) {
        val currentMonthRange = getThisMonthStart()
        val finalMonthRange = getThisMonthEnd()
        rankSourceCode = if (isTeam) "sq" else "bsbq"
        viewModel.loadRanking(
            isTeam = isTeam,
            start_date = currentMonthRange.startDate,
            end_date = finalMonthRange.endDate,
            sort_col = rankSourceCode,
            partition = periodType,
            page_index = 1,
            stat_period = "m",
            page_size = 5,
        )
    }

    /**
     * Switches between count mode (0) and amount mode (1): it sets the unit label, shows the
     * amount selector only in amount mode, records chartMode and rebuilds the chart. Any other
     * position skips these view changes but is still passed to setupChart.
     */
    private fun updateChartModeView(position: Int) {
        when (position) {
            1->{
                //订单金额
                findViewById<AppCompatTextView>(R.id.tv_completed_until).text = StringUtils.getString(R.string.order_get_until)
                findViewById<ConstraintLayout>(R.id.cons_dealer_trend_layout).visibility = View.VISIBLE
                chartMode = 1
            }
            0->{
                findViewById<AppCompatTextView>(R.id.tv_completed_until).text = StringUtils.getString(R.string.completed_until)
                findViewById<ConstraintLayout>(R.id.cons_dealer_trend_layout).visibility = View.GONE
                chartMode = 0
            }
        }
        setupChart(position)
    }

    /**
     * roleType 0 and 4 get the personal and own-store titles; every other role gets the team
     * titles.
     */
    private fun getRankTitle(isTeam : Boolean): String {
        if(isTeam){
            return if(roleType != 0 && roleType != 4){
                StringUtils.getString(R.string.string_team_shop)
            }else{
                StringUtils.getString(R.string.home_sales_features_my_stroe)
            }
        }else{
            if(roleType != 0 && roleType != 4){
                return StringUtils.getString(R.string.edit_app_item_my_team)
            }else{
                return StringUtils.getString(R.string.home_sales_features_my)
            }
        }
    }

    /**
     * Fills a 3 by 3 grid from the order detail. Slots 2 and 5 are empty placeholders that pad
     * their rows to three cells. Every slot is assigned, so filterNotNull drops nothing and
     * chunked(3) yields rows [0,1,2], [3,4,5] and [6,7,8]. Slots 0 and 8 show whole numbers; the
     * others show one decimal with the box unit.
     */
    private fun showSalesFeatures(orderDataDetail: OrderDataDetail,clickType : Int = 0) {

        val appStatsData: MutableList<TodaySalesPerformance?> = MutableList(9) {
            null
        }
        appStatsData[0] = TodaySalesPerformance(
            StringUtils.getString(R.string.home_sales_features_order_number_user),
            AppUtils2.formatWhole(
                AppUtils2.toWhole(
                    orderDataDetail.customerNum
                )
            )
        )

        appStatsData[1] = TodaySalesPerformance(
            StringUtils.getString(R.string.home_sales_features_order_box),
            AppUtils2.formatDecimalPlaces(AppUtils2.toDecimal(orderDataDetail.orderBoxNum), 1),
            unit = StringUtils.getString(R.string.box_cnt)
        )

        appStatsData[2] = TodaySalesPerformance(
            isEmpty = true
        )

        appStatsData[3] = TodaySalesPerformance(
            StringUtils.getString(R.string.home_sales_features_red_number_box), AppUtils2.formatDecimalPlaces(
                AppUtils2.toDecimal(orderDataDetail.hnNumRel), 1
            ),
            unit = StringUtils.getString(R.string.box_cnt)
        )

        appStatsData[4] = TodaySalesPerformance(
            StringUtils.getString(R.string.home_sales_features_red_pro_number_box), AppUtils2.formatDecimalPlaces(
                AppUtils2.toDecimal(orderDataDetail.hn2NumRel), 1
            ),
            unit = StringUtils.getString(R.string.box_cnt)
        )
        appStatsData[5] = TodaySalesPerformance(
            isEmpty = true
        )

        appStatsData[6] = TodaySalesPerformance(
            StringUtils.getString(R.string.home_sales_features_horse_number_box_new_native), AppUtils2.formatDecimalPlaces(
                AppUtils2.toDecimal(orderDataDetail.zm3Num), 1
            ),
            unit = StringUtils.getString(R.string.box_cnt)
        )
        appStatsData[7] = TodaySalesPerformance(
            StringUtils.getString(R.string.home_sales_features_horse_new_taste), AppUtils2.formatDecimalPlaces(
                AppUtils2.toDecimal(orderDataDetail.zmFlavor), 1
            ),
            unit = StringUtils.getString(R.string.box_cnt)
        )
        appStatsData[8] = TodaySalesPerformance(
            StringUtils.getString(R.string.home_sales_features_horse_number_bottle), AppUtils2.formatWhole(
                AppUtils2.toWhole(
                    orderDataDetail.zm2Num
                )
            )
        )
        findViewById<SalesFeaturesGirdView>(R.id.orderDataLayout).setData(
            appStatsData.filterNotNull().chunked(3)
        )
    }

    /**
     * Reloads both rankings only while statType is 1, which is the first top tab; the work runs in
     * the ranking view model's scope on the IO dispatcher.
     */
    private fun refreshRankingIfNeeded() {
        viewModel.viewModelScope.launch(Dispatchers.IO){
            if (statType == 1) {
                loadRanking(true)
                loadRanking(false)
            }
        }
    }

    /**
     * Custom range for the trend: the picked dates go into the label and the trend request,
     * stat_period is set to null, and the trend is fetched again.
     */
    private fun openSelectDataDialog(){
        SelectDataDialog().apply {
            setRangeCallback { startDate, endDate ->
                findViewById<AppCompatTextView>(R.id.tv_order_trend_time).text = "$startDate-$endDate"
                trendRequest?.let { request ->
                    request.start_date = startDate
                    request.end_date = endDate
                    request.stat_period = null
                }
                mDataModel.viewModelScope.launch(Dispatchers.IO){
                    mDataModel.fetchOrderData(trendRequest)
                }
            }
        }.show(supportFragmentManager,"date")
    }

    /**
     * Opens RankingNewActivity with TableBundle(value) under "_entity" and table_index 0; value 0
     * comes from the personal or team card and 1 from the store card.
     */
    private fun openRankingActivity(value : Int){
        // Reading the ranking view model fails fast if it is not initialized yet
        viewModel
        val intent = Intent(this, RankingNewActivity::class.java)
        val b = Bundle()
        b.putParcelable("_entity", TableBundle(value))
        b.putInt("table_index", 0)
        intent.putExtras(b)
        startActivity(intent)
    }
}
