/*
 * Shows associated-store statistics: bound-store counts, three participation or exchange rates,
 * and a line chart of the associated-store trend over a chosen time range. onResume and
 * pull-to-refresh call fetchRelShopRate. The rate observer binds the counts and rates, then
 * requests the trend using the range saved in PrefsCache.salesmanAssociatedStore. The trend
 * observer stores the result in trendBean and rebuilds the chart. initTimeFilter seeds that saved
 * range on first use, and the time dialog overwrites it and fetches the trend directly. trendBean
 * is shared with the axis formatter and updateChartData, so it must be set before the chart is
 * rebuilt.
 */
package com.valtaza.agent.activity.statistics

import ext.getThisMonthEnd
import ext.getThisMonthStart
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.util.ChartMarkerView2
import app.util.CommonUtils
import app.util.WaterMarkHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.statistics.dialog.TimeSelectDialog
import com.valtaza.agent.api.datamodule.RelShopRateBean
import com.valtaza.agent.api.datamodule.RelShopTrendBean
import com.valtaza.agent.api.datamodule.RelTotalList
import com.valtaza.agent.api.datamodule.TimeDialogBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.DataNewViewModule

class BigDataASStatisticsActivity : BaseExtendActivity(), OnChartValueSelectedListener {
    /**
     * Created in onCreate before any observer or fetch uses it; onResume runs after onCreate, so
     * the observers are registered before the first fetch.
     */
    private lateinit var mDataModel: DataNewViewModule
    /**
     * Latest trend payload. It stays null until a successful trend response, and both the x-axis
     * formatter and updateChartData treat null as having no points.
     */
    private var trendBean: RelShopTrendBean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CommonUtils.checkActivity(this)
        setContentView(R.layout.activity_big_data_as_statistics)
        mDataModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(DataNewViewModule::class.java)

        CommonUtils.refreshUserPhone(this)

        // initView runs initTimeFilter, so the saved time range exists before the rate observer
        // reads it to request the trend.
        initView()

        observeViewModel()
    }

    /**
     * Fills the bound-store counts and the rate rows. Each percentage is part divided by mbs,
     * times 100, in float, shown with one decimal and truncated into a progress bar.
     */
    private fun bindShopRate(mBean: RelShopRateBean) {
        val total = mBean.total
        // When total is null, the count labels keep whatever text they had before.
        if (total != null) {
            //已绑定门店数
            findViewById<AppCompatTextView>(R.id.tv_number_affiliated_stores).text = CommonUtils.formatNumber(total.bind_sid.toString())
            findViewById<AppCompatTextView>(R.id.tv_string_tradition).text = StringUtils.getString(
                R.string.string_tradition_count, CommonUtils.formatNumber(total.ct_bind_sid.toString()))
            findViewById<AppCompatTextView>(R.id.tv_string_present).text = StringUtils.getString(
                R.string.string_present_count, CommonUtils.formatNumber(total.xq_bind_sid.toString()))
            findViewById<AppCompatTextView>(R.id.tv_string_path).text = StringUtils.getString(
                R.string.string_path_count, CommonUtils.formatNumber(total.tl_bind_sid.toString()))
            findViewById<AppCompatTextView>(R.id.tv_string_special).text = StringUtils.getString(
                R.string.string_special_count, CommonUtils.formatNumber(total.tq_bind_sid.toString()))
        }

        val rate = mBean.rate
        if (rate != null) {
            //红牛：bn1sbs / mbs 的百分比
            val ratePercent1 = 1f * rate.bn1sbs / rate.mbs * 100
            // The 1f factor forces float division. For example, bn1sbs 30 and mbs 120 give 25.0,
            // shown as "25.0" with the bar at 25. When both values are 0 the result is NaN, which
            // is shown as "0".
            SpanUtils.with(findViewById<AppCompatTextView>(R.id.tv_red_bull_per_participate))
                .append(StringUtils.getString(R.string.first_per_participate))
                .setForegroundColor(ColorUtils.getColor(R.color.C000018))
                .append(StringUtils.getString(
                    R.string.percent_value,
                    if (ratePercent1.isNaN()) "0" else String.format("%.1f",ratePercent1))
                )
                .setForegroundColor(ColorUtils.getColor(R.color.color_F55B21))
                .setBold()
                .create()
            findViewById<AppCompatTextView>(R.id.tv_red_bull_per_participate_num).text = CommonUtils.formatNumber(rate.bn1sbs.toString())
            // toInt truncates, so 25.9 becomes 25, and in Kotlin NaN converts to 0.
            findViewById<ContentLoadingProgressBar>(R.id.red_bull_progress_bar).progress = ratePercent1.toInt()

            //货架：bn2sbs / mbs 的百分比
            val ratePercent2 = 1f * rate.bn2sbs / rate.mbs * 100
            SpanUtils.with(findViewById<AppCompatTextView>(R.id.tv_war_house_per_participate))
                .append(StringUtils.getString(R.string.second_per_participate))
                .setForegroundColor(ColorUtils.getColor(R.color.C000018))
                .append(StringUtils.getString(
                    R.string.percent_value,
                    if (ratePercent2.isNaN()) "0" else String.format("%.1f", ratePercent2)))
                .setForegroundColor(ColorUtils.getColor(R.color.color_F55B21))
                .setBold()
                .create()
            findViewById<AppCompatTextView>(R.id.tv_war_house_per_participate_num).text = CommonUtils.formatNumber(rate.bn2sbs.toString())
            findViewById<ContentLoadingProgressBar>(R.id.war_house_progress_bar).progress = ratePercent2.toInt()

            //兑换：ces / mbs 的百分比
            val ratePercent3 = 1f * rate.ces / rate.mbs * 100
            // The unexchanged share is the complement of the exchanged share. For example, ces 45
            // of mbs 120 gives 37.5 and 62.5.
            val ratePercent4 = 100 - ratePercent3

            SpanUtils.with(findViewById<AppCompatTextView>(R.id.tv_exchange_per_participate))
                .append(StringUtils.getString(R.string.exchange_per_participate))
                .setForegroundColor(ColorUtils.getColor(R.color.C000018))
                .append(StringUtils.getString(
                    R.string.percent_value,
                    if (ratePercent3.isNaN()) "0" else String.format("%.1f",ratePercent3)))
                .setForegroundColor(ColorUtils.getColor(R.color.color_F55B21))
                .setBold()
                .create()
            findViewById<AppCompatTextView>(R.id.tv_exchange_per_participate_num).text = CommonUtils.formatNumber(rate.ces.toString())
            findViewById<ContentLoadingProgressBar>(R.id.exchange_progress_bar).progress = ratePercent3.toInt()

            //未兑换率
            SpanUtils.with(findViewById<AppCompatTextView>(R.id.tv_un_exchange_per_participate))
                .append(StringUtils.getString(R.string.un_exchange_per_participate))
                .setForegroundColor(ColorUtils.getColor(R.color.C000018))
                .append(StringUtils.getString(
                    R.string.percent_value,
                    if (ratePercent3.isNaN()) "0" else String.format("%.1f",ratePercent4)))
                .setForegroundColor(ColorUtils.getColor(R.color.color_F55B21))
                .setBold()
                .create()
            // The count is mbs minus ces, so it agrees with the complement percentage shown above.
            findViewById<AppCompatTextView>(R.id.tv_un_exchange_per_participate_num).text = CommonUtils.formatNumber((rate.mbs - rate.ces).toString())
            findViewById<ContentLoadingProgressBar>(R.id.exchange_un_progress_bar).progress = ratePercent4.toInt()
        }
    }

    /**
     * Sets up the look, marker, legend and axes, then loads points through updateChartData.
     * setTrendBeanView calls it on every trend response, so all of these settings, including the
     * animation, are applied again each time.
     */
    private fun setupLineChart(lineChart: LineChart, openType: Int) {
        // The activity registers itself as the listener, but its selection callbacks do nothing.
        lineChart.setOnChartValueSelectedListener(this)
        lineChart.axisRight.isEnabled = false
        lineChart.description.isEnabled = false
        lineChart.setTouchEnabled(true)
        // The marker gets a reference to its chart and is shown when a point is highlighted.
        val mv = ChartMarkerView2(lineChart.context, R.layout.layout_chart_marker)
        mv.chartView = lineChart
        lineChart.marker = mv
        lineChart.dragDecelerationFrictionCoef = 0.9f
        lineChart.isDragEnabled = true
        lineChart.setScaleEnabled(true)
        lineChart.setDrawGridBackground(false)
        lineChart.isHighlightPerDragEnabled = true
        lineChart.setPinchZoom(true)
        lineChart.animateX(500)

        val l = lineChart.legend
        l.form = Legend.LegendForm.NONE
        l.textSize = 11f
        l.textColor = Color.BLACK
        l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        l.orientation = Legend.LegendOrientation.HORIZONTAL
        l.setDrawInside(false)

        // Only the trend chart gets this treatment. fitScreen clears any earlier zoom. Then, for
        // saved types 6 to 9, the chart zooms 2x horizontally from the origin and shows at most 6
        // x units at once; other types stay unzoomed.
        if (lineChart == findViewById<LineChart>(R.id.chart_associate)) {
            findViewById<LineChart>(R.id.chart_associate).fitScreen()
            val type = PrefsCache.salesmanAssociatedStore?.selectTimeType
            when(type){
                6,7 ->{
                    findViewById<LineChart>(R.id.chart_associate).zoom(2f, 1f, 0f, 0f)
                    findViewById<LineChart>(R.id.chart_associate).setVisibleXRangeMaximum(6f)
                }
                8,9 ->{
                    findViewById<LineChart>(R.id.chart_associate).zoom(2f, 1f, 0f, 0f)
                    findViewById<LineChart>(R.id.chart_associate).setVisibleXRangeMaximum(6f)
                }
            }
        }
        //x轴坐标label自定义
        lineChart.xAxis?.apply {
            position = XAxis.XAxisPosition.BOTTOM
            axisLineWidth = 1f
            setGranularityEnabled(true)
            labelRotationAngle = 0f
            spaceMax = 0.1f
            textSize = 8f
            textColor = ColorUtils.getColor(R.color.color_a3a2a8)
            setDrawGridLines(false)
            setDrawAxisLine(false)
            valueFormatter = object : ValueFormatter(){
                override fun getFormattedValue(value: Float): String {
                    //强转，即转化为int类型
                    val index = value.toInt()
                    var getDate = ""
                    when(lineChart){
                        findViewById<LineChart>(R.id.chart_associate) ->{
                            val list = trendBean?.list
                            // Labels appear only when the list has more than one point and the
                            // index is in range, so a single-point chart has no x labels.
                            if(list != null && list.isNotEmpty() && (trendBean?.list?.size ?: 0) > 1 && index < list.size){
                                // The label format follows the period saved in prefs, not the
                                // period of the data. For "d", day "01" of month "3" gives
                                // "3月-01日", other days give just the day, and padded entries with
                                // an empty day give a blank label.
                                when(PrefsCache.salesmanAssociatedStore?.stat_period){
                                    "d" ->{
                                        if(list[index].day != ""){
                                            getDate = if(list[index].day == "01"){
                                                "${list[index].month}月-${list[index].day}日"
                                            }else{
                                                "${list[index].day}日"
                                            }
                                        }
                                    }
                                    "w" ->{
                                        // Only whole-number ticks get a week label, so the
                                        // fractional ticks that appear when zoomed stay blank.
                                        if (index.toFloat() == value){
                                            getDate = if(list[index].week == "1"){
                                                "${list[index].month}月-第${list[index].week}周"
                                            }else{
                                                "第${list[index].week}周"
                                            }
                                        }
                                    }
                                    "m" ->{
                                        getDate = "${list[index].month}月"
                                    }
                                }
                            }
                        }
                    }
                    return getDate
                }
            }
        }

        // The axis starts at 0. resetAxisMaximum undoes the fixed maximum just set, so the top is
        // again worked out from the data.
        lineChart.axisLeft?.apply {
            axisMinimum = 0f
            setDrawGridLines(true)
            textColor = ColorUtils.getColor(R.color.color_1777FE)
            axisMaximum = 0F
            resetAxisMaximum()
            setDrawZeroLine(false)
            gridColor = ColorUtils.getColor(R.color.color_EFF3F6)
            setGranularityEnabled(true)
            valueFormatter = object : ValueFormatter(){
                override fun getFormattedValue(value: Float): String {
                    var moneyRmb = ""
                    // The tick value is rounded to a whole-number string. Only positive values get
                    // a short label, so the zero line stays blank.
                    val money = NumberUtils.format(value, 0, true)
                    val moneyInt = money.toInt()
                    if (moneyInt > 0){
                        val moneyStr = moneyInt.toString()
                        moneyRmb = CommonUtils.formatFloatShort(moneyStr)
                    }
                    return moneyRmb
                }
            }
        }

        // set data
        updateChartData(lineChart, openType)
    }

    /**
     * The callback applies only when type equals timeDialogType, and the only caller passes
     * exactly that value.
     */
    private fun showTimeSelectDialog(type: Int, delTimeType: Int) {
        val dialog = TimeSelectDialog(delTimeType)
        dialog.onTimeSelected = {
            if (type == timeDialogType){
                findViewById<AppCompatTextView>(R.id.tv_associated_store_time).text = it.dateStr
                // Types 0 to 3 map to "d", 8 and 9 to "m", and everything else, such as 4 to 7,
                // keeps "w". For example, type 8 gives "m".
                var statPeriod = "w"
                when(it.selectTimeType){
                    0,1,2,3 ->{
                        statPeriod = "d"
                    }
                    8,9 ->{
                        statPeriod = "m"
                    }
                }
                // The selection is saved before the fetch, so the zoom and label code read the new
                // type and period when the response arrives.
                PrefsCache.salesmanAssociatedStore = TimeDialogBean(it.start_date, it.end_date, it.dateStr, it.selectTimeType,
                    statPeriod)
                // Only the trend is fetched here; the rate figures are left as they are.
                mDataModel.fetchRelShopTrend(statPeriod, it.start_date,it.end_date)
            }
        }
        dialog.show(supportFragmentManager,"order_data_dialog")
    }

    private fun setTrendBeanView(bean: RelShopTrendBean){
        findViewById<AppCompatTextView>(R.id.tv_add_associate_number).text = CommonUtils.formatNumber(bean.new_total?.mbs.toString()) //新增关联数
        findViewById<AppCompatTextView>(R.id.tv_number_all_associate_number).text = CommonUtils.formatNumber(bean.total?.mbs.toString()) //累计关联门店
        // Rebuilds the chart from trendBean, which the observer has already replaced.
        setupLineChart(findViewById(R.id.chart_associate), openType)
    }
    //更新图表内容
    private fun updateChartData(lineChart: LineChart, openType: Int) {
        // Builds one entry per list item, with x set to the index, y set to mbs, and the data set
        // to a descriptive string for the marker.
        val values = ArrayList<Entry>()
        when(lineChart){
            findViewById<LineChart>(R.id.chart_associate) ->{
                val list = trendBean?.list
                if(list != null && list.isNotEmpty()){
                    for (i in list.indices) {
                        val desc = "关联店铺数:=${list[i].mbs}=家"
                        values.add(Entry(i.toFloat(), list[i].mbs.toFloat(), desc))
                    }
                }
            }
        }

        // If the chart already has a data set, its values are swapped and both data and chart are
        // notified so the axes recompute. Styling in the else branch therefore applies only the
        // first time data is set.
        if (lineChart.data != null &&
            lineChart.data.dataSetCount > 0) {
            val set1 = lineChart.data.getDataSetByIndex(0) as LineDataSet
            set1.values = values
            lineChart.data.notifyDataChanged()
            lineChart.notifyDataSetChanged()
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
            set1.setDrawFilled(true)
            set1.color = ColorUtils.getColor(R.color.color_1777FE)
            set1.highLightColor = Color.rgb(23, 119, 254)
            set1.fillDrawable = ContextCompat.getDrawable(this, R.drawable.bg_chart_line_fill) // 折线下方填充背景色
            set1.cubicIntensity = 0.2f //贝塞尔曲线的弯曲强度
            // The area under the line is filled down to the left axis minimum, which is 0.
            set1.fillFormatter = IFillFormatter { _, _ -> lineChart.axisLeft.axisMinimum }

            // create a data object with the data sets
            val data = LineData(set1)
            data.setValueTextColor(Color.WHITE)
            data.setValueTextSize(9f)
            // Point values are not drawn on the line; they are shown through the marker instead.
            data.setDrawValues(false)
            // set data
            lineChart.setData(data)
        }
    }

    private fun observeViewModel() {
        mDataModel.relShopRateLiveData.observe(this, Observer { t ->
            val rn = PrefsCache.salesmanAssociatedStore
            if (rn != null){
                // Every rate response, even a null one, requests the trend with the saved range.
                // One refresh therefore reloads both, and the trend observer ends the spinner.
                mDataModel.fetchRelShopTrend(rn.stat_period, rn.start_date, rn.end_date)
            }
            // A null response ends the refresh right away and binds nothing.
            if (t == null) {
                findViewById<SmartRefreshLayout>(R.id.salesman_order_swipeLayout).finishRefresh()
                return@Observer
            }

            // Code "1" binds the data, code "0" shows the message, and any other code is ignored.
            when (t.code) {
                "1" -> {
                    t.data?.let { bindShopRate(it) }
                }
                "0" -> {
                    ToastUtils.showLong(t.msg)
                }
            }
        })

        mDataModel.relShopTrendLiveData.observe(this, Observer { t ->
            findViewById<SmartRefreshLayout>(R.id.salesman_order_swipeLayout).finishRefresh()
            if (t == null) {
                return@Observer
            }
            when (t.code) {
                "1" -> {
                    val selectTimeType = PrefsCache.salesmanAssociatedStore?.selectTimeType
                    // For types 0 and 1, the list gets a blank, zero-valued entry at each end. For
                    // example, 7 days become 9 points, with the real days at x = 1 to 7 and blank
                    // labels at the ends.
                    if(selectTimeType == 0 ||selectTimeType == 1){
                        t.data?.let { trend ->
                            trend.list = trend.list.toMutableList().apply {
                                add(0, RelTotalList("","","","","",0))
                                add(size, RelTotalList("","","","","",0))
                            }
                        }
                    }
                    // trendBean is assigned before setTrendBeanView so the formatter and
                    // updateChartData read the new list. If the code is "1" but data is null,
                    // trendBean is cleared and the chart is not rebuilt.
                    trendBean = t.data
                    //设置折线图
                    t.data?.let {
                        setTrendBeanView(it)
                    }
                }
                "0" -> {
                    ToastUtils.showLong(t.msg)
                }
            }
        })
    }
    override fun onValueSelected(entry: Entry?, highlight: Highlight?) {
    }
    override fun onNothingSelected() {
    }
    /**
     * Each return to the foreground reloads the rates, and the trend follows through the rate
     * observer.
     */
    override fun onResume() {
        super.onResume()
        mDataModel.fetchRelShopRate()
    }
    var openType = 0
    private val timeDialogType = 5

    private fun initTimeFilter() {
        val startBound = getThisMonthStart()
        val endBound = getThisMonthEnd()
        // On first use, the range defaults to this month with type 4 and weekly period.
        // dateStr is read back from the label so the stored text matches what is shown.
        if (PrefsCache.salesmanAssociatedStore == null) {
            findViewById<AppCompatTextView>(R.id.tv_associated_store_time).text = StringUtils.getString(
                R.string.week_range,
                """${startBound.dateStr}-${endBound.dateStr}""")
            PrefsCache.salesmanAssociatedStore = TimeDialogBean(startBound.startDate, endBound.endDate,
                findViewById<AppCompatTextView>(R.id.tv_associated_store_time).text.toString(),
                4,"w")
        }else{
            // A saved range is reused exactly as stored, even if it was chosen in an earlier
            // month; only its label is restored here.
            PrefsCache.salesmanAssociatedStore?.apply {
                findViewById<AppCompatTextView>(R.id.tv_associated_store_time).text = dateStr
            }
        }
    }

    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).bindRxClick {
            finish()
        }
        //查看详情
        findViewById<AppCompatTextView>(R.id.tv_ass_check_the_details).bindRxClick {
            val intent = Intent(this, ShopListActivity::class.java)
            startActivity(intent)
        }
        //下拉刷新
        findViewById<SmartRefreshLayout>(R.id.salesman_order_swipeLayout)
            .setOnRefreshListener {
                mDataModel.fetchRelShopRate()
            }

        //选择时间
        findViewById<AppCompatTextView>(R.id.tv_associated_store_time).bindRxClick {
            // The tap does nothing when no range is saved. Otherwise the saved selectTimeType is
            // passed to the dialog.
            PrefsCache.salesmanAssociatedStore?.apply {
                showTimeSelectDialog(timeDialogType, selectTimeType)
            }
        }
        initTimeFilter()
    }

    override fun onStart() {
        super.onStart()
        // The watermark helper runs on every onStart.
        WaterMarkHelper.addWatermark(this)
    }
}
