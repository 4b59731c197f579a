/*
 * Shows a keyword search over orders, with paging, pull-to-refresh and row actions: cancel, assign
 * an agent, audit, open details, navigate and call. Every search path (keyboard search action,
 * search button, refresh, load-more, retry, return from a launched screen) goes through
 * requestOrders, which checks connectivity and the keyword before asking SearchViewModel for a
 * page. SearchViewModel.orderList responses either replace or extend the adapter's list, depending
 * on nextPage, and then advance nextPage from the response. Messages from SearchViewModel post an
 * empty string on the "search_transfer" LiveDataBus channel, and the observer of that channel
 * re-runs the first-page search. NewOrderViewModel results trigger the same reload when their code
 * is "1".
 */
package com.valtaza.agent.order.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.OrderNewDetailsActivity
import com.valtaza.agent.modules.Order
import com.valtaza.agent.modules.OrderListBean
import com.valtaza.agent.order.adapter.AllOrderListAdapter
import com.valtaza.agent.order.viewmodel.NewOrderViewModel
import com.valtaza.agent.view.SelectCancelReasonDialog
import com.valtaza.agent.view.SelectOtherReasonDialog
import com.valtaza.agent.viewmodel.SearchViewModel
import com.valtaza.network.LiveDataBus
import network.NetworkUtils2
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import app.util.LocationDialogHelper
import app.util.toNonNullString
import app.math.LoadMoreFooterView

/**
 * 转单搜索页
 */
class TransferSearchActivity : BaseExtendActivity() {

    private lateinit var vm: SearchViewModel
    private lateinit var newOrderModel: NewOrderViewModel
    private lateinit var adapter: AllOrderListAdapter
    /**
     * Page cursor passed to loadOrderList. While it is zero, the next response replaces the list
     * instead of appending. It is set from res.next after each response and reset to zero when
     * requestOrders receives zero.
     */
    private var nextPage = 0

    /** 取消原因弹窗 */
    private lateinit var cancelReasonDialog: SelectCancelReasonDialog

    /** LiveDataBus key */
    private val searchTag = "search_transfer"

    /**
     * Shared by the agent-selection and details screens. Whenever any of them returns, whatever
     * the result code, the first page is reloaded if the search box holds non-blank text, so
     * changes made there are shown.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val keyword = findViewById<EditText>(R.id.search_Edt).text?.toString()
        if (!keyword.isNullOrBlank()) requestOrders(0)
    }

    // --- 生命周期 ---

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_list_search)

        // Both view models come from NewInstanceFactory and are scoped to this activity, so they
        // need no-argument constructors and outlive configuration changes.
        vm = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(SearchViewModel::class.java)
        newOrderModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(NewOrderViewModel::class.java)

        adapter = AllOrderListAdapter()
        adapter = AllOrderListAdapter()
        // One dialog instance serves every row; the order it acts on is set with setOrderId just
        // before it is shown.
        cancelReasonDialog = SelectCancelReasonDialog()

        // initView attaches the adapter and list listeners first; the later calls register
        // callbacks and observers that all use this activity as lifecycle owner.
        initView()
        bindListeners()
        observeViewModels()
    }

    // --- 初始化与绑定 ---

    private fun initView() {
        // Marks load-more as ended before any search, so the footer does not request a page on an
        // empty list.
        adapter.loadMoreModule.loadMoreEnd()

        findViewById<RecyclerView>(R.id.search_order_RV).apply {
            this.adapter = this@TransferSearchActivity.adapter
            layoutManager = LinearLayoutManager(this@TransferSearchActivity)
        }

        findViewById<SmartRefreshLayout>(R.id.search_SmartRL).setOnRefreshListener { onRefresh(it) }
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()
    }

    /** 统一绑定页面级与 RecyclerView 级事件 */
    private fun bindListeners() {
        // 审核通过：按审核方式直接审核或选择代理
        adapter.auditCallback = { order ->
            when (order.target_mode) {
                // Mode 1 audits at once and keeps the loading indicator up until auditResult
                // arrives. Mode 2 opens agent selection with true as the third argument. Any other
                // mode only shows a toast.
                1 -> {
                    loading?.showWithDelay()
                    newOrderModel.submitAudit(order.id)
                }
                2 -> resultLauncher.launch(SelectAgentActivity.createIntent(this, order.id, true))
                else -> ToastUtils.showLong("订单审核信息异常，请刷新后重试")
            }
        }
        // 审核驳回：弹出驳回弹窗
        adapter.rejectCallback = { order ->
            SalesAuditRejectDialog.show(supportFragmentManager, order.id)
        }
        // 返回
        onRxClick(findViewById<FrameLayout>(R.id.mBackLayout)) {
            KeyboardUtils.hideSoftInput(this@TransferSearchActivity)
            finish()
        }

        // 搜索框 IME_ACTION_SEARCH
        findViewById<EditText>(R.id.search_Edt).setOnEditorActionListener { _, actionId, _ ->
            val hit = actionId == EditorInfo.IME_ACTION_SEARCH
            // Only the IME search action starts a search, and not while a pull-to-refresh is
            // running. Returning false leaves the EditText's default editor-action handling in
            // place.
            if (hit && !findViewById<SmartRefreshLayout>(R.id.search_SmartRL).isRefreshing) {
                requestOrders(0)
                KeyboardUtils.hideSoftInput(this)
            }
            false
        }

        // 搜索按钮
        onRxClick(findViewById<TextView>(R.id.order_list_search_bt)) {
            // Same guard as the keyboard action: no new request while the refresh header is
            // active.
            if (!findViewById<SmartRefreshLayout>(R.id.search_SmartRL).isRefreshing) {
                requestOrders(0)
                KeyboardUtils.hideSoftInput(this)
            }
        }

        // 列表行操作按钮监听器：取消订单 / 选择代理
        adapter.setOnChildButtonClickListener { viewId, position, adapter ->
            val order = adapter.data[position] as Order
            // The row's order is taken from the adapter data by position; cancelBtn opens the
            // shared cancel dialog and transferBtn opens agent selection through the reloading
            // launcher.
            when (viewId) {
                R.id.cancelBtn -> {
                    cancelReasonDialog.setOrderId(order.id)
                    cancelReasonDialog.show(supportFragmentManager, "")
                }
                R.id.transferBtn -> resultLauncher.launch(SelectAgentActivity.createIntent(this, order.id))
            }
        }

        // 各种点击事件的监听器
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (val order = adapter.data[position] as Order) {
                else -> {
                    // The order id is written into the cancel dialog for every child click, but
                    // only btn_cancel_order shows the dialog.
                    cancelReasonDialog.setOrderId(order.id)
                    when (view.id) {
                        R.id.btn_cancel_order -> cancelReasonDialog.show(supportFragmentManager, "")
                        R.id.btn_assign -> resultLauncher.launch(SelectAgentActivity.createIntent(this, order.id))
                        // Details open through resultLauncher, so coming back reloads the first
                        // page.
                        R.id.btn_details -> resultLauncher.launch(
                            Intent(this, OrderNewDetailsActivity::class.java)
                                .putExtra("order_oid", order.id)
                                .putExtra("is_hx", 0)
                        )
                        // Navigation first needs fine-location permission; the dialog appears only
                        // after it is granted.
                        R.id.btn_guid -> checkLocationPermission(order)
                        R.id.btn_back -> ShopOrderFormActivity.LAUNCHER.startByOrderId(this, order.id)
                        // A null f_mobile is passed as an empty string.
                        R.id.call_customer -> LocationDialogHelper().dialPhone(
                            this,
                            supportFragmentManager,
                            order.f_mobile ?: ""
                        )
                    }
                }
            }
        }

        // 取消原因弹框 --- start ---
        cancelReasonDialog.setCallback { content, oid ->
            if (content == "其他") {
                // Choosing the literal option 其他 opens a second dialog for a typed reason, and its
                // commit calls rejectOrder with that text. Any other option is submitted directly
                // as the reason.
                SelectOtherReasonDialog(oid)
                    .apply { setOnCommitListener { id, reason -> vm.rejectOrder(id, reason) } }
                    .show(supportFragmentManager, "other_reason")
            } else {
                vm.rejectOrder(oid, content)
            }
        }
        // 取消原因弹框 --- end ---

        // 操作结果提示，并通过 LiveDataBus 发送刷新信号
        vm.msgEvent.observe(this@TransferSearchActivity) { msg ->
            msg ?: return@observe
            // Posting any value makes the bus observer below reload page zero; the value itself is
            // ignored. Null messages return early and trigger neither the reload nor the toast.
            LiveDataBus.getInstance().with(searchTag, String::class.java).value = ""
            ToastUtils.showLong(msg)
        }

        // 订单列表回调 -> 刷新 UI
        vm.orderList.observe(this@TransferSearchActivity) { res: OrderListBean? ->
            loading?.dismissWithDelay()
            // A null response or null list stops the refresh and re-enables load-more but marks it
            // ended. The list and nextPage stay as they were.
            if (res?.list == null) {
                findViewById<SmartRefreshLayout>(R.id.search_SmartRL).finishRefresh()
                // 开启添加数据
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd()
                return@observe
            }

            findViewById<SmartRefreshLayout>(R.id.search_SmartRL).finishRefresh()
            // 开启添加数据
            adapter.loadMoreModule.isEnableLoadMore = true

            res.list?.let {
                // Example: a first search with nextPage 0 calls setList with 10 rows and keeps the
                // footer ready. If the response has next = 2, nextPage becomes 2, and a load-more
                // appends the following rows; a page of 7 rows ends loading.
                if (nextPage == 0) adapter.setList(it) else adapter.addData(it)
                if (it.size < 10) adapter.loadMoreModule.loadMoreEnd() else adapter.loadMoreModule.loadMoreComplete()
            }

            nextPage = res.next
        }

        // 注册刷新信号监听 --- start ---
        LiveDataBus.getInstance().with(searchTag, String::class.java)
            .observe(this@TransferSearchActivity) {
                // Runs for every post on the "search_transfer" channel while this activity is at
                // least started.
                requestOrders(0)
                LogUtils.d("=====LiveDataBus")
            }
        // 注册刷新信号监听 --- end ---
    }

    /** 注册弹窗结果与 ViewModel 结果观察 */
    private fun observeViewModels() {
        // Result from the reject dialog. getInt yields 0 when "oid" is absent, so only a positive
        // id calls reviewOrder.
        supportFragmentManager.setFragmentResultListener("sales_audit_reject", this) { _, bundle ->
            val oid = bundle.getInt("oid")
            if (oid > 0) {
                loading?.showWithDelay()
                newOrderModel.reviewOrder(oid)
            }
        }
        // Any non-null audit result shows its message; only code "1" reloads the first page.
        newOrderModel.auditResult.observe(this) {
            loading?.dismissWithDelay()
            if (it != null) {
                ToastUtils.showLong(it.msg)
                if (it.code == "1") requestOrders(0)
            }
        }
        newOrderModel.actionResult.observe(this) {
            loading?.dismissWithDelay()
            // A null result returns without a toast. Code "1" reloads before the message is shown.
            // Code "0" and any other code only show the message.
            when {
                it == null -> return@observe
                it.code == "0" -> Unit
                it.code == "1" -> requestOrders(0)
            }
            ToastUtils.showLong(it.msg)
        }
    }

    // --- 事件回调方法 ---

    private fun onRefresh(refreshLayout: RefreshLayout) {
        // 禁用添加数据
        adapter.loadMoreModule.isEnableLoadMore = false
        // Load-more stays disabled during the refresh until the response observer, or the
        // empty-keyword branch, turns it back on.
        requestOrders(0)
        LogUtils.d("=====OnRefresh")
    }

    private fun onLoadMore() {
        // Passes the current cursor; a non-zero value keeps nextPage as it is, so the response is
        // appended.
        requestOrders(nextPage)
        LogUtils.d("=====OnLoadMore")
    }

    // --- 核心业务逻辑 ---

    private fun createEmptyView(): View {
        // Inflated with the list as parent for layout params but not attached. Its retry button
        // runs a first-page search.
        val view = layoutInflater.inflate(R.layout.layout_network_error_retry, findViewById<RecyclerView>(R.id.search_order_RV), false)
        val btn = view.findViewById<Button>(R.id.btn_try_now)
        onRxClick(btn) { requestOrders(0) }
        return view
    }

    private fun requestOrders(next: Int) {
        // When offline, the method ends any refresh, fails an in-progress load-more, shows the
        // retry view and a toast, and sends no request.
        if (!NetworkUtils2.isConnected()) {
            findViewById<SmartRefreshLayout>(R.id.search_SmartRL).finishRefresh()
            if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.normal_network_error)
            return
        }
        // 使用 默认的空布局
        adapter.setEmptyView(R.layout.default_empty)

        // The keyword is trimmed, so all-space input counts as empty: the method shows a toast,
        // stops the refresh, re-enables load-more and sends nothing.
        val keyword = findViewById<EditText>(R.id.search_Edt).text.toString().trim()
        if (keyword.isEmpty()) {
            ToastUtils.showLong("请输入搜索的信息")
            findViewById<SmartRefreshLayout>(R.id.search_SmartRL).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            return
        }

        // Only zero resets the cursor. The request below always sends nextPage, not the argument.
        if (next == 0) nextPage = 0

        // The loading dialog appears only when the pull-to-refresh header is not already showing
        // progress.
        if (!findViewById<SmartRefreshLayout>(R.id.search_SmartRL).isRefreshing) {
            loading?.showWithDelay()
        }

        vm.loadOrderList(0, nextPage, keyword)
    }

    /**
     * 动态申请定位权限
     */
    private fun checkLocationPermission(order: Order) {
        //-> 开始请求权限
        PermissionRequest.create() //-> 初始化PermissionRequest对象
            .requestCode(1024) //-> 设置请求码
            .permissions(Manifest.permission.ACCESS_FINE_LOCATION) //-> 设置权限
            .showRationale(true)
            .rationale(PermissionRationale(
                StringUtils.getString(R.string.msg_permission_location_title),StringUtils.getString(R.string.msg_permission_location)
            ))// 自定义权限请求弹出框
            .callback(object : PermissionCallback() { //-> 设置申请回调
                // With permission granted, the navigation dialog opens only when both coordinates
                // are non-empty after toNonNullString; otherwise nothing is shown.
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("dev_tag", "权限已通过")
                    val address = order.f_address ?: ""
                    val lng = order.f_lng.toNonNullString()
                    val lat = order.f_lat.toNonNullString()
                    if (lng.isNotEmpty() && lat.isNotEmpty()) {
                        LocationDialogHelper().showNavigationDialog(
                            this@TransferSearchActivity,
                            supportFragmentManager, address, lng, lat
                        )
                    }
                }

                // Denial paths only log; the user gets no other feedback from this method.
                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String?>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("dev_tag", "权限被拒绝")
                }

                override fun onDismissAsk(requestCode: Int, permissions: List<String?>, firstDismissAsk: Boolean): Boolean {
                    LogUtils.d("dev_tag", "权限被拒绝并禁止再次询问")
                    // Logs, then returns the base class's result unchanged.
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("dev_tag", "弹出默认的权限详情设置提示弹出框")
                }
            }) //->处理权限申请结果回调
            .request()  // 启动权限申请请求
    }

    companion object {
        /**
         * 启动当前页面
         */
        fun start(activity: Context) {
            // Starts the page with no extras, so it opens with an empty search box and an empty
            // list.
            activity.startActivity(Intent(activity, TransferSearchActivity::class.java))
        }
    }
}
