/*
 * Shows a detail page for the total number of box openings as a donut chart, with count rows and
 * percentage labels for the scan_list items. Callers go through Launcher.launch, which stores the
 * TotalData in a companion field that onCreate and the setup methods read once the activity
 * starts. onCreate shows an empty-state layout when that data is missing or its scan_number is
 * zero. Otherwise setupChart styles the chart and fills the count rows, and then setupPieData
 * turns the scan_list counts into slices and percentage text. Only the first two scan_list items
 * are drawn or labelled.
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
import app.util.CommonUtils
import app.util.WaterMarkHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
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
import kotlinx.android.synthetic.main.data_management_activity_all_pie_charts.*

/**
 * 全部开箱次数 扇形图的详情页
 */
class AllPieChartsActivity : BaseActivity(), OnChartValueSelectedListener {
    // totalData lives in the companion, so every instance shares it, and it changes only when
    // setSharedData is called again. If the process is recreated without a new launch, it is null
    // and onCreate shows the empty state.
    companion object Launcher {
        private var totalData: TotalData? = null
        fun setSharedData(data: TotalData?) {
            totalData = data
        }

        /**
         * The data must be stored before the activity starts, because the Intent carries no extras
         * and onCreate reads the data only from the companion.
         */
        fun launch(activity: Context, mTotalData: TotalData) {
            setSharedData(mTotalData)
            activity.startActivity(Intent(activity, AllPieChartsActivity::class.java))
        }
    }

    // Index 0 colours the first scan_list item's slice and index 1 colours the second's.
    val sliceColors: IntArray =
        intArrayOf(Color.rgb(83, 124, 255), Color.rgb(61, 190, 255))

    // Loaded from assets in setupChart; as a lateinit property, reading it before that call
    // throws.
    protected lateinit var typeface: Typeface

    /**
     * 生成中间的文字部分
     */
    private fun buildCenterText(): SpannableString {
        // The newline plus the four-character label make five characters, so length - 5 is where
        // the number ends. For a number text of "1234" the string has nine characters: 0..4 gets
        // the enlarged bold number and 4..9 the grey label.
        val centerTextString =
            CommonUtils.formatNumber(totalData?.scan_number.toString()) + "\n开箱总数"
        val centerText = SpannableString(centerTextString)
        centerText.setSpan(
            RelativeSizeSpan(2.1f),
            0,
            centerText.length - 5,
            0
        )
        centerText.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            centerText.length - 5,
            0
        )
        centerText.setSpan(
            ForegroundColorSpan(Color.rgb(153, 153, 153)),
            centerText.length - 5,
            centerText.length,
            0
        )
        return centerText
    }

    fun setupChart() {
        // In percent mode the chart sizes each slice by its share of the sum of all entries, not
        // by its raw value.
        all_chart.setUsePercentValues(true)
        all_chart.description.isEnabled = false
        all_chart.dragDecelerationFrictionCoef = 0.95f
        typeface = Typeface.createFromAsset(assets, "OpenSans-Regular.ttf")
        all_chart.centerText = buildCenterText()
        all_chart.setExtraOffsets(25f, 0f, 25f, 0f)
        all_chart.isDrawHoleEnabled = true
        all_chart.setHoleColor(Color.WHITE)
        all_chart.setTransparentCircleColor(Color.WHITE)
        all_chart.setTransparentCircleAlpha(110)
        all_chart.holeRadius = 80f
        all_chart.setTransparentCircleAlpha(61)
        all_chart.setTransparentCircleRadius(85f)
        all_chart.setDrawCenterText(true)
        all_chart.rotationAngle = 0f
        all_chart.isRotationEnabled = false
        all_chart.isHighlightPerTapEnabled = true
        all_chart.setOnChartValueSelectedListener(this)
        all_chart.animateY(1400)
        val l = all_chart.legend
        l.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        l.orientation = Legend.LegendOrientation.VERTICAL
        l.setDrawInside(false)
        // The legend is configured but hidden, so the layout's count rows and percentage labels
        // identify the slices.
        l.isEnabled = false
        // Expects scan_list to be non-null and to hold at least one item; the first item fills the
        // top row and pairs with sliceColors[0].
        all_pie_zm_number.text =
            CommonUtils.formatNumber(totalData?.scan_list?.get(0)?.number.toString())
        all_pie_zm_title.text = totalData?.scan_list?.get(0)?.name
        // The second row appears only when scan_list has more than one item, and INVISIBLE still
        // keeps its space in the layout.
        if (totalData?.scan_list!!.size > 1) {
            vw_data_view02.visibility = View.VISIBLE
            cons_other_all_layout.visibility = View.VISIBLE
            all_pie_hn_number.text =
                CommonUtils.formatNumber(totalData?.scan_list?.get(1)?.number.toString())
            all_pie_hn_title.text = totalData?.scan_list?.get(1)?.name
        } else {
            vw_data_view02.visibility = View.INVISIBLE
            cons_other_all_layout.visibility = View.INVISIBLE
        }
        if (totalData?.shop_name != null) {
            tv_data_shop_name.visibility = View.VISIBLE
            tv_data_shop_name.text = totalData?.shop_name
        } else {
            tv_data_shop_name.visibility = View.GONE
        }
    }

    fun setupBackButton() {
        all_mBackLayout.onRxClick {
            finish()
        }
    }


    fun setupPieData() {
        val entries = ArrayList<PieEntry>()
        val colors = ArrayList<Int>()
        totalData?.scan_list?.let {
            // 获取品牌总数以计算各品牌占比
            var allBrandNubmer = 0f
            for (item in 0 until it.size) {
                allBrandNubmer += it[item].number
            }
            if (totalData?.scan_list?.size!! > 1) {
                // A zero count adds neither a slice nor its colour, which keeps colours aligned
                // with entries. For example, counts 0 and 12 give a single slice coloured
                // sliceColors[1].
                if (totalData?.scan_list?.get(0)?.number != 0) {
                    entries.add(
                        PieEntry(
                            ((totalData?.scan_list?.get(0)?.number?.toFloat() ?: 0f)/allBrandNubmer*100),
                            ""
                        )
                    )
                    colors.add(sliceColors[0])
                }
                // Each label shows the share to one decimal place: counts 30 and 10 give 75.0% and
                // 25.0%. A zero share is shown greyed as "0.0%".
                if (((totalData?.scan_list?.get(0)?.number?.toFloat() ?: 0f)/allBrandNubmer*100) != 0f) {
                    tv_pie_one_baifenbi.setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                    tv_pie_one_baifenbi.text =
                        String.format("%.1f", (totalData?.scan_list?.get(0)?.number?.toFloat()
                            ?: 0f)/allBrandNubmer*100) + "%"
                } else {
                    tv_pie_one_baifenbi.setTextColor(ColorUtils.getColor(R.color.frag_gray_color_c5))
                    tv_pie_one_baifenbi.text = "0.0%"
                }
                if (totalData?.scan_list?.get(1)?.number != 0) {
                    entries.add(
                        PieEntry(
                            ((totalData?.scan_list?.get(1)?.number?.toFloat() ?: 0f)/allBrandNubmer*100),
                            ""
                        )
                    )
                    colors.add(sliceColors[1])
                }
                if (((totalData?.scan_list?.get(1)?.number?.toFloat() ?: 0f)/allBrandNubmer*100) != 0f) {
                    tv_pie_two_baifenbi.setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                    tv_pie_two_baifenbi.text =
                        String.format("%.1f", (totalData?.scan_list?.get(1)?.number?.toFloat()
                            ?: 0f)/allBrandNubmer*100) + "%"
                } else {
                    tv_pie_two_baifenbi.setTextColor(ColorUtils.getColor(R.color.frag_gray_color_c5))
                    tv_pie_two_baifenbi.text = "0.0%"
                }
            } else {
                // A single item is drawn as one full slice labelled 100.0%, without dividing by
                // the total.
                entries.add(PieEntry(100f, ""))
                colors.add(sliceColors[0])
                tv_pie_one_baifenbi.setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                tv_pie_one_baifenbi.text = "100.0%"
            }
        }
        val dataSet = PieDataSet(entries, "all_pie")
        dataSet.sliceSpace = 3f
        dataSet.selectionShift = 5f
        colors.add(ColorTemplate.getHoloBlue())
        dataSet.colors = colors
        val data: PieData = PieData(dataSet)
        // Values are not drawn on the slices, so the percentages appear only in the text views set
        // above.
        data.setDrawValues(false)
        all_chart.setData(data)
        // undo all highlights
        all_chart.highlightValues(null)
        all_chart.invalidate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CommonUtils.checkActivity(this)
        setContentView(R.layout.data_management_activity_all_pie_charts)
        setupBackButton()
        // Missing data or a total of zero shows the empty-state layout and skips chart setup entirely.
        if ((totalData?.scan_number ?: 0) == 0) {
            cons_data_init_layout.visibility = View.GONE
            cons_no_data_layout.visibility = View.VISIBLE
        } else {
            cons_data_init_layout.visibility = View.VISIBLE
            cons_no_data_layout.visibility = View.GONE
            // setupChart runs first, so the chart is styled and the count rows are filled before
            // data is attached.
            setupChart()
            setupPieData()
        }
        CommonUtils.refreshUserPhone(this)
    }

    // Tapping a slice highlights it, as enabled in setupChart, but triggers nothing else.
    override fun onValueSelected(e: Entry?, h: Highlight?) {

    }

    override fun onNothingSelected() {
        LogUtils.d("nothing selected")
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including returns from the background.
        WaterMarkHelper.instance.addWatermark(this)
    }
}
