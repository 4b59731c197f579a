/*
 * Shows one tab of the agent's order list as a paged, pull-to-refresh RecyclerView and routes each
 * row button to dialogs and AllOrderViewModel calls. onViewCreated creates the model, reads the
 * arguments set by create, builds the adapter, then wires views and observers. onResume and most
 * observers funnel into loadOrders, which uses the shared page, keyword and time-filter fields and
 * picks loadOrderList or queryOrderList by orderTab. Results return through LiveData: the list
 * observer fills or appends rows and stores the next page, while action results set messageEvent,
 * whose observer reloads the list. Search and filter changes arrive over LiveDataBus keys and are
 * matched against orderTab, orderType and searchFlag.
 */
package com.valtaza.agent.view.fragment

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
import com.valtaza.agent.adapter.OrderListAdapter
import com.valtaza.agent.api.data.VerifyConfirmResult
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.Order
import com.valtaza.agent.modules.PrivateMobileParameter
import com.valtaza.agent.modules.Total
import com.valtaza.agent.order.OrderScrollListener
import com.valtaza.agent.order.event.MsgNumEvent
import com.valtaza.agent.order.event.OrderRefreshEvent
import com.valtaza.agent.order.event.SearchDeleteBean
import com.valtaza.agent.order.event.ShopVisitSelectBean
import com.valtaza.agent.order.event.getOrderFilterResult
import com.valtaza.agent.order.event.getSearchBean
import com.valtaza.agent.order.event.handleCheckSearchFlag
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.BindWXDialog
import com.valtaza.agent.view.PromptDialog
import com.valtaza.agent.view.SelectCancelReasonDialog
import com.valtaza.agent.view.SelectDistributorDialog
import com.valtaza.agent.view.SelectOtherReasonDialog
import com.valtaza.agent.viewmodel.AllOrderViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.LiveDataBus
import app.util.AppUtils2
import app.util.LiveDataBusHelper
import app.util.LocationDialogHelper
import app.util.PermissionRequests
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlinx.android.synthetic.main.fragment_all_order.*
import app.adapter.click.DebounceItemClickListener
import app.adapter.click.ScrollVisibilityListener
import network.NetworkUtils2
import org.greenrobot.eventbus.ThreadMode
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.math.LoadMoreFooterView

class AllOrderFragment : BaseFragment() {

    /**
     * Read once when the fragment is constructed; it falls back to -1 when there is no login bean
     * or user info.
     */
    private var userId = PrefsCache.loginBean()?.user_info?.id ?: -1

    /**
     * Kept so showWriteOffDialog can dismiss a still-visible sheet before it opens a new one.
     */
    private var writeOffDialog: WriteOffBottomDialog? = null
    /**
     * Set by the assign-delivery button and read later by the distributor-list observer, because
     * the order id is not part of that response.
     */
    private var pendingOrderId = 0

    /**
     * Starts the write-off flow: the loading indicator stays up until the getVerifyConfirmEvent
     * observer dismisses it, and that observer then asks for location before it opens the sheet.
     */
    private fun selectOrder(orderId: Int) {
        getLoading()?.showWithDelay()
        model.fetchVerifyConfirm(orderId)
    }

    companion object {

        /**
         * The argument keys must match the ones read in readArguments. With the defaults, the
         * fragment lists orderType 0 on tab 0 with no initial search text.
         */
        fun create(type: Int = 0, tab: Int = 0, searchText: String = ""): AllOrderFragment {
            val bundle = Bundle()
            bundle.apply {
                putInt("order_type", type)
                putInt("order_tab", tab)
                putString("searchText", searchText)
            }

            val fragment = AllOrderFragment()
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * This is the page index sent with the next query. It is reset to 0 for a fresh load and then
     * replaced by the response's next value after every list result.
     */
    private var nextPage = 0
    private lateinit var model: AllOrderViewModel


    private lateinit var adapter: OrderListAdapter

    private var locationHelper: LocationHelper? = null


    private var orderType = 0
    private var orderTab = 0
    // 统一时间筛选的起始值、终止值
    private var startTime: String? = null
    /**
     * Null start, end and sort values are passed through unchanged to both list queries. They are
     * filled from the filter LiveDataBus keys and from getOrderFilterResult in onResume.
     */
    private var endTime: String? = null
    private var sortTime: Int? = null

    /**
     * This field, not the keyword parameter of loadOrders, is the keyword that the list queries
     * send.
     */
    private var searchKeyword: String? = ""

    /**
     * Every action-result observer sets this to an empty string, and its own observer reloads the
     * list. One assignment therefore means "refresh after an action".
     */
    private val messageEvent = SingleLiveEvent<String>()



    /**
     * Holds the searchText argument until onViewCreated copies it into searchKeyword.
     */
    private var initialSearch = ""
    /**
     * Derived from orderTab in readArguments. It scopes both the delete-search events and the
     * stored search keyword to this tab.
     */
    private var searchFlag = ""
    /**
     * Opens navigation for a row once fine location is granted. The address comes from address on
     * tab 0 and f_address on tab 1. Any other tab gives an empty address, so nothing is shown.
     */
    private fun requestLocationPermission(order: Order) {
        PermissionRequest.create()
            .requestCode(1024)
            .permission(Manifest.permission.ACCESS_FINE_LOCATION)
            .interceptDismissAsk(true)
            .rationale(
                // 权限弹框的描述设置
                PermissionRationale(
                    StringUtils.getString(R.string.app_permission_rationale_title),
                    StringUtils.getString(R.string.app_permission_location_rationale_message)
                )
            )
            .callback(object : PermissionCallback() {
                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("devuser", "弹出默认的权限详情设置提示弹出框")
                }

                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("devuser", "权限已通过")
                    val address =
                        when (orderTab) {
                            0 -> order.address

                            1 -> order.f_address

                            else -> null
                        } ?: ""
                    if (address.isEmpty()) return
                    // The coordinates are always taken from f_lng and f_lat whatever the tab, and
                    // the dialog is skipped unless both format to non-empty text.
                    val lng = AppUtils2.formatCoordinate(order.f_lng)
                    val lat = AppUtils2.formatCoordinate(order.f_lat)
                    if (lng.isNotEmpty() && lat.isNotEmpty()) {
                        // The dialog needs both a context and a fragment manager. If either is
                        // gone, for example after detach, the grant is silently ignored.
                        context?.let {
                            fragmentManager?.let { fm ->
                                LocationDialogHelper().showNavigationDialog(it, fm, address, lng, lat)
                            }
                        }
                    }
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("devuser", "权限被拒绝")
                }

                override fun onDismissAsk(requestCode: Int, permissions: List<String>, firstDismissAsk: Boolean): Boolean {
                    LogUtils.d("devuser", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }
            })
            .request()
    }


    /**
     * Asks for the camera and, once it is granted, opens the envelope scanner for this row's order
     * id. Denials are only logged.
     */
    fun requestCameraPermission(order: Order) {
        PermissionRequest.create()
            .requestCode(1024)
            .permission(Manifest.permission.CAMERA)
            .interceptDismissAsk(true)
            .rationale(PermissionRationale(
                StringUtils.getString(R.string.app_permission_camera_rationale_title),
                StringUtils.getString(R.string.app_permission_camera_rationale_message))
            )
            .callback(object : PermissionCallback() {
                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("devuser", "弹出默认的权限详情设置提示弹出框")
                }

                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("devuser", "权限已通过")
                    context?.let { EnvelopeScanActivity.launchForOrder(it, order.id) }
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("devuser", "权限被拒绝")
                }

                override fun onDismissAsk(requestCode: Int, permissions: List<String>, firstDismissAsk: Boolean): Boolean {
                    LogUtils.d("devuser", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }
            })
            .request()
    }

    /**
     * Builds the offline empty view whose button retries from page 0. It is inflated against the
     * RecyclerView with attachToRoot false so that the adapter owns it.
     */
    private fun createEmptyView() : View {
        val emptyImageView = layoutInflater.inflate(R.layout.order_list_no_network_layout, all_order_RV, false)
        val btnComplete = emptyImageView.findViewById<Button>(R.id.btn_complete)
        btnComplete.onRxClick {
            loadOrders(0)
        }
        return emptyImageView
    }

    /**
     * The count event is posted even for a null total, with every count at 0, so that listeners of
     * CheckMsgNumEvent are always updated for this tab.
     */
    fun updateTotal(total: Total?) {
        val eventTotalObj = MsgNumEvent(
            total?.o_check_num ?: 0,
            total?.o_delivery_num ?: 0,
            total?.o_verify_num ?: 0,
            orderTab
        )

        LiveDataBus.setValue("CheckMsgNumEvent", MsgNumEvent::class.java, eventTotalObj)

        if(total == null) {
            CL_check_view.visibility = View.GONE
            return
        }


        // The summary banner is hidden whenever a search keyword or a shop-visit filter is active,
        // because the totals would not match the filtered list. Only order types 1, 2 and 3 ever
        // show it.
        if(!searchKeyword.isNullOrEmpty() || AppUtils2.hasShopVisitFilter(orderTab)) {
            CL_check_view.visibility = View.GONE
        }else if(orderType == 1 || orderType == 2 || orderType == 3){
            CL_check_view.visibility = View.VISIBLE
            updateCheckView(total)
        }else {
            CL_check_view.visibility = View.GONE
        }
    }

    private fun setupListeners(){
        // Jumps back to the first row and hides the button straight away instead of waiting for
        // the scroll listener.
        iv_up_down.onRxClick {
            all_order_RV.scrollToPosition(0)
            iv_up_down.visibility = View.GONE
        }

        // 根据列表滚动显示或隐藏回到顶部按钮
        all_order_RV.addOnScrollListener(OrderScrollListener(object : ScrollVisibilityListener {
            override fun onHide() {
                iv_up_down.visibility = View.GONE
            }

            override fun onShow() {
                iv_up_down.visibility = View.VISIBLE
            }
        }))

        LiveDataBus.observe(
            viewLifecycleOwner, "delete_search_key", SearchDeleteBean::class.java,
            Observer {
                // Events from other tabs carry a different searchFlag and are ignored. Within the
                // tab, only the matching orderType reacts, and only when the search text was
                // cleared.
                if(it.searchFlag != searchFlag) return@Observer

                if(it.pos == orderType) {
                    if(it.search.isNullOrEmpty()) {
                        searchKeyword = ""
                        loadOrders()
                    }
                }
            })


        // 点击监听
        adapter.setOnButtonClickListener { id, position, adapter ->
            val data = adapter.data[position] as Order
            val userInfo = PrefsCache.loginBean()?.user_info

            when (id) {
                R.id.txt_delivery_done -> {// 我要配送

                    postBuriedClickEvent(id)

                    // The default prompt warns that the assigned deliverer loses the order. It
                    // switches to a plain confirmation when the order's d_uid equals the logged-in
                    // user's id.
                    var content = "当您确定配送后，您的配送员将无法配送该订单，是否确定？"
                    userInfo ?.let {
                        if (data.d_uid == it.id) {
                            content = "是否确定配送此订单？"
                        }
                    }
                    val promptDialog = PromptDialog.newInstance("", content)
                    promptDialog.setOnConfirm {
                        // No loading indicator is shown here. The result toast and reload arrive
                        // through the model's message observers.
                        model.deleteOrder(oid = data.id)
                        promptDialog.dismiss()
                    }
                    fragmentManager?.let { promptDialog.show(it, "write") }
                }

                R.id.txt_revoke -> {// 撤回返货申请

                    postBuriedClickEvent(id)

                    val content = "您确定要撤回返货申请吗？"
                    val promptDialog = PromptDialog.newInstance("", content)
                    promptDialog.setOnConfirm {
                        //撤回返货申请
                        getLoading()?.showWithDelay()
                        model.revokeReturn(data.id, "")
                        promptDialog.dismiss()
                    }
                    fragmentManager?.let { promptDialog.show(it, "revoke") }
                }

                R.id.txt_delivery_scan -> {// 核销
                    postBuriedClickEvent(id)

                    requestCameraPermission(data)
                }

                R.id.txt_verify_cancel -> {// 终止核销
                    postBuriedClickEvent(id)

                    val content = "您确定要取消核销此订单吗？"
                    val promptDialog = PromptDialog.newInstance("", content)
                    promptDialog.setOnConfirm {
                        //取消核销
                        model.cancelWriteOff(data.id, "")
                        promptDialog.dismiss()
                    }
                    fragmentManager?.let { promptDialog.show(it, "write") }
                }


                R.id.txt_transfer -> {// 转单
                    // Several buttons report a different view id to postBuriedClickEvent than the
                    // one that was clicked, so the tracked id does not always equal the button id.
                    postBuriedClickEvent(R.id.tv_transfer)

                    val selectDistributorDialog = SelectDistributorDialog()
                    selectDistributorDialog.oid = data.id
                    selectDistributorDialog.orderType = 1
                    selectDistributorDialog.setOnSelectListener { _, oid, distributorId ->
                        model.transferOrder(oid, distributorId)
                        selectDistributorDialog.dismiss()
                    }

                    fragmentManager?.let {
                        selectDistributorDialog.show(it, "trans")
                    }
                }

                R.id.txt_delivery_accept -> {
                    postBuriedClickEvent(R.id.tv_assign_delivery)
                    // The id is stored before the fetch because the getDistributorListEvent
                    // observer needs it to assign the order.
                    pendingOrderId = data.id
                    model.fetchDistributorList()
                }

                R.id.txt_verify_confirm ->{// 核销订单
                    postBuriedClickEvent(R.id.tv_write_off_order)
                    selectOrder(data.id)

                }

                R.id.txt_reject ->{// 终止接单
                    postBuriedClickEvent(R.id.tv_cancel)

                    fragmentManager?.let {
                        val selectCancelReasonDialog = SelectCancelReasonDialog()
                        selectCancelReasonDialog.setOrderId(data.id)
                        // The first dialog's callback returns a reason text and an int. For the
                        // "其他" reason, that int is handed to the free-text dialog as its oid. Any
                        // other reason cancels directly with that int and the reason.
                        selectCancelReasonDialog.setCallback { reason: String, type: Int ->
                            when(reason){
                                "其他" ->{
                                    val otherDialog = SelectOtherReasonDialog()
                                    otherDialog.oid = type
                                    otherDialog.setOnCommitListener{ otherType, reason ->
                                        model.cancelOrderWithNote(otherType, reason)
                                    }

                                    otherDialog.show(it, "other_reason")
                                }

                                else ->{
                                    model.cancelOrderWithNote(type, reason)
                                    ToastUtils.showLong("你选择的是$reason")
                                }
                            }
                        }
                        selectCancelReasonDialog.show(it, "")
                    }
                }
            }
        }

        // Row clicks go through DebounceItemClickListener, so rapid repeat taps on a row are
        // handled once.
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val data = adapter.data[position] as Order
                when (view.id) {
                    R.id.iv_location -> {// 地址导航
                        postBuriedClickEvent(R.id.iv_location)
                        requestLocationPermission(data)
                    }

                    R.id.txt_call, R.id.txt_contact -> {// 联系电话
                        postBuriedClickEvent(R.id.iv_phone)
                        var mobile = ""
                        var uid: Int? = null
                        var fUid: Int? = null
                        // Picks the number and user ids by tab. On tab 0 a row with an empty name
                        // uses b_mobile when it is present and h_mobile otherwise, with the
                        // matching b_uid or h_uid. A named row uses mobile and uid. On tab 1 f_uid
                        // goes into fUid unless mark is 1, in which case it becomes uid.
                        when (orderTab) {
                            0 -> {
                                mobile = (if (data.name.isNullOrEmpty()) {
                                    if (data.b_mobile.isNullOrEmpty()) data.h_mobile else data.b_mobile
                                } else {
                                    data.mobile
                                }) ?: ""
                                uid = if (data.name.isNullOrEmpty()) {
                                    if (data.b_mobile.isNullOrEmpty()) data.h_uid else data.b_uid
                                } else {
                                    data.uid
                                }
                            }

                            1 -> {
                                mobile = data.f_mobile ?: ""
                                if (data.mark != 1) {
                                    fUid = data.f_uid
                                } else {
                                    uid = data.f_uid
                                }
                            }
                        }

                        // A mark of 0 sends the order id and mark without user ids. Any other mark
                        // sends the uid and fUid chosen above and no order id.
                        if (data.mark == 0) {
                            context?.let {
                                fragmentManager?.let { fm ->
                                    val parameter = PrivateMobileParameter(null, null, data.id, data.mark)
                                    LocationDialogHelper().dialPhoneVia(it, fm, mobile, DialogVirtualModel(parameter, true))
                                }
                            }
                        } else {
                            context?.let {
                                fragmentManager?.let { fm ->
                                    val parameter = PrivateMobileParameter(uid, fUid)
                                    LocationDialogHelper().dialPhoneVia(it, fm, mobile, DialogVirtualModel(parameter, true))
                                }
                            }
                        }
                    }

                    R.id.order_item_layout -> {// 订单详情
                        context?.let { OrderNewDetailsActivity.start(it, data.id) }
                    }
                }
            }
        })

        model.getMsgEvent().observe(viewLifecycleOwner) {
            // A null message is skipped. An empty message still triggers the reload through
            // messageEvent but shows no toast.
            if (it == null) return@observe
            messageEvent.value = ""
            if(it.isNotEmpty()) ToastUtils.showLong(it)
        }

        model.getOrderListEvent().observe(viewLifecycleOwner){
            // Responses that arrive while the fragment is not visible are dropped completely,
            // including the loading dismissal and the page update.
            if (!isVisible) return@observe
            LogUtils.e("model=${model}  orderList=${model.getOrderListEvent()}")
            getLoading()?.dismissWithDelay()

            // With no list, only the refresh and load-more states are restored. nextPage keeps its
            // old value, so the next load-more asks for the same page again.
            if (it?.list == null) {
                all_order_srl.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                return@observe
            }


            // Checked before nextPage is overwritten below, so totals and the parent-tab signal
            // are refreshed only for responses to page 0 or 1. For example, on the first load
            // nextPage is 0, the totals update, and nextPage then takes the response's next value.
            if(nextPage <= 1) {
                updateTotal(it.total)
                LiveDataBus.setValue("parent_order_tab_key", String::class.java, "")
            }

            all_order_srl.finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true

            it.list?.let { list ->
                if (nextPage == 0) {
                    adapter.setList(list)
                } else {
                    adapter.addData(list)
                }

                // A page of fewer than 10 rows is treated as the last one. A full page of 10
                // leaves load-more open for another request.
                if (list.size < 10) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }
            }

            nextPage = it.next
        }

        // The loading indicator is dismissed before the null check, so it is closed even when the
        // note result is empty.
        model.getNoteResultData().observe(viewLifecycleOwner) { rsp ->
            getLoading()?.dismissWithDelay()
            if (rsp == null) return@observe
            messageEvent.value = ""
            ToastUtils.showLong(rsp.msg)
        }



        model.getToastEvent().observe(viewLifecycleOwner) {
            if (it == null) return@observe
            messageEvent.value = ""
            if(it.isNotEmpty()) ToastUtils.showLong(it)
        }

        model.getStringResultEvent().observe(viewLifecycleOwner) {
            if(it == null) return@observe
            // A code of "2" opens the WeChat binding dialog, whose buttons only dismiss it. It
            // also returns before messageEvent, so no reload happens in that case. Every other
            // code toasts the message and reloads.
            if(it.code == "2") {
                // 未绑定微信
                val dialog = BindWXDialog("如需操作，请先绑定微信!")
                dialog.setLoginCallback {
                    dialog.dismiss()
                }

                dialog.setCancelCallback {
                    dialog.dismiss()
                }

                fragmentManager?.let {
                    dialog.show(it, "bind_wx")
                }

                return@observe
            }

            messageEvent.value = ""
            ToastUtils.showLong(it.msg)
        }

        model.getBindResultData().observe(viewLifecycleOwner){ rsp ->
            model.setSign(false)
            if (rsp == null) return@observe
            messageEvent.value = ""
            ToastUtils.showLong(rsp.msg)
        }



        // This is the single reload point for action results. Each assignment of an empty string
        // by the observers above runs loadOrders from page 0.
        messageEvent.observe(viewLifecycleOwner){
            loadOrders()
            LogUtils.d("=====LiveDataBus")
        }


        // The loading indicator started in selectOrder is dismissed here. The write-off sheet
        // needs the user's coordinates, so it waits for the location permission.
        model.getVerifyConfirmEvent().observe(viewLifecycleOwner) { result ->
            getLoading()?.dismissWithDelay()
            if (result == null) return@observe

            // 获取定位权限和位置信息
            PermissionRequests.requestLocationPermission(
                PermissionRationale(
                    StringUtils.getString(R.string.app_permission_rationale_title),
                    StringUtils.getString(R.string.app_permission_location_rationale_message_no_location)
                )
            ) {
                val helper = LocationHelper(context, childFragmentManager)
                val cached = LocationHelper.getCachedLatLng()
                // A cached fix is used directly. Without one, a live location request runs, and a
                // missing latitude or longitude shows a toast instead of the sheet.
                if(cached == null) {
                    helper.requestLocation {
                        if (
                            AppUtils2.hasValue(helper.currentLocation?.latitude) &&
                            AppUtils2.hasValue(helper.currentLocation?.longitude)
                        ) {
                            // 打开确认订单信息的弹窗
                            showWriteOffDialog(result, helper.currentLocation?.latitude.toString(), helper.currentLocation?.longitude.toString())
                        } else {
                            ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                        }
                    }
                }else {
                    showWriteOffDialog(result, cached.latitude.toString(), cached.longitude.toString())
                }

                // Kept in a field so the helper stays referenced after this callback returns.
                locationHelper = helper
            }
        }

        LiveDataBusHelper.observeKey(
            viewLifecycleOwner, "ORDER_FILTER_CHECK",
            ShopVisitSelectBean::class.java, Observer {
            LogUtils.d("initData: ORDER_FILTER_CHECK type = $orderType, gson -> ${GsonUtils.toJson(it)}")
            // Both filter keys are matched on tab first and then on order type. Only the one
            // fragment that shows this list stores the new time range and sort, and it reloads
            // from page 0.
            if(orderTab == it.type) {
                if (orderType == it.position) {
                    startTime = it.startTime
                    endTime = it.endTime
                    sortTime = it.sortTime
                    loadOrders()
                }
            }
        })

        LiveDataBusHelper.observeKey(
            viewLifecycleOwner, "ORDER_FILTER_RETURN",
            ShopVisitSelectBean::class.java, Observer {
            LogUtils.d("initData: ORDER_FILTER_RETURN type = $orderType, gson -> ${GsonUtils.toJson(it)}")
            if(orderTab == it.type) {
                if (orderType == it.position) {
                    startTime = it.startTime
                    endTime = it.endTime
                    sortTime = it.sortTime
                    loadOrders()
                }
            }
        })

        model.getDistributorListEvent().observe(viewLifecycleOwner){
            if(it == null) return@observe
            // With no distributors, the order is assigned with a distributor id of -1. Otherwise
            // the user picks one from the dialog, and that choice is sent with the same order id.
            if(it.list.isNullOrEmpty()){
                model.assignOrder(pendingOrderId, -1)
            }else {
                val selectDistributorDialog = SelectDistributorDialog()
                selectDistributorDialog.oid = pendingOrderId
                selectDistributorDialog.orderType = 1
                selectDistributorDialog.setOnSelectListener { _, oid, distributorId ->
                    model.assignOrder(oid, distributorId)
                    selectDistributorDialog.dismiss()
                }

                fragmentManager?.let { selectDistributorDialog.show(it, "") }
            }
        }

    }

    private fun setupLoadMore() {
        adapter.loadMoreModule.setOnLoadMoreListener { loadNextPage() }
        // Load-more does not fire when the first page does not fill the screen. Short pages are
        // already closed by loadMoreEnd in the list observer.
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
    }

    private fun loadNextPage() {
        loadOrders(nextPage, searchKeyword)
    }

    override fun getLayoutId() = R.layout.fragment_all_order

    private fun setupRefresh() {
        all_order_srl.setOnRefreshListener {
            onRefresh(it)
        }
    }
    /**
     * The RefreshLayout argument is not needed. The refresh header is finished by the list
     * observer or by the offline branch of loadOrders.
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        reloadFirstPage()
    }

    private fun initView() {
        // Load-more starts closed so that it cannot request a page before the first list response
        // has arrived.
        adapter.loadMoreModule.loadMoreEnd()
        all_order_RV.adapter = adapter
        all_order_RV.layoutManager = LinearLayoutManager(activity)
        all_order_RV.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            .apply {
                setDrawable(
                    ResourceUtils.getDrawable(R.drawable.recyle_vertical_line)
                )
            })

        setupRefresh()
        setupLoadMore()
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()
    }

    /**
     * Load-more is switched off while page 0 reloads, so that a scroll cannot start a second
     * request. The list observer switches it back on.
     */
    fun reloadFirstPage() {
        adapter.loadMoreModule.isEnableLoadMore = false
        loadOrders(0, searchKeyword)
    }

    /**
     * Only next == 0 has an effect: it resets nextPage. Any other value leaves the page field
     * unchanged, and the query always sends the nextPage and searchKeyword fields together with
     * the time filters.
     */
    fun loadOrders(next: Int = 0, keyword: String? = "") {
        // When offline, the refresh is ended and the retry empty view is installed before
        // returning, so no query is sent.
        if(!NetworkUtils2.isConnected()) {
            all_order_srl.finishRefresh()
            adapter.setEmptyView(createEmptyView())

            ToastUtils.showLong(R.string.no_network)
            return
        }
        adapter.setEmptyView(R.layout.order_list_empty_layout)
        // A pull-to-refresh already shows its own header, so the loading dialog is only shown for
        // loads that are not refreshes.
        if (!all_order_srl.isRefreshing) getLoading()?.showWithDelay() //下拉刷新时，不显示loading标志

        if (next == 0) {
            nextPage = 0
        }

        // The adapter's row layout is switched to this tab's mode before the results arrive.
        adapter.updateListMode(orderTab)

        LogUtils.e("=====0=$model, model next=${nextPage}, TAB_POSITION=${orderTab}， type = ${orderType}")

        if(orderTab == 0){
            model.loadOrderList(orderType, nextPage, searchKeyword ?: "", startTime, endTime, sortTime)
        }else {
            model.queryOrderList(orderType, nextPage, searchKeyword ?: "", startTime, endTime, sortTime)
        }
    }


    override fun onFirstVisible() {
    }

    /**
     * Unregisters from EventBus here to match the register call in onViewCreated. If the fragment
     * stayed registered after its views were gone, a later event would reach a fragment without a
     * view.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Every resume reloads from page 0 with the stored search keyword and filter. Tab 1 reads the
     * ORDER_FILTER_CHECK result, and every other tab reads ORDER_FILTER_RETURN. A null result
     * keeps the current time range.
     */
    override fun onResume() {
        super.onResume()

        searchKeyword = getSearchBean(searchFlag)
        val bean = if(orderTab == 1) {
            getOrderFilterResult("ORDER_FILTER_CHECK")
        }else {
            getOrderFilterResult("ORDER_FILTER_RETURN")
        }

        bean?.let {
            startTime = it.startTime
            endTime = it.endTime
            sortTime = it.sortTime
        }

        // 当前可见的Fragment，立即加载数据
        loadOrders(keyword = searchKeyword)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory scoped to this fragment gives each fragment instance its own
        // AllOrderViewModel.
        model = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(AllOrderViewModel::class.java)

        EventBus.getDefault().register(this)

        // The arguments must be read before the keyword and adapter setup, because initialSearch,
        // orderTab and searchFlag come from them.
        readArguments()

        searchKeyword = initialSearch
        // The adapter is a lateinit field, so it must be created before initView and
        // setupListeners use it. Using it earlier would throw.
        adapter = OrderListAdapter()



        initView()

        // 统一在这里设置所有的监听器
        setupListeners()
    }

    private fun readArguments() {
        arguments?.apply {
            orderType = getInt("order_type", 0)
            orderTab = getInt("order_tab", 0)
            initialSearch = getString("searchText", "")
        }

        // The flag depends on orderTab, so it is computed only after the arguments have been read.
        searchFlag = handleCheckSearchFlag(orderTab)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun orderActiveRefresh(event:OrderRefreshEvent){
        isVisible
    }

    /**
     * Sets the banner text and count by order type: type 1 uses the check tip and count, type 2
     * the visit tip and delivery count, and type 3 the history tip and verify count. Tabs other
     * than 0 use the correlation texts for types 1 and 2. A count of 0 hides the banner that
     * updateTotal had just shown.
     */
    private fun updateCheckView(total: Total) {
        var value = 0
        when (orderType) {
            1 -> {
                tv_tip.text = StringUtils.getString(
                    if (orderTab == 0) R.string.check_tip
                    else R.string.correlation_check_tip
                )
                value = total.o_ticket_check_num
            }
            2 -> {
                tv_tip.text = StringUtils.getString(
                    if (orderTab == 0) R.string.visit_tip
                    else R.string.correlation_visit_tip
                )
                value = total.o_ticket_delivery_num
            }
            3 -> {
                tv_tip.text = StringUtils.getString(R.string.history_check_tip)
                value = total.o_ticket_verify_num
            }
        }
        if (value == 0) CL_check_view.visibility = View.GONE
        tv_num_value.text = value.toString()
    }

    /**
     * Opens the write-off sheet. Its first callback confirms the chosen orders by id. Its second
     * groups them by brand_name and passes the user's coordinates. Both confirmations reload the
     * list from page 0 when they complete.
     */
    private fun showWriteOffDialog(result: VerifyConfirmResult, userLat: String, userLng: String) {
        writeOffDialog?.let {
            if(it.isVisible) it.dismiss()
        }

        writeOffDialog = WriteOffBottomDialog()
            .show(requireContext(), result,
                { orders ->
                    val ids = orders.map { it.id }
                    ConfirmWriteOffDialog()
                        .showWithConfirm(requireContext(), ids) {
                            loadOrders(keyword = searchKeyword)
                        }
                        .showDialog()
                },
                { orders ->
                    // 按品牌分组
                    ConfirmWriteOffDialog()
                        .show(requireContext(),
                            orders.groupBy { it.brand_name }.values.toList(),
                            userLat, userLng) {
                            loadOrders(keyword = searchKeyword)
                        }.showDialog()
                }
            )

        // The sheet is shown only when the fragment manager has not saved its state. Committing a
        // dialog after state is saved would throw, so in that case the sheet is built but not
        // shown.
        if (!requireFragmentManager().isStateSaved) {
            writeOffDialog?.showDialog()
        }
    }
}
