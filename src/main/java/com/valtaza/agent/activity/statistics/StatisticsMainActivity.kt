/*
 * Shows a statistics home screen built from one `DataHomeBean` that `DataViewModel` loads. The
 * observer is registered in `onCreate`, and `onResume` triggers `loadHome`, so the data is fetched
 * again every time the screen returns to the foreground. A response with code "1" is pushed
 * through `bindHomeData`, which fills the count cards, the day-over-day change labels, the shop
 * participation bars, two avatar rows and the return-rate pie chart. The last successful payload
 * is kept in `homeData` so that the trend and chart buttons open only once data exists.
 */
package com.valtaza.agent.activity.statistics

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.util.WaterMarkHelper
import app.util.CommonUtils.checkActivity
import app.util.formatOrDefault
import app.util.CommonUtils.refreshUserPhone
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ColorTemplate
import com.valtaza.agent.R
import com.valtaza.agent.api.data.DataHomeBean
import com.valtaza.agent.api.data.TicketBean
import com.valtaza.agent.view.StatisticsDescriptionDialog
import com.valtaza.agent.viewmodel.DataViewModel
import com.valtaza.base.BaseActivity
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.activity_statistics_main.*
import network.NetworkUtils2
import app.clipboard.loadUrl

/**
 * 数据统计主页面
 * - 展示红牛/战马/兑奖/未兑奖四个核心数据卡片
 * - 展示返货率环形图、头像墙（我的排行、店铺排行）
 * 依赖 DataViewModel 加载全部统计数据。
 */
class StatisticsMainActivity : BaseActivity(), OnChartValueSelectedListener {

    /**
     * Scoped to this activity through `ViewModelProvider`, so it lives across configuration
     * changes, and the same `LiveData` keeps feeding the observer.
     */
    private lateinit var model: DataViewModel
    /**
     * Stays null until the first response with code "1" arrives. After that it holds the most
     * recent payload, which is passed on to `ChartStatisticsActivity`.
     */
    private var homeData: DataHomeBean? = null
    /**
     * Slice colours in entry order: index 0 is used for the `wf_ticket_number` slice and index 1
     * for the `yf_ticket_number` slice.
     */
    private val pieColors = intArrayOf(Color.rgb(61, 208, 203), Color.rgb(255, 84, 0))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkActivity(this)
        setContentView(R.layout.activity_statistics_main)
        // `NewInstanceFactory` builds the model through its no-argument constructor, so
        // `DataViewModel` must keep one.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[DataViewModel::class.java]
        initView()
        observeHomeData()
        refreshUserPhone(this)
    }

    /**
     * Each emission hides the loading indicator first. Only the codes "0" and "1" change the
     * layout, so a null result or any other code leaves whatever was shown before.
     */
    private fun observeHomeData() {
        model.dataHome.observe(this) { res ->
            loading?.dismissWithDelay()
            when (res?.code) {
                "0" -> {
                    // Code "0" swaps the scroll content for the empty-state layout and shows the
                    // server message. `homeData` keeps its earlier value.
                    nsv_statistics_main.visibility = View.GONE
                    cons_no_data_layout.visibility = View.VISIBLE
                    ToastUtils.showLong(res.msg)
                }
                "1" -> {
                    nsv_statistics_main.visibility = View.VISIBLE
                    cons_no_data_layout.visibility = View.GONE
                    homeData = res.data
                    res.data?.let { bindHomeData(it) }
                }
            }
        }
    }

    /**
     * Fills every widget from one payload. The `scan` fields are read with safe calls, so a null
     * `scan` turns each count into the text "null" before `formatOrDefault`. The change labels
     * fall back to 0 in that case. `ticket`, `shop`, `my_top` and `shop_top` are dereferenced
     * directly.
     */
    private fun bindHomeData(bean: DataHomeBean) {
        tv_time_main_cut_off.text = "数据截至时间：${bean.update_time}"
        tv_statistics_title_today_number.text = bean.scan?.today_scan_number.toString().formatOrDefault()
        // A missing today or yesterday count becomes 0f. If both are 0, `showChangePercent` hides
        // the label because the values are equal.
        showChangePercent(bean.scan?.today_scan_number?.toFloat() ?: 0f, bean.scan?.yesterday_scan_number?.toFloat()
                ?: 0f, tv_statistics_title_today_percentage)
        tv_statistics_open_number.text = bean.scan?.scan_number.toString().formatOrDefault()
        tv_red_bull_data_today_numbers.text = bean.scan?.hn_today_scan_number.toString().formatOrDefault()
        tv_red_bull_data_today_numbers_all.text = bean.scan?.hn_scan_number.toString().formatOrDefault()
        showChangePercent(bean.scan?.hn_today_scan_number?.toFloat()
                ?: 0f, bean.scan?.hn_yesterday_scan_number?.toFloat()
                ?: 0f, tv_red_bull_data_today_proportional)
        tv_war_data_today_numbers.text = bean.scan?.zm_today_scan_number.toString().formatOrDefault()
        tv_war_data_today_numbers_all.text = bean.scan?.zm_scan_number.toString().formatOrDefault()
        showChangePercent(bean.scan?.zm_today_scan_number?.toFloat()
                ?: 0f, bean.scan?.zm_yesterday_scan_number?.toFloat()
                ?: 0f, tv_war_data_today_proportional)
        tv_add_redeem_number.text = bean.ticket.today_ticket_number.toString().formatOrDefault()
        showChangePercent(bean.ticket.today_ticket_number.toFloat(), bean.ticket.yesterday_ticket_number.toFloat(), tv_add_redeem_number_percentage)
        tv_add_redeem_all_number.text = bean.ticket.ticket_number.toString().formatOrDefault()
        // When `is_show_percent` is 0, the shop change label is hidden and never computed. Any
        // other value shows it.
        if (bean.shop.is_show_percent == 0) {
            tv_associate_shop_proportional.visibility = View.GONE
        } else {
            tv_associate_shop_proportional.visibility = View.VISIBLE
            showChangePercent(bean.shop.today_shop_number.toFloat(), bean.shop.yesterday_shop_number.toFloat(), tv_associate_shop_proportional)
        }
        tv_associate_shop_num.text = bean.shop.shop_number.toString().formatOrDefault()
        tv_traditional_shop_num.text = bean.shop.ct_shop_number.toString().formatOrDefault()
        tv_present_canal_shop_num.text = bean.shop.xq_shop_number.toString().formatOrDefault()
        tv_path_shop_num.text = bean.shop.tl_shop_number.toString().formatOrDefault()
        tv_path_shop_num4.text = bean.shop.tq_shop_number.toString().formatOrDefault()
        tv_red_bull_per_participate_num.text = bean.shop.hn_scan_shop_number.toString().formatOrDefault()
        tv_war_per_participate_num.text = bean.shop.zm_scan_shop_number.toString().formatOrDefault()
        tv_redeems_per_participate_num.text = bean.shop.ticket_shop_number.toString().formatOrDefault()
        tv_un_redeems_per_participate_num.text = bean.shop.no_ticket_shop_number.toString().formatOrDefault()

        // This guard keeps the four ratios from dividing by a zero `shop_number`. The else branch
        // resets each bar and label to 0% instead.
        if (bean.shop.shop_number != 0) {
            val redBullParticipation = bean.shop.hn_scan_shop_number.toFloat() / bean.shop.shop_number.toFloat()
            // `toInt` truncates the percentage for the bar while the label keeps one decimal. For
            // example, 40 of 120 shops gives 0.3333, so the bar is set to 33 and the label reads
            // 33.3%.
            red_bull_progress_bar.progress = (redBullParticipation * 100).toInt()
            tv_red_bull_per_participate.text = "红牛开箱店铺参与率${String.format("%.1f", redBullParticipation * 100)}%"

            val warParticipation = bean.shop.zm_scan_shop_number.toFloat() / bean.shop.shop_number.toFloat()
            war_data_progress_bar.progress = (warParticipation * 100).toInt()
            tv_war_per_participate.text = "战马开箱店铺参与率${String.format("%.1f", warParticipation * 100)}%"

            val redeemParticipation = bean.shop.ticket_shop_number.toFloat() / bean.shop.shop_number.toFloat()
            tv_redeems_per_participate.text = "兑奖店铺参与率${String.format("%.1f", redeemParticipation * 100)}%"
            redeems_progress_bar.progress = (redeemParticipation * 100).toInt()

            val unRedeemParticipation = bean.shop.no_ticket_shop_number.toFloat() / bean.shop.shop_number.toFloat()
            tv_un_redeems_per_participate.text = "未兑奖店铺占比${String.format("%.1f", unRedeemParticipation * 100)}%"
            un_redeems_progress_bar.progress = (unRedeemParticipation * 100).toInt()
        } else {
            red_bull_progress_bar.progress = 0
            tv_red_bull_per_participate.text = "红牛开箱店铺参与率0%"
            war_data_progress_bar.progress = 0
            tv_war_per_participate.text = "战马开箱店铺参与率0%"
            redeems_progress_bar.progress = 0
            tv_redeems_per_participate.text = "兑奖店铺参与率0%"
            un_redeems_progress_bar.progress = 0
            tv_un_redeems_per_participate.text = "未兑奖店铺占比0%"
        }

        // When `total` is null the rank text is cleared, but the previously loaded avatar image
        // stays in place.
        if (bean.my_top.total != null) {
            tv_my_ranking_no_rank.text = bean.my_top.total!!.rank.toString()
            bean.my_top.total!!.picture?.let { pic -> loadUrl(pic, img_avatar_my_ranking) }
        } else {
            tv_my_ranking_no_rank.text = ""
        }
        val myInflater = LayoutInflater.from(this)
        bean.my_top.list?.let { list ->
            pl_my_ranking.removeAllViews()
            for (i in list.indices) {
                val inflated = myInflater.inflate(R.layout.inflate_statistics_avatar, pl_my_ranking, false)

                // The cast requires the root of `inflate_statistics_avatar` to be a
                // `CircleImageView`; any other root would throw `ClassCastException`. The view is
                // inflated without attaching, then added by hand.
                val imageView = inflated as CircleImageView
                Glide.with(this)
                        .load(list[i].picture)
                        .placeholder(com.valtaza.network.R.mipmap.icon_data_no_images_deufalt)
                        .error(com.valtaza.network.R.mipmap.icon_data_no_images_deufalt)
                        .into(imageView)

                pl_my_ranking.addView(imageView)
            }
        }

        // Same rank-and-avatar handling as the personal ranking above, applied to the shop
        // ranking.
        if (bean.shop_top.total != null) {
            tv_avatar_shop_no_rank.text = bean.shop_top.total!!.rank.toString()
            bean.shop_top.total!!.picture?.let { pic -> loadUrl(pic, img_avatar_shop) }
        } else {
            tv_avatar_shop_no_rank.text = ""
        }
        val shopInflater = LayoutInflater.from(this)
        bean.shop_top.list?.let { list ->
            pl_avatar_shop.removeAllViews()
            list.forEach { shop ->
                val inflated = shopInflater.inflate(R.layout.inflate_statistics_avatar, pl_avatar_shop, false)
                val imageView = inflated as CircleImageView
                // Unlike the personal row, no placeholder or error image is set here, so a failed
                // load leaves the view empty.
                Glide.with(this).load(shop.picture).into(imageView)
                pl_avatar_shop.addView(imageView)
            }
        }

        // The chart is rebuilt on every bind, so the settings below are applied again on each
        // reload.
        setupReturnChart(bean.ticket)
    }

    private fun setupReturnChart(ticket: TicketBean) {
        // With percent mode on, slices are sized by their share of the sum. The ×100 scaling in
        // `updatePieData` therefore does not change the slice proportions.
        main_return_chart.setUsePercentValues(true)
        main_return_chart.description.isEnabled = false
        main_return_chart.setExtraOffsets(25f, 0f, 25f, 0f)
        main_return_chart.setDragDecelerationFrictionCoef(0.95f)
        main_return_chart.centerText = buildReturnRateText(ticket)
        main_return_chart.isDrawHoleEnabled = true
        main_return_chart.setHoleColor(Color.WHITE)
        main_return_chart.setTransparentCircleColor(Color.WHITE)
        main_return_chart.setTransparentCircleAlpha(110)
        main_return_chart.holeRadius = 80f
        main_return_chart.setTransparentCircleAlpha(61)
        main_return_chart.transparentCircleRadius = 85f
        main_return_chart.setDrawCenterText(true)
        main_return_chart.isRotationEnabled = false
        main_return_chart.isHighlightPerTapEnabled = true
        main_return_chart.setOnChartValueSelectedListener(this)
        // In this chart library, angles run clockwise from the 3 o'clock position, so 270 starts
        // the first slice at 12 o'clock.
        main_return_chart.rotationAngle = 270f
        main_return_chart.animateY(1400)
        val legend: Legend = main_return_chart.legend
        legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        legend.orientation = Legend.LegendOrientation.VERTICAL
        legend.setDrawInside(false)
        legend.isEnabled = false
        // Setting the data last lets the new data replace the old and redraw under the
        // configuration above.
        updatePieData(ticket)
    }

    /**
     * The centre label shows the `yf_ticket_number` share of both counts. For example, wf 30 and
     * yf 10 give a total of 40 and a rate of 25.0, so the text becomes "25.0%\n返货率".
     */
    private fun buildReturnRateText(ticket: TicketBean): SpannableString {
        val total = ticket.wf_ticket_number.toFloat() + ticket.yf_ticket_number.toFloat()
        val rate = ticket.yf_ticket_number.toFloat() / total * 100
        // Float division by zero does not throw. When the total is 0, the computed rate is
        // discarded and the label reads "0".
        val displayText = if (total == 0f) "0" else "${String.format("%.1f", rate)}%"
        return SpannableString("${displayText}\n返货率").apply {
            // The suffix "\n返货率" is four characters long. So `length - 3` enlarges the value plus
            // the line break, and `length - 5` bolds the value minus its last character. For
            // "25.0%\n返货率" (length 9), the size span covers 0..6 and the bold span covers 0..4,
            // which leaves "%" regular; for "0" the bold span is empty.
            setSpan(RelativeSizeSpan(2.1f), 0, length - 3, 0)
            setSpan(StyleSpan(Typeface.BOLD), 0, length - 5, 0)
            setSpan(ForegroundColorSpan(Color.rgb(0, 0, 0)), 0, length, 0)
        }
    }

    /**
     * Builds exactly two entries, wf first and yf second, with the colours from `pieColors` added
     * in the same order. The count labels next to the chart are set here as well.
     */
    private fun updatePieData(ticket: TicketBean) {
        val pieEntries = mutableListOf<PieEntry>()
        val colors = mutableListOf<Int>()

        val total = ticket.wf_ticket_number.toFloat() + ticket.yf_ticket_number.toFloat()
        // With wf 30 and yf 10, the two entries become 75 and 25.
        val unreturnedRate = ticket.wf_ticket_number.toFloat() / total * 100
        tv_returned_number.text = ticket.wf_ticket_number.toString().formatOrDefault()
        pieEntries.add(PieEntry(unreturnedRate, ""))
        colors.add(pieColors[0])

        val returnedRate = ticket.yf_ticket_number.toFloat() / total * 100
        tv_returned_goods_number.text = ticket.yf_ticket_number.toString().formatOrDefault()
        pieEntries.add(PieEntry(returnedRate, ""))
        colors.add(pieColors[1])

        val pieDataSet = PieDataSet(pieEntries, "all_pie").apply {
            selectionShift = 5f
        }
        colors.add(ColorTemplate.getHoloBlue())
        pieDataSet.colors = colors

        val pieData = PieData(pieDataSet)
        pieData.setDrawValues(false)
        main_return_chart.data = pieData
        // Clears any slice selected during an earlier bind, because the data is replaced on every
        // reload.
        main_return_chart.highlightValues(null)
        main_return_chart.invalidate()
    }

    /**
     * This activity is registered as the selection listener, but a tap only triggers the library's
     * own highlight shift.
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {
        //No implementation required
    }

    override fun onNothingSelected() {
        //No implementation required
    }

    /**
     * 确保趋势数值能带上正确的涨跌幅度。
     */
    private fun showChangePercent(todayScan: Float, yesterday: Float, textView: TextView) {
        // Computed before the zero check. Float division by zero yields Infinity or NaN rather
        // than an exception, and the next line replaces it when `yesterday` is 0.
        val changePercent = (todayScan - yesterday) / yesterday * 100
        // When `yesterday` is 0, any rise is shown as 100. For example, today 5 and yesterday 0
        // show "+100%".
        val changePercentStr = if (yesterday == 0f) "100" else String.format("%.2f", changePercent)
        // Equal values hide the label, so "no change" is never displayed.
        if (todayScan == yesterday) {
            textView.visibility = View.GONE
        } else if (todayScan > yesterday) {
            textView.visibility = View.VISIBLE
            textView.setTextColor(ColorUtils.getColor(R.color.colorHippus))
            val end = resources.getDrawable(R.mipmap.icon_statistics_up_arrow)
            end.setBounds(0, 0, end.minimumWidth, end.minimumHeight)
            textView.setCompoundDrawables(null, null, end, null)
            // Example: today 150 and yesterday 100 give (50 / 100) × 100 = 50, shown as "+50.00%"
            // with the up arrow.
            textView.text = "+${changePercentStr}%"
        } else if (todayScan < yesterday) {
            textView.visibility = View.VISIBLE
            textView.setTextColor(ColorUtils.getColor(R.color.colorPink))
            val end = resources.getDrawable(R.mipmap.icon_statistics_down_arrow)
            end.setBounds(0, 0, end.minimumWidth, end.minimumHeight)
            textView.setCompoundDrawables(null, null, end, null)
            // No sign is added here because a negative value already formats with "-". For
            // example, today 80 and yesterday 100 show "-20.00%".
            textView.text = "${changePercentStr}%"
        }
    }

    override fun onStart() {
        super.onStart()
        // Called on every start, so the watermark is applied again each time the activity becomes
        // visible.
        WaterMarkHelper.instance.addWatermark(this)
    }

    override fun onResume() {
        super.onResume()
        loading?.showWithDelay()
        // Reloads on each resume, so returning from the detail screens refreshes all the cards.
        // Its result arrives through the observer registered in `onCreate`.
        model.loadHome()
    }

    /**
     * Wires the navigation targets. The four percentage cards pass 1 to 4 to `ShopListActivity`,
     * and the two ranking areas pass either nothing or 1 to `ShopListTopDataActivity`.
     */
    fun initView() {
        img_back_click.onRxClick { finish() }
        lin_statistics_description.onRxClick { StatisticsDescriptionDialog().showSafely(supportFragmentManager, "description") }
        cons_check_details.onRxClick { ShopListActivity.start(this) }
        cons_red_bull_percentage.onRxClick { ShopListActivity.start(this, 1) }
        cons_war_percentage.onRxClick { ShopListActivity.start(this, 2) }
        cons_redeem_percentage.onRxClick { ShopListActivity.start(this, 3) }
        cons_un_redeems_percentage.onRxClick { ShopListActivity.start(this, 4) }
        tv_statistics_title.onRxClick { ShopDataArrangeActivity.start(this) }
        tv_data_trend.onRxClick {
            // The trend and chart screens open only after a successful load has set `homeData`.
            // Otherwise a "no data" toast is shown.
            if (homeData != null) {
                DataTrendActivity.start(this)
            } else {
                ToastUtils.showLong("暂无数据可查看")
            }
        }
        tv_chart_statistics.onRxClick {
            if (homeData != null) {
                homeData?.let { ChartStatisticsActivity.start(this, it) }
            } else {
                ToastUtils.showLong("暂无数据可查看")
            }
        }
        cons_my_leader_board.onRxClick { ShopListTopDataActivity.start(this) }
        cons_statistics_shop.onRxClick { ShopListTopDataActivity.start(this, 1) }
        // Opens the same target as the shop ranking card, with argument 1.
        cons_return_chart_click.setOnClickListener { ShopListTopDataActivity.start(this, 1) }
        // This check only shows a toast at creation. `loadHome` still runs in `onResume` whatever
        // the network state.
        if (!NetworkUtils2.isNetworkAvailable()) {
            ToastUtils.showLong("网络请求失败，请检查您的网络")
        }
    }

    companion object
}
