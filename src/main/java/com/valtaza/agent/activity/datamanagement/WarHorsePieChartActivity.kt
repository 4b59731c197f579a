/*
 * Shows a donut chart of scan counts for up to two entries of a TotalData, which a caller passes
 * in through the companion open method before the activity starts. open stores the data in a
 * companion field, and onCreate reads it to either show an empty-state layout or call setupChart
 * and then loadPieData. setupChart styles the chart, builds the center label from scan_number and
 * fills the number, name and shop text views. loadPieData turns each nonzero list number into a
 * slice sized by its share of the list sum and writes the percentage labels. The selection
 * callbacks only log.
 */
package com.valtaza.agent.activity.datamanagement

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.CommonUtils
import app.util.WaterMarkHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ColorTemplate
import com.valtaza.agent.R
import com.valtaza.agent.modules.TotalData
import com.valtaza.base.BaseActivity
import viewext.throttleClick

/**
 * The activity registers itself as the chart's value-selected listener in setupChart, so the two
 * callback overrides below receive slice taps.
 */
class WarHorsePieChartActivity : BaseActivity(), OnChartValueSelectedListener {


    /**
     * Colors are chosen by the item's position in scan_list, not by slice order, so the first item
     * is blue and the second green even when a zero item gets no slice.
     */
    private val sliceColors = intArrayOf(
        Color.rgb(83, 126, 247), // 蓝色
        Color.rgb(46, 218, 166), // 绿色
    )

    /**
     * trimIndent drops the blank first line, leaving the formatted scan_number, a newline and the
     * four-character label, so the last five characters are the newline plus the label.
     */
    private fun buildCenterText() = SpannableString(
        """
        ${CommonUtils.formatNumber(totalData?.scan_number.toString())}
        开箱总数""".trimIndent()
    ).apply {
        // If formatNumber returned "1,234", the text would be "1,234\n开箱总数" with length 10:
        // characters 0 to 5 get the 2.1x size and bold, and characters 5 to 10 get the grey color.
        setSpan(RelativeSizeSpan(2.1f), 0, length - 5, 0)
        setSpan(StyleSpan(Typeface.BOLD), 0, length - 5, 0)
        setSpan(ForegroundColorSpan(Color.rgb(153, 153, 153)), length - 5, length, 0)
    }

    /**
     * Only called from onCreate after it has checked that scan_list is non-null and scan_number is
     * not 0; it styles the chart and fills the side labels but adds no slices, which loadPieData
     * does afterwards.
     */
    private fun setupChart() {

        findViewById<PieChart>(R.id.war_horse_chart).apply {
            // Percent mode only affects how values are shown, and loadPieData turns value drawing
            // off.
            setUsePercentValues(true)
        }.description.isEnabled = false

        // Extra left and right offsets of 25 leave horizontal margin around the pie inside the
        // view.
        findViewById<PieChart>(R.id.war_horse_chart).setExtraOffsets(25f, 0f, 25f, 0f)
        findViewById<PieChart>(R.id.war_horse_chart).dragDecelerationFrictionCoef = 0.95f
        findViewById<PieChart>(R.id.war_horse_chart).centerText = buildCenterText()
        findViewById<PieChart>(R.id.war_horse_chart).setDrawHoleEnabled(true)
        findViewById<PieChart>(R.id.war_horse_chart).setHoleColor(Color.WHITE)
        findViewById<PieChart>(R.id.war_horse_chart).setTransparentCircleColor(Color.WHITE)
        findViewById<PieChart>(R.id.war_horse_chart).setTransparentCircleAlpha(110)
        //设置饼状的大小
        findViewById<PieChart>(R.id.war_horse_chart).holeRadius = 80f
        // This second alpha call overrides the 110 set above, so the transparent ring ends up at
        // alpha 61, spanning radius 80 to 85 between the hole and the outer edge.
        findViewById<PieChart>(R.id.war_horse_chart).setTransparentCircleAlpha(61)
        findViewById<PieChart>(R.id.war_horse_chart).transparentCircleRadius = 85f
        findViewById<PieChart>(R.id.war_horse_chart).setDrawCenterText(true)
        findViewById<PieChart>(R.id.war_horse_chart).rotationAngle = 0f
        findViewById<PieChart>(R.id.war_horse_chart).isRotationEnabled = false
        findViewById<PieChart>(R.id.war_horse_chart).isHighlightPerTapEnabled = true


        // 添加点击事件
        findViewById<PieChart>(R.id.war_horse_chart).setOnChartValueSelectedListener(this)
        // Animates the slices in along the Y axis over 1400 milliseconds.
        findViewById<PieChart>(R.id.war_horse_chart).animateY(1400)

        //设置图例
        findViewById<PieChart>(R.id.war_horse_chart).legend.apply {
            verticalAlignment = Legend.LegendVerticalAlignment.TOP
            horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
            orientation = Legend.LegendOrientation.VERTICAL
            setDrawInside(false)
            // The built-in legend is positioned but then disabled; the number and title text views
            // in the layout carry the per-item labels instead.
            isEnabled = false
        }

        //第一刀事数据
        findViewById<TextView>(R.id.war_horse_pie_one_number).text =
            CommonUtils.formatNumber(totalData?.scan_list?.get(0)?.number.toString())
        findViewById<TextView>(R.id.war_horse_pie_one_title).text =
            totalData?.scan_list?.get(0)?.name


        //如果有第二个刀的数据，
        if (totalData?.scan_list?.size!! > 1) {
            // Shown only when scan_list has more than one item; with one item the second block is
            // made INVISIBLE, which keeps its space in the layout, unlike GONE.
            findViewById<View>(R.id.vw_data_view02).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cons_war_other).visibility = View.VISIBLE
            //第二个刀数据
            findViewById<TextView>(R.id.war_horse_pie_two_number).text =
                CommonUtils.formatNumber(totalData?.scan_list?.get(1)?.number.toString())
            findViewById<TextView>(R.id.war_horse_pie_two_title).text =
                totalData?.scan_list?.get(1)?.name
        } else {
            findViewById<View>(R.id.vw_data_view02).visibility = View.INVISIBLE
            findViewById<ConstraintLayout>(R.id.cons_war_other).visibility = View.INVISIBLE
        }
        // The shop name view is removed from the layout (GONE) only when the name is null, so an
        // empty name still leaves the view visible.
        if (totalData?.shop_name != null) {
            findViewById<TextView>(R.id.tv_data_shop_name).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_data_shop_name).text = totalData?.shop_name
        } else {
            findViewById<TextView>(R.id.tv_data_shop_name).visibility = View.GONE
        }


    }

    private fun setupBackButton() {
        findViewById<ImageView>(R.id.war_mBackLayout).throttleClick {
            finish()
        }
    }

    /**
     * Percentages are computed against the sum of the list numbers, not against scan_number. For
     * example, numbers 30 and 10 give a total of 40, slices of 75 and 25, and labels "75.0%" and
     * "25.0%".
     */
    private fun loadPieData() {
        val entries = ArrayList<PieEntry>()
        val colors = ArrayList<Int>()

        // 计算总数
        var total = 0f
        // Skipped entirely when scan_list is null, which leaves the entry list empty.
        totalData?.scan_list?.let { list ->
            list.forEach { total += it.number }

            list.forEachIndexed { index, data ->
                // 只有当 number 不为 0 时才添加该切片
                if (data.number != 0) {
                    // Float division, since total is a Float; zero items add no entry, so a list
                    // of 0 and 5 yields a single green slice of 100.
                    val percentage = (data.number / total) * 100
                    entries.add(PieEntry(percentage.toFloat(), ""))
                    colors.add(sliceColors[index])
                }

                // 更新百分比
                when (index) {
                    // Only the first two positions have percentage labels; a zero share shows
                    // "0.0%" in the red color instead of black.
                    0 -> {
                        val percentage0 = (data.number / total) * 100
                        if (percentage0 != 0f) {
                            findViewById<TextView>(R.id.tv_pie_war_one_baifenbi).setTextColor(
                                ColorUtils.getColor(
                                    com.valtaza.network.R.color.black
                                ))
                            // String.format uses the default locale, so the decimal separator
                            // follows the device settings.
                            findViewById<TextView>(R.id.tv_pie_war_one_baifenbi).text =
                                String.format("%.1f", percentage0) + "%"
                        } else {
                            findViewById<TextView>(R.id.tv_pie_war_one_baifenbi).setTextColor(
                                ColorUtils.getColor(
                                    R.color.color_FF3934
                                ))
                            findViewById<TextView>(R.id.tv_pie_war_one_baifenbi).text = "0.0%"
                        }
                    }
                    1 -> {
                        val percentage1 = (data.number / total) * 100
                        if (percentage1 != 0f) {
                            findViewById<TextView>(R.id.tv_pie_war_two_baifenbi).setTextColor(
                                ColorUtils.getColor(
                                    com.valtaza.network.R.color.black
                                ))
                            findViewById<TextView>(R.id.tv_pie_war_two_baifenbi).text =
                                String.format("%.1f", percentage1) + "%"
                        } else {
                            findViewById<TextView>(R.id.tv_pie_war_two_baifenbi).setTextColor(
                                ColorUtils.getColor(
                                    R.color.color_FF3934
                                ))
                            findViewById<TextView>(R.id.tv_pie_war_two_baifenbi).text = "0.0%"
                        }
                    }
                }
            }
        }

        // 创建 PieDataSet
        val dataSet = PieDataSet(entries, "all_pie").apply {
            sliceSpace = 3f
            selectionShift = 5f
            // A holo blue color is appended after the per-slice colors, so the color list ends up
            // one longer than the entry list.
            colors.add(ColorTemplate.getHoloBlue()) // 添加默认颜色
            setColors(colors)
        }

        // 创建 PieData 并设置给图表
        val pieData = PieData(dataSet).apply {
            // Values are not drawn on the slices; the percentage text views show the numbers.
            setDrawValues(false)
        }

        findViewById<PieChart>(R.id.war_horse_chart).data = pieData
        // Clears any highlighted slice before the chart redraws with the new data.
        findViewById<PieChart>(R.id.war_horse_chart).highlightValues(null)
        findViewById<PieChart>(R.id.war_horse_chart).invalidate()
    }


    companion object {
        /**
         * Static, so it outlives any single activity instance and is shared by all of them; it
         * stays null until saveTotalData or open runs.
         */
        private var totalData: TotalData? = null

        fun saveTotalData(data: TotalData?) {
            totalData = data
        }

        /**
         * Stores the data before startActivity so that onCreate of the new instance finds it in
         * totalData.
         */
        fun open(activity: Context, mTotalData: TotalData) {
            saveTotalData(mTotalData)
            Intent(activity, WarHorsePieChartActivity::class.java).apply {
                activity.startActivity(this)
            }
        }
    }

    /**
     * setupBackButton runs before the data check, so the back button works in the empty state too.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CommonUtils.checkActivity(this)
        setContentView(R.layout.activity_war_horse_piechart)
        setupBackButton()
        // The empty layout is shown when no data or scan list is loaded, or scan_number is 0. The
        // chart branch reads totalData, so it must be saved through open before launch.
        if (totalData?.scan_list == null || totalData?.scan_number == 0) {
            findViewById<LinearLayout>(R.id.cons_data_init_war_layout).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cons_no_data_war_layout).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.cons_data_init_war_layout).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cons_no_data_war_layout).visibility = View.GONE
            // Chart styling and labels are set first, then loadPieData assigns the data and calls
            // invalidate to redraw.
            setupChart()
            loadPieData()
        }
        CommonUtils.refreshUserPhone(this)

    }

    /**
     * Only logs the selected value, its x and the data set index; it changes no views.
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {
        if (e == null) return
        if (h != null) {
            LogUtils.d("Value: " + e.y + "xIndex:" + e.x + "DataSet index:" + h.dataSetIndex)
        }
    }

    /**
     * Called when a tap clears the selection; it only logs.
     */
    override fun onNothingSelected() {

        LogUtils.d("nothing selected")
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including returns from other screens, after the superclass onStart.
        WaterMarkHelper.instance.addWatermark(this)
    }
}
