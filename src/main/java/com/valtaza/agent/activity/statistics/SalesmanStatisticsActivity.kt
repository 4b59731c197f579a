/*
 * Displays sales statistics in sections: order totals, a briefing, average values, unboxing trend
 * and rankings, shop order rankings, a product-share pie chart and an associated-shop trend. Each
 * section keeps its own time range in a PrefsCache bean. A full load is one chain: initView
 * requests order totals, and each LiveData observer, while needsReload is true, asks for the next
 * section before drawing its own result. Drawing methods read the beans kept in fields plus the
 * current tab and button state. userRole picks which request is sent and which response fields are
 * drawn, and each chart reuses its first data set once one exists.
 */
package com.valtaza.agent.activity.statistics

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.AppUtils2
import app.util.ChartDataBuilder
import app.util.ChartMarkerView2
import app.util.WaterMarkHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.AxisBase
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
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ColorTemplate
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.statistics.dialog.TimeSelectDialog
import com.valtaza.agent.adapter.OPenBoxTotalAdapter
import com.valtaza.agent.api.datamodule.OrderAvgBean
import com.valtaza.agent.api.datamodule.OrderBriefingBean
import com.valtaza.agent.api.datamodule.OrderDataEntityList
import com.valtaza.agent.api.datamodule.OrderSpuBean
import com.valtaza.agent.api.datamodule.OrderTotalBean
import com.valtaza.agent.api.datamodule.RelShopTrendBean
import com.valtaza.agent.api.datamodule.RelTotalList
import com.valtaza.agent.api.datamodule.ScanDataListBean
import com.valtaza.agent.api.datamodule.ScanNewTrendBean
import com.valtaza.agent.api.datamodule.TimeDialogBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.DataNewViewModule
import java.text.NumberFormat
import kotlinx.android.synthetic.main.activity_salesman_statistics.*
import ext.getThisWeekEnd
import ext.getThisWeekStart
import tab.TabSelectListener

/**
 * 已经不用了，功能整合到LeadStatisticsActivity中
 */
@Deprecated("功能已整合到LeadStatisticsActivity类中，此类已不在被调用")
class SalesmanStatisticsActivity : BaseExtendActivity(), OnChartValueSelectedListener {
    /**
     * Never changed in the shown code, so it stays 0 and serves as the id of the
     * tv_newsletter_time section for the time dialog, next to the ids 1 to 5 declared below.
     */
    internal var newsletterTimeType = 0

    // 拆箱数据当前选中的页签
    private var openDataTabIndex = 0
    /**
     * Holds 0 or 1 and is set by selectOpenBoxTab. It is passed to the trend line chart, and the
     * tab listener reads it again to re-select the same button after a tab change.
     */
    private var openBoxTrendType = 0
    /**
     * Holds a copy of the unboxing shop ranking, reversed once on arrival. bindBarData draws
     * chart_open_box_total from it.
     */
    internal var openBoxShopList: MutableList<OrderDataEntityList>? = null
    /**
     * Passed as openType when the associated-shop line chart is drawn; it stays 0 in the shown
     * code.
     */
    private var associateOpenType = 0
    /**
     * The mode given to mOpenBoxTotalAdapter: 0 after the box-count button, 1 after the shop-count
     * button.
     */
    private var totalType = 0
    /**
     * Holds 0 for amount and 1 for quantity. It picks the sort field in loadSalesByDate, the
     * button the ranking observer re-selects and the value each shop bar reads. The buttons set it
     * before requesting, so all three agree.
     */
    private var shopOrderType = 0
    internal var shopOrderList: MutableList<OrderDataEntityList>? = null
    /**
     * Reset to 0 on every selectOpenBoxTab call, then passed to ChartDataBuilder together with the
     * tab index and the trend type.
     */
    private var orderTrendType = 0
    /**
     * The latest unboxing trend response, padded with blank rows for time types 0 and 1 before it
     * is stored. It feeds bindScanSummary and the unboxing line chart.
     */
    internal var orderTrendBean: ScanNewTrendBean? = null
    /**
     * The latest associated-shop trend, padded the same way. bindLineData reads its list for
     * chart_associate.
     */
    internal var associateTrendBean: RelShopTrendBean? = null
    /**
     * The latest product breakdown. setupPieChart builds slices from it, and the pie label
     * formatter looks rows up in it by index when labels are drawn.
     */
    private var commoditySpuBean: OrderSpuBean? = null

    /**
     * One id per time-range label, passed with this activity to TimeSelectedCallback when that
     * label's dialog opens.
     */
    internal val unitPriceTimeId = 1
    internal val salesmanTimeId = 2
    internal val orderTotalTimeId = 3
    internal val commodityTimeId = 4
    internal val associateTimeId = 5
    /**
     * Assigned in onCreate before initView runs, because initView ends with a request through it
     * and observeViewModel subscribes to its LiveData.
     */
    internal lateinit var mDataModel: DataNewViewModule

    /**
     * The lateinit views and the adapter here are assigned near the end of initView. The click
     * handlers that use them only run after that.
     */
    private lateinit var mOpenBoxTotalAdapter: OPenBoxTotalAdapter
    private lateinit var mOpenBoxList: ArrayList<AppCompatTextView>
    private lateinit var mOpenTotalTypeList: ArrayList<AppCompatTextView>
    private lateinit var mShopOrderIdList: ArrayList<AppCompatTextView>
    /**
     * Read once, when the activity object is built. Roles 0, 4 and 5 take one set of requests and
     * fields, and 7, 8, 81 and 82 take another, with 7 using the office requests. Any other value
     * sends nothing from the two loaders and draws no bars.
     */
    internal var userRole = PrefsCache.getUserRole()

    /**
     * Rewritten by loadSalesByDate from the role and shopOrderType: roa or rbq for roles 0, 4 and
     * 5, and broa or broq for 7, 8, 81 and 82. A shopOrderType other than 0 or 1 keeps the
     * previous value.
     */
    private var sortField = "roa" // 排序字段，默认订单金额
    /**
     * Built when the activity is created. Positions 0 to 2 become openDataTabIndex, which picks
     * the bsbq, bn1sbq or bn2sbq family of fields.
     */
    private val tabTitles = arrayOf(StringUtils.getString(R.string.tab_order_amount), StringUtils.getString(R.string.tab_order_count), StringUtils.getString(R.string.tab_order_shops))
    /**
     * The content view must be set before initView touches the synthetic views. initView sends the
     * first request before observeViewModel subscribes. LiveData hands its latest value to an
     * observer once that observer is active, so the first result still reaches it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils2.checkActivity(this)
        setContentView(R.layout.activity_salesman_statistics)
        mDataModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(DataNewViewModule::class.java)
        AppUtils2.refreshUserPhone(this)
        initView()
        observeViewModel()
    }

    /**
     * True from creation until the associated-shop observer ends the chain, and set again by
     * pull-to-refresh. While it is false, each observer only draws its own result.
     */
    private var needsReload = true // 控制是否执行完整数据加载
    /**
     * Binds the click handlers, fills the time labels and the lateinit fields, then starts the
     * load chain. Pull-to-refresh calls it again, which reruns all of this, including every
     * bindRxClick call and the creation of a fresh adapter.
     */
    private fun initView() {
        bindRxClick(mBackLayout) { finish() }
        // 销售[日数据]时间选择
        bindRxClick(tv_newsletter_time) {
            // The dialog opens only when the section's bean exists. initTimeTexts creates every
            // one of these beans during the first initView.
            val bean = PrefsCache.salesmanOrderNewLetter
            if (bean != null) {
                val selectTimeType = bean.selectTimeType
                showTimeSelectDialog(newsletterTimeType, selectTimeType)
            }
        }
        // 售卖[单价和件数]统计时间
        bindRxClick(tv_unit_price_statistics_time) {
            val bean = PrefsCache.salesmanUnitPriceStatistics
            if (bean != null) {
                val selectTimeType = bean.selectTimeType
                showTimeSelectDialog(unitPriceTimeId, selectTimeType)
            }
        }

        // 销售[拆箱数据]时间选择
        bindRxClick(tv_salesman_open_data_time) {
            val bean = PrefsCache.salesmanOpenBoxData
            if (bean != null) {
                val selectTimeType = bean.selectTimeType
                showTimeSelectDialog(salesmanTimeId, selectTimeType)
            }
        }

        // selectOpenBoxTab reads mOpenBoxList, which is assigned in initView. The same holds for
        // selectTotalType and mOpenTotalTypeList.
        bindRxClick(tv_type_number_unpacking) {
            selectOpenBoxTab(tv_type_number_unpacking)
        }

        bindRxClick(tv_type_number_unpacking_shops) {
            selectOpenBoxTab(tv_type_number_unpacking_shops)
        }

        // 拆箱数据点击进入经销商里面
        bindRxClick(tv_open_box_ranking_details) {
            // 进入 DealerStatisticsActivity
            val intent = Intent(this, DealerStatisticsActivity::class.java)
            // Both unboxing detail buttons open DealerStatisticsActivity with the unboxing
            // section's range. time_type_select comes from salesmanOpenBoxData and is left out
            // when that bean is null, and time_type_str comes from the label. Only statistics_type
            // differs: 3 here, 4 in the next handler.
            val bundle = Bundle()
            bundle.putInt("statistics_type", 3)
            val bean = PrefsCache.salesmanOpenBoxData
            if (bean != null) {
                bundle.putInt("time_type_select", bean.selectTimeType)
            }
            bundle.putString("time_type_str", tv_salesman_open_data_time.text.toString())
            intent.putExtras(bundle)
            startActivity(intent)
        }

        // 拆箱数据点击进入经销商里面
        bindRxClick(tv_unboxing_statistics_time) {
            // 进入 DealerStatisticsActivity
            val intent = Intent(this, DealerStatisticsActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("statistics_type", 4)
            val bean = PrefsCache.salesmanOpenBoxData
            if (bean != null) {
                bundle.putInt("time_type_select", bean.selectTimeType)
            }
            bundle.putString("time_type_str", tv_salesman_open_data_time.text.toString())
            intent.putExtras(bundle)
            startActivity(intent)
        }

        bindRxClick(tv_type_number_unpacking_total) {
            selectTotalType(tv_type_number_unpacking_total)
        }

        bindRxClick(tv_type_number_unpacking_shops_total) {
            selectTotalType(tv_type_number_unpacking_shops_total)
        }

        //销售[订单总额及关联店铺数] 时间选择
        bindRxClick(tv_order_total_time) {
            val bean = PrefsCache.salesmanShopOrderStatistics
            if (bean != null) {
                val selectTimeType = bean.selectTimeType
                showTimeSelectDialog(orderTotalTimeId, selectTimeType)
            }
        }

        // 订单详情
        bindRxClick(tv_shop_order_the_details) {
            // 进入 DealerStatisticsActivity
            val intent = Intent(this, DealerStatisticsActivity::class.java)
            // Uses the order-total section's bean and label rather than the unboxing ones, with
            // statistics_type 1.
            val bundle = Bundle()
            bundle.putInt("statistics_type", 1)
            val bean = PrefsCache.salesmanShopOrderStatistics
            if (bean != null) {
                bundle.putInt("time_type_select", bean.selectTimeType)
            }
            bundle.putString("time_type_str", tv_order_total_time.text.toString())
            intent.putExtras(bundle)
            startActivity(intent)
        }

        // Sets shopOrderType first, because loadSalesByDate turns it into the sort field and the
        // ranking observer uses it to re-select this button. For example, with role 0, tapping the
        // quantity button gives shopOrderType 1 and sort field rbq;
        // selectShopOrderTab(tv_order_quantity) then draws rbq bars. Once needsReload is false,
        // only the ranking section updates.
        bindRxClick(tv_order_all_price) {
            shopOrderType = 0
            val bean = PrefsCache.salesmanShopOrderStatistics
            if (bean != null) {
                loadSalesByDate(bean.start_date, bean.end_date)
            }
        }

        bindRxClick(tv_order_quantity) {
            shopOrderType = 1
            val bean = PrefsCache.salesmanShopOrderStatistics
            if (bean != null) {
                loadSalesByDate(bean.start_date, bean.end_date)
            }
        }

        bindRxClick(tv_commodity_sales_time) {
            val bean = PrefsCache.salesmanOrderShopNumStatistics
            if (bean != null) {
                val selectTimeType = bean.selectTimeType
                showTimeSelectDialog(commodityTimeId, selectTimeType)
            }
        }

        bindRxClick(tv_associated_store_time) {
            val bean = PrefsCache.salesmanAssociatedStore
            if (bean != null) {
                val selectTimeType = bean.selectTimeType
                showTimeSelectDialog(associateTimeId, selectTimeType)
            }
        }
        // Marks a full reload and reruns initView, whose last step requests order totals and so
        // restarts the chain.
        salesman_order_swipeLayout.setOnRefreshListener {
            needsReload = true
            initView()
        }

        // Must run before the chain starts, because each observer reads its section's bean and
        // skips the next request when that bean is null.
        initTimeTexts()
        mShopOrderIdList = arrayListOf(tv_order_all_price, tv_order_quantity)
        mOpenBoxList = arrayListOf(tv_type_number_unpacking, tv_type_number_unpacking_shops)
        mOpenTotalTypeList = arrayListOf(tv_type_number_unpacking_total, tv_type_number_unpacking_shops_total)
        // A new adapter starts empty; its rows come from the unboxing dealer response.
        mOpenBoxTotalAdapter = OPenBoxTotalAdapter()
        rv_open_box_total_list.layoutManager = LinearLayoutManager(this)
        rv_open_box_total_list.adapter = mOpenBoxTotalAdapter
        // The first link of the load chain; the orderTotal observer continues it.
        mDataModel.fetchOrderTotal()
    }

    /**
     * Handles each of the six sections the same way. With no stored bean, the label shows this
     * week's range, and a new TimeDialogBean is saved from the week's start and end, that label
     * and the value 4. Otherwise the stored dateStr is shown. Requests read their dates and
     * stat_period only from these beans; the labels only supply time_type_str to the detail
     * screen.
     */
    private fun initTimeTexts() {
        val beginOfWeek = getThisWeekStart()
        val endOfWeek = getThisWeekEnd()
        val cache = PrefsCache
        if (cache.salesmanOrderNewLetter == null) {
            // The label text is set first and then read back with getText(), so the bean stores
            // exactly the string the view shows.
            tv_newsletter_time.setText(StringUtils.getString(R.string.week_range, "${beginOfWeek.dateStr}-${endOfWeek.dateStr}"))
            cache.salesmanOrderNewLetter = TimeDialogBean(
                beginOfWeek.startDate, endOfWeek.endDate, tv_newsletter_time.getText().toString(),
                4
            )
        } else {
            val bean = cache.salesmanOrderNewLetter
            if (bean != null) {
                tv_newsletter_time.text = bean.dateStr
            }
        }
        if (cache.salesmanUnitPriceStatistics == null) {
            tv_unit_price_statistics_time.setText(StringUtils.getString(R.string.week_range, "${beginOfWeek.dateStr}-${endOfWeek.dateStr}"))
            cache.salesmanUnitPriceStatistics = TimeDialogBean(
                beginOfWeek.startDate, endOfWeek.endDate,
                tv_unit_price_statistics_time.getText().toString(), 4
            )
        } else {
            val bean = cache.salesmanUnitPriceStatistics
            if (bean != null) {
                tv_unit_price_statistics_time.text = bean.dateStr
            }
        }

        // 默认为本周
        if (cache.salesmanOpenBoxData == null) {
            tv_salesman_open_data_time.setText(StringUtils.getString(R.string.week_range, "${beginOfWeek.dateStr}-${endOfWeek.dateStr}"))
            // The unboxing and associated-shop beans get an extra "w" argument that the other four
            // defaults do not pass.
            cache.salesmanOpenBoxData = TimeDialogBean(
                beginOfWeek.startDate, endOfWeek.endDate,
                tv_salesman_open_data_time.getText().toString(), 4, "w"
            )
        } else {
            val bean = cache.salesmanOpenBoxData
            if (bean != null) {
                tv_salesman_open_data_time.text = bean.dateStr
            }
        }

        if (cache.salesmanShopOrderStatistics == null) {
            tv_order_total_time.setText(StringUtils.getString(R.string.week_range, "${beginOfWeek.dateStr}-${endOfWeek.dateStr}"))
            cache.salesmanShopOrderStatistics = TimeDialogBean(
                beginOfWeek.startDate, endOfWeek.endDate,
                tv_order_total_time.getText().toString(), 4
            )
        } else {
            val bean = cache.salesmanShopOrderStatistics
            if (bean != null) {
                tv_order_total_time.text = bean.dateStr
            }
        }

        if (cache.salesmanOrderShopNumStatistics == null) {
            tv_commodity_sales_time.setText(StringUtils.getString(R.string.week_range, "${beginOfWeek.dateStr}-${endOfWeek.dateStr}"))
            cache.salesmanOrderShopNumStatistics = TimeDialogBean(
                beginOfWeek.startDate, endOfWeek.endDate,
                tv_commodity_sales_time.getText().toString(), 4
            )
        } else {
            val bean = cache.salesmanOrderShopNumStatistics
            if (bean != null) {
                tv_commodity_sales_time.text = bean.dateStr
            }
        }

        if (cache.salesmanAssociatedStore == null) {
            tv_associated_store_time.setText(StringUtils.getString(R.string.week_range, "${beginOfWeek.dateStr}-${endOfWeek.dateStr}"))
            cache.salesmanAssociatedStore = TimeDialogBean(
                beginOfWeek.startDate, endOfWeek.endDate,
                tv_associated_store_time.getText().toString(), 4, "w"
            )
        } else {
            val bean = cache.salesmanAssociatedStore
            if (bean != null) {
                tv_associated_store_time.text = bean.dateStr
            }
        }

        // Only the title changes by role. Roles 7, 8, 81 and 82 share one string, and any other
        // role keeps the layout's text.
        when (userRole) {
            0, 4, 5 -> {
                tv_order_total_title.text = StringUtils.getString(R.string.order_total_title_sales)
            }

            7 -> {
                tv_order_total_title.text = StringUtils.getString(R.string.order_total_title)
            }

            8, 81, 82 -> {
                tv_order_total_title.text = StringUtils.getString(R.string.order_total_title)
            }
        }
    }

    /**
     * Registers one observer per section, in chain order: order totals, briefing, average values,
     * unboxing trend, unboxing shop ranking, unboxing dealer list, shop order ranking, product
     * breakdown, associated-shop trend. Each observer sends the next request before checking its
     * own response, so a null or failed section does not stop the later ones. The chain breaks
     * only on a missing PrefsCache bean, a null stat_period in loadSalesByDate or a role the
     * loaders do not handle.
     */
    private fun observeViewModel() {
        // 订单总额
        mDataModel.orderTotalLiveData.observe(
            this, Observer { wrap ->
                if (needsReload) {
                    // Each link reads the bean of the section it is requesting. Here that is the
                    // tv_newsletter_time bean, not an order-total one.
                    val bean = PrefsCache.salesmanOrderNewLetter
                    if (bean != null) {
                        mDataModel.fetchOrderBriefing(bean.start_date, bean.end_date, bean.stat_period)
                    }
                }
                // finishRefresh() is called here only for a null response. A non-null response leaves that
                // call to the relShopTrend observer.
                if (wrap == null) {
                    salesman_order_swipeLayout.finishRefresh()
                    return@Observer
                }
                // Code "1" draws the section and "0" shows the message. Any other code, or a null
                // data field, leaves the section as it was. The other observers follow the same
                // rule.
                if (wrap.code == "1") {
                    val dataBean = wrap.data
                    dataBean?.let {
                        bindOrderTotals(it)
                    }
                } else if (wrap.code == "0") {
                    ToastUtils.showLong(wrap.msg)
                }
            }
        )

        // 订单总额[简报]
        mDataModel.orderBriefingLiveData.observe(
            this, Observer { wrap ->
                if (needsReload) {
                    val bean = PrefsCache.salesmanUnitPriceStatistics
                    if (bean != null) {
                        mDataModel.fetchOrderAvg(bean.start_date, bean.end_date, bean.stat_period)
                    }
                }
                if (wrap == null) {
                    salesman_order_swipeLayout.finishRefresh()
                    return@Observer
                }
                if (wrap.code == "1") {
                    val dataBean = wrap.data
                    dataBean?.let {
                        bindBriefing(it)
                    }
                } else if (wrap.code == "0") {
                    ToastUtils.showLong(wrap.msg)
                }
            }
        )

        // 平均单价
        mDataModel.orderAvgLiveData.observe(
            this, Observer { wrap ->
                if (needsReload) {
                    // The unboxing trend request takes stat_period first and the dates after it,
                    // unlike the briefing and average requests.
                    val bean = PrefsCache.salesmanOpenBoxData
                    if (bean != null) {
                        mDataModel.fetchScanNewTrend(bean.stat_period, bean.start_date, bean.end_date)
                    }
                }
                if (wrap == null) {
                    salesman_order_swipeLayout.finishRefresh()
                    return@Observer
                }
                if (wrap.code == "1") {
                    val dataBean = wrap.data
                    dataBean?.let {
                        bindAvgValues(it)
                    }
                } else if (wrap.code == "0") {
                    ToastUtils.showLong(wrap.msg)
                }
            }
        )
        // 拆箱基础数据及趋势
        mDataModel.scanNewTrendLiveData.observe(
            this, Observer { wrap ->
                if (needsReload) {
                    // loadOrderTotal sends one of the fetchScanDataShop requests, chosen by role,
                    // for the unboxing range.
                    val bean = PrefsCache.salesmanOpenBoxData
                    if (bean != null) {
                        loadOrderTotal(bean.start_date, bean.end_date)
                    }
                }
                if (wrap == null) {
                    salesman_order_swipeLayout.finishRefresh()
                    return@Observer
                }
                if (wrap.code == "1") {
                    val cache = PrefsCache
                    val bean = cache.salesmanOpenBoxData
                    val timeType = bean?.selectTimeType
                    // For time types 0 and 1, a blank row is added at each end before the bean is
                    // stored. n rows become n+2, with the real rows at indices 1 to n; 3 rows from
                    // the server become 5. Other time types keep the list as received. The list
                    // inside the response is changed in place.
                    if (timeType == 0 || timeType == 1) {
                        wrap.data?.list?.let { list ->
                            list.add(0, ScanDataListBean("", "", "", "", "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0))
                            list.add(list.size, ScanDataListBean("", "", "", "", "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0))
                        }
                    }

                    // initOpenDataTabs fills the summary numbers and redraws the line chart from
                    // this bean.
                    orderTrendBean = wrap.data
                    initOpenDataTabs()
                } else if (wrap.code == "0") {
                    ToastUtils.showLong(wrap.msg)
                }
            }
        )
        // 拆箱门店分析
        mDataModel.scanDataShopLiveData.observe(
            this, Observer { wrap ->
                if (needsReload) {
                    val bean = PrefsCache.salesmanOpenBoxData
                    if (bean != null) {
                        // Uses the unboxing range and the same unit setting as loadOrderTotal,
                        // along with pageNum and pageSize.
                        mDataModel.fetchScanByDate(bean.start_date, bean.end_date, pageNum, pageSize, PrefsCache.getSalesmanScanShopRankUnit())
                    }
                }
                if (wrap == null) {
                    salesman_order_swipeLayout.finishRefresh()
                    return@Observer
                }
                if (wrap.code == "1") {
                    // HorizontalBarChart draws x = 0 at the bottom, so the list is reversed once
                    // here to show its first item at the top. The bars and the axis names
                    // (BarAxisNameFormatter) both read this order, and redraws keep it.
                    openBoxShopList = wrap.data?.list?.toMutableList()?.apply { reverse() }
                    setupBarChart(chart_open_box_total)
                } else if (wrap.code == "0") {
                    ToastUtils.showLong(wrap.msg)
                }
            }
        )
        // 拆箱经销商分析
        mDataModel.scanByDateLiveData.observe(
            this, Observer { wrap ->
                if (needsReload) {
                    val bean = PrefsCache.salesmanShopOrderStatistics
                    if (bean != null) {
                        loadSalesByDate(bean.start_date, bean.end_date)
                    }
                }
                if (wrap == null) {
                    salesman_order_swipeLayout.finishRefresh()
                    return@Observer
                }
                if (wrap.code == "1") {
                    val dataList = wrap.data?.list
                    // A null list keeps the adapter's previous rows.
                    dataList?.let { mOpenBoxTotalAdapter.setList(it) }
                } else if (wrap.code == "0") {
                    ToastUtils.showLong(wrap.msg)
                }
            }
        )
        // 门店订单排名
        mDataModel.orderShopRankLiveData.observe(
            this, Observer { wrap ->
                if (needsReload) {
                    val bean = PrefsCache.salesmanOrderShopNumStatistics
                    if (bean != null) {
                        mDataModel.fetchOrderSpu(bean.start_date, bean.end_date, bean.stat_period)
                    }
                }
                if (wrap == null) {
                    salesman_order_swipeLayout.finishRefresh()
                    return@Observer
                }
                if (wrap.code == "1") {
                    // Copied into a new mutable list, so the reversal in bindBarData works on this
                    // copy and not on the response.
                    shopOrderList = wrap.data?.list?.toMutableList()
                    // Re-selecting the button for the current shopOrderType redraws the shop bars.
                    // A value other than 0 or 1 leaves the chart untouched.
                    when (shopOrderType) {
                        0 -> selectShopOrderTab(tv_order_all_price)

                        1 -> selectShopOrderTab(tv_order_quantity)
                    }
                } else if (wrap.code == "0") {
                    ToastUtils.showLong(wrap.msg)
                }
            }
        )
        // 统计类型及件数
        mDataModel.orderSpuLiveData.observe(
            this, Observer { wrap ->
                if (needsReload) {
                    val bean = PrefsCache.salesmanAssociatedStore
                    if (bean != null) {
                        mDataModel.fetchRelShopTrend(bean.stat_period, bean.start_date, bean.end_date)
                    }
                }
                if (wrap == null) {
                    salesman_order_swipeLayout.finishRefresh()
                    return@Observer
                }
                if (wrap.code == "1") {
                    commoditySpuBean = wrap.data
                    // The three checks together amount to "the list is non-empty". Visibility
                    // switches between the no-data text and the chart; INVISIBLE keeps the chart's
                    // space in the layout.
                    if (commoditySpuBean?.list != null && (commoditySpuBean?.list?.isNotEmpty() == true) && (commoditySpuBean?.list?.size!! > 0)) {
                        tv_no_data_text_salesman.visibility = View.GONE
                        chart_commodity_salesman.visibility = View.VISIBLE
                        // 创建饼图
                        setupCommodityChart()
                    } else {
                        tv_no_data_text_salesman.visibility = View.VISIBLE
                        chart_commodity_salesman.visibility = View.INVISIBLE
                    }
                    setupCommodityChart()
                } else if (wrap.code == "0") {
                    ToastUtils.showLong(wrap.msg)
                }
            }
        )
        // 关联店铺
        mDataModel.relShopTrendLiveData.observe(
            this, Observer { wrap ->
                needsReload = false
                // This is the last link. needsReload has already been cleared whatever wrap holds,
                // so later single requests (a ranking button, a new time range) refresh only their
                // own section. finishRefresh() is called here for every response, not only for null ones.
                salesman_order_swipeLayout.finishRefresh()
                if (wrap == null) {
                    return@Observer
                }
                if (wrap.code == "1") {
                    val cache = PrefsCache
                    val bean = cache.salesmanAssociatedStore
                    val timeType = bean?.selectTimeType
                    // Applies the same padding rule as the unboxing trend, using the
                    // associated-shop bean's time type. n rows become n+2, with blank rows (mbs 0)
                    // at both ends.
                    if (timeType == 0 || timeType == 1) {
                        wrap.data?.list?.let { list ->
                            list.add(0, RelTotalList("", "", "", "", "", 0))
                            list.add(list.size, RelTotalList("", "", "", "", "", 0))
                        }
                    }

                    associateTrendBean = wrap.data
                    // bindAssociateSummary fills the two counts and redraws chart_associate from
                    // associateTrendBean, so the bean has to be stored first.
                    wrap.data?.let { bindAssociateSummary(it) }
                } else if (wrap.code == "0") {
                    ToastUtils.showLong(wrap.msg)
                }
            }
        )
    }

    /**
     * Each value goes through toString() into AppUtils2.formatMoney. bindBriefing and
     * bindAvgValues follow the same pattern, using formatCount for counts.
     */
    private fun bindOrderTotals(dataBean: OrderTotalBean) {
        tv_amount_settled_number_sal.text = AppUtils2.formatMoney(dataBean.broa.toString())
        tv_amount_transit_number_sal.text = AppUtils2.formatMoney(dataBean.onpa.toString())
        tv_chargeback_amount_number_sal.text = AppUtils2.formatMoney(dataBean.bcoa.toString())
    }

    private fun bindBriefing(dataBean: OrderBriefingBean) {
        tv_settled_order_amount_price.text = AppUtils2.formatMoney(dataBean.broa.toString())
        tv_cancel_order_amount_price.text = AppUtils2.formatMoney(dataBean.bcoa.toString())
        tv_quantity_of_order_number.text = AppUtils2.formatCount(dataBean.broq.toString())
        tv_order_shop_number.text = AppUtils2.formatCount(dataBean.bros.toString())
    }

    /**
     * A null bean leaves the three labels unchanged.
     */
    private fun bindAvgValues(avgBean: OrderAvgBean?) {
        if (null != avgBean) {
            tv_unit_price_titles_price.text = AppUtils2.formatMoney(avgBean.arpa.toString())
            tv_average_order_amount_price.text = AppUtils2.formatMoney(avgBean.aoa.toString())
            tv_customer_orders_price.text = AppUtils2.formatCount(avgBean.upt.toString())
        }
    }

    /**
     * Runs on every successful unboxing-trend response. Both button groups (mOpenBoxList and
     * mOpenTotalTypeList, assigned in initView) go back to their first button, while
     * openDataTabIndex keeps its value.
     */
    private fun initOpenDataTabs() {
        // Called on every successful trend response, so the tab titles and the listener are set
        // again each time.
        salesman_open_data_type_table.setViewTotal(tabTitles)
        salesman_open_data_type_table.setOnTabSelectListener(
            object : TabSelectListener {
                // A tab change refreshes the summary numbers, redraws the line chart by
                // re-selecting the current trend button and redraws the unboxing bar chart. All
                // three read openDataTabIndex.
                override fun onTabSelected(position: Int) {
                    openDataTabIndex = position
                    bindScanSummary()
                    when (openBoxTrendType) {
                        0 -> selectOpenBoxTab(tv_type_number_unpacking)

                        1 -> selectOpenBoxTab(tv_type_number_unpacking_shops)
                    }
                    setupBarChart(chart_open_box_total)
                }

                override fun onTabReselected(position: Int) {

                }
            }
        )
        bindScanSummary()
        selectOpenBoxTab(tv_type_number_unpacking)
        selectTotalType(tv_type_number_unpacking_total)
    }

    /**
     * Picks the field pair by openDataTabIndex: 0 reads bsbq and bsbs, 1 reads bn1sbq and bn1sbs,
     * and 2 reads bn2sbq and bn2sbs. new_total fills the added-count labels and total fills the
     * cumulative ones. A null bean, a null part or any other index leaves the labels as they were.
     */
    private fun bindScanSummary() {
        when (openDataTabIndex) {
            0 -> {
                val bean = orderTrendBean
                if (bean != null) {
                    val newTotal = bean.new_total
                    if (newTotal != null) {
                        tv_add_number_unpacking_number.text = AppUtils2.formatCount(newTotal.bsbq.toString())
                        tv_number_unpacking_shops_number.text = AppUtils2.formatCount(newTotal.bsbs.toString())
                    }
                }
                val trendBean = orderTrendBean
                if (trendBean != null) {
                    val total = trendBean.total
                    if (total != null) {
                        tv_cumulative_number_unpacked_boxes_number.text = AppUtils2.formatCount(total.bsbq.toString())
                        tv_cumulative_number_unpacked_stores_number.text = AppUtils2.formatCount(total.bsbs.toString())
                    }
                }
            }

            1 -> {
                val bean = orderTrendBean
                if (bean != null) {
                    val newTotal = bean.new_total
                    if (newTotal != null) {
                        tv_add_number_unpacking_number.text = AppUtils2.formatCount(newTotal.bn1sbq.toString())
                        tv_number_unpacking_shops_number.text = AppUtils2.formatCount(newTotal.bn1sbs.toString())
                    }
                }
                val trendBean = orderTrendBean
                if (trendBean != null) {
                    val total = trendBean.total
                    if (total != null) {
                        tv_cumulative_number_unpacked_boxes_number.text = AppUtils2.formatCount(total.bn1sbq.toString())
                        tv_cumulative_number_unpacked_stores_number.text = AppUtils2.formatCount(total.bn1sbs.toString())
                    }
                }
            }

            2 -> {
                val bean = orderTrendBean
                if (bean != null) {
                    val newTotal = bean.new_total
                    if (newTotal != null) {
                        tv_add_number_unpacking_number.text = AppUtils2.formatCount(newTotal.bn2sbq.toString())
                        tv_number_unpacking_shops_number.text = AppUtils2.formatCount(newTotal.bn2sbs.toString())
                    }
                }
                val trendBean = orderTrendBean
                if (trendBean != null) {
                    val total = trendBean.total
                    if (total != null) {
                        tv_cumulative_number_unpacked_boxes_number.text = AppUtils2.formatCount(total.bn2sbq.toString())
                        tv_cumulative_number_unpacked_stores_number.text = AppUtils2.formatCount(total.bn2sbs.toString())
                    }
                }
            }
        }
    }

    /**
     * The selected button is disabled and turned white, so it cannot be tapped again; the others
     * are enabled and drawn dark. The shown texts and the adapter mode follow the choice, and then
     * every row is rebound.
     */
    private fun selectTotalType(view: AppCompatTextView) {
        mOpenTotalTypeList.indices.forEach {
            if (view == mOpenTotalTypeList[it]) {
                mOpenTotalTypeList[it].isEnabled = false
                mOpenTotalTypeList[it].setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
            } else {
                mOpenTotalTypeList[it].isEnabled = true
                mOpenTotalTypeList[it].setTextColor(ColorUtils.getColor(R.color.color_000018))
            }
        }
        // A view outside the two buttons enables both of them, keeps the texts and totalType, and
        // still refreshes the adapter.
        when (view) {
            tv_type_number_unpacking_total -> {
                tv_open_box_statistics_until.text = StringUtils.getString(R.string.open_box_statistics_unit)
                totalType = 0
                tv_task_unpacking_accumulation.text = StringUtils.getString(R.string.unpacking_accumulation)
                tv_red_bull_open_title.text = StringUtils.getString(R.string.first_open_title)
                tv_war_horse_open_title.text = StringUtils.getString(R.string.second_open_title)
            }

            tv_type_number_unpacking_shops_total -> {
                tv_open_box_statistics_until.text = StringUtils.getString(R.string.open_box_statistics_shops_unit)
                totalType = 1
                tv_task_unpacking_accumulation.text = StringUtils.getString(R.string.unpacking_shops_accumulation)
                tv_red_bull_open_title.text = StringUtils.getString(R.string.first_open_shops_title)
                tv_war_horse_open_title.text = StringUtils.getString(R.string.second_open_shops_title)
            }
        }
        mOpenBoxTotalAdapter.setMode(totalType)
        mOpenBoxTotalAdapter.notifyDataSetChanged()
    }

    /**
     * Styles the buttons the same way as selectTotalType, for the box-count and shop-count trend
     * buttons, then redraws chart_order_completed.
     */
    private fun selectOpenBoxTab(view: AppCompatTextView) {
        mOpenBoxList.indices.forEach {
            if (view == mOpenBoxList[it]) {
                mOpenBoxList[it].isEnabled = false
                mOpenBoxList[it].setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
            } else {
                mOpenBoxList[it].isEnabled = true
                mOpenBoxList[it].setTextColor(ColorUtils.getColor(R.color.color_000018))
            }
        }
        when (view) {
            tv_type_number_unpacking -> {
                openBoxTrendType = 0
                tv_open_box_trend_until.text = StringUtils.getString(R.string.open_box_statistics_unit)
            }

            tv_type_number_unpacking_shops -> {
                openBoxTrendType = 1
                tv_open_box_trend_until.text = StringUtils.getString(R.string.open_box_statistics_shops_unit)
            }
        }
        // orderTrendType goes back to 0 before every redraw of chart_order_completed.
        orderTrendType = 0
        setupLineChart(chart_order_completed, openBoxTrendType)
    }

    /**
     * Updates the unit label and shopOrderType, then redraws the shop bars. The quantity unit
     * reuses the unboxing box-count string.
     */
    private fun selectShopOrderTab(view: AppCompatTextView) {
        mShopOrderIdList.indices.forEach {
            if (view == mShopOrderIdList[it]) {
                mShopOrderIdList[it].isEnabled = false
                mShopOrderIdList[it].setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
            } else {
                mShopOrderIdList[it].isEnabled = true
                mShopOrderIdList[it].setTextColor(ColorUtils.getColor(R.color.color_000018))
            }
        }
        when (view) {
            tv_order_all_price -> {
                shopOrderType = 0
                tv_shop_order_until.text = StringUtils.getString(R.string.shop_order_unit_amount)
            }

            tv_order_quantity -> {
                shopOrderType = 1
                tv_shop_order_until.text = StringUtils.getString(R.string.open_box_statistics_unit)
            }
        }
        // Passes shopOrderType explicitly. The unboxing chart's calls use the default 0, which
        // bindBarData does not read for that chart.
        setupBarChart(chart_salesman_shop_order_total, shopOrderType)
    }


    /**
     * 创建趋势图
     */
    private fun setupLineChart(mLineChart: LineChart, openType: Int) {
        // Every call reapplies the whole configuration, the marker and the axes, and then loads
        // the data. It runs for each tab change, button press and response.
        mLineChart.setOnChartValueSelectedListener(this)
        mLineChart.axisRight.isEnabled = false
        mLineChart.description.isEnabled = false
        mLineChart.setTouchEnabled(true)
        // create a custom MarkerView (extend MarkerView) and specify the layout
        // to use for it
        val mv: MarkerView = ChartMarkerView2(mLineChart.context, R.layout.layout_chart_marker)
        mv.setChartView(mLineChart) // For bounds control
        mLineChart.marker = mv // Set the marker to the chart
        mLineChart.dragDecelerationFrictionCoef = 0.9f
        mLineChart.isDragEnabled = true
        mLineChart.setScaleEnabled(true)
        mLineChart.setDrawGridBackground(false)
        mLineChart.isHighlightPerDragEnabled = true
        mLineChart.setPinchZoom(true)
        mLineChart.animateX(500)
        val l = mLineChart.legend
        // LegendForm.NONE draws the legend without a colour key, and the data set label is empty.
        l.form = Legend.LegendForm.NONE
        l.textSize = 11f
        l.textColor = Color.BLACK
        l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        l.orientation = Legend.LegendOrientation.HORIZONTAL
        l.setDrawInside(false)
        // The chart is identified by comparing it with the view looked up by id. fitScreen clears
        // any earlier zoom first, so repeated calls do not compound. For time types 6 to 9, the x
        // scale is doubled from the left edge and at most 6 x units stay in view; a series at x 0
        // to 11 then shows about half at once, and the rest is reached by dragging.
        if (mLineChart == findViewById<LineChart>(R.id.chart_order_completed)) {
            chart_order_completed.fitScreen()
            val cache = PrefsCache
            val bean = cache.salesmanOpenBoxData
            val timeType = bean?.selectTimeType
            if (timeType == 6 || timeType == 7) {
                chart_order_completed.zoom(2f, 1f, 0f, 0f)
                chart_order_completed.setVisibleXRangeMaximum(6f)
            } else if (timeType == 8 || timeType == 9) {
                mLineChart.zoom(2f, 1f, 0f, 0f)
                mLineChart.setVisibleXRangeMaximum(6f)
            }
        } else if (mLineChart == findViewById<LineChart>(R.id.chart_associate)) {
            chart_associate.fitScreen()
            val cache = PrefsCache
            val bean = cache.salesmanAssociatedStore
            val timeType = bean?.selectTimeType
            if (timeType == 6 || timeType == 7) {
                chart_associate.zoom(2f, 1f, 0f, 0f)
                chart_associate.setVisibleXRangeMaximum(6f)
            } else if (timeType == 8 || timeType == 9) {
                chart_associate.zoom(2f, 1f, 0f, 0f)
                chart_associate.setVisibleXRangeMaximum(6f)
            }
        }

        val xAxis = mLineChart.xAxis
        if (xAxis != null) {
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            xAxis.axisLineWidth = 1f
            // Granularity keeps x labels on whole steps while zoomed, so no point index is
            // labelled twice.
            xAxis.isGranularityEnabled = true
            xAxis.labelRotationAngle = 0f
            // spaceMax adds 0.1 x unit after the last point, so that point is not drawn on the
            // chart edge.
            xAxis.spaceMax = 0.1f
            xAxis.textSize = 8f
            xAxis.textColor = ColorUtils.getColor(R.color.color_a3a2a8)
            xAxis.setDrawGridLines(false)
            xAxis.setDrawAxisLine(false)
            xAxis.valueFormatter = LineChartXFormatter(mLineChart, this)
        }
        val leftAxis = mLineChart.axisLeft
        if (leftAxis != null) {
            // The minimum is pinned at 0 so the fill reaches the base. Setting the maximum and
            // then resetting it leaves the maximum computed from the data.
            leftAxis.axisMinimum = 0f
            leftAxis.setDrawGridLines(true)
            leftAxis.textColor = ColorUtils.getColor(R.color.color_1777FE)
            leftAxis.axisMaximum = 0f
            leftAxis.resetAxisMaximum()
            leftAxis.setDrawZeroLine(false)
            leftAxis.gridColor = ColorUtils.getColor(R.color.color_EFF3F6)
            leftAxis.isGranularityEnabled = true
            // Left-axis labels go through IntegerValueFormatter; for example, 1500.0 is shown as
            // 1500.
            leftAxis.valueFormatter = IntegerValueFormatter()

        }
        bindLineData(mLineChart, openType)
    }

    /**
     * Formats chart numbers as whole numbers in the default locale.
     * NumberFormat.getIntegerInstance rounds half to even and groups digits, and the commas are
     * then removed. For example, 1234.6 becomes "1,235" and then "1235", and 2.5 becomes "2". Only
     * commas are removed, so a different grouping mark stays.
     */
    class IntegerValueFormatter : ValueFormatter() {
        override fun getAxisLabel(value: Float, axis: AxisBase?): String {
            val num = value.toDouble()
            val nf = NumberFormat.getIntegerInstance()
            var result = nf.format(num)
            // 去掉逗号
            result = result.replace(",", "")
            return result
        }

        // 如果你想要显示数据点的值，也可以覆写这个方法
        override fun getFormattedValue(value: Float): String {
            // 通常我们认为数据值是整数，这里我们将其转换为整数并转换为字符串
            val num = value.toDouble()
            // Formats values the same way as getAxisLabel, so value labels and axis labels match.
            val nf = NumberFormat.getIntegerInstance()
            var result = nf.format(num)
            // 去掉逗号
            result = result.replace(",", "")
            return result
        }
    }

    /**
     * Fills values from the bean that belongs to the chart passed in; any other chart gets no
     * entries. The first call builds and styles a LineDataSet, and later calls only swap its
     * values and notify the chart. Style settings here therefore take effect only on a chart that
     * has no data yet.
     */
    private fun bindLineData(mLineChart: LineChart, openType: Int) {
        val values = ArrayList<Entry>()
        when (mLineChart) {
            findViewById<LineChart>(R.id.chart_order_completed) -> {
                val list = orderTrendBean?.list
                if (!list.isNullOrEmpty()) {
                    values.addAll(
                        ChartDataBuilder().buildBoxOpenEntries(
                            list,
                            openDataTabIndex, openBoxTrendType, orderTrendType
                        )
                    )
                }
            }

            findViewById<LineChart>(R.id.chart_associate) -> {
                val list = associateTrendBean?.list
                if (!list.isNullOrEmpty()) {
                    // Row i becomes a point at x = i with y = mbs, and its data string carries the
                    // count: mbs 12 gives "关联店铺数:=12=家". With padding, the blank rows add 0 at
                    // both ends.
                    for (i in list.indices) {
                        values.add(
                            Entry(
                                i.toFloat(), list[i].mbs.toFloat(),
                                "关联店铺数:=" + list[i].mbs + "=家"
                            )
                        )
                    }
                }
            }
        }

        // Reuses data set 0 when one exists. notifyDataChanged recomputes the data's bounds, and
        // notifyDataSetChanged makes the chart recompute itself from them.
        if (mLineChart.data != null && (mLineChart.data?.dataSetCount ?: 0) > 0) {
            val set = mLineChart.data?.getDataSetByIndex(0)
            (set as LineDataSet).values = values
            (mLineChart.data as LineData).notifyDataChanged()
            mLineChart.notifyDataSetChanged()
        } else {
            // create a dataset and give it a type
            val lineDataSet = LineDataSet(values, "")
            lineDataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
            lineDataSet.setDrawIcons(false)
            lineDataSet.axisDependency = YAxis.AxisDependency.LEFT
            lineDataSet.lineWidth = 1f
            lineDataSet.circleRadius = 3f
            lineDataSet.fillAlpha = 65
            lineDataSet.setDrawCircleHole(false)
            lineDataSet.setDrawHorizontalHighlightIndicator(false)
            lineDataSet.setDrawCircles(false)
            lineDataSet.setDrawFilled(true) // false 关闭折线下面填充区域颜色
            lineDataSet.color = ColorUtils.getColor(R.color.color_1777FE)
            lineDataSet.highLightColor = Color.rgb(23, 119, 254)
            lineDataSet.fillDrawable = ContextCompat.getDrawable(this, R.drawable.bg_chart_line_fill)
            lineDataSet.cubicIntensity = 0.2f
            // The fill runs down to the left axis minimum, which setupLineChart pins at 0.
            lineDataSet.fillFormatter = IFillFormatter { dataSet, dataProvider ->
                mLineChart.axisLeft.axisMinimum
            }
            // create a data object with the data sets
            val data = LineData(lineDataSet)
            data.setValueTextColor(Color.WHITE)
            data.setValueTextSize(9f)
            data.setDrawValues(false) // 设置是否显示数据点的值
            mLineChart.data = data
        }
    }

    /**
     * Opens the dialog with the section's stored selectTimeType. TimeSelectedCallback is built
     * with timeId and this activity.
     */
    private fun showTimeSelectDialog(timeId: Int, delTimeType: Int) {
        val dialog = TimeSelectDialog(delTimeType)
        dialog.setOnTimeSelectListener(TimeSelectedCallback(timeId, this))
        dialog.show(supportFragmentManager, "order_data_dialog")
    }

    // 创建横向柱状图
    private fun setupBarChart(mHorizontalChart: HorizontalBarChart, shopOrderType: Int = 0) {
        // Like setupLineChart, reapplies the full configuration on every call and then loads data
        // through bindBarData.
        mHorizontalChart.setOnChartValueSelectedListener(this)
        mHorizontalChart.axisLeft.isEnabled = false
        mHorizontalChart.description.isEnabled = false
        mHorizontalChart.setDrawBarShadow(false)
        mHorizontalChart.setPinchZoom(false)
        // Values are drawn only while fewer than 60 entries are visible.
        mHorizontalChart.setMaxVisibleValueCount(60)
        mHorizontalChart.setScaleEnabled(false)
        mHorizontalChart.setDrawGridBackground(false)

        mHorizontalChart.setDrawValueAboveBar(true)
        mHorizontalChart.setMinOffset(0f)
        // Extra offsets of 40 on the right and 10 at the bottom leave room for the values, which
        // are drawn past each bar's end because they sit above the bar.
        mHorizontalChart.setExtraOffsets(0f, 0f, 40f, 10f)
        val xAxis = mHorizontalChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.axisLineWidth = 1f
        xAxis.isGranularityEnabled = true
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawGridLines(false)
        xAxis.textColor = ColorUtils.getColor(R.color.color_a3a2a8)
        // BarAxisNameFormatter receives the chart and this activity; the bar order follows the
        // stored list order.
        xAxis.valueFormatter = BarAxisNameFormatter(mHorizontalChart, this)

        val leftAxis = mHorizontalChart.axisLeft
        // Both value axes start at 0. Only the right one is drawn, with grid lines and no labels.
        leftAxis.axisMinimum = 0f // this replaces setStartAtZero(true)
        val rightAxis = mHorizontalChart.axisRight
        rightAxis.setDrawAxisLine(true)
        rightAxis.setDrawGridLines(true)
        rightAxis.textColor = ColorUtils.getColor(R.color.color_a3a2a8)
        rightAxis.axisMinimum = 0f // this replaces setStartAtZero(true)
        rightAxis.setDrawLabels(false)

        // setFitBars pads the x range by half a bar width at each end, so the first and last bars
        // are not cut.
        mHorizontalChart.setFitBars(true) // make the x-axis fit exactly all bars
        mHorizontalChart.animateY(1000)
        val l = mHorizontalChart.legend
        // The legend is off; the settings after this line apply only if it is turned on again.
        l.isEnabled = false
        l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        l.orientation = Legend.LegendOrientation.HORIZONTAL
        l.setDrawInside(false)
        l.formSize = 8f
        l.xEntrySpace = 5f
        bindBarData(mHorizontalChart, shopOrderType)
    }

    /**
     * Builds one bar per list row at x = row index. The value is chosen by the chart, the role,
     * the tab and shopOrderType. The data set is then reused or created the same way as in
     * bindLineData.
     */
    private fun bindBarData(mHorizontalChart: HorizontalBarChart, shopOrderType: Int) {
        val values = ArrayList<BarEntry>()
        when (mHorizontalChart) {
            findViewById<HorizontalBarChart>(R.id.chart_open_box_total) -> {
                if (!openBoxShopList.isNullOrEmpty()) {
                    // The list was reversed once when it arrived, so the first item is drawn at
                    // the top.
                    // Roles 0, 4 and 5 read sq, n1sq and n2sq. Roles 7, 8, 81 and 82 read bsbq,
                    // bn1sbq and bn2sbq. Tab index 0, 1 and 2 follow the order of tabTitles. Any
                    // other role or index adds no entries, and the chart is drawn empty.
                    when (userRole) {
                        0, 4, 5 -> {
                            when (openDataTabIndex) {
                                0 -> {
                                    for (i in openBoxShopList!!.indices) {
                                        LogUtils.d("osh", openBoxShopList!![i].sq.toString())
                                        values.add(BarEntry(i.toFloat(), openBoxShopList!![i].sq.toFloat()))
                                    }
                                }

                                1 -> {
                                    for (i in openBoxShopList!!.indices) {
                                        values.add(BarEntry(i.toFloat(), openBoxShopList!![i].n1sq.toFloat()))
                                    }
                                }

                                2 -> {
                                    for (i in openBoxShopList!!.indices) {
                                        values.add(BarEntry(i.toFloat(), openBoxShopList!![i].n2sq.toFloat()))
                                    }
                                }
                            }

                        }

                        7, 8, 81, 82 -> {
                            when (openDataTabIndex) {
                                0 -> {
                                    for (i in openBoxShopList!!.indices) {
                                        values.add(BarEntry(i.toFloat(), openBoxShopList!![i].bsbq.toFloat()))
                                    }
                                }

                                1 -> {
                                    for (i in openBoxShopList!!.indices) {
                                        values.add(BarEntry(i.toFloat(), openBoxShopList!![i].bn1sbq.toFloat()))
                                    }
                                }

                                2 -> {
                                    for (i in openBoxShopList!!.indices) {
                                        values.add(BarEntry(i.toFloat(), openBoxShopList!![i].bn2sbq.toFloat()))
                                    }
                                }
                            }
                        }
                    }
                }
            }

            findViewById<HorizontalBarChart>(R.id.chart_salesman_shop_order_total) -> {
                if (!shopOrderList.isNullOrEmpty()) {
                    // Reverses, in place, the copy made when the ranking arrived, so the
                    // response's first row sits at the top. This branch is reached only through
                    // selectShopOrderTab, which the ranking observer calls once per response.
                    shopOrderList?.reverse()
                    for (i in shopOrderList!!.indices) {
                        when (shopOrderType) {
                            0 -> {
                                when (userRole) {
                                    0, 4, 5 -> {
                                        // Amount bars carry the string "DER_ORDER_SHOP_00" as
                                        // entry data, and count bars carry none. Roles 0, 4 and 5
                                        // read roa or rbq, roles 7, 8, 81 and 82 read broa or
                                        // brbq, and any other role adds nothing.
                                        values.add(BarEntry(i.toFloat(), shopOrderList!![i].roa.toFloat(), "DER_ORDER_SHOP_00"))
                                    }

                                    7, 8, 81, 82 -> {
                                        values.add(BarEntry(i.toFloat(), shopOrderList!![i].broa.toFloat(), "DER_ORDER_SHOP_00"))
                                    }
                                }

                            }

                            1 -> {
                                when (userRole) {
                                    0, 4, 5 -> {
                                        values.add(BarEntry(i.toFloat(), shopOrderList!![i].rbq.toFloat()))
                                    }

                                    7, 8, 81, 82 -> {
                                        values.add(BarEntry(i.toFloat(), shopOrderList!![i].brbq.toFloat()))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Once the chart has a data set, later calls only replace its values. The colours, value
        // size and BarLabelFormatter set below are therefore applied only on the first build.
        if (mHorizontalChart.data != null && (mHorizontalChart.data?.dataSetCount ?: 0) > 0) {
            val set = mHorizontalChart.data?.getDataSetByIndex(0)
            (set as BarDataSet).values = values
            (mHorizontalChart.data as BarData).notifyDataChanged()
            mHorizontalChart.notifyDataSetChanged()
        } else {
            val set = BarDataSet(values, "")
            set.setColors(*intArrayOf(Color.rgb(23, 119, 254)))
            set.setDrawValues(true)
            set.highLightAlpha = 0 // 不显示高亮
            set.valueTextSize = 10f
            set.valueTextColor = ColorUtils.getColor(R.color.color_4E4D52)
            set.valueFormatter = BarLabelFormatter()
            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set)
            val data = BarData(dataSets)
            // A bar width of 0.3 x units leaves most of each one-unit slot empty between bars.
            data.barWidth = 0.3f
            mHorizontalChart.data = data
        }
    }

    /**
     * Slice sizes are percentages of total.num; 30 out of a total of 120 gives 25.0. The index i
     * is stored as entry data for the label formatter. With an empty list, a null total or a total
     * of 0 or less, the data set has no entries.
     */
    private fun setupPieChart() {
        val list = ArrayList<Int>()
        val yVals = ArrayList<PieEntry>()
        val commoditySpu = commoditySpuBean
        if (commoditySpu != null && commoditySpu.list.isNotEmpty()) {
            val timSpuList = commoditySpu.list
            val timSpuTotal = commoditySpu.total
            if (timSpuTotal != null) {
                if (timSpuTotal.num > 0) {
                    for (i in timSpuList.indices) {
                        val result: Float = (timSpuList[i].num.toFloat() / timSpuTotal.num * 100).toFloat()
                        yVals.add(
                            PieEntry(
                                result, timSpuList[i].name, i
                            )
                        )
                        // 此处设置不同item的颜色
                        val colorStr = timSpuList[i].color
                        // A colour is added only for rows that have a colour string, in row order,
                        // and holo blue is appended last. PieDataSet cycles through its colours
                        // when there are fewer colours than slices.
                        val color = if (colorStr != null) ColorUtils.string2Int(colorStr) else null
                        if (color != null) {
                            list.add(Color.rgb(Color.red(color), Color.green(color), Color.blue(color)))
                        }
                    }
                }
            }
        }
        val dataSet = PieDataSet(yVals, "")
        dataSet.selectionShift = 5f
        list.add(ColorTemplate.getHoloBlue())
        dataSet.setColors(list)
        dataSet.valueLinePart1OffsetPercentage = 80f
        dataSet.valueLinePart1Length = 0.2f
        dataSet.valueLinePart2Length = 0.4f
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE)
        // Builds the label from the entry's label, its y to one decimal in the default locale, a
        // percent sign, and the row's num found by the stored index. For example, label "A" gives
        // "A25.0% 30箱". Because it reads pieEntry.y, the label does not depend on the chart's own
        // percent conversion.
        dataSet.valueFormatter = object : ValueFormatter() {
            override fun getPieLabel(value: Float, pieEntry: PieEntry?): String {
                var dataStr = ""
                if (pieEntry != null) {
                    val timSpuList = commoditySpuBean?.list
                    val valueStr = String.format("%.1f", pieEntry.y)
                    val index = pieEntry.data as Int
                    if (timSpuList != null) {
                        dataStr = pieEntry.label + valueStr + "% " + timSpuList[index].num.toString() + "箱"
                    }
                }
                return dataStr
            }
        }

        val data = PieData(dataSet)
        data.setValueTextColor(Color.BLACK)
        data.setValueTextSize(8f)
        val chart = findViewById<PieChart>(R.id.chart_commodity_salesman)
        // Assigning data replaces the previous data set. The following lines clear all highlights
        // and redraw the chart.
        chart.data = data
        // undo all highlights
        chart.highlightValues(null)
        chart.invalidate()
    }

    /**
     * 图表数据绑定
     */
    private fun setupCommodityChart() {
        // Configures chart_commodity_salesman on every call and then builds its data in
        // setupPieChart. The orderSpu observer calls it on every successful response.
        chart_commodity_salesman.setOnChartValueSelectedListener(this)
        val chart = chart_commodity_salesman
        // With percent values on and entry labels off, each slice shows only the value text built
        // by the formatter in setupPieChart, placed outside the slice.
        chart.setUsePercentValues(true)
        chart.description.isEnabled = false
        chart.setExtraOffsets(0f, 10f, 0f, 10f)
        chart.dragDecelerationFrictionCoef = 0.95f
        chart.setDrawHoleEnabled(true)
        chart.setDrawEntryLabels(false)
        chart.setHoleColor(Color.WHITE)
        chart.setTransparentCircleColor(Color.WHITE)
        // The hole and the transparent circle are both set to 80% of the radius, leaving a thin
        // ring.
        chart.setHoleRadius(80f)
        chart.setTransparentCircleAlpha(61)
        chart.setTransparentCircleRadius(80f)
        chart.setDrawCenterText(false)
        chart.setRotationEnabled(false)
        chart.setHighlightPerTapEnabled(true)
        // At 270 degrees the first slice starts at the top. Rotation by touch is turned off.
        chart.setRotationAngle(270f)
        chart.animateY(1000)
        val l = chart.legend
        l.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        l.orientation = Legend.LegendOrientation.VERTICAL
        l.setDrawInside(false)
        l.isEnabled = false
        // 设置饼图
        setupPieChart()
    }

    /**
     * The counts go through toString() after a safe call, so a null new_total or total sends the
     * text "null" to formatCount. chart_associate is then redrawn from associateTrendBean.
     */
    private fun bindAssociateSummary(bena: RelShopTrendBean) {
        tv_add_associate_number.text = AppUtils2.formatCount(bena.new_total?.mbs.toString())
        tv_number_all_associate_number.text = AppUtils2.formatCount(bena.total?.mbs.toString())
        setupLineChart(chart_associate, associateOpenType)
    }

    /**
     * Every chart registers this activity as its value listener, but a selection does nothing
     * here. The line charts set a ChartMarkerView2 as their marker.
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {}

    override fun onNothingSelected() {}

    /**
     * Runs on every start, including a return from DealerStatisticsActivity.
     */
    override fun onStart() {
        super.onStart()
        WaterMarkHelper.addWatermark(this)
    }

    /**
     * Requests the unboxing shop ranking for the range, by role. Roles 0, 4 and 5 send
     * loginBean.user_info.id, which is null if either part is missing, sorted by sq. Role 7 uses
     * the office request with a null id, and roles 8, 81 and 82 use the plain one, both sorted by
     * bsbq. These sort fields match the tab 0 fields that bindBarData reads for the same roles.
     * Any other role sends nothing, and the load chain stops here.
     */
    internal fun loadOrderTotal(startDate: String, endDate: String) {
        when (userRole) {
            0, 4, 5 -> {
                val loginBean = PrefsCache.loginBean
                mDataModel.fetchScanDataShopBySalesman(loginBean?.user_info?.id, startDate, endDate, "sq", "1", pageNum, pageSize, PrefsCache.getSalesmanScanShopRankUnit())
            }

            7 -> {
                mDataModel.fetchScanDataShopByOffice(null, startDate, endDate, "bsbq", "1", pageNum, pageSize, PrefsCache.getSalesmanScanShopRankUnit())
            }

            8, 81, 82 -> {
                mDataModel.fetchScanDataShop(startDate, endDate, "bsbq", "1", pageNum, pageSize, PrefsCache.getSalesmanScanShopRankUnit())
            }
        }
    }

    /**
     * Shared by both ranking loaders and by the unboxing dealer request. The shown code never
     * changes these values, so each request asks for page 1 with a size of 5.
     */
    var pageNum = 1
    var pageSize = 5
    /**
     * Sets sortField from the role and shopOrderType, then requests the shop order ranking with
     * the shop order section's stat_period. Nothing is sent when that bean or its stat_period is
     * null, or for any other role. Both callers pass that same bean's dates.
     */
    internal fun loadSalesByDate(startDate: String, endDate: String) {
        when (userRole) {
            0, 4, 5 -> {
                when (shopOrderType) {
                    0 -> sortField = "roa"

                    1 -> sortField = "rbq"
                }
                PrefsCache.salesmanShopOrderStatistics?.stat_period?.let { mDataModel.fetchOrderShopRankBySalesman(null, startDate, endDate, sortField, "1", pageNum, pageSize, it) }
            }

            7 -> {
                when (shopOrderType) {
                    0 -> sortField = "broa"

                    1 -> sortField = "broq"
                }
                PrefsCache.salesmanShopOrderStatistics?.stat_period?.let { mDataModel.fetchOrderShopRankByOffice(null, startDate, endDate, sortField, "1", pageNum, pageSize, it) }
            }

            8, 81, 82 -> {
                when (shopOrderType) {
                    0 -> sortField = "broa"

                    1 -> sortField = "broq"
                }
                PrefsCache.salesmanShopOrderStatistics?.stat_period?.let { mDataModel.fetchOrderShopRank(startDate, endDate, sortField, "1", pageNum, pageSize, it) }
            }
        }
    }
}
