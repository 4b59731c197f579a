/*
 * Shows one order type's shop transfer orders as a paged, pull-to-refresh list, with transfer,
 * urge, cancel and reject actions on each row. onViewCreated reads the arguments, builds the
 * adapter and dialogs, then wires listeners and observers. onResume, refresh, load-more, retry and
 * filter events all go through loadOrders, which merges any pending filter and asks
 * NewOrderViewModel for a page. The orderList observer fills the adapter and advances nextPage. On
 * the first page it calls showTotal, which publishes counts and fills the summary bar. The shared
 * state that these steps read and rewrite is nextPage, keyword and the filter fields.
 */
package com.valtaza.agent.order.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import app.adapter.click.ScrollVisibilityListener
import network.NetworkUtils2
import app.math.LoadMoreFooterView
import app.util.buildGiftTip
import app.util.formatMoney
import app.util.getShopPayType
import app.util.CommonUtils.hasShopPayTab
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.DistributorListActivity
import com.valtaza.agent.modules.Order
import com.valtaza.agent.modules.Total
import com.valtaza.agent.order.OrderScrollListener
import com.valtaza.agent.order.adapter.ShopTransOrderListAdapter
import com.valtaza.agent.order.event.MsgNumEvent
import com.valtaza.agent.order.event.SearchDeleteBean
import com.valtaza.agent.order.event.ShopPayTypeBean
import com.valtaza.agent.order.event.getSearchBean
import com.valtaza.agent.order.event.handleSearchFlag
import com.valtaza.agent.order.viewmodel.NewOrderViewModel
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.SelectCancelReasonDialog
import com.valtaza.agent.view.SelectOtherReasonDialog
import com.valtaza.agent.viewmodel.AllOrderViewModel
import com.valtaza.agent.viewmodel.HomeViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.comment.view.CommentOrderDialog
import com.valtaza.network.LiveDataBus

class TransferShopFragment : BaseFragment() {
    /**
     * Maps a view resource ID to the view that findView found, so each lookup walks the hierarchy
     * only once until clearViewCache empties it.
     */
    private val viewCache = LinkedHashMap<Int, View>()
    private lateinit var allOrderViewModel: AllOrderViewModel
    private lateinit var newOrderViewModel: NewOrderViewModel
    private lateinit var adapter: ShopTransOrderListAdapter
    /**
     * Holds the page that the next request asks for, where 0 is the first page. The response's
     * next value overwrites it, and the orderList observer reads it to choose between replacing
     * and appending rows.
     */
    private var nextPage = 0
    private lateinit var selectCancelReasonDialog: SelectCancelReasonDialog
    private var selectOtherReasonDialog: SelectOtherReasonDialog? = null
    /**
     * Comes from the "order_type" argument. It selects the request parameters and which Total
     * fields showTotal reads, and filter or search-delete events carrying a different type are
     * ignored.
     */
    private var orderType: Int = 0
    private var payType: Int? = null
    private var visitType: Int = 0

    @JvmField
    var searchText = ""
    var startTime: String? = null
    var endTime: String? = null
    var orderTypeFilter: Int? = null
    var keyword = ""
    var timeSort: Int? = null
    /**
     * Activity-scoped, so every fragment of the same activity gets the same instance. The lazy
     * block has no locking and is first read in onResume.
     */
    val homeViewModel by lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(HomeViewModel::class.java) }

    /**
     * Set in readArguments from handleSearchFlag(1). It keys the stored search text read in
     * onResume and filters "delete_search_key" events.
     */
    private var searchFlag = ""

    /**
     * Read once when the fragment is constructed, so applyTheme uses the value from that moment.
     */
    var uiMode = PrefsCache.getUserType()
    override fun getLayoutId(): Int {
        return R.layout.fragment_transfer_shop
    }

    override fun onFirstVisible() {}

    override fun onResume() {
        super.onResume()
        // When isExternalClick() is true, the list is not reloaded. Otherwise the stored search
        // for this flag becomes the keyword and the first page is fetched.
        if (!homeViewModel.isExternalClick()) {
            keyword = getSearchBean(searchFlag)
            loadOrders(0, keyword)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both view models are scoped to this fragment, and NewInstanceFactory builds them through
        // their no-argument constructors.
        allOrderViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(AllOrderViewModel::class.java)
        newOrderViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(NewOrderViewModel::class.java)
        // Must run before the next line, because searchText is only filled from the arguments
        // here.
        readArguments()
        keyword = searchText
        adapter = ShopTransOrderListAdapter()
        // Both dialogs are created before setupListeners, which attaches their callbacks. The
        // lateinit selectCancelReasonDialog would throw if it were used earlier.
        selectCancelReasonDialog = SelectCancelReasonDialog()
        selectOtherReasonDialog = SelectOtherReasonDialog()
        setupRecyclerView()
        setupListeners()
        observeViewModels()
        applyTheme()
    }

    /**
     * 界面模式不是 305 时统一调整图标与颜色
     */
    private fun applyTheme() {
        // With mode 305 the layout's default icons and colours stay as they are.
        if (uiMode == 305) return
        findView<ImageView>(R.id.iv_up_down).setImageResource(R.mipmap.icon_go_up)
        findView<TextView>(R.id.tv_num_value).setTextColor(ColorUtils.getColor(R.color.C1777FE))
        findView<TextView>(R.id.tv_money_value).setTextColor(ColorUtils.getColor(R.color.C1777FE))
        findView<ImageView>(R.id.Iv_pic).background = AppCompatResources.getDrawable(requireContext(), R.mipmap.icon_blue_box_tip)
        findView<ConstraintLayout>(R.id.CL_check_view).setBackgroundColor(ColorUtils.getColor(R.color.CE4F0FF))
    }

    fun readArguments() {
        arguments?.let {
            orderType = it.getInt("order_type", 0)
            searchText = it.getString("searchText", "")
            visitType = it.getInt("visitType")
        }
        // Assigned even when there are no arguments, so searchFlag is always set after this call.
        searchFlag = handleSearchFlag(1)

    }

    /**
     * 安全地查找并缓存View
     * @param id View的资源ID
     * @return 指定ID的View实例，如果找不到则为null
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View?> findView(id: Int): T {
        // The cache is checked first. On a miss the fragment's root view is searched, and only a
        // non-null result is stored, so a failed lookup is tried again next time. Without a root
        // view the result is null, and the unchecked cast passes it back as T.
        var cached = viewCache[id]
        if (cached == null) {
            cached = view?.findViewById(id)
            if (cached != null) {
                viewCache[id] = cached
            }
        }
        return cached as T
    }

    /**
     * Dropping the cached references makes later findView calls look the views up again in the
     * current hierarchy.
     */
    override fun clearViewCache() {
        // 清除所有缓存的View引用
        viewCache.clear()
    }

    private fun setupRecyclerView() {
        // 默认没有数据，不需要加载更多
        adapter.loadMoreModule.loadMoreEnd()
        findView<RecyclerView>(R.id.all_order_RV).adapter = adapter
        findView<RecyclerView>(R.id.all_order_RV).layoutManager = LinearLayoutManager(context)
        findView<SmartRefreshLayout>(R.id.all_order_srl).setOnRefreshListener { onRefresh() }

        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
        //底部view
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()
    }

    private fun onRefresh() {
        // Load-more stays off while the first page reloads, and the orderList observer turns it
        // back on when the response arrives.
        adapter.loadMoreModule.isEnableLoadMore = false
        loadOrders(0, keyword)
        LogUtils.d("=====OnRefresh")
    }

    private fun onLoadMore() {
        loadOrders(nextPage, keyword)
        LogUtils.d("=====OnLoadMore")
    }

    private fun setupListeners() {
        // Routes row button clicks by view ID and takes the Order at the clicked position from the
        // adapter's data.
        adapter.setItemClickListener { viewId: Int, position: Int, data: BaseQuickAdapter<*, *> ->
            val item = data.data[position] as Order
            when (viewId) {
                R.id.btn_trans_order -> {
                    LogUtils.d("initData:转单 ${item.sid}")
                    // DistributorListActivity receives "type_join" 3 and the order id under
                    // "transfer_order".
                    Intent(requireActivity(), DistributorListActivity::class.java).apply {
                        val bundle = Bundle()
                        bundle.putInt("type_join", 3)
                        bundle.putInt("transfer_order",item.id)
                        putExtras(bundle)
                        startActivity(this)
                    }
                }
                R.id.btn_urge_order -> {

                    postBuriedClickEvent("rushOrder")
                    loading?.showWithDelay()
                    // The outcome comes back through actionResult, whose observer dismisses the
                    // loading view and reloads when the code is "1".
                    newOrderViewModel.acceptOrder(item.id)
                }
                R.id.btn_cancel_order -> {
                    postBuriedClickEvent("OrderCancelEven")
                    // A non-empty gift tip first opens a confirmation dialog, whose confirm action
                    // opens CancelInstructionsActivity. An empty tip opens that activity directly
                    // with the same "ShopOid" extra.
                    var tip = buildGiftTip(item.follow_hr, item.hr2)
                    if (!tip.isNullOrEmpty()) {
                        val fragment = CommentOrderDialog().apply {
                            arguments = Bundle().apply {
                                putString(CommentOrderDialog.getTitleKey(), StringUtils.getString(R.string.comment_order_title))
                                putString(CommentOrderDialog.getSubTextKey(), tip)
                            }
                            setOnConfirmListener() {
                                val intent = Intent(this@TransferShopFragment.requireContext(), CancelInstructionsActivity::class.java)
                                val bundle = Bundle()
                                bundle.putInt("ShopOid", item.id)
                                intent.putExtras(bundle)
                                this@TransferShopFragment.startActivity(intent)
                            }
                        }
                        // When fragmentManager is null, the dialog is not shown and nothing else
                        // happens.
                        fragmentManager?.let {
                            fragment.show(it, "refuse")
                        }

                    } else {
                        val intent = Intent(requireContext(), CancelInstructionsActivity::class.java)
                        val bundle = Bundle()
                        bundle.putInt("ShopOid", item.id)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                }

            }
        }
        // The click is debounced. The clicked row's order id is given to the cancel-reason dialog
        // on every child click, but only btn_confirm opens the order form.
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val orderId = (adapter.data[position] as Order).id
                selectCancelReasonDialog.setOrderId(orderId)
                when (view.id) {
                    R.id.btn_confirm -> {
                        postBuriedClickEvent("messageOrderItem")
                        ShopOrderFormActivity.startByOrderId(requireContext(), orderId)
                    }
                }
            }
        })

        // 设置拒绝原因选择监听
        selectCancelReasonDialog.setCallback { cancelStr, orderid ->
            if (cancelStr == "其他") {
                //显示弹出框
                selectOtherReasonDialog?.oid = orderid
                // The order id was stored on the "other reason" dialog just above, so its commit
                // listener can reject the right order.
                fragmentManager?.let {
                    selectOtherReasonDialog?.show(it, "other_reason")
                }
            } else {
                // Its outcome arrives as a toast event, and the observer below then reloads the
                // first page.
                allOrderViewModel.rejectOrder(orderid, cancelStr)
            }
        }
        // 设置其他原因确认监听
        selectOtherReasonDialog?.setOnCommitListener { orderid, reason ->
            allOrderViewModel.rejectOrder(orderid, reason)
        }
        // 收到提示消息后刷新列表并提示
        allOrderViewModel.getToastEvent().observe(viewLifecycleOwner) { msg ->
            if (msg == null) return@observe
            // Any non-null message reloads the first page before it is shown.
            loadOrders(0)
            ToastUtils.showLong(msg)
        }
        // A response with no list stops the refresh and marks load-more as ended. A page with
        // fewer than 10 rows is treated as the last one. For example, 7 rows call loadMoreEnd,
        // while 10 rows call loadMoreComplete so the footer can request nextPage next.
        newOrderViewModel.orderList.observe(viewLifecycleOwner) {
            loading?.dismissWithDelay()
            if (it?.list == null) {
                findView<SmartRefreshLayout>(R.id.all_order_srl).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd()
                return@observe
            }
            // nextPage still holds the page just requested here, because it is only overwritten at
            // the end of this observer.
            if (nextPage <= 1) {
                if (it.total != null) {
                    showTotal(it.total)
                    // Posts an empty string on "parent_order_tab_key" each time totals are shown.
                    LiveDataBus.setValue("parent_order_tab_key", String::class.java, "")
                }

            }
            findView<SmartRefreshLayout>(R.id.all_order_srl).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            val list = it.list
            if (list != null) {
                // Page 0 replaces the rows, so a refresh or filter change drops the old rows, and
                // later pages append.
                if (nextPage == 0) {
                    adapter.setList(list)
                } else {
                    adapter.addData(list)
                }
                if (list.size < 10) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }
            }
            // The server's next value becomes the page that onLoadMore will request.
            nextPage = it!!.next
        }
    }

    /**
     * 加载订单数据
     *
     * @param next 为 0 时从第一页重新加载
     */
    fun loadOrders(next: Int, keyword: String = "") {
        // When offline, no request is sent. The refresh indicator stops, a running load-more is
        // marked failed, the retry view becomes the empty view and a toast is shown.
        if (!NetworkUtils2.isNetworkAvailable()) {
            findView<SmartRefreshLayout>(R.id.all_order_srl).finishRefresh()
            if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
            adapter.setEmptyView(createEmptyView())
            return ToastUtils.showLong(R.string.network_error_retry)
        }
        // Switches the empty view back from the retry view to the normal empty layout before each
        // online request.
        adapter.setEmptyView(R.layout.layout_empty_transfer_shop)
        // Pull-to-refresh has its own indicator, so the loading view is only shown for other
        // triggers.
        if (!findView<SmartRefreshLayout>(R.id.all_order_srl).isRefreshing)
            loading?.showWithDelay()
        // Only 0 changes the page. Any other value leaves nextPage as it is, and the request
        // always sends this.keyword rather than the keyword argument.
        if (next == 0) {
            nextPage = 0

        }
        LogUtils.e("=====type$orderType=$allOrderViewModel" + "  +model next=$nextPage")
        // Picks up a filter that was posted before this fragment observed the bus.
        applyFilterBean()
        // Type 6 sends fixed arguments 4, 2 and 2. Every other type sends orderType, 0 and a
        // payType that is reassigned from getShopPayType() just before the call.
        if (orderType == 6) {
            newOrderViewModel.loadOrderListByFilter(4, nextPage, 2, 2,
                this.keyword,
                startTime,
                endTime,
                orderTypeFilter,
                timeSort
            )
        } else {
            payType = getShopPayType()
            newOrderViewModel.loadOrderListByFilter(orderType, nextPage, 0,
                payType,
                this.keyword,
                startTime,
                endTime,
                orderTypeFilter,
                timeSort)
        }
    }

    private fun applyFilterBean() {
        // Applies the last posted filter only when its type matches. A negative payType becomes
        // null, empty times become null, and an orderType of 0 or less becomes null. timeSort is
        // left unchanged here.
        LiveDataBus.getValue("ShopPayTypeFlag", ShopPayTypeBean::class.java)?.takeIf { it.type == orderType }?.let {
            payType = it.payType.takeIf { value -> value >= 0 }
            startTime = it.startTime?.takeIf { value -> value.isNotEmpty() }
            endTime = it.endTime?.takeIf { value -> value.isNotEmpty() }
            orderTypeFilter = it.orderType.takeIf { value -> value > 0 }
        }
    }

    private fun createEmptyView(): View {
        // The RecyclerView is passed as the parent only for layout parameters. Attaching is left
        // to the adapter.
        val view = layoutInflater.inflate(R.layout.layout_network_error_retry, findView<RecyclerView>(R.id.all_order_RV), false)
        val btnReTry = view.findViewById<Button>(R.id.bt_try)
        // Retry reloads the first page with the current keyword field.
        btnReTry.onRxClick {
            loadOrders(0)
        }
        return view
    }


    /**
     * 回到顶部按钮、搜索清除与筛选事件以及操作结果的监听
     */
    private fun observeViewModels() {
        // Scrolls back to the first row and hides the button until OrderScrollListener shows it
        // again.
        findView<ImageView>(R.id.iv_up_down).onRxClick {
            findView<RecyclerView>(R.id.all_order_RV).scrollToPosition(0)
            findView<ImageView>(R.id.iv_up_down).visibility = View.GONE
        }
        findView<RecyclerView>(R.id.all_order_RV).addOnScrollListener(OrderScrollListener(object : ScrollVisibilityListener {
            override fun onHide() {
                findView<ImageView>(R.id.iv_up_down).visibility = View.GONE
            }

            override fun onShow() {
                findView<ImageView>(R.id.iv_up_down).visibility = View.VISIBLE
            }
        }))

        //searchFlag 一致且 pos 为当前订单类型时才处理
        LiveDataBus.observe(viewLifecycleOwner, "delete_search_key", SearchDeleteBean::class.java, Observer { content ->
            if (content.searchFlag != searchFlag) {
                return@Observer
            }
            //如果是当前的路由进行数据清空
            if (content.pos == orderType) {
                // Only a deletion that leaves the search empty clears the keyword and reloads.
                if (content.search.isNullOrEmpty()) {
                    keyword = ""
                    loadOrders(0)
                }
            }
        })
        // Uses the same rules as applyFilterBean, but also copies time_sort, and then reloads from
        // page 0.
        LiveDataBus.observe(viewLifecycleOwner, "ShopPayTypeFlag", ShopPayTypeBean::class.java, Observer { content ->
            if (content.type != orderType) return@Observer
            payType = content.payType.takeIf { it >= 0 }
            startTime = content.startTime?.takeIf { it.isNotEmpty() }
            endTime = content.endTime?.takeIf { it.isNotEmpty() }
            orderTypeFilter = content.orderType.takeIf { it > 0 }
            timeSort = content.time_sort
            loadOrders(0)
        })

        newOrderViewModel.actionResult.observe(viewLifecycleOwner) { result ->
            loading?.dismissWithDelay()
            result ?: return@observe
            // Code "1" reloads the first page and "0" does nothing. Every non-null result shows
            // its message.
            when (result.code) {
                "1" -> loadOrders(0)
                "0" -> {  }
            }
            ToastUtils.showLong(result.msg)

        }
    }

    /**
     * When total is non-null, check, delivery, verify and dyj counts are published as a
     * MsgNumEvent. The bar is hidden while a keyword is set or hasShopPayTab(1) is true. It is
     * shown only for types 1, 2, 3 and 6, and hidden when the count is 0. For example, type 2 with
     * o_buy_delivery_num 3 and o_delivery_amount 120.5 shows "3" and "￥" followed by formatMoney
     * of "120.5".
     */
    private fun showTotal(total: Total?) {
        if (total != null) {
            LiveDataBus.setValue("MsgNumEvent", MsgNumEvent::class.java, MsgNumEvent(total.o_check_num,
                total.o_delivery_num,
                total.o_verify_num,
                total.o_dyj_num,
                1)
            )
        }
        var num = 0
        var money =0.0

        if (keyword.isNotEmpty()|| hasShopPayTab(1)) {
            findView<ConstraintLayout>(R.id.CL_check_view).visibility = View.GONE

        } else {
            if (orderType == 1 || orderType == 2 || orderType == 3 || orderType == 6) {
                findView<ConstraintLayout>(R.id.CL_check_view).visibility = View.VISIBLE
            } else {
                findView<ConstraintLayout>(R.id.CL_check_view).visibility = View.GONE
            }
        }
        when (orderType) {
            1 -> {
                findView<TextView>(R.id.tv_tip).text = StringUtils.getString(R.string.tip_buy_pending)
                num = total!!.o_buy_check_num
                money = total.o_check_amount
            }
            2 -> {
                findView<TextView>(R.id.tv_tip).text = StringUtils.getString(R.string.tip_buy_delivery)
                num = total!!.o_buy_delivery_num
                money = total.o_delivery_amount
            }
            3 -> {
                findView<TextView>(R.id.tv_tip).text = StringUtils.getString(R.string.tip_buy_verify)
                num = total!!.o_buy_verify_num
                money = total.o_verify_amount
            }
            6 -> {
                findView<TextView>(R.id.tv_tip).text = StringUtils.getString(R.string.tip_buy_dyj)
                num = total!!.o_buy_dyj_num
                money = total.o_dyj_amount
            }
        }
        if (num == 0) {
            findView<ConstraintLayout>(R.id.CL_check_view).visibility = View.GONE
        }
        findView<TextView>(R.id.tv_num_value).text = num.toString()
        // formatMoney is applied to the Double's toString text.
        findView<TextView>(R.id.tv_money_value).text = "￥" + money.toString().formatMoney()
    }

    companion object {

        /**
         * The bundle keys match the ones readArguments reads, and missing values default to 0 or
         * an empty search text.
         */
        fun newInstance(type: Int = 0, visitType: Int = 0, searchText: String = ""): TransferShopFragment {
            val fragment = TransferShopFragment()
            val args = Bundle()
            args.putInt("order_type", type)
            args.putString("searchText", searchText)
            args.putInt("visitType", visitType)
            fragment.arguments = args
            return fragment
        }
    }
}
