/*
 * Shows one paged, pull-to-refresh list of shop orders for an order type and tab given in the
 * fragment arguments, and turns row button taps into order actions or screen launches.
 * onViewCreated builds the view models, reads the arguments, creates the adapter, and registers
 * listeners and observers. The first load comes from onResume. Every load goes through loadOrders,
 * which picks one of three request shapes. Results come back on newModel.orderList and either
 * replace or extend the list. The page cursor nextPage is reset to 0 by loadOrders and replaced by
 * the server's next value in the list observer. Action results reload page 0 on code "1". Filters
 * and search changes arrive over LiveDataBus keys and are matched to this instance by type, tab or
 * searchFlag.
 */
package com.valtaza.agent.order.ui

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapter.click.DebounceItemClickListener
import app.adapter.click.ScrollVisibilityListener
import network.NetworkUtils2
import app.math.LoadMoreFooterView
import app.math.OrderItemBinder
import app.util.AppUtils2
import app.util.buildGiftTip

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.activity.agent.SettlementActivity
import com.valtaza.agent.adapter.ShopOrderListAdapter
import com.valtaza.agent.modules.Order
import com.valtaza.agent.modules.Total
import com.valtaza.agent.order.OrderScrollListener
import com.valtaza.agent.order.event.MsgNumEvent
import com.valtaza.agent.order.event.SearchDeleteBean
import com.valtaza.agent.order.event.ShopPayTypeBean
import com.valtaza.agent.order.event.getSearchBean
import com.valtaza.agent.order.event.handleSearchFlag
import com.valtaza.agent.order.viewmodel.NewOrderViewModel
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.PromptDialog
import com.valtaza.agent.view.SelectDistributorDialog
import com.valtaza.agent.viewmodel.AllOrderViewModel
import com.valtaza.agent.viewmodel.HomeViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.comment.view.CommentOrderDialog
import com.valtaza.network.LiveDataBus

import permission.PermissionCallback
import permission.PermissionRequest

import permission.PermissionRationale

/**
 * One instance is created per order type and tab through newInstance. Several instances can live
 * side by side, so every bus observer filters events down to its own type and tab.
 */
class OrderShopSubFragment : BaseFragment() {
    /**
     * Scoped to the host activity, so the same HomeViewModel is shared with the host and any
     * sibling fragments. It is resolved lazily because requireActivity() throws until the fragment
     * is attached.
     */
    private val homeViewModel by lazy(mode = LazyThreadSafetyMode.NONE) {
        ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        ).get(
            HomeViewModel::class.java
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_shop_order_child
    }

    override fun onFirstVisible() {

    }


    /**
     * Both view models, the adapter and the dialog are assigned in onViewCreated. Touching them
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var model: AllOrderViewModel
    lateinit var newModel: NewOrderViewModel
    lateinit var adapter: ShopOrderListAdapter
    lateinit var selectDistributorDialog: SelectDistributorDialog

    /**
     * Holds the order whose accept button was tapped, so the distributor-list observer knows which
     * order to assign.
     */
    var selectedOrderId = 0
    /**
     * Page cursor sent with each request: 0 means first page, otherwise it holds the last
     * response's next value.
     */
    var nextPage = 0
    /**
     * A null value sends no pay-type filter. The ShopPayTypeFlag observer maps any negative
     * payType to null.
     */
    var payType: Int? = null
    var orderType = 0
    var orderTab = 0
    private var onlineOrderKey = 0

    /**
     * Read once when the fragment is constructed. It falls back to -1 when no login info is
     * stored, and is only used by the push button.
     */
    var userId = PrefsCache.getLoginBean()?.user_info?.id ?: -1
    /**
     * Keyword sent with every request. onResume reloads it from the stored search for searchFlag,
     * and a delete_search_key event with an empty search clears it.
     */
    var searchKeyword = ""
    private var initialSearchText = ""
    /**
     * Derived from orderTab in readArguments. It is used both to filter delete_search_key events
     * and to look up the saved search text.
     */
    private var searchFlag = ""

    /**
     * Time range, sort and relation filters are only ever set together from a matching
     * ShopPayTypeFlag event.
     */
    private var startTime: String? = null
    private var endTime: String? = null
    var timeSort: Int? = null
    var relationState: Int? = null
    /**
     * Missing arguments leave the defaults of type 0, tab 0 and empty text. searchFlag is computed
     * after the tab is read, so it reflects the argument value rather than the default.
     */
    private fun readArguments() {
        arguments?.let { bd ->
            orderType = bd.getInt(ARG_ORDER_TYPE, 0)
            orderTab = bd.getInt(ARG_ORDER_TAB, 0)
            initialSearchText = bd.getString(ARG_SEARCH_TEXT, "")
            onlineOrderKey = bd.getInt(ARG_ONLINE_ORDER_KEY, 0)
        }
        searchFlag = handleSearchFlag(orderTab)
    }

    private fun createEmptyView(): View {
        // The RecyclerView is passed only for layout params, with attachToRoot false because the
        // adapter adds the view itself. If the fragment view is gone the parent is null.
        val errorView = layoutInflater.inflate(
            R.layout.view_noloading,
            view?.findViewById<RecyclerView>(R.id.all_order_RV),
            false
        )
        // Retrying always starts again from the first page.
        errorView.findViewById<Button>(R.id.btn_reload).onRxClick {
            loadOrders(0)
        }
        return errorView
    }

    /**
     * Only the granted path does anything beyond logging. It opens the scanner for this order,
     * passing 1 as the extra argument.
     */
    private fun requestCameraPermission(order: Order) {
        PermissionRequest.create().requestCode(REQUEST_CODE_CAMERA)
            .permission(Manifest.permission.CAMERA).setForceAsk(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.pg_dialog_use_camera_permission_des),
                    StringUtils.getString(R.string.pg_dialog_use_camera_message)
                )
            ).callback(object : PermissionCallback() {
                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("wangxiaoyu", "权限被拒绝")
                }

                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("wangxiaoyu", "权限已通过")

                    // The grant callback can arrive after the fragment is detached. A null context
                    // skips the launch instead of crashing.
                    context?.let {
                        EnvelopeScanActivity.start(it, order.id, 1)
                    }
                }

                override fun onDismissAsk(
                    requestCode: Int, permissions: List<String>, firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d("wangxiaoyu", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                /**
                 * 弹出默认的权限详情设置提示弹出框
                 */
                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("wangxiaoyu", "弹出默认的权限详情设置提示弹出框")
                }
            }).request()
    }

    /**
     * Publishes all four counts tagged with orderTab and onlineOrderKey, so listeners can tell
     * which list they came from. It then decides whether the summary card shows.
     */
    private fun showTotal(total: Total) {
        LiveDataBus.setValue(
            "MsgNumEvent", MsgNumEvent::class.java,
            MsgNumEvent(
                total.o_check_num, total.o_delivery_num,
                total.o_verify_num, total.o_dyj_num, orderTab, onlineOrderKey
            )
        )

        // The card is hidden whenever a keyword is active or the tab is a pay tab. Otherwise it
        // shows only for order types 1, 2, 3 and 6. For example, orderType 2 with no keyword on a
        // non-pay tab shows the card, and updateTipView may still hide it if its count is 0.
        if (searchKeyword.isNotEmpty() || AppUtils2.hasShopPayTab(orderTab)) {
            requireView().findViewById<ConstraintLayout>(R.id.CL_check_view).visibility =
                android.view.View.GONE
        } else {
            if (orderType == 1 || orderType == 2 || orderType == 3 || orderType == 6) {
                requireView().findViewById<ConstraintLayout>(R.id.CL_check_view).visibility =
                    android.view.View.VISIBLE
                updateTipView(total)
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.CL_check_view).visibility =
                    android.view.View.GONE
            }
        }
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so it is removed when the view is destroyed.
     * This must run after createViewModels and after the adapter exists, since the callbacks use
     * both.
     */
    private fun initObservers() {

        // 回到顶部

        requireView().findViewById<ImageView>(R.id.iv_up_down).onRxClick {
            // After jumping to the top the button hides itself. The scroll listener below shows it
            // again on later scrolling.
            requireView().findViewById<RecyclerView>(R.id.all_order_RV)
                .scrollToPosition(0)
            requireView().findViewById<ImageView>(R.id.iv_up_down).visibility =
                android.view.View.GONE
        }
        requireView().findViewById<RecyclerView>(R.id.all_order_RV).addOnScrollListener(
            OrderScrollListener(
                object : ScrollVisibilityListener {
                    override fun onShow() {
                        requireView().findViewById<ImageView>(R.id.iv_up_down).visibility =
                            android.view.View.VISIBLE
                    }

                    override fun onHide() {
                        requireView().findViewById<ImageView>(R.id.iv_up_down).visibility =
                            android.view.View.GONE
                    }
                }
            )
        )
        LiveDataBus.observe(viewLifecycleOwner, "delete_search_key", SearchDeleteBean::class.java) {
            // Events for another searchFlag or another order type are ignored. A non-empty search
            // in a matching event changes nothing here; only a cleared search resets the keyword
            // and reloads.
            if (it.searchFlag != searchFlag) return@observe
            if (it.pos == orderType) {
                if (it.search.isNullOrEmpty()) {
                    searchKeyword = ""
                    loadOrders(0)
                }


            }
        }
        LiveDataBus.observe(viewLifecycleOwner, "ShopPayTypeFlag", ShopPayTypeBean::class.java) { payTypeBean ->
            LogUtils.d("initObserve: 当前type == $orderType, tab==$orderTab, ${GsonUtils.toJson(payTypeBean)}")
            // Both type and tab must match. All five filter fields are then replaced at once,
            // including with null values.
            if (payTypeBean.type == orderType && payTypeBean.tab == orderTab) {
                // For example, payType -1 becomes null (no filter), while payType 2 is kept as 2.
                // On tabs other than 0, loadOrders later overwrites payType and relationState from
                // AppUtils2.
                payType = if (payTypeBean.payType < 0) null else payTypeBean.payType
                startTime = payTypeBean.startTime
                endTime = payTypeBean.endTime
                timeSort = payTypeBean.time_sort
                relationState = payTypeBean.is_relation
                loadOrders(0)
            }

        }

        // 订单列表数据观察者
        newModel.orderList.observe(viewLifecycleOwner) { response ->
            loading?.dismissWithDelay()
            response ?: return@observe

            // Responses that arrive while the fragment is not visible are dropped without touching
            // the list. The next onResume reload fetches the list again.
            if (!isVisible) return@observe

            // nextPage still holds the page just requested, because it is only replaced further
            // down. Totals are therefore handled for first-page responses only. For example, with
            // a request at 0 the totals are shown; once nextPage is 2 from response.next, a
            // load-more response skips them.
            if (nextPage <= 1) {
                response.total?.let {
                    showTotal(it)
                    LiveDataBus.setValue("parent_order_tab_key", String::class.java, "")
                }
            }
            response.list?.let {
                requireView().findViewById<SmartRefreshLayout>(R.id.all_order_srl)
                    .finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                when {
                    // A first-page load replaces the adapter contents; any later page is appended.
                    nextPage == 0 -> adapter.setList(it)
                    else -> adapter.addData(it)
                }
                when {
                    // A page of fewer than 10 rows ends paging. For example, 7 rows calls
                    // loadMoreEnd, while 10 rows calls loadMoreComplete so the footer can ask for
                    // response.next.
                    it.size < 10 -> adapter.loadMoreModule.loadMoreEnd()
                    else -> adapter.loadMoreModule.loadMoreComplete()
                }
                nextPage = response.next
            } ?: run {
                requireView().findViewById<SmartRefreshLayout>(R.id.all_order_srl)
                    .finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
            }
        }

        // 操作结果观察者
        newModel.actionResult.observe(viewLifecycleOwner) { wrap ->

            loading?.dismissWithDelay()
            wrap ?: return@observe
            // Only code "1" reloads the list. The toast below is shown for every non-null result
            // whatever its code.
            when (wrap.code) {
                "1" -> loadOrders(0)
                "0" -> {}
            }
            ToastUtils.showLong(wrap.msg)
        }

        // 操作结果观察者
        newModel.opResult.observe(viewLifecycleOwner) { wrap ->
            loading?.dismissWithDelay()
            wrap ?: return@observe
            // Code "1" reloads without a toast, and "0" only toasts. Codes "2" and "3" open the
            // bind dialog with the server message; only "2" also sets tip_type_key to 1. Any other
            // code does nothing.
            when (wrap.code) {
                "1" -> loadOrders(0)
                "0" -> ToastUtils.showLong(wrap.msg)
                "2", "3" -> {
                    val bindWxDialog = AgentBindWxDialog()
                    bindWxDialog.arguments = Bundle().apply {
                        if (wrap.code == "2") {
                            putInt("tip_type_key", 1)
                        }
                        putString(
                            "tip_content_key",
                            wrap.msg ?: ""
                        )
                    }

                    bindWxDialog.show(childFragmentManager, "bind_wei")
                }
            }

        }

        model.getDistributorListEvent().observe(viewLifecycleOwner) {
            it ?: return@observe
            // An empty or null distributor list assigns the order straight away with uid -1.
            // Otherwise the user picks a distributor first.
            val isListEmpty = it.list.isNullOrEmpty()
            if (isListEmpty) {
                loading?.showWithDelay()
                newModel.assignOrder(selectedOrderId, -1)
            } else {
                val distributorDialog = SelectDistributorDialog()
                distributorDialog.oid = selectedOrderId
                distributorDialog.setOnSelectListener { _, oid, uid ->
                    loading?.showWithDelay()
                    newModel.assignOrder(oid, uid)
                    distributorDialog.dismiss()
                }


                distributorDialog.show(childFragmentManager, "distributor")
            }


        }

        // Any value posted on this key reloads the first page.
        LiveDataBus.observe(viewLifecycleOwner, "SalesManRefresh", String::class.java) {
            loadOrders(0)
            LogUtils.d("=====LiveDataBus")
        }

    }

    /**
     * Two listeners are registered. setChildClickListener receives a view id, which the when below
     * compares against R.id constants. The debounced item-child listener handles taps on the whole
     * row.
     */
    private fun setupAdapterListeners() {
        // 订单操作点击事件
        adapter.setChildClickListener { view, position, adapter ->

            val order = adapter.data[position] as Order
            selectDistributorDialog.oid = order.id

            when (view) {

                R.id.action_cancel_order -> {
                    postBuriedClickEvent("OrderCancelEven")
                    val tip = buildGiftTip(
                        order.follow_hr,
                        order.hr2
                    )
                    // A non-empty gift tip must be confirmed in a CommentOrderDialog before the
                    // cancel screen opens. Without a tip the cancel screen opens directly. Both
                    // paths pass the order id as ShopOid.
                    if (!tip.isNullOrEmpty()) {
                        val commentOrderDialog = CommentOrderDialog()
                        val mArgs = Bundle()
                        mArgs.putString(
                            CommentOrderDialog.getTitleKey(), StringUtils.getString(
                                R.string.refuse_order
                            )
                        )
                        mArgs.putString(
                            CommentOrderDialog.getSubTextKey(),
                            tip
                        )
                        commentOrderDialog.arguments = mArgs
                        commentOrderDialog.setOnConfirmListener {

                            val intent =
                                Intent(requireContext(), CancelInstructionsActivity::class.java)
                            val bundleIn = android.os.Bundle()
                            bundleIn.putInt("ShopOid", order.id)
                            intent.putExtras(bundleIn)
                            startActivity(intent)


                        }
                        // If there is no fragment manager the click is abandoned and no dialog
                        // appears.
                        commentOrderDialog.show(fragmentManager ?: return@setChildClickListener, "refuse")
                    } else {
                        val intent =
                            Intent(requireContext(), CancelInstructionsActivity::class.java)
                        val bundleIn = android.os.Bundle()
                        bundleIn.putInt("ShopOid", order.id)
                        intent.putExtras(bundleIn)
                        startActivity(intent)
                    }
                }


                R.id.action_contact_supplier -> {
                    // The request is sent only after the user confirms. The confirm handler shows
                    // the loading indicator and dismisses the prompt itself.
                    val promptDialog =
                        PromptDialog.newInstance("", "您是否确定接受该订单?")
                    promptDialog.setOnConfirm {
                        loading?.showWithDelay()
                        newModel.deleteOrder(order.id)
                        promptDialog.dismiss()
                    }
                    promptDialog.show(fragmentManager?: return@setChildClickListener, "confirm")
                }

                R.id.action_swap_delivery -> {
                    postBuriedClickEvent(view)
                    val distributorDialog = SelectDistributorDialog()
                    distributorDialog.oid = order.id
                    // The dialog's listener receives the order id back, and the transfer uses that
                    // id with the chosen uid.
                    distributorDialog.setOnSelectListener { _, oid, uid ->
                        loading?.showWithDelay()
                        newModel.transferOrder(oid, uid)
                        distributorDialog.dismiss()
                    }
                    distributorDialog.show(childFragmentManager, "distributor")
                }

                R.id.action_accept_order -> {
                    // The assignment itself happens in the distributor-list observer, once the
                    // list arrives, using selectedOrderId.
                    postBuriedClickEvent(view)
                    model.fetchDistributorList()
                    selectedOrderId = order.id
                }

                R.id.action_scan_delivery -> {
                    postBuriedClickEvent(view)
                    requestCameraPermission(order)
                }

                R.id.action_urge_receipt -> {
                    postBuriedClickEvent(view)
                    loading?.showWithDelay()
                    newModel.confirmDelivery(order.id)
                }

                R.id.action_pickup_order -> {
                    postBuriedClickEvent(view)
                    // rev_status 0 or 1 only shows a toast. Any other status opens the list screen
                    // for o_type 1 or 2; other o_type values do nothing.
                    when (order.rev_status) {
                        0, 1 -> {
                            ToastUtils.showLong("该订单未扫码核销")
                        }

                        else -> {
                            when (order.o_type) {
                                1 -> DeliveryVerificationListActivity.start(
                                    requireContext(),
                                    order.id
                                )

                                2 -> ApplyVerificationListActivity.start(requireContext(), order.id)
                            }
                        }
                    }

                }

                R.id.action_go_dispatch -> {
                    postBuriedClickEvent(view)
                    loading?.showWithDelay()
                    newModel.completeOrder(order.id)
                }

                R.id.push_btn -> {
                    loading?.showWithDelay()
                    // Sends the logged-in user id, or -1 when no login info was stored.
                    newModel.transferShopOrder(order.id, userId)
                }

                R.id.action_urge_payment -> {
                    loading?.showWithDelay()
                    newModel.finishOrder(order.id)
                }

                R.id.action_remind_settlement -> {
                    loading?.showWithDelay()
                    newModel.finishOrder(order.id)
                }

                R.id.action_go_pay -> {
                    postBuriedClickEvent(view)
                    val name = order.b_sname
                    // Passes a serializable store-order built from the row, plus the distributor
                    // uid and name. A null name becomes an empty string.
                    val intent = Intent(requireContext(), SettlementActivity::class.java)
                    val bundleIn = android.os.Bundle()
                    bundleIn.putSerializable(
                        "store_order",
                        OrderItemBinder.toStoreOrder(order.id, order)
                    )
                    bundleIn.putInt("distributor_uid", order.b_sid)
                    bundleIn.putString("distributor_name", name ?: "")
                    intent.putExtras(bundleIn)
                    startActivity(intent)
                }

                R.id.action_urge_dispatch -> {
                    loading?.showWithDelay()
                    newModel.cancelOrder(order.id)
                }


                R.id.action_urge_acceptance -> {
                    postBuriedClickEvent(view)
                    loading?.showWithDelay()
                    newModel.acceptOrder(order.id)
                }

                R.id.action_urge_delivery -> {
                    postBuriedClickEvent(view)
                    loading?.showWithDelay()
                    newModel.rejectOrder(order.id)
                }

                R.id.action_reject_order -> {// 拒绝订单
                    postBuriedClickEvent(view)
                    var refuseContent = ""

                    // o_type values other than 1 and 2 leave the dialog title empty.
                    when (order.o_type) {
                        1 -> refuseContent = "您确定要拒绝配送此订单吗？"
                        2 -> refuseContent = "您确定要拒绝此订单吗？"
                    }
                    val tip = buildGiftTip(
                        order.follow_hr,
                        order.hr2
                    )
                    // The gift tip is passed as the subtitle even when it is null or empty. On
                    // confirm the dialog is not dismissed from here; the loading indicator covers
                    // the request.
                    val commentOrderDialog = CommentOrderDialog()
                    val mArgs = Bundle()
                    mArgs.putString(
                        CommentOrderDialog.getTitleKey(), refuseContent
                    )
                    mArgs.putString(
                        CommentOrderDialog.getSubTextKey(),
                        tip
                    )
                    commentOrderDialog.arguments = mArgs
                    commentOrderDialog.setOnConfirmListener {
                        loading?.showWithDelay()
                        newModel.rejectOrderWithNote(order.id)
                    }
                    commentOrderDialog.show(fragmentManager ?: return@setChildClickListener, "refuse")
                }
            }
        }
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            // Debounced so that rapid repeated row taps open the detail screen only once.
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val order = adapter.data[position] as Order

                when (view.id) {
                    R.id.order_list_item_cl -> {
                        ShopOrderFormActivity.startByOrderId(requireContext(), order.id)
                    }

                }
            }
        })
    }

    private fun initRecyclerView() {
        // The footer starts in the ended state, so no load-more fires before the first page has
        // arrived.
        adapter.loadMoreModule.loadMoreEnd(false)
        requireView().findViewById<RecyclerView>(R.id.all_order_RV).apply {
            adapter = this@OrderShopSubFragment.adapter
            layoutManager = LinearLayoutManager(activity)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.all_order_srl).setOnRefreshListener {
            onRefresh(it)
        }
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
        // Load-more is also kept off while the list is shorter than the screen.
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        // Load-more is disabled while a pull refresh runs so the two cannot fire together. The
        // list observer turns it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        homeViewModel.changeCancelled(false)
        loadOrders(0, searchKeyword)
    }


    private fun onLoadMore() {
        // Continues from the next value returned by the last response.
        loadOrders(nextPage, searchKeyword)
    }


    /**
     * When offline it stops the refresh, marks any running load-more as failed, swaps in the
     * reload empty view, shows a toast, and sends no request. When online the request always uses
     * the searchKeyword field.
     */
    fun loadOrders(next: Int, keyword: String = "") {
        val isNetwork = NetworkUtils2.isConnected()
        if (!isNetwork) {
            requireView().findViewById<SmartRefreshLayout>(R.id.all_order_srl).finishRefresh()
            if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.Failed_to_connect_to_the_network)
            return
        }
        adapter.setEmptyView(R.layout.view_loading_layout)
        // The dialog spinner is skipped during a pull refresh, which already shows its own
        // indicator.
        if (!requireView().findViewById<SmartRefreshLayout>(R.id.all_order_srl).isRefreshing) {
            loading?.showWithDelay()
        }
        // Only 0 resets the cursor. Any other argument sends the current nextPage, so callers pass
        // either 0 or nextPage.
        if (next == 0) {
            nextPage = 0
        }

        // Tab 0 uses the paged request with the pay-type, time and sort filters.
        if (orderTab == 0) {
            newModel.loadOrderListPaged(
                orderType,
                nextPage, searchKeyword, payType, startTime, endTime, timeSort
            )
        } else if(orderType==6) {

            // Order type 6 on any other tab sends fixed values in place of the type and filter
            // arguments.
            newModel.loadOrderListByFilter(
                4,
                nextPage,
                2,
                2,
                searchKeyword, startTime, endTime
            )
        }else {
            // On the remaining tabs the pay type is read from AppUtils2 for every load. This
            // overwrites any value set by ShopPayTypeFlag.
            payType = AppUtils2.getShopPayType()
            // For example, orderType 0 or 4 sends AppUtils2.getRelationFlag() as the relation
            // filter, while orderType 2 sends null.
            if (orderType == 0 || orderType == 4) {
                relationState = AppUtils2.getRelationFlag()
            } else {
                relationState = null
            }
            LogUtils.e("===payType=$payType ==mRelationState=$relationState")
            newModel.loadOrderListByFilter(
                orderType,
                nextPage,
                0, payType, searchKeyword, startTime, endTime, isRelation = relationState
            )
        }
    }

    private fun createViewModels() {
        // Both view models are scoped to this fragment, unlike homeViewModel. They are not shared
        // with sibling instances.
        newModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[NewOrderViewModel::class.java]
        model =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
                AllOrderViewModel::class.java
            )
    }

    /**
     * 更新待核销订单卡片视图
     */
    private fun updateTipView(total: Total) {
        // The label, count and amount are chosen by orderType. Types 1 and 2 also switch the label
        // on whether orderTab is 0. Any other type leaves the count at 0, which hides the card.
        var number = 0
        var money = 0.0
        when (orderType) {
            1 -> {
                if (orderTab == 0) {
                    requireView().findViewById<TextView>(R.id.tv_tip).text =
                        StringUtils.getString(
                            R.string.to_be_verified_orders_lables_check
                        )
                } else {
                    requireView().findViewById<TextView>(R.id.tv_tip).text =
                        StringUtils.getString(
                            R.string.verified_orders_lables_check
                        )
                }
                number = total.o_buy_check_num
                money = total.o_check_amount
            }

            2 -> {
                if (orderTab == 0) {
                    requireView().findViewById<TextView>(R.id.tv_tip).text =
                        StringUtils.getString(
                            R.string.to_be_verified_orders_lables_delivery
                        )
                } else {
                    requireView().findViewById<TextView>(R.id.tv_tip).text =
                        StringUtils.getString(
                            R.string.verified_orders_lables_delivery
                        )
                }
                number = total.o_buy_delivery_num
                money = total.o_delivery_amount
            }

            3 -> {
                requireView().findViewById<TextView>(R.id.tv_tip).text =
                    StringUtils.getString(R.string.to_be_verified_orders_lables)
                number = total.o_buy_verify_num
                money = total.o_verify_amount
            }

            6 -> {
                requireView().findViewById<TextView>(R.id.tv_tip).text =
                    StringUtils.getString(R.string.to_be_verified_orders_lables_dyj)
                number = total.o_buy_dyj_num
                money = total.o_dyj_amount
            }

        }

        // A zero count hides the card, but the count and amount texts are still written. For
        // example, orderType 1 with o_buy_check_num 0 hides the card and shows "0".
        if (number == 0) {
            requireView().findViewById<ConstraintLayout>(R.id.CL_check_view).visibility =
                android.view.View.GONE
        }
        requireView().findViewById<TextView>(R.id.tv_num_value).text = number.toString()

        // The amount is formatted from the Double's string form and prefixed with the currency
        // sign.
        requireView().findViewById<TextView>(R.id.tv_money_value).text =
            "￥" + AppUtils2.formatMoney(money.toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // View models must exist before the observers and adapter listeners that call into them
        // are registered.
        createViewModels()

        // readArguments runs before initObservers because orderType, orderTab and searchFlag
        // decide which bus events this instance accepts.
        readArguments()
        // This initial keyword lasts only until onResume, which replaces it with the saved search.
        searchKeyword = initialSearchText

        // The adapter is created before initRecyclerView and setupAdapterListeners, which both
        // configure it. No data is loaded here.
        adapter = ShopOrderListAdapter()
        selectDistributorDialog = SelectDistributorDialog()
        initRecyclerView()
        setupAdapterListeners()
        // 初始化 LiveDataBus 观察者
        initObservers()

    }


    override fun onResume() {
        super.onResume()
        // While the home view model reports an external click, resuming keeps the current list and
        // keyword. Otherwise it loads the first page.
        if (!homeViewModel.isExternalClick()) {
            searchKeyword = getSearchBean(searchFlag)
            loadOrders(0, searchKeyword)
        }
    }

    companion object {

        private const val ARG_ORDER_TAB = "order_tab"

        /**
         * Passed to the permission request to identify it in the callbacks.
         */
        private const val REQUEST_CODE_CAMERA: Int = 1024

        private const val ARG_ORDER_TYPE = "order_type"
        private const val ARG_SEARCH_TEXT = "searchText"
        private const val ARG_ONLINE_ORDER_KEY: String = "online_order_key"
        /**
         * Writes only the type, tab and search text. The type defaults to 0 and the search text to
         * an empty string.
         */
        fun newInstance(type: Int = 0, tab: Int, searchText: String = "") = OrderShopSubFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_ORDER_TYPE, type)
                putInt(ARG_ORDER_TAB, tab)
                putString(ARG_SEARCH_TEXT, searchText)
            }
        }
    }
}
