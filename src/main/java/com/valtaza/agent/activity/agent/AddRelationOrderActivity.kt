/*
 * Shows the orders that can be added to a relation, lets the user narrow them by keyword and date
 * range, and submits the checked ones. onCreate reads the relation id and apply time, wires the
 * views and the two ViewModel observers, then loads page 1. loadPage records the requested page
 * and sends an AddRelationOrderReq with a page size of 10 to AgentViewModel. The addRelationOrder
 * observer replaces or appends rows and stores the server's next page for load-more. A successful
 * add result reloads page 1, which also clears the checked state.
 */
package com.valtaza.agent.activity.agent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.adapter.click.DebounceItemClickListener
import app.text.watcher.SimpleTextWatcher
import app.util.getDayOfMonth
import app.util.getMonthOfYear
import app.util.getYear
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.haibin.calendarview.Calendar
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.AddItemBean
import com.valtaza.agent.api.data.AddOrderReq
import com.valtaza.agent.api.data.AddRelationOrderReq
import com.valtaza.agent.order.ui.ShopOrderFormActivity
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.agent.viewmodel.AgentViewModel
import kotlinx.android.synthetic.main.activity_order_add_list.*
import app.clipboard.DateUtils
import network.NetworkUtils2
import app.clipboard.onClickThrottled
import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * 功能：添加关系订单
 */
class AddRelationOrderActivity : BaseExtendActivity() {
    /**
     * Created in onCreate before any request is sent; every load and submit goes through it.
     */
    private lateinit var agentModel: AgentViewModel
    /**
     * loadPage sets this to the requested page, and the list observer then overwrites it with
     * data.next, so load-more asks for the page the server named.
     */
    private var page: Int =1
    /**
     * Read from the intent extras, with an empty string when absent; it is sent with both the list
     * query and the add request.
     */
    private var relationId=""
    private var applyTime=""
    private lateinit var adapter: AddRelationOrderAdapter
    /**
     * Both stay null while no date range is chosen, and they are passed to the request unchanged.
     */
    private var startTime:String?=null
    private var endTime: String?=null

    /**
     * Keeps the dates the dialog returned so that reopening the dialog shows the previous
     * selection.
     */
    private val selectedDates = ArrayList<Calendar>()
    private var searchText=""

    companion object {
        /**
         * The extra keys must match the ones readIntentExtras reads.
         */
        fun start(context: Context,relationID:String,applyTime:String) {
            val intent = Intent(context, AddRelationOrderActivity::class.java)
            val bundle = Bundle().apply {
                putString("relation_id_key",relationID)
                putString("apply_time",applyTime)
            }
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * 清空搜索输入与关键字
     */
    private fun clearSearchInput() {
        search_Edt.text.clear()
        searchText = ""
        iv_search_delete.visibility = View.GONE
    }

    /**
     * 清空时间筛选展示与缓存值
     */
    private fun clearDateFilter() {
        search_time.text = ""
        startTime = null
        endTime = null
    }

    /**
     * 读取界面入参
     */
    private fun readIntentExtras() {
        intent?.apply {
            extras?.apply {
                relationId = getString("relation_id_key", "")
                applyTime = getString("apply_time", "")
            }
        }
    }

    /**
     * 构建时间选择器初始日历
     */
    private fun buildCalendar(): Calendar {
        val calendar = java.util.Calendar.getInstance()
        // applyTime is parsed with the yyyy-MM-dd pattern; the dialog opens on that day.
        calendar.timeInMillis = DateUtils.parseDateToMillis(applyTime, "yyyy-MM-dd")

        val init = Calendar()
        init.year = calendar.getYear()
        init.month = calendar.getMonthOfYear()
        init.day = calendar.getDayOfMonth()
        return init
    }

    /**
     * 创建重试空态视图
     */
    private fun createRetryView(): View {
        // Inflated against the list but not attached, so the adapter can host it as its empty
        // view.
        val view = layoutInflater.inflate(
            R.layout.network_error_layout,
            all_order_RV,
            false
        )
        // Retry reloads from page 1 with the current filters.
        view.findViewById<Button>(R.id.bt_feedback_page)
            .bindRxClick {
                loadPage(1)
            }
        return view
    }

    /**
     * 获取选中的订单ID列表
     */
    private fun getCheckedOids(): MutableList<Int> {
        // Collects the oid of every checked row in list order, and is empty when nothing is
        // checked.
        val oidList: MutableList<Int> = arrayListOf()
        adapter.data.forEach {
            if (it.isCheckState) {
                oidList.add(it.oid)
            }
        }
        return oidList
    }

    /**
     * 控制底部提交区可见性
     */
    private fun setBottomBarVisible(isShow: Boolean) {
        LL_bottom_view.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * 初始化订单项点击行为
     */
    private fun setupItemClickListener() {
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The listener receives a generic adapter, so the row is cast back to AddItemBean.
                val orderBean = adapter.data[position] as AddItemBean
                when (view.id) {
                    R.id.check_state -> {
                        // Flips only the model flag; notifyDataSetChanged then redraws the whole
                        // list so the checkbox shows the new state.
                        orderBean.isCheckState = !orderBean.isCheckState
                        adapter.notifyDataSetChanged()
                    }

                    R.id.item_main_view -> {
                        // Tapping the row body opens that order's detail screen by its oid.
                        ShopOrderFormActivity.LAUNCHER.startByOrderId(
                            this@AddRelationOrderActivity,
                            orderBean.oid
                        )
                    }

                }
            }

        })
    }

    /**
     * 订阅ViewModel事件
     */
    private fun observeViewModel() {
        // A null event or a missing list stops the refresh and ends load-more while keeping the
        // rows already shown.
        agentModel.addRelationOrder.observe(this@AddRelationOrderActivity) { event ->
            loading?.dismissWithDelay()
            val data = event?.data
            val orderList = data?.list ?: run {
                all_order_srl.finishRefresh()
                // Re-enables load-more, which handleRefresh turned off during a pull refresh.
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd()
                return@observe
            }
            all_order_srl.finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            // page still holds the requested page here, so a first page replaces the list and
            // shows the submit bar only when it has rows, and later pages append.
            if (page == 1) {
                setBottomBarVisible(orderList.isNotEmpty())
                adapter.setList(orderList)
            } else {
                adapter.addData(orderList)
            }
            // A page shorter than the request size of 10 counts as the last one. For example, 7
            // rows end load-more, while exactly 10 rows allow one more request even if it returns
            // nothing.
            if (orderList.size < 10) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                adapter.loadMoreModule.loadMoreComplete()
            }
            // data.next becomes the page that handleLoadMore requests next.
            page = data.next
        }

        agentModel.addOrderResult.observe(this@AddRelationOrderActivity) { event ->
            loading?.dismissWithDelay()
            // Empty results are ignored; code "1" reloads page 1 so the added orders drop out and
            // the checks reset, and the server message is shown in every other case.
            if (ObjectUtils.isEmpty(event)) {
                return@observe
            }
            if (event?.code == "1") {
                loadPage(1)
            }
            ToastUtils.showLong(event?.msg)
        }
    }

    /**
     * 初始化搜索交互
     */
    private fun setupSearch() {
        // lastClickTime lives in this closure and is shared by every IME action. A search at 1000
        // ms is accepted, one at 1300 ms is ignored and one at 1600 ms is accepted again.
        var lastClickTime = 0L
        val timeThreshold = 500L
        search_Edt.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    val currentTime = System.currentTimeMillis()
                    if (currentTime - lastClickTime > timeThreshold) {
                        lastClickTime = currentTime
                        // A search is also skipped while a pull refresh is running; the action is
                        // consumed either way.
                        if (!all_order_srl.isRefreshing) {
                            loadPage(1)
                            KeyboardUtils.hideSoftInput(this@AddRelationOrderActivity)
                        }
                    }
                    true
                }

                else -> {
                    false
                }
            }
        }
        search_Edt.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                val inputText = if (s.isNullOrEmpty()) "" else s.toString()
                // Typing only shows the delete icon and the search waits for the IME action, but
                // emptying the field reloads page 1 without a keyword.
                if (inputText.isNotEmpty()) {
                    iv_search_delete.visibility = View.VISIBLE
                } else {
                    iv_search_delete.visibility = View.GONE
                    loadPage(1)
                }
            }
        })

        iv_search_delete.bindRxClick {
            clearSearchInput()
            loadPage(1)
        }

        search_time.bindRxClick {
            val calendarSelectDialog = SelectDataDialog()
            val args = Bundle()
            // Opens the dialog in range mode, passing the previous selection and the apply-time
            // calendar as its starting point.
            args.putInt(SelectDataDialog.SHOW_TYPE_KEY, SelectDataDialog.RANGE_SELECT_TYPE)
            args.putInt(SelectDataDialog.SELECT_MODE_KEY, 1)
            args.putString(SelectDataDialog.CANCEL_TEXT_KEY, StringUtils.getString(R.string.clear))
            args.putSerializable(SelectDataDialog.CALENDAR_LIST_KEY, selectedDates)
            args.putSerializable("calendar_obj", buildCalendar())
            calendarSelectDialog.arguments = args
            calendarSelectDialog.setListCallback { startStr, endStr, list ->
                selectedDates.clear()
                selectedDates.addAll(list)

                if (list.isEmpty()) {
                    clearDateFilter()
                } else {
                    search_time.text = "$startStr~$endStr"
                    startTime = startStr
                    endTime = endStr
                }

                // Any change to the range restarts paging from page 1.
                loadPage(1)
            }
            calendarSelectDialog.show(supportFragmentManager, "date")
        }
    }

    /**
     * 刷新事件处理
     */
    private fun handleRefresh(refreshLayout: RefreshLayout) {
        // Load-more is disabled so it cannot run during the refresh; the list observer turns it
        // back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        loadPage(1)
        LogUtils.d("=====OnRefresh")
    }

    /**
     * 加载更多事件处理
     */
    private fun handleLoadMore() {
        loadPage(page)
    }

    /**
     * 发起分页查询
     */
    private fun loadPage(nextPage: Int) {
        // Returns quietly when the list view is unavailable.
        if (all_order_srl == null) {
            return
        }
        // When offline, the refresh stops, the retry view replaces the empty view and page is left
        // unchanged.
        if (!NetworkUtils2.isAvailableAndConnected()) {
            all_order_srl?.finishRefresh()
            adapter.setEmptyView(createRetryView())
            ToastUtils.showLong(R.string.network_unavailable_tip)
            return
        }
        // Restores the "no orders" placeholder before each request, replacing any retry view.
        showEmptyView()
        // The loading dialog is skipped during a pull refresh, which has its own indicator.
        if (!all_order_srl.isRefreshing) {
            loading?.showWithDelay()
        }
        page = nextPage
        // The keyword is read from the field at request time, so every reload, including
        // load-more, uses the current text.
        searchText = if (search_Edt?.text.isNullOrEmpty()) "" else search_Edt.text.toString()
        // The page size of 10 must match the short-page check in the list observer.
        val req=AddRelationOrderReq(relationId,applyTime,searchText,startTime,endTime,nextPage,10)
        agentModel.submitAddRelationOrder(req)
    }

    /**
     * 提交添加选中的订单
     */
    private fun submitSelected() {
        if (!NetworkUtils2.isAvailableAndConnected()) {
            ToastUtils.showLong(R.string.network_unavailable_tip)
            return
        }
        loading?.showWithDelay()
        // Sends the relation id together with every checked oid; the confirm button only calls
        // this once at least one row is checked.
        agentModel.submitAddOrder(AddOrderReq(relationId,getCheckedOids()))
    }

    /**
     * 初始化界面
     */
    fun initView() {
        // Relies on the adapter created in onCreate before this call.
        mBackLayout.bindRxClick {
            finish()
        }
        setupSearch()
        all_order_RV.adapter = adapter
        all_order_srl.setOnRefreshListener { refreshLayout ->
            handleRefresh(refreshLayout)
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            handleLoadMore()
        }
        bt_sure.onClickThrottled {
            // With no checked rows, a hint is shown and no request is made.
            if (!hasCheckedItems()) {
                ToastUtils.showLong(StringUtils.getString(R.string.bt_sure_tip))
                return@onClickThrottled
            }
            submitSelected()
        }
    }

    /**
     * 显示空态占位
     */
    private fun showEmptyView() {
        // Lets the adapter show the placeholder whenever its data is empty.
        adapter.isUseEmpty = true
        val layout = ViewUtils.layoutId2View(R.layout.order_empty_layout).apply {
            findViewById<ImageView>(R.id.order_empty_iv).setBackgroundResource(R.mipmap.ic_order_empty)
            findViewById<TextView>(R.id.order_empty_tv).text = "~暂无订单~"
        }
        adapter.setEmptyView(layout)
    }

    /**
     * 判断是否存在选中项
     */
    private fun hasCheckedItems(): Boolean {
        return adapter.data.any { it.isCheckState }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_add_list)
        // The ViewModel and adapter must exist before initView, the observers and the first
        // loadPage use them, and the extras must be read before the first request so relationId
        // and applyTime are set.
        agentModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(AgentViewModel::class.java)
        adapter = AddRelationOrderAdapter()
        readIntentExtras()
        initView()
        setupItemClickListener()
        observeViewModel()
        loadPage(1)
    }
}
