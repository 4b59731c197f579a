/*
 * Shows a shop statistics report for a day, week or month: it sets the period label, asks
 * ShopDataViewModel for data and renders the response as summary numbers and a line chart. Control
 * runs from onViewCreated (view model, click handlers, observer) to onFirstVisible and
 * requestReport. Each response that reaches the observer is stored in shopBean and passed to
 * applyShopBean, which may draw the chart through configureChart and setData. The period fields
 * type, weekTime, weekLabel and yearMonth are shared by the first request, the picker dialogs and
 * the detail-screen navigation. The operate_province flag of the cached login picks both the
 * loading call and the panel layout.
 */
package com.valtaza.agent.activity.statistics.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.util.AppUtils
import app.util.ChartMarkerView2
import app.util.DateUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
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
import com.valtaza.agent.R
import com.valtaza.agent.activity.statistics.ShopListTopDataActivity
import com.valtaza.agent.api.data.RelShopBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.SelectSingleDataDialog
import com.valtaza.agent.view.SelectWeekDataDialog
import com.valtaza.agent.view.SelectYearDataDialog
import com.valtaza.agent.viewmodel.ShopDataViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.ResponWrap
import java.util.ArrayList
import java.util.Calendar

/**
 * Hosts one report tab. initialType (0 day, 1 week, 2 month) is copied into type only in
 * onFirstVisible, so type stays 0 until then.
 */
class ReportFragment(private val initialType: Int = 0) : BaseFragment(),
    OnChartValueSelectedListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_report
    }

    /**
     * 类型 0:日 1:周 2:月
     */
    private var type = 0
    /**
     * Last successful response body. The X-axis label formatter and setData both read it while
     * drawing, so it must be set before applyShopBean builds the chart.
     */
    private var shopBean: RelShopBean? = null
    private var year = 0 //当前年
    private var month = 0 //当前月
    private var day = 0 //当前日
    /**
     * Week start string sent with type 1 requests and to the detail screen. Its first seven
     * characters are shown in the period label, so it needs at least seven characters.
     */
    private var weekTime = ""//所选周的日期
    private var weekLabel = ""//第几周
    /**
     * Year-month string for type 2 requests. initDateFields builds it with a two-digit month; the
     * month picker builds it from whatever values it returns.
     */
    private var yearMonth = ""//年月
    /**
     * Read once when the fragment is constructed. operate_province == 1 selects loadRelShopBean
     * over loadRelShopBeanByDate and selects the province panel layout.
     */
    private var loginBean = PrefsCache.loginBean

    /**
     * Assigned in onViewCreated; any request made before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ShopDataViewModel

    /**
     * Reaches requireView and viewModel through requestReport, so it has to run after
     * onViewCreated.
     */
    override fun onFirstVisible() {
        type = initialType
        LogUtils.d("oushuhua", "LiveDataBusUtils mTypes==$type")
        requestReport()
    }

    /**
     * Sends the first request for the current period. Each branch passes the type code plus one
     * period string: the label text for day, weekTime for week, yearMonth for month.
     */
    private fun requestReport() {
        // Must run first, because it writes the label text, weekTime and yearMonth that the
        // branches below read.
        initDateFields()
        when (type) {
            0 -> {
                // The observer dismisses this loading indicator on every response, whatever its
                // code.
                loading?.showWithDelay()
                // Only operate_province == 1 selects loadRelShopBean; any other value, or a
                // missing login or user_info, selects loadRelShopBeanByDate.
                if (loginBean?.user_info?.operate_province == 1) {
                    viewModel.loadRelShopBean(
                        0,
                        requireView().findViewById<AppCompatTextView>(R.id.tv_report_now_time).text.toString()
                    )
                } else {
                    viewModel.loadRelShopBeanByDate(
                        0,
                        requireView().findViewById<AppCompatTextView>(R.id.tv_report_now_time).text.toString()
                    )
                }
            }

            1 -> {
                loading?.showWithDelay()
                if (loginBean?.user_info?.operate_province == 1) {
                    viewModel.loadRelShopBean(1, weekTime)
                } else {
                    viewModel.loadRelShopBeanByDate(
                        1,
                        weekTime
                    )
                }

            }

            2 -> {
                loading?.showWithDelay()
                if (loginBean?.user_info?.operate_province == 1) {
                    viewModel.loadRelShopBean(2, yearMonth)
                } else {
                    viewModel.loadRelShopBeanByDate(2, yearMonth)
                }
            }
        }
    }


    /** 初始化当前日期的年月日 */
    private fun initDateFields() {
        // Resets year, month and day to today on every call, so a period picked earlier in a
        // dialog is replaced whenever requestReport runs again.
        val calendar = Calendar.getInstance()
        year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so adding 1 gives 1–12; for example MONTH 2 gives month 3.
        month = calendar.get(Calendar.MONTH) + 1
        day = calendar.get(Calendar.DATE)
        when (type) {
            0 -> requireView().findViewById<AppCompatTextView>(R.id.tv_report_now_time)
                .text = DateUtils().getTodayDate()

            1 -> {
                // weekOfMonth reads the year, month and day fields set just above, so it must be
                // called after them.
                weekLabel = "第" + weekOfMonth() + "周"
                // The date string is built from the unpadded fields and parsed with the yyyy-MM-dd
                // pattern. WeekHelper then turns the parsed date into the week string shown and
                // sent below.
                weekTime = network.WeekHelper.convertWeekByDate(
                    TimeUtils.string2Date("$year-$month-$day", "yyyy-MM-dd")
                )
                // Keeps the first seven characters of weekTime and appends the week label, for
                // example "第2周".
                requireView().findViewById<AppCompatTextView>(R.id.tv_report_now_time).text =
                    weekTime.subSequence(0, 7)
                        .toString() + " " + weekLabel
            }

            2 -> {
                // Pads the month to two digits: month 3 becomes "03" and month 11 stays "11".
                val monthStr = if (month >= 10) {
                    "$month"
                } else {
                    "0${month}"
                }
                yearMonth = "$year-$monthStr"
                requireView().findViewById<AppCompatTextView>(R.id.tv_report_now_time).text =
                    "$year-$monthStr"
            }
        }
    }

    /**
     * 当前日期在所在月中是第几周（周一为一周的第一天）
     */
    private fun weekOfMonth(): Int {
        // Starts at 1 and changes only in the previous-month branch or the else branch below.
        var week = 1
        val calendar = Calendar.getInstance()
        val date = TimeUtils.string2Date(
            "$year-$month-$day",
            "yyyy-MM-dd"
        )
        calendar.time = date
        // Monday is set as the first day before WEEK_OF_MONTH is read, so the week number follows
        // Monday-first boundaries.
        calendar.firstDayOfWeek = Calendar.MONDAY
        val newWeekMonthFirstWeek = calendar.get(Calendar.WEEK_OF_MONTH)
        //如果是新月份的第一周
        if (newWeekMonthFirstWeek == 1) {
            // First-week case: when the helper's month for today's date differs from the month
            // field, the week is counted against the previous month. If they match, the result
            // stays 1.
            if (app.clipboard.DateUtils.getMonth(
                    TimeUtils.string2Date(
                        "$year-$month-$day",
                        "yyyy-MM-dd"
                    )
                ) != month
            ) {
                val newWeekMonth = calendar.get(Calendar.MONTH) + 1
                // Moves the calendar back one month so the maximum read below belongs to the
                // previous month.
                calendar.add(Calendar.MONTH, -1)
                val oldWeekMonth = calendar.get(Calendar.MONTH) + 1
                // The result is the previous month's last Monday-first week minus one; a previous
                // month that spans 5 such weeks gives 4.
                val oldWeekYear = calendar.get(Calendar.YEAR)
                //计算老月份周的总数
                week = calendar.getActualMaximum(Calendar.WEEK_OF_MONTH) - 1
                LogUtils.d("osh", "$oldWeekYear" + "年 " + oldWeekMonth + "月 " + newWeekMonth + "月" + "（久的月份） " + "第" + week + "周")
            }
        } else {
            // Otherwise the calendar week is lowered by one: WEEK_OF_MONTH 3 gives 2, so the label
            // reads "第2周".
            week = newWeekMonthFirstWeek - 1
        }
        return week
    }


    /**
     * Registers the only observer for every response, whether from the first request or from any
     * picker. Binding it to viewLifecycleOwner stops updates once the view is destroyed.
     */
    private fun observeShopData() {
        viewModel.relShopBean.observe(viewLifecycleOwner, object : Observer<ResponWrap<RelShopBean>?> {
            override fun onChanged(responWrap: ResponWrap<RelShopBean>?) {
                loading?.dismissWithDelay()
                // Code "1" means success and "0" shows the server message. A null wrapper or any
                // other code only dismisses the loading indicator and leaves the current content
                // on screen.
                when (responWrap?.code) {
                    "1" -> {
                        // Stored before applyShopBean so the chart formatter and setData see the
                        // new data. A null data field still overwrites shopBean but skips the
                        // redraw.
                        shopBean = responWrap.data
                        responWrap.data?.let { applyShopBean(it) }
                    }

                    "0" -> {
                        ToastUtils.showLong(responWrap.msg)
                    }
                }

            }
        })
    }


    /**
     * Draws only the trend chart, with chartType 2, so setData and the left-axis code read
     * rel_list.
     */
    private fun refreshTrendChart() {
        configureChart(
            requireView().findViewById(R.id.chart_trend_associate),
            chartType = 2
        )
    }


    /**
     * Fills the three summary panels and decides whether the trend chart is shown. Province users
     * (operate_province == 1) get association counts and no chart. Others get the check date, new
     * and total shop counts and the trend chart.
     */
    private fun applyShopBean(mBean: RelShopBean) {
        val totalBean = mBean.total
        // Default title; the branches below may replace it with a role-specific one.
        requireView().findViewById<AppCompatTextView>(R.id.tv_store_cumulative_title).text =
            StringUtils.getString(R.string.total_shop_count_label)
        var isTrend = false

        var operate_province =
            if (loginBean?.user_info?.operate_province == 1) {
                true
            } else {
                false
            }
        // Province layout: the check-time title is hidden in every role.
        if (operate_province) {
            requireView().findViewById<TextView>(R.id.tv_check_time_title).visibility =
                View.GONE

            var roleCode = PrefsCache.getRoleCode()
            when (roleCode) {
                // Role codes 7, 8, 81 and 82 see three panels: total associations, new shops and
                // not-associated shops. Every other role sees only the first panel, holding the
                // new-association count.
                7, 8, 81, 82 -> {
                    requireView().findViewById<Group>(R.id.group_pro_report_00).visibility =
                        View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.tv_add_association_title).text =
                        StringUtils.getString(R.string.title_total_associations)
                    requireView().findViewById<AppCompatTextView>(R.id.tv_add_association_num).setStatNumber(
                        mBean.total.shopNum,
                        StringUtils.getString(R.string.unit_string_home)
                    )

                    requireView().findViewById<Group>(R.id.group_pro_report).visibility =
                        View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.tv_store_cumulative_title).text =
                        StringUtils.getString(R.string.title_new_shop)
                    requireView().findViewById<AppCompatTextView>(R.id.tv_store_cumulative_num)
                        .setStatNumber(
                            mBean.total.receiveShop,
                            StringUtils.getString(R.string.unit_string_home)
                        )

                    requireView().findViewById<Group>(R.id.group_report).visibility =
                        View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.tv_salesman_title).text =
                        StringUtils.getString(R.string.title_no_association_shop)
                    requireView().findViewById<AppCompatTextView>(R.id.tv_salesman_num)
                        .setStatNumber(
                            mBean.total.noReceiveShop,
                            StringUtils.getString(R.string.unit_string_home)
                        )
                }

                else -> {
                    // 只显示第一个板块，隐藏其他
                    requireView().findViewById<Group>(R.id.group_pro_report).visibility =
                        View.GONE
                    requireView().findViewById<Group>(R.id.group_report).visibility =
                        View.GONE
                    requireView().findViewById<Group>(R.id.group_pro_report_00).visibility =
                        View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.tv_add_association_title).text =
                        StringUtils.getString(R.string.title_new_associations)
                    requireView().findViewById<AppCompatTextView>(R.id.tv_add_association_num).setStatNumber(
                        mBean.total.receiveShop,
                        StringUtils.getString(R.string.unit_string_home)
                    )
                }
            }

        } else {
            // Non-province layout: shows the update_time check date, today's new shops and the
            // total shop count. The salesman panel appears only for role codes 7, 8, 81 and 82.
            requireView().findViewById<TextView>(R.id.tv_check_time_title).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_check_time_title).text =
                StringUtils.getString(R.string.statistics_check_date, mBean.update_time)

            requireView().findViewById<Group>(R.id.group_pro_report_00).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.tv_add_association_title).text =
                StringUtils.getString(R.string.title_new_associate)
            requireView().findViewById<AppCompatTextView>(R.id.tv_add_association_num).setStatNumber(
                totalBean.todayShop,
                StringUtils.getString(R.string.unit_string_home)
            )
            requireView().findViewById<Group>(R.id.group_pro_report).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.tv_store_cumulative_title).text =
                StringUtils.getString(R.string.total_shop_count_label)
            requireView().findViewById<AppCompatTextView>(R.id.tv_store_cumulative_num).setStatNumber(
                totalBean.shop,
                StringUtils.getString(R.string.unit_string_home)
            )

            val roleCode = PrefsCache.getRoleCode()
            when (roleCode) {
                7, 8, 81, 82 -> {
                    requireView().findViewById<Group>(R.id.group_report).visibility = View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.tv_salesman_title).text =
                        StringUtils.getString(R.string.common_salesman)
                    requireView().findViewById<AppCompatTextView>(R.id.tv_salesman_num)
                        .setStatNumber(
                            totalBean.salesman,
                            StringUtils.getString(R.string.unit_string_people)
                        )
                }

                else -> {
                    requireView().findViewById<Group>(R.id.group_report).visibility = View.GONE
                }
            }
            // Only this branch turns on the trend chart, so province users never see it.
            isTrend = true
        }


        // The caption follows the period type; any other value leaves the previous caption.
        when (type) {
            0 -> requireView().findViewById<AppCompatTextView>(R.id.tv_report_associate_time).text =
                StringUtils.getString(R.string.time_of_today_association)

            1 -> requireView().findViewById<AppCompatTextView>(R.id.tv_report_associate_time).text =
                StringUtils.getString(R.string.time_of_this_week_association)

            2 -> requireView().findViewById<AppCompatTextView>(R.id.tv_report_associate_time).text =
                StringUtils.getString(R.string.time_of_this_month_association)
        }

        if (isTrend) {
            requireView().findViewById<ConstraintLayout>(R.id.cons_store_associate_trend).visibility =
                View.VISIBLE
            refreshTrendChart()
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cons_store_associate_trend).visibility =
                View.GONE
        }
    }


    /**
     * Creates the view model, then wires the clicks and the observer; requests come later from
     * onFirstVisible. Using NewInstanceFactory with this as owner scopes the view model to this
     * fragment.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(ShopDataViewModel::class.java)
        setupClickListeners()
        observeShopData()
    }

    /**
     * The time block opens a picker that matches type. Each picker callback updates the shared
     * period fields and the label, then makes the same load call requestReport would make for that
     * type.
     */
    private fun setupClickListeners() {
        requireView().findViewById<ConstraintLayout>(R.id.cons_report_time).onRxClick {
            when (type) {
                0 -> {
                    val dateSingleDialog = SelectSingleDataDialog()
                    dateSingleDialog.setOnDateSelectedListener { date ->
                        requireView().findViewById<AppCompatTextView>(R.id.tv_report_now_time).text =
                            date
                        // The request reads back the label text just set, so the sent date is
                        // exactly what the picker returned.
                        loading?.showWithDelay()
                        if (loginBean?.user_info?.operate_province == 1) {
                            viewModel.loadRelShopBean(
                                0,
                                requireView().findViewById<AppCompatTextView>(R.id.tv_report_now_time).text.toString()
                            )
                        } else {
                            viewModel.loadRelShopBeanByDate(
                                0,
                                requireView().findViewById<AppCompatTextView>(R.id.tv_report_now_time).text.toString()
                            )
                        }
                    }
                    // The day picker uses the parent fragmentManager and opens only if one is
                    // attached; the week and month pickers use childFragmentManager.
                    fragmentManager?.let { dateSingleDialog.show(it, "date") }
                }

                1 -> {
                    val weekDialog = SelectWeekDataDialog()
                    // weekTime and weekLabel are kept so the detail screen later receives this
                    // picked week, not the one from initDateFields.
                    weekDialog.setOnWeekSelectedListener { weekBean ->
                        weekTime = weekBean.strTimeWeekFirst
                        weekLabel = weekBean.week
                        requireView().findViewById<AppCompatTextView>(R.id.tv_report_now_time).text =
                            weekBean.strTimeWeekFirst
                                .subSequence(0, 7)
                                .toString() + " " + weekBean.week
                        loading?.showWithDelay()

                        if (loginBean?.user_info?.operate_province == 1) {
                            viewModel.loadRelShopBean(1, weekBean.strTimeWeekFirst)
                        } else {
                            viewModel.loadRelShopBeanByDate(
                                1,
                                weekBean.strTimeWeekFirst
                            )
                        }
                        weekDialog.dismiss()
                    }
                    weekDialog.show(childFragmentManager, "weekDate")
                }

                2 -> {
                    val yearDialog = SelectYearDataDialog()
                    // Year and month are joined as the picker gives them, with no padding. The
                    // request sends the label text, which equals yearMonth.
                    yearDialog.setOnYearSelectedListener { year, month ->
                        yearMonth = "$year-$month"
                        requireView().findViewById<AppCompatTextView>(R.id.tv_report_now_time).text =
                            "$year-$month"
                        // This picker is dismissed before the request is made; the week picker is
                        // dismissed after.
                        yearDialog.dismiss()
                        loading?.showWithDelay()
                        if (loginBean?.user_info?.operate_province == 1) {
                            viewModel.loadRelShopBean(
                                2,
                                requireView().findViewById<AppCompatTextView>(R.id.tv_report_now_time).text.toString()
                            )
                        } else {
                            viewModel.loadRelShopBeanByDate(
                                2,
                                requireView().findViewById<AppCompatTextView>(R.id.tv_report_now_time).text.toString()
                            )
                        }
                    }
                    yearDialog.show(childFragmentManager, "yearDate")
                }
            }

        }

        //查看详细数据
        requireView().findViewById<ConstraintLayout>(R.id.cons_statistics_data)
            .onRxClick {
                // Picks the period string that matches type: the label text for day, weekTime for
                // week and yearMonth for month. weekLabel is passed in every case, and any other
                // type sends an empty string.
                val timeType = when {
                    type == 0 -> requireView().findViewById<AppCompatTextView>(R.id.tv_report_now_time).text.toString()
                    type == 1 -> weekTime
                    type == 2 -> yearMonth
                    else -> ""
                }

                // Skipped when the fragment is not attached to an activity.
                this@ReportFragment.activity?.let {
                    ShopListTopDataActivity.start(
                        it,
                        0,
                        type,
                        timeType,
                        weekLabel
                    )
                }
            }
    }

    /**
     * Applies the interaction, legend, axis and formatter settings, then fills the data through
     * setData. chartType picks the list: 0 box_list, 1 ex_list, 2 rel_list. The type parameter
     * only matters for box_list, and it shadows the type field.
     */
    private fun configureChart(
        chart: LineChart,
        chartType: Int, //0 box_list 1 ex_list 2 rel_list
        type: Int = 0,//box_list 的取值 0 box 1 hn 2 zm
    ) {
        // The fragment receives selection callbacks; both handlers below are empty.
        chart.setOnChartValueSelectedListener(this)
        chart.axisRight.isEnabled = false
        chart.description.isEnabled = false
        // enable touch gestures
        chart.setTouchEnabled(true)
        val mv = ChartMarkerView2(chart.context, R.layout.custom_marker_view)
        // set the marker to the chart
        mv?.let {
            // 将自定义视图与图表关联
            it.setChartView(chart)

            // 将自定义视图设置到图表的 marker 属性中
            chart.marker = it
        }
        // enable scaling and dragging
        chart.dragDecelerationFrictionCoef = 0.9f

        chart.setDragEnabled(true)
        chart.setScaleEnabled(true)
        chart.setDrawGridBackground(false)
        chart.isHighlightPerDragEnabled = true

        chart.setPinchZoom(true)
        // Plays a 500 ms X animation on every call, so each applied response replays it.
        chart.animateX(500)
        val l = chart.legend
        // Legend form NONE draws no colour key, and the dataset label is empty.
        l.form = Legend.LegendForm.NONE
        l.textSize = 11f
        l.textColor = Color.BLACK
        l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        l.orientation = Legend.LegendOrientation.HORIZONTAL
        l.setDrawInside(false)
        val xAxis = chart.xAxis
        xAxis?.let {
            it.position = XAxis.XAxisPosition.BOTTOM
            // 设置坐标轴的线宽
            it.axisLineWidth = 1f
            // 设置是否启用坐标轴颗粒度
            it.isGranularityEnabled = true
            // 设置坐标轴标签的旋转角度
            it.labelRotationAngle = 0f
            // 设置坐标轴最大值处的额外留白
            it.spaceMax = 0.1f
            it.textSize = 8f
            it.textColor = ColorUtils.getColor(R.color.colorPrimary_30)
            //去掉坐标的Y轴坐标线
            it.setDrawGridLines(false)
            // 设置是否绘制坐标轴的轴线
            it.setDrawAxisLine(false)
            // 自定义X轴坐标的显示
            it.valueFormatter = object : ValueFormatter() {
                // Turns an X value into a label by truncating it to a list index, matching the
                // index x used in setData. Province users get labels from box_list, which needs at
                // least two entries; others get labels from rel_list, which needs one. A missing
                // login, user_info or list gives an empty label.
                override fun getFormattedValue(value: Float): String {
                    // Truncates toward zero, so 2.0 becomes index 2.
                    val index = value.toInt()
                    return loginBean?.let { responWrap ->
                        responWrap.user_info?.let { info ->
                            if (info.operate_province == 1) {
                                shopBean?.box_list?.let { rel_list ->
                                    if (rel_list.isNotEmpty() && rel_list.size > 1) {
                                        // Qualified so it reads the period field; the bare name
                                        // would resolve to configureChart's type parameter.
                                        when (this@ReportFragment.type) {
                                            1 -> {
                                                rel_list[index].month + "月" + "-第${rel_list[index].week}周"
                                            }

                                            // Day labels: day "15" gives "15日", while day "01"
                                            // also carries the month, for example month "03" gives
                                            // "03月-01日".
                                            0 -> {
                                                if (rel_list[index].day == "01") {
                                                    //表示进入下个月的第一天显示月份
                                                    rel_list[index].month + "月" + "-" + rel_list[index].day + "日"
                                                } else {
                                                    rel_list[index].day + "日"
                                                }
                                            }

                                            // Month labels: January ("01") is prefixed with the
                                            // year's characters at positions 2–3, so a four-digit
                                            // year keeps its last two digits. Other months show
                                            // only the month.
                                            2 -> {
                                                //一月时显示年份和月份，其他只显示月份
                                                if (rel_list[index].month == "01") {
                                                    rel_list[index].year?.subSequence(2, 4)
                                                        .toString() + "年-" + rel_list[index].month + "月"
                                                } else {
                                                    rel_list[index].month + "月"
                                                }
                                            }

                                            else -> {
                                                ""
                                            }
                                        }

                                    } else {
                                        ""
                                    }
                                } ?: run {
                                    ""
                                }
                            } else {
                                // Non-province labels come from rel_list, the list setData plots
                                // for chartType 2, and use the same day, week and month rules as
                                // above.
                                shopBean?.rel_list?.let { rel_list ->
                                    if (rel_list.isNotEmpty()) {
                                        when (this@ReportFragment.type) {
                                            1 -> {
                                                rel_list[index].month + "月" + "-第${rel_list[index].week}周"
                                            }

                                            0 -> {
                                                if (rel_list[index].day == "01") {
                                                    //表示进入下个月的第一天显示月份
                                                    rel_list[index].month + "月" + "-" + rel_list[index].day + "日"
                                                } else {
                                                    rel_list[index].day + "日"
                                                }
                                            }

                                            2 -> {
                                                //一月时显示年份和月份，其他只显示月份
                                                if (rel_list[index].month == "01") {
                                                    rel_list[index].year?.subSequence(2, 4)
                                                        .toString() + "年-" + rel_list[index].month + "月"
                                                } else {
                                                    rel_list[index].month + "月"
                                                }
                                            }

                                            else -> {
                                                ""
                                            }
                                        }
                                    } else {
                                        ""
                                    }
                                } ?: run {
                                    ""
                                }
                            }
                        } ?: run {
                            ""
                        }
                    } ?: run {
                        ""
                    }
                }
            }
        }
        // The left axis starts at 0; for the trend chart its maximum depends on whether rel_list
        // holds any new shops.
        val leftAxis = chart.axisLeft
        leftAxis?.let {
            it.axisMinimum = 0f
            it.setDrawGridLines(true)
            // Checking against the trend chart view decides the accent label colour and the
            // zero-data maximum.
            if (chart == requireView().findViewById<LineChart>(R.id.chart_trend_associate)) {
                it.textColor = ColorUtils.getColor(R.color.colorAccent)
                // Sums todayShop over rel_list: 0, 0, 0 sums to 0, while 2, 0, 3 sums to 5.
                var newCounts = 0
                shopBean?.rel_list?.let { list ->
                    if (list.isNotEmpty()) {
                        for (index in list.indices) {
                            newCounts += list[index].todayShop.toInt()
                        }
                    }
                }
                // With no new shops the axis is fixed at 0–10, so the flat line sits on a visible
                // scale. Otherwise resetAxisMaximum drops any fixed maximum from an earlier call
                // and lets the chart compute it from the data.
                if (newCounts == 0) {
                    // 表格的最大值为 10，类似背景线
                    it.axisMaximum = 10f
                } else {
                    it.axisMaximum = 0f
                    it.resetAxisMaximum()
                }
            }
            // 设置左边Y轴是否绘制从零开始的基线
            it.setDrawZeroLine(false)
            it.gridColor = ColorUtils.getColor(R.color.line_color)
            // 设置左侧 Y 轴坐标间隔为 1，即每个刻度为 1
            it.isGranularityEnabled = true
            // Prints whole numbers and hides zero and negative ticks; enabled granularity keeps
            // ticks at least one unit apart.
            it.valueFormatter = IntegerAxisFormatter()
        }
        // Runs last, so a new chart receives its data after every axis setting is in place.
        setData(chart, chartType, type)
    }

    /**
     * Builds one Entry per list item. x is the item index, y is today's value, and the entry data
     * joins the cumulative value, today's value and chartType with "=".
     */
    private fun setData(
        chart: LineChart,
        chartType: Int,
        type: Int,
    ) {
        val values = ArrayList<Entry>()
        // Entry 附带数据格式: 数值=当日数值=图表类型
        when (chartType) {
            0 -> {
                shopBean?.box_list?.let { list ->
                    if (list.isNotEmpty()) {
                        for (index in list.indices) {
                            val value = list[index]
                            when (type) {
                                0 -> {
                                    // For example, box 40 and todayBox 3 give y 3 and data
                                    // "40=3=0".
                                    val mg = "${value.box}=${value.todayBox}=0"
                                    values.add(
                                        Entry(
                                            index.toFloat(),
                                            value.todayBox.toFloat(),
                                            mg
                                        )
                                    )
                                }

                                1 -> {
                                    val mg = "${value.hn}=${value.todayHN}=0"
                                    values.add(
                                        Entry(
                                            index.toFloat(),
                                            value.todayHN.toFloat(),
                                            mg
                                        )
                                    )
                                }

                                2 -> {
                                    val mg = "${value.zm}=${value.todayZM}=0"
                                    values.add(
                                        Entry(
                                            index.toFloat(),
                                            value.todayZM.toFloat(),
                                            mg
                                        )
                                    )

                                }
                            }
                        }
                    }

                }
            }

            // ex_list entries plot todayRedeemShop, with data ending in "=1".
            1 -> {
                shopBean?.ex_list?.let { list ->
                    if (list.isNotEmpty()) {
                        for (index in list.indices) {
                            val value = list[index]
                            val mg = "${value.redeemShop}=${value.todayRedeemShop}=1"
                            values.add(
                                Entry(
                                    index.toFloat(),
                                    value.todayRedeemShop.toFloat(),
                                    mg
                                )
                            )
                        }
                    }
                }
            }

            2 -> {
                shopBean?.rel_list?.let { list ->
                    if (list.isNotEmpty()) {
                        for (index in list.indices) {
                            val value = list[index]
                            // For example, shop 120 and todayShop 5 give y 5 and data "120=5=2".
                            val entryData = "${value.shop}=${value.todayShop}=2"
                            values.add(
                                Entry(
                                    index.toFloat(),
                                    value.todayShop.toFloat(),
                                    entryData
                                )
                            )
                        }
                    }
                }
            }
        }
        // On a chart that already has data, only the first dataset's values are replaced and both
        // data and chart are notified, so the styling from first creation is kept. A null or empty
        // list leaves that dataset empty.
        if (chart.data != null && chart.data!!.getDataSetCount() > 0) {
            val set1 = chart.data!!.getDataSetByIndex(0) as LineDataSet
            set1.setValues(values)
            chart.data!!.notifyDataChanged()
            chart.notifyDataSetChanged()
        } else {
            // create a dataset and give it a type
            val set1 = LineDataSet(values, "")
            // First build: a horizontal Bézier line with no circles or values, filled below the
            // curve.
            set1.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
            set1.setDrawIcons(false)
            set1.axisDependency = YAxis.AxisDependency.LEFT

            set1.lineWidth = 1f
            set1.circleRadius = 3f
            set1.fillAlpha = 65

            set1.setDrawCircleHole(false)
            set1.setDrawHorizontalHighlightIndicator(false)
            set1.setDrawCircles(false)
            // 设置曲线填充
            set1.setDrawFilled(true)

            //设置线颜色
            if (chart == requireView().findViewById<LineChart>(R.id.chart_trend_associate)) {
                // The accent line colour, red highlight and fade_red fill apply only to the trend
                // chart; other charts keep the library defaults.
                set1.color = ColorUtils.getColor(R.color.colorAccent)
                set1.highLightColor = Color.rgb(255, 67, 89)
                set1.setFillDrawable(
                    context?.let {
                        ContextCompat.getDrawable(it, R.drawable.fade_red)
                    }
                )
            }
            // 设置曲线填充样式
            set1.cubicIntensity = 0.2f
            // The fill reaches down to the left axis minimum, which configureChart sets to 0.
            set1.fillFormatter =
                IFillFormatter { _, _ ->
                    chart.axisLeft.axisMinimum
                }

            // create a data object with the data sets
            val data = LineData(set1)
            // These text settings are not visible while setDrawValues(false) below hides the
            // values.
            data.setValueTextColor(Color.WHITE)
            data.setValueTextSize(9f)
            //曲线上的值
            data.setDrawValues(false)
            chart.setData(data)
        }
    }

    /**
     * Required by OnChartValueSelectedListener; selecting a point runs no fragment code.
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {

    }

    override fun onNothingSelected() {

    }

    // 设置数字统计文本
    private fun AppCompatTextView.setStatNumber(number: Int, text: CharSequence) {
        // Writes a two-part span into this view through create(). The number, formatted by
        // AppUtils.formatWithDefault, is bold white 20sp; the unit text follows in white 12sp.
        SpanUtils.with(this)
            .append(AppUtils.formatWithDefault(number.toString()))
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
            .setFontSize(20, true)
            .setBold()
            .append(text)
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
            .setFontSize(12, true)
            .create()
    }
}
