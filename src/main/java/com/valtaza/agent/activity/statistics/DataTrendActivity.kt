/*
 * Shows a line chart of a shop statistics trend that the user narrows by time range, brand,
 * activity and indicator. Picking a time range checks the network, sets timeRangeType and the
 * grouping period theDataType through changeTimeStyle, and asks DataViewModel.loadTrend for a
 * "start~end" range. The trend observer stores the response in beans and redraws. initLinChartData
 * groups beans by theDataType, keeps the result in groupList, and plots one point per group for
 * the current brandIndex, activityIndex and indexIndex. Chip clicks in the three lists change
 * those indexes and their zmSelect flags, which block clicks on chips that don't apply, then
 * redraw from the stored beans without a new request.
 */
package com.valtaza.agent.activity.statistics

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.DashPathEffect
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils2
import app.util.ChartDataBuilder
import app.util.ChartMarkerView2
import app.util.DateUtils
import app.util.WaterMarkHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.valtaza.agent.R
import com.valtaza.agent.adapter.ShopBrandAdapter
import com.valtaza.agent.api.data.BrandBean
import com.valtaza.agent.api.data.ChartDataBean
import com.valtaza.agent.api.data.ChartTrendBean
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.agent.viewmodel.DataViewModel
import com.valtaza.base.BaseActivity
import com.valtaza.network.ResponWrap
import network.NetworkUtils2
import java.text.SimpleDateFormat

/**
 * Selection state lives in plain fields that the click listeners write and initLinChartData reads,
 * so each redraw uses the latest values of all of them together.
 */
class DataTrendActivity : BaseActivity() {

    private lateinit var brandAdapter: ShopBrandAdapter
    /**
     * Position of the selected brand chip; with activityIndex and indexIndex it is passed to
     * getShopScanNumber to choose which number each point shows.
     */
    private var brandIndex: Int = 0
    private lateinit var activityAdapter: ShopBrandAdapter
    private var activityIndex: Int = 0
    private lateinit var indexAdapter: ShopBrandAdapter
    private var indexIndex: Int = 0
    /**
     * Also decides which period chips respond: day and week react only in ranges 1 and 2, month
     * only in range 2.
     */
    private var timeRangeType: Int = 0          // 0: 7天, 1: 30天, 2: 自定义
    /**
     * Grouping period passed to groupTrendByPeriod, set only by changeTimeStyle: 0 for the day
     * styles, 1 for week, 2 for month; 1 also forces five x-axis labels.
     */
    private var theDataType: Int = 0

    /**
     * Created in onCreate before initView, because initLinChartView already calls loadTrend on it.
     */
    private lateinit var model: DataViewModel

    /**
     * Backing lists for the three chip rows, filled once in initChooseView; the click handlers
     * address chips by fixed position, so brands need at least 3 entries, activities 4 and
     * indicators 5.
     */
    private val brandList = arrayListOf<BrandBean>()
    private val activityList = arrayListOf<BrandBean>()
    private val indicatorList = arrayListOf<BrandBean>()
    /**
     * Indexed by indexIndex to build each point's label, so its order must match the indicator
     * chips in indicatorList.
     */
    var mObjectList: ArrayList<String> = arrayListOf(
        "开箱数",
        "开箱店铺数",
        "兑奖店铺数",
        "兑奖罐数",
        "兑奖人数"
    )

    /**
     * Last successful trend response, kept so chip changes can regroup and redraw without another
     * request.
     */
    private var beans: ChartTrendBean? = null
    /**
     * Grouped points currently plotted; the x-axis formatter reads it whenever labels are drawn,
     * so it must stay in step with the chart entries.
     */
    private var groupList: List<ChartDataBean>? = null

    /**
     * Lint annotation requiring API 26 or later for callers; it adds no runtime check.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils2.checkActivity(this)
        setContentView(R.layout.activity_flow_statistics)
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            DataViewModel::class.java
        )

        // initView sets listeners, configures the chart and requests the first load; dataObserve
        // subscribes to the result afterwards.
        initView()
        dataObserve()

        AppUtils2.refreshUserPhone(this)
    }

    fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).onRxClick {
            finish()
        }

        findViewById<TextView>(R.id.tv_time_days_07).onRxClick {
            timeRangeSelect(0)
        }

        findViewById<TextView>(R.id.tv_time_days_30).onRxClick {
            timeRangeSelect(1)
        }

        findViewById<TextView>(R.id.tv_time_customize).onRxClick {
            timeRangeSelect(2)
        }

        // Has no effect in the 7-day range, where day grouping is the only choice; style 6 keeps
        // month in its unavailable look for 30 days, while style 3 shows week and month as
        // clickable for custom ranges.
        findViewById<TextView>(R.id.tv_shop_de_day).onRxClick {
            when (timeRangeType) {
                1 -> {
                    changeTimeStyle(6)
                    initLinChartData()
                }

                2 -> {
                    changeTimeStyle(3)
                    initLinChartData()
                }

                else -> {
                }
            }

        }

        // Week grouping exists for 30-day and custom ranges; styles 1 and 5 differ only in how the
        // month chip looks.
        findViewById<TextView>(R.id.tv_shop_de_week).onRxClick {
            when (timeRangeType) {
                1 -> {
                    changeTimeStyle(1)
                    initLinChartData()
                }

                2 -> {
                    changeTimeStyle(5)
                    initLinChartData()
                }

                else -> {
                }
            }
        }

        // Month grouping is offered only in range 2, which timeRangeSelect sets for custom ranges
        // longer than 30 days.
        findViewById<TextView>(R.id.tv_shop_de_month).onRxClick {
            when (timeRangeType) {
                2 -> {
                    changeTimeStyle(4)
                    initLinChartData()
                }

                else -> {
                }
            }
        }
        initLinChartView()
        initChooseView()
    }

    private fun initLinChartView() {
        val chart = findViewById<LineChart>(R.id.chart_trend)
        chart.setBackgroundColor(Color.WHITE)
        // no description text
        chart.description.isEnabled = false
        // enable touch gestures
        chart.setTouchEnabled(true)
        chart.setDrawGridBackground(false)
        val marker: ChartMarkerView2 = ChartMarkerView2(this, R.layout.layout_marker_view3)
        marker.setChartView(chart)
        chart.marker = marker
        chart.isDragEnabled = true
        chart.setScaleEnabled(true)
        chart.setPinchZoom(true)
        // Extra space on the left; the left axis is hidden in initLinChartData and values are
        // labelled on the right axis.
        chart.setExtraOffsets(30f, 0f, 0f, 0f)

        //获取网络状态
        val isConnected = NetworkUtils2.isConnected()
        // When offline the chart stays configured but empty, and nothing reloads it until a
        // time-range chip is picked.
        if (!isConnected) {//没网
            ToastUtils.showLong("网络请求失败，请检查您的网络")
            return
        }
        // Same range the 7-day chip requests (offset -6 through today), matching the default
        // timeRangeType 0 and theDataType 0.
        val timeRange = "${DateUtils().formatDateOffset(-6)}~${DateUtils().getTodayDate()}"
        // The response arrives through model.trend, which dataObserve subscribes to once initView
        // has returned.
        model.loadTrend(timeRange)
    }

    /**
     * Restyles the day, week and month chips and sets theDataType: styles 0, 3 and 6 select day
     * (0), 1 and 5 select week (1), 2 and 4 select month (2). The variants differ in how
     * unselected chips look: app_007 with corner_dth_noselect1 marks a chip the current range
     * ignores, black with corner_dth_noselect3 a chip that can be clicked; e.g. style 6 greys only
     * month, style 3 greys neither. Any other index changes nothing.
     */
    fun changeTimeStyle(index: Int) {

        when (index) {
            0 -> {
                findViewById<TextView>(R.id.tv_shop_de_day)
                    .setTextColor(ColorUtils.getColor(R.color.app_color))
                findViewById<TextView>(R.id.tv_shop_de_day).setBackgroundResource(R.drawable.corner_dth_select1)
                findViewById<TextView>(R.id.tv_shop_de_week)
                    .setTextColor(ColorUtils.getColor(R.color.app_007))
                findViewById<TextView>(R.id.tv_shop_de_week).setBackgroundResource(R.drawable.corner_dth_noselect1)
                findViewById<TextView>(R.id.tv_shop_de_month)
                    .setTextColor(ColorUtils.getColor(R.color.app_007))
                findViewById<TextView>(R.id.tv_shop_de_month).setBackgroundResource(R.drawable.corner_dth_noselect1)
                theDataType = 0
            }
            1 -> {
                findViewById<TextView>(R.id.tv_shop_de_day)
                    .setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                findViewById<TextView>(R.id.tv_shop_de_day).setBackgroundResource(R.drawable.corner_dth_noselect3)
                findViewById<TextView>(R.id.tv_shop_de_week)
                    .setTextColor(ColorUtils.getColor(R.color.app_color))
                findViewById<TextView>(R.id.tv_shop_de_week).setBackgroundResource(R.drawable.corner_dth_select1)
                findViewById<TextView>(R.id.tv_shop_de_month)
                    .setTextColor(ColorUtils.getColor(R.color.app_007))
                findViewById<TextView>(R.id.tv_shop_de_month).setBackgroundResource(R.drawable.corner_dth_noselect1)
                theDataType = 1
            }
            2 -> {
                findViewById<TextView>(R.id.tv_shop_de_day)
                    .setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                findViewById<TextView>(R.id.tv_shop_de_day).setBackgroundResource(R.drawable.corner_dth_noselect3)
                findViewById<TextView>(R.id.tv_shop_de_week)
                    .setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                findViewById<TextView>(R.id.tv_shop_de_week).setBackgroundResource(R.drawable.corner_dth_noselect3)
                findViewById<TextView>(R.id.tv_shop_de_month)
                    .setTextColor(ColorUtils.getColor(R.color.app_color))
                findViewById<TextView>(R.id.tv_shop_de_month).setBackgroundResource(R.drawable.corner_dth_select1)
                theDataType = 2
            }

            3 -> {
                findViewById<TextView>(R.id.tv_shop_de_day)
                    .setTextColor(ColorUtils.getColor(R.color.app_color))
                findViewById<TextView>(R.id.tv_shop_de_day).setBackgroundResource(R.drawable.corner_dth_select1)
                findViewById<TextView>(R.id.tv_shop_de_week)
                    .setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                findViewById<TextView>(R.id.tv_shop_de_week).setBackgroundResource(R.drawable.corner_dth_noselect3)
                findViewById<TextView>(R.id.tv_shop_de_month)
                    .setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                findViewById<TextView>(R.id.tv_shop_de_month).setBackgroundResource(R.drawable.corner_dth_noselect3)
                theDataType = 0
            }
            4 -> {
                findViewById<TextView>(R.id.tv_shop_de_day)
                    .setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                findViewById<TextView>(R.id.tv_shop_de_day).setBackgroundResource(R.drawable.corner_dth_noselect3)
                findViewById<TextView>(R.id.tv_shop_de_week)
                    .setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                findViewById<TextView>(R.id.tv_shop_de_week).setBackgroundResource(R.drawable.corner_dth_noselect3)
                findViewById<TextView>(R.id.tv_shop_de_month)
                    .setTextColor(ColorUtils.getColor(R.color.app_color))
                findViewById<TextView>(R.id.tv_shop_de_month).setBackgroundResource(R.drawable.corner_dth_select1)
                theDataType = 2
            }
            5 -> {
                findViewById<TextView>(R.id.tv_shop_de_day)
                    .setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                findViewById<TextView>(R.id.tv_shop_de_day).setBackgroundResource(R.drawable.corner_dth_noselect3)
                findViewById<TextView>(R.id.tv_shop_de_week)
                    .setTextColor(ColorUtils.getColor(R.color.app_color))
                findViewById<TextView>(R.id.tv_shop_de_week).setBackgroundResource(R.drawable.corner_dth_select1)
                findViewById<TextView>(R.id.tv_shop_de_month)
                    .setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                findViewById<TextView>(R.id.tv_shop_de_month).setBackgroundResource(R.drawable.corner_dth_noselect3)
                theDataType = 1
            }
            6 -> {
                findViewById<TextView>(R.id.tv_shop_de_day)
                    .setTextColor(ColorUtils.getColor(R.color.app_color))
                findViewById<TextView>(R.id.tv_shop_de_day).setBackgroundResource(R.drawable.corner_dth_select1)
                findViewById<TextView>(R.id.tv_shop_de_week)
                    .setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                findViewById<TextView>(R.id.tv_shop_de_week).setBackgroundResource(R.drawable.corner_dth_noselect3)
                findViewById<TextView>(R.id.tv_shop_de_month)
                    .setTextColor(ColorUtils.getColor(R.color.app_007))
                findViewById<TextView>(R.id.tv_shop_de_month).setBackgroundResource(R.drawable.corner_dth_noselect1)
                theDataType = 0
            }
        }

    }

    // Shows only whole values on the y axis
    class PercentValueFormatter : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            // Compares the value with its floor: 3.0 gives "3" and 2.5 gives an empty label; this
            // also blanks the -0.01 and -0.001 minimums set in initLinChartData.
            if (Math.floor(value.toDouble()).toFloat() == value) {
                val intValue = value.toInt()
                return "$intValue"
            } else
                return ""
        }
    }

    /**
     * Rebuilds the plotted series from beans and the current selections; called after each
     * successful response and each accepted chip click. It regroups beans when present, otherwise
     * reuses the previous groupList, then sets axis limits and either updates the existing data
     * set or creates it the first time.
     */
    private fun initLinChartData() {
        LogUtils.d("initLinChartData")

        val entries: MutableList<Entry> = ArrayList()
        val chart = findViewById<LineChart>(R.id.chart_trend)

        val xAxis = chart.xAxis

        // With no response yet, result is null and groupList keeps its earlier value, or stays
        // null so no entries are added.
        var result = beans?.let { ChartDataBuilder().groupTrendByPeriod(it, theDataType) }
        if (result != null) {
            groupList = null
            // Reversed, so position i in groupList becomes point x = i + 1; the x-axis formatter
            // relies on this same mapping.
            groupList = result.list.reversed()
        }

        var allNull = true
        groupList?.let {
            for (i in it.indices) {
                // Each point carries a string pairing the group's date with the indicator name at
                // indexIndex, joined by "=".
                val mObjectData =
                    it[i].date + "=" + mObjectList[indexIndex]
                LogUtils.d("osh", "mObjectData==$mObjectData")
                val num = ChartDataBuilder().getShopScanNumber(
                    it.get(i),
                    brandIndex,
                    activityIndex,
                    indexIndex
                )
                // X starts at 1 rather than 0, which lets the label formatter treat 0 as having no
                // point and return an empty label.
                val entry = Entry(
                    (i + 1).toFloat(),
                    num,
                    mObjectData
                )
                // allNull stays true when every value is zero or there are no entries at all.
                if (entry.y != 0f) {
                    allNull = false
                }
                entries.add(entry)
            }
        }

        val yAxis = chart.getAxisRight()
        yAxis.isInverted
        val leftAxis = chart.axisLeft
        // Only the right axis is shown, but both axes get the same limits below.
        chart.getAxisLeft().isEnabled = false//设置y轴是否显示
        yAxis.enableGridDashedLine(10f, 10f, 0f)
        // An all-zero series gets a fixed 0 to 100 scale, with the minimum just below zero so the
        // flat line at 0 is drawn inside the chart.
        if (allNull) {
            yAxis.axisMinimum = -0.01f
            leftAxis.axisMinimum = -0.01f
            leftAxis.axisMaximum = 100f
            yAxis.axisMaximum = 100f
        } else {
            // With real values the maximum returns to automatic scaling, undoing a fixed 100 left
            // from an earlier all-zero draw; the minimum stays just under zero.
            leftAxis.resetAxisMaximum()
            yAxis.resetAxisMaximum()
            leftAxis.axisMinimum = -0.001f
            yAxis.axisMinimum = -0.001f
        }

        // Set on the right axis only, the one that is visible.
        yAxis.setValueFormatter(PercentValueFormatter())

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.axisLineWidth = 1f// 设置X轴线宽
        xAxis.isGranularityEnabled = true //粒度
        xAxis.labelRotationAngle = 0f// 标签旋转角度
        xAxis.textSize = 8f//设置字体大小

        // Week grouping gets exactly five forced labels; other groupings ask for six and let the
        // chart place them.
        if (theDataType == 1) xAxis.setLabelCount(5, true) //设置x轴显示的标签个数
        else xAxis.setLabelCount(6)
        // Maps an x value back to its group: x = 1 reads groupList[0]; x = 0 or a value past the
        // list yields an empty label.
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                val xIndex = value.toInt()
                if (xIndex != 0) {
                    if (xIndex - 1 < groupList!!.size) {
                        // Daily grouping, or any 7-day range, keeps only the last five characters
                        // of the date, so a yyyy-MM-dd string shows as MM-dd; week and month
                        // groups show the builder's date string unchanged.
                        if (timeRangeType == 0 || theDataType == 0) {
                            val date = groupList?.get(xIndex - 1)?.date
                            return date?.let { it.removeRange(0, it.length - 5) }.toString()
                        } else {
                            val s = groupList?.get(xIndex - 1)?.date
                            return s.toString()
                        }
                    }
                }
                return ""
            }
        }
        xAxis.enableGridDashedLine(10f, 10f, 0f)
        // After the first draw the existing data set is reused and only its values swapped, so the
        // styling below is applied once; the set, the data and the chart are each notified so the
        // new values are measured and drawn.
        if (chart.data != null && chart.data.dataSetCount > 0) {
            val set1 = chart.data.getDataSetByIndex(0) as LineDataSet
            set1.values = entries
            set1.notifyDataSetChanged()
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
            chart.animateX(0)
        } else {
            // First draw: one unlabelled data set with a filled area from line_chart_bg and no
            // value text on the points.
            val set1 = LineDataSet(entries, "")
            set1.setDrawIcons(false)
            set1.enableDashedLine(10f, 0f, 0f)
            set1.color = ColorUtils.getColor(R.color.black5)
            set1.setCircleColor(Color.BLACK)
            set1.lineWidth = 0.8f
            set1.circleRadius = 1f
            set1.setDrawCircleHole(true)
            set1.setCircleColor(ColorUtils.getColor(R.color.app_color))
            set1.enableDashedHighlightLine(10f, 0f, 0f)
            set1.highLightColor = ColorUtils.getColor(R.color.black5)
            set1.formLineWidth = 1f
            set1.formLineDashEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
            set1.formSize = 15f
            set1.valueTextSize = 9f

            set1.setDrawFilled(true)
            set1.setDrawValues(false)
            val bg = ContextCompat.getDrawable(this, R.drawable.line_chart_bg)
            // set the gradient.
            set1.fillDrawable = bg

            // create a data object with the data sets
            val dataSets: MutableList<ILineDataSet> =
                ArrayList()
            dataSets.add(set1)
            val data = LineData(dataSets)

            chart.data = data
            chart.animateX(100)
            chart.getLegend().form = Legend.LegendForm.LINE
        }
    }

    /**
     * Builds the brand, activity and indicator chip rows and their click rules. Each row keeps one
     * selected chip; a zmSelect flag on an activity or indicator chip makes its row ignore clicks
     * on it, while the brand row has no such check. Choosing a brand resets the other two rows to
     * fixed defaults, choosing an activity may reset or unlock indicators, and every accepted
     * click ends by redrawing from the stored response.
     */
    private fun initChooseView() {
        brandList.add(BrandBean("全部", true))
        brandList.add(BrandBean("红牛", false))
        brandList.add(BrandBean("战马", false))
        brandAdapter = ShopBrandAdapter()
        val recyclerView = findViewById<RecyclerView>(R.id.rv_brand_list)
        // Three columns, so the three brand chips share one row.
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = brandAdapter
        brandAdapter.setList(brandList)
        // Reads activityAdapter and indexAdapter, which are assigned further down; this works only
        // because clicks can arrive only after initChooseView has returned.
        brandAdapter.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            for (i in brandAdapter.data.indices) {
                val item: BrandBean = brandAdapter.data[i]
                // Exactly one brand chip ends selected, the clicked one.
                item.selected = i == position
            }
            brandIndex = position
            brandAdapter.notifyDataSetChanged()
            // Fixed combinations per brand: brand 0 forces activity 0 and locks activities 1 to 3;
            // brand 1 forces activity 0 and unlocks all four; brand 2 forces activity 1 and locks
            // 0, 2 and 3. Every brand forces indicator 0 and locks indicators 2 to 4.
            when (position) {
                0 -> {
                    for (i in activityAdapter.data.indices) {//选择活动
                        val item: BrandBean = activityAdapter.data[i]
                        item.selected = i == 0
                    }
                    activityIndex = 0
                    val mActivityBean = activityAdapter.data[1]
                    mActivityBean.zmSelect = true
                    val mActivityBean1 = activityAdapter.data[2]
                    mActivityBean1.zmSelect = true
                    val mActivityBean2 = activityAdapter.data[3]
                    mActivityBean2.zmSelect = true
                    for (i in indexAdapter.data.indices) {//选择指标
                        val item: BrandBean = indexAdapter.data[i]
                        item.selected = i == 0
                    }
                    indexIndex = 0
                    val mIndexBean2 = indexAdapter.data[2]
                    mIndexBean2.zmSelect = true
                    val mIndexBean3 = indexAdapter.data[3]
                    mIndexBean3.zmSelect = true
                    val mIndexBean4 = indexAdapter.data[4]
                    mIndexBean4.zmSelect = true
                }
                1 -> {
                    for (i in activityAdapter.data.indices) {//选择活动
                        val item: BrandBean = activityAdapter.data[i]
                        item.selected = i == 0
                    }
                    activityIndex = 0
                    val mActivityBean = activityAdapter.data[0]
                    mActivityBean.zmSelect = false
                    val mActivityBean1 = activityAdapter.data[1]
                    mActivityBean1.zmSelect = false
                    val mActivityBean2 = activityAdapter.data[2]
                    mActivityBean2.zmSelect = false
                    val mActivityBean3 = activityAdapter.data[3]
                    mActivityBean3.zmSelect = false

                    for (i in indexAdapter.data.indices) {//选择指标
                        val item: BrandBean = indexAdapter.data[i]
                        item.selected = i == 0
                    }
                    indexIndex = 0
                    val mIndexBean2 = indexAdapter.data[2]
                    mIndexBean2.zmSelect = true
                    val mIndexBean3 = indexAdapter.data[3]
                    mIndexBean3.zmSelect = true
                    val mIndexBean4 = indexAdapter.data[4]
                    mIndexBean4.zmSelect = true
                }
                2 -> {
                    for (i in activityAdapter.data.indices) {//选择活动
                        val item: BrandBean = activityAdapter.data[i]
                        item.selected = i == 1
                    }
                    activityIndex = 1
                    val mActivityBean = activityAdapter.data[0]
                    mActivityBean.zmSelect = true
                    val mActivityBean1 = activityAdapter.data[2]
                    mActivityBean1.zmSelect = true
                    val mActivityBean2 = activityAdapter.data[3]
                    mActivityBean2.zmSelect = true

                    for (i in indexAdapter.data.indices) {//选择指标
                        val item: BrandBean = indexAdapter.data[i]
                        item.selected = i == 0
                    }
                    indexIndex = 0
                    val mIndexBean2 = indexAdapter.data[2]
                    mIndexBean2.zmSelect = true
                    val mIndexBean3 = indexAdapter.data[3]
                    mIndexBean3.zmSelect = true
                    val mIndexBean4 = indexAdapter.data[4]
                    mIndexBean4.zmSelect = true
                }
            }
            activityAdapter.notifyDataSetChanged()
            indexAdapter.notifyDataSetChanged()
            // Redraws with the new indexes from the stored beans; no new request is made.
            initLinChartData()
        }

        activityList.add(BrandBean("全部", true))
        activityList.add(BrandBean("1期", false, true))
        activityList.add(BrandBean("2期", false, true))
        activityList.add(BrandBean("3期", false, true))
        activityAdapter = ShopBrandAdapter()
        val rvActivity = findViewById<RecyclerView>(R.id.rv_activity_list)
        rvActivity.layoutManager = GridLayoutManager(this, 4)
        rvActivity.adapter = activityAdapter
        activityAdapter.setList(activityList)
        // Every activity click is ignored while brand 2 is selected, since that brand fixes
        // activity 1; locked activity chips are ignored too.
        activityAdapter.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            val brandBean = brandAdapter.data[2]
            if (!brandBean.selected) {
                val bean = activityAdapter.data[position]
                if (!bean.zmSelect) {
                    for (i in activityAdapter.data.indices) {//选择活动
                        val item: BrandBean = activityAdapter.data[i]
                        item.selected = i == position
                    }
                    activityIndex = position
                    activityAdapter.notifyDataSetChanged()
                    val brandBean1 = brandAdapter.data[1]
                    val activityBean1 = activityAdapter.data[1]
                    val activityBean = activityAdapter.data[0]
                    // Brand 1 with activity 0 or 1 forces indicator 0 and locks indicators 2 to 4;
                    // any other accepted combination unlocks them without changing indexIndex,
                    // e.g. brand 1 with activity 2 makes all five indicators clickable.
                    if ((brandBean1.selected && activityBean1.selected) || (brandBean1.selected && activityBean.selected)) {

                        for (i in indexAdapter.data.indices) {//选择指标
                            val item: BrandBean = indexAdapter.data[i]
                            item.selected = i == 0
                        }
                        indexIndex = 0
                        val mIndexBean2 = indexAdapter.data[2]
                        mIndexBean2.zmSelect = true
                        val mIndexBean3 = indexAdapter.data[3]
                        mIndexBean3.zmSelect = true
                        val mIndexBean4 = indexAdapter.data[4]
                        mIndexBean4.zmSelect = true
                    } else {
                        val mIndexBean2 = indexAdapter.data[2]
                        mIndexBean2.zmSelect = false
                        val mIndexBean3 = indexAdapter.data[3]
                        mIndexBean3.zmSelect = false
                        val mIndexBean4 = indexAdapter.data[4]
                        mIndexBean4.zmSelect = false
                    }
                    indexAdapter.notifyDataSetChanged()
                    initLinChartData()
                }
            }
        }

        indicatorList.add(BrandBean("开箱数", true))
        indicatorList.add(BrandBean("开箱店铺数", false))
        indicatorList.add(BrandBean("兑奖店铺数", false, true))
        indicatorList.add(BrandBean("兑奖罐数", false, true))
        indicatorList.add(BrandBean("兑奖人数", false, true))
        indexAdapter = ShopBrandAdapter()
        val rvIndex = findViewById<RecyclerView>(R.id.rv_index_list)
        rvIndex.layoutManager = GridLayoutManager(this, 4)
        rvIndex.adapter = indexAdapter
        indexAdapter.setList(indicatorList)
        // Locked indicators are ignored; an accepted click only moves indexIndex and redraws.
        indexAdapter.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            val bean = indexAdapter.data[position]
            if (!bean.zmSelect) {
                for (i in indexAdapter.data.indices) {//选择指标
                    val item: BrandBean = indexAdapter.data[i]
                    item.selected = i == position
                }
                indexIndex = position
                indexAdapter.notifyDataSetChanged()
                initLinChartData()
            }
        }
    }

    /**
     * Reacts to each trend result: code "1" shows the chart, stores the data, shows its update
     * time and redraws; code "0" swaps in the empty layout and toasts the message. A null result
     * or any other code leaves the screen as it is.
     */
    fun dataObserve() {

        model.trend.observe(this) { data: ResponWrap<ChartTrendBean>? ->
            if (data != null) {

                if (data.code == "1") {
                    findViewById<ConstraintLayout>(R.id.cons_body_trend_layout).visibility =
                        View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.cons_no_data_layout).visibility = View.GONE

                    // Stored before redrawing, because initLinChartData reads beans rather than
                    // the response.
                    beans = data.data
                    findViewById<TextView>(R.id.tv_data_trend_time).text =
                        "数据截至时间：" + beans?.update_time

                    initLinChartData()
                } else if (data.code == "0") {
                    findViewById<ConstraintLayout>(R.id.cons_body_trend_layout).visibility =
                        View.GONE
                    findViewById<ConstraintLayout>(R.id.cons_no_data_layout).visibility =
                        View.VISIBLE
                    ToastUtils.showLong(data.msg)
                }

            }

        }
    }

    /**
     * Handles the three time-range chips. Preset ranges update chip colours, reset the custom chip
     * text, set timeRangeType and the default grouping, then request data at once; the custom chip
     * only opens a date dialog and does all of that in its callback. Nothing happens when offline,
     * not even opening the dialog.
     */
    private fun timeRangeSelect(index: Int) {
        val isConnected = NetworkUtils2.isConnected()
        if (!isConnected) {//没网
            ToastUtils.showLong("网络请求失败，请检查您的网络")
            return
        }

        when (index) {
            0 -> {
                findViewById<TextView>(R.id.tv_time_days_07).setTextColor(
                    ColorUtils.getColor(
                        R.color.app_color
                    )
                )
                findViewById<TextView>(R.id.tv_time_days_30).setTextColor(
                    ColorUtils.getColor(
                        com.valtaza.network.R.color.black
                    )
                )
                findViewById<TextView>(R.id.tv_time_customize).setTextColor(
                    ColorUtils.getColor(
                        com.valtaza.network.R.color.black
                    )
                )
                findViewById<TextView>(R.id.tv_time_customize).text = "自定义"
                // Set before the request, so the response is grouped and labelled for this range
                // when it arrives.
                timeRangeType = 0
                changeTimeStyle(0)
                val timeRange = "${DateUtils().formatDateOffset(-6)}~${DateUtils().getTodayDate()}"
                model.loadTrend(timeRange)
            }
            1 -> {
                findViewById<TextView>(R.id.tv_time_days_07).setTextColor(
                    ColorUtils.getColor(
                        com.valtaza.network.R.color.black
                    )
                )
                findViewById<TextView>(R.id.tv_time_days_30).setTextColor(
                    ColorUtils.getColor(
                        R.color.app_color
                    )
                )
                findViewById<TextView>(R.id.tv_time_customize).setTextColor(
                    ColorUtils.getColor(
                        com.valtaza.network.R.color.black
                    )
                )
                findViewById<TextView>(R.id.tv_time_customize).text = "自定义"
                timeRangeType = 1
                // Thirty days start on day grouping; style 6 keeps month unavailable.
                changeTimeStyle(6)
                // Offset -29 through today, the 30-day counterpart of the -6 used for the 7-day
                // preset.
                val timeRange = "${DateUtils().formatDateOffset(-29)}~${DateUtils().getTodayDate()}"
                model.loadTrend(timeRange)
            }
            2 -> {
                val dialog = SelectDataDialog()
                val bundle = Bundle()
                bundle.putInt("isLimit", -3)
                dialog.arguments = bundle
                // Runs when the user confirms a range; start and end are treated as yyyy-MM-dd
                // strings, since they are parsed with that pattern below.
                dialog.setRangeCallback { start, end ->
                    findViewById<TextView>(R.id.tv_time_customize).text = "${start}~${end}"
                    val timeRange = "${start}~${end}"
                    findViewById<TextView>(R.id.tv_time_days_07).setTextColor(
                        ColorUtils.getColor(
                            com.valtaza.network.R.color.black
                        )
                    )
                    findViewById<TextView>(R.id.tv_time_days_30).setTextColor(
                        ColorUtils.getColor(
                            com.valtaza.network.R.color.black
                        )
                    )
                    findViewById<TextView>(R.id.tv_time_customize).setTextColor(
                        ColorUtils.getColor(
                            R.color.app_color
                        )
                    )

                    // A start or end not matching this pattern makes parse throw ParseException
                    // inside the callback.
                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                    val startDate = sdf.parse(start)
                    val endDate = sdf.parse(end)
                    val daysBetween = DateUtils().daysBetween(startDate, endDate)
                    // Length picks range and grouping: up to 7 days acts like the 7-day preset, up
                    // to 30 like the 30-day preset with day grouping, longer ranges start on week
                    // grouping with month available; e.g. 45 days gives timeRangeType 2 and style
                    // 5.
                    if (daysBetween <= 7) {
                        timeRangeType = 0
                        changeTimeStyle(timeRangeType)
                    } else if (daysBetween <= 30) {
                        timeRangeType = 1
                        changeTimeStyle(6)
                    } else {
                        timeRangeType = 2
                        changeTimeStyle(5)
                    }
                    // The range is requested as the strings the dialog returned, not the parsed
                    // dates.
                    model.loadTrend(timeRange)
                }

                dialog.show(supportFragmentManager, "date")
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the watermark is applied again each time the activity comes back
        // to the foreground.
        WaterMarkHelper.addWatermark(this)
    }

    companion object {
        var shopId: String = ""

        /**
         * Keeps shopId in the companion, shared by all instances, instead of putting it in the
         * Intent; each call overwrites it, and omitting the argument stores the empty string.
         */
        fun start(activity: Context, shopId: String = "") {
            this.shopId = shopId
            activity.startActivity(Intent(activity, DataTrendActivity::class.java))
        }
    }

}
