/*
 * Shows a paged list of one shop's orders with a totals panel, filtered by store-type tab, date
 * range and an order filter popup, and it gets all data through an activity-scoped
 * PromotionModule. The shop id and store type come from kpiShopInfo, either when the fragment
 * first becomes visible or when that LiveData emits a successful value; both paths rebuild the
 * views and request page one. Every request goes through loadOrders, which passes shopId, dates,
 * storeType, filter and page to loadShopOrders. The reply comes back through the shopOrderList
 * observer into renderOrderList. That method fills the totals, replaces or appends rows, settles
 * the refresh and load-more states, and stores the page index the reply reported for the next load
 * more.
 */
package com.valtaza.agent.activity.kpi.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.SlidingTabNoAdapterLayout
import com.haibin.calendarview.Calendar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.VisitOrderDetailsActivity
import com.valtaza.agent.adapter.ShopOrderDataAdapter
import com.valtaza.agent.api.data.KpiShopInfoBean
import com.valtaza.agent.api.data.ShopDataItem
import com.valtaza.agent.api.data.ShopOrderListBean
import com.valtaza.agent.order.ui.ShopOrderFormActivity
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.agent.viewmodel.PromotionModule
import com.valtaza.base.BaseFragment
import com.valtaza.base.popWindow.CommonPopWindow
import com.valtaza.network.ResponWrap
import app.util.AppUtils2
import app.adapter.click.DebounceItemClickListener
import app.math.LoadMoreFooterView
import com.flyco.tablayout.listener.OnTabSelectListener
import network.NetworkUtils2
import app.clipboard.onClickThrottled

class OrderDataFragment : BaseFragment(){
    /**
     * Scoped to the activity, so any fragment of the same activity that asks for PromotionModule
     * this way gets this instance and its LiveData. It is created on first use without locking, so
     * access from outside the main thread is not synchronized.
     */
    private val promotionModule by lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(requireActivity(),ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(PromotionModule::class.java) }

    // 缓存 findViewById 的结果
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Checks viewCache first and otherwise calls findViewById on the receiver. A missing view
     * makes the whole function return null through the non-local return, so nothing is stored and
     * the next call searches again. The cache is keyed by id alone, whichever receiver is used, so
     * entries stay until clearViewCache runs.
     */
    private fun View.getCachedView(id: Int): View? {
        return viewCache.getOrPut(id) { findViewById<View>(id) ?: return null }
    }

    // 当前筛选类型，100 表示未选择
    private var filterType: Int = 100
    /**
     * Replaced by each initViews call, so the list, its listeners and the load-more state all
     * belong to the newest instance.
     */
    private lateinit var orderDataAdapter: ShopOrderDataAdapter
    // 分页状态
    private val pageSize = 20
    /**
     * Set to 1 for a fresh query. After each list reply it holds the page_index the server sent,
     * and load more requests that value.
     */
    private var pageIndex = 1

    /**
     * Tab position and store type share values: 0 for the first tab and 1 for the second. The item
     * click handler opens a different screen for each.
     */
    private var storeType: Int = 0

    // --- 核心状态 ---
    private var shopId: Int = 0
    /**
     * Both null means no date limit. They are set together from the date dialog callback and
     * cleared together when it returns an empty selection.
     */
    private var startDate: String? = null
    private var endDate: String? = null
    /**
     * Keeps the dialog's last selection so it can be handed to the next SelectDataDialog as
     * calendar_list.
     */
    private val selectedCalendars = ArrayList<Calendar>()
    /**
     * Replaced each time showFilterPopup runs.
     */
    private var popWindow: CommonPopWindow? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_promotion_order_data
    }

    /**
     * Does nothing unless the shop info already in the ViewModel has code "1" and data. Then it
     * copies the shop id and store type, rebuilds the views and loads page one.
     */
    override fun onFirstVisible() {
        val currentState = promotionModule.kpiShopInfo.value
        if (currentState != null && currentState.code == "1") {
            currentState.data?.let { data ->
                shopId = data.shop_id
                storeType = data.store_type
                initViews()
                loadOrders()
            }
        }
    }

    /**
     * Empties the id cache. Without this, getCachedView would keep returning views from an earlier
     * layout, because entries are never checked against the current view.
     */
    override fun clearViewCache() {
        viewCache.clear()
    }
    /**
     * Views are wired here while storeType still has its default. The observers are then bound to
     * viewLifecycleOwner, so they stop with this view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeViewModel()
    }
    /**
     * Called from onViewCreated, onFirstVisible and handleOrderStatusWrap. Each call sets the tab
     * titles and listeners again and builds a new adapter, so the list is empty until the next
     * response arrives.
     */
    private fun initViews(){
        val tabTitles = arrayListOf(
            StringUtils.getString(R.string.string_order_online),
            StringUtils.getString(R.string.string_order_offline)
        )
        view?.getCachedView(R.id.typeTable)?.let { (it as SlidingTabNoAdapterLayout).setViewTotal(tabTitles.toTypedArray()) }
        (view?.getCachedView(R.id.typeTable) as? SlidingTabNoAdapterLayout)?.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            // The tab position is used directly as the store type, and page one is then reloaded
            // with it.
            override fun onTabSelect(position: Int) {
                storeType = position
                loadOrders() // 切换标签重新加载数据
            }
        })
        (view?.getCachedView(R.id.typeTable) as? SlidingTabNoAdapterLayout)?.n(storeType,1)

        // Tapping the filter header opens the filter popup, anchored under that header.
        view?.getCachedView(R.id.cons_order_data_layout)?.let{
            it.onRxClick { showFilterPopup(it as ConstraintLayout) }
        }


        // Taps on the date label are throttled, and each one opens a new SelectDataDialog in the
        // child fragment manager under the tag date.
        view?.getCachedView(R.id.tv_order_data_time_name)?.let { visitOrderTimeCliTv ->
            (visitOrderTimeCliTv as? AppCompatTextView)?.onClickThrottled(){ timeTv ->
                SelectDataDialog().apply {
                    // Select mode, cancel text and show type go into the dialog arguments. The
                    // current selectedCalendars list goes in as well, so the dialog receives the
                    // previous pick.
                    val args = Bundle()
                    args.putInt(SelectDataDialog.selectModeKey, 1)
                    args.putString(SelectDataDialog.cancelTextKey, StringUtils.getString(R.string.Cancel))
                    args.putInt(SelectDataDialog.showTypeKey, 2)
                    args.putSerializable("calendar_list", selectedCalendars)
                    arguments = args

                    // start and end are stored unchanged as startDate and endDate. cals replaces
                    // the saved selection before the label and dates are updated.
                    setListCallback{ start, end, cals ->
                        LogUtils.d("initData: po = $start, p1 = $end")
                        // 清空旧的并保存新的
                        selectedCalendars.clear()
                        selectedCalendars.addAll(cals)
                        // An empty selection clears both dates, so the next query has no date
                        // range, and the label returns to its default text.
                        if (cals.isEmpty()) {
                            timeTv.text = StringUtils.getString(R.string.txc_res_approval95)
                            startDate = null
                            endDate = null
                        } else {
                            // 设置显示
                            timeTv.text = StringUtils.getString(R.string.txc_res_register94t,start,end)
                            startDate = start
                            endDate = end
                        }
                        // Called with no argument, so the page index resets to 1 for the new date
                        // range.
                        loadOrders()
                    }
                }.show(childFragmentManager, "date")
            }
        }
        // A new adapter on each call drops the earlier rows, and the load-more and click listeners
        // below are set on this instance.
        orderDataAdapter = ShopOrderDataAdapter()
        view?.getCachedView(R.id.rv_order_data_fg)?.let {
            (it as RecyclerView).layoutManager = LinearLayoutManager(context)
            it.adapter = orderDataAdapter
        }
        view?.getCachedView(R.id.sf_order_data_fg)?.let {
            (it as SmartRefreshLayout).setOnRefreshListener {
                // Load more stays off during a pull refresh so the two requests don't run
                // together. It is switched back on when a list response arrives, or right away
                // when offline.
                orderDataAdapter.loadMoreModule.isEnableLoadMore = false
                loadOrders()
            }
        }

        orderDataAdapter.apply {
            // 设置加载更多监听
            loadMoreModule.setOnLoadMoreListener {
                // A non-zero argument keeps pageIndex, so the request uses the page index stored
                // from the last reply.
                loadOrders(pageIndex)
            }
            // Load more does not start when the rows do not fill the list.
            loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            loadMoreModule.loadMoreView = LoadMoreFooterView()
            // 列表项点击：进入订单详情
            setOnItemChildClickListener(object : DebounceItemClickListener() {
                override fun onDebouncedItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    // The tapped row is read as a ShopDataItem. A row with no orderId ignores the
                    // tap.
                    val item = adapter.data[position] as ShopDataItem
                    if (view.id == R.id.layout_item) {
                        item.orderId?.let { orderId ->
                            when (storeType) {
                                // Store type 0 opens the order form with the id and buyer uid, and
                                // 1 opens visit order details with the id. Any other store type
                                // does nothing.
                                0 -> ShopOrderFormActivity.LAUNCHER.startByOrderId(requireContext(), orderId.toInt(), item.buyUid)
                                1 -> VisitOrderDetailsActivity.start(requireContext(), orderId.toInt())
                            }
                        }
                    }
                }
            })
        }
    }
    private fun observeViewModel() {
        // Every reply to loadShopOrders arrives here. A "1" reply with data goes to
        // renderOrderList, which settles the refresh and load-more states itself.
        promotionModule.shopOrderList.observe(viewLifecycleOwner) { wrap ->
            wrap.let { wrapper ->
                when (wrapper?.code) {
                    "1" -> wrapper.data?.let { renderOrderList(it) }
                    else -> {
                        // Code "0", another code or a failed request (null) all end the refresh
                        // and load more; only "0" carries a message.
                        if (wrapper?.code == "0") ToastUtils.showLong(wrapper?.msg)
                        // Re-enabling load more undoes the switch-off done by pull refresh, the
                        // same as the offline branch in loadOrders. loadMoreFail runs only if a
                        // load more was in progress.
                        view?.getCachedView(R.id.sf_order_data_fg)?.let { (it as SmartRefreshLayout).finishRefresh() }
                        if (orderDataAdapter.loadMoreModule.isLoading) orderDataAdapter.loadMoreModule.loadMoreFail()
                        orderDataAdapter.loadMoreModule.isEnableLoadMore = true
                    }
                }
            }
        }

        // LiveData hands an active observer its current value, so a kpiShopInfo value that is
        // already set can reach handleOrderStatusWrap as well as onFirstVisible.
        promotionModule.kpiShopInfo.observe(viewLifecycleOwner) { wrap -> handleOrderStatusWrap(wrap) }
    }
    /**
     * Acts only on code "1" with data. It updates shopId but leaves storeType as it is, then
     * rebuilds the views and reloads page one.
     */
    private fun handleOrderStatusWrap(wrap: ResponWrap<KpiShopInfoBean>) {
        if (wrap.code == "1") {
            wrap.data?.let { data ->
                // LiveData 发射不同的 KpiInfo 时，会触发 UI 变更
                shopId = data.shop_id
                initViews()
                loadOrders()
            }
        }
    }
    /**
     * next works only as a flag: 0, the default, starts over at page one, and any other value
     * keeps pageIndex. Example: after a reply whose page_index is 3, load more calls loadOrders(3)
     * and sends page 3, while a filter change sends page 1.
     */
    private fun loadOrders(next: Int = 0) {
        // When offline no request is made, the list and page index stay as they were, and load
        // more is switched back on.
        if (!NetworkUtils2.isConnected()) {
            view?.getCachedView(R.id.sf_order_data_fg)?.let { (it as SmartRefreshLayout).finishRefresh() }
            if (orderDataAdapter.loadMoreModule.isLoading) orderDataAdapter.loadMoreModule.loadMoreFail()
            orderDataAdapter.loadMoreModule.isEnableLoadMore = true
            ToastUtils.showLong(R.string.txc_res_register8p7)
            return
        }

        // Resets the empty view before each request it sends, so an empty reply shows the no-data
        // text without an image.
        showEmptyView()
        if (next == 0) pageIndex = 1
        // The unselected value 100 is sent as 0, so the request is the same as the one made for
        // the first filter row.
        promotionModule.loadShopOrders(shopId, startDate, endDate,storeType,if(filterType == 100) 0 else filterType,pageIndex, pageSize)
    }
    /**
     * Inflates a new empty view on each call, sets its text to the no-data string at 16sp in grey
     * and hides its image. isUseEmpty lets the adapter show this view while its data is empty.
     */
    private fun showEmptyView() {
        orderDataAdapter.apply {
            isUseEmpty = true
            val emptyView = ViewUtils.layoutId2View(R.layout.empty_view)
            emptyView.findViewById<AppCompatTextView>(R.id.text).apply {
                text = StringUtils.getString(R.string.txc_res_approval86)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                setTextColor(ColorUtils.getColor(R.color.color_8D8E8F))
            }
            emptyView.findViewById<AppCompatImageView>(R.id.img).visibility = View.GONE
           setEmptyView(emptyView)
        }
    }

    // 更新UI
    private fun renderOrderList(shopInfo: ShopOrderListBean) {
        // A missing total or totalBox counts as 0.0, so the panel is shown only when totalBox is
        // above zero. Each line below is a bold 12sp label followed by a bold 14sp value, each
        // with its own colour.
        if ((shopInfo.total?.totalBox?:0.0) > 0.0) {
            view?.getCachedView(R.id.cons_order_data_number)?.let { (it as ConstraintLayout).visibility = View.VISIBLE }
            // Each total falls back to 0.0 when missing, is turned into a string and is formatted
            // with the pattern ###,##0.0 before being appended.
            view?.getCachedView(R.id.tv_confirm_receipt_goods)?.let {
                SpanUtils.with(it as AppCompatTextView)
                    .append(StringUtils.getString(R.string.txc_res_promotion98s))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_333333))
                    .setFontSize(12, true).setBold()
                    .append(
                        AppUtils2.formatWithPattern(
                            (shopInfo.total?.qrBox?:0.00).toString(),
                            "###,##0.0"
                        )
                    )
                    .setForegroundColor(ColorUtils.getColor(R.color.color_333333))
                    .setFontSize(14, true).setBold().create()

            }
            view?.getCachedView(R.id.tv_order_in_transit)?.let {
                SpanUtils.with(it as AppCompatTextView)
                    .append(StringUtils.getString(R.string.txc_res_activity105))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_333333))
                    .setFontSize(12, true).setBold()
                    .append(
                        AppUtils2.formatWithPattern(
                            (shopInfo.total?.ztBox?:0.00).toString(),
                            "###,##0.0"
                        )
                    )
                    .setForegroundColor(ColorUtils.getColor(R.color.color_FF6300))
                    .setFontSize(14, true).setBold().create()
            }
            view?.getCachedView(R.id.tv_cumulative_order)?.let {
                SpanUtils.with(it as AppCompatTextView)
                    .append(StringUtils.getString(R.string.txc_res_finance99))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
                    .setFontSize(12, true).setBold()
                    .append(
                        AppUtils2.formatWithPattern(
                            (shopInfo.total?.totalBox?:0.00).toString(),
                            "###,##0.0"
                        )
                    )
                    .setForegroundColor(ColorUtils.getColor(R.color.color_333333))
                    .setFontSize(14, true).setBold().create()
            }
            view?.getCachedView(R.id.tv_red_bull_original)?.let {
                SpanUtils.with(it as AppCompatTextView)
                    .append(StringUtils.getString(R.string.txc_txc_res_promotion_kpis3))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_E30612))
                    .setFontSize(12, true).setBold()
                    .append(
                        AppUtils2.formatWithPattern(
                            (shopInfo.total?.hnNumRel?:0.00).toString(),
                            "###,##0.0"
                        )
                    )
                    .setForegroundColor(ColorUtils.getColor(R.color.color_D30212))
                    .setFontSize(14, true).setBold().create()
            }
            view?.getCachedView(R.id.tv_red_bull_enhanced)?.let {
                SpanUtils.with(it as AppCompatTextView)
                    .append(StringUtils.getString(R.string.txc_txc_res_promotion_kpis2))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_E30612))
                    .setFontSize(12, true).setBold()
                    .append(
                        AppUtils2.formatWithPattern(
                            (shopInfo.total?.hn2NumRel?:0.00).toString(),
                            "###,##0.0"
                        )
                    )
                    .setForegroundColor(ColorUtils.getColor(R.color.color_D30212))
                    .setFontSize(14, true).setBold().create()
            }
            view?.getCachedView(R.id.tv_canned_war_horse_new)?.let {
                SpanUtils.with(it as AppCompatTextView)
                    .append(StringUtils.getString(R.string.txc_res_promotion_kpis1))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_E30612))
                    .setFontSize(12, true).setBold()
                    .append(
                        AppUtils2.formatWithPattern(
                            (shopInfo.total?.zm3Num?:0.00).toString(),
                            "###,##0.0"
                        )
                    )
                    .setForegroundColor(ColorUtils.getColor(R.color.color_FF6300))
                    .setFontSize(14, true).setBold().create()
            }
            view?.getCachedView(R.id.tv_war_horse_new_flavor)?.let {
                SpanUtils.with(it as AppCompatTextView)
                    .append(StringUtils.getString(R.string.txc_txc_res_promotion_kp6s))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_E30612))
                    .setFontSize(12, true).setBold()
                    .append(
                        AppUtils2.formatWithPattern(
                            (shopInfo.total?.zmFlavor?:0.00).toString(),
                            "###,##0.0"
                        )
                    )
                    .setForegroundColor(ColorUtils.getColor(R.color.color_FF6300))
                    .setFontSize(14, true).setBold().create()
            }
            // Unlike the lines above, zm2Num falls back to 0 and goes through formatNumber instead
            // of the one-decimal pattern.
            view?.getCachedView(R.id.tv_war_horse_bottle)?.let {
                SpanUtils.with(it as AppCompatTextView)
                    .append(StringUtils.getString(R.string.txc_txc_res_promotion_kpis5))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_E30612))
                    .setFontSize(12, true).setBold()
                    .append(
                        AppUtils2.formatNumber(
                            (shopInfo.total?.zm2Num?:0).toString()
                        )
                    )
                    .setForegroundColor(ColorUtils.getColor(R.color.color_FF6300))
                    .setFontSize(14, true).setBold().create()
            }
        } else {
            // Hiding the panel does not stop the rows below from being handled.
            view?.getCachedView(R.id.cons_order_data_number)?.let { (it as ConstraintLayout).visibility = View.GONE }
        }
        // Refresh is closed and load more re-enabled before the rows are handled, so a pull
        // refresh ends on each reply that reaches renderOrderList, empty or not.
        view?.getCachedView(R.id.sf_order_data_fg)?.let {
            (it as SmartRefreshLayout).finishRefresh()
        }
        orderDataAdapter.loadMoreModule.isEnableLoadMore = true


        val dataList = shopInfo.list
        // An empty or missing list stops here and leaves pageIndex unchanged.
        if (dataList.isNullOrEmpty()) {
            // On page one an empty list clears the old rows and shows the empty view. On a later
            // page it only ends load more, keeping the end footer visible.
            if (pageIndex == 1) {
                orderDataAdapter.data.clear()
                orderDataAdapter.notifyDataSetChanged()
                showEmptyView()
            } else {
                orderDataAdapter.loadMoreModule.loadMoreEnd(false)
            }
            return
        }

        // Rows replace the list when this was a page-one request or when the reply's page_index
        // equals the page asked for; otherwise they are appended. Example: page 1 replaces. If
        // that reply sets pageIndex to 2, a load more that comes back with page_index 3 appends,
        // and one that comes back with 2 replaces.
        dataList?.let { items ->
            // 处理适配器数据
            if (pageIndex == 1 || pageIndex == shopInfo.page_index) {
                orderDataAdapter.setList(items)
            } else {
                orderDataAdapter.addData(items)
            }

            // 处理加载更多状态
            if (items.size < pageSize) {
                // Fewer than pageSize rows means there is no further page. With 20 per page, 13
                // rows end load more, while exactly 20 mark it complete so the next scroll asks
                // again.
                orderDataAdapter.loadMoreModule.loadMoreEnd(false)
            } else {
                orderDataAdapter.loadMoreModule.loadMoreComplete()
            }
        }

        // Stored after the rows are handled, so the comparison above uses the page that was
        // requested. The next load more sends this value.
        pageIndex = shopInfo.page_index

    }
    /**
     * Builds a new popup each time. The row that matches filterType gets a white background with
     * bold black text, and the other rows are transparent with regular text.
     */
    private fun showFilterPopup(anchor: ConstraintLayout) {
        val popWindowBuilder = CommonPopWindow.PopupWindowBuilder(requireContext())
        val contentView = ViewUtils.layoutId2View(R.layout.popwindow_order_filter_layout)
        // Filter values pair with rows as follows: 0 with status, 1 with pur, 2 with tax_fee and 3
        // with disablement. These are the same values the click handlers below assign.
        when(filterType){
            0 -> { // 全部
                contentView.findViewById<ConstraintLayout>(R.id.cons_order_filter_status)?.let{
                    it.setBackgroundColor(ColorUtils.getColor(R.color.white))
                }
                contentView.findViewById<AppCompatTextView>(R.id.tv_order_filter_status_name)?.let{
                    it.setTextColor(ColorUtils.getColor(R.color.black))
                    it.setTypeface(Typeface.DEFAULT_BOLD)
                }

                contentView.findViewById<ConstraintLayout>(R.id.cons_order_filter_disablement)?.let{
                    it.setBackgroundColor(ColorUtils.getColor(R.color.transparent))
                }
                contentView.findViewById<AppCompatTextView>(R.id.tv_order_filter_disablement_name)?.let{
                    it.setTextColor(ColorUtils.getColor(R.color.color_222222))
                    it.setTypeface(Typeface.DEFAULT)
                }

                contentView.findViewById<ConstraintLayout>(R.id.cons_order_filter_pur)?.let{
                    it.setBackgroundColor(ColorUtils.getColor(R.color.transparent))
                }
                contentView.findViewById<AppCompatTextView>(R.id.tv_order_filter_pur_name)?.let{
                    it.setTextColor(ColorUtils.getColor(R.color.color_222222))
                    it.setTypeface(Typeface.DEFAULT)
                }

                contentView.findViewById<ConstraintLayout>(R.id.cons_order_filter_tax_fee)?.let{
                    it.setBackgroundColor(ColorUtils.getColor(R.color.transparent))
                }
                contentView.findViewById<AppCompatTextView>(R.id.tv_order_filter_tax_fee_name)?.let{
                    it.setTextColor(ColorUtils.getColor(R.color.color_222222))
                    it.setTypeface(Typeface.DEFAULT)
                }
            }
            1 -> {
                contentView.findViewById<ConstraintLayout>(R.id.cons_order_filter_status)?.let{
                    it.setBackgroundColor(ColorUtils.getColor(R.color.transparent))
                }
                contentView.findViewById<AppCompatTextView>(R.id.tv_order_filter_status_name)?.let{
                    it.setTextColor(ColorUtils.getColor(R.color.color_222222))
                    it.setTypeface(Typeface.DEFAULT)
                }

                contentView.findViewById<ConstraintLayout>(R.id.cons_order_filter_disablement)?.let{
                    it.setBackgroundColor(ColorUtils.getColor(R.color.transparent))
                }
                contentView.findViewById<AppCompatTextView>(R.id.tv_order_filter_disablement_name)?.let{
                    it.setTextColor(ColorUtils.getColor(R.color.color_222222))
                    it.setTypeface(Typeface.DEFAULT)
                }

                contentView.findViewById<ConstraintLayout>(R.id.cons_order_filter_pur)?.let{
                    it.setBackgroundColor(ColorUtils.getColor(R.color.white))
                }
                contentView.findViewById<AppCompatTextView>(R.id.tv_order_filter_pur_name)?.let{
                    it.setTextColor(ColorUtils.getColor(R.color.black))
                    it.setTypeface(Typeface.DEFAULT_BOLD)
                }

                contentView.findViewById<ConstraintLayout>(R.id.cons_order_filter_tax_fee)?.let{
                    it.setBackgroundColor(ColorUtils.getColor(R.color.transparent))
                }
                contentView.findViewById<AppCompatTextView>(R.id.tv_order_filter_tax_fee_name)?.let{
                    it.setTextColor(ColorUtils.getColor(R.color.color_222222))
                    it.setTypeface(Typeface.DEFAULT)
                }
            }
            2 -> {
                contentView.findViewById<ConstraintLayout>(R.id.cons_order_filter_status)?.let{
                    it.setBackgroundColor(ColorUtils.getColor(R.color.transparent))
                }
                contentView.findViewById<AppCompatTextView>(R.id.tv_order_filter_status_name)?.let{
                    it.setTextColor(ColorUtils.getColor(R.color.color_222222))
                    it.setTypeface(Typeface.DEFAULT)
                }

                contentView.findViewById<ConstraintLayout>(R.id.cons_order_filter_disablement)?.let{
                    it.setBackgroundColor(ColorUtils.getColor(R.color.transparent))
                }
                contentView.findViewById<AppCompatTextView>(R.id.tv_order_filter_disablement_name)?.let{
                    it.setTextColor(ColorUtils.getColor(R.color.color_222222))
                    it.setTypeface(Typeface.DEFAULT)
                }

                contentView.findViewById<ConstraintLayout>(R.id.cons_order_filter_pur)?.let{
                    it.setBackgroundColor(ColorUtils.getColor(R.color.transparent))
                }
                contentView.findViewById<AppCompatTextView>(R.id.tv_order_filter_pur_name)?.let{
                    it.setTextColor(ColorUtils.getColor(R.color.color_222222))
                    it.setTypeface(Typeface.DEFAULT)
                }

                contentView.findViewById<ConstraintLayout>(R.id.cons_order_filter_tax_fee)?.let{
                    it.setBackgroundColor(ColorUtils.getColor(R.color.white))
                }
                contentView.findViewById<AppCompatTextView>(R.id.tv_order_filter_tax_fee_name)?.let{
                    it.setTextColor(ColorUtils.getColor(R.color.black))
                    it.setTypeface(Typeface.DEFAULT_BOLD)
                }
            }
            3 -> {
                contentView.findViewById<ConstraintLayout>(R.id.cons_order_filter_status)?.let{
                    it.setBackgroundColor(ColorUtils.getColor(R.color.transparent))
                }
                contentView.findViewById<AppCompatTextView>(R.id.tv_order_filter_status_name)?.let{
                    it.setTextColor(ColorUtils.getColor(R.color.color_222222))
                    it.setTypeface(Typeface.DEFAULT)
                }

                contentView.findViewById<ConstraintLayout>(R.id.cons_order_filter_disablement)?.let{
                    it.setBackgroundColor(ColorUtils.getColor(R.color.white))
                }
                contentView.findViewById<AppCompatTextView>(R.id.tv_order_filter_disablement_name)?.let{
                    it.setTextColor(ColorUtils.getColor(R.color.black))
                    it.setTypeface(Typeface.DEFAULT_BOLD)
                }

                contentView.findViewById<ConstraintLayout>(R.id.cons_order_filter_pur)?.let{
                    it.setBackgroundColor(ColorUtils.getColor(R.color.transparent))
                }
                contentView.findViewById<AppCompatTextView>(R.id.tv_order_filter_pur_name)?.let{
                    it.setTextColor(ColorUtils.getColor(R.color.color_222222))
                    it.setTypeface(Typeface.DEFAULT)
                }

                contentView.findViewById<ConstraintLayout>(R.id.cons_order_filter_tax_fee)?.let{
                    it.setBackgroundColor(ColorUtils.getColor(R.color.transparent))
                }
                contentView.findViewById<AppCompatTextView>(R.id.tv_order_filter_tax_fee_name)?.let{
                    it.setTextColor(ColorUtils.getColor(R.color.color_222222))
                    it.setTypeface(Typeface.DEFAULT)
                }
            }
            // With no filter chosen, only the backgrounds are cleared, and the text keeps its
            // layout styling.
            100 -> { // 未选择：全部透明
                contentView.findViewById<ConstraintLayout>(R.id.cons_order_filter_status)?.let{
                    it.setBackgroundColor(ColorUtils.getColor(R.color.transparent))
                }
                contentView.findViewById<ConstraintLayout>(R.id.cons_order_filter_disablement)?.let{
                    it.setBackgroundColor(ColorUtils.getColor(R.color.transparent))
                }
                contentView.findViewById<ConstraintLayout>(R.id.cons_order_filter_pur)?.let{
                    it.setBackgroundColor(ColorUtils.getColor(R.color.transparent))
                }
                contentView.findViewById<ConstraintLayout>(R.id.cons_order_filter_tax_fee)?.let{
                    it.setBackgroundColor(ColorUtils.getColor(R.color.transparent))
                }
            }
        }
        // Each row click sets filterType, updates the header label, reloads from page one, posts a
        // click event with its own key and closes the popup.
        contentView.findViewById<ConstraintLayout>(R.id.cons_order_filter_status)?.let{
            it.onRxClick{
                filterType = 0
                view?.getCachedView(R.id.tv_order_data_name)?.let{ (it as AppCompatTextView).text = StringUtils.getString(R.string.txc_res_approval76) }
                loadOrders()
                postBuriedClickEvent("all")
                popWindow?.dismissPopup()
            }
        }
        contentView.findViewById<ConstraintLayout>(R.id.cons_order_filter_disablement)?.let{
            it.onRxClick{
                filterType = 3
                view?.getCachedView(R.id.tv_order_data_name)?.let{ (it as AppCompatTextView).text = StringUtils.getString(R.string.txc_res_general69) }
                loadOrders()
                postBuriedClickEvent("money")
                popWindow?.dismissPopup()
            }
        }
        contentView.findViewById<ConstraintLayout>(R.id.cons_order_filter_pur)?.let{
            it.onRxClick{
                filterType = 1
                view?.getCachedView(R.id.tv_order_data_name)?.let{ (it as AppCompatTextView).text = StringUtils.getString(R.string.txc_res_account54) }
                loadOrders()
                postBuriedClickEvent("cash_coupon")
                popWindow?.dismissPopup()
            }
        }

        contentView.findViewById<ConstraintLayout>(R.id.cons_order_filter_tax_fee)?.let{
            it.onRxClick{
                filterType = 2
                view?.getCachedView(R.id.tv_order_data_name)?.let{ (it as AppCompatTextView).text = StringUtils.getString(R.string.txc_v155_res_register1t) }
                loadOrders()
                postBuriedClickEvent("cancelled")
                popWindow?.dismissPopup()
            }
        }
        // The created popup is shown under the anchor and kept in popWindow, so the row clicks
        // above can dismiss it.
        popWindow = popWindowBuilder.setView(contentView)
            .create()
            .showAsDropDown(anchor)
    }
}
