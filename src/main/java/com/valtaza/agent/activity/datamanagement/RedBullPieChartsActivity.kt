/*
 * Shows a data summary screen built from one TotalData snapshot: a donut chart with a grid list of
 * scan counts by type, a card comparing exchanged and unexchanged tickets, and a donut chart that
 * splits exchanged cans between two ticket kinds. The snapshot travels through a companion-object
 * field that start sets before launching, and onCreate reads it once through refreshViews after
 * the layout is inflated. refreshViews decides which sections are visible and configures each
 * chart, then hands slice building to setupScanChart and setupExchangeChart. With no snapshot, or
 * with every total zero, only the empty-data layout is shown.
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
import androidx.core.widget.ContentLoadingProgressBar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.valtaza.agent.adapter.RedBullPieAdapter
import com.valtaza.agent.modules.TotalData
import com.valtaza.base.BaseActivity
import viewext.onClick

class RedBullPieChartsActivity : BaseActivity(), OnChartValueSelectedListener {
    companion object {
        /**
         * Held in the companion object, so it belongs to the class rather than to one activity
         * instance and keeps its last value until it is replaced; every instance created later
         * reads this same snapshot.
         */
        private var totalData: TotalData? = null

        /**
         * Replaces the shared snapshot; passing null makes the next refreshViews show the
         * empty-data page.
         */
        fun setTotalData(totalData: TotalData?) {
            Companion.totalData = totalData
        }

        /**
         * Stores the data before the intent is sent, because the new activity reads the shared
         * field in onCreate and not intent extras.
         */
        fun start(activity: Context, mTotalData: TotalData) {
            setTotalData(mTotalData)
            val intent = Intent(activity, RedBullPieChartsActivity::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * Created only in the scan branch of refreshViews, when scan_number is nonzero; being
     * lateinit, reading it before that throws.
     */
    private lateinit var mAdapter: RedBullPieAdapter
    /**
     * Scan slice colors, picked by each item's index in scan_list, so an item keeps its color even
     * when zero-count items before it are skipped; eight colors are defined.
     */
    private val scanColors =
        intArrayOf(
            Color.rgb(46, 218, 166),
            Color.rgb(83, 126, 247),
            Color.rgb(164, 109, 254),
            Color.rgb(94, 201, 255),
            Color.rgb(248, 88, 94),
            Color.rgb(255, 247, 140),
            Color.rgb(255, 208, 140),
            Color.rgb(140, 234, 255),
        )

    /**
     * The first color goes to whichever exchange slice is drawn first, and the second goes to the
     * slice drawn only when both exchange counts are nonzero.
     */
    private val exchangeColors =
        intArrayOf(
            Color.rgb(255, 131, 85),
            Color.rgb(255, 196, 61),
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CommonUtils.checkActivity(this)
        // The layout must be set before refreshViews, which looks up every view with findViewById.
        setContentView(R.layout.activity_red_bull_pie_charts)
        initBackButton()
        // Reads the companion snapshot once; refreshViews is private and called only here.
        refreshViews()
        CommonUtils.refreshUserPhone(this)
    }

    /**
     * 标题返回键
     */
    private fun initBackButton() {
        findViewById<ImageView>(R.id.red_mBackTv).onClick { finish() }
    }

    /**
     * Builds the scan chart's center label: the formatted count on the first line and a fixed
     * five-character caption (newline plus four characters) on the second. Spans are cut at length
     * minus 5, so only the count is enlarged 2.1x and bolded and the caption is grey; e.g. a
     * three-character count gives length 8, a big bold span over 0..3 and a grey span over 3..8. A
     * null snapshot shows a count of 0.
     */
    private fun buildScanCenterText(): SpannableString {
        val centerText = CommonUtils.formatCount((totalData?.scan_number ?: 0).toString())
        val sp = SpannableString(centerText + "\n开箱总数")
        sp.setSpan(RelativeSizeSpan(2.1f), 0, sp.length - 5, 0)
        sp.setSpan(StyleSpan(Typeface.BOLD), 0, sp.length - 5, 0)
        sp.setSpan(
            ForegroundColorSpan(Color.rgb(153, 153, 153)),
            sp.length - 5,
            sp.length,
            0
        )
        return sp
    }

    /**
     * Same layout as buildScanCenterText, but the count is the sum of the two exchange ticket
     * numbers, each taken as 0 when the snapshot is null; the caption is also five characters, so
     * the length-minus-5 split still lands on the newline.
     */
    private fun buildExchangeCenterText(): SpannableString {
        val exchangeTotal =
            (totalData?.ex_ticket_number_3 ?: 0) + (totalData?.ex_ticket_number_4 ?: 0)
        val centerText = CommonUtils.formatCount(exchangeTotal.toString())
        val sp = SpannableString(centerText + "\n兑换罐数")
        sp.setSpan(RelativeSizeSpan(2.1f), 0, sp.length - 5, 0)
        sp.setSpan(StyleSpan(Typeface.BOLD), 0, sp.length - 5, 0)
        sp.setSpan(
            ForegroundColorSpan(Color.rgb(153, 153, 153)),
            sp.length - 5,
            sp.length,
            0
        )
        return sp
    }

    /**
     * Shows or hides each section on its own test: the scan chart when scan_number is nonzero, the
     * ticket card when ticket_number is nonzero, and the exchange chart when the two exchange
     * counts sum to nonzero. Both charts get the same PieChart settings and differ only in center
     * text and data.
     */
    private fun refreshViews() {
        // Computed once up front because both the empty check and the exchange section need it.
        val exchangeTotal =
            (totalData?.ex_ticket_number_3 ?: 0) + (totalData?.ex_ticket_number_4 ?: 0)
        // 无数据则显示空数据页面
        if (totalData == null || (totalData?.scan_number == 0 && totalData?.ticket_number == 0 && exchangeTotal == 0)) {
            findViewById<NestedScrollView>(R.id.nest_scroll_view_red_bull).visibility =
                View.GONE
            findViewById<ConstraintLayout>(R.id.cons_no_data_red_bull_layout).visibility =
                View.VISIBLE
            return
        }
        // 有数据则显示数据页面
        findViewById<NestedScrollView>(R.id.nest_scroll_view_red_bull).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.cons_no_data_red_bull_layout).visibility = View.GONE
        // totalData is non-null past the empty check, so these comparisons test the real values.
        if (totalData?.scan_number != 0) {
            findViewById<LinearLayout>(R.id.cons_red_bull_layout).visibility = View.VISIBLE
            findViewById<PieChart>(R.id.red_bull_chart).run {
                // Value labels are later turned off with setDrawValues(false), so slices carry no
                // text.
                isUsePercentValues = true
                description.isEnabled = false
                setExtraOffsets(25f, 0f, 25f, 0f)
                dragDecelerationFrictionCoef = 0.95f
                centerText = buildScanCenterText()
                isDrawHoleEnabled = true
                setHoleColor(Color.WHITE)
                setTransparentCircleColor(Color.WHITE)
                setTransparentCircleAlpha(110)
                // The hole covers 80% of the radius with a translucent ring out to 85%, leaving a
                // thin donut around the center text.
                holeRadius = 80f
                setTransparentCircleAlpha(61)
                transparentCircleRadius = 85f
                setDrawCenterText(true)
                rotationAngle = 0f
                isRotationEnabled = false
                isHighlightPerTapEnabled = true
                // Taps reach onValueSelected, which only logs them.
                setOnChartValueSelectedListener(this@RedBullPieChartsActivity)
                animateY(1400)
                // Legend placement is set, but isEnabled false keeps it hidden.
                with(legend) {
                    verticalAlignment = Legend.LegendVerticalAlignment.TOP
                    horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
                    orientation = Legend.LegendOrientation.VERTICAL
                    setDrawInside(false)
                    isEnabled = false
                }
            }
            // Sum of every scan_list number, zeros included, passed to the adapter; setupScanChart
            // computes the same sum again for its slices. An absent list leaves it at 0.
            var totalNumber = 0f
            totalData?.scan_list?.let {
                for (index in it.indices) {
                    totalNumber += it[index].number.toFloat()
                }
            }
            mAdapter = RedBullPieAdapter(totalNumber)
            // Two-column grid.
            findViewById<RecyclerView>(R.id.red_bull_type_list).layoutManager =
                GridLayoutManager(this, 2)
            findViewById<RecyclerView>(R.id.red_bull_type_list).adapter = mAdapter
            mAdapter.setList(totalData?.scan_list)
            setupScanChart()
        } else {
            findViewById<LinearLayout>(R.id.cons_red_bull_layout).visibility = View.GONE
        }

        // The shop name row is hidden entirely when the name is null.
        if (totalData?.shop_name != null) {
            findViewById<TextView>(R.id.tv_data_shop_name).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_data_shop_name).text = totalData?.shop_name
        } else {
            findViewById<TextView>(R.id.tv_data_shop_name).visibility = View.GONE
        }
        // The card shows total tickets, the exchanged and unexchanged counts, and the exchanged
        // share.
        if (totalData?.ticket_number != 0) {
            findViewById<ConstraintLayout>(R.id.cons_all_card_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_all_card_number).text =
                CommonUtils.formatCount((totalData?.ticket_number).toString())
            findViewById<TextView>(R.id.all_pie_zm_title).text =
                CommonUtils.formatCount((totalData?.ex_ticket_number).toString())
            findViewById<TextView>(R.id.all_pie_hn_title).text =
                CommonUtils.formatCount((totalData?.no_ticket_number).toString())

            // Float division with ticket_number nonzero in this branch; e.g. 30 exchanged of 120
            // gives 0.25, progress 25, left text 25.0% and right text 75.0%.
            val ratio = totalData?.run {
                ex_ticket_number.toFloat() / ticket_number
            }
            ratio?.let {
                findViewById<ContentLoadingProgressBar>(R.id.compared_progress_bar).progress =
                    (it * 100).toInt()
                findViewById<TextView>(R.id.all_pie_left_percentage).text =
                    "%.1f".format(it * 100) + "%"
                findViewById<TextView>(R.id.all_pie_right_percentage).text =
                    "%.1f".format(100 - it * 100) + "%"
            }
            // The per-kind exchange counts that the exchange chart below also uses.
            findViewById<TextView>(R.id.hn_pie_relax_number).text =
                CommonUtils.formatCount((totalData?.ex_ticket_number_3).toString())
            findViewById<TextView>(R.id.hn_enjoy_pie_number).text =
                CommonUtils.formatCount((totalData?.ex_ticket_number_4).toString())

        } else {
            findViewById<ConstraintLayout>(R.id.cons_all_card_layout).visibility =
                View.GONE
        }

        if (exchangeTotal != 0) {
            findViewById<LinearLayout>(R.id.cons_ex_layout).visibility = View.VISIBLE
            findViewById<PieChart>(R.id.exchange_number_chart).run {
                isUsePercentValues = true
                description.isEnabled = false
                setExtraOffsets(25f, 0f, 25f, 0f)
                dragDecelerationFrictionCoef = 0.95f
                centerText = buildExchangeCenterText()
                isDrawHoleEnabled = true
                setHoleColor(Color.WHITE)
                setTransparentCircleColor(Color.WHITE)
                setTransparentCircleAlpha(110)
                holeRadius = 80f
                setTransparentCircleAlpha(61)
                transparentCircleRadius = 85f
                setDrawCenterText(true)
                rotationAngle = 0f
                isRotationEnabled = false
                isHighlightPerTapEnabled = true
                setOnChartValueSelectedListener(this@RedBullPieChartsActivity)
                animateY(1400)
                with(legend) {
                    verticalAlignment = Legend.LegendVerticalAlignment.TOP
                    horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
                    orientation = Legend.LegendOrientation.VERTICAL
                    setDrawInside(false)
                    isEnabled = false
                }
            }
            // Runs after the chart is configured; it fills only the slice data and the percentage
            // texts.
            setupExchangeChart()
        } else {
            findViewById<LinearLayout>(R.id.cons_ex_layout).visibility = View.GONE
        }
    }

    public override fun onStart() {
        super.onStart()
        // Runs on every start, including when the activity returns from the background.
        WaterMarkHelper.instance.addWatermark(this)
    }

    /**
     * Only logs the selected entry and changes no view. Entries carry percentages, so e.y is a
     * slice share rather than a raw count.
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {
        if (e == null)
            return
        if (h != null) {
            LogUtils.d("Value: " + e.y + "xIndex:" + e.x + "DataSet index:" + h.dataSetIndex)
        }
    }

    override fun onNothingSelected() {
        LogUtils.d("nothing selected")
    }

    /**
     * Turns scan_list into slices whose values are already percentages of the list total. Zero
     * items get no slice, but colors follow list positions: numbers [3, 0, 1] sum to 4 and give a
     * slice of 75 in scanColors[0] and one of 25 in scanColors[2].
     */
    private fun setupScanChart() {
        val entries = ArrayList<PieEntry>()
        val colors = ArrayList<Int>()
        totalData?.scan_list?.let {
            var sum = 0f
            for (index in it.indices) {
                sum += it[index].number.toFloat()
            }
            for (index in it.indices) {
                // 数量为0的类型不绘制扇区
                if (it[index].number != 0) {
                    colors.add(scanColors[index])
                    val percentage = it[index].number / sum * 100
                    entries.add(PieEntry(percentage, ""))
                }
            }
        }

        // With a null list no entries are added and the chart draws no slices.
        val dataSet = PieDataSet(entries, "all_pie")

        dataSet.sliceSpace = 3f
        dataSet.selectionShift = 5f

        colors.add(ColorTemplate.getHoloBlue())
        dataSet.colors = colors
        val data = PieData(dataSet)
        data.setDrawValues(false)

        findViewById<PieChart>(R.id.red_bull_chart).data = data
        // Clears any earlier highlight; invalidate then redraws with the new data.
        findViewById<PieChart>(R.id.red_bull_chart).highlightValues(null)
        findViewById<PieChart>(R.id.red_bull_chart).invalidate()
    }

    /**
     * Builds up to two slices from ex_ticket_number_3 and ex_ticket_number_4 and writes their
     * shares into two text rows. refreshViews calls this only when their sum is nonzero, so the
     * divisions use a nonzero total; e.g. 30 and 10 give a total of 40 and slices of 75.0% and
     * 25.0%.
     */
    private fun setupExchangeChart() {
        val entries = ArrayList<PieEntry>()
        val colors = ArrayList<Int>()
        val emjoy = totalData?.ex_ticket_number_3?.toFloat() ?: 0f
        val hailong = totalData?.ex_ticket_number_4?.toFloat() ?: 0f
        val total = emjoy + hailong
        // The first slice and text row take ex_ticket_number_3's share when it is nonzero;
        // otherwise they take ex_ticket_number_4's share.
        if (totalData?.ex_ticket_number_3 != 0) {
            val enjoyPercentage = emjoy / total * 100
            entries.add(PieEntry(enjoyPercentage, ""))
            colors.add(exchangeColors[0])
            findViewById<TextView>(R.id.tv_pie_one_relax).setTextColor(
                ColorUtils.getColor(com.valtaza.network.R.color.black)
            )
            findViewById<TextView>(R.id.tv_pie_one_relax).text =
                "%.1f".format(enjoyPercentage) + "%"

        } else if (totalData?.ex_ticket_number_4 != 0) {
            // ex_ticket_number_3 is 0 here, so this share equals the whole total and reads 100.0%.
            val enjoyPercentage = hailong / total * 100
            entries.add(PieEntry(enjoyPercentage, ""))
            colors.add(exchangeColors[0])
            findViewById<TextView>(R.id.tv_pie_one_relax).setTextColor(
                ColorUtils.getColor(com.valtaza.network.R.color.black)
            )
            findViewById<TextView>(R.id.tv_pie_one_relax).text =
                "%.1f".format(enjoyPercentage) + "%"
        }
        // 两种兑换数都不为0时才绘制第二个扇区
        if (totalData?.ex_ticket_number_3 != 0 && totalData?.ex_ticket_number_4 != 0) {
            val hailongPercentage = hailong / total * 100
            entries.add(PieEntry(hailongPercentage, ""))
            colors.add(exchangeColors[1])
            findViewById<TextView>(R.id.tv_pie_one_enjoy).setTextColor(
                ColorUtils.getColor(com.valtaza.network.R.color.black)
            )
            findViewById<TextView>(R.id.tv_pie_one_enjoy).text =
                "%.1f".format(hailongPercentage) + "%"
        } else {
            // INVISIBLE rather than GONE keeps the hidden second row's space in the layout.
            findViewById<View>(R.id.vw_data_view02).visibility = View.INVISIBLE
            findViewById<ConstraintLayout>(R.id.cons_red_bull_other).visibility = View.INVISIBLE
        }

        // Same slice spacing and selection shift as the scan chart, so the two donuts match.
        val dataSet = PieDataSet(entries, "hn_pie")
        dataSet.sliceSpace = 3f
        dataSet.selectionShift = 5f

        colors.add(ColorTemplate.getHoloBlue())
        dataSet.colors = colors
        val data = PieData(dataSet)
        data.setDrawValues(false)

        findViewById<PieChart>(R.id.exchange_number_chart).data = data
        findViewById<PieChart>(R.id.exchange_number_chart).highlightValues(null)
        findViewById<PieChart>(R.id.exchange_number_chart).invalidate()
    }
}
