/*
 * Shows a statistics screen of three donut-chart areas and their number labels, all built from one
 * DataHomeBean held in a companion field. A caller stores the bean through start, which then
 * launches the activity. onCreate inflates the layout and runs initView, which fills the count
 * labels and calls each chart's setup method. Each setup method styles a PieChart and then calls
 * its load method. The load method turns the counts into percentage entries, writes the percentage
 * labels and hands the data to the chart. Missing scan or ticket data falls back to zero counts
 * throughout the build and load methods.
 */
package com.valtaza.agent.activity.statistics

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.ViewModelProvider
import app.util.CommonUtils
import app.util.WaterMarkHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.StringUtils
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.ColorTemplate
import com.valtaza.agent.R
import com.valtaza.agent.api.data.DataHomeBean
import com.valtaza.agent.viewmodel.DataViewModel
import com.valtaza.base.BaseActivity

class ChartStatisticsActivity : BaseActivity() {

    companion object {
        /**
         * Shared by all instances and read by every build and load method. If it is null when the
         * screen opens, every count below falls back to 0 and the labels guarded by currentData
         * stay unset.
         */
        var currentData: DataHomeBean? = null

        /**
         * Stores the bean before starting the activity, because the new instance reads currentData
         * rather than an intent extra; the intent itself carries no data.
         */
        fun start(activity: Context, mDataHomeBean: DataHomeBean) {
            currentData = mDataHomeBean
            activity.startActivity(Intent(activity, ChartStatisticsActivity::class.java))
        }
    }

    private lateinit var viewModel: DataViewModel

    // 开箱：橙/红
    private val openSliceColors = intArrayOf(
        Color.rgb(226, 181, 77), // #E2B54D 橙
        Color.rgb(255, 83, 83) // #FF5353 红
    )

    // 兑换：蓝/绿
    private val ticketSliceColors = intArrayOf(
        Color.rgb(99, 149, 249), // #6395F9 蓝
        Color.rgb(78, 203, 115) // #4ECB73 绿
    )

    // 期数
    private val phaseColors = intArrayOf(
        Color.rgb(58, 161, 255), // #3AA1FF
        Color.rgb(212, 76, 108), // #D44C6C
        Color.rgb(251, 212, 55) // #FBD437
    )

    // 外层分区
    private val phaseOuterColors = intArrayOf(
        Color.rgb(163, 211, 255), // #A3D3FF
        Color.rgb(235, 172, 187), // #EBACBB
        Color.rgb(254, 241, 190) // #FEF1BE
    )

    /**
     * Adds the two scan counts, passes the sum through CommonUtils.formatValue and returns a
     * two-line label, text over number. The label is enlarged 1.3 times and white, and fills the
     * center of the open chart. A missing count adds as 0.
     */
    private fun buildOpenCenterText(): SpannableString {
        val mOpenWarNums = currentData?.scan?.zm_scan_number ?: 0
        val mOpenRedBullNums = currentData?.scan?.hn_scan_number ?: 0
        val centerLabel = "开箱累计"
        val centerNum = CommonUtils.formatValue((mOpenWarNums + mOpenRedBullNums).toString())
        val centerText = "$centerLabel\n$centerNum"
        val spannableText = SpannableString(centerText)
        spannableText.setSpan(RelativeSizeSpan(1.3f), 0, spannableText.length, 0)
        spannableText.setSpan(
            ForegroundColorSpan(Color.rgb(255, 255, 255)),
            0,
            spannableText.length,
            0
        )
        return spannableText
    }

    /**
     * Same layout as buildOpenCenterText, but it sums the three phase scan counts and draws the
     * text in black. Only the inner phase chart, chartType 0, uses it.
     */
    private fun buildPhaseCenterText(): SpannableString {
        val phase1Count = currentData?.scan?.hn_1_scan_number ?: 0
        val phase2Count = currentData?.scan?.hn_2_scan_number ?: 0
        val phase3Count = currentData?.scan?.hn_3_scan_number ?: 0
        val centerLabel = "开箱累计"
        val centerNum =
            CommonUtils.formatValue((phase1Count + phase2Count + phase3Count).toString())
        val centerText = "$centerLabel\n$centerNum"
        val spannableText = SpannableString(centerText)
        spannableText.setSpan(RelativeSizeSpan(1.3f), 0, spannableText.length, 0)
        spannableText.setSpan(
            ForegroundColorSpan(Color.rgb(0, 0, 0)),
            0,
            spannableText.length,
            0
        )
        return spannableText
    }

    /**
     * Sums the two ticket counts into a black two-line center label for the redeem chart, in the
     * same style as the other center builders.
     */
    private fun buildTicketCenterText(): SpannableString {
        val qsxCount = currentData?.ticket?.qsx_ticket_number ?: 0
        val xhnCount = currentData?.ticket?.xhn_ticket_number ?: 0
        val centerLabel = "兑换罐数"
        val centerNum = CommonUtils.formatValue((qsxCount + xhnCount).toString())
        val centerText = "$centerLabel\n$centerNum"
        val spannableText = SpannableString(centerText)
        spannableText.setSpan(RelativeSizeSpan(1.3f), 0, spannableText.length, 0)
        spannableText.setSpan(
            ForegroundColorSpan(Color.rgb(0, 0, 0)),
            0,
            spannableText.length,
            0
        )
        return spannableText
    }

    /**
     * Shared setup for the two phase charts: chartType 0 is the inner ring and 1 the outer ring.
     * Any other value skips the center text, hole radius and color choices.
     */
    private fun setupPieChart(
        red_bull_open_overview_chart: PieChart,
        chartType: Int,
    ) {
        with(red_bull_open_overview_chart) {
            setUsePercentValues(true)
            description.isEnabled = false
            setExtraOffsets(25f, 0f, 25f, 0f)
            dragDecelerationFrictionCoef = 0.95f

            // Only the inner chart gets a center text. The outer chart keeps the center-text flag
            // but has no text set, and it uses the larger hole radius of 75.
            when (chartType) {
                0 -> {
                    centerText = buildPhaseCenterText()
                    holeRadius = 54f
                }

                1 -> {
                    holeRadius = 75f
                }
            }

            isDrawHoleEnabled = true
            // The hole is filled with a transparent color resource, so whatever lies behind the
            // chart shows through the center.
            setHoleColor(ColorUtils.getColor(com.huawei.hms.scankit.R.color.transparent))
            setDrawCenterText(true)
            isRotationEnabled = false
            isHighlightPerTapEnabled = true
            // A rotation angle of 270 degrees starts the first slice at the top of the circle.
            // Since rotation is disabled, the slices stay in that position.
            rotationAngle = 270f

            val l = legend
            l.verticalAlignment =
                Legend.LegendVerticalAlignment.TOP
            l.horizontalAlignment =
                Legend.LegendHorizontalAlignment.RIGHT
            l.orientation =
                Legend.LegendOrientation.VERTICAL
            l.setDrawInside(false)
            // The legend is positioned and then disabled, so slice meanings come from the separate
            // TextViews that initView and the load methods fill.
            l.isEnabled = false
            // Data is loaded last, so the styling above is already in place when loadPhaseData
            // assigns the data and invalidates the chart.
            loadPhaseData(this, chartType)
        }
    }

    /**
     * Styles the redeem chart with a hole radius of 65 and the ticket center label, then fills it
     * through loadRedeemData after the with block.
     */
    private fun setupRedeemChart() {
        with(findViewById<PieChart>(R.id.redeem_num_chart)) {
            setUsePercentValues(true)
            description.isEnabled = false
            setExtraOffsets(25f, 0f, 25f, 0f)
            dragDecelerationFrictionCoef = 0.95f

            centerText = buildTicketCenterText()

            isDrawHoleEnabled = true
            setHoleColor(ColorUtils.getColor(com.huawei.hms.scankit.R.color.transparent))
            holeRadius = 65f

            setDrawCenterText(true)
            isRotationEnabled = false
            isHighlightPerTapEnabled = true
            rotationAngle = 270f

            val l = legend
            l.verticalAlignment =
                Legend.LegendVerticalAlignment.TOP
            l.horizontalAlignment =
                Legend.LegendHorizontalAlignment.RIGHT
            l.orientation =
                Legend.LegendOrientation.VERTICAL
            l.setDrawInside(false)
            l.isEnabled = false
        }
        loadRedeemData()
    }

    /**
     * Builds the two ticket slices as percentages of their sum. For example, qsx 30 and xhn 10
     * give a total of 40, so the first slice is 25.0 and the second 75.0. The labels then read
     * "75.0%" for tv_relax_percentage and "25.0%" for tv_enjoy_bull_two.
     */
    private fun loadRedeemData() {
        val entries = ArrayList<PieEntry>()
        val qsxCount = currentData?.ticket?.qsx_ticket_number ?: 0
        val xhnCount = currentData?.ticket?.xhn_ticket_number ?: 0
        val total = qsxCount + xhnCount
        val xhnPercent = xhnCount.toFloat() / total.toFloat() * 100f
        val qsxPercent = qsxCount.toFloat() / total.toFloat() * 100f
        val colors = ArrayList<Int>()

        // Entry order decides color: the xhn share takes ticketSliceColors[0] and the qsx share
        // ticketSliceColors[1]. The entries and colors lists must be added in the same order.
        entries.add(PieEntry(xhnPercent, ""))
        colors.add(ticketSliceColors[0])
        entries.add(PieEntry(qsxPercent, ""))
        colors.add(ticketSliceColors[1])
        // With a zero total, both labels show "0%" instead of a formatted division result.
        if (total != 0) {
            findViewById<TextView>(R.id.tv_relax_percentage).text =
                String.format("%.1f", qsxPercent) + "%"
            findViewById<TextView>(R.id.tv_enjoy_bull_two).text =
                String.format("%.1f", xhnPercent) + "%"
        } else {
            findViewById<TextView>(R.id.tv_relax_percentage).text = "0%"
            findViewById<TextView>(R.id.tv_enjoy_bull_two).text = "0%"
        }

        val dataSet = PieDataSet(entries, "all_pie")
        // The selection shift of 5 is how far a tapped slice moves out, since per-tap highlighting
        // is enabled in the setup.
        dataSet.setSelectionShift(5f)

        colors.add(ColorTemplate.getHoloBlue())
        dataSet.colors = colors

        val data: PieData = PieData(dataSet)

        // Values are not drawn on the slices; the percentages appear only in the TextViews set
        // above.
        data.setDrawValues(false)

        with(findViewById<PieChart>(R.id.redeem_num_chart)) {
            this.data = data
            // highlightValues(null) clears any slice highlighted under earlier data before
            // invalidate redraws the chart.
            highlightValues(null)
            invalidate()
        }
    }

    private fun onDataLoaded() {
    }

    /**
     * Works like loadRedeemData for the two scan counts. The total here is a Float, so the zero
     * check compares with 0f. For example, zm 60 and hn 40 give slices of 40.0 (hn) and then 60.0
     * (zm).
     */
    private fun loadOpenData() {
        val entries = ArrayList<PieEntry>()
        val colors = ArrayList<Int>()

        val mOpenWarNums = currentData?.scan?.zm_scan_number ?: 0
        val mOpenRedBullNums = currentData?.scan?.hn_scan_number ?: 0
        val total = mOpenWarNums.toFloat() + mOpenRedBullNums.toFloat()
        val serStatisticsRedBullPercent = mOpenRedBullNums.toFloat() / total * 100f
        if (total != 0f) {
            findViewById<TextView>(R.id.tv_open_red_bull_percentage).text =
                String.format("%.1f", serStatisticsRedBullPercent) + "%"
        } else {
            findViewById<TextView>(R.id.tv_open_red_bull_percentage).text = "0%"
        }

        // The hn share is added first with openSliceColors[0], then the zm share with
        // openSliceColors[1], keeping the entries and colors lists in step.
        entries.add(PieEntry(serStatisticsRedBullPercent, ""))
        colors.add(openSliceColors[0])
        val serStatisticsWarPercent = mOpenWarNums.toFloat() / total * 100f
        if (total != 0f) {
            findViewById<TextView>(R.id.tv_open_war_percentage).text =
                String.format("%.1f", serStatisticsWarPercent) + "%"
        } else {
            findViewById<TextView>(R.id.tv_open_war_percentage).text = "0%"
        }
        entries.add(PieEntry(serStatisticsWarPercent, ""))
        colors.add(openSliceColors[1])

        val dataSet = PieDataSet(entries, "all_pie")
        dataSet.setSelectionShift(5f)

        colors.add(ColorTemplate.getHoloBlue())
        dataSet.colors = colors

        val data: PieData = PieData(dataSet)

        data.setDrawValues(false)

        with(findViewById<PieChart>(R.id.open_overview_chart)) {
            this.data = data
            highlightValues(null)
            invalidate()
        }
    }

    /**
     * Fills one of the phase charts with the three phase counts as percentages. With hn1 = 2, hn2
     * = 3 and hn3 = 5, the total is 10 and the slices are 20.0, 30.0 and 50.0. They are labelled
     * "1期", "2期" and "3期" in that order.
     */
    private fun loadPhaseData(
        red_bull_open_overview_chart: PieChart,
        chartType: Int,
    ) {
        val entries = ArrayList<PieEntry>()
        val colors = ArrayList<Int>()
        val hn1 = currentData?.scan?.hn_1_scan_number ?: 0
        val hn2 = currentData?.scan?.hn_2_scan_number ?: 0
        val hn3 = currentData?.scan?.hn_3_scan_number ?: 0
        val total = (hn1 + hn2 + hn3).toFloat()
        val serStatisticsPhase1 = hn1.toFloat() / total * 100f
        entries.add(PieEntry(serStatisticsPhase1, "1期"))
        val serStatisticsPhase2 = hn2.toFloat() / total * 100f
        entries.add(PieEntry(serStatisticsPhase2, "2期"))
        val serStatisticsPhase3 = hn3.toFloat() / total * 100f
        entries.add(PieEntry(serStatisticsPhase3, "3期"))

        val dataSet = PieDataSet(entries, "all_pie")
        dataSet.setSelectionShift(5f)

        // Both charts get the same entries, so chartType only picks the color set. Matching
        // positions in phaseColors and phaseOuterColors are darker and lighter shades of one hue,
        // which keeps each phase visually paired across the two rings.
        when (chartType) {
            0 -> {
                colors.add(phaseColors[0])
                colors.add(phaseColors[1])
                colors.add(phaseColors[2])
            }

            1 -> {
                colors.add(phaseOuterColors[0])
                colors.add(phaseOuterColors[1])
                colors.add(phaseOuterColors[2])
                // Outer-ring values are drawn inside their slices.
                dataSet.yValuePosition = PieDataSet.ValuePosition.INSIDE_SLICE
            }
        }

        colors.add(ColorTemplate.getHoloBlue())
        dataSet.colors = colors
        val data: PieData = PieData(dataSet)

        // The inner ring hides both values and entry labels. The outer ring shows each phase label
        // in title_color_one and each percentage in black at size 15.
        when (chartType) {
            0 -> {
                data.setDrawValues(false)
                red_bull_open_overview_chart.setDrawEntryLabels(false)
            }

            1 -> {
                red_bull_open_overview_chart.setDrawEntryLabels(true)
                red_bull_open_overview_chart.setEntryLabelColor(ColorUtils.getColor(R.color.title_color_one))

                data.setDrawValues(true)

                // The chart uses percent values, and the entries already sum to 100, so the value
                // passed here equals the slice's own percentage. For example, 20.0 is shown as
                // "20.0%". Every branch formats to one decimal with a percent sign.
                data.setValueFormatter(object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        return when {
                            value == serStatisticsPhase1 -> String.format(
                                "%.1f",
                                value
                            ) + "%"

                            value == serStatisticsPhase2 -> String.format(
                                "%.1f",
                                value
                            ) + "%"

                            else -> String.format("%.1f", value) + "%"

                        }
                    }
                })

                data.setValueTextSize(15f)
                data.setValueTextColor(Color.BLACK)
            }
        }

        // When the phase total is zero, the chart receives null data and shows its empty state
        // instead of slices.
        red_bull_open_overview_chart.data = if (total != 0f) data else null
        red_bull_open_overview_chart.highlightValues(null)
        red_bull_open_overview_chart.invalidate()
    }

    /**
     * Follows the same pattern as setupRedeemChart for the open chart, with a hole radius of 70
     * and the white center label. The legend is configured after the with block through a second
     * lookup of the same view.
     */
    private fun setupOpenChart() {
        with(findViewById<PieChart>(R.id.open_overview_chart)) {
            setUsePercentValues(true)
            description.isEnabled = false
            setExtraOffsets(25f, 0f, 25f, 0f)
            dragDecelerationFrictionCoef = 0.95f

            centerText = buildOpenCenterText()

            isDrawHoleEnabled = true
            setHoleColor(ColorUtils.getColor(com.huawei.hms.scankit.R.color.transparent))
            holeRadius = 70f

            setDrawCenterText(true)

            isRotationEnabled = false
            isHighlightPerTapEnabled = true
            rotationAngle = 270f
        }
        val l: Legend = findViewById<PieChart>(R.id.open_overview_chart).legend
        l.verticalAlignment =
            Legend.LegendVerticalAlignment.TOP
        l.horizontalAlignment =
            Legend.LegendHorizontalAlignment.RIGHT
        l.orientation =
            Legend.LegendOrientation.VERTICAL
        l.setDrawInside(false)
        l.isEnabled = false
        // Loading runs after both the chart styling and the legend settings are applied.
        loadOpenData()
    }

    /**
     * Fills the screen in order: the header time and scan counts, the open chart, the phase
     * counts, the two phase rings, the returns block, the redeem chart, and then one more scan
     * count. Each label block is guarded by currentData and its scan or ticket part. The chart
     * setups run regardless and use zero counts when data is missing.
     */
    fun initView() {
        // Tapping the image closes the screen through a debounced click handler.
        findViewById<ImageView>(R.id.img_chart_click).setDebouncedClick(onClick = {
            finish()
        })
        currentData?.let { data ->
            findViewById<TextView>(R.id.tv_time_char_title).text =
                "数据截至时间：${data.update_time}"
            data.scan?.let {
                findViewById<TextView>(R.id.tv_war_open_number).text =
                    CommonUtils.formatValue(it.zm_scan_number.toString())
                findViewById<TextView>(R.id.tv_red_bull_open_number).text =
                    CommonUtils.formatValue(it.hn_scan_number.toString())
            }
        }
        setupOpenChart()
        currentData?.let { data ->
            data.scan?.let {
                findViewById<TextView>(R.id.tv_phase_one_all_num).text =
                    CommonUtils.formatValue(it.hn_1_scan_number.toString())
                findViewById<TextView>(R.id.tv_phase_two_num).text =
                    CommonUtils.formatValue(it.hn_2_scan_number.toString())
                findViewById<TextView>(R.id.tv_phase_three_num).text =
                    CommonUtils.formatValue(it.hn_3_scan_number.toString())
            }
            data.ticket?.let {
                findViewById<TextView>(R.id.tv_relax_number).text =
                    CommonUtils.formatValue(it.qsx_ticket_number.toString())
                findViewById<TextView>(R.id.tv_enjoy_red_bull_number).text =
                    CommonUtils.formatValue(it.xhn_ticket_number.toString())
            }
        }
        // Phase pie charts: inner and outer ring.
        // Inner chart — phase total in the center
        val innerChart = findViewById<PieChart>(R.id.red_bull_open_overview_chart_inside)
        setupPieChart(innerChart, 0)

        // Outer chart — labels and percentages on the slices
        val outerChart = findViewById<PieChart>(R.id.red_bull_open_overview_chart_outer)
        setupPieChart(outerChart, 1)
        currentData?.let { data ->
            data.ticket?.let {
                // The return total is the sum of yf and wf as floats. For example, yf 3 and wf 1
                // give 4, so the returned share is 75.0 and the not-returned share 25.0.
                val tvTotalNum = it.yf_ticket_number.toFloat() + it.wf_ticket_number.toFloat()
                findViewById<TextView>(R.id.tv_cumulative_returns_num).text =
                    CommonUtils.formatValue(tvTotalNum.toString())
                val yf = it.yf_ticket_number.toFloat()
                findViewById<TextView>(R.id.tv_returned_goods_percentage_number).text =
                    CommonUtils.formatValue(yf.toString())
                val percent = (yf / tvTotalNum) * 100
                // With a zero total, percent is NaN from 0/0, so both labels fall back to "0.0%"
                // instead.
                if (tvTotalNum != 0f) {
                    findViewById<TextView>(R.id.tv_returned_goods_percentage).text =
                        StringUtils.getString(R.string.percent_sign, NumberUtils.format(percent, 1))
                } else {
                    findViewById<TextView>(R.id.tv_returned_goods_percentage).text = "0.0%"
                }
                val wf = it.wf_ticket_number.toFloat()
                findViewById<TextView>(R.id.tv_not_returned_percentage_number).text =
                    CommonUtils.formatValue(wf.toString())
                val percent2 = (wf / tvTotalNum) * 100
                if (tvTotalNum != 0f) {
                    findViewById<TextView>(R.id.tv_not_returned_percentage).text =
                        StringUtils.getString(R.string.percent_sign, NumberUtils.format(percent2, 1))
                } else {
                    findViewById<TextView>(R.id.tv_not_returned_percentage).text = "0.0%"
                }
                // toInt() truncates, so 66.7 becomes 66, and a NaN percent from a zero total
                // becomes 0.
                findViewById<ContentLoadingProgressBar>(R.id.returned_progress_bar).progress =
                    percent.toInt()
            }
        }
        // Redeem pie chart
        setupRedeemChart()
        currentData?.let { data ->
            data.scan?.let {
                findViewById<TextView>(R.id.tv_chart_war_number).text =
                    CommonUtils.formatValue(it.zm_scan_number.toString())
            }
        }
    }

    /**
     * checkActivity runs before the layout is set. initView must follow setContentView, because
     * every step looks views up by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CommonUtils.checkActivity(this)
        setContentView(R.layout.activity_chart_statistics)
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(DataViewModel::class.java)
        initView()
        onDataLoaded()
        CommonUtils.refreshUserPhone(this)
    }

    override fun onStart() {
        super.onStart()
        // Runs on each onStart, so the watermark call repeats whenever the screen returns to the
        // foreground.
        WaterMarkHelper.addWatermark(this)
    }
}
