/*
 * Shows a paged, searchable list of orders of one type, with pull-to-refresh, load-more and
 * actions on each row. AllOrderViewModel loads pages and rejects orders, and NewOrderViewModel
 * runs the sales audit calls. Each request goes through loadPage, which uses the shared page and
 * keyword fields. The list observer then fills or extends the adapter and stores the response's
 * next page. Any successful action, a toast event, a resume or a cleared search resets paging and
 * reloads from page 0. onViewCreated must run before onResume, because it initializes the lateinit
 * models and the adapter.
 */
package com.valtaza.agent.order.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import app.adapter.click.ScrollVisibilityListener
import app.math.LoadMoreFooterView
import app.util.LocationDialogHelper
import app.util.ifNullToEmpty
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.OrderNewDetailsActivity
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.Order
import com.valtaza.agent.modules.PrivateMobileParameter
import com.valtaza.agent.modules.Total
import com.valtaza.agent.order.OrderScrollListener
import com.valtaza.agent.order.adapter.AllOrderListAdapter
import com.valtaza.agent.order.event.MsgNumEvent
import com.valtaza.agent.order.event.SearchDeleteBean
import com.valtaza.agent.order.event.getSearchBean
import com.valtaza.agent.order.event.handleCheckSearchFlag
import com.valtaza.agent.order.viewmodel.NewOrderViewModel
import com.valtaza.agent.view.SelectCancelReasonDialog
import com.valtaza.agent.view.SelectOtherReasonDialog
import com.valtaza.agent.viewmodel.AllOrderViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.network.LiveDataBus
import network.NetworkUtils2
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale

/**
 * 调单
 */
class TransferOrderFragment : BaseFragment() {
    /**
     * Loads the order pages and rejects orders; each non-null message from its toast event
     * triggers a reload of page 0.
     */
    private lateinit var model: AllOrderViewModel

    /** 新订单 ViewModel：用于销售审核 */
    private lateinit var newModel: NewOrderViewModel

    private lateinit var adapter: AllOrderListAdapter
    /**
     * The page number sent with the next request. loadPage(0) resets it to 0, and each non-null
     * list result replaces it with that response's next value, so a load-more request reuses it
     * unchanged.
     */
    private var page = 0
    /**
     * Read from the "order_type" argument, sent with every list request, and compared with
     * SearchDeleteBean.pos when a search is cleared.
     */
    private var orderType = 0
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * The return inside getOrPut leaves the whole function, so a missing fragment view or an
     * unknown id gives null and caches nothing. A view that is found stays cached until
     * clearViewCache runs.
     */
    fun findViewCached(id: Int): View? = viewCache.getOrPut(id) { view?.findViewById(id) ?: return null }

    override fun clearViewCache() { viewCache.clear() }

    /**
     * The search text loadPage sends with every list request; onResume, onViewCreated and the
     * search-deleted event overwrite it.
     */
    private var keyword = ""

    /**
     * Set from the "searchText" argument and copied into keyword in onViewCreated; onResume then
     * replaces keyword with the stored search for searchFlag.
     */
    private var initialSearch = ""

    /**
     * Selects which stored search getSearchBean returns and which delete_search_key events this
     * list accepts.
     */
    private var searchFlag = ""

    private fun readArguments() {
        arguments?.let {
            // Without arguments, orderType stays 0 and initialSearch stays empty.
            orderType = it.getInt("order_type", 0)
            initialSearch = it.getString("searchText", "")
        }
        searchFlag = handleCheckSearchFlag(1)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_sales_transfer_order
    }

    override fun onFirstVisible() {

    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads the first page with the currently stored search, so returning from
        // a details or agent screen shows fresh data.
        keyword = getSearchBean(searchFlag)
        loadPage(0, keyword)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Using this fragment as the owner scopes both ViewModels to it, so observers registered
        // below see only this list's results.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(AllOrderViewModel::class.java)
        newModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(NewOrderViewModel::class.java)
        // initialSearch is only filled by readArguments, so the keyword assignment must come after
        // it.
        readArguments()
        keyword = initialSearch
        adapter = AllOrderListAdapter()
        setupRecyclerView()
        setupAdapterListeners()
        setupObservers()
    }

    private fun setupRecyclerView() {
        // The load-more footer starts in the ended state, so it cannot request a page before the
        // first list result arrives.
        adapter.loadMoreModule.loadMoreEnd()
        (findViewCached(R.id.sales_transfer_RV) as RecyclerView).let {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(context)
            it.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                setDrawable(ResourceUtils.getDrawable(R.drawable.divider_h0))
            })
        }
        (findViewCached(R.id.sales_transfer_srl) as SmartRefreshLayout).setOnRefreshListener {
            // Load-more is switched off while a pull-to-refresh runs, so a footer request cannot
            // overlap it; the list observer switches it back on.
            adapter.loadMoreModule.isEnableLoadMore = false
            loadPage(0, keyword)
            LogUtils.d("=====OnRefresh")
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            // This passes the page field, which holds the previous response's next value, so the
            // request continues where the last page ended.
            loadPage(page, keyword)
            LogUtils.d("=====OnLoadMore")
        }
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()
    }

    private fun setupAdapterListeners() {
        // 销售审核通过回调
        adapter.auditCallback = { bean ->
            when (bean.target_mode) {
                // Mode 1 audits directly and shows the loading dialog; the auditResult observer
                // closes it and reloads when the code is "1". Mode 2 opens SelectAgentActivity
                // with the extra true argument, and any other mode only shows a toast.
                1 -> {
                    getLoading()?.showWithDelay()
                    newModel.submitAudit(bean.id)
                }
                2 -> {
                    context?.let { SelectAgentActivity.start(it, bean.id, true) }
                }
                else -> {
                    ToastUtils.showLong("订单审核信息异常，请刷新后重试")
                }
            }
        }
        // 销售审核拒绝回调
        adapter.rejectCallback = { bean ->
            SalesAuditRejectDialog.show(childFragmentManager, bean.id)
        }

        adapter.setOnChildButtonClickListener { viewId, position, adapter ->
            val detailsBean: Order = adapter.data[position] as Order
            when (viewId) {
                R.id.transferBtn -> {
                    postBuriedClickEvent("transferOrder")
                    // Unlike audit mode 2, this opens SelectAgentActivity without the extra flag.
                    context?.let { SelectAgentActivity.start(it, detailsBean.id) }
                }
                R.id.cancelBtn -> {
                    // Without a fragment manager the dialog cannot be shown, so the click ends
                    // before any click event is posted.
                    val manager = fragmentManager ?: return@setOnChildButtonClickListener
                    postBuriedClickEvent("rejectOrder")
                    SelectCancelReasonDialog().apply {
                        setOrderId(detailsBean.id)
                        setCallback { content, id ->
                            if (content == "其他") {
                                // When the chosen reason equals 其他, a second dialog supplies the
                                // content and its commit listener sends the rejection. Any other
                                // reason is sent directly with the order id from the first dialog.
                                val otherDialog = SelectOtherReasonDialog().apply {
                                    oid = id
                                    setOnCommitListener { oid, content ->
                                        model.rejectOrder(oid, content)
                                    }
                                }
                                // The qualified this is needed here, because inside the dialog's
                                // apply block an unqualified fragmentManager would resolve to the
                                // dialog's own.
                                this@TransferOrderFragment.fragmentManager?.let {
                                    otherDialog.show(it, "other_reason")
                                }
                            } else {
                                model.rejectOrder(id, content)
                            }
                        }
                    }.show(manager, "")
                }
            }
        }
        // Handles the phone, navigation and row taps through a debounced listener.
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val detailsBean: Order = adapter.data[position] as Order
                when (view.id) {
                    R.id.call_customer-> {
                        postBuriedClickEvent("phone")
                        val number = detailsBean.f_mobile
                        // The CALL_PHONE request and showPhoneDialog run one after the other; the
                        // dialog does not wait for the permission result.
                        context?.let { ctx ->
                            // 1. 权限检查
                            LocationDialogHelper().requestPermissions(
                                requireActivity(),
                                this@TransferOrderFragment,
                                fragmentManager,
                                android.Manifest.permission.CALL_PHONE
                            )
                            // 2. 显示拨号弹窗
                            showPhoneDialog(detailsBean)
                        }
                    }
                    R.id.tv_navigation -> {
                        postBuriedClickEvent("navigation")
                        // The navigation dialog opens only from the granted-permission callback in
                        // requestLocationNavigation.
                        requestLocationNavigation(detailsBean)
                    }
                    R.id.myconstraint -> {
                        postBuriedClickEvent("messageOrderItem")
                        context?.let {
                            OrderNewDetailsActivity.startActivity(it,detailsBean.id)
                        }
                    }
                }
            }
        })
        // A null message is ignored. Otherwise the first page is reloaded before the message is
        // shown.
        model.getToastEvent().observe(viewLifecycleOwner, {
            it?: return@observe
            loadPage(0)
            ToastUtils.showLong(it)
        })

        model.getOrderListEvent().observe(viewLifecycleOwner, {
            getLoading()?.dismissWithDelay()
            val list = it?.list
            // With no result or no list, refreshing stops and load-more is marked ended, so the
            // footer stops paging until the next reload.
            if (it == null || list == null) {
                (findViewCached(R.id.sales_transfer_srl) as SmartRefreshLayout).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd()
                return@observe
            }
            // page still holds the number used for this request, so counts are posted for page 0
            // and page 1 results. For example, a load-more with page 1 posts the counts again,
            // while page 2 does not.
            if (page <= 1) {
                postMsgCount(it.total)
                LiveDataBus.setValue("parent_order_tab_key", String::class.java, "")
            }
            (findViewCached(R.id.sales_transfer_srl) as SmartRefreshLayout).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            // A page 0 result replaces the adapter data; any later page is appended.
            if (page == 0) {
                adapter.setList(list)
            } else {
                adapter.addData(list)
            }
            // Fewer than 10 rows counts as the last page. For example, 4 rows end load-more, while
            // 10 rows allow another request with the next value stored below.
            if (list.size < 10)
                adapter.loadMoreModule.loadMoreEnd() else adapter.loadMoreModule.loadMoreComplete()
            page = it.next
        })
    }

    private fun requestLocationNavigation(order:Order) {
            // Asks for fine location with request code 1024 and shows the location rationale
            // strings when needed.
            PermissionRequest.create()
                .requestCode(1024)
                .permission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                .showRationale(true)
                .rationale(
                    PermissionRationale(
                        StringUtils.getString(R.string.location_permisson_title),
                        StringUtils.getString(R.string.location_permisson)
                    )
                )
                .callback(object : PermissionCallback() {
                    override fun onDismissAsk(
                        requestCode: Int,
                        permissions: MutableList<String>,
                        firstDismissAsk: Boolean,
                    ): Boolean {
                        LogUtils.d("devuser", "权限被拒绝并禁止再次询问")
                        return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                    }

                    override fun onPermissionsAccess(requestCode: Int) {
                        super.onPermissionsAccess(requestCode)
                        LogUtils.d("devuser", "权限已通过")
                        // Null fields become empty strings, so the check below skips the dialog
                        // unless both coordinates are present.
                        val address = order.f_address.ifNullToEmpty()
                        val lng = order.f_lng.ifNullToEmpty()
                        val lat = order.f_lat.ifNullToEmpty()

                        if (lng.isNotEmpty() && lat.isNotEmpty()) {
                            context?.let { ctx ->
                                fragmentManager?.let { fm ->
                                    LocationDialogHelper().showNavigationDialog(
                                        ctx, fm, address, lng, lat
                                    )
                                }
                            }
                        }
                    }

                    override fun onPermissionsDismiss(
                        requestCode: Int,
                        permissions: MutableList<String>,
                    ) {
                        super.onPermissionsDismiss(requestCode, permissions)
                        LogUtils.d("devuser", "权限被拒绝")
                    }

                    override fun openAppDetails() {
                        super.openAppDetails()
                        LogUtils.d("devuser", "弹出默认的权限详情设置提示弹出框")
                    }

                })
                .start()
        }

    /**
     * Also handles the result of the reject dialog opened by adapter.rejectCallback, which comes
     * back through childFragmentManager under the key "sales_audit_reject".
     */
    private fun setupObservers() {
        // 销售审核拒绝结果回调
        childFragmentManager.setFragmentResultListener(
            "sales_audit_reject",
            viewLifecycleOwner
        ) { _, bundle ->
            val orderId = bundle.getInt("oid")
            // getInt gives 0 when "oid" is missing, so only a positive order id starts
            // reviewOrder.
            if (orderId > 0) {
                getLoading()?.showWithDelay()
                newModel.reviewOrder(orderId)
            }
        }

        // Closes the loading dialog before the null check, so the spinner from the audit paths
        // never stays up. Only code "1" reloads, but every non-null result shows its message.
        newModel.auditResult.observe(viewLifecycleOwner) { result ->
            getLoading()?.dismissWithDelay()
            result ?: return@observe
            ToastUtils.showLong(result.msg)
            if (result.code == "1") loadPage(0)
        }

        if (PrefsCache.getUser() == 305) {
            (findViewCached(R.id.iv_up_down) as ImageView).setImageResource(R.mipmap.kf_up)
        }
        // 点击回到顶部
        onRxClick(findViewCached(R.id.iv_up_down) as ImageView) {
            // 滚动到RecyclerView最顶部，并隐藏按钮
            (findViewCached(R.id.sales_transfer_RV) as RecyclerView).scrollToPosition(0)
            (findViewCached(R.id.iv_up_down) as ImageView).visibility = View.GONE
        }

        (findViewCached(R.id.sales_transfer_RV) as RecyclerView).addOnScrollListener(OrderScrollListener(
            object : ScrollVisibilityListener {
                // OrderScrollListener decides when these fire; they only toggle the back-to-top
                // button.
                override fun onShow() {
                    (findViewCached(R.id.iv_up_down) as ImageView).visibility = View.VISIBLE
                }

                override fun onHide() {
                    (findViewCached(R.id.iv_up_down) as ImageView).visibility = View.GONE
                }
            }
        ))
        //监听搜索框是否删除
        LiveDataBus.observe(
            viewLifecycleOwner,
            "delete_search_key",
            SearchDeleteBean::class.java,
            object : Observer<SearchDeleteBean> {
                override fun onChanged(content: SearchDeleteBean) {
                    // Events carrying another searchFlag belong to a different search context and
                    // are ignored.
                    if(content.searchFlag != searchFlag){
                        return
                    }
                    // Only the tab whose orderType matches pos reacts, and only when the search
                    // was cleared; a non-empty search is left alone.
                    if (content.pos == orderType) {
                        val search = content.search
                        if (search.isNullOrEmpty()) {
                            keyword = ""
                            loadPage(0)
                        }
                    }
                }

            })

        // Code "1" reloads the first page, and the message is shown for every non-null result.
        newModel.actionResult.observe(viewLifecycleOwner, Observer {
            getLoading()?.dismissWithDelay()
            it ?: return@Observer

            if (it.code == "1") {
                loadPage(0)
            } else if (it.code == "0") {

            }
            ToastUtils.showLong(it.msg)
        })
    }

    private fun postMsgCount(total: Total?) {
        // When total is null, the event goes out with check, deliver and verify at 0 and dyj at 1.
        val msgNumEvent= MsgNumEvent(0,0,0,1)
        total?.let {
        msgNumEvent.check=it.o_check_num
        msgNumEvent.deliver=it.o_delivery_num
        msgNumEvent.verify=it.o_verify_num
        msgNumEvent.dyj=1
    }
        // Counts are published on the "CheckMsgNumEvent" key, so subscribers elsewhere get them.
        LiveDataBus.setValue(
            "CheckMsgNumEvent", MsgNumEvent::class.java,
            msgNumEvent
        )
    }

    companion object {
        /**
         * These argument keys must match the ones readArguments reads.
         */
        fun newInstance(type: Int, searchText: String = "") = TransferOrderFragment().apply {
            arguments = Bundle().apply {
                putInt("order_type", type)
                putString("searchText", searchText)
            }
        }
    }

    //重试按钮
    private fun createEmptyView(): View {
        // Passing the RecyclerView as parent without attaching it gives the retry layout its
        // layout params; the adapter then shows it as the empty view.
        return layoutInflater.inflate(R.layout.order_retry,
            findViewCached(R.id.sales_transfer_RV) as RecyclerView, false).also {
            val btn = it.findViewById<Button>(R.id.btnRetry)
            onRxClick(btn) {
                loadPage(0)
            }
        }
    }

    /**
     * Loads one page of orders into the list; the response arrives through the getOrderListEvent
     * observer.
     */
    private fun loadPage(nextPage: Int, keyword: String = "") {
        val isAvailable = NetworkUtils2.isNetworkAvailable()
        // Offline, refresh and load-more are stopped, a retry view replaces the list's empty view,
        // and no request is sent.
        if (!isAvailable) {
            (findViewCached(R.id.sales_transfer_srl) as SmartRefreshLayout).finishRefresh()
            // loadMoreFail is called only while a load-more is in progress, so an idle footer is
            // not marked failed.
            if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
            //没网显示重试按钮
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.network_error)
            return
        }
        //加载中的空视图
        adapter.setEmptyView(R.layout.loading_status)
        // 判断刷新方式
        if (!(findViewCached(R.id.sales_transfer_srl) as SmartRefreshLayout).isRefreshing) {
            getLoading()?.showWithDelay()
        }
        // A nonzero argument leaves page unchanged; the request always sends the page field.
        if (nextPage == 0){
            page = 0
        }
        LogUtils.e("=====type=$orderType=$model  +model next=$page")
        // 使用当前保存的搜索关键字
        model.loadOrderList(orderType,page, this.keyword)
    }
    /**
     * Chooses the number and the PrivateMobileParameter for dialPhoneVia from o_type and mark;
     * nothing is dialed when the number or the fragment manager is null.
     */
    private fun showPhoneDialog( detailsBean :Order) {
        if (detailsBean.o_type == 2) {
            // When o_type is 2, mobile is used if it is non-empty, otherwise f_mobile. For
            // example, an empty mobile with mark 1 gives f_mobile as the number and f_uid as the
            // uid.
            val number: String? = if (detailsBean.mobile.isNullOrEmpty()) detailsBean.f_mobile else detailsBean.mobile
            val oid: Int?
            val uid: Int?
            if (detailsBean.mark == 0) {
                oid = detailsBean.id
                uid = null
            } else {
                oid = null
                uid = if (detailsBean.mobile.isNullOrEmpty()) detailsBean.f_uid else detailsBean.uid
            }
            number?.let {
                if (detailsBean.mark == 0) {
                    fragmentManager?.let { fm ->
                        LocationDialogHelper().dialPhoneVia(requireContext(), fm, it,
                            DialogVirtualModel(PrivateMobileParameter(oid =oid,mark = detailsBean.mark), true))
                    }
                } else {
                    fragmentManager?.let { fm ->
                        LocationDialogHelper().dialPhoneVia(requireContext(), fm, it,
                            DialogVirtualModel(PrivateMobileParameter(uid, null), true))
                    }
                }
            }
        } else {
            // o_type 非2 的分支处理
            val number = detailsBean.f_mobile
            // For other order types f_mobile is always dialed. f_uid goes in the first parameter
            // when mark is 1 and in the second otherwise.
            number?.let {
                fragmentManager?.let { fm ->
                    LocationDialogHelper().dialPhoneVia(requireContext(), fm, it,
                        DialogVirtualModel(PrivateMobileParameter(if (detailsBean.mark == 1) detailsBean.f_uid else null,
                            if (detailsBean.mark != 1) detailsBean.f_uid else null), true))
                }
            }
        }
    }

}
