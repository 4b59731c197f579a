/*
 * Shows a paged, sortable ranking of order statistics whose scope, columns and titles depend on a
 * condition code and ids passed in the launch Intent. onCreate reads the extras first, then builds
 * the adapter, header and listeners from them, and finally asks for page one. loadPage creates one
 * OrderDataRankReq lazily, then updates its page, sort column and dates in place before fetchData
 * runs the view model request on the IO dispatcher. Results come back through the orderRankEvent
 * LiveData, where observeData replaces or appends rows and drives the refresh and load-more
 * states. The header scroll view and the rows' horizontal scroll views stay aligned through the
 * adapter's scrollX and isSyncing fields.
 */
package com.valtaza.agent.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.statistics.dialog.TimeSelectDialog
import com.valtaza.agent.order.adapter.OrderDataAdapter
import com.valtaza.agent.order.bean.OrderDataListBean
import com.valtaza.agent.order.bean.OrderDataRankReq
import com.valtaza.agent.order.bean.OrderDataRankResp
import com.valtaza.agent.order.viewmodel.OrderDataCoroutineVM
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.CustomHorizontalScrollView
import com.valtaza.agent.view.HeaderBar
import com.valtaza.network.ResponWrap
import app.adapter.click.DebounceItemClickListener
import app.adapter.click.periodUnitCode
import app.adapter.click.resolveConditionType
import app.adapter.click.OrderListSortItemSelected
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ext.getThisMonthEnd
import ext.getThisMonthStart
import network.NetworkUtils2

/**
 * 订单数据统计列表页面
 * 显示不同维度的订单统计排行数据
 */
class OrderDataListActivity : BaseExtendActivity() {

    companion object {
        /**
         * Null ids and a null condition are left out of the Bundle, but salesmanType and
         * start_type are always written, so the extras are never empty; Bundle.getInt returns 0
         * for a missing key, so an omitted curCondition is read back as 0 and not as the
         * PrefsCache value.
         */
        fun launch(
            activity: Context,
            curCondition: Int? = null,
            start_type: Int,
            office_rid: Int? = null,
            salesman_buid: Int? = null,
            salesmanType: Int = 0
        ) {
            val intent = Intent(activity, OrderDataListActivity::class.java)
            val bundle = Bundle()
            
            curCondition?.let { bundle.putInt("curCondition", it) }
            office_rid?.let { bundle.putInt("office_rid", it) }
            salesman_buid?.let { bundle.putInt("salesman_buid", it) }
            bundle.putInt("salesmanType", salesmanType)
            bundle.putInt("start_type", start_type)
            
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }
    
    // ==================== 变量 ====================
    
    private var curCondition: Int = PrefsCache.getContionZm()
    /**
     * startType decides salesmanType in readIntentExtras and is sent to the server in the request.
     */
    private var startType: Int = 1
    private var salesmanType: Int = 0
    private var officeRid: Int? = null
    private var salesmanBuid: Int? = null
    
    /**
     * Initial period selector: periodUnitCode receives it, and it is replaced by the time dialog's
     * selectTimeType after each choice.
     */
    private var sortType: Int = 4
    /**
     * Only the first request built by loadPage reads this; later sort changes are written straight
     * to rankRequest.sort_col.
     */
    private var sortColumn: String = "orderBoxNum"
    
    private lateinit var mDataModel: OrderDataCoroutineVM
    private lateinit var adapter: OrderDataAdapter
    /**
     * Built once on the first loadPage and then changed in place by sort clicks, paging, the time
     * dialog and the retry button, so all of them share one request.
     */
    private var rankRequest: OrderDataRankReq? = null
    
    /**
     * Page index for the next request; observeData overwrites it with the page_index the server
     * returns, and onLoadMore requests that value.
     */
    private var pageIndex: Int = 1
    private val firstPage = 1
    
    /**
     * Fed back into every OrderListSortItemSelected call, which returns the new value stored here.
     */
    private var scrollX: Int = 0
    
    // ==================== 生命周期 ====================
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_data_list)
        
        // readIntentExtras must run before initAdapter and initView, because the adapter and the
        // header titles read curCondition and salesmanType; observeData is registered before the
        // first loadPage so the first response has a listener.
        initViewModels()
        readIntentExtras()
        initAdapter()
        initView()
        setupClickListeners()
        setupScrollListeners()
        observeData()
        
        // 首次加载数据
        loadPage(firstPage)
    }
    
    // ==================== 初始化 ====================
    
    private fun initViewModels() {
        mDataModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(OrderDataCoroutineVM::class.java)
    }
    
    private fun readIntentExtras() {
        // With no extras the field defaults stay in place; with extras, the missing office and
        // salesman ids become 0, which loadPage later treats the same as null.
        intent.extras?.let { bundle ->
            curCondition = bundle.getInt("curCondition")
            officeRid = bundle.getInt("office_rid")
            salesmanBuid = bundle.getInt("salesman_buid")
            salesmanType = bundle.getInt("salesmanType")
            startType = bundle.getInt("start_type")
            
            // startType overrides the passed salesmanType: 2 gives 4 (delivery view), 1 gives 0,
            // and any other value keeps the extra's value.
            when (startType) {
                2 -> salesmanType = 4
                1 -> salesmanType = 0
            }
        }
    }
    
    private fun initAdapter() {
        adapter = OrderDataAdapter(curCondition)
    }
    
    private fun initView() {
        val recyclerView = findViewById<RecyclerView>(R.id.RV_my_order_data_view)
        recyclerView.adapter = adapter
        
        // 设置默认选中项
        val defaultView = findViewById<TextView>(R.id.item_order_value_1)
        // Marks the first sort column as selected at startup, matching the orderBoxNum default in
        // sortColumn.
        scrollX = OrderListSortItemSelected(defaultView, adapter, scrollX)
        
        // 设置默认时间显示
        initDateText()
        
        // 设置刷新和加载更多
        findViewById<SmartRefreshLayout>(R.id.dealer_order_swipeLayout).apply {
            // A pull-to-refresh goes through onRefresh, which reloads page one.
            setOnRefreshListener { onRefresh(it) }
        }
        
        // Load-more asks for pageIndex, the page number stored from the last response.
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
    }
    
    private fun setupClickListeners() {
        // 返回按钮
        findViewById<FrameLayout>(R.id.mBackLayout).bindRxClick {
            finish()
        }
        
        // 时间选择
        findViewById<TextView>(R.id.tv_order_trend_time).bindRxClick {
            // Opens the dialog with the current period type, so it starts on the last selection.
            showTimeDialog(sortType, sortType)
        }
        
        // 排序项点击
        setupSortItemClick(R.id.item_order_value_1, "orderBoxNum")
        setupSortItemClick(R.id.item_order_value_2, "orderAmount")
        setupSortItemClick(R.id.item_order_value_3, "orderCapitalAmount")
        setupSortItemClick(R.id.item_order_value_4, "orderCashAmount")
        setupSortItemClick(R.id.item_order_value_5, "unUsedCashTicketAmount")
        setupSortItemClick(R.id.item_order_value_6, "exCashAmount")
        
        // Item 点击
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The cast assumes every adapter row is an OrderDataListBean.
                val bean = adapter.data[position] as OrderDataListBean
                when (view.id) {
                    R.id.tv_agent_name -> {
                        when (curCondition) {
                            7 -> {
                                // From the salesperson ranking (7), a tap opens a new ranking with
                                // condition 0 for that person, passing the row's customerId as
                                // salesman_buid and keeping officeRid.
                                launch(this@OrderDataListActivity, 0, startType, officeRid, bean.customerId, bean.salesmanType)
                            }
                            8, 81, 82 -> {
                                // From the office rankings (8, 81, 82), a tap opens the
                                // salesperson ranking (7) with the row's customerId passed as
                                // office_rid.
                                launch(this@OrderDataListActivity, 7, startType, bean.customerId)
                            }
                        }
                    }
                }
            }
        })
    }
    
    private fun setupSortItemClick(viewId: Int, sortCol: String) {
        findViewById<TextView>(viewId).bindRxClick {
            // Reloads from page one sorted by this column, then moves the selected-column
            // highlight.
            loadPage(firstPage, sortCol)
            scrollX = OrderListSortItemSelected(it, adapter, scrollX)
        }
    }
    
    private fun setupScrollListeners() {
        // RecyclerView 滚动监听
        findViewById<RecyclerView>(R.id.RV_my_order_data_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                
                // isSyncing guards against reentry: scrollTo on the row views can fire their own
                // scroll callbacks, and the flag makes those return without syncing again. Newly
                // shown rows are moved to the shared adapter.scrollX here.
                if (!adapter.isSyncing) {
                    adapter.isSyncing = true
                    adapter.scrollViewList?.forEach { it.scrollTo(adapter.scrollX, 0) }
                    adapter.isSyncing = false
                }
            }
        })
        
        // 横向滚动监听
        findViewById<CustomHorizontalScrollView>(R.id.hor_item_scrollview).setOnCustomScrollChangeListener { scrollView, x, y, oldX, oldY ->
            onHorizontalScrolled(scrollView, x, y, oldX, oldY)
        }
        
        // Adapter 滚动回调
        adapter.setOnScrollChangedListener { scrollX ->
            findViewById<CustomHorizontalScrollView>(R.id.hor_item_scrollview)?.scrollTo(scrollX, 0)
            // When a row is scrolled sideways, the header follows it to the same x and the more
            // hint is updated.
            updateMoreHint(scrollX)
        }
    }
    
    private fun observeData() {
        mDataModel.orderRankEvent.observe(this, object : Observer<ResponWrap<OrderDataRankResp?>?> {
            override fun onChanged(resp: ResponWrap<OrderDataRankResp?>?) {
                // Each response ends the loading state first, on both the empty and data paths.
                loading?.dismissWithDelay()
                
                val list = resp?.data?.list
                // A missing list still stops the refresh spinner and marks load-more as ended, so
                // the list does not keep trying to page.
                if (list == null) {
                    findViewById<SmartRefreshLayout>(R.id.dealer_order_swipeLayout).finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                    adapter.loadMoreModule.loadMoreEnd()
                    return
                }
                
                // For a data page, page one replaces the rows and any later page appends; the
                // page_index from the response is stored last and becomes the next load-more
                // target.
                if (resp != null) {
                    findViewById<SmartRefreshLayout>(R.id.dealer_order_swipeLayout).finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                    
                    // 更新数据
                    resp.data?.list?.let { dataList ->
                        if (pageIndex == firstPage) {
                            adapter.setList(dataList)
                        } else {
                            adapter.addData(dataList)
                        }
                        
                        // 检查是否还有更多数据
                        if (dataList.size < 10) {
                            // A page shorter than 10 rows is taken as the last one: 9 rows ends
                            // load-more, while 10 keeps it active.
                            adapter.loadMoreModule.loadMoreEnd()
                        } else {
                            adapter.loadMoreModule.loadMoreComplete()
                        }
                    }
                    
                    // 更新页码
                    resp.data?.let { pageIndex = it.page_index }
                }
            }
        })
    }
    
    // ==================== 数据处理 ====================
    
    private fun initDateText() {
        val startDate = getThisMonthStart()
        val endDate = getThisMonthEnd()
        
        // The header time label shows the current month range formatted into the week_range
        // string.
        val dateText = StringUtils.getString(R.string.week_range, startDate.dateStr + "-" + endDate.dateStr)
        findViewById<TextView>(R.id.tv_order_trend_time).text = dateText
        
        // Titles depend on curCondition and salesmanType, which readIntentExtras has already set
        // by this point.
        updateHeaderTitles()
    }
    
    private fun loadPage(index: Int, sortCol: String = "") {
        // The request is still built while offline, so a later retry or refresh can reuse it.
        val isConnected = NetworkUtils2.isConnected()
        
        if (rankRequest == null) {
            val startDate = getThisMonthStart()
            val endDate = getThisMonthEnd()
            
            // Only positive ids are sent; a value of 0 from getInt is sent as null.
            rankRequest = OrderDataRankReq(
                startDate.startDate,
                endDate.endDate,
                sortColumn,
                periodUnitCode(sortType),
                statPeriod,
                startType,
                if (officeRid != null && officeRid!! > 0) officeRid else null,
                if (salesmanBuid != null && salesmanBuid!! > 0) salesmanBuid else null
            )
        }
        
        // While offline, the empty view becomes a retry layout and no request is sent.
        if (!isConnected) {
            findViewById<SmartRefreshLayout>(R.id.dealer_order_swipeLayout).finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showShort(R.string.network_error_retry)
            return
        }
        
        // The normal empty layout replaces any retry view left over from an earlier offline
        // attempt.
        adapter.setEmptyView(R.layout.layout_empty_order_data)
        
        rankRequest?.let { req ->
            // 显示加载
            if (!findViewById<SmartRefreshLayout>(R.id.dealer_order_swipeLayout).isRefreshing) {
                // The delayed loading indicator is skipped during a pull-to-refresh, which already
                // has its own spinner.
                loading?.showWithDelay()
            }
            
            // 设置页码
            pageIndex = if (index == 0 || index == 1) 1 else index
            
            // 设置排序列
            if (sortCol.isNotEmpty()) {
                // An empty sortCol, as used by refresh, paging and the time dialog, keeps the
                // column set by the last sort click.
                rankRequest?.sort_col = sortCol
            }
            
            // Index 0 or 1 maps to page 1; any other value, such as 3, is sent unchanged.
            req.page_index = pageIndex
            // The adapter is told the condition again before each request.
            adapter.updateCondition(curCondition)
            
            // 请求数据
            fetchData(req.sort_col)
        }
    }
    
    /**
     * 在协程中请求订单统计排行数据
     */
    private fun fetchData(sortCol: String) {
        rankRequest?.let { req ->
            req.sort_col = sortCol
            // The request runs on the IO dispatcher. Results arrive through orderRankEvent, which
            // observeData watches.
            mDataModel.viewModelScope.launch(Dispatchers.IO) {
                // The call runs on the IO dispatcher; its results reach the UI only through
                // orderRankEvent, which observeData watches.
                mDataModel.fetchOrderRank(req)
            }
        }
    }
    
    // ==================== 滚动处理 ====================
    
    /**
     * 处理横向滚动
     */
    private fun onHorizontalScrolled(scrollView: CustomHorizontalScrollView, x: Int, y: Int, oldX: Int, oldY: Int) {
        // Returns early when this scroll came from the syncing code, which breaks the loop between
        // the header and the rows.
        if (adapter.isSyncing) return
        
        adapter.isSyncing = true
        val mHScrollViews = adapter.scrollViewList
        // Stored on the adapter so rows bound later can start at the same horizontal offset.
        adapter.scrollX = x
        
        findViewById<CustomHorizontalScrollView>(R.id.hor_item_scrollview).scrollTo(x, 0)
        
        mHScrollViews?.forEach { it.scrollTo(x, 0) }
        
        adapter.isSyncing = false
        updateMoreHint(x)
    }
    
    /**
     * 更新"更多"提示显示状态
     */
    private fun updateMoreHint(scrollX: Int) {
        // The more hint shows only at the far left edge and hides once the content moves, for
        // example x = 0 shows it and x = 40 hides it.
        if (scrollX <= 0) {
            findViewById<TextView>(R.id.tv_data_more).visibility = View.VISIBLE
        } else if (findViewById<TextView>(R.id.tv_data_more).visibility == View.VISIBLE) {
            findViewById<TextView>(R.id.tv_data_more).visibility = View.GONE
        }
    }
    
    // ==================== 刷新和加载 ====================
    
    private fun onRefresh(layout: RefreshLayout) {
        // Load-more is switched off during a refresh; observeData switches it back on when the
        // response comes in.
        adapter.loadMoreModule.isEnableLoadMore = false
        loadPage(firstPage)
        LogUtils.d("=====OnRefresh")
    }
    
    private fun onLoadMore() {
        // No guard against a load already in progress; the page number comes from the last
        // response.
        loadPage(pageIndex)
        LogUtils.d("=====OnLoadMore")
    }
    
    // ==================== 对话框 ====================
    
    private fun showTimeDialog(sortType: Int, delTimeType: Int) {
        // TimeSelectDialog receives the current period type as its initial selection.
        val dialog = TimeSelectDialog(delTimeType)
        dialog.setOnTimeSelectListener { time ->
            this@OrderDataListActivity.sortType = time.selectTimeType
            findViewById<TextView>(R.id.tv_order_trend_time).text = time.dateStr
            
            // With no request built yet, the period type and label still change, but no reload
            // happens here.
            rankRequest?.apply {
                start_date = time.start_date
                end_date = time.end_date
                stat_period = periodUnitCode(this@OrderDataListActivity.sortType)
                // The new dates and period go on the shared request, then page one is reloaded
                // with the last sort column.
                loadPage(firstPage)
            }
        }
        dialog.show(supportFragmentManager, "order_data_dialog")
    }
    
    // ==================== 辅助方法 ====================
    
    private val statPeriod: Int
        get() = when (curCondition) {
            // For conditions 0 and 4 the period depends on the view: delivery (salesmanType 4)
            // gives 2, otherwise 1; any other condition is passed to resolveConditionType.
            0, 4 -> 
                if (salesmanType == 4) 2 else 1
            else -> resolveConditionType(curCondition)
        }
    
    private fun createEmptyView(): View {
        val emptyView = layoutInflater.inflate(
            R.layout.layout_network_error_retry,
            findViewById<RecyclerView>(R.id.RV_my_order_data_view),
            false
        )
        
        // Retry resets the request to page one before reloading.
        emptyView.findViewById<Button>(R.id.btn_empty_refresh).bindRxClick {
            rankRequest?.page_index = 1
            loadPage(firstPage)
        }
        
        return emptyView
    }
    
    private fun updateHeaderTitles() {
        // Conditions outside the listed cases leave both titles empty.
        var headerTitle = ""
        var nameTitle = ""
        
        when (curCondition) {
            0, 4 -> {
                if (salesmanType == 4) {
                    headerTitle = StringUtils.getString(R.string.delivery_ranking)
                    nameTitle = StringUtils.getString(R.string.delivery_total_name)
                    // The delivery view hides the sixth sort column.
                    findViewById<TextView>(R.id.item_order_value_6).visibility = View.GONE
                } else {
                    headerTitle = StringUtils.getString(R.string.store_ranking)
                    nameTitle = StringUtils.getString(R.string.unboxing_header_store_name)
                }
                adapter.updateHeaderType(salesmanType)
            }
            7 -> {
                headerTitle = StringUtils.getString(R.string.salesperson_ranking)
                nameTitle = StringUtils.getString(R.string.unboxing_header_salesman_name)
                // Salesperson and office rankings hide the fifth and sixth sort columns.
                findViewById<TextView>(R.id.item_order_value_5).visibility = View.GONE
                findViewById<TextView>(R.id.item_order_value_6).visibility = View.GONE
            }
            8, 81, 82 -> {
                headerTitle = StringUtils.getString(R.string.order_shop_rank_info)
                nameTitle = StringUtils.getString(R.string.unboxing_header_office_name)
                findViewById<TextView>(R.id.item_order_value_5).visibility = View.GONE
                findViewById<TextView>(R.id.item_order_value_6).visibility = View.GONE
            }
        }
        
        // The same title goes to both the header bar and the ranking label above the list.
        findViewById<HeaderBar>(R.id.order_data_list_header).setTitle(headerTitle)
        findViewById<TextView>(R.id.tv_shop_order_rank).text = headerTitle
        findViewById<TextView>(R.id.id_name).text = nameTitle
    }
}
