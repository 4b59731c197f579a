/*
 * Shows an agent's earnings for a chosen year or month: the user picks a mode and a date, the view
 * model fetches the bill, and the observed result is drawn as a total, a top-entry header row, a
 * bar chart of monthly amounts and a ranked list. Two pairs of tabs keep their state in yearMode
 * and clientTab, and each click handler restyles the tabs from the old value before flipping it,
 * then re-queries or re-lists. The last bill received is kept in monthBill, so switching between
 * the person and client lists redraws without another fetch. The chart's data set is built once,
 * and later bills only replace its bar values.
 */
package com.valtaza.agent.activity.agent

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.ContentLoadingProgressBar
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.utils.Utils
import com.valtaza.agent.R
import com.valtaza.agent.adapter.AgentBillAdapter
import com.valtaza.agent.api.data.MonthBillBean
import com.valtaza.agent.api.data.MonthsBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.AgentViewModel
import com.valtaza.base.BaseActivity
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import app.clipboard.GlideImageLoader
import picker.DatePickerBuilder
import app.util.longer
import viewext.onClick

class AgentBillActivity : BaseActivity() {

    /**
     * Chart scroll threshold: the view jumps toward the end only when the month list's last index
     * exceeds MAX_LIST_SIZE - 1, that is with nine or more bars.
     */
    companion object {
        //TIP 条目超过8个可以平移
        const val MAX_LIST_SIZE = 8
    }

    /**
     * Created in onCreate before initView, because the last step of initView already fetches
     * through it.
     */
    lateinit var viewModel: AgentViewModel

    /**
     * Rebuilt on every bindBill with the bill's total; refreshBillList uses it, so that method
     * needs a bill bound first.
     */
    lateinit var billAdapter: AgentBillAdapter

    //TIP 年份true 月份false
    private var yearMode = true

    //TIP 按人按客户tab  true按客户
    private var clientTab = false

    /**
     * Last bill delivered by the view model; refreshBillList reads its d_user or f_user list
     * whenever the person/client tab changes.
     */
    var monthBill: MonthBillBean? = null

    //TIP 数字金额处理
    val moneyFormat = DecimalFormat("###,###,###,##0.00")

    /**
     * Reversed, trimmed month list from the latest chart update; the x-axis formatter indexes it
     * by bar position minus one.
     */
    private var months: List<MonthsBean>? = null

    /**
     * Builds a picker whose columns and range follow yearMode: year mode offers years from 2020 to
     * the end of the current year, while month mode offers year and month from January 2020 to the
     * end of the current month, preselected on the first of this month; the choice goes to
     * onDatePicked.
     */
    private fun showDatePicker() {
        val now = Calendar.getInstance()
        val selected = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        val pickerTypes: BooleanArray
        if (yearMode) {//TIP 日期选择器参数生成
            pickerTypes = booleanArrayOf(true, false, false, false, false, false)
            startDate.set(2020, 0, 1)
            endDate[Calendar.YEAR] = endDate[Calendar.YEAR]
            endDate[Calendar.MONTH] = Calendar.DECEMBER
            endDate[Calendar.DAY_OF_MONTH] = 31
        } else {
            pickerTypes = booleanArrayOf(true, true, false, false, false, false)
            startDate.set(2020, 0, 1)
            endDate[Calendar.YEAR] = now[Calendar.YEAR]
            endDate[Calendar.MONTH] = now[Calendar.MONTH]
            // The maximum day is read after year and month are set, so it belongs to the current
            // month, e.g. 29 for February in a leap year.
            endDate[Calendar.DAY_OF_MONTH] = endDate.getActualMaximum(Calendar.DAY_OF_MONTH)
            selected[Calendar.YEAR] = now[Calendar.YEAR]
            selected[Calendar.MONTH] = now[Calendar.MONTH]
            selected[Calendar.DAY_OF_MONTH] = 1
        }
        // The submit callback passes the chosen date to onDatePicked; outside taps do not dismiss
        // the picker.
        val pvNoTime =
            DatePickerBuilder(this, { date, v -> onDatePicked(date, v) })
                .setType(pickerTypes)
                .setCancelText("取消")
                .setCancelColor(com.valtaza.network.R.color.black)
                .setSubmitText("确定")
                .setSubmitColor(R.color.colorPrimary)
                .setTextSize(18)
                .setCyclic(true)
                .setOutsideCancelable(false)
                .setDate(selected)
                .setRangeDate(startDate, endDate)
                .setLabels("年", "月", "", "", "", "")
                .setCenterLabel(true)
                .build()
        pvNoTime.show()
    }

    /**
     * Sends the view model a query string and shows a separate label: year mode sends e.g. "2023"
     * and shows "2023年", while month mode sends a zero-padded "2023-03" and shows "2023年 03月". The
     * formats use the device's default locale.
     */
    private fun onDatePicked(date: Date, v: View?) {
        if (yearMode) {//TIP 年份
            val sdf = SimpleDateFormat("yyyy")
            val selectSdf = SimpleDateFormat("yyyy年")
            val year = sdf.format(date)//TIP 回传当前选择的年份
            findViewById<TextView>(R.id.tv_select_month).text = selectSdf.format(date)
            viewModel.fetchYearBill(year)//TIP 年
        } else {//TIP 月份
            val sdf = SimpleDateFormat("yyyy-MM")
            val selectSdf = SimpleDateFormat("yyyy年 MM月")
            val yearMonth = sdf.format(date)//TIP 回传当前选择的年月
            findViewById<TextView>(R.id.tv_select_month).text = selectSdf.format(date)
            viewModel.fetchMonthBill(yearMonth)//TIP 月
        }

    }


    //TIP 图标填充颜色
    private fun blendColor(startColor: Int, endColor: Int, runNum: Float): Int {
        // Linear blend per channel, with runNum as a percentage from startColor toward endColor;
        // for the chart colour, red 161→231 at 90 gives 161 + 70/100*90 = 224, and green 15→26
        // gives 24.9, truncated to 24.
        val r1 = Color.red(startColor).toFloat()
        val g1 = Color.green(startColor).toFloat()
        val b1 = Color.blue(startColor).toFloat()
        val r2 = Color.red(endColor).toFloat()
        val g2 = Color.green(endColor).toFloat()
        val b2 = Color.blue(endColor).toFloat()
        return Color.rgb(
            (r1 + (r2 - r1) / 100 * runNum).toInt(),
            (g1 + (g2 - g1) / 100 * runNum).toInt(),
            (b1 + (b2 - b1) / 100 * runNum).toInt()
        )
    }

    /**
     * Reapplies fixed styling on every bound bill, then hands the months to updateBarData. Zoom is
     * off, and the legend, description and both y-axes are hidden. Both y-axes start at zero so
     * bars rise from the baseline.
     */
    private fun setupBarChart(mMonths: List<MonthsBean>) {
        Utils.init(this)
        //TIP 基础图标样式
        val chart = findViewById<BarChart>(R.id.bc_year_bill_chart)
        chart.description.isEnabled = false
        chart.setMaxVisibleValueCount(24)
        chart.setPinchZoom(true)
        chart.setDrawBarShadow(false)
        chart.setDrawGridBackground(false)
        chart.setDrawValueAboveBar(true)
        chart.isScaleXEnabled = false
        chart.isScaleYEnabled = false
        chart.viewPortHandler.setMaximumScaleX(0f)
        chart.viewPortHandler.setMaximumScaleY(5f)
        chart.legend.isEnabled = false
        val xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        // Bars sit at x = 1, 2, 3…, so the label for x reads months[x - 1] and appends 月; after
        // the trimming in updateBarData, "2023-03" labels as "3月".
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return "${months?.get(value.toInt() - 1)?.month}月"
            }
        }
        chart.axisLeft.isEnabled = false
        chart.axisRight.isEnabled = false
        chart.axisRight.axisMinimum = 0f
        chart.axisLeft.axisMinimum = 0f
        chart.animateY(1500)
        chart.isEnabled = false

        //TIP 图标数据赋值
        updateBarData(mMonths)
    }

    /**
     * Turns the months into bar entries at x = i + 1. The money serves both as the bar height and
     * as the entry's attached data, which the label formatter prints.
     */
    private fun updateBarData(mMonths: List<MonthsBean>) {
        //TIP 图标数据赋值
        val values: ArrayList<BarEntry> = ArrayList()
        // Collections.reverse works in place, so the list passed in, the bill's own months, is
        // itself reversed; the trimming below also rewrites its month strings.
        Collections.reverse(mMonths)//TIP 数组倒序
        for (i in mMonths.indices) {
            val mMoney = mMonths[i].money
            // A null month also lands here and stays as it is. Otherwise the first five characters
            // are dropped and then a leading "0" if one is present, e.g. "2023-03"
            // becomes "03", then "3".
            if (mMonths[i].month?.contains("12") != false) {//TIP 最后一个数字
                mMonths[i].month = mMonths[i].month
            } else {//TIP 个位数变成一位
                mMonths[i].month = mMonths[i].month?.replaceRange(0, 5, "")?.toString()
                if (mMonths[i].month?.startsWith("0") != false) {
                    mMonths[i].month = mMonths[i].month?.replaceRange(0, 1, "")?.toString()
                }
            }
            values.add(BarEntry((i + 1).toFloat(), mMoney.toFloat(), mMoney))
        }
        if (months != null) {
            months = null
        }
        // The axis formatter reads this field at draw time, so it is assigned before the chart is
        // invalidated.
        months = mMonths

        //TIP 数据更新
        val chart = findViewById<BarChart>(R.id.bc_year_bill_chart)
        val dataBarChart = chart.data
        // After the first bill the existing data set is reused and only its values are swapped, so
        // colours, label styling and the initial scroll below are applied once.
        if (dataBarChart != null && dataBarChart.dataSetCount > 0) {
            val set1 = dataBarChart.getDataSetByIndex(0) as BarDataSet
            set1.values = values
            dataBarChart.notifyDataChanged()
            chart.notifyDataSetChanged()
        } else {
            val dataSet =
                BarDataSet(values, "")
            // A single colour for all bars, 90% of the way between the two reds.
            dataSet.setColors(
                *intArrayOf(
                    blendColor(Color.rgb(161, 15, 22), Color.rgb(231, 26, 25), 90f),
                )
            )
            dataSet.setDrawValues(true)
            dataSet.highLightAlpha = 0
            dataSet.valueTextSize = 18f
            dataSet.valueTextColor = Color.RED
            dataSet.valueTextSize = 16f
            // Labels come from each entry's attached data, not from moneyFormat.
            dataSet.valueFormatter = BarLabelFormatter()
            val dataSets: ArrayList<IBarDataSet> = ArrayList()
            dataSets.add(dataSet)
            val data = BarData(dataSets)
            data.setValueTextSize(10f)
            data.setValueTypeface(Typeface.createFromAsset(assets, "OpenSans-Light.ttf"))
            data.barWidth = 0.30f
            chart.data = data
            chart.setFitBars(true)
            // At most six bars are visible at once; more scroll horizontally.
            chart.setVisibleXRangeMaximum(6f)
            //TIP 设置为最后一个值
            val lastCount = months?.lastIndex ?: -1
            // For twelve months, lastIndex is 11, which passes the check, so the view moves to x =
            // 10.
            if (lastCount != -1 && lastCount > MAX_LIST_SIZE - 1) {
                chart.moveViewToX((lastCount - 1).toFloat())
            }
        }
        chart.invalidate()
    }

    /**
     * Prefixes ¥ to the entry's attached data; a null entry gives an empty label.
     */
    private class BarLabelFormatter :
        ValueFormatter() {
        override fun getBarLabel(barEntry: BarEntry?): String {
            return if (barEntry != null) {
                "¥${barEntry.data}"
            } else "";
        }
    }

    //TIP 赋值对象UI刷新列表
    @SuppressLint("SetTextI18n")
    private fun bindBill(mBean: MonthBillBean) {
        // Stores the bill for later tab switches, then fills the total, avatar, header row, chart
        // and list in that order; the list refresh comes after the adapter is rebuilt because
        // refreshBillList writes into billAdapter.
        monthBill = mBean
        // Grouping with two fixed decimals, e.g. 1234567.5 shows as "1,234,567.50".
        findViewById<TextView>(R.id.tv_agent_bill_all_money).text =
            moneyFormat.format(mBean.total)
        //TIP 用户头像
        PrefsCache.getLoginBean()?.wx_info?.headimgurl?.let {
            GlideImageLoader.loadUrl(
                this,
                it, findViewById<ImageView>(R.id.lin_agent_bill_me_avatar)
            )
        }
        // The first d_user entry fills the header row with its name, amount and share of the total
        // as progress; refreshBillList drops that same first entry from the person list.
        if (mBean.d_user != null && mBean.d_user!!.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.lin_agent_bill_me).visibility = VISIBLE
            mBean.d_user?.let {
                findViewById<TextView>(R.id.tv_agent_bill_zj_price).text =
                    "¥${moneyFormat.format(it[0].money)}"
                findViewById<TextView>(R.id.tv_agent_bill_zj_name).text = it[0].name
                findViewById<ContentLoadingProgressBar>(R.id.fg_me_progress_bar).progress =
                    ((it[0].money / mBean.total) * 100).toInt()
            }
        } else {
            findViewById<LinearLayout>(R.id.lin_agent_bill_me).visibility = GONE
        }
        mBean.months?.let { setupBarChart(it) }//TIP 图表
        billAdapter = AgentBillAdapter(mBean.total)
        findViewById<RecyclerView>(R.id.rv_agent_bill_list).adapter = billAdapter
        findViewById<RecyclerView>(R.id.rv_agent_bill_list).layoutManager =
            LinearLayoutManager(this)
        refreshBillList()
    }

    //TIP 默认前一年当前一月的账单
    private fun selectDate(monthOrYear: Boolean) {
        // Default query when the mode changes. Year mode asks for the previous year, e.g. "2023"
        // during 2024. Month mode asks for the current month with an unpadded month, e.g. "2024-3"
        // for March.
        val instance = Calendar.getInstance()
        val year = instance[Calendar.YEAR]//TIP 年
        // Calendar months are zero-based, hence the + 1.
        val month = instance[Calendar.MONTH] + 1//TIP 月
        if (monthOrYear) {
            val beforYear = (year - 1).toString()//TIP 前一年
            findViewById<TextView>(R.id.tv_select_month).text = "${year - 1}年"
            viewModel.fetchYearBill(selectTime = beforYear)//TIP 年
        } else {
            val yearMonth = "$year-$month"//TIP 当前年与月
            findViewById<TextView>(R.id.tv_select_month).text =
                "${year}年${month}月"
            viewModel.fetchMonthBill(selectTime = yearMonth)//TIP 月
        }
    }

    /**
     * Only code "1" with data binds a bill; "0" shows the server message as a long toast; null
     * results and any other code are ignored.
     */
    private fun observeBill() {
        viewModel.getMonthBill().observe(this@AgentBillActivity) {
            if (it == null) return@observe
            when (it.code) {
                "1" -> {
                    it.data?.let { mBean ->
                        bindBill(mBean)
                    }
                }
                "0" -> {
                    ToastUtils.showLong(it.msg)
                }
            }
        }
    }

    //TIP 更新布尔文本色值
    private fun updateMonthYearTextColors(check: Boolean) {
        // true highlights the month tab (white text, its marker view shown) and dims the year tab;
        // false does the opposite. Callers pass yearMode before flipping it, so leaving year mode
        // sends true.
        if (check) {
            findViewById<TextView>(R.id.tv_month_bill).setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
            findViewById<View>(R.id.vw_month_bill).visibility = VISIBLE
            findViewById<TextView>(R.id.tv_year_bill).setTextColor(
                ColorUtils.getColor(
                    R.color.color_3A3C3E
                )
            )
            findViewById<View>(R.id.vw_year_bill).visibility = GONE
        } else {
            findViewById<TextView>(R.id.tv_month_bill).setTextColor(
                ColorUtils.getColor(
                    R.color.color_3A3C3E
                )
            )
            findViewById<View>(R.id.vw_month_bill).visibility = GONE
            findViewById<TextView>(R.id.tv_year_bill).setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
            findViewById<View>(R.id.vw_year_bill).visibility = VISIBLE
        }
    }

    //TIP 更新布尔文本色值
    private fun updateDeliveryClientTextColors(check: Boolean) {
        // true styles the person tab as active and the client tab as inactive. Callers pass
        // clientTab before flipping it, so tapping person while the client tab is active sends
        // true.
        if (check) {//TIP 按人员
            findViewById<TextView>(R.id.tv_agent_bill_delivery_person).setTextColor(
                ColorUtils.getColor(
                    R.color.white
                )
            )
            findViewById<TextView>(R.id.tv_agent_bill_delivery_person).setBackgroundResource(R.drawable.shape_dark_red_left)
            findViewById<TextView>(R.id.tv_agent_bill_client).setTextColor(
                ColorUtils.getColor(
                    R.color.color_8A8D91
                )
            )
            findViewById<TextView>(R.id.tv_agent_bill_client).setBackgroundResource(R.drawable.shape_light_red_right)
        } else {//TIP 按客户
            findViewById<TextView>(R.id.tv_agent_bill_delivery_person).setTextColor(
                ColorUtils.getColor(
                    R.color.color_8A8D91
                )
            )
            findViewById<TextView>(R.id.tv_agent_bill_delivery_person).setBackgroundResource(R.drawable.shape_light_red_right)
            findViewById<TextView>(R.id.tv_agent_bill_client).setTextColor(
                ColorUtils.getColor(
                    R.color.white
                )
            )
            findViewById<TextView>(R.id.tv_agent_bill_client).setBackgroundResource(R.drawable.shape_dark_red_left)
        }
    }

    //TIP 展示刷新账单列表
    private fun refreshBillList() {
        // The client list always hides the header row, while the person list shows it only when
        // there is data; a null or empty list sets the white empty layout instead of filling the
        // adapter.
        if (clientTab) {//TIP 按客户
            if (monthBill?.f_user == null || (monthBill?.f_user?.isEmpty() == true)) {//TIP 无数据
                findViewById<LinearLayout>(R.id.lin_agent_bill_me).visibility = GONE
                billAdapter.setEmptyView(R.layout.layout_unique_empty_white)
            } else {
                findViewById<LinearLayout>(R.id.lin_agent_bill_me).visibility = GONE
                billAdapter.data.clear()
                billAdapter.setList(monthBill?.f_user)
                billAdapter.notifyDataSetChanged()
            }
        } else {
            if (monthBill?.d_user == null || (monthBill?.d_user?.isEmpty() == true)) {
                findViewById<LinearLayout>(R.id.lin_agent_bill_me).visibility = GONE
                billAdapter.setEmptyView(R.layout.layout_unique_empty_white)
            } else {//TIP 按人员
                findViewById<LinearLayout>(R.id.lin_agent_bill_me).visibility = VISIBLE
                billAdapter.data.clear()
                billAdapter.setList(monthBill?.d_user)
                // bindBill already shows this first person entry in the header row, so it is
                // removed from the adapter list here.
                billAdapter.removeAt(0)
                billAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Wires every click handler and ends by fetching the default bill; yearMode starts true, so
     * this asks for the previous year.
     */
    private fun initView() {
        //TIP 列表回到顶部
        findViewById<NestedScrollView>(R.id.nest_scroll_view_bill).smoothScrollTo(0, 20)
        //TIP 跳转收益详情
        findViewById<RelativeLayout>(R.id.rel_bill_details).onClick {
            BillListDetailsActivity.start(this)
        }
        //TIP 返回
        findViewById<RelativeLayout>(R.id.rel_bill_back).onClick { finish() }

        //TIP 月度账单
        findViewById<TextView>(R.id.tv_month_bill).onClick {
            // Acts only on a real change; tapping the tab that is already active does nothing.
            if (yearMode) {//TIP 年份切月份重新查询
                updateMonthYearTextColors(yearMode)
                yearMode = false
                selectDate(yearMode)//TIP 默认当前年当前月
            }
        }

        //TIP 年度账单
        findViewById<TextView>(R.id.tv_year_bill).onClick {
            if (!yearMode) {//TIP 月份切年份重新查询
                updateMonthYearTextColors(yearMode)
                yearMode = true
                selectDate(yearMode)//TIP 默认前一年
            }
        }

        //TIP 收益详情弹窗
        findViewById<RelativeLayout>(R.id.rel_agent_bill_description).onClick {
            Toast.makeText(
                this,
                "若“合计收益”与“贡献收益排行榜”收益不一致，请到“首页-我的红包”领取",
                Toast.LENGTH_LONG
            ).longer(8000)
        }

        //TIP 选择时间
        findViewById<TextView>(R.id.tv_select_month).onClick {
            showDatePicker()
        }

        //TIP 按人员
        findViewById<TextView>(R.id.tv_agent_bill_delivery_person).onClick {
            if (clientTab) {//TIP 点击后刷新列表
                updateDeliveryClientTextColors(clientTab)
                clientTab = false//TIP 按人员
                refreshBillList()//TIP 刷新列表
            }
        }

        //TIP 按客户
        findViewById<TextView>(R.id.tv_agent_bill_client).onClick {
            if (!clientTab) {//TIP 点击后刷新列表
                // The header row is hidden before the refresh; refreshBillList hides it again on
                // the client tab.
                findViewById<LinearLayout>(R.id.lin_agent_bill_me).visibility = GONE
                updateDeliveryClientTextColors(clientTab)
                clientTab = true//TIP 按客户
                refreshBillList()//TIP 刷新列表
            }
        }

        //TIP 默认前一年年度账单日期
        selectDate(yearMode)
    }

    /**
     * Layout, then view model, then views: initView needs both because its last step starts a
     * fetch, and observeBill registers the handler that binds the result.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_month_bill)

        viewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
                AgentViewModel::class.java
            )

        //TIP 初始化UI
        initView()

        //TIP 账单赋值
        observeBill()
    }

}
