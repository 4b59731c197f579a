/*
 * Shows a paged, pull-to-refresh list of orders for one order type and tab, and turns taps on each
 * order (accept, reject, return, deliver, scan to verify, navigate, call, open details) into
 * dialogs and AllOrderViewModel calls. onViewCreated creates the view model, adapter and number
 * dialog, then wires the list, the result observers and the LiveDataBus filters. onResume reads
 * back the stored keyword and time filter and loads page 0. Every load goes through loadOrderList,
 * which sends the current keyword, time filters and pageNum. The list observer fills or appends
 * rows, stores the server's next page in pageNum and, on the first page, posts the tab counts on
 * the bus.
 */
package com.valtaza.agent.order.ui

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.activity.agent.OrderNewDetailsActivity
import com.valtaza.agent.activity.writeOff.dialog.ConfirmWriteOffDialog
import com.valtaza.agent.activity.writeOff.dialog.WriteOffBottomDialog
import com.valtaza.agent.api.data.VerifyConfirmResult
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.Order
import com.valtaza.agent.modules.PrivateMobileParameter
import com.valtaza.agent.modules.Total
import com.valtaza.agent.order.OrderScrollListener
import com.valtaza.agent.order.adapter.YwyAllDistributorAdapter
import com.valtaza.agent.order.event.MsgNumEvent
import com.valtaza.agent.order.event.OrderSearchBean
import com.valtaza.agent.order.event.SearchDeleteBean
import com.valtaza.agent.order.event.ShopVisitSelectBean
import com.valtaza.agent.order.event.handleCheckSearchFlag
import com.valtaza.agent.order.event.getOrderFilterResult
import com.valtaza.agent.order.event.getSearchBean
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.BindWXDialog
import com.valtaza.agent.view.PromptDialog
import com.valtaza.agent.view.SelectCancelReasonDialog
import com.valtaza.agent.view.SelectNumberDialog
import com.valtaza.agent.view.SelectOtherReasonDialog
import com.valtaza.agent.viewmodel.AllOrderViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.LiveDataBus
import app.util.LiveDataBusHelper
import app.util.LocationDialogHelper
import app.util.CommonUtils.hasValue
import app.util.ifNullToEmpty
import kotlinx.android.synthetic.main.fragment_all_order2.*
import app.adapter.click.DebounceItemClickListener
import app.adapter.click.ScrollVisibilityListener
import app.math.LoadMoreFooterView
import network.NetworkUtils2
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale

/**
 * List state (time filters, keyword, pageNum) lives in fields that the bus listeners, onResume and
 * the refresh and load-more handlers overwrite before they call loadOrderList.
 */
class DistributorYwyFragment : BaseFragment() {

    private lateinit var model: AllOrderViewModel
    /**
     * orderType and orderTab come from the arguments. Together they decide which bus events this
     * instance acts on and which list model.requestOrderList returns.
     */
    private var orderType: Int = 0
    private var orderTab: Int = 0
    private lateinit var adapter: YwyAllDistributorAdapter
    private var locationHelper: LocationHelper? = null
    /**
     * startTime, endTime and sortTime form the time filter. They stay null until a filter event or
     * a stored filter result in onResume sets them, and each request passes them as they are.
     */
    private var startTime: String? = null
    private var endTime: String? = null
    private var sortTime: Int? = null
    private var userId: Int = PrefsCache.getLoginBean()?.user_info?.id ?: -1
    var searchText: String = ""
    /**
     * searchFlag is derived from orderTab in initArguments. It is the key for the stored search
     * text read in onResume and is matched against delete-search events.
     */
    var searchFlag: String = ""
    /**
     * keyword is the search text that loadOrderList sends; a null value is sent as an empty
     * string.
     */
    private var keyword: String? = ""
    private lateinit var selectNumberDialog: SelectNumberDialog
    /**
     * pageNum is the page to request next. At 0 the response replaces the list; any other value
     * appends to it. It is set from the server's next after each response.
     */
    private var pageNum: Int = 0

    private val TAG = "jdoe"
    private var writeOffDialog: WriteOffBottomDialog? = null

    companion object {
        /**
         * initArguments reads these values back under the same keys, with 0 and an empty string as
         * defaults when a key is missing.
         */
        fun newInstance(type: Int = 0, tab: Int = 0, searchText: String = ""): DistributorYwyFragment {
            val fragment = DistributorYwyFragment()
            val args = Bundle()
            args.putInt("order_type", type)
            args.putInt("order_tab", tab)
            args.putString("searchText", searchText)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_all_order2

    override fun onFirstVisible() {}

    /**
     * Must run before anything reads searchFlag, because it is computed here from orderTab.
     */
    private fun initArguments(){
        arguments?.let {
            orderType = it.getInt("order_type",0)
            orderTab = it.getInt("order_tab",0)
            searchText = it.getString("searchText", "")
        }
        searchFlag = handleCheckSearchFlag(orderTab)
    }

    /**
     * Empty view used only when offline. Its button reloads page 0, which checks the connection
     * again and swaps in the normal empty layout once the network is back.
     */
    private fun createEmptyView(): View {
        val emptyView = layoutInflater.inflate(R.layout.airing_order_empty_layout, all_distributor_RV, false)
        emptyView.findViewById<Button>(R.id.btn_empty).onRxClick {
            loadOrderList(0)
        }
        return emptyView
    }

    /**
     * 地址跳转位置权限授权
     */
    private fun showLocationPermission(order: Order) {
        // Once fine location is granted, opens a navigation dialog to the order's address. It uses
        // the same request code, 1024, as the camera request.
        PermissionRequest.create()
            .requestCode(1024)
            .permission(Manifest.permission.ACCESS_FINE_LOCATION)
            .setAutoOpenAppDetails(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.common_permission_location_fail_hint),
                    StringUtils.getString(R.string.common_permission_location_hint)
                )
            )
            .callback(object : PermissionCallback() {
                override fun onDismissAsk(requestCode: Int, permissions: List<String?>, firstDismissAsk: Boolean): Boolean {
                    LogUtils.d(TAG, "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d(TAG, "权限已通过")
                    val mAddressName = order.f_address ?: ""
                    val mLongitude = order.f_lng.ifNullToEmpty()
                    val mLatitude = order.f_lat.ifNullToEmpty()
                    // Navigation needs both coordinates. Missing values have been turned into
                    // empty strings above, so if either is empty the grant ends without a dialog.
                    if (mLongitude.isEmpty()||mLatitude.isEmpty()) return
                    // The dialog needs both a context and a fragment manager; if either is null,
                    // nothing is shown.
                    context?.let { ctx ->
                        fragmentManager?.let { fm ->
                            LocationDialogHelper().showNavigationDialog(
                                ctx,
                                fm,
                                mAddressName,
                                mLongitude,
                                mLatitude
                            )
                        }
                    }
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String?>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d(TAG, "权限被拒绝")
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d(TAG, "弹出默认的权限详情设置提示弹出框")
                }
            })
            .start()
    }

    /**
     * 相机权限
     */
    private fun showCameraPermission(order: Order) {
        // Opens the scan screen for this order id only after the camera is granted; a denial is
        // only logged.
        PermissionRequest.create()
            .requestCode(1024)
            .permission(Manifest.permission.CAMERA)
            .setAutoOpenAppDetails(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.common_permission_camera_fail_hint),
                    StringUtils.getString(R.string.common_permission_camera_hint)
                )
            )
            .callback(object : PermissionCallback() {
                override fun onDismissAsk(requestCode: Int, permissions: List<String?>, firstDismissAsk: Boolean): Boolean {
                    LogUtils.d(TAG, "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d(TAG, "权限已通过")
                    context?.let { EnvelopeScanActivity.launchForOrderType(it, order.id) }
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String?>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d(TAG, "权限被拒绝")
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d(TAG, "弹出默认的权限详情设置提示弹出框")
                }
            })
            .start()
    }

    /**
     * Posts the check, delivery and verify counts for this tab on "CheckMsgNumEventYwy". If total
     * is null, all three counts are 0 and type is still orderTab, so listeners see the tab reset.
     */
    private fun postTotal(total: Total?){
        val msgEvent = MsgNumEvent(0, 0, 0, 0, orderTab)
        if (total!=null) {
            msgEvent.apply {
                check = total.o_check_num
                deliver = total.o_delivery_num
                verify = total.o_verify_num
                type = orderTab
            }
        }
        LiveDataBus.setValue("CheckMsgNumEventYwy", MsgNumEvent::class.java, msgEvent)
    }

    /**
     * There are two click paths. setListener handles the action buttons through confirmation
     * dialogs and model calls; the debounced child-click listener handles navigation, calls and
     * details. The model observers below react to the results of those calls.
     */
    private fun bindObservers() {
        adapter.setListener { id, position, adapter1 ->
            val order = adapter1.data[position] as Order
            when (id) {
                R.id.btn_to_qrVerify -> {
                    postBuriedClickEvent(R.id.true_order_btn)
                    showCameraPermission(order)
                }

                R.id.btn_to_delivery_way -> {
                    postBuriedClickEvent(R.id.return_btn)
                    val dialog = PromptDialog.newInstance("", "是否确定配送此订单？")
                    dialog.setOnConfirm {
                        model.deleteOrder(order.id)
                        dialog.dismiss()
                    }
                    fragmentManager?.let { dialog.show(it, "write") }
                }

                // Accepting calls bindOrderStatus with the order id and the order's uid. Its
                // result comes back through the observers below.
                R.id.btn_to_receive_order -> {
                    postBuriedClickEvent(R.id.receiver)
                    val dialog = PromptDialog.newInstance("", "是否确定接受此订单？")
                    dialog.setOnConfirm {
                        model.bindOrderStatus(order.id, order.uid)
                        dialog.dismiss()
                    }
                    fragmentManager?.let { dialog.show(it, "receiver") }
                }

                R.id.btn_to_contact_user -> {
                    // Same request as the receive button, but the loading indicator is shown
                    // first; observers below that call dismiss hide it.
                    val dialog = PromptDialog.newInstance("", "是否确定接受此订单？")
                    dialog.setOnConfirm {
                        getLoading()?.show()
                        model.bindOrderStatus(order.id, order.uid)
                        dialog.dismiss()
                    }
                    fragmentManager?.let { dialog.show(it, "accept") }
                }

                R.id.btn_cancel_order -> {
                    postBuriedClickEvent(R.id.reject)
                    fragmentManager?.let {
                        SelectCancelReasonDialog().apply {
                            setOrderId(order.id)
                            setCallback { message, orderId ->
                                if (message == "其他") {
                                    val dialogOther = SelectOtherReasonDialog()
                                    dialogOther.oid = orderId
                                    dialogOther.setOnCommitListener { oid2, reason ->
                                        model.rejectOrder(oid2, reason)
                                    }
                                    // The fragment's manager is named explicitly because, inside
                                    // apply, the receiver is the cancel-reason dialog.
                                    this@DistributorYwyFragment.fragmentManager?.let { fm ->
                                        dialogOther.show(fm, "other_reason")
                                    }
                                } else {
                                    model.rejectOrder(orderId, message)
                                    ToastUtils.showLong("你选择的是$message")
                                }
                            }
                        }.show(it, "")
                    }
                }

                R.id.btn_to_returnGoods -> {
                    postBuriedClickEvent(R.id.out_order)
                    val dialog = PromptDialog.newInstance("", "您确定要退回此订单吗？")
                    dialog.setOnConfirm {
                        // Returning an order is a rejection with an empty reason.
                        model.rejectOrder(order.id, "")
                        dialog.dismiss()
                    }
                    fragmentManager?.let { dialog.show(it, "return") }
                }
            }
        }

        adapter.setOnItemChildClickListener(
            object : DebounceItemClickListener(){
                override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    val order = adapter.data[position] as Order
                    when(view.id){
                        R.id.btn_to_navigation -> {
                            showLocationPermission(order)
                        }

                        R.id.btn_to_call_phone -> {
                            // 拨打电话
                            val phone = order.f_mobile ?: ""
                            var shopId: Int? = null
                            var customerGroupId: Int? = null
                            // f_uid goes into one of two slots based on mark. With mark 1 the
                            // parameter is (f_uid, null). With mark 2 it is (null, f_uid). With
                            // mark 0 both slots are dropped and the order id and mark are passed
                            // instead.
                            if (order.mark == 1){
                                customerGroupId = order.f_uid
                            } else {
                                shopId = order.f_uid
                            }
                            val privateMobileParameter = if (order.mark == 0) PrivateMobileParameter(null, null, order.id, order.mark)
                            else PrivateMobileParameter(customerGroupId, shopId)
                            context?.let { ctx ->
                                fragmentManager?.let { fm ->
                                    LocationDialogHelper().dialPhoneVia(ctx, fm, phone, DialogVirtualModel(privateMobileParameter, true))
                                }
                            }
                        }

                        R.id.btn_to_order_detail -> {
                            // Opens the details screen for this order with mode 1.
                            context?.let { OrderNewDetailsActivity.start(it, order.id, 1) }
                        }
                    }
                }
            }
        )

        model.apply {
            // A non-null message reloads page 0 and then shows the message; a null one is ignored.
            getToastEvent().observe(viewLifecycleOwner){
                it ?: return@observe
                loadOrderList(0)
                ToastUtils.showLong(it)
            }
            getObjectResultData().observe(viewLifecycleOwner){
                getLoading()?.dismiss()
                if (it == null) return@observe
                // Code "2" shows the message and a bind dialog whose two callbacks both only
                // dismiss it, and the list is not reloaded. Any other code reloads page 0 and
                // shows the message.
                if (it.code == "2") {
                    ToastUtils.showLong(it.msg)
                    val dialog = BindWXDialog("如需操作，请先绑定微信!")
                    dialog.setLoginCallback {
                        dialog.dismiss()
                    }
                    dialog.setCancelCallback {
                        dialog.dismiss()
                    }
                    fragmentManager?.let { fm ->
                        dialog.show(fm, "bind_wx")
                    }
                } else {
                    loadOrderList(0)
                    ToastUtils.showLong(it.msg)
                }
            }
            // Same branching as the object result, except that the loading indicator is not
            // dismissed here.
            getStringResultEvent().observe(viewLifecycleOwner){ result ->
                result ?: return@observe
                if (result.code == "2") {
                    ToastUtils.showLong(result.msg)
                    val dialog = BindWXDialog("如需操作，请先绑定微信!")
                    dialog.setLoginCallback {
                        dialog.dismiss()
                    }
                    dialog.setCancelCallback {
                        dialog.dismiss()
                    }
                    fragmentManager?.let { fm ->
                        dialog.show(fm, "bind_wx")
                    }
                } else {
                    loadOrderList(0)
                    ToastUtils.showLong(result.msg)
                }
            }
            getBindResultData().observe(viewLifecycleOwner){
                // setSign(false) runs before the null check, so the flag is cleared even when the
                // result is null.
                model.setSign(false)
                it ?: return@observe
                loadOrderList(0)
                ToastUtils.showLong(it.msg)
            }
            getOrderListEvent().observe(viewLifecycleOwner){ orderList ->
                getLoading()?.dismiss()
                // A missing list stops the refresh, re-enables load-more and marks the end so the
                // footer stops asking. pageNum is left unchanged.
                if (orderList?.list == null) {
                    all_distributor_srl.finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                    adapter.loadMoreModule.loadMoreEnd(false)
                    return@observe
                }

                // pageNum still holds the page just requested, so counts are posted only for a
                // first-page response (0 or 1). An empty string is also posted on
                // "parent_order_tab_key".
                if (pageNum <= 1) {
                    postTotal(orderList.total)
                    LiveDataBus.setValue("parent_order_tab_key", String::class.java, "")
                }
                all_distributor_srl.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                orderList.list?.run {
                    // For example, a pull-to-refresh sets pageNum to 0, so the rows replace the
                    // list. A later load-more sends the server's next value, say 2, and those rows
                    // are appended.
                    if (pageNum == 0) {
                        adapter.setList(this)
                    } else {
                        adapter.addData(this)
                    }
                    // Fewer than 10 rows is treated as the last page. With 7 rows loadMoreEnd
                    // stops further loads. With 10 rows loadMoreComplete lets the next scroll call
                    // loadOrderList(pageNum).
                    if (this.size < 10) {
                        adapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                } ?: Unit
                // The server's next value becomes the page that the load-more listener requests.
                pageNum = orderList.next
            }
        }
        // On commit, shows the loading indicator and fetches the order detail for the chosen order
        // id and phone number.
        selectNumberDialog.setOnCommitListener { orderId, telNumber ->
            getLoading()?.show()
            model.fetchOrderDetail(orderId, telNumber)
        }
        val verifyConfirmEvent: SingleLiveEvent<VerifyConfirmResult> =
            model.getVerifyConfirmEvent()
        // The write-off dialog needs coordinates. A cached location is used first; if there is
        // none, a location request runs and the current location is read in its callback.
        verifyConfirmEvent.observe(viewLifecycleOwner) { t: VerifyConfirmResult? ->
            getLoading()?.dismiss()
            if (t == null) return@observe
            val helper = LocationHelper(context,childFragmentManager)
            val location = LocationHelper.getCachedLatLng()
            if (location != null) {
                showWriteOffDialog(t,location.latitude.toString(),location.longitude.toString())
            } else {
                helper.requestLocation {
                    val cachedLatLng = helper.getCurrentLocation()
                    // Both latitude and longitude must hold values; otherwise a toast asks the
                    // user to enable location and no dialog is shown.
                    if (hasValue(cachedLatLng?.latitude) && hasValue(cachedLatLng?.longitude)) {
                        showWriteOffDialog(
                            t,
                            cachedLatLng?.latitude.toString(),
                            cachedLatLng?.longitude.toString()
                        )
                    } else {
                        ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                    }
                }
            }
            // The helper is kept in a field, so the fragment holds it after this observer returns.
            locationHelper = helper
        }

    }

    private fun bindFilters() {
        iv_up_down.setImageResource(R.mipmap.ic_up)
        // The button scrolls to the first row and hides itself; the scroll listener below shows
        // and hides it as the list moves.
        iv_up_down.onRxClick {
            all_distributor_RV.scrollToPosition(0)
            iv_up_down.visibility = View.GONE
        }
        all_distributor_RV.addOnScrollListener(OrderScrollListener(object : ScrollVisibilityListener{

            override fun onShow() {
                iv_up_down.visibility = View.VISIBLE
            }

            override fun onHide() {
                iv_up_down.visibility = View.GONE
            }
        }))

        // Acts only when both searchFlag and position match, and only when the search was cleared.
        // It then empties keyword and reloads page 0; a non-empty search in this event is ignored.
        LiveDataBus.observe(viewLifecycleOwner, "delete_search_key", SearchDeleteBean::class.java, Observer { t: SearchDeleteBean ->
            if (t.searchFlag != searchFlag) return@Observer
            if (t.pos == orderType) {
                val search = t.search
                if (search.isNullOrEmpty()) {
                    keyword = ""
                    loadOrderList(0)
                }
            }
        })

        // Matched by tab and position. A non-empty search is stored in keyword before page 0 is
        // reloaded, so refresh and load-more keep using it.
        LiveDataBus.observe(viewLifecycleOwner, "ApplyShopSearchFlag", OrderSearchBean::class.java, Observer { t: OrderSearchBean ->
            if (t.tab == orderTab && t.pos == orderType) {
                val search = t.search
                if (search.isNullOrEmpty()) {
                    keyword = ""
                    loadOrderList(0)
                } else {
                    keyword = t.search
                    loadOrderList(0, t.search)
                }
            }
        })

        // The check and return filters are handled the same way. An event applies only when its
        // type equals orderTab and its position equals orderType; it stores the three time values
        // and reloads page 0.
        LiveDataBusHelper.observeKey(viewLifecycleOwner, "ORDER_FILTER_CHECK", ShopVisitSelectBean::class.java, Observer { it: ShopVisitSelectBean ->
            LogUtils.d("initData: ORDER_FILTER_CHECK type = ${orderType}, gson -> ${GsonUtils.toJson(it)}")
            if (orderTab == it.type && orderType == it.position) {
                startTime = it.startTime
                endTime = it.endTime
                sortTime = it.sortTime
                loadOrderList(0)
            }
        })

        LiveDataBusHelper.observeKey(viewLifecycleOwner, "ORDER_FILTER_RETURN", ShopVisitSelectBean::class.java, Observer { it: ShopVisitSelectBean ->
            LogUtils.d("initData: ORDER_FILTER_RETURN type = ${orderType}, gson -> ${GsonUtils.toJson(it)}")
            if (orderTab == it.type && orderType == it.position) {
                startTime = it.startTime
                endTime = it.endTime
                sortTime = it.sortTime
                loadOrderList(0)
            }
        })
    }

    private fun setupRecycler() {
        // The footer starts in the ended state, so it cannot trigger a load before the first
        // response arrives.
        adapter.loadMoreModule.loadMoreEnd(false)

        all_distributor_RV.adapter = adapter
        all_distributor_RV.layoutManager = LinearLayoutManager(context)

        val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(ResourceUtils.getDrawable(R.drawable.shape_item_decoration))
        all_distributor_RV.addItemDecoration(itemDecoration)

        all_distributor_srl.setOnRefreshListener {
            // Load-more is off while page 0 refreshes; the list observer turns it back on when the
            // response arrives.
            adapter.loadMoreModule.isEnableLoadMore = false
            loadOrderList(0, keyword)
            LogUtils.d("=====OnRefresh")
        }

        adapter.loadMoreModule.setOnLoadMoreListener {
            // Requests the page stored from the last response together with the current keyword.
            loadOrderList(pageNum, keyword)
            LogUtils.d("=====OnLoadMore")
        }
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()
    }

    /**
     * 请求列表接口
     */
    private fun loadOrderList(next: Int, keywordArg: String? = "") {
        // Offline, this stops the refresh, fails any load-more in progress, shows the retry empty
        // view and a toast, and sends no request.
        val isConnected = NetworkUtils2.isConnected()
        if (!isConnected){
            all_distributor_srl.finishRefresh()
            if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.common_net_error)
            return
        }
        adapter.setEmptyView(R.layout.airing_order_empty_layout2)
        // During a pull-to-refresh the header already shows progress, so the loading dialog
        // appears only otherwise; the list observer dismisses it.
        if (!all_distributor_srl.isRefreshing) getLoading()?.show()
        // The request is built from the fields pageNum and keyword, which callers set before
        // calling; pageNum is reset here only when next is 0.
        if (next == 0) {
            pageNum = 0
        }
        adapter.setSelectedPosition(orderTab)
        LogUtils.e("=====0=$model, type = $orderType,model next=$pageNum")
        model.requestOrderList(orderType, pageNum, keyword ?: "", startTime, endTime, sortTime)
    }

    private fun showWriteOffDialog(
        t: VerifyConfirmResult,
        latitude: String,
        longitude: String
    ) {
        // A previous dialog that is still visible is dismissed first, so at most one is shown.
        writeOffDialog?.run {
            if (isVisible) dismiss()
        }
        // The first callback collects the chosen order ids into an ArrayList for confirmation. The
        // second groups the orders by brand_name, one list per brand, and passes the coordinates.
        // Both reload page 0 with the current keyword when done.
        writeOffDialog = WriteOffBottomDialog().show(requireContext(), t, { orders ->
            ConfirmWriteOffDialog().showWithConfirm(
                requireContext(),
                orders.map { it.id }.toCollection(ArrayList())
            ) {
                loadOrderList(0, keyword)
            }.showDialog()
        }, { orders ->
            ConfirmWriteOffDialog().show(
                requireContext(),
                orders.groupBy { it.brand_name }.values.toList(),
                latitude,
                longitude
            ) {
                loadOrderList(0, keyword)
            }.showDialog()
        })
        // The dialog is always built and stored, but it is shown only while the fragment manager
        // has not saved its state.
        if (!requireFragmentManager().isStateSaved) {
            writeOffDialog?.showDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume restores the stored search for searchFlag and reads the filter under
        // "ORDER_FILTER_CHECK" when orderTab is 1, otherwise under "ORDER_FILTER_RETURN". Stored
        // values are applied only when present, and then page 0 is reloaded.
        keyword = getSearchBean(searchFlag)
        val orderFilterResult = getOrderFilterResult(if (orderTab == 1) "ORDER_FILTER_CHECK" else "ORDER_FILTER_RETURN")
        if (orderFilterResult != null) {
            startTime = orderFilterResult.startTime
            endTime = orderFilterResult.endTime
            sortTime = orderFilterResult.sortTime
        }
        loadOrderList(0, keyword)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: the model, arguments, adapter and number dialog must exist before
        // setupRecycler and bindObservers read those lateinit fields, or an
        // UninitializedPropertyAccessException is thrown.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[AllOrderViewModel::class.java]
        initArguments()
        keyword = searchText
        adapter = YwyAllDistributorAdapter()
        selectNumberDialog = SelectNumberDialog()

        keyword = searchText
        setupRecycler()
        bindObservers()
        bindFilters()
    }
}
