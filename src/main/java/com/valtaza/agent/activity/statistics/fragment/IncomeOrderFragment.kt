/*
 * Shows order statistics: cumulative totals, a briefing, a completed-order trend line chart,
 * average-price figures, a delivery staff ranking list, a shop ranking horizontal bar chart and a
 * commodity-share pie chart. Each date-ranged section keeps its own TimeDialogBean in PrefsCache,
 * and initTimeLabels saves weekly defaults before any request reads them. A load starts with
 * fetchJxsOrderTotal. While needRefresh is set, each LiveData observer requests the next section
 * before drawing its own, so answers arrive as a chain that ends at the commodity answer; that
 * answer clears needRefresh and stops the pull-to-refresh spinner. Picking a range in
 * TimeSelectDialog saves it and refetches only that section. Trend tabs redraw from the cached
 * trendList, while the rank tabs request again.
 */
package com.valtaza.agent.activity.statistics.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ColorTemplate
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.statistics.DealerStatisticsActivity
import com.valtaza.agent.activity.statistics.dialog.TimeSelectDialog
import com.valtaza.agent.adapter.StaffStatisticsAdapter
import com.valtaza.agent.api.data.JxsOrderTotalReset
import com.valtaza.agent.api.datamodule.OrderAvgBean
import com.valtaza.agent.api.datamodule.OrderBriefingBean
import com.valtaza.agent.api.datamodule.OrderDataEntityList
import com.valtaza.agent.api.datamodule.OrderManRankBean
import com.valtaza.agent.api.datamodule.OrderShopRankBean
import com.valtaza.agent.api.datamodule.OrderSpuBean
import com.valtaza.agent.api.datamodule.OrderTotalBean
import com.valtaza.agent.api.datamodule.OrderTrendBean
import com.valtaza.agent.api.datamodule.OrderTrendListBean
import com.valtaza.agent.api.datamodule.TimeDialogBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.DataNewViewModule
import com.valtaza.base.BaseFragment
import com.valtaza.base.popWindow.CommonPopWindow
import com.valtaza.network.ResponWrap
import app.util.ChartMarkerView2
import app.util.LiveDataBusHelper
import app.util.formatCount
import app.util.formatMoney
import ext.getWeekOfDate
import java.util.Date
import app.clipboard.onClickThrottled

/**
 * Implements OnChartValueSelectedListener and registers itself on the pie, trend and shop charts,
 * so one onValueSelected handles taps from all three. Views are looked up by id from requireView()
 * at each use, so every method here needs the fragment's view to exist.
 */
class IncomeOrderFragment : BaseFragment(), OnChartValueSelectedListener {
    /**
     * Scoped to this fragment in onViewCreated and read by every observer and click handler;
     * because it is lateinit, any use before onViewCreated throws.
     */
    lateinit var dataModel: DataNewViewModule
    /**
     * Holds the trend-kind popup returned by showAsDropDown; it is replaced on every tap of the
     * trend layout.
     */
    var popWindow: CommonPopWindow? = null
    /**
     * Chooses the amount series the trend chart plots while completedType is 1: 0 reads srta, 1
     * reads sroa and 2 reads srca in refreshTrendChart. The popup highlights the row that matches
     * it, and selectTrendTab(1) sets it back to 0, so every return to the amount tab starts from
     * the first series.
     */
    private var trendIndex: Int = 0//0.订单总额，1.订单金额，2.订单现金券

    //1.订单趋势，2.客单趋势，3.配送员单趋势
    //4,订单数量统计,5,订单商品数量统计
    var newsletterTimeType: Int = 0
    /**
     * Created in initStaffList, which runs inside initListeners, so each pull-to-refresh installs
     * a fresh adapter on the staff RecyclerView before the chain refills it.
     */
    lateinit var staffAdapter: StaffStatisticsAdapter

    /**
     * Rows of the last successful trend answer, including any blank padding rows. The x-axis
     * formatter looks up rows by the float x value, so entry i in refreshTrendChart must come from
     * row i; both are built from this same list.
     */
    private var trendList: MutableList<OrderTrendListBean>? = null
    /**
     * Shop ranking rows. They are reversed on arrival and then sorted in place by selectOrderTab.
     * Index i is both the bar's x value and the row whose customerName labels that bar.
     */
    private var orderList: MutableList<OrderDataEntityList>? = null
    /**
     * Last commodity answer. refreshPieChart builds slices from its list, and the pie label
     * formatter reads the same list back by the index stored in each PieEntry's data.
     */
    private var spuBean: OrderSpuBean? = null

    /**
     * Survives reloads because the trend observer passes it to selectTrendTab, so a fresh answer
     * is drawn on the tab chosen last.
     */
    private var completedType: Int = 0//0.完成对应单数，1.完成订单金额
    /**
     * Set by the two rank tabs before their request. The shop rank observer hands it to
     * selectOrderTab, so the sort field and bar values follow the last tab tapped, even when the
     * request came from elsewhere.
     */
    var rankType: Int = 0//0.按订单金额，1.按订单箱数

    /**
     * These five target codes route a dialog result in showTimeSelectDialog to its section. They
     * must differ from each other and from newsletterTimeType, whose value 0 falls through to the
     * newsletter branch.
     */
    private val orderTrendTimeTarget = 1
    private val unitPriceTimeTarget = 2

    private val deliveryTimeTarget = 3
    private val orderTotalTimeTarget = 4
    private val commodityTimeTarget = 5

    private val chartColors = intArrayOf(
        Color.rgb(247, 48, 77),
        Color.rgb(23, 119, 254),
        Color.rgb(98, 90, 205),
        Color.rgb(245, 91, 33),
        Color.rgb(46, 172, 109)
    )
    /**
     * True while a chained reload is running. Each observer asks for the next section only while
     * it is set. The commodity observer clears it, so answers to later single-section requests
     * redraw one section without restarting the chain. The refresh listener sets it again before
     * reloading.
     */
    private var needRefresh = true
    /**
     * Both rank requests pass these values. Inside this class they stay 1 and 5, so each ranking
     * asks for one page of five rows.
     */
    var pageIndex = 1
    var pageSize = 5
    var rankField = "roa"

    override fun getLayoutId(): Int = R.layout.fragment_income_order

    override fun onFirstVisible() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory builds DataNewViewModule through its no-argument constructor. Passing
        // this as owner scopes the model to the fragment rather than to the host activity.
        dataModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[DataNewViewModule::class.java]
        // initListeners issues the first request before observeData registers any observer.
        // LiveData hands its latest value to an observer once the view lifecycle is started, so an
        // early answer still reaches these observers.
        initListeners()
        observeData()
    }

    /**
     * All but the commodity observer follow one shape. While needRefresh is set, each first
     * requests the next section with that section's saved range. Then, on a null wrapper, it stops
     * the refresh spinner and returns; otherwise it draws the data for code "1" and toasts msg for
     * code "0", and ignores any other code. The next request goes out before the null check, so a
     * null answer stops the spinner but not the chain.
     */
    private fun observeData() {
        dataModel.jxsOrderTotalLiveData.observe(viewLifecycleOwner, object : Observer<ResponWrap<JxsOrderTotalReset>?> {
            override fun onChanged(it: ResponWrap<JxsOrderTotalReset>?) {
                // This first link, fed by fetchJxsOrderTotal, moves straight on to the trend
                // request with the saved trend range. From here the chain runs trend, average,
                // staff rank, shop rank and commodity; it does not pass through the totals or
                // briefing observers.
                if (needRefresh) {
                    val mBn = PrefsCache.getOrderTrend()
                    if (mBn != null) {
                        dataModel.fetchOrderTrend(mBn.stat_period, mBn.start_date, mBn.end_date)
                    }
                }
                if (it == null) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.dealer_order_swipeLayout).finishRefresh()
                    return
                }
                when (it.code) {
                    "1" -> {
                        // A code "1" answer without data leaves the cumulative figures as they
                        // were.
                        if (it.data != null) {
                            updateSevenDayStats(it.data!!)
                        }
                    }

                    "0" -> {
                        ToastUtils.showLong(it.msg)
                    }
                }
            }
        })

        dataModel.orderTotalLiveData.observe(viewLifecycleOwner, object : Observer<ResponWrap<OrderTotalBean>?> {
            override fun onChanged(it: ResponWrap<OrderTotalBean>?) {
                // While needRefresh is set, this requests the briefing with the saved newsletter
                // range. Its argument order is start, end, period, unlike the trend request's
                // period, start, end.
                if (needRefresh) {
                    val mBn = PrefsCache.getOrderNewLetter()
                    if (mBn != null) {
                        dataModel.fetchOrderBriefing(mBn.start_date, mBn.end_date, mBn.stat_period)
                    }
                }
                if (it == null) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.dealer_order_swipeLayout).finishRefresh()
                    return
                }
                when (it.code) {
                    "1" -> {
                        it.data?.let {
                            updateOrderTotal(it)
                        }
                    }

                    "0" -> {
                        ToastUtils.showLong(it.msg)
                    }
                }
            }
        })
        // This observer is tied to the fragment view's lifecycle.
        dataModel.orderBriefingLiveData.observe(viewLifecycleOwner,
            object : Observer<ResponWrap<OrderBriefingBean>?> {
                // Like the cumulative observer, this one continues to the trend request during a
                // reload. In this class the briefing itself is requested only here by the
                // orderTotal observer and by the newsletter range dialog.
                override fun onChanged(it: ResponWrap<OrderBriefingBean>?) {
                    if (needRefresh) {
                        val mBn = PrefsCache.getOrderTrend()
                        if (mBn != null) {
                            dataModel.fetchOrderTrend(mBn.stat_period, mBn.start_date, mBn.end_date)
                        }
                    }
                    if (it == null) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.dealer_order_swipeLayout).finishRefresh()
                        return
                    }
                    when (it.code) {
                        "1" -> {
                            it.data?.let {
                                updateBriefing(it)
                            }
                        }

                        "0" -> {
                            ToastUtils.showLong(it.msg)
                        }
                    }
                }
            })
        dataModel.orderTrendLiveData.observe(viewLifecycleOwner, object : Observer<ResponWrap<OrderTrendBean>?> {
            override fun onChanged(it: ResponWrap<OrderTrendBean>?) {
                // Next link: the average-price request, using the saved unit-price range.
                if (needRefresh) {
                    val mBn = PrefsCache.getUnitPriceStatistics()
                    if (mBn != null) {
                        dataModel.fetchOrderAvg(mBn.start_date, mBn.end_date, mBn.stat_period)
                    }
                }
                if (it == null) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.dealer_order_swipeLayout).finishRefresh()
                    return
                }
                when (it.code) {
                    "1" -> {
                        //首尾各补一条空数据
                        val mBean = PrefsCache.getOrderTrend()
                        // Padding applies only when the saved trend selectTimeType is 0 or 1. The
                        // blank rows carry empty date fields and zero amounts, so they plot at y =
                        // 0, and under stat_period "d" the x formatter gives them an empty label.
                        // A seven-row answer becomes nine rows, with real data at x 1 through 7.
                        // The rows are inserted into the answer's own list before it is copied.
                        if (mBean?.selectTimeType == 0 || mBean?.selectTimeType == 1) {
                            it.data?.list?.let {
                                val mList = it
                                mList.add(0, OrderTrendListBean("", "", "", "", "", 0, 0f, 0f, 0, 0f, 0f))
                                mList.add(mList.size, OrderTrendListBean("", "", "", "", "", 0, 0f, 0f, 0, 0f, 0f))
                            }
                        }
                        // filterNotNull builds a new list, so trendList no longer shares the
                        // response's list. The redraw then uses whichever trend tab is current.
                        trendList = it.data?.list?.filterNotNull()?.toMutableList()
                        selectTrendTab(completedType)
                    }

                    "0" -> {
                        ToastUtils.showLong(it.msg)
                    }
                }
            }
        })

        dataModel.orderAvgLiveData.observe(viewLifecycleOwner, object : Observer<ResponWrap<OrderAvgBean>?> {
            override fun onChanged(it: ResponWrap<OrderAvgBean>?) {
                if (needRefresh) {
                    val mBean = PrefsCache.getDeliveryStaffStatistics()
                    if (mBean != null) {
                        // Next link: the delivery staff ranking for the saved delivery range, with
                        // the fixed "don" and "1" arguments and the first page of pageSize rows.
                        dataModel.fetchOrderManRank(
                            mBean.stat_period,
                            mBean.start_date,
                            mBean.end_date,
                            "don",
                            "1",
                            pageIndex,
                            pageSize
                        )
                    }
                }
                if (it == null) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.dealer_order_swipeLayout).finishRefresh()
                    return
                }
                when (it.code) {
                    "1" -> {
                        if (it.data != null) {
                            updateAvgPrice(it.data!!)
                        }
                    }

                    "0" -> {
                        ToastUtils.showLong(it.msg)
                    }
                }
            }
        })

        dataModel.orderManRankLiveData.observe(viewLifecycleOwner, object : Observer<ResponWrap<OrderManRankBean>?> {
            override fun onChanged(it: ResponWrap<OrderManRankBean>?) {
                if (needRefresh) {
                    val mBean = PrefsCache.getShopOrderStatistics()
                    if (mBean != null) {
                        // Next link: the shop ranking for the saved shop range. A reload asks for
                        // "orderAmount" in "desc" order whatever rankType is, while selectOrderTab
                        // below still sorts and draws by rankType.
                        dataModel.fetchOrderShopRankByType(
                            null, mBean.start_date,
                            mBean.end_date, "orderAmount", "desc", pageIndex, pageSize, mBean.stat_period
                        )
                    }
                }
                if (it == null) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.dealer_order_swipeLayout).finishRefresh()
                    return
                }
                when (it.code) {
                    "1" -> {
                        // A missing list keeps the adapter's previous rows; a present list
                        // replaces them.
                        if (it.data != null && it.data!!.list != null) {
                            staffAdapter.setList(it.data!!.list!!)
                        }
                    }

                    "0" -> {
                        ToastUtils.showLong(it.msg)
                    }
                }
            }
        })
        dataModel.orderShopRankAltLiveData.observe(viewLifecycleOwner, object : Observer<ResponWrap<OrderShopRankBean>?> {
            override fun onChanged(it: ResponWrap<OrderShopRankBean>?) {
                if (needRefresh) {
                    // Next and last link: the commodity request for the saved commodity range.
                    val mBn = PrefsCache.getOrderShopNumStatistics()
                    if (mBn != null) {
                        dataModel.fetchOrderSpu(mBn.start_date, mBn.end_date, mBn.stat_period)
                    }
                }
                if (it == null) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.dealer_order_swipeLayout).finishRefresh()
                    return
                }
                when (it.code) {
                    "1" -> {
                        // MutableList.sortWith is stable, so in a list of two or more this reverse
                        // decides the order of rows whose sort values tie. A one-row list is drawn
                        // in the order it arrived. A missing list leaves orderList null, and the
                        // chart is then redrawn with no bars.
                        orderList = it.data?.list?.toMutableList()
                        orderList?.reverse()
                        selectOrderTab(rankType)
                    }

                    "0" -> {
                        ToastUtils.showLong(it.msg)
                    }
                }
            }
        })
        // The chain's last link. The spinner is stopped and needRefresh cleared before the null
        // check, so the reload ends even when this answer is null.
        dataModel.orderSpuLiveData.observe(viewLifecycleOwner, object : Observer<ResponWrap<OrderSpuBean>?> {
            override fun onChanged(it: ResponWrap<OrderSpuBean>?) {
                requireView().findViewById<SmartRefreshLayout>(R.id.dealer_order_swipeLayout).finishRefresh()
                needRefresh = false
                if (it == null) {
                    return
                }
                when (it.code) {
                    "1" -> {
                        spuBean = it.data
                        // With a missing or empty list, the chart is made INVISIBLE rather than
                        // GONE, so it keeps its space while the no-data text shows. Otherwise the
                        // chart is configured and filled again.
                        if (spuBean?.list?.size ?: 0 > 0) {
                            requireView().findViewById<AppCompatTextView>(R.id.tv_no_data_text).visibility =
                                View.GONE
                            requireView().findViewById<PieChart>(R.id.chart_commodity_sales).visibility = View.VISIBLE
                            initPieChart()
                        } else {
                            requireView().findViewById<AppCompatTextView>(R.id.tv_no_data_text).visibility =
                                View.VISIBLE
                            requireView().findViewById<PieChart>(R.id.chart_commodity_sales).visibility =
                                View.INVISIBLE
                        }
                    }

                    "0" -> {
                        ToastUtils.showLong(it.msg)
                    }
                }
            }
        })
    }

    /**
     * For each of the six sections, a saved range is shown as is. Without one, the weekly label is
     * shown and a default TimeDialogBean for the current week is saved with selectTimeType 4. The
     * saved dateStr is read back from the TextView after setText, so the label and the stored text
     * match. Running this before any request lets the observers' PrefsCache lookups find a range
     * on a first launch.
     */
    fun initTimeLabels() {
        // The current Monday-to-Sunday week: its first day, its last day and its "MM.dd-MM.dd" label.
        val startBean = getWeekOfDate(Date())
        // endBean is the same object as startBean, so the start and end dates both come from one
        // getWeekOfDate result.
        val endBean = startBean
        val newsBn = PrefsCache.getOrderNewLetter()
        if (newsBn == null) {
            //未保存时间段时使用默认时间段
            requireView().findViewById<AppCompatTextView>(R.id.tv_newsletter_time)
                .setText(StringUtils.getString(R.string.weekly_data, startBean.dateStr))
            PrefsCache.setOrderNewLetter(
                TimeDialogBean(
                    startBean.startDate,
                    endBean.endDate,
                    requireView().findViewById<AppCompatTextView>(R.id.tv_newsletter_time).text.toString(),
                    4
                )
            )

        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_newsletter_time).setText(newsBn.dateStr)
        }

        val mBn = PrefsCache.getOrderTrend()
        if (mBn == null) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_order_trend_time)
                .setText(StringUtils.getString(R.string.weekly_data, startBean.dateStr))
            // Only the trend default also stores the "w" stat_period, which the trend x-axis
            // formatter reads to choose week labels.
            PrefsCache.setOrderTrend(
                TimeDialogBean(
                    startBean.startDate,
                    endBean.endDate,
                    requireView().findViewById<AppCompatTextView>(R.id.tv_order_trend_time).text.toString(),
                    4,
                    "w"
                )
            )
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_order_trend_time).setText(mBn.dateStr)
        }
        val unitBn = PrefsCache.getUnitPriceStatistics()
        if (unitBn == null) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_unit_price_statistics_time)
                .setText(StringUtils.getString(R.string.weekly_data, startBean.dateStr))
            PrefsCache.setUnitPriceStatistics(
                TimeDialogBean(
                    startBean.startDate,
                    endBean.endDate,
                    requireView().findViewById<AppCompatTextView>(R.id.tv_unit_price_statistics_time).text.toString(),
                    4
                )
            )
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_unit_price_statistics_time).setText(unitBn.dateStr)
        }

        val deliveryBn = PrefsCache.getDeliveryStaffStatistics()
        if (deliveryBn == null) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_delivery_staff_statistics_time)
                .setText(StringUtils.getString(R.string.weekly_data, startBean.dateStr))
            PrefsCache.setDeliveryStaffStatistics(
                TimeDialogBean(
                    startBean.startDate,
                    endBean.endDate,
                    requireView().findViewById<AppCompatTextView>(R.id.tv_delivery_staff_statistics_time).text.toString(),
                    4
                )
            )
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_delivery_staff_statistics_time)
                .setText(deliveryBn.dateStr)
        }

        val shopBn = PrefsCache.getShopOrderStatistics()
        if (shopBn == null) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_order_total_time)
                .setText(StringUtils.getString(R.string.weekly_data, startBean.dateStr))
            PrefsCache.setShopOrderStatistics(
                TimeDialogBean(
                    startBean.startDate,
                    endBean.endDate,
                    requireView().findViewById<AppCompatTextView>(R.id.tv_order_total_time).text.toString(),
                    4
                )
            )
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_order_total_time).setText(shopBn.dateStr)
        }

        val commodityBn = PrefsCache.getOrderShopNumStatistics()
        if (commodityBn == null) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_commodity_sales_time)
                .setText(StringUtils.getString(R.string.weekly_data, startBean.dateStr))
            PrefsCache.setOrderShopNumStatistics(
                TimeDialogBean(
                    startBean.startDate,
                    endBean.endDate,
                    requireView().findViewById<AppCompatTextView>(R.id.tv_commodity_sales_time).text.toString(),
                    4
                )
            )
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_commodity_sales_time).setText(commodityBn.dateStr)
        }
    }

    /**
     * Runs on view creation and again on every pull-to-refresh. The order matters: ranges are
     * saved first, then handlers are set and the staff adapter is installed. Only last does
     * fetchJxsOrderTotal start the chain, whose observers read those saved ranges.
     */
    private fun initListeners() {
        initTimeLabels()
        //新报时间
        requireView().findViewById<AppCompatTextView>(R.id.tv_newsletter_time).onRxClick { v ->
            val mBn = PrefsCache.getOrderNewLetter()
            // The newsletter label opens the dialog with newsletterTimeType as the target and the
            // saved selectTimeType preselected. With no saved range, nothing opens.
            if (mBn != null) {
                showTimeSelectDialog(
                    newsletterTimeType,
                    mBn.selectTimeType
                )
            }
        }
        // Each range label follows this form: record the click, then open the dialog for its
        // section's target with the saved selection.
        requireView().findViewById<AppCompatTextView>(R.id.tv_order_trend_time).onClickThrottled {
            postBuriedClickEvent("time_check")
            //选择时间
            val bean = PrefsCache.getOrderTrend()
            if (bean != null) {
                showTimeSelectDialog(
                    orderTrendTimeTarget,
                    bean.selectTimeType
                )
            }
        }
        //完成订单统计
        requireView().findViewById<AppCompatTextView>(R.id.tv_completed_num).onRxClick {
            // Switching the trend tab redraws from the cached trendList; no request is made.
            completedType = 0
            selectTrendTab(completedType)
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_completed_price).onRxClick {
            completedType = 1
            selectTrendTab(completedType)
        }
        //弹出选择框
        requireView().findViewById<ConstraintLayout>(R.id.cons_dealer_trend_layout).onRxClick { v ->
            val mBuilder = CommonPopWindow.PopupWindowBuilder(requireContext())
            val mView = ViewUtils.layoutId2View(R.layout.pop_dealer_trend_layout)
            // The popup view is inflated anew on each tap. The row matching trendIndex gets the
            // gray background, while the other two are transparent.
            when (trendIndex) {
                0 -> {
                    mView.findViewById<ConstraintLayout>(R.id.cons_layout_trend_all)
                        .setBackgroundColor(ColorUtils.getColor(R.color.gray_f7f7f7))
                    mView.findViewById<ConstraintLayout>(R.id.cons_layout_trend_amount)
                        .setBackgroundColor(ColorUtils.getColor(com.huawei.hms.scankit.R.color.transparent))
                    mView.findViewById<ConstraintLayout>(R.id.cons_layout_trend_cash_coupons)
                        .setBackgroundColor(ColorUtils.getColor(com.huawei.hms.scankit.R.color.transparent))
                }

                1 -> {
                    mView.findViewById<ConstraintLayout>(R.id.cons_layout_trend_all)
                        .setBackgroundColor(ColorUtils.getColor(com.huawei.hms.scankit.R.color.transparent))
                    mView.findViewById<ConstraintLayout>(R.id.cons_layout_trend_amount)
                        .setBackgroundColor(ColorUtils.getColor(R.color.gray_f7f7f7))
                    mView.findViewById<ConstraintLayout>(R.id.cons_layout_trend_cash_coupons)
                        .setBackgroundColor(ColorUtils.getColor(com.huawei.hms.scankit.R.color.transparent))
                }

                2 -> {
                    mView.findViewById<ConstraintLayout>(R.id.cons_layout_trend_all)
                        .setBackgroundColor(ColorUtils.getColor(com.huawei.hms.scankit.R.color.transparent))
                    mView.findViewById<ConstraintLayout>(R.id.cons_layout_trend_amount)
                        .setBackgroundColor(ColorUtils.getColor(com.huawei.hms.scankit.R.color.transparent))
                    mView.findViewById<ConstraintLayout>(R.id.cons_layout_trend_cash_coupons)
                        .setBackgroundColor(ColorUtils.getColor(R.color.gray_f7f7f7))
                }
            }
            // Picking a row changes only trendIndex and redraws the current tab from cached data,
            // without a request.
            mView.findViewById<ConstraintLayout>(R.id.cons_layout_trend_all).onRxClick {
                trendIndex = 0
                initTrendChart(completedType)
            }
            mView.findViewById<ConstraintLayout>(R.id.cons_layout_trend_amount).onRxClick {
                trendIndex = 1
                initTrendChart(completedType)
            }
            mView.findViewById<ConstraintLayout>(R.id.cons_layout_trend_cash_coupons).onRxClick {
                trendIndex = 2
                initTrendChart(completedType)
            }
            // showAsDropDown anchors the popup under the tapped layout v, and its result is kept
            // in popWindow.
            popWindow = mBuilder.setContentView(mView).create().showAsDropDown(v)
        }
        //客单统计
        requireView().findViewById<AppCompatTextView>(R.id.tv_unit_price_statistics_time).onClickThrottled {
            postBuriedClickEvent("time_check")
            //选择时间
            val bean = PrefsCache.getUnitPriceStatistics()
            if (bean != null) {
                showTimeSelectDialog(
                    unitPriceTimeTarget,
                    bean.selectTimeType
                )
            }
        }
        //配送员统计
        requireView().findViewById<AppCompatTextView>(R.id.tv_delivery_staff_statistics_time).onClickThrottled {
            postBuriedClickEvent("time_check")
            //选择时间
            val bean = PrefsCache.getDeliveryStaffStatistics()
            if (bean != null) {
                showTimeSelectDialog(
                    deliveryTimeTarget,
                    bean.selectTimeType
                )
            }
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_chargebacks_details).onClickThrottled {
            //退单详情
            postBuriedClickEvent("view_details")
            // Finishes the host activity, then posts "015" as a String on LiveDataBusHelper's
            // "polytechnic_navigation_tab" key for whatever observes that key.
            requireActivity().finish()
            LiveDataBusHelper.setKeyValue(
                "polytechnic_navigation_tab",
                String::class.java,
                "015"
            )
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_the_details).onClickThrottled {
            //查看详情
            postBuriedClickEvent("view_details")
            // Opens DealerStatisticsActivity with statistics_type 0 from the delivery staff
            // section. time_type_select is added only when a range is saved, and time_type_str
            // carries the section's current label text.
            val intent = Intent(context, DealerStatisticsActivity::class.java)
            val params = Bundle()
            params.putInt("statistics_type", 0)
            val bean = PrefsCache.getDeliveryStaffStatistics()
            if (bean != null) {
                params.putInt("time_type_select", bean.selectTimeType)
            }
            params.putString("time_type_str", requireView().findViewById<AppCompatTextView>(R.id.tv_delivery_staff_statistics_time).text.toString())
            intent.putExtras(params)
            startActivity(intent)
        }
        //订单统计
        requireView().findViewById<AppCompatTextView>(R.id.tv_order_total_time).onClickThrottled {
            postBuriedClickEvent("time_check")
            //选择时间
            val bean = PrefsCache.getShopOrderStatistics()
            if (bean != null) {
                showTimeSelectDialog(
                    orderTotalTimeTarget,
                    bean.selectTimeType
                )
            }
        }
        //列表-订单统计-查看详情
        requireView().findViewById<AppCompatTextView>(R.id.tv_shop_order_the_details).onClickThrottled {
            postBuriedClickEvent("view_details")
            val intent = Intent(context, DealerStatisticsActivity::class.java)
            val params = Bundle()
            // Same extras as the staff details button, but with statistics_type 1 and the shop
            // section's saved selection and label.
            params.putInt("statistics_type", 1)
            val bean = PrefsCache.getShopOrderStatistics()
            if (bean != null) {
                params.putInt("time_type_select", bean.selectTimeType)
            }
            params.putString("time_type_str", requireView().findViewById<AppCompatTextView>(R.id.tv_order_total_time).text.toString())
            intent.putExtras(params)
            startActivity(intent)
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_order_all_price).onRxClick {
            // rankType is set before the request so that the shop rank observer sorts and draws by
            // amount when the answer arrives. The tab colors also change only then, inside
            // selectOrderTab.
            rankType = 0
            rankField = "roa"
            val spuBean = PrefsCache.getShopOrderStatistics()
            if (spuBean != null) {
                dataModel.fetchOrderShopRankByType(
                    null, spuBean.start_date,
                    spuBean.end_date, "orderAmount", "desc", pageIndex, pageSize, spuBean.stat_period
                )
            }
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_order_quantity).onRxClick {
            // Same as the amount tab, but the request is sorted by "orderBoxNum" and box counts
            // are drawn.
            rankType = 1
            rankField = "rbq"
            val spuBean = PrefsCache.getShopOrderStatistics()
            if (spuBean != null) {
                dataModel.fetchOrderShopRankByType(
                    null, spuBean.start_date,
                    spuBean.end_date, "orderBoxNum", "desc", pageIndex, pageSize, spuBean.stat_period
                )
            }
        }
        // A pull re-arms needRefresh and reruns initListeners. That re-applies the saved labels,
        // sets the handlers again (this one included), installs a new staff adapter and restarts
        // the chain. Observers are not added again because observeData is not called.
        requireView().findViewById<SmartRefreshLayout>(R.id.dealer_order_swipeLayout).setOnRefreshListener {
            needRefresh = true
            initListeners()
        }

        initStaffList()
        //所有商品数量统计
        requireView().findViewById<AppCompatTextView>(R.id.tv_commodity_sales_time).onClickThrottled {
            postBuriedClickEvent("time_check")
            //选择时间
            val timeBean = PrefsCache.getOrderShopNumStatistics()
            if (timeBean != null) {
                showTimeSelectDialog(
                    commodityTimeTarget,
                    timeBean.selectTimeType
                )
            }
        }
        // The single entry into the chained reload; everything after it arrives through the
        // observers.
        dataModel.fetchJxsOrderTotal()
    }

    /**
     * Each field is turned into a string before formatting: amounts go through formatMoney and
     * counts through formatCount.
     */
    private fun updateBriefing(it: OrderBriefingBean) {
        requireView().findViewById<AppCompatTextView>(R.id.tv_settled_order_amount_price)
            .text = it.broa.toString().formatMoney()
        requireView().findViewById<AppCompatTextView>(R.id.tv_cancel_order_amount_price)
            .text = it.bcoa.toString().formatMoney()
        requireView().findViewById<AppCompatTextView>(R.id.tv_quantity_of_order_number)
            .text = it.broq.toString().formatCount()
        requireView().findViewById<AppCompatTextView>(R.id.tv_order_shop_number)
            .text = it.bros.toString().formatCount()
    }

    /**
     * A null bean leaves the previous figures on screen.
     */
    private fun updateAvgPrice(orderAvgBean: OrderAvgBean?) {
        if (orderAvgBean != null) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_unit_price_titles_price)
                .text = orderAvgBean.arpa.toString().formatMoney()
            requireView().findViewById<AppCompatTextView>(R.id.tv_average_order_amount_price)
                .text = orderAvgBean.aoa.toString().formatMoney()
            requireView().findViewById<AppCompatTextView>(R.id.tv_customer_orders_price)
                .text = orderAvgBean.upt.toString().formatCount()
        }
    }

    private fun updateOrderTotal(orderTotalBean: OrderTotalBean) {
        requireView().findViewById<AppCompatTextView>(R.id.tv_amount_settled_number)
            .text = orderTotalBean.broa.toString().formatMoney()
        requireView().findViewById<AppCompatTextView>(R.id.tv_amount_transit_number)
            .text = orderTotalBean.onpa.toString().formatMoney()
        requireView().findViewById<AppCompatTextView>(R.id.tv_chargeback_amount_number)
            .text = orderTotalBean.bcoa.toString().formatMoney()
        requireView().findViewById<AppCompatTextView>(R.id.tv_pending_settlement_number)
            .text = orderTotalBean.waitSettlementAmount.toString().formatMoney()
        requireView().findViewById<AppCompatTextView>(R.id.tv_pending_payment_number)
            .text = orderTotalBean.waitCollectionAmount.toString().formatMoney()
    }

    /**
     * Runs on each non-empty commodity answer and reapplies the whole setup before refreshPieChart
     * fills the data. Percent values are on, entry labels are off and the legend is disabled, so
     * slice text comes only from the value formatter set in refreshPieChart.
     */
    private fun initPieChart() {
        requireView().findViewById<PieChart>(R.id.chart_commodity_sales).setOnChartValueSelectedListener(this)
        val chart = requireView().findViewById<PieChart>(R.id.chart_commodity_sales)
        chart.setUsePercentValues(true)
        chart.description.isEnabled = false
        chart.setExtraOffsets(0f, 10f, 0f, 10f)
        chart.dragDecelerationFrictionCoef = 0.95f
        chart.isDrawHoleEnabled = true
        chart.setDrawEntryLabels(false)
        chart.setHoleColor(Color.WHITE)
        chart.setTransparentCircleColor(Color.WHITE)
        // The hole and the transparent circle both reach 80 percent of the radius, so the slices
        // show as a ring covering the outer 20 percent.
        chart.holeRadius = 80f
        chart.setTransparentCircleAlpha(61)
        chart.transparentCircleRadius = 80f
        chart.setDrawCenterText(false)
        chart.isRotationEnabled = false
        chart.isHighlightPerTapEnabled = true
        chart.rotationAngle = 270f
        chart.animateY(1000)
        val l: Legend = chart.legend
        l.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        l.orientation = Legend.LegendOrientation.VERTICAL
        l.setDrawInside(false)
        l.isEnabled = false
        refreshPieChart()
    }

    /**
     * Reapplies the full line chart setup on every redraw, then hands off to refreshTrendChart for
     * the data of the given tab.
     */
    private fun initTrendChart(openType: Int) {
        val chart = requireView().findViewById<LineChart>(R.id.chart_order_completed)
        chart.setOnChartValueSelectedListener(this)
        chart.axisRight.isEnabled = false
        chart.description.isEnabled = false
        chart.setTouchEnabled(true)
        val mv: MarkerView = ChartMarkerView2(chart.context, R.layout.reset_marker_view_item)
        mv.setChartView(chart)
        chart.marker = mv
        chart.dragDecelerationFrictionCoef = 0.9f
        chart.isDragEnabled = true
        chart.setScaleEnabled(true)
        chart.setDrawGridBackground(false)
        chart.isHighlightPerDragEnabled = true
        chart.setPinchZoom(true)
        chart.animateX(500)
        chart.legend.let { l ->
            l.form = Legend.LegendForm.NONE
            l.textSize = 11f
            l.textColor = Color.BLACK
            l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
            l.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
            l.orientation = Legend.LegendOrientation.HORIZONTAL
            l.setDrawInside(false)
        }
        // fitScreen resets the zoom before the conditional zoom, because zoom(2f, ...) multiplies
        // the current scale. Without the reset, three redraws would leave the chart at 8x instead
        // of 2x. For selectTimeType 6 through 9, the x axis is doubled from the origin and at most
        // 6 x units are visible at once.
        chart.fitScreen()
        val btnTime = PrefsCache.getOrderTrend()?.selectTimeType
        if (btnTime == 6 || btnTime == 7) {
            chart.zoom(2f, 1f, 0f, 0f)
            chart.setVisibleXRangeMaximum(6f)
        } else if (btnTime == 8 || btnTime == 9) {
            chart.zoom(2f, 1f, 0f, 0f)
            chart.setVisibleXRangeMaximum(6f)
        }
        //x轴坐标
        chart.xAxis?.run {
            position = XAxis.XAxisPosition.BOTTOM
            axisLineWidth = 1f
            isGranularityEnabled = true
            labelRotationAngle = 0f
            spaceMax = 0.1f
            textSize = 8f
            textColor = ColorUtils.getColor(R.color.gray_666)
            setDrawGridLines(false)
            setDrawAxisLine(false)

            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // toInt truncates, so 2.7 reads row 2. Blank labels come back for an empty
                    // list, a one-row list, positions past the end and any stat_period other than
                    // "d", "m" or "w".
                    val position = value.toInt()
                    return if (trendList == null || trendList.isNullOrEmpty()) {
                        ""
                    } else if (trendList!!.size > 1 && position < trendList!!.size) {
                        when (PrefsCache.getOrderTrend()?.stat_period) {
                            "d" -> {
                                // Under "d" the month is added only on the first day: month "03"
                                // with day "01" gives "03月-01日", while day "15" gives "15日". Blank
                                // padding rows give "".
                                if (trendList!![position].day == ""){
                                    ""
                                }else  if (trendList!![position].day == "01") {
                                    trendList!![position].month + "月-" + trendList!![position].day + "日"
                                } else {
                                    trendList!![position].day + "日"
                                }
                            }

                            "m" -> {
                                trendList!![position].month + "月"
                            }

                            "w" -> {
                                // Under "w" only whole x values get labels, so a tick at 2.5 gives
                                // "". Week "1" also carries its month.
                                if (position.toFloat() == value) {
                                    if (trendList!![position].week == "1") {
                                        trendList!![position].month + "月-" + "第" + trendList!![position].week + "周"
                                    } else {
                                        "第" + trendList!![position].week + "周"
                                    }
                                } else {
                                    ""
                                }
                            }
                            else -> {
                                ""
                            }
                        }
                    } else {
                        ""
                    }
                }
            }
        }
        chart.getAxisLeft().let {
            if (it != null) {
                it.axisMinimum = 0f
                it.setDrawGridLines(true)
                it.textColor = ColorUtils.getColor(R.color.main_color)
                // Setting a maximum and then calling resetAxisMaximum leaves the maximum computed
                // from the data again, while the minimum stays pinned at 0 for the fill.
                it.axisMaximum = 0f
                it.resetAxisMaximum()
                it.setDrawZeroLine(false)
                it.gridColor = ColorUtils.getColor(R.color.gray_eeeeee)
                it.isGranularityEnabled = true
                it.valueFormatter = object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        return value.toString().formatCount()
                    }
                }
            }
        }

        refreshTrendChart(openType)
    }

    /**
     * Configures the horizontal shop chart, then fills it through refreshShopOrderChart. The left
     * axis is off, and the right axis draws its line and grid without labels. The x axis carries
     * the customer names.
     */
    private fun initShopOrderChart(shopOrderType: Int) {
        requireView().findViewById<HorizontalBarChart>(R.id.chart_shop_order_total)
            .setOnChartValueSelectedListener(this)
        val chart = requireView().findViewById<HorizontalBarChart>(R.id.chart_shop_order_total)
        chart.getAxisLeft().setEnabled(false)
        chart.description.isEnabled = false
        chart.setDrawBarShadow(false)
        chart.setPinchZoom(false)
        chart.setMaxVisibleValueCount(60)
        chart.setScaleEnabled(false)
        chart.setDrawGridBackground(false)
        //是否使柱状数字显示在柱状图上
        chart.setDrawValueAboveBar(true)
        chart.minOffset = 0f
        // The extra offset of 40 on the right leaves room for the value labels that
        // setDrawValueAboveBar draws past the bar ends.
        chart.setExtraOffsets(0f, 0f, 40f, 10f)
        //x轴坐标
        chart.xAxis.run {
            position = XAxis.XAxisPosition.BOTTOM

            axisLineWidth = 1f
            isGranularityEnabled = true
            setDrawAxisLine(true)
            setDrawGridLines(false)
            mAxisMinimum = 0f
            textColor = ColorUtils.getColor(R.color.gray_666)
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    val position = value.toInt()
                    return if (orderList == null || orderList.isNullOrEmpty()) {
                        ""
                    } else if (position < orderList!!.size) {
                        val name = orderList!![position].customerName
                        if (name != null) {
                            // Names longer than four characters are cut to their first four, so
                            // "ABCDEF" shows as "ABCD".
                            return if (name.length > 4) {
                                name.substring(0, 4)
                            } else {
                                name
                            }
                        } else {
                            ""
                        }
                    } else {
                        ""
                    }
                }
            }
        }

        chart.getAxisLeft().run {
            axisMinimum = 0f
        }
        chart.getAxisRight().run {
            setDrawAxisLine(true)
            setDrawGridLines(true)
            textColor = ColorUtils.getColor(R.color.gray_666)
            axisMinimum = 0f
            setDrawLabels(false)
        }
        chart.setFitBars(true)
        chart.animateY(1000)

        val l: Legend = chart.legend

        l.isEnabled = false
        l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        l.orientation = Legend.LegendOrientation.HORIZONTAL
        l.setDrawInside(false)
        l.formSize = 8f
        l.xEntrySpace = 5f
        refreshShopOrderChart(shopOrderType)
    }

    private fun initStaffList() {
        staffAdapter = StaffStatisticsAdapter()
        val staffManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_dealer_del_list).layoutManager = staffManager
        requireView().findViewById<RecyclerView>(R.id.rv_dealer_del_list).adapter = staffAdapter
    }

    /**
     * select preselects the dialog's choice. For any result except type 10, the matching section's
     * label is set, its range saved and only its own request sent. Targets matching no constant,
     * including newsletterTimeType's value 0, fall to the newsletter branch. Once needRefresh is
     * cleared, the answer redraws that one section without continuing the chain.
     */
    private fun showTimeSelectDialog(target: Int, select: Int) {
        val dialog = TimeSelectDialog(select)
        // Type 10 (a custom range still to be picked) carries no dates: nothing is saved or
        // requested for it.
        dialog.setOnTimeSelectListener { data ->
            val requestNow = data.selectTimeType != 10
            if (requestNow) {
                when (target) {
                    orderTrendTimeTarget -> {
                        requireView().findViewById<AppCompatTextView>(R.id.tv_order_trend_time).setText(data.dateStr)
                        // The trend and unit-price branches save stat_period with the range. The
                        // trend x-axis formatter reads stat_period from the saved trend bean to
                        // pick day, week or month labels.
                        PrefsCache.setOrderTrend(
                            TimeDialogBean(
                                data.start_date,
                                data.end_date,
                                data.dateStr,
                                data.selectTimeType, data.stat_period
                            )
                        )
                        dataModel.fetchOrderTrend(
                            data.stat_period,
                            data.start_date,
                            data.end_date
                        )
                    }

                    unitPriceTimeTarget -> {
                        requireView().findViewById<AppCompatTextView>(R.id.tv_unit_price_statistics_time).setText(data.dateStr)
                        PrefsCache.setUnitPriceStatistics(
                            TimeDialogBean(
                                data.start_date,
                                data.end_date,
                                data.dateStr,
                                data.selectTimeType, data.stat_period
                            )
                        )
                        dataModel.fetchOrderAvg(
                            data.start_date,
                            data.end_date,
                            data.stat_period
                        )
                    }

                    deliveryTimeTarget -> {
                        requireView().findViewById<AppCompatTextView>(R.id.tv_delivery_staff_statistics_time).setText(data.dateStr)
                        PrefsCache.setDeliveryStaffStatistics(
                            TimeDialogBean(
                                data.start_date,
                                data.end_date,
                                data.dateStr,
                                data.selectTimeType
                            )
                        )
                        dataModel.fetchOrderManRank(
                            data.stat_period,
                            data.start_date,
                            data.end_date,
                            "don",
                            "1",
                            pageIndex,
                            pageSize
                        )
                    }

                    orderTotalTimeTarget -> {
                        requireView().findViewById<AppCompatTextView>(R.id.tv_order_total_time).setText(data.dateStr)
                        PrefsCache.setShopOrderStatistics(
                            TimeDialogBean(
                                data.start_date,
                                data.end_date,
                                data.dateStr,
                                data.selectTimeType
                            )
                        )
                        // Like the reload, this request asks for the amount ordering. rankType is
                        // left as it was, so the answer is drawn on the rank tab chosen last.
                        dataModel.fetchOrderShopRankByType(
                            null, data.start_date,
                            data.end_date, "orderAmount", "desc", pageIndex, pageSize, data.stat_period
                        )
                    }

                    commodityTimeTarget -> {
                        requireView().findViewById<AppCompatTextView>(R.id.tv_commodity_sales_time).setText(data.dateStr)
                        PrefsCache.setOrderShopNumStatistics(
                            TimeDialogBean(
                                data.start_date,
                                data.end_date,
                                data.dateStr,
                                data.selectTimeType
                            )
                        )
                        dataModel.fetchOrderSpu(
                            data.start_date,
                            data.end_date,
                            data.stat_period
                        )
                    }

                    else -> {
                        requireView().findViewById<AppCompatTextView>(R.id.tv_newsletter_time)
                            .setText(data.dateStr)
                        PrefsCache.setOrderNewLetter(
                            TimeDialogBean(
                                data.start_date,
                                data.end_date,
                                data.dateStr,
                                data.selectTimeType
                            )
                        )
                        dataModel.fetchOrderBriefing(
                            data.start_date,
                            data.end_date,
                            data.stat_period
                        )
                    }
                }
            }
        }
        // Shown through childFragmentManager, so the dialog belongs to this fragment.
        dialog.show(childFragmentManager, "order_data_dialog")
    }

    /**
     * The active tab is disabled with white text, and the other is enabled with blue text. The
     * amount tab also shows the series selector and resets trendIndex to 0 with the matching
     * label. Any other position only redraws.
     */
    private fun selectTrendTab(position: Int) {
        when (position) {
            0 -> {
                //经销商完成单数
                requireView().findViewById<AppCompatTextView>(R.id.tv_completed_num).isEnabled = false
                requireView().findViewById<AppCompatTextView>(R.id.tv_completed_num).setTextColor(
                    ColorUtils.getColor(com.valtaza.network.R.color.white)
                )
                requireView().findViewById<AppCompatTextView>(R.id.tv_completed_price).isEnabled = true
                requireView().findViewById<AppCompatTextView>(R.id.tv_completed_price).setTextColor(
                    ColorUtils.getColor(R.color.blue_1777fe)
                )

                requireView().findViewById<AppCompatTextView>(R.id.tv_completed_until)
                    .setText(StringUtils.getString(R.string.complete_single_data))
                requireView().findViewById<ConstraintLayout>(R.id.cons_dealer_trend_layout).visibility = View.GONE
            }

            1 -> {
                //经销商完成订单金额
                requireView().findViewById<AppCompatTextView>(R.id.tv_completed_num).isEnabled = true
                requireView().findViewById<AppCompatTextView>(R.id.tv_completed_num).setTextColor(
                    ColorUtils.getColor(R.color.blue_1777fe)
                )

                requireView().findViewById<AppCompatTextView>(R.id.tv_completed_price).isEnabled = false
                requireView().findViewById<AppCompatTextView>(R.id.tv_completed_price).setTextColor(
                    ColorUtils.getColor(com.valtaza.network.R.color.white)
                )
                requireView().findViewById<AppCompatTextView>(R.id.tv_completed_until)
                    .setText(StringUtils.getString(R.string.complete_order_amount))
                requireView().findViewById<ConstraintLayout>(R.id.cons_dealer_trend_layout).visibility = View.VISIBLE
                trendIndex = 0
                requireView().findViewById<AppCompatTextView>(R.id.tv_dealer_trend_name)
                    .text = StringUtils.getString(R.string.order_all_amount)
            }
        }
        // Redrawing goes through initTrendChart, so the chart setup is reapplied on every tab
        // change.
        initTrendChart(position)
    }

    /**
     * Sorts ascending by the chosen field, so the largest value lands at the highest index, which
     * a HorizontalBarChart draws at the top. Tab styles follow the same active and inactive
     * pattern as the trend tabs.
     */
    private fun selectOrderTab(position: Int) {
        when (position) {
            0 -> {
                //经销商订单金额
                if (orderList != null && orderList!!.size > 1) {
                    orderList!!.sortWith(compareBy<OrderDataEntityList> { it.orderAmount })
                }
                requireView().findViewById<AppCompatTextView>(R.id.tv_order_all_price).isEnabled = false
                requireView().findViewById<AppCompatTextView>(R.id.tv_order_all_price).setTextColor(
                    ColorUtils.getColor(com.valtaza.network.R.color.white)
                )
                requireView().findViewById<AppCompatTextView>(R.id.tv_order_quantity).isEnabled = true
                requireView().findViewById<AppCompatTextView>(R.id.tv_order_quantity).setTextColor(
                    ColorUtils.getColor(R.color.blue_1777fe)
                )

                requireView().findViewById<AppCompatTextView>(R.id.tv_shop_order_until)
                    .setText(StringUtils.getString(R.string.complete_order_amount))
            }

            1 -> {
                //经销商订单数量
                if (orderList != null && orderList!!.size > 1) {
                    orderList!!.sortWith(compareBy<OrderDataEntityList> { it.orderBoxNum })
                }
                requireView().findViewById<AppCompatTextView>(R.id.tv_order_all_price).isEnabled = true
                requireView().findViewById<AppCompatTextView>(R.id.tv_order_all_price).setTextColor(
                    ColorUtils.getColor(R.color.blue_1777fe)
                )

                requireView().findViewById<AppCompatTextView>(R.id.tv_order_quantity).isEnabled = false
                requireView().findViewById<AppCompatTextView>(R.id.tv_order_quantity).setTextColor(
                    ColorUtils.getColor(com.valtaza.network.R.color.white)
                )
                requireView().findViewById<AppCompatTextView>(R.id.tv_shop_order_until)
                    .setText(StringUtils.getString(R.string.complete_order_num))
            }
        }
        initShopOrderChart(position)
    }

    /**
     * Each SpanUtils chain appends the coin symbol in a smaller size, then the formatted amount,
     * bold and larger; each setter applies to the segment appended just before it. order_amount
     * fills both the accumulated order funds view and the captioned total view, and cash_amount
     * fills both cash coupon views.
     */
    private fun updateSevenDayStats(orderTotalBn: JxsOrderTotalReset) {
        SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.tv_seven_cumulative_sales_price))
            .append(StringUtils.getString(R.string.coin_symbol))
            .setForegroundColor(ColorUtils.getColor(R.color.main_color_f7))
            .setFontSize(20, true)
            .append(orderTotalBn.all_order_amount.toString().formatMoney())
            .setBold()
            .setForegroundColor(ColorUtils.getColor(R.color.main_color_f7))
            .setFontSize(28, true)
            .create()

        SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.tv_seven_accumulated_order_funds_price))
            .append(StringUtils.getString(R.string.coin_symbol))
            .setForegroundColor(ColorUtils.getColor(R.color.black_333))
            .setFontSize(11, true)
            .append(orderTotalBn.order_amount.toString().formatMoney())
            .setBold()
            .setForegroundColor(ColorUtils.getColor(R.color.black_333))
            .setFontSize(16, true)
            .create()

        SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.tv_amount_accumulated_cash_coupons_price))
            .append(StringUtils.getString(R.string.coin_symbol))
            .setForegroundColor(ColorUtils.getColor(R.color.black_333))
            .setFontSize(11, true)
            .append(orderTotalBn.cash_amount.toString().formatMoney())
            .setBold()
            .setForegroundColor(ColorUtils.getColor(R.color.black_333))
            .setFontSize(16, true)
            .create()

        // These captioned totals put a caption and a 10-wide space before the symbol.
        SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.tv_cofd_all_price))
            .append(StringUtils.getString(R.string.accumulate_amount))
            .setForegroundColor(ColorUtils.getColor(R.color.gray_333))
            .setFontSize(12, true)
            .appendSpace(10)
            .append(StringUtils.getString(R.string.coin_symbol))
            .setForegroundColor(ColorUtils.getColor(R.color.main_color_f7))
            .setFontSize(11, true)
            .append(orderTotalBn.order_amount.toString().formatMoney())
            .setBold()
            .setForegroundColor(ColorUtils.getColor(R.color.main_color_f7))
            .setFontSize(17, true)
            .create()

        // setPriceSpan gives these six detail rows one shared style.
        setPriceSpan(requireView().findViewById<AppCompatTextView>(R.id.tv_cofd_funds_settled_price), orderTotalBn.yjs_order_amount)
        setPriceSpan(requireView().findViewById<AppCompatTextView>(R.id.tv_funds_in_transit_price), orderTotalBn.zt_order_amount)
        setPriceSpan(requireView().findViewById<AppCompatTextView>(R.id.tv_funds_tobe_received_price), orderTotalBn.dfk_order_amount)
        setPriceSpan(requireView().findViewById<AppCompatTextView>(R.id.tv_funds_tobe_settled_price), orderTotalBn.djs_order_amount)

        SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.tv_amount_accumulated_cash_coupons_all_price))
            .append(StringUtils.getString(R.string.zip_cash_coupon))
            .setForegroundColor(ColorUtils.getColor(R.color.gray_333))
            .setFontSize(12, true)
            .appendSpace(10)
            .append(StringUtils.getString(R.string.coin_symbol))
            .setForegroundColor(ColorUtils.getColor(R.color.main_color_f7))
            .setFontSize(11, true)
            .append(orderTotalBn.cash_amount.toString().formatMoney())
            .setBold()
            .setForegroundColor(ColorUtils.getColor(R.color.main_color_f7))
            .setFontSize(17, true)
            .create()

        setPriceSpan(requireView().findViewById<AppCompatTextView>(R.id.tv_got_cash_coupon_price), orderTotalBn.yhd_cash_amount)
        setPriceSpan(requireView().findViewById<AppCompatTextView>(R.id.tv_intransit_cash_coupons_price), orderTotalBn.zt_cash_amount)

        SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.tv_chargeback_order_amount_price))
            .append(StringUtils.getString(R.string.coin_symbol))
            .setForegroundColor(ColorUtils.getColor(R.color.black_333))
            .setFontSize(11, true)
            .append(orderTotalBn.td_amount.toString().formatMoney())
            .setBold()
            .setForegroundColor(ColorUtils.getColor(R.color.black_333))
            .setFontSize(16, true)
            .create()

        requireView().findViewById<AppCompatTextView>(R.id.tv_number_chargebacks)
            .text = orderTotalBn.td_num.toString().formatCount()
    }

    /**
     * Same pattern as the spans above: the symbol at size 11, then the amount from num at size 15
     * in bold, both in black_333.
     */
    private fun setPriceSpan(textView: AppCompatTextView, num: Double?) {
        SpanUtils.with(textView)
            .append(StringUtils.getString(R.string.coin_symbol))
            .setForegroundColor(ColorUtils.getColor(R.color.black_333))
            .setFontSize(11, true)
            .append(num.toString().formatMoney())
            .setForegroundColor(ColorUtils.getColor(R.color.black_333))
            .setFontSize(15, true)
            .setBold()
            .create()
    }

    /**
     * Builds one Entry per trendList row, with x set to the row index. y comes from sroq on tab 0,
     * or from the trendIndex series on tab 1. Each entry's data is a prefix, the value and a unit
     * joined by "=", so a row with sroq 12 gives "订单数量:=12=笔". With a null or empty trendList
     * nothing changes, and the chart keeps what it showed.
     */
    private fun refreshTrendChart(position: Int) {
        val values = ArrayList<Entry>()
        if (trendList != null && trendList!!.isNotEmpty()) {
            when (position) {
                0 -> {
                    for (i in 0 until trendList!!.size) {
                        val value = "订单数量:" + "=" + trendList!![i].sroq + "=" + "笔"
                        values.add(Entry(i.toFloat(), trendList!![i].sroq.toFloat(), value))
                    }
                }

                1 -> {
                    for (i in 0 until trendList!!.size) {
                        when (trendIndex) {
                            0 -> {
                                val value = "订单金额:" + "=" + trendList!![i].srta.toString().formatMoney() + "=" + "元"
                                values.add(
                                    Entry(
                                        i.toFloat(), trendList!![i].srta.toFloat(), value
                                    )
                                )
                            }
                            1 -> {
                                val value = "订单金额:" + "=" + trendList!![i].sroa.toString().formatMoney() + "=" + "元"
                                values.add(
                                    Entry(
                                        i.toFloat(), trendList!![i].sroa.toFloat(), value
                                    )
                                )
                            }
                            2 -> {
                                val value = "订单金额:" + "=" + trendList!![i].srca.toString().formatMoney() + "=" + "元"
                                values.add(
                                    Entry(
                                        i.toFloat(), trendList!![i].srca.toFloat(), value
                                    )
                                )
                            }
                        }
                    }
                }
            }

            val chart = requireView().findViewById<LineChart>(R.id.chart_order_completed)
            // An existing data set is reused: its values are replaced, and both the data and the
            // chart are notified so the axis ranges are recomputed for the new values. Only the
            // first draw creates the set and its styling.
            if (chart.data != null && chart.data!!.getDataSetCount() > 0) {
                val set1 = chart.data!!.getDataSetByIndex(0) as LineDataSet
                set1.values = values
                chart.data!!.notifyDataChanged()
                chart.notifyDataSetChanged()
            } else {
                // create a dataset and give it a type
                val set1 = LineDataSet(values, "")
                set1.run {
                    mode = LineDataSet.Mode.HORIZONTAL_BEZIER
                    setDrawIcons(false)
                    axisDependency = YAxis.AxisDependency.LEFT
                    lineWidth = 1f
                    circleRadius = 3f
                    fillAlpha = 65
                    setDrawCircleHole(false)
                    setDrawHorizontalHighlightIndicator(false)
                    setDrawCircles(false)
                    setDrawFilled(true)
                    color = ColorUtils.getColor(R.color.main_color)
                    highLightColor = Color.rgb(23, 119, 254)
                    fillDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.bg_linear_dealer_trend)
                    cubicIntensity = 0.2f
                    // The fill area reaches down to the left axis minimum, which initTrendChart
                    // pins at 0.
                    fillFormatter = IFillFormatter { _: ILineDataSet?, _: LineDataProvider? ->
                        chart.axisLeft.axisMinimum
                    }
                }
                // create a data object with the data sets
                val data = LineData(set1)
                data.run {
                    setValueTextColor(Color.WHITE)
                    setValueTextSize(9f)
                    // Point values are not drawn on the line itself.
                    setDrawValues(false)
                }
                // set data
                chart.data = data
            }
        }
    }

    /**
     * Unlike the trend chart, this also runs with an empty orderList, so an existing set is
     * emptied and no bars remain.
     */
    private fun refreshShopOrderChart(position: Int) {
        val values = ArrayList<BarEntry>()
        if (orderList != null && orderList!!.isNotEmpty()) {
            when (position) {
                0 -> {
                    for (i in 0 until orderList!!.size) {
                        // Amount bars are tagged "DER_ORDER_SHOP_00" and count bars
                        // "DER_ORDER_SHOP_01". A reused set keeps the formatter from its first
                        // draw, and tab switches still format correctly because that formatter
                        // reads the tag on each entry.
                        values.add(BarEntry(i.toFloat(), orderList!![i].orderAmount.toFloat(), "DER_ORDER_SHOP_00"))
                    }
                }

                1 -> {
                    for (i in 0 until orderList!!.size) {
                        values.add(BarEntry(i.toFloat(), orderList!![i].orderBoxNum.toFloat(), "DER_ORDER_SHOP_01"))
                    }
                }
            }
        }

        val chart = requireView().findViewById<HorizontalBarChart>(R.id.chart_shop_order_total)
        if (chart.data != null && chart.data!!.dataSetCount > 0) {
            val set1 = chart.data!!.getDataSetByIndex(0) as BarDataSet
            set1.values = values
            chart.data!!.notifyDataChanged()
            chart.notifyDataSetChanged()
        } else {
            val set1 = BarDataSet(values, "")
            set1.setColors(Color.rgb(23, 119, 254))
            set1.setDrawValues(true)
            set1.highLightAlpha = 0
            set1.valueTextSize = 10f
            set1.valueTextColor = ColorUtils.getColor(R.color.gray_999)
            //按柱子数据标记区分金额和数量
            set1.valueFormatter = object : ValueFormatter() {
                // A bar with y 1500 tagged "DER_ORDER_SHOP_00" is shown through formatMoney of
                // "1500.0"; any other tag goes through formatCount.
                override fun getBarLabel(barEntry: BarEntry?): String {
                    if (barEntry == null) {
                        return ""
                    }
                    return if (barEntry.data == "DER_ORDER_SHOP_00") {
                        barEntry.y.toString().formatMoney()
                    } else {
                        barEntry.y.toString().formatCount()
                    }
                }
            }
            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set1)

            val data = BarData(dataSets)
            // Each bar takes 0.3 of an x unit, which leaves gaps between customers.
            data.barWidth = 0.3f
            chart.data = data
        }
    }

    private fun refreshPieChart() {
        val entries = ArrayList<PieEntry>()
        val colors = ArrayList<Int>()
        if (spuBean != null){
            if (spuBean!!.list.isNotEmpty()) {
                val totals = spuBean!!.total
                // Slices are built only when total.num is above zero, which also keeps the
                // division below from dividing by zero. Otherwise the chart gets an empty data
                // set.
                if (totals != null && totals.num > 0) {
                    val mList =spuBean!!.list
                    for (i in mList.indices) {
                        // Each slice is its share in percent: num 30 of a total of 120 gives 25f.
                        // The index i is stored as entry data for the label formatter.
                        val f = mList[i].num.toFloat() / totals.num * 100
                        entries.add(PieEntry(f, mList[i].name,i))
                        val mColor = mList[i].color
                        // string2Int parses the color string, and Color.rgb rebuilds it from the
                        // low 24 bits with full alpha, so "#80FF0000" turns into opaque red. Rows
                        // without a color add none.
                        val color = if (mColor != null) {
                            ColorUtils.string2Int(mColor)
                        } else {
                            null
                        }
                        if (color!=null){
                            colors.add(Color.rgb(
                                (color shr 16) and 0xFF,
                                (color shr 8) and 0xFF,
                                (color shr 0) and 0xFF
                            ))
                        }
                    }
                }
            }
        }
        val dataSet = PieDataSet(entries, "")
        dataSet.selectionShift = 5f
        // Holo blue is appended after the row colors. PieDataSet picks colors by index modulo the
        // list size, so holo blue is the last color in that cycle.
        colors.add(ColorTemplate.getHoloBlue())

        dataSet.colors = colors
        dataSet.valueLinePart1OffsetPercentage = 80f
        dataSet.valueLinePart1Length = 0.2f
        dataSet.valueLinePart2Length = 0.4f
        dataSet.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        dataSet.valueFormatter = object : ValueFormatter() {
            // With a non-null entry, the label is the y value to one decimal, a percent sign, the
            // slice name, the row's num and the box unit: y 25 for a row named "A" with num 30
            // gives "25.0% A30箱". A null spuBean list gives "".
            override fun getPieLabel(value: Float, pieEntry: PieEntry?): String {
                return if ( pieEntry != null ){
                    val mList = spuBean?.list
                    val s = String.format("%.1f", pieEntry.y)
                    val index = pieEntry.data as Int
                    mList?.let {
                        s + "% " + pieEntry.label + mList[index].num + "箱"
                    } ?: ""
                }else{
                    ""
                }
            }
        }

        val data = PieData(dataSet)
        data.setValueTextColor(Color.BLACK)
        data.setValueTextSize(8f)

        requireView().findViewById<PieChart>(R.id.chart_commodity_sales).data = data
        // Clearing highlights drops any slice selected in the previous data before invalidate
        // redraws the chart.
        requireView().findViewById<PieChart>(R.id.chart_commodity_sales).highlightValues(null)
        requireView().findViewById<PieChart>(R.id.chart_commodity_sales).invalidate()
    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {
        // Selections from all three charts arrive here. Only a trend point centers the trend line
        // chart on itself over 500 ms, using the data set index from the highlight.
        val lineChart = requireView().findViewById<LineChart>(R.id.chart_order_completed)
        val lineData = lineChart.data
        if (e == null || h == null || e is PieEntry || e is BarEntry || lineData == null) {
            return
        }
        lineChart.centerViewToAnimated(
            e.getX(),
            e.getY(),
            (lineData.getDataSetByIndex(h.dataSetIndex) as ILineDataSet).axisDependency,
            500
        )
    }

    override fun onNothingSelected() {}

}
