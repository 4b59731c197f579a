/*
 * Shows a paged, pull-to-refresh list of orders of one list type and lets the user act on each
 * order: accept, transfer, reject, confirm or remind delivery, scan, or call the assigned worker.
 * onViewCreated creates the two view models and the adapter, then wires the list, the item actions
 * and the observers, and onResume reloads from the first page. Each action shows the loading
 * dialog and calls a NewOrderViewModel method. Its reply comes back through actionResult or
 * opResult, where code "1" reloads the list. The page field is shared: the list observer stores
 * bean.next in it, and load-more requests that page. Totals from a first-page load are posted on
 * EventBus as an OnWayNumEvent.
 */
package com.valtaza.agent.order.ui.sales

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import network.NetworkUtils2
import app.math.LoadMoreFooterView
import app.util.LocationDialogHelper
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.Order
import com.valtaza.agent.modules.PrivateMobileParameter
import com.valtaza.agent.modules.Total
import com.valtaza.agent.order.adapter.OnWayOrderAdapter
import com.valtaza.agent.order.event.OnWayNumEvent
import com.valtaza.agent.order.ui.AgentBindWxDialog
import com.valtaza.agent.order.ui.ShopOrderFormActivity
import com.valtaza.agent.order.viewmodel.NewOrderViewModel
import com.valtaza.agent.view.PromptDialog
import com.valtaza.agent.view.SelectDistributorDialog
import com.valtaza.agent.viewmodel.AllOrderViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import org.greenrobot.eventbus.EventBus
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale

/**
 * The constructor argument is not kept in a field; it is written into the arguments bundle and
 * read back through the type getter.
 */
class OnWayOrderFragment(type: Int = 0) : BaseFragment(
) {

    init {
        arguments = Bundle().apply { putInt(KEY_TYPE, type) }
    }

    /**
     * Falls back to 0 when there are no arguments or the key is absent; passed to loadOrderList on
     * every request.
     */
    private val type: Int
        get() = arguments?.getInt(KEY_TYPE, 0) ?: 0

    private companion object {
        const val KEY_TYPE = "on_way_order_type"
    }

    private lateinit var adapter: OnWayOrderAdapter

    private lateinit var model: AllOrderViewModel
    private lateinit var newModel: NewOrderViewModel

    /**
     * Page index sent with the next request: 0 means the first page, and after each load it holds
     * the bean.next value from the reply.
     */
    private var page = 0

    /**
     * Set when Accept is tapped and read later by the distributor-list observer, which has no
     * other way to know which order the list was fetched for.
     */
    private var selectedOrderId: Int = 0

    /**
     * A null total posts nothing, so the counts held by subscribers are left as they were.
     */
    private fun onTotalLoaded(total: Total?) {
        if (total != null) {
            val event = OnWayNumEvent(
                total.o_check_num, total.o_delivery_num, total.o_verify_num
            )
            EventBus.getDefault().post(event)
        }
    }

    private fun setupItemActions() {
        // The position indexes the adapter's data, and every item there is treated as an Order.
        adapter.setOnActionClickListener { actionId, position, adapter2 ->
            val order = adapter2.data[position] as Order

            when (actionId) {
                R.id.btnAccept -> {
                    postBuriedClickEvent(R.id.but_right_2)
                    model.fetchDistributorList()
                    selectedOrderId = order.id
                }

                // The selected city and distributor are sent with transferOrder, and the dialog is
                // closed from inside its own listener.
                R.id.btnChangeDeliveryMan -> {
                    postBuriedClickEvent(R.id.take_to_deliver)
                    var dialog = SelectDistributorDialog(
                    ).apply {
                        oid = order.id
                        setOnSelectListener { name: String, cityId: Int, distributeId: Int ->
                            loading?.showWithDelay()
                            newModel.transferOrder(cityId, distributeId)
                            this@apply.dismiss()
                        }
                    }
                    dialog.show(childFragmentManager, "distributor")
                }

                R.id.btnLinkWorker -> {


                    postBuriedClickEvent(R.id.take_to_contact)
                    var mobile: String? = ""
                    var uid = 0

                    // Prefers the y_ contact and falls back to the z_ one; for example, an empty
                    // y_mobile with a set z_mobile dials z_mobile with z_uid.
                    if (!order.y_mobile.isNullOrEmpty()) {
                        mobile = order.y_mobile
                        uid = order.y_uid
                    } else {
                        mobile = order.z_mobile
                        uid = order.z_uid
                    }
                    // When neither contact has a number, a toast says the salesperson's phone
                    // could not be found and nothing is dialled.
                    if (mobile.isNullOrEmpty()) {
                        ToastUtils.showLong("未获取到业务员的电话信息")
                        return@setOnActionClickListener
                    }
                    // Dialling is skipped silently when the fragment has no fragment manager.
                    fragmentManager?.let { fm ->
                        LocationDialogHelper().dialPhoneVia(
                            requireContext(), fm, mobile, DialogVirtualModel(
                                PrivateMobileParameter(uid, null),
                                true
                            )
                        )
                    }

                }

                R.id.ensure_verify_2 -> {
                    postBuriedClickEvent(R.id.ensure_verify_2)
                    loading?.showWithDelay()
                    newModel.acceptOrder(order.id)
                }

                // rejectOrderWithNote is only sent after the user confirms in the prompt;
                // dismissing the prompt sends nothing.
                R.id.btnReject -> {
                    postBuriedClickEvent(R.id.reject_order)
                    val d =
                        PromptDialog.newInstance("", "您确定要拒绝配送此订单吗？")
                    d.setOnConfirm {
                        loading?.showWithDelay()
                        newModel.rejectOrderWithNote(order.id)
                        d.dismiss()
                    }
                    fragmentManager?.let { fm -> d.show(fm, "refuse") }
                }

                // Delivery is only completed after confirmation in the prompt.
                R.id.btnToDelivery -> {
                    postBuriedClickEvent(R.id.ensure_verify_1)
                    var d =
                        PromptDialog.newInstance("", "是否确定配送此订单？")
                    d.setOnConfirm {
                        loading?.showWithDelay()
                        newModel.completeOrder(order.id)
                        d.dismiss()
                    }
                    fragmentManager?.let { fm -> d.show(fm, "write") }
                }

                // Unlike the other actions, this one posts no click event before calling
                // finishOrder.
                R.id.btnRemindPay -> {
                    loading?.showWithDelay()
                    newModel.finishOrder(order.id)
                }

                // Scanning needs the camera, so the scan screen only opens once the permission is
                // granted.
                R.id.btnScanDeliver -> {
                    postBuriedClickEvent(R.id.ensure_verify_3)

                    requestCameraScan(order)
                }

                R.id.btnRemindDelivery -> {
                    postBuriedClickEvent(R.id.ensure_verify_4)
                    loading?.showWithDelay()
                    newModel.confirmDelivery(order.id)
                }

            }

        }
        // Tapping the detail view opens the order screen, and the debounce keeps a quick double
        // tap from opening it twice.
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = adapter.data[position] as Order
                when (view.id) {
                    R.id.display_order_detail -> {
                        ShopOrderFormActivity.LAUNCHER.startByOrderId(context = requireContext(), orderId = item.id)
                    }
                }
            }
        })
    }

    private fun observeViewModels() {
        newModel.pendingOrderList.observe(viewLifecycleOwner) { bean ->
            loading?.dismissWithDelay()
            // Replies that arrive while the fragment is hidden are dropped, but the loading dialog
            // is still dismissed first.
            if (!isVisible) {
                return@observe
            }
            // A reply with no list stops the refresh and re-enables load-more, but leaves page and
            // the list unchanged.
            if (bean?.list == null) {
                view!!.findViewById<SmartRefreshLayout>(R.id.all_order_srl).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                return@observe
            }
            // Totals are only forwarded for requests of page 0 or 1, so later pages do not post
            // counts again.
            if (page <= 1) {
                bean?.total?.let { onTotalLoaded(it) }
            }
            if (bean != null) {
                view!!.findViewById<SmartRefreshLayout>(R.id.all_order_srl).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                var list = bean.list
                if (list != null) {
                    // Page 0 replaces the list; any other page appends to it.
                    if (page == 0) {
                        adapter.setList(list)
                    } else {
                        adapter.addData(list)
                    }
                    // A page with fewer than 10 items is taken as the last one: 7 items ends
                    // load-more, and exactly 10 keeps it open.
                    if (list.size < 10) {
                        adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
                // The next load-more request uses the server-given page, not a local increment.
                page = bean.next
            }
        }
        // Any non-null result shows its message; code "1" also reloads from the first page.
        newModel.actionResult.observe(viewLifecycleOwner) { respon ->
            loading?.dismissWithDelay()
            if (respon == null) return@observe
            when (respon.code) {
                "1" -> {
                    loadOrders(0)
                }

                "0" -> {
                }
            }
            ToastUtils.showLong(respon.msg)
        }

        // Any post on the SalesManRefresh channel reloads the list from the first page.
        LiveDataBus.getInstance().with("SalesManRefresh", String::class.java)
            .observe(viewLifecycleOwner, Observer {
                loadOrders(0)
                LogUtils.d("=====LiveDataBus")
            })

        model.getDistributorListEvent().observe(viewLifecycleOwner) { event ->
            event ?: return@observe

            var isEmpty = event.list.isNullOrEmpty()
            // With a list present, the user picks a distributor from the dialog instead.
            if (isEmpty) {
                loading?.showWithDelay()
                // No distributor to choose from: assign without one
                newModel.assignOrder(selectedOrderId, -1)

            } else {
                val dialog = SelectDistributorDialog()
                dialog.oid = selectedOrderId
                dialog.show(childFragmentManager, "distributor")
                // The listener is set after show, which still works because it is only called when
                // the user selects an entry.
                dialog.setOnSelectListener { name: String, cityId: Int, distributeId: Int ->
                    loading?.showWithDelay()
                    newModel.assignOrder(cityId, distributeId)
                    dialog.dismiss()
                }
            }
        }

        newModel.opResult.observe(viewLifecycleOwner) { myBean ->
            loading?.dismissWithDelay()
            // A null result or an unknown code only dismisses the loading dialog.
            when (myBean?.code) {
                "1" -> {
                    loadOrders(0)
                }
                "0" -> {
                    ToastUtils.showLong(myBean?.msg)
                }

                "2" -> {
                    // Codes "2" and "3" both open the bind dialog with the server message; only
                    // "2" also sets tip type 1.
                    var d = AgentBindWxDialog()
                    d.arguments = Bundle().apply {
                        putInt("tip_type_key", 1)
                        putString("tip_content_key", myBean?.msg ?: "")
                    }
                    d.show(childFragmentManager, "bind_wei")
                }

                "3" -> {
                    val dialog = AgentBindWxDialog()
                    dialog.arguments = Bundle().apply {
                        putString("tip_content_key", myBean?.msg ?: "")
                    }
                    dialog.show(childFragmentManager, "bind_wei")
                }
            }
        }
    }

    private fun initRecyclerView() {
        view!!.findViewById<RecyclerView>(R.id.all_order_RV).adapter = adapter
        view!!.findViewById<RecyclerView>(R.id.all_order_RV).layoutManager =
            LinearLayoutManager(activity)
        view!!.findViewById<SmartRefreshLayout>(R.id.all_order_srl).setOnRefreshListener { refreshLayout ->
            adapter.loadMoreModule.isEnableLoadMore = false
            loadOrders(0)
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadOrders(page)
        }
        // Load-more is not triggered when the first page does not fill the screen.
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()
    }

    private fun createEmptyView(): View {
        // The RecyclerView is passed as the parent for layout parameters only, since attaching is
        // false; the adapter adds the view itself.
        val view = layoutInflater.inflate(R.layout.view_error_layout, view!!.findViewById<RecyclerView>(R.id.all_order_RV), false)
        view.findViewById<Button>(R.id.btn_tip).onRxClick {
            loadOrders(0)
        }
        return view
    }

    private fun loadOrders(next: Int) {
        // Offline, the refresh is stopped, a retry view replaces the empty view, and no request is
        // sent.
        if (!NetworkUtils2.isConnected()) {
            view!!.findViewById<SmartRefreshLayout>(R.id.all_order_srl).finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.no_network_tip)
            return
        }
        // Online, the normal empty layout is restored, replacing any earlier retry view.
        adapter.setEmptyView(R.layout.order_empty_layout)
        // Hidden fragments send no request, matching the list observer, which ignores replies
        // while hidden.
        if (!isVisible) return
        // The loading dialog is shown only when the pull-refresh indicator is not already visible.
        if (!view!!.findViewById<SmartRefreshLayout>(R.id.all_order_srl).isRefreshing) loading?.showWithDelay()
        // Only 0 resets page; any other value requests whatever page holds, so loadOrders(3) with
        // page 5 asks for page 5.
        if (next == 0) {
            page = 0
        }
        newModel.loadOrderList(type, page)
    }

    override fun getLayoutId() = R.layout.fragment_new_order

    override fun onFirstVisible() {
    }

    override fun onResume() {
        super.onResume()
        // Reloads from the first page on every resume, including coming back from the detail or
        // scan screens.
        loadOrders(0)
    }

    /**
     * The view models and the adapter must exist before the helpers run, since initRecyclerView
     * and setupItemActions use the lateinit adapter and the observers use both models.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both view models are scoped to this fragment, so they are recreated along with it.
        model = ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        ).get(AllOrderViewModel::class.java)
        newModel = ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        ).get(NewOrderViewModel::class.java)
        adapter = OnWayOrderAdapter()
        initRecyclerView()
        setupItemActions()
        observeViewModels()

    }

    /**
     * Uses request code 1024 and shows a rationale before asking; only a grant opens the scan
     * screen for this order, and the other callbacks only log.
     */
    private fun requestCameraScan(order: Order) {
        PermissionRequest.create()
            .requestCode(1024)
            .permissions(Manifest.permission.CAMERA).showRationale(true)
            .rationale(PermissionRationale(StringUtils.getString(R.string.tips), StringUtils.getString(R.string.use_camera_permissions_tips))).callback(object : PermissionCallback() {
                override fun onDismissAsk(requestCode: Int, permissions: List<String>, firstDismissAsk: Boolean): Boolean {
                    LogUtils.d("devtag", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("devtag", "权限已通过")
                    context?.let { EnvelopeScanActivity.startScan(it, order.id, 1) }
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("devtag", "权限被拒绝")
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("devtag", "弹出默认的权限详情设置提示弹出框")
                }
            }).request()
    }
}
