/*
 * Shows one tab of visit orders as a paged, swipe-refreshable list loaded through VisitViewModel,
 * and turns taps on row buttons into order actions such as accept, reassign, cancel or reject,
 * scan, deliver and verify, each confirmed or routed through a dialog. onViewCreated must run its
 * steps in order: view models, arguments, keyword, then the adapter, which the list setup and the
 * listeners both use. loadOrders and the list observer share the page field: a request records the
 * page it asks for, and the response replaces it with the server's next page. Filters, cleared
 * searches and badge counts travel over LiveDataBus keys, and the totals panel is shown only for
 * order types 1 to 3.
 */
package com.valtaza.agent.order.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.click.DebounceItemClickListener
import app.adapter.click.ScrollVisibilityListener
import network.NetworkUtils2
import app.math.LoadMoreFooterView
import app.util.PermissionRequests
import app.util.formatAmount
import app.util.hasShopVisitSelection
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.activity.kpi.visit.VisitOrderDetailsActivity
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.modules.Total
import com.valtaza.agent.order.OrderScrollListener
import com.valtaza.agent.order.adapter.VisitOrderListAdapter
import com.valtaza.agent.order.bean.OrderForm
import com.valtaza.agent.order.event.MsgNumEvent
import com.valtaza.agent.order.event.SearchDeleteBean
import com.valtaza.agent.order.event.ShopVisitSelectBean
import com.valtaza.agent.order.event.getSearchBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.PromptDialog
import com.valtaza.agent.view.SelectDistributorDialog
import com.valtaza.agent.viewmodel.AllOrderViewModel
import com.valtaza.agent.viewmodel.HomeViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import kotlinx.android.synthetic.main.all_order_fragment.*

/**拜访门店tab：  订单tab*/
class VisitShopFragment : BaseFragment() {

    // Each argument goes under the key that readArguments reads back; note that uid is stored as
    // "distributor_id".
    companion object Factory {
        fun newInstance(type: Int = 0, oid: Int = 0, searchText: String = "", uid: Int = 0) =
                VisitShopFragment().apply {
                    arguments = Bundle().apply {
                        putInt("order_type", type)
                        putString("searchText", searchText)
                        putInt("oid", oid)
                        putInt("distributor_id", uid)
                    }
                }
    }

    // Tab identity: it is matched against ShopVisitSelectBean.type and SearchDeleteBean.pos, and
    // bindTotal uses it to pick which totals to show.
    private var orderType = 0
    private lateinit var model: VisitViewModel
    // Both ids are sent to the list request only when greater than 0, so the default 0 means the
    // list is not filtered by that id.
    private var orderId = 0
    private var distributorId = 0
    private lateinit var adapter: VisitOrderListAdapter
    // Date and sort filter taken from a ShopVisitSelectBean for this tab; it stays null until such
    // a bean is seen, and it goes into every list request.
    private var startTime: String? = null
    private var endTime: String? = null
    private var sortTime: Int? = null
    // Holds the tapped order across the asynchronous distributor-list fetch so that the
    // distributor-list observer knows which order to accept.
    private var selectedOrderId = 0
    private lateinit var allOrderModel: AllOrderViewModel

    private var keyword = ""
    // Page for the next request: loadOrders sets it, then the list response overwrites it with its
    // next value, which load-more uses.
    private var page = 1
    // Activity-scoped, so it is shared with the host activity; it is created on first use in
    // onResume.
    private val homeModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        ).get(HomeViewModel::class.java)
    }
    private var searchText = ""
    // Search flag for this fragment: it is used to read the stored keyword and to ignore
    // search-cleared events meant for other screens.
    private var offlineKey = "offline_order_key"

    // Uses viewLifecycleOwner and the adapter, so it can only be called from onViewCreated after
    // the adapter has been assigned.
    private fun bindAdapterListeners() {
        // Dispatches on the id of the tapped child view; sender is that view, and the cancel
        // branch reads its text.
        adapter.setChildClickListener { viewId, position, sender, adapter ->
            val order = adapter.data[position] as OrderForm
            when (viewId) {
                R.id.tv_receive -> {
                    postBuriedClickEvent(R.id.btn_accept)
                    // Users with role 3 accept directly under their own user id after confirming;
                    // every other role goes through fetchDistributorList and the observer in
                    // setupScrollAndObservers.
                    if (PrefsCache.getUserRole() == 3) {
                        // Falls back to -1 when there is no login bean or user id.
                        val logId = PrefsCache.getLoginBean()?.user_info?.id ?: -1
                        val confirmDialog = PromptDialog.newInstance("", "是否确定接收此订单？")
                        confirmDialog.setOnConfirm {
                            loading?.showWithDelay()
                            model.requestOrderAction(order.id, logId)
                            confirmDialog.dismiss()
                        }
                        // When fragmentManager is null the dialog is not shown and the tap does
                        // nothing.
                        confirmDialog.show(fragmentManager ?: return@setChildClickListener, "accept")
                        return@setChildClickListener
                    }
                    // Kept so the distributor-list observer can accept this order once the list
                    // arrives.
                    selectedOrderId = order.id
                    allOrderModel.fetchDistributorList()
                }
                R.id.tv_change_man -> {
                    postBuriedClickEvent(R.id.btn_verify)
                    // The dialog supplies the order id and the chosen uid, which are passed to
                    // queryOrderStatus.
                    SelectDistributorDialog().let {
                        it.oid = order.id
                        it.setOnSelectListener { _, orderId, uid ->
                            loading?.showWithDelay()
                            model.queryOrderStatus(orderId, uid)
                            it.dismiss()
                        }
                        it.show(childFragmentManager, "distributor")
                    }
                }
                R.id.tv_cancel -> {
                    postBuriedClickEvent("OrderCancelEven")
                    // The action follows the tapped button's label. Cancel and reject both close
                    // the order and differ only in the prompt text.
                    when (sender.text) {
                        // One label is compared with a string resource and the other with a
                        // literal; a label that matches neither makes the tap do nothing.
                        StringUtils.getString(R.string.order_cancel) -> {
                            PromptDialog.newInstance("", "确定取消订单？").let {
                                it.setOnConfirm { _ ->
                                    loading?.showWithDelay()
                                    model.reviewOrder(order.id, "")
                                    it.dismiss()
                                }
                                // The two prompts are shown under different tags, "cancel" and
                                // "refs".
                                it.show(fragmentManager ?: return@setChildClickListener, "cancel")
                            }
                        }
                        "拒绝" -> {
                            PromptDialog.newInstance("", "确定拒绝订单？").let {
                                it.setOnConfirm { _ ->
                                    loading?.showWithDelay()
                                    model.reviewOrder(order.id, "")
                                    it.dismiss()
                                }
                                it.show(fragmentManager ?: return@setChildClickListener, "refs")
                            }
                        }
                    }
                }
                R.id.tv_deliveries -> {
                    postBuriedClickEvent(R.id.iv_scan)
                    // Asks for camera permission before the scanner opens.
                    openScanCode(order)
                }
                R.id.tv_go_deliver -> {
                    postBuriedClickEvent(R.id.btn_verify_day)
                    // No confirmation is asked here; the result comes back through genericEvent.
                    loading?.showWithDelay()
                    model.operateOrder(order.id)
                }

                R.id.tv_sure_receipt -> {
                    // Opens the verification screen for this order without showing the loading
                    // dialog.
                    ApplyVerificationListSFActivity.start(requireContext(), order.id)
                }
            }
        }
        // Only the row's view button is handled here, through the onDebouncedItemChildClick
        // callback, and it opens the order details.
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val order = adapter.data[position] as OrderForm
                when (view.id) {
                    R.id.btn_order_item_view -> {
                        postBuriedClickEvent("messageOrderItem")
                        VisitOrderDetailsActivity.start(requireContext(), order.id)
                    }
                }
            }
        })
        // Action results arrive here. Loading is dismissed even for a null event; code "1" reloads
        // page 1 with the current keyword, and any non-null event shows its msg as a toast.
        model.genericEvent.observe(viewLifecycleOwner, Observer {
            loading?.dismissWithDelay()
            if (it == null) return@Observer
            when (it.code) {
                "1" -> loadOrders(1, keyword)
                "0" -> {

                }
                else -> {

                }
            }
            ToastUtils.showLong(it.msg)
        })

        // A null list stops the refresh and ends load-more. Otherwise page 1 replaces the rows and
        // later pages append. With fewer than 10 rows the list is ended, so 7 rows end it while 10
        // allow another load. Only when page is 1 or less are the badge counts posted and the
        // parent tab key cleared.
        model.getVisitOrderEvent().observe(viewLifecycleOwner, Observer {
            loading?.dismissWithDelay()
            if (it?.list == null) {
                all_order_srl.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd(false)
                return@Observer
            }
            if (page <= 1) {
                postMsgNumEvent(it.total)
                LiveDataBus.setValue("parent_order_tab_key", String::class.java, "")
            }
            all_order_srl.finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            val list = it.list
            if (list != null) {
                if (page == 1) {
                    adapter.setList(list)
                } else {
                    adapter.addData(list)
                }
                if (list.size < 10) {
                    adapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }
            }
            page = it.next
        })

        // Only filters for this tab are applied; they are stored and page 1 is reloaded with the
        // current keyword.
        LiveDataBus.observe(
            viewLifecycleOwner,
            "visit_list_order_type",
            ShopVisitSelectBean::class.java,
            Observer<ShopVisitSelectBean> {
                if (it.type == orderType) {
                    this.startTime = it.startTime
                    this.endTime = it.endTime
                    this.sortTime = it.sortTime
                    loadOrders(1, keyword)
                }
            })

        // Acts only on events carrying this fragment's search flag and tab position, and only when
        // the search is empty; then the keyword is reset and page 1 reloads without it.
        LiveDataBus.observe(
            viewLifecycleOwner,
            "delete_search_key",
            SearchDeleteBean::class.java,
            Observer<SearchDeleteBean> {
                if (it.searchFlag != offlineKey) return@Observer
                if (it.pos == orderType) {
                    if (it.search.isNullOrEmpty()) {
                        keyword = ""
                        loadOrders(1)
                    }
                }
            })
    }

    // The totals panel starts hidden until totals arrive, and load-more starts ended so that
    // nothing is paged before the first response.
    private fun setupRecyclerView() {

        CL_check_view.visibility = View.GONE

        adapter.loadMoreModule.loadMoreEnd(false)

        all_order_RV.adapter = adapter
        all_order_RV.layoutManager = LinearLayoutManager(context)

        // Load-more is turned off during a pull refresh and turned back on by the list observer.
        all_order_srl.setOnRefreshListener {
            adapter.loadMoreModule.isEnableLoadMore = false
            loadOrders(1, keyword)
            LogUtils.d("=====OnRefresh")
        }
        // Requests the page the last response reported as next.
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadOrders(page, keyword)
            LogUtils.d("=====OnLoadMore")
        }
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()


    }

    // Order matters: the adapter must exist before setupRecyclerView and bindAdapterListeners
    // touch it.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both view models are scoped to this fragment and built with NewInstanceFactory.
        model = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(VisitViewModel::class.java)
        allOrderModel = ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        ).get(AllOrderViewModel::class.java)
        readArguments()

        // Initial keyword from the arguments; onResume may replace it with the stored search
        // keyword.
        keyword = searchText
        adapter = VisitOrderListAdapter()

        setupRecyclerView()
        bindAdapterListeners()
        setupScrollAndObservers()

        applyTheme()

    }

    private fun setupScrollAndObservers() {
        // The scroll-to-top button hides itself after jumping to the first row.
        onRxClick(iv_up_down) {
            all_order_RV.scrollToPosition(0)
            iv_up_down.visibility = View.GONE
        }

        // OrderScrollListener shows or hides the scroll-to-top button through onShow and onHide.
        all_order_RV.addOnScrollListener(OrderScrollListener(object : ScrollVisibilityListener {

            override fun onHide() {
                iv_up_down.visibility = View.GONE
            }

            override fun onShow() {
                iv_up_down.visibility = View.VISIBLE
            }


        }))

        // An empty or missing distributor list accepts selectedOrderId with uid -1; otherwise a
        // dialog lets the user pick the distributor whose uid is sent.
        allOrderModel.getDistributorListEvent().observe(viewLifecycleOwner, Observer {
            if (it == null) return@Observer
            val isEmpty = it.list.isNullOrEmpty()
            if (isEmpty) {
                loading?.showWithDelay()
                model.requestOrderAction(selectedOrderId, -1)
            } else {
                val tag = "distributor"
                SelectDistributorDialog().let {
                    it.oid = selectedOrderId
                    it.setOnSelectListener { _, orderId, uid ->
                        loading?.showWithDelay()
                        model.requestOrderAction(orderId, uid)
                        it.dismiss()
                    }
                    it.show(childFragmentManager, tag)
                }
            }
        })
    }

    // Roles 0 and 4 get alternate colours and drawables; other roles keep the layout defaults.
    private fun applyTheme() {
        val role = PrefsCache.getUserRole()
        if (role == 0 || role == 4) {
            tv_num_value.setTextColor(ColorUtils.getColor(R.color.white))
            tv_money_value.setTextColor(ColorUtils.getColor(R.color.white))
            Iv_pic.background =
                AppCompatResources.getDrawable(requireContext(), R.drawable.check_bg_2)
            CL_check_view.setBackgroundColor(ColorUtils.getColor(R.color.color_47e239))
            iv_up_down.setImageResource(R.drawable.new_move_2)
        }
    }

    // Shown only when offline; its reload button retries page 1 with the current keyword.
    private fun createEmptyView(): View {
        return layoutInflater.inflate(R.layout.view_empty_holder, all_order_RV, false).apply {
            onRxClick(this.findViewById<Button>(R.id.btn_reload)) {
                loadOrders(1, keyword)
            }
        }
    }

    // Missing keys keep the defaults, and with no arguments bundle every field keeps its initial
    // value.
    private fun readArguments() {
        arguments?.let {
            orderType = it.getInt("order_type", 0)
            searchText = it.getString("searchText", "")
            orderId = it.getInt("oid", 0)
            distributorId = it.getInt("distributor_id", 0)
        }
    }

    // Nothing happens here; the list loads in onResume.
    override fun onFirstVisible() {}

    override fun onResume() {
        super.onResume()
        // Skips the reload when homeModel reports an external click; otherwise it reloads page 1
        // with the stored keyword for offlineKey, which overrides the keyword from the arguments.
        if (!homeModel.isExternalClick()) {
            keyword = getSearchBean(offlineKey)
            loadOrders(1, keyword)
        }

    }

    // The event defaults to zero counts with type 1; a non-null total supplies the four counts. It
    // is posted on the bus, and the panel is then updated from the same total.
    private fun postMsgNumEvent(total: Total?) {
        val result = MsgNumEvent(0, 0, 0, 0, 1).apply {
            if (total != null) {
                check = total.o_check_num
                deliver = total.o_delivery_num
                verify = total.o_verify_num
                dyj = total.o_dyj_num
                type = 1
            }
        }
        LiveDataBus.setValue("MsgNumEvent", MsgNumEvent::class.java, result)
        updateCheckView(total)
    }

    private fun loadOrders(
        page: Int,
        keyword: String = ""
    ) {
        // Offline: the refresh stops, any pending load-more is marked failed, the reload empty
        // view is shown and the page field is left unchanged.
        if (!NetworkUtils2.isNetworkAvailable()) {
            //无网络停止刷新
            all_order_srl.finishRefresh()
            if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.network_connect)
            return
        }

        // Placeholder shown while the request is in flight.
        adapter.setEmptyView(R.layout.loading_view)

        // The loading dialog is shown only when all_order_srl.isRefreshing is false, so a swipe refresh
        // does not also get a dialog.
        if (!all_order_srl.isRefreshing) {
            loading?.showWithDelay()
        }
        // Recorded before the request so that the list observer can tell a first page, which
        // replaces the rows, from a later page, which appends.
        this.page = page
        // The sticky filter bean is read again on every load. Its values override any times set
        // earlier by the observer, so the latest filter published for this tab always wins.
        val bean = getVisitSelectBean()
        if (bean != null && bean.type == orderType) {
            this.startTime = bean.startTime
            this.endTime = bean.endTime
            this.sortTime = bean.sortTime
        }

        // Ids of 0 go out as null, so they are not sent as filters.
        model.getVisitOrderList(
            orderType,
            page,
            if (orderId > 0) orderId else null,
            if (distributorId > 0) distributorId else null,
            keyword,
            startTime,
            endTime,
            sortTime
        )

    }

    // The scanner opens only after the permission callback and only while the fragment still has a
    // context.
    private fun openScanCode(order: OrderForm) {
        PermissionRequests.requestCameraPermission {
            context?.let { EnvelopeScanActivity.start(it, order.id, 10) }
        }
    }

    // Latest value posted under "visit_list_order_type", or null if none is available.
    private fun getVisitSelectBean() =
        LiveDataBus.getValue<ShopVisitSelectBean>("visit_list_order_type", ShopVisitSelectBean::class.java)


    override fun getLayoutId(): Int = R.layout.all_order_fragment


    // Picks the title, count and amount for the tab type. For example, type 2 gives the deliver
    // title, o_buy_delivery_num and o_delivery_amount; other types give no title, 0 and 0.0.
    @SuppressLint("SetTextI18n")
    private fun bindTotal(total: Total) {
        val (title, num, money) = when (orderType) {
            1 -> {
                Triple(
                    StringUtils.getString(R.string.stat_buy_check_title),
                    total.o_buy_check_num, total.o_check_amount
                )
            }
            2 -> {
                Triple(
                    StringUtils.getString(R.string.stat_buy_deliver_title),
                    total.o_buy_delivery_num, total.o_delivery_amount
                )
            }
            3 -> {
                Triple(
                    StringUtils.getString(R.string.stat_buy_verify_title),
                    total.o_buy_verify_num, total.o_verify_amount
                )
            }
            else -> {
                Triple(null, 0, 0.0)
            }
        }
        if (title != null) {
            tv_tip.text = title
        }

        // A zero count hides the panel, but the values below are still written into it.
        if (num == 0) {
            CL_check_view.visibility = View.GONE
        }
        tv_num_value.text = num.toString()
        // The amount is converted to a string, passed through formatAmount and prefixed with the
        // currency sign.
        tv_money_value.text = "￥" + money.toString().formatAmount()
    }

    // Hides the panel when there is no total, or when a keyword is set without a shop-visit
    // filter; types 1 to 3 then show and bind it, and any other type hides it.
    private fun updateCheckView(total: Total?) {
        if (total == null) {
            CL_check_view.visibility = View.GONE
            return
        }
        //如果关键词不为空，则判断是否有筛选条件
        if (keyword.isNotEmpty() && !hasShopVisitSelection()) {
            CL_check_view.visibility = View.GONE
            return
        }
        when (orderType) {
            1,
            2,
            3 -> {
                CL_check_view.visibility = View.VISIBLE
                bindTotal(total)
            }

            else -> {
                CL_check_view.visibility = View.GONE
            }
        }
    }
}
