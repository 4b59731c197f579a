/*
 * A keyword search screen over orders, with per-row order actions. A search runs loadData, which
 * asks SearchViewModel for one page, and the orderList observer fills AllDistributorAdapter: page
 * 0 replaces the rows, later pages append, and nextPage comes from each response. Row buttons pass
 * through setOnActionClickListener, which sends accept, delivery-confirm and finish requests to
 * NewOrderViewModel and hands other ids to onItemChildClick, which opens prompts, dialogs,
 * permission requests or other screens. Several SearchViewModel results post to the
 * "search_distributor" LiveDataBus channel, and that channel's observer reloads page 0. onCreate
 * must build the view models, adapter and dialogs before initView and bindListeners attach
 * listeners to them.
 */
package com.valtaza.agent.order.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.activity.agent.OrderNewDetailsActivity
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.Order
import com.valtaza.agent.modules.OrderDetailsBean
import com.valtaza.agent.modules.PrivateMobileParameter
import com.valtaza.agent.order.adapter.AllDistributorAdapter
import com.valtaza.agent.order.viewmodel.NewOrderViewModel
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.BindWXDialog
import com.valtaza.agent.view.PromptDialog
import com.valtaza.agent.view.SelectCancelReasonDialog
import com.valtaza.agent.view.SelectDistributorDialog
import com.valtaza.agent.view.SelectNumberDialog
import com.valtaza.agent.view.VerifyConfirmDialog
import com.valtaza.agent.viewmodel.SearchViewModel
import com.valtaza.network.LiveDataBus
import app.util.AppUtils2
import app.util.LocationDialogHelper
import kotlinx.android.synthetic.main.activity_search_list.*
import app.math.LoadMoreFooterView
import network.NetworkUtils2
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale

@Deprecated(message = "废弃页面")
class DistributorSearchActivity : BaseExtendActivity() {

    /**
     * Assigned in onCreate. Its loadMoreModule holds the paging state that the refresh, load-more
     * and result handlers switch between loading, complete, ended and failed.
     */
    private lateinit var adapter: AllDistributorAdapter
    /**
     * Handles the search request and most row actions. Its LiveData results are observed in
     * bindListeners.
     */
    private lateinit var model: SearchViewModel
    /**
     * Handles accept, delivery-confirm and finish requests. observeNewOrderModel reloads page 0
     * after a result with code "1".
     */
    private lateinit var newModel: NewOrderViewModel
    /**
     * The dialogs are created once and reused for every row. onItemChildClick sets the row's order
     * id on them before showing, so their callbacks act on the row that was last clicked.
     */
    private lateinit var selectNumberDialog: SelectNumberDialog
    private lateinit var selectCancelReasonDialog: SelectCancelReasonDialog
    private var selectDistributorDialog: SelectDistributorDialog? = null

    /**
     * Holds the helper made by the latest verification confirm. It is set after requestLocation
     * has started.
     */
    private var locationHelper: LocationHelper? = null

    /**
     * Page index sent with the next request. loadData(0) resets it, and each orderList result
     * replaces it with pageData.next. The observer reads it before replacing it, so the
     * setList/addData choice follows the page that was requested.
     */
    private var nextPage = 0

    /**
     * Channel key. Posting any value on it, even an empty string, makes the observer at the end of
     * bindListeners reload page 0.
     */
    private val liveDataBusKey = "search_distributor"
    /**
     * Read once when the activity is built. It picks which Order address and contact fields are
     * used. loadData and the verify branch read PrefsCache again on each call instead.
     */
    private val searchType = PrefsCache.getUserType()

    /**
     * initView and bindListeners must run after the dialogs and view models are assigned, because
     * they attach listeners to those lateinit fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_list)
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[SearchViewModel::class.java]
        newModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[NewOrderViewModel::class.java]
        adapter = AllDistributorAdapter()
        selectNumberDialog = SelectNumberDialog()
        selectCancelReasonDialog = SelectCancelReasonDialog()
        selectDistributorDialog = SelectDistributorDialog()

        initView()
        bindListeners()
        observeNewOrderModel()
    }

    /**
     * Sends one search request or stops early. Offline, it ends the refresh, marks a pending
     * load-more as failed, shows a retry view and shows a toast. With an empty keyword it shows a
     * toast and sends nothing. Otherwise it shows a loading view and calls applyPType for user
     * type 0, or loadOrderList for any other type, passing nextPage and the trimmed keyword.
     */
    private fun loadData(next: Int) {
        if (!NetworkUtils2.isAvailable()) {
            search_SmartRL.finishRefresh()
            if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.no_net)
            return
        }
        // Refresh and search pass 0, so nextPage resets and the result replaces the list.
        // Load-more passes the current nextPage, for example 2, which is kept as is.
        if (next == 0) {
            this.nextPage = 0
        }
        val keyword = search_Edt.text.toString().trim()
        if (keyword.isEmpty()) {
            ToastUtils.showLong("请输入搜索的信息")
            search_SmartRL.finishRefresh()
            // Refresh turns load-more off before calling here, so this early return turns it back
            // on.
            adapter.loadMoreModule.isEnableLoadMore = true
            return
        }
        // The loading layout stays as the empty view until the result arrives.
        adapter.setEmptyView(R.layout.layout_loading)
        // Pull-to-refresh already shows its own indicator, so the delayed dialog appears only for
        // button or keyboard searches and load-more.
        if (!search_SmartRL.isRefreshing) {
            loading?.showWithDelay()
        }
        if (PrefsCache.getUserType() == 0) {
            model.applyPType(0, this.nextPage, keyword)
        } else {
            model.loadOrderList(0, this.nextPage, keyword)
        }
    }

    /**
     * Sets up the list, refresh and paging. Load-more starts in the ended state, so nothing pages
     * before the first search.
     */
    private fun initView() {
        //主动设置“没有更多数据”,
        adapter.loadMoreModule.loadMoreEnd()

        search_order_RV.adapter = adapter
        search_order_RV.layoutManager = LinearLayoutManager(this)
        search_order_RV.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
            setDrawable(ResourceUtils.getDrawable(R.drawable.ic_item_list_divider))
        })
        // Load-more is off while a refresh runs, so both cannot request at once. The orderList
        // observer or the empty-keyword return turns it back on.
        search_SmartRL.setOnRefreshListener {
            adapter.loadMoreModule.isEnableLoadMore = false
            loadData(0)
            LogUtils.d("=====OnRefresh")
        }
        // Continues from the page index stored by the last result.
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadData(nextPage)
            LogUtils.d("=====OnLoadMore")
        }

        // 设置加载更多视图
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()
    }

    /**
     * The layout is inflated against the RecyclerView with attachToRoot false, so the adapter can
     * own it as its empty view. Retry starts again from page 0.
     */
    private fun createEmptyView(): View {
        val view = layoutInflater.inflate(R.layout.layout_list_error_net, search_order_RV, false)
        view.findViewById<Button>(R.id.btn_retry_net).bindRxClick {
            loadData(0)
        }
        return view
    }

    /**
     * Registers the input, row-click, dialog, LiveData and bus listeners. Most action results
     * toast and then post to the bus, so the list reloads after them.
     */
    private fun bindListeners() {
        mBackLayout.bindRxClick {
            KeyboardUtils.hideSoftInput(this)
            finish()
        }

        // 搜索按钮点击
        search_Edt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH && !search_SmartRL.isRefreshing) {
                // Only the keyboard's search action starts a search, and only while no
                // pull-to-refresh is running.
                loadData(0)
                KeyboardUtils.hideSoftInput(this)
            }
            // Returning false leaves the editor action unconsumed, so the editor's default
            // handling still runs.
            false
        }
        // The search button follows the same refresh guard as the keyboard action.
        order_list_search_bt.bindRxClick {
            if (!search_SmartRL.isRefreshing) {
                loadData(0)
                KeyboardUtils.hideSoftInput(this)
            }
        }

        // Each row item is cast to Order. Ids without a branch here go to onItemChildClick, using
        // the view found at that position. The !! requires that view to exist in the shown row.
        adapter.setOnActionClickListener { viewId, position, quickAdapter ->
            val order = quickAdapter.data[position] as Order
            when (viewId) {
                R.id.btn_order_submit -> {
                    loading?.showWithDelay()
                    newModel.acceptOrder(order.id)
                }
                // Opens the scan screen for this order with mode 1. This path needs no camera
                // permission, unlike checkCameraPermission.
                R.id.btn_order_scan -> EnvelopeScanActivity.launch(this, order.id, 1)
                R.id.btn_order_dispatch -> {
                    // Asks before confirming delivery. The request goes out only from the confirm
                    // button.
                    val dialog = PromptDialog.newInstance(
                        "配送提示",
                        "是否确定配送此订单？"
                    )
                    dialog.setOnConfirm {
                        loading?.showWithDelay()
                        newModel.confirmDelivery(order.id)
                        dialog.dismiss()
                    }
                    dialog.show(supportFragmentManager, "write")
                }
                R.id.btn_order_verify_list -> {
                    // 判断是否扫码
                    if (order.rev_status != 0 && order.rev_status != 1) {
                        // rev_status 0 or 1 counts as not yet scanned. For example, 2 opens the
                        // verification list, while 1 shows a toast.
                        DeliveryVerificationListActivity.start(this, order.id)
                    } else {
                        ToastUtils.showLong("该订单未扫码核销")
                    }
                }
                R.id.btn_order_finish -> {
                    loading?.showWithDelay()
                    newModel.finishOrder(order.id)
                }
                else -> onItemChildClick(quickAdapter, quickAdapter.getViewByPosition(position, viewId)!!, position)
            }
        }
        // Plain child-view clicks use the same handler as the action ids that have no branch
        // above.
        adapter.setOnItemChildClickListener { quickAdapter, view, position ->
            onItemChildClick(quickAdapter, view, position)
        }
        // The dialog's oid is set in onItemChildClick. The assignment sends an empty note and
        // ignores the name.
        selectDistributorDialog?.setOnSelectListener { name, orderId, distributorId ->
            model.assignUserWithNote(orderId, distributorId, "")
            selectDistributorDialog!!.dismiss()
        }

        // A null message is ignored. Any other message triggers a list reload through the bus and
        // is shown as a toast.
        model.msgEvent.observe(this) { msg ->
            msg ?: return@observe
            LiveDataBus.getInstance().with(liveDataBusKey, String::class.java).value = ""
            ToastUtils.showLong(msg)
        }

        // 监听绑定结果
        model.bindResult.observe(this) { result ->
            result ?: return@observe
            // Code "2" opens the binding dialog, and both of its buttons only close it, so the
            // list does not reload. Any other code reloads the list and shows the message.
            if ("2" == result.code) {
                ToastUtils.showLong(result.msg)
                val dialog = BindWXDialog("如需操作，请先绑定微信!")
                dialog.setCancelCallback {
                    dialog.dismiss()
                }
                dialog.setLoginCallback {
                    dialog.dismiss()
                }
                dialog.show(supportFragmentManager, "bind_wx")
            } else {
                LiveDataBus.getInstance().with(liveDataBusKey, String::class.java).value = ""
                ToastUtils.showLong(result.msg)
            }
        }

        // Any non-null address result reloads the list and shows its message.
        model.addressResult.observe(this) { result ->
            result ?: return@observe
            LiveDataBus.getInstance().with(liveDataBusKey, String::class.java).value = ""
            ToastUtils.showLong(result.msg)
        }

        // A null result or null list ends refresh and load-more, leaving the rows as they were.
        // Otherwise page 0 replaces the rows and later pages append. Example: the first page
        // returns 10 items, which completes the load and stores pageData.next. A later page of 4
        // items is appended and ends paging.
        model.orderList.observe(this) { pageData ->
            loading?.dismissWithDelay()
            if (pageData?.list == null) {
                search_SmartRL.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd() //将 LoadMoreView 更改为已全部加载并隐藏它
                return@observe
            }
            search_SmartRL.finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            pageData.list?.let { list ->
                if (nextPage == 0) {
                    adapter.setList(list)
                } else {
                    adapter.addData(list)
                }
                // A page with fewer than 10 items counts as the last one.
                if (list.size < 10) adapter.loadMoreModule.loadMoreEnd()
                else adapter.loadMoreModule.loadMoreComplete()
            }
            nextPage = pageData.next
        }

        //选择手机号
        selectNumberDialog.setOnCommitListener { orderId, index ->
            model.updateOrderNum(orderId, index)
        }

        // Only the value "ok" opens the verification dialog. It is built from model.orderDetail,
        // which the !! requires to be non-null at that moment.
        model.resultText.observe(this) {
            if ("ok" == it) {
                showVerifyDialog(model.orderDetail?.value!!)
            }
        }

        // Handled the same way as bindResult: code "2" asks for binding, and any other code
        // reloads the list and shows a toast.
        model.actionResult.observe(this) { result ->
            result ?: return@observe
            if ("2" == result.code) {
                ToastUtils.showLong(result.msg)
                val dialog = BindWXDialog("如需操作，请先绑定微信!")
                dialog.setCancelCallback {
                    dialog.dismiss()
                }
                dialog.setLoginCallback {
                    dialog.dismiss()
                }
                dialog.show(supportFragmentManager, "bind_wx")
            } else {
                LiveDataBus.getInstance().with(liveDataBusKey, String::class.java).value = ""
                ToastUtils.showLong(result.msg)
            }
        }

        // 取消原因
        selectCancelReasonDialog.setCallback { reason, orderId ->
            model.rejectOrder(orderId, reason)
        }
        // Any value on this channel, including the empty strings posted above, reloads page 0.
        LiveDataBus.getInstance().with(liveDataBusKey, String::class.java)
            .observe(this) {
                //刷新列表
                loadData(0)
                LogUtils.d("=====LiveDataBus")
            }
    }

    /**
     * Shows the quantities and goods name, then on confirm reports a location for the order. A
     * cached coordinate is sent at once. Without one, a fresh fix is requested and sent only if
     * both latitude and longitude pass hasValue. Otherwise a toast asks the user to turn on
     * location.
     */
    private fun showVerifyDialog(detailsBean: OrderDetailsBean) {
        val verifyConfirmDialog = VerifyConfirmDialog(detailsBean.num, detailsBean.s_num, detailsBean.goods_name)
        verifyConfirmDialog.setOnCancelListener {
        }
        verifyConfirmDialog.setOnConfirmListener {
            val helper = LocationHelper(this, supportFragmentManager)
            // Using the cached coordinate avoids starting a new location request.
            val latLng: LatLng? = LocationHelper.getCachedLatLng()
            if (latLng == null) {
                helper.requestLocation {
                    LogUtils.d("腾讯地图 经度：" + helper.currentLocation?.longitude + "  纬度：" + helper.currentLocation?.latitude)
                    // Both coordinates must hold a value. A fix that lacks either one sends
                    // nothing.
                    if (AppUtils2.hasValue(helper.currentLocation?.latitude) && AppUtils2.hasValue(helper.currentLocation?.longitude)) {
                        model.updateLocation(detailsBean.id, helper.currentLocation?.latitude.toString(), helper.currentLocation?.longitude.toString())
                    } else {
                        ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                    }
                }
            } else {
                model.updateLocation(detailsBean.id, latLng.latitude.toString(), latLng.longitude.toString())
            }
            locationHelper = helper
        }

        // The dialog is shown only when the fragment manager is non-null.
        supportFragmentManager?.let {
            verifyConfirmDialog.show(it, "verify")
        }
    }

    /**
     * The loading dialog is dismissed before the null check, so it hides even on a null result.
     * Only code "1" reloads page 0, but every non-null result is shown as a toast.
     */
    private fun observeNewOrderModel() {
        newModel.actionResult.observe(this) { result ->
            loading?.dismissWithDelay()
            result ?: return@observe
            if ("1" == result.code) {
                loadData(0)
            }
            ToastUtils.showLong(result.msg)
        }
    }

    /**
     * After location permission is granted, opens a navigation dialog for the order. The address
     * comes from address for type 0, from f_address for type 1, and is empty otherwise.
     * Coordinates always come from f_lng and f_lat. If either is empty, nothing is shown.
     */
    private fun checkLocationPermission(order: Order) {
        // The location and camera requests share request code 1024.
        PermissionRequest.create().requestCode(1024)
            .permission(Manifest.permission.ACCESS_FINE_LOCATION).showRationale(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.order_details_permission_location_title),
                    StringUtils.getString(R.string.order_details_permission_location_message)
                )
            )
            .callback(object : PermissionCallback() {
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("zhangsan", "权限已通过")
                    val address = when (searchType) {
                        0 -> order.address
                        1 -> order.f_address
                        else -> null
                    }
                    // A missing address becomes an empty string, so the navigation dialog always
                    // receives text.
                    val addressText = if (address == null) "" else address
                    val f_lng = AppUtils2.stringOf(order.f_lng)
                    val f_lat = AppUtils2.stringOf(order.f_lat)

                    if (f_lng.isNotEmpty() && f_lat.isNotEmpty()) {
                        supportFragmentManager?.let {
                            LocationDialogHelper().showNavigationDialog(
                                this@DistributorSearchActivity,
                                it,
                                addressText,
                                f_lng,
                                f_lat
                            )
                        }
                    }
                }

                // Denial and "don't ask again" are only logged here. openAppDetails keeps the base
                // behavior.
                override fun onPermissionsDismiss(requestCode: Int, permissions: MutableList<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("zhangsan", "权限被拒绝")
                }

                override fun onDismissAsk(requestCode: Int, permissions: List<String>, firstDismissAsk: Boolean): Boolean {
                    LogUtils.d("zhangsan", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("zhangsan", "弹出默认的权限详情设置提示弹出框")
                }
            }).request()
    }

    /**
     * After camera permission is granted, opens the envelope scan screen for the order. Denial is
     * only logged.
     */
    private fun checkCameraPermission(order: Order) {
        PermissionRequest.create().requestCode(1024)
            .permission(Manifest.permission.CAMERA).showRationale(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.order_details_permission_camera_title),
                    StringUtils.getString(R.string.order_details_permission_camera_message)
                )
            )
            .callback(object : PermissionCallback() {
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("zhangsan", "权限已通过")
                    EnvelopeScanActivity.launchForEnvelope(this@DistributorSearchActivity, order.id)
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: MutableList<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("zhangsan", "权限被拒绝")
                }

                override fun onDismissAsk(requestCode: Int, permissions: List<String>, firstDismissAsk: Boolean): Boolean {
                    LogUtils.d("zhangsan", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("zhangsan", "弹出默认的权限详情设置提示弹出框")
                }
            }).request()
    }

    /**
     * First stores the row's order id on the cancel-reason and distributor dialogs, so their later
     * callbacks use this row. Most branches match both a button id and a text-view id for the same
     * action.
     */
    private fun onItemChildClick(quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val order = quickAdapter.data[position] as Order
        selectCancelReasonDialog.setOrderId(order.id)
        selectDistributorDialog?.oid = order.id
        when (view.id) {
            R.id.btn_order_item_view -> {
                order.itemButtonType
                ShopOrderFormActivity.start(this, order.id)
            }
            // Returning an order sends an empty reason. Refusing goes through the reason dialog
            // instead.
            R.id.btn_order_return, R.id.tv_return -> {
                val dialog = PromptDialog.newInstance(
                    "提示",
                    "是否确定退回此订单？"
                )
                dialog.setOnConfirm {
                    model.rejectOrder(order.id, "")
                    dialog.dismiss()
                }
                supportFragmentManager?.let {
                    dialog.show(it, "return")
                }
            }
            // Confirming cancels the verification by sending an empty remark.
            R.id.btn_order_cancel_verify, R.id.tvCancel -> {
                val dialog = PromptDialog.newInstance(
                    "取消核销",
                    "您确定要取消核销？"
                )
                dialog.setOnConfirm {
                    model.updateRemark(order.id, "")
                    dialog.dismiss()
                }
                supportFragmentManager?.let {
                    dialog.show(it, "write")
                }
            }
            // User type 0 loads the order detail. Other types pick a phone number in the dialog,
            // whose commit listener calls updateOrderNum.
            R.id.btn_order_verify, R.id.tvEnsure -> {
                if (PrefsCache.getUserType() == 0) {
                    model.loadOrderDetail(order.id)
                } else {
                    selectNumberDialog.oid = order.id
                    supportFragmentManager?.let {
                        selectNumberDialog.show(it, "selectNum")
                    }
                }
            }
            // Delivery here goes through SearchViewModel after a prompt, whereas the dispatch
            // action above uses NewOrderViewModel.
            R.id.btn_order_deliver, R.id.tv_deliver -> {
                val dialog = PromptDialog.newInstance(
                    "配送提示",
                    "是否确定配送此订单？"
                )
                dialog.setOnConfirm {
                    // SearchViewModel.cancelOrder posts the delivery (api2/order/delivery2).
                    model.cancelOrder(order.id)
                    dialog.dismiss()
                }
                supportFragmentManager?.let {
                    dialog.show(it, "write")
                }
            }
            R.id.btn_order_scan_verify, R.id.tv_scan -> checkCameraPermission(order)
            // Asks before binding the order. The accept ids below bind it at once without a
            // prompt.
            R.id.btn_order_confirm_accept, R.id.tv_pickup -> {
                val dialog = PromptDialog.newInstance(
                    "提示",
                    "是否确定接受此订单？"
                )
                dialog.setOnConfirm {
                    model.bindOrder(order.id, order.uid)
                    dialog.dismiss()
                }
                supportFragmentManager?.let {
                    dialog.show(it, "receiver")
                }
            }
            R.id.btn_order_accept, R.id.tv_receive -> model.bindOrder(order.id, order.uid)
            // The reason dialog's callback calls rejectOrder with the chosen reason and the id set
            // at the top of this method.
            R.id.btn_order_cancel, R.id.tv_refuse -> {
                supportFragmentManager?.let {
                    selectCancelReasonDialog.show(it, "")
                }
            }
            R.id.btn_order_navigate -> checkLocationPermission(order)
            R.id.btn_order_details -> OrderNewDetailsActivity.start(this, order.id)
            // Picks the number and ids by searchType. For type 0, an empty name selects b_mobile
            // and b_uid, otherwise mobile and uid. For type 1, f_mobile is used, and f_uid becomes
            // userId when mark is 1, otherwise otherUserId.
            R.id.btn_order_contact -> {
                var mobile = ""
                val userId: Int?
                val otherUserId: Int?
                when (searchType) {
                    0 -> {
                        mobile = (if (order.name.isNullOrEmpty()) order.b_mobile else order.mobile) ?: ""
                        userId = if (order.name.isNullOrEmpty()) order.b_uid else order.uid
                        otherUserId = null
                    }
                    1 -> {
                        mobile = order.f_mobile ?: ""
                        if (order.mark != 1) {
                            otherUserId = order.f_uid
                            userId = null
                        } else {
                            userId = order.f_uid
                            otherUserId = null
                        }
                    }
                    else -> {
                        userId = null
                        otherUserId = null
                    }
                }
                // With mark 0 the call parameters carry only the order id and mark, so the user
                // ids chosen above are not used. Example: mark 1 with type 1 passes f_uid as
                // userId.
                if (order.mark == 0) {
                    LocationDialogHelper().dialPhoneVia(
                        this,
                        supportFragmentManager,
                        mobile,
                        DialogVirtualModel(PrivateMobileParameter(null, null, order.id, order.mark), true)
                    )
                } else {
                    LocationDialogHelper().dialPhoneVia(
                        this,
                        supportFragmentManager,
                        mobile,
                        DialogVirtualModel(PrivateMobileParameter(userId, otherUserId), true)
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Starts the screen with a plain intent and no extras.
         */
        fun start(activity: Context) {
            activity.startActivity(Intent(activity, DistributorSearchActivity::class.java))
        }
    }
}
