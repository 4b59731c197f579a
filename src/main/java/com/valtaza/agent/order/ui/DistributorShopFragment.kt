/*
 * Shows one tab of a distributor's shop orders as a paged list with pull-to-refresh, load-more, a
 * summary panel and per-order actions. onViewCreated reads the arguments, creates the view models,
 * adapter and dialogs, then wires the list, the observers and the bus listeners, in that order.
 * loadOrders chooses the request from orderType and orderTab, and the orderList observer fills the
 * adapter and moves nextPage forward. Order actions go through NewOrderViewModel or
 * AllOrderViewModel, and their results, together with LiveDataBus events such as "SalesManRefresh"
 * and the filter events, reload page 0.
 */
package com.valtaza.agent.order.ui

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import app.adapter.click.ScrollVisibilityListener
import app.math.LoadMoreFooterView
import app.util.formatMoney
import app.util.getShopPayType
import app.util.CommonUtils.hasShopPayTab
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.modules.Order
import com.valtaza.agent.modules.Total
import com.valtaza.agent.order.OrderScrollListener
import com.valtaza.agent.order.adapter.DistributorShopAdapter
import com.valtaza.agent.order.event.MsgNumEvent
import com.valtaza.agent.order.event.SearchDeleteBean
import com.valtaza.agent.order.event.ShopPayTypeBean
import com.valtaza.agent.order.event.getSearchBean
import com.valtaza.agent.order.event.handleSearchFlag
import com.valtaza.agent.order.viewmodel.NewOrderViewModel
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.BindWXDialog
import com.valtaza.agent.view.PromptDialog
import com.valtaza.agent.view.SelectCancelReasonDialog
import com.valtaza.agent.view.SelectNumberDialog
import com.valtaza.agent.view.SelectOtherReasonDialog
import com.valtaza.agent.viewmodel.AllOrderViewModel
import com.valtaza.agent.viewmodel.HomeViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import network.NetworkUtils2
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale

/**
 * 经销商商城订单列表
 *
 */
class DistributorShopFragment : BaseFragment() {

    companion object {
        /**
         * The bundle keys must match the ones readArguments reads back; "online_order_key" is not
         * set here, so it reads as 0 unless the caller adds it.
         */
        fun newInstance(type: Int = 0, tab: Int, searchText: String = ""): DistributorShopFragment {
            val fragment = DistributorShopFragment()
            val bundle = Bundle().apply {
                putInt("order_type", type)
                putInt("order_tab", tab)
                putString("searchText", searchText)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Falls back to -1 when no login info is cached; it is read once, when the fragment is
     * constructed.
     */
    private var userId = PrefsCache.loginBean?.user_info?.id ?: -1

    /**
     * Scoped to the activity, so this fragment and the activity share one HomeViewModel; it is
     * built lazily without locking because it is only touched from lifecycle callbacks.
     */
    private val homeModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(
                requireActivity(),
                ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        ).get(HomeViewModel::class.java)
    }

    private var searchText = ""


    /**
     * Server-supplied cursor for the next page, where 0 means the first page; loadOrders(0) resets
     * it and the orderList observer overwrites it with the response's next value.
     */
    private var nextPage = 0

    /**支付状态*/
    private var payType: Int? = null

    private var orderType = 0
    private var orderTab = 0


    /**
     * Echoed back in MsgNumEvent so listeners can tell which order screen the counts belong to.
     */
    private var onlineOrderKey = 0


    /**搜索关键词*/
    private var searchKeyword: String = ""

    /**
     * Both view models are scoped to this fragment and assigned at the start of onViewCreated,
     * before any code that uses them.
     */
    private lateinit var allOrderModel: AllOrderViewModel
    private lateinit var newOrderModel: NewOrderViewModel

    private lateinit var adapter: DistributorShopAdapter

    private lateinit var selectNumberDialog: SelectNumberDialog
    private lateinit var selectCancelReasonDialog: SelectCancelReasonDialog // 取消原因
    private var selectOtherReasonDialog: SelectOtherReasonDialog? = null // 其他取消原因

    /**
     * Date range and sort filters set by the "ShopPayTypeFlag" event; they persist and are sent
     * with every later load, including refreshes and load-more.
     */
    private var startTime: String? = null
    private var endTime: String? = null
    private var timeSort: Int? = null
    /**
     * Derived from orderTab in readArguments; incoming search events must carry the same flag, and
     * onResume uses it to fetch the stored keyword.
     */
    private var searchFlag: String = ""// 搜索标识

    override fun getLayoutId(): Int {
        return R.layout.all_order_fragment
    }

    /**
     * Sets the tip text and picks the matching count and amount pair from the totals. For example,
     * orderType 2 with orderTab 0 shows the wait-to-gather tip with o_buy_delivery_num and
     * o_delivery_amount, while an unlisted orderType yields 0 and 0.0.
     */
    private fun updateTipAndCount(total: Total) {

        val (goodsNum,goodsAmount) = when(orderType){
            1->{
                if (orderTab == 0) {
                    requireView().findViewById<TextView>(R.id.tv_tip).text = StringUtils.getString(R.string.order_tip_shop_wait_pay)
                } else {
                    requireView().findViewById<TextView>(R.id.tv_tip).text = StringUtils.getString(R.string.order_tip_shop_pay_done)
                }
                Pair(total.o_buy_check_num,total.o_check_amount)
            }
            2->{
                if (orderTab == 0) {
                    requireView().findViewById<TextView>(R.id.tv_tip).text = StringUtils.getString(R.string.order_tip_shop_wait_gather)
                } else {
                    requireView().findViewById<TextView>(R.id.tv_tip).text = StringUtils.getString(R.string.order_tip_shop_delivery_done)
                }
                Pair(total.o_buy_delivery_num,total.o_delivery_amount)
            }
            3->{
                requireView().findViewById<TextView>(R.id.tv_tip).text = StringUtils.getString(R.string.order_tip_shop_verify_done)
                Pair(total.o_buy_verify_num,total.o_verify_amount)
            }
            6->{
                requireView().findViewById<TextView>(R.id.tv_tip).text = StringUtils.getString(R.string.order_tip_shop_gift_done)
                Pair(total.o_buy_dyj_num,total.o_dyj_amount)
            }
            else->{
                Pair(0,0.0)
            }
        }

        // A zero count hides the panel that showTotal has just made visible, so an empty category
        // shows no summary.
        if (goodsNum == 0) {
            requireView().findViewById<ConstraintLayout>(R.id.CL_check_view).visibility=View.GONE
        }


        requireView().findViewById<TextView>(R.id.tv_num_value).text = goodsNum.toString()
        requireView().findViewById<TextView>(R.id.tv_money_value).text = "￥" + goodsAmount.toString().formatMoney()



        // For stored role 304, the real values written just above are replaced by asterisks
        // whenever orderType is not 4.
        val roleId: Int = PrefsCache.getUser()
        if (roleId == 304){
            if (orderType!=4){
                requireView().findViewById<TextView>(R.id.tv_num_value).text = "***"
                requireView().findViewById<TextView>(R.id.tv_money_value).text = "￥******"
            }
        }
    }


    /**
     * Publishes the per-status counts on the bus whenever total is non-null, and only then decides
     * whether this fragment's own summary panel is shown.
     */
    private fun showTotal(total: Total?) {
        total?.let {
            LiveDataBus.setValue("MsgNumEvent", MsgNumEvent::class.java, MsgNumEvent(total.o_check_num, total.o_delivery_num, total.o_verify_num, total.o_dyj_num, orderTab,onlineOrderKey))
        }

        // The panel appears only when there is no keyword and the tab has no pay tab; orderType
        // must also be 1, 2, 3 or 6, which are the types updateTipAndCount handles.
        if (searchKeyword.isNullOrEmpty() && !hasShopPayTab(orderTab)) {
            when (orderType) {
                1, 2, 3, 6 -> {
                    requireView().findViewById<ConstraintLayout>(R.id.CL_check_view).visibility= View.VISIBLE
                    // Relies on a non-null total; the orderList observer only calls showTotal from
                    // inside total?.let.
                    updateTipAndCount(total!!)
                }
                else -> {
                    requireView().findViewById<ConstraintLayout>(R.id.CL_check_view).visibility= View.GONE
                }
            }

        } else {
            //搜索内容时或有支付标签时
            requireView().findViewById<ConstraintLayout>(R.id.CL_check_view).visibility= View.GONE
        }
    }

    /**
     * 观察数据
     */
    private fun observeData() {
        // The click handler receives a view id, not a View, so it is matched against R.id
        // constants. Each action shows the loading dialog, and the result comes back through
        // newOrderModel's actionResult or opResult observers in bindEvents.
        adapter.setChildClickListener { view, position, vg ->
            val order = vg.data[position] as Order
            when (view) {
                R.id.tv_accept_order -> {
                    // Accepting needs confirmation; the request is sent and the dialog closed only
                    // from the confirm callback.
                    val promptDialog = PromptDialog.newInstance("", "是否确定接收此订单？")
                    promptDialog.setOnConfirm {
                        loading?.showWithDelay()
                        newOrderModel.assignOrder(oid = order.id, uid = userId)
                        promptDialog.dismiss()
                    }
                    fragmentManager?.let { promptDialog.show(it, "accept") }
                }

                R.id.tv_urge_receipt -> {
                    loading?.showWithDelay()
                    newOrderModel.confirmDelivery(oid = order.id)
                }
                R.id.tv_order_urgency -> {
                    loading?.showWithDelay()
                    newOrderModel.rejectOrder(oid = order.id)
                }

                R.id.tv_order_receipt -> {
                    requestScanPermission(order)
                }
                R.id.tv_confirm_receipt -> {

                    // Verification lists open only when rev_status is neither 0 nor 1. The o_type
                    // then selects delivery (1) or application (2), and any other o_type does
                    // nothing.
                    if (order.rev_status != 1 && order.rev_status != 0) {
                        when (order.o_type) {
                            1 -> {
                                DeliveryVerificationListActivity.start(requireContext(), oid = order.id)
                            }
                            2 -> {
                                ApplyVerificationListActivity.start(requireContext(), oid = order.id)
                            }
                        }

                    } else {
                        ToastUtils.showLong("该订单未扫码核销")
                    }


                }

                R.id.tv_confirm_shipment -> {
                    // Records the analytics click before the completion request is sent.
                    postBuriedClickEvent(R.id.btn_out_verify_buy)
                    loading?.showWithDelay()
                    newOrderModel.completeOrder(oid = order.id)
                }
            }

        }
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val order = baseQuickAdapter.data[position] as Order

                // Every debounced child click stores the order id in the cancel-reason dialog,
                // even when the clicked view is not the row.
                selectCancelReasonDialog.setOrderId(order.id)
                if (view.id == R.id.rl_order_item) {
                    order.itemButtonType
                    ShopOrderFormActivity.startByOrderId(requireContext(), orderId = order.id)
                }
            }
        })

        // Each toast also broadcasts "SalesManRefresh", which the observer at the end of
        // observeData turns into loadOrders(0).
        allOrderModel.getToastEvent().observe(viewLifecycleOwner, Observer { content ->
            if (content == null) return@Observer
            LiveDataBus.getInstance().with("SalesManRefresh", String::class.java).value = ""
            ToastUtils.showLong(content)
        })

        allOrderModel.getObjectResultData().observe(viewLifecycleOwner, Observer { it ->
            loading?.dismissWithDelay()
            if (it == null) return@Observer

            // Code "2" means the account must bind WeChat first, so a bind prompt is shown instead
            // of refreshing; any other code refreshes and shows the message.
            if (it.code == "2") {
                ToastUtils.showLong(it.msg)
                val reminder = BindWXDialog("如需操作，请先绑定微信!")
                reminder.setLoginCallback { reminder.dismiss() }
                reminder.setCancelCallback { reminder.dismiss() }
                fragmentManager?.let { reminder.show(it, "bind_wx") }
            } else {
                LiveDataBus.getInstance().with("SalesManRefresh", String::class.java).value = ""
                ToastUtils.showLong(it.msg)
            }
        })
        allOrderModel.getStringResultEvent().observe(viewLifecycleOwner, Observer { res ->
            if (res == null) return@Observer
            if (res.code == "2") {
                ToastUtils.showLong(res.msg)
                val reminder = BindWXDialog("如需操作，请先绑定微信!")
                reminder.setLoginCallback { reminder.dismiss() }
                reminder.setCancelCallback { reminder.dismiss() }
                fragmentManager?.let { reminder.show(it, "bind_wx") }
            } else {
                LiveDataBus.getInstance().with("SalesManRefresh", String::class.java).value = ""
                ToastUtils.showLong(res.msg)
            }
        })

        newOrderModel.orderList.observe(viewLifecycleOwner, Observer {
            loading?.dismissWithDelay()
            // A response without a list still ends the refresh and the load-more, so the spinners
            // stop.
            if (it?.list == null) {
                requireView().findViewById<SmartRefreshLayout>(R.id.all_order_srl).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd()
                return@Observer
            }


            // nextPage still holds the page that was requested, so totals are shown only for the
            // first page (0 or 1), not for later load-more pages.
            if (nextPage <= 1) {
                it.total?.let { total ->
                    showTotal(total)
                    LiveDataBus.setValue("parent_order_tab_key", String::class.java, "")
                }
            }


            // Load-more is re-enabled here because onRefresh turns it off while a refresh is in
            // flight.
            requireView().findViewById<SmartRefreshLayout>(R.id.all_order_srl).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            it.list?.let { list ->
                if (nextPage == 0) {
                    adapter.setList(list)
                } else {
                    adapter.addData(list)
                }
                // Fewer than 10 rows is treated as the last page; for example, 7 rows ends paging,
                // while 10 rows allows another load.
                if (list.size < 10) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }
            }
            // Stores the server's cursor for the next onLoadMore call.
            nextPage = it.next
        })

        selectNumberDialog.setOnCommitListener { orderId, number ->
            loading?.showWithDelay()
            allOrderModel.fetchOrderDetail(orderId, number)
        }

        // Choosing "其他" opens the free-text dialog for the same order, and its commit listener
        // below sends the rejection; any other reason is sent right away.
        selectCancelReasonDialog.setCallback { reason, orderId ->
            if (reason == "其他") {
                selectOtherReasonDialog?.oid = orderId
                fragmentManager?.let { selectOtherReasonDialog?.show(it, "other_reason") }
            } else {
                allOrderModel.rejectOrder(orderId, reason)
                ToastUtils.showLong("你选择的是" + reason)
            }
        }

        selectOtherReasonDialog?.setOnCommitListener { orderId, reason ->
            allOrderModel.rejectOrder(orderId, reason)
        }

        // Any "SalesManRefresh" value, including one this fragment posts itself, reloads from page
        // 0 with the current searchKeyword.
        LiveDataBus.observe(viewLifecycleOwner, "SalesManRefresh", String::class.java, Observer {
            loadOrders(0)
            LogUtils.d("=====LiveDataBus")
        })
    }

    private fun bindEvents() {
        // The back-to-top button scrolls to the first row and hides itself; OrderScrollListener
        // shows or hides it again as the list scrolls.
        requireView().findViewById<ImageView>(R.id.iv_up_down).onRxClick {
            requireView().findViewById<RecyclerView>(R.id.all_order_RV).scrollToPosition(0)
            requireView().findViewById<ImageView>(R.id.iv_up_down).visibility = View.GONE
        }
        val scrollVisibilityListener = object : ScrollVisibilityListener {
            override fun onHide() {
                requireView().findViewById<ImageView>(R.id.iv_up_down).visibility = View.GONE
            }

            override fun onShow() {
                requireView().findViewById<ImageView>(R.id.iv_up_down).visibility = View.VISIBLE
            }
        }
        requireView().findViewById<RecyclerView>(R.id.all_order_RV).addOnScrollListener(OrderScrollListener(scrollVisibilityListener))

        // Acts only on events with this fragment's searchFlag and orderType, and only when the
        // search was cleared; it then drops the keyword and reloads.
        LiveDataBus.observe(viewLifecycleOwner, "delete_search_key", SearchDeleteBean::class.java, Observer {
            if (it.searchFlag != searchFlag) return@Observer
            if (it.pos == orderType) {
                if (it.search.isNullOrEmpty()) {
                    searchKeyword = ""
                    loadOrders(0)
                }
            }
        })

        LiveDataBus.observe(viewLifecycleOwner, "ShopPayTypeFlag", ShopPayTypeBean::class.java, Observer {
            // 订单模块 支付状态筛选根据具体的事件来刷新相应的订单页面
            if (it.type == this.orderType && it.tab == this.orderTab) {
                // A negative payType in the event means no pay filter, so it is stored as null.
                payType = if (it.payType >= 0) it.payType else null
                startTime = it.startTime
                endTime = it.endTime
                timeSort = it.time_sort
                loadOrders(0)
            }
        })

        newOrderModel.actionResult.observe(viewLifecycleOwner, Observer {
            loading?.dismissWithDelay()
            if (it == null) return@Observer
            // Only code "1" reloads the list, but the message is shown for every code.
            when (it.code) {
                "1" -> {
                    loadOrders(0)
                }
                else -> {
                }
            }
            ToastUtils.showLong(it.msg)

        })
        newOrderModel.opResult.observe(viewLifecycleOwner, Observer {
            loading?.dismissWithDelay()
            if (it == null) return@Observer
            // Code "1" reloads without a toast; "2" and "3" both open the WeChat-binding dialog,
            // "2" with tip type 1, and any other code is ignored.
            when (it.code) {
                "0" -> {
                    ToastUtils.showLong(it.msg)
                }
                "1" -> {
                    loadOrders(0)
                }
                "2" -> {
                    val dialog = AgentBindWxDialog()
                    dialog.arguments = Bundle().apply {
                        putInt("tip_type_key", 1)
                        putString("tip_content_key", it.msg ?: "")
                    }
                    dialog.show(childFragmentManager, "bind_wei")
                }
                "3" -> {
                    val dialog = AgentBindWxDialog()
                    dialog.arguments = Bundle().apply {
                        putString("tip_content_key", it.msg ?: "")
                    }
                    dialog.show(childFragmentManager, "bind_wei")
                }
            }
        })
    }

    private fun requestScanPermission(order: Order) {
        // Requests the camera each time with a rationale; only a grant leads to the scan screen.
        PermissionRequest.create()
                .requestCode(1024)
                .permission(Manifest.permission.CAMERA)
                .setForceAsk(true)
                .setRationale(PermissionRationale(StringUtils.getString(R.string.permission_app_title_for_camera),StringUtils.getString(R.string.permission_app_desc_for_camera)))
                .setCallback(object : PermissionCallback() {

                    override fun onPermissionsAccess(requestCode: Int) {
                        super.onPermissionsAccess(requestCode)
                        //权限被允许
                        LogUtils.d("perm_dev", "权限已通过")
                        // context is checked because the callback can arrive after the fragment
                        // has detached.
                        context?.let {
                           EnvelopeScanActivity.start(it,order.id,1)//跳转到扫码页面
                        }
                    }

                    override fun onPermissionsDismiss(requestCode: Int, permissions: MutableList<String>) {
                        super.onPermissionsDismiss(requestCode, permissions)
                        //权限被拒绝
                        LogUtils.d("perm_dev", "权限被拒绝")
                    }

                    override fun openAppDetails() {
                        //弹出默认的权限详情设置提示框
                        super.openAppDetails()
                        LogUtils.d("perm_dev", "弹出默认的权限详情设置提示弹出框")
                    }

                    override fun onDismissAsk(requestCode: Int, permissions: MutableList<String>, firstDismissAsk: Boolean): Boolean {
                        LogUtils.d("perm_dev", "权限被拒绝并禁止再次询问")
                        return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                    }

                })
                .request()


    }

    private fun setupList() {
        // Ends load-more before any data exists so the footer does not request a page on an empty
        // list.
        adapter.loadMoreModule.loadMoreEnd()
        requireView().findViewById<RecyclerView>(R.id.all_order_RV).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.all_order_RV).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<SmartRefreshLayout>(R.id.all_order_srl).setOnRefreshListener { onRefresh() }
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
        // The loading layout is the first empty view; loadOrders swaps it for the no-network view
        // when offline.
        adapter.setEmptyView(R.layout.loading_layout)
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()
    }

    private fun onRefresh() {
        // Disables load-more so it cannot run alongside the refresh; the orderList observer turns
        // it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        loadOrders(0, searchKeyword)
        LogUtils.d("=====OnRefresh")
    }

    private fun onLoadMore() {
        loadOrders(nextPage, searchKeyword)
        LogUtils.d("=====OnLoadMore")
    }

    private fun readArguments() {
        arguments?.let {
            orderType = it.getInt("order_type")
            orderTab = it.getInt("order_tab")
            searchText = it.getString("searchText","")
            // Bundle.getInt returns 0 when a key is absent.
            onlineOrderKey = it.getInt("online_order_key")
        }
        searchFlag = handleSearchFlag(orderTab)
    }

    /**
     * The request always uses the searchKeyword field and the nextPage field, so next only matters
     * for whether nextPage is reset to 0.
     */
    private fun loadOrders(next: Int, keyword: String = "") {
        val connected = NetworkUtils2.isConnected()
        // When offline, the code stops the refresh, shows the retry view, marks any pending
        // load-more as failed and returns without a request.
        if (!connected) {
            requireView().findViewById<SmartRefreshLayout>(R.id.all_order_srl).finishRefresh()
            adapter.setEmptyView(createEmptyView())
            if (adapter.loadMoreModule.isLoading) {
                adapter.loadMoreModule.loadMoreFail()
            }
            ToastUtils.showLong(R.string.network_invalid_response)
            return
        }
        adapter.setEmptyView(R.layout.loading_layout)
        // Pull-to-refresh already shows its own spinner, so the loading dialog is shown only for
        // other loads.
        if (!requireView().findViewById<SmartRefreshLayout>(R.id.all_order_srl).isRefreshing) {
            loading?.showWithDelay()
        }
        if (next == 0) {
            nextPage = 0
        }

        // Tab 0 uses the paged list call. Other tabs use the filter call: orderType 6 is sent as
        // type 4 with fixed arguments 2 and 2, and other types overwrite payType with
        // getShopPayType() first.
        if (orderTab == 0){
            newOrderModel.loadOrderListPaged(orderType, nextPage, searchKeyword, startTime = startTime, endTime = endTime, timeSort = timeSort)
        }else{
            if (orderType == 6){
                newOrderModel.loadOrderListByFilter(4, nextPage, 2, 2, searchKeyword, startTime, endTime, sortTime = timeSort)
            }else{
                payType = getShopPayType()
                newOrderModel.loadOrderListByFilter(orderType, nextPage, 0, payType, searchKeyword, startTime, endTime, sortTime = timeSort)
            }


        }



    }

    override fun onFirstVisible() {
    }

    /**
     * Reloads page 0 on every resume, re-reading the keyword stored under searchFlag, unless the
     * shared HomeViewModel reports an external click.
     */
    override fun onResume() {
        super.onResume()

        LogUtils.e("DistributorShopFragment = onResume isExternalClickOrder()=${homeModel.isExternalClick()}")

        if (!homeModel.isExternalClick()){
            searchKeyword = getSearchBean(searchFlag)
            loadOrders(0, searchKeyword)
        }

    }

    /**
     * Inflated with the RecyclerView as parent only for layout params and not attached; its button
     * retries from page 0.
     */
    private fun createEmptyView() = layoutInflater.inflate(R.layout.no_network_layout, requireView().findViewById<RecyclerView>(R.id.all_order_RV), false).apply {
        findViewById<Button>(R.id.checkNetworkButton).onRxClick {
            loadOrders(0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        allOrderModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(AllOrderViewModel::class.java)
        newOrderModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(NewOrderViewModel::class.java)



        // Arguments must be read before the list is set up, because observers and loads depend on
        // orderType, orderTab and searchFlag.
        readArguments()

        // The adapter and dialogs must exist before setupList and observeData, which use these
        // lateinit fields.
        adapter = DistributorShopAdapter()
        selectNumberDialog = SelectNumberDialog()
        selectCancelReasonDialog = SelectCancelReasonDialog()
        selectOtherReasonDialog = SelectOtherReasonDialog()
        // Starts with the search text passed in, which onResume may replace with the stored
        // keyword.
        searchKeyword = searchText

        setupList()
        observeData()

        bindEvents()
    }
}
