/*
 * Shows a paged, searchable list of order forms for review, filtered by the tab's order type, a
 * keyword and an optional time range. loadOrders builds a request with a page size of 10 for
 * VisitViewModel, and the observers in observeData either replace or append the list and set the
 * load-more state. Users approve or reject one order with its row buttons, or, when
 * CommonUtils.getOptKey() returns 0 on the type-1 tab, select several rows and act on them
 * together; each action goes through the nested confirmation dialog first. The fragment shares
 * page, keyword and the time range between its methods. Counts, option events, search deletion and
 * time ranges pass through LiveDataBus keys. onViewCreated must create the model and adapter
 * before any other setup runs.
 */
package com.valtaza.agent.order.ui

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.VisitOrderDetailsActivity
import com.valtaza.agent.activity.kpi.visit.model.BatchSearchTimeBean
import com.valtaza.agent.activity.kpi.visit.model.CheckOrderReq
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.modules.Total
import com.valtaza.agent.order.OrderScrollListener
import com.valtaza.agent.order.adapter.OffLineOrderCheckAdapter
import com.valtaza.agent.order.bean.OrderForm
import com.valtaza.agent.order.event.CheckLineMsgNumEvent
import com.valtaza.agent.order.event.CheckOptionEvent
import com.valtaza.agent.order.event.SearchDeleteBean
import com.valtaza.agent.order.event.getSearchBean
import com.valtaza.agent.viewmodel.HomeViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import network.NetworkUtils2
import viewext.throttleClick
import app.adapter.click.DebounceItemClickListener
import app.adapter.click.ScrollVisibilityListener
import app.util.CommonUtils
import app.math.LoadMoreFooterView
import kotlin.LazyThreadSafetyMode

class OfficeLineOrderFragment : BaseFragment() {

    /**
     * Holds views found by findCachedView, keyed by id; clearViewCache empties it so later lookups
     * search the current view tree again.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf<Int, View>()

    // 默认全部订单
    private var orderType = 0
    /**
     * Created in onViewCreated; every list, click and observer path uses it, so it must not be
     * read before then.
     */
    private lateinit var adapter: OffLineOrderCheckAdapter
    // 第一页
    private var page = 1
    private var position = -1
    // 关键词
    private var keyword = ""
    /**
     * The time filter sent with every request; both stay null until a "batch_search_time" value is
     * found or posted.
     */
    private var startTime: String? = null
    private var endTime: String? = null
    /**
     * Scoped to the activity, so every fragment of that activity gets the same instance; it is
     * read only from onResume.
     */
    private val homeViewModel: HomeViewModel by lazy(mode = LazyThreadSafetyMode.NONE) {
            ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application))[HomeViewModel::class.java]
        }
    // 携带过来的搜索内容
    private var searchText: String = ""
    // 搜索统一key
    private var searchKey: String = "offline_order_key"
    /**
     * Mirrors the adapter's rows: cleared and refilled for page 1, appended to for later pages.
     */
    private val orders = arrayListOf<OrderForm>()
    // 记录单个审核操作的ID
    private var checkedOrderId = -1
    /**
     * One VisitViewModel per fragment; it carries both the list requests and the review requests.
     */
    private lateinit var model: VisitViewModel

    protected override fun getLayoutId(): Int = R.layout.fragment_order_check

    override protected fun onFirstVisible() { }

    /**
     * Reads the keyword and time range again on every resume, because other screens can change
     * them while this one is hidden.
     */
    override fun onResume() {
        super.onResume()
        // When the shared HomeViewModel reports an external click, the list is left untouched.
        if (homeViewModel.isExternalClick()) return
        keyword = getSearchBean(searchKey)
        // With no stored value, both startTime and endTime become null.
        val value = LiveDataBus.getValue("batch_search_time", BatchSearchTimeBean::class.java)
        startTime = value?.start_time
        endTime = value?.end_time
        // Any tab other than type 1 always reloads page 1.
        if (orderType != 1) {
            loadOrders(1, keyword)
        } else {
            if (CommonUtils.getOptKey() != 0) {
                // 不是一键操作模式，直接加载
                loadOrders(1, keyword)
            } else {
                // In selection mode the list, with its check marks, is kept unless an option event
                // with a positive id is stored or a keyword is set. For example, an event id of 7
                // clears the event and reloads; with no event and an empty keyword, nothing
                // happens.
                if ((this.getOptionEvent()?.id ?: -1) > 0 || keyword.length > 0) {
                    // 一键操作模式下有选中状态或搜索内容，需要刷新
                    this.clearOptionEvent()
                    loadOrders(1, keyword)
                }
            }
        }
    }

    private fun clearOptionEvent() {
        LiveDataBus.removeEven("option_even")
    }

    private fun getOptionEvent(): CheckOptionEvent? {
        return LiveDataBus.getValue("option_even", CheckOptionEvent::class.java)
    }

    /**
     * Publishes audit_total, or 0 when the total is missing, together with this tab's type; it is
     * called only for page-1 results.
     */
    private fun postAuditCount(total: Total?) {
        val num = total?.audit_total ?: 0
        LiveDataBus.setValue("check_num_key", CheckLineMsgNumEvent::class.java, CheckLineMsgNumEvent(num, orderType))
    }

    private fun setCheckAllChecked(b: Boolean) {
        (findCachedView(R.id.tv_check_all) as CheckBox).isChecked = b
    }

    /**
     * Only the type-0 tab publishes option events; the option defaults to -1.
     */
    private fun postOptionEvent(curID: Int, option: Int = -1) {
        if (orderType == 0) {
            LiveDataBus.setValue("option_even", CheckOptionEvent::class.java, CheckOptionEvent(curID, option))
        }
    }

    /**
     * Removes every checked row locally instead of reloading the list, and lowers the stored check
     * count by the number removed. For example, a stored check of 5 and 2 checked rows posts an
     * event with check 3 and a third argument of 2. If no count event is stored, the rows are
     * still removed. Outside selection mode, the only checked rows are those marked by the single
     * approve/reject callbacks.
     */
    private fun refreshCheckedCount() {
        // 通过索引删除
        val delete = arrayListOf<Int>()
        var index = 0
        adapter.data.forEach {
            if (it.isCheckState) delete.add(index)
            index ++
        }
        LiveDataBus.getValue("check_num_key", CheckLineMsgNumEvent::class.java)?.let {
            LiveDataBus.setValue("check_num_key", CheckLineMsgNumEvent::class.java, CheckLineMsgNumEvent(it.check - delete.size, orderType, delete.size))
        }

        adapter.removeItems(delete)

        // The check-all box is shown only in selection mode, so only that mode needs it cleared.
        if (CommonUtils.getOptKey() == 0) {
            // 取消全选框状态
            setCheckAllChecked(false)
        }
    }

    /**
     * Missing arguments keep type 0 and an empty search text.
     */
    private fun readArguments() {
        arguments?.run {
            orderType = getInt("order_type", 0)
            searchText = getString("searchText", "")
        }
    }

    /**
     * Every observer is tied to viewLifecycleOwner, so they stop when the view is destroyed and
     * are registered again when it is recreated.
     */
    private fun observeData() {
        // Only the type-1 tab reacts; the posted value is ignored and the mode is read again from
        // CommonUtils.getOptKey(). Leaving selection mode clears every row's check, and
        // loadCheckMode plus a full notify rebinds all rows for the new mode.
        LiveDataBus.observe(viewLifecycleOwner, "opt_key", Int::class.java) {
            if (orderType != 1) return@observe
            if (CommonUtils.getOptKey() == 0) {
                (findCachedView(R.id.CL_check_view) as ConstraintLayout).visibility = View.VISIBLE
            } else {
                (findCachedView(R.id.CL_check_view) as ConstraintLayout).visibility = View.GONE
                adapter.data.forEach { it.isCheckState = false }
                // 取消全选框状态
                setCheckAllChecked(false)
            }
            adapter.loadCheckMode()
            adapter.notifyDataSetChanged()
        }
        // Handles the result of a review request. Code "1" means success; code "0" posts an option
        // event with id -1; any other code only shows its message. A null result only dismisses
        // the loading indicator.
        model.getMessageResult().observe(viewLifecycleOwner) {
            loading?.dismissWithDelay()
            if (it == null) return@observe
            if (it.code == "1") {
                if (CommonUtils.getOptKey() == 0) {
                    setCheckAllChecked(false)
                }
                // On the type-1 tab, selection mode reloads page 1, while the single-action mode
                // removes the handled rows locally.
                if (orderType == 1) {
                    if (CommonUtils.getOptKey() == 0) {
                        loadOrders(1, keyword)
                    } else {
                        refreshCheckedCount()
                    }
                } else {
                    // 操作成功，则刷新
                    if (checkedOrderId > 0) {
                        postOptionEvent(checkedOrderId)
                    }
                    loadOrders(1, keyword)
                }
            } else if (it.code == "0") {
                postOptionEvent(-1)
            }
            if (!it.msg.isNullOrEmpty()) ToastUtils.showLong(it.msg)
        }

        // Handles a page of orders. A null list ends the refresh and marks load-more as ended, and
        // page keeps its value.
        model.getVisitOrderResult().observe(viewLifecycleOwner) {
            loading?.dismissWithDelay()
            if (it?.list == null) {
                (findCachedView(R.id.all_order_srl) as SmartRefreshLayout).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd(false)
                return@observe
            }

            // Counts come only with the first page, so later pages never overwrite them.
            if (page <= 1) postAuditCount(it.total)

            // 停止刷新
            (findCachedView(R.id.all_order_srl) as SmartRefreshLayout).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            // Both branches clear the check-all box, because the new rows arrive unchecked.
            it.list?.let { data ->
                if (page == 1) {
                    // 第一页的时候，直接替换
                    this.setCheckAllChecked(false)
                    orders.clear()
                    orders.addAll(data)
                    adapter.setList(data)
                } else {
                    // 分页记录上一次的数据
                    this.setCheckAllChecked(false)
                    orders.addAll(data)
                    adapter.addData(data) // 继续添加，完成下一页加载
                }
                // Fewer rows than the page size of 10 means there is no further page. For example,
                // 7 rows ends load-more, while 10 rows completes it so the next scroll asks for
                // it.next.
                if (data.size < 10) adapter.loadMoreModule.loadMoreEnd(false)
                else adapter.loadMoreModule.loadMoreComplete()
            }
            // The next page number comes from the response, and the load-more listener requests
            // it.
            page = it.next
        }

        // Reacts only to this fragment's search key. The keyword is reset only when the event
        // names this tab and carries an empty search.
        LiveDataBus.observe(viewLifecycleOwner, "delete_search_key", SearchDeleteBean::class.java) { bean ->
            if (bean.searchFlag != searchKey) return@observe
            if (bean.pos == orderType && bean.search.isEmpty()) {
                // 表示搜索已删除
                keyword = ""
                loadOrders(1, "")
            }
        }

        // A new time range from another tab is ignored. For this tab it reloads page 1 with the
        // current keyword.
        LiveDataBus.observe(viewLifecycleOwner, "batch_search_time", BatchSearchTimeBean::class.java) { bean ->
            if (bean.pos != orderType) return@observe
            startTime = bean.start_time
            endTime = bean.end_time
            loadOrders(1, keyword)
        }
    }

    /**
     * The check bar starts hidden. Load-more starts in the ended state until the first result sets
     * it.
     */
    private fun initViews() {
        (findCachedView(R.id.CL_check_view) as ConstraintLayout).visibility = View.GONE
        // 默认加载状态
        adapter.loadMoreModule.loadMoreEnd(false)
        // 设置数据列表
        (findCachedView(R.id.all_order_RV) as RecyclerView).adapter = adapter
        (findCachedView(R.id.all_order_RV) as RecyclerView).layoutManager = LinearLayoutManager(context)
        // 取消动画
        (findCachedView(R.id.all_order_RV) as RecyclerView).itemAnimator = null
        // 刷新view的绑定
        (findCachedView(R.id.all_order_srl) as SmartRefreshLayout).setOnRefreshListener {
            // 刷新时先禁用加载更多
            adapter.loadMoreModule.isEnableLoadMore = false
            loadOrders(1, keyword)
            LogUtils.d("=====OnRefresh")
        }
        // Requests the page that the last result stored in page.
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadOrders(page, keyword)
            LogUtils.d("=====OnLoadMore")
        }
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()

        (findCachedView(R.id.tv_check_refuse) as TextView).onRxClick {
            // Rejects every checked row in one request. With nothing checked, it shows a toast and
            // no dialog. Dialog option 1 shows the reason field, and that text is sent with the
            // ids.
            val list = arrayListOf<Int>()
            adapter.data.forEach {
                if (it.isCheckState) list.add(it.id)
            }
            if (list.isEmpty()) {
                ToastUtils.showLong(StringUtils.getString(R.string.string_please_select_order))
                return@onRxClick
            }
            val checkDialog = CheckOffLineOrderDialog()
            checkDialog.arguments = Bundle().apply { putInt("check_opt", 1) }
            checkDialog.setCallback { _, msg ->
                loading?.showWithDelay()
                model.checkOrderState(list, msg)
            }
            checkDialog.show(requireFragmentManager(), "check")
        }

        (findCachedView(R.id.tv_check_agree) as TextView).onRxClick {
            // Approves every checked row. Dialog option 0 hides the reason field, and no reason is
            // passed.
            val list = arrayListOf<Int>()
            adapter.data.forEach {
                if (it.isCheckState) list.add(it.id)
            }
            if (list.isEmpty()) {
                ToastUtils.showLong(StringUtils.getString(R.string.string_please_select_order))
                return@onRxClick
            }
            val checkDialog = CheckOffLineOrderDialog()
            checkDialog.arguments = Bundle().apply { putInt("check_opt", 0) }
            checkDialog.setCallback { _, _ ->
                loading?.showWithDelay()
                model.checkOrderState(list)
            }
            checkDialog.show(requireFragmentManager(), "check")
        }

        // 点击全选
        (findCachedView(R.id.LL_check_all) as LinearLayoutCompat).onRxClick {
            (findCachedView(R.id.tv_check_all) as CheckBox).let { it.isChecked = !it.isChecked }
            // Toggles the box first, then copies its new state to every row.
            adapter.data.forEach {
                // 所有状态变成一样的
                it.isCheckState = (findCachedView(R.id.tv_check_all) as CheckBox).isChecked
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Wires the back-to-top button, which the scroll listener shows and hides, together with the
     * row buttons and row taps.
     */
    private fun initViewsAndEvents() {
        (findCachedView(R.id.iv_up_down) as ImageView).setImageResource(R.mipmap.svg_ico_trail_bottom__get_up)
        (findCachedView(R.id.iv_up_down) as ImageView).onRxClick {
            (findCachedView(R.id.all_order_RV) as RecyclerView).scrollToPosition(0)
            (findCachedView(R.id.iv_up_down) as ImageView).visibility = View.GONE
        }
        (findCachedView(R.id.all_order_RV) as RecyclerView).addOnScrollListener(
            OrderScrollListener(object : ScrollVisibilityListener {
                override fun onHide() {
                    (findCachedView(R.id.iv_up_down) as ImageView).visibility = View.GONE
                }
                override fun onShow() {
                    (findCachedView(R.id.iv_up_down) as ImageView).visibility = View.VISIBLE
                }
            }))

        // Row buttons act on a single order. Marking the row as checked before the request lets
        // refreshCheckedCount remove it after a successful request on the type-1 tab outside
        // selection mode. checkedOrderId is the id posted to the other tabs on success.
        adapter.setOnActionClickListener { viewId, position, quickAdapter ->
            val order = quickAdapter.data[position] as OrderForm
            when (viewId) {
                R.id.tv_reject -> {
                    val checkDialog = CheckOffLineOrderDialog()
                    checkDialog.arguments = Bundle().apply { putInt("check_opt", 1) }
                    checkDialog.setCallback { _, msg ->
                        // 本地更新数据
                        order.isCheckState = true
                        // 记录正在操作的订单
                        checkedOrderId = order.id
                        loading?.showWithDelay()
                        model.checkOrderState(arrayListOf(order.id), msg)
                    }
                    checkDialog.show(requireFragmentManager(), "check")
                }

                R.id.tv_pass -> {
                    val checkDialog = CheckOffLineOrderDialog()
                    checkDialog.arguments = Bundle().apply { putInt("check_opt", 0) }
                    checkDialog.setCallback { _, _ ->
                        order.isCheckState = true
                        checkedOrderId = order.id
                        loading?.showWithDelay()
                        model.checkOrderState(arrayListOf(order.id))
                    }
                    checkDialog.show(requireFragmentManager(), "check")
                }
            }
        }
        // Taps arriving within 300 ms of each other are filtered by DebounceItemClickListener.
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener(300) {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val order = adapter.data[position] as OrderForm
                LogUtils.e("====${this@OfficeLineOrderFragment.position}=onMultiClick")
                // In selection mode, a tap toggles that row, and the check-all box is checked only
                // if every row is now checked. For example, with 3 rows of which 2 are checked,
                // tapping the third checks the box. Outside selection mode, the tap opens the
                // order details.
                when (view.id) {
                    R.id.cl_order_check -> {
                        postBuriedClickEvent("messageOrderItem")
                        // 只需要修改状态
                        if (CommonUtils.getOptKey() == 0) {
                            order.isCheckState = !order.isCheckState
                            if (!order.isCheckState) {
                                // 取消全选框状态
                                setCheckAllChecked(false)
                            } else {
                                var isSelectAll = true
                                adapter.data.forEach { item ->
                                    if (!(item as OrderForm).isCheckState) isSelectAll = false
                                }
                                setCheckAllChecked(isSelectAll)
                            }
                            adapter.notifyDataSetChanged()
                        } else {
                            // 点击item时，打开订单详情
                            VisitOrderDetailsActivity.start(requireContext(), order.id, true)
                        }
                    }
                }
            }
        })
    }

    // 订单审核确认对话框
    class CheckOffLineOrderDialog : DialogFragment() {

        /**
         * Called after the dialog is dismissed, with the option and the entered reason. If it is
         * unset, confirming only closes the dialog.
         */
        private var callback: ((Int, String) -> Unit)? = null

        private val viewCache: MutableMap<Int, View> = LinkedHashMap()

        /**
         * 1 means reject with a reason and 0 means approve. It stays -1 only when the dialog has
         * no arguments bundle, because a missing key in an existing bundle reads as 0.
         */
        private var checkOpt = -1

        // 按id查找并缓存控件
        fun findCachedView(id: Int): View? {
            // Only views that are found are cached, so a lookup made before the view exists is
            // tried again on the next call.
            var view = viewCache[id]
            if (view == null) {
                val root = getView()
                if (root == null) {
                    view = null
                } else {
                    view = root.findViewById(id)
                    (if (view != null) viewCache.put(id, view) else null)
                }
            }
            return view
        }

        // 给Activity或Fragment提供设置callback的方法
        fun setCallback(block: (Int, String) -> Unit) {
            callback = block
        }

        /**
         * Requires the dialog window; the layout is inflated against its content view so the
         * layout params apply, without attaching it. The window is then made transparent and
         * stretched to full width.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val dialogWindow = dialog?.window!!
            val view = inflater.inflate(R.layout.layout_offline_order_check, dialogWindow.findViewById<ViewGroup>(android.R.id.content), false)

            dialogWindow.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return view
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // 拿到参数
            checkOpt = arguments?.getInt("check_opt") ?: -1
            bindButtons()
        }

        /**
         * Reject mode shows the reason group and hides the tip; any other option does the
         * opposite.
         */
        private fun bindButtons() {
            if (checkOpt == 1) {
                (findCachedView(R.id.group_view) as Group).visibility = View.VISIBLE
                (findCachedView(R.id.tv_tip) as TextView).visibility = View.GONE
            } else {
                (findCachedView(R.id.group_view) as Group).visibility = View.GONE
                (findCachedView(R.id.tv_tip) as TextView).visibility = View.VISIBLE
            }

            // 弹窗取消
            (findCachedView(R.id.tv_cancel) as TextView).throttleClick {
                dismiss()
            }

            // 提交按钮点击事件
            (findCachedView(R.id.tv_to_sure) as TextView).throttleClick {
                dismiss()
                // The reason is read only for rejects and is empty otherwise.
                val reason = if (checkOpt == 1) (findCachedView(R.id.et_text_view) as EditText).text.toString() else ""
                callback?.invoke(checkOpt, reason)
            }
        }
    }

    /**
     * Runs on each online load, so it replaces any retry view left from an earlier offline
     * attempt.
     */
    private fun showEmptyView() {
        adapter.isUseEmpty = true
        val view = ViewUtils.layoutId2View(R.layout.empty_view)
        view.findViewById<ImageView>(R.id.iv_empty_background).setBackgroundResource(R.mipmap.svg_ico_empty_product)
        view.findViewById<TextView>(R.id.tv_empty_tip).text = "暂无订单~"
        adapter.setEmptyView(view)
    }

    // 网络错误时的提示
    private fun buildRetryView(): View {
        // Inflated with the list as its parent only to get layout params, and not attached.
        val emptyView = layoutInflater.inflate(R.layout.layout_retry, findCachedView(R.id.all_order_RV) as RecyclerView?, false)
        emptyView.findViewById<Button>(R.id.btn_retry).onRxClick {
            loadOrders(1, keyword)
        }
        return emptyView
    }

    /**
     * Without a network, page and request stay unchanged and the list shows a retry view whose
     * button reloads page 1 with the current keyword.
     */
    private fun loadOrders(next: Int, keyword: String = "") {
        val netWorkState = NetworkUtils2.isNetworkAvailable()
        if (!netWorkState) {
            (findCachedView(R.id.all_order_srl) as SmartRefreshLayout).finishRefresh()
            // A pending load-more is marked as failed so it can be tried again.
            if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
            adapter.setEmptyView(this.buildRetryView())
            ToastUtils.showLong(R.string.string_network_error)
            return
        }
        this.showEmptyView()
        // 非下拉刷新时才提示加载中
        if (!(findCachedView(R.id.all_order_srl) as SmartRefreshLayout).isRefreshing) {
            loading?.showWithDelay()
        }
        // page is set before the request, so the result observer can tell whether to replace or
        // append the rows.
        page = next
        // The page size of 10 is the same threshold the result observer uses to detect the last
        // page.
        val req = CheckOrderReq(orderType, next, keyword, 10, startTime, endTime)
        model.loadVisitOrder(req)
    }

    /**
     * The order matters: the model and adapter must exist before initViews, observeData and
     * initViewsAndEvents use them. The keyword taken from searchText here is replaced in onResume
     * by the stored search value.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[VisitViewModel::class.java]
        // 读取传入参数
        this.readArguments()
        // 列表开始数据基本参数设置
        keyword = searchText
        // 基本适配器设置
        adapter = OffLineOrderCheckAdapter()
        // 页面基本控件初始化
        this.initViews()
        // 页面数据变化绑定
        this.observeData()
        // 基础事件初始化
        this.initViewsAndEvents()
    }

    // 按id查找并缓存控件
    fun findCachedView(id: Int): View? {
        // Caches only views that are found; it returns null while the fragment has no view.
        var view = viewCache[id]
        if (view == null) {
            val root = getView()
            if (root == null) {
                view = null
            } else {
                view = root.findViewById(id)
                (if (view != null) viewCache.put(id, view) else null)
            }
        }
        return view
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    companion object {
        /**
         * Puts the type and search text into the arguments, which readArguments reads when the
         * view is created.
         */
        fun newInstance(type: Int = 0, searchText: String = ""): OfficeLineOrderFragment {
            val fragment = OfficeLineOrderFragment()
            val args = Bundle()
            args.putInt("order_type", type)
            args.putString("searchText", searchText)
            fragment.arguments = args
            return fragment
        }
    }
}
