/*
 * Shows an agent's balance summary and a paged list of balance records that can be filtered by
 * record type and by date range. onCreate creates two view models, wires the click handlers,
 * builds the list and requests the first page, and only then registers the observers. loadData
 * sends the shared page, dateRange and filterType to fetchBalance, and the balance observer fills
 * or extends the adapter and moves page to the response's next cursor. The summary figures come
 * from loadRedpacketSum, which runs on every resume and is bound by bindRedpacketSum. Tapping a
 * record's status opens it, and a successful open reloads both the first page and the summary.
 */
package com.valtaza.agent.activity.agent

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import app.math.LoadMoreFooterView
import app.util.DateUtils
import app.util.formatPrice
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.haibin.calendarview.Calendar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.MyBalanceAdapter
import com.valtaza.agent.adapter.SelectionAdapter
import com.valtaza.agent.modules.BalanceListBean
import com.valtaza.agent.modules.RedpacketSumBean
import com.valtaza.agent.modules.TypeOptionsBean
import com.valtaza.agent.order.ui.ShopOrderFormActivity
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.agent.viewmodel.AgentViewModel
import com.valtaza.agent.viewmodel.AllOrderViewModel
import com.valtaza.base.popWindow.CommonPopWindow
import com.umeng.analytics.MobclickAgent
import network.NetworkUtils2
import java.util.Date

class MyBalanceActivity : BaseExtendActivity() {

    /**
     * Type code sent with every fetch; it stays 0 until an option is chosen in the type popup.
     */
    private var filterType = 0
    /**
     * Handed to the date dialog as its preselected days and replaced by whatever the dialog
     * returns.
     */
    private val selectedDates = ArrayList<Calendar>()
    /**
     * Taken from a page-0 response, so the type popup has no options until the first page has
     * loaded.
     */
    private var typeOptions: List<TypeOptionsBean>? = null
    private lateinit var adapter: MyBalanceAdapter
    private lateinit var selectionAdapter: SelectionAdapter
    private var year: Int = 0
    private var month: Int = 0
    private var day: Int = 0
    private var typeSpinner: Spinner? = null
    private var dateSpinner: Spinner? = null
    /**
     * Paging cursor sent to fetchBalance, where 0 means the first page; after each non-empty
     * response it is set to the response's next value.
     */
    private var page = 0
    private lateinit var agentViewModel: AgentViewModel
    private lateinit var shopViewModel: AllOrderViewModel
    /**
     * Withdrawable amount (w_balance) from the summary, passed as text to WithdrawActivity; it is
     * 0.0 until a summary arrives.
     */
    private var balance = 0.0

    private var pickerPopWindow: CommonPopWindow? = null
    private var typePopWindow: CommonPopWindow? = null

    /**
     * Amount of the record most recently tapped to open, used in the success toast.
     */
    private var selectedMoney = ""

    /**
     * Either "start~end" from the date dialog or empty for no date filter.
     */
    private var dateRange = ""

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, MyBalanceActivity::class.java)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_my_balance)
        agentViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[AgentViewModel::class.java]
        shopViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[AllOrderViewModel::class.java]
        initClickListeners()
        initView()
        iniObserver()
    }

    private fun initClickListeners() {
        findViewById<RelativeLayout>(R.id.rel_red_back).rxClick {
            finish()
        }
        findViewById<TextView>(R.id.bt_red_package).rxClick {
            //提现
            WithdrawActivity.start(this, balance.toString())
            MobclickAgent.onEvent(this, "mWithdrawal")
        }
        // Shows a hint popup under the pending-settlement text, shifted 120 pixels upward.
        findViewById<AppCompatTextView>(R.id.tv_include_pending_settlement).rxClick { view ->
            pickerPopWindow = CommonPopWindow.PopupWindowBuilder(this)
                .setView(
                    ViewUtils.layoutId2View(
                        R.layout.item_pending,
                    )
                ).create()
                .apply { popupWindow.showAsDropDown(view, 0, -120, 5) }
        }
        // The type popup is built again on each tap, with a new SelectionAdapter filled from the
        // current typeOptions.
        findViewById<ConstraintLayout>(R.id.tv_balance_type_filter).rxClick { view ->
            typePopWindow = CommonPopWindow.PopupWindowBuilder(this).setView(
                ViewUtils.layoutId2View(
                    R.layout.common_status_dialog,
                ).apply {
                    val rec = findViewById<RecyclerView>(R.id.cat_content_rec)
                    selectionAdapter = SelectionAdapter()
                    // The options list is complete, so the popup never shows a load-more footer.
                    selectionAdapter.loadMoreModule.loadMoreEnd()
                    rec.layoutManager = LinearLayoutManager(this@MyBalanceActivity)
                    rec.adapter = selectionAdapter
                    selectionAdapter.setList(typeOptions)
                    selectionAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
                        override fun onDebouncedItemChildClick(
                            adapter: BaseQuickAdapter<*, *>,
                            view: View,
                            position: Int
                        ) {
                            val bean: TypeOptionsBean = adapter.data[position] as TypeOptionsBean
                            when (view.id) {
                                // Only a tap on the row's btn child applies the type and closes
                                // the popup.
                                R.id.btn -> {
                                    applyTypeFilter(bean.type, bean.type_name)
                                    typePopWindow?.dismiss()
                                }
                            }
                        }
                    })
                }
            ).create()
                .showAsDropDown(view)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun iniObserver() {
        agentViewModel.redpacketSum.observe(this) {
            // Code "1" with data binds the summary and code "0" shows the server message; any
            // other code is ignored.
            if (it?.code == "1") {
                if (it.data != null) {
                    bindRedpacketSum(it.data!!)
                }
            } else if (it?.code == "0") {
                ToastUtils.showLong(it?.msg)
            }
        }
        shopViewModel.getBalanceEvent().observe(this) {
            getLoading()?.dismissWithDelay()
            // An empty or null response does not move page; on page 0 it clears the list so the
            // empty view shows, and on a later page it only ends loading more.
            if (it == null || it.list.isNullOrEmpty()) {
                findViewById<SmartRefreshLayout>(R.id.sf_swipeLayout_envelope).finishRefresh()
                // Turns load-more back on after onRefreshData switched it off for the
                // pull-to-refresh.
                adapter.loadMoreModule.isEnableLoadMore = true
                if (page == 0) {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.loadMoreModule.loadMoreEnd()
                }
                return@observe
            }
            findViewById<SmartRefreshLayout>(R.id.sf_swipeLayout_envelope).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            // First loads and repeat cursors replace the list, and other pages are appended. For
            // example, request 0 returns next=1 and replaces the list with page=1; request 1
            // returns next=2, and since 1≠2 the rows are appended and page becomes 2.
            if (page == 0 || page == it.next) {
                typeOptions = it.type_options
                adapter.setList(it.list)
            } else {
                adapter.addData(it.list!!)
            }
            // Fewer than 10 rows is read as the last page: 7 rows ends paging, while 10 rows
            // leaves load-more active.
            if (it.list!!.size < 10) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                adapter.loadMoreModule.loadMoreComplete()
            }
            page = it.next
        }
        agentViewModel.orderStatus.observe(this, {
            when (it) {
                "ok" -> {
                    reloadFirstPage()
                    agentViewModel.loadRedpacketSum()
                    ToastUtils.showLong("恭喜您获得${selectedMoney}元")
                }

                "fail" -> {
                    ToastUtils.showLong(agentViewModel.orderMessage.value)
                }
            }
        })
    }

    private fun initView() {
        initAdapter()
        // Tapping the total-withdrawn area opens RecordingActivity.
        findViewById<ConstraintLayout>(R.id.cons_envelope_grand_total_price).rxClick {
            RecordingActivity.start(this)
        }
        findViewById<ConstraintLayout>(R.id.lin_management_time_red_01).rxClick {
            val selectDataDialog = SelectDataDialog()
            val bundle = Bundle()
            SelectDataDialog.apply {
                // Opens the dialog in range mode with the current selection preselected.
                bundle.putInt(SHOW_TYPE_KEY, RANGE_SELECT_TYPE)
                bundle.putInt(SELECT_MODE_KEY, 1)
                bundle.putString(CANCEL_TEXT_KEY, StringUtils.getString(R.string.screen))
                bundle.putSerializable(CALENDAR_LIST_KEY, selectedDates)
            }
            selectDataDialog.arguments = bundle
            selectDataDialog.setListCallback { start, end, calendars ->
                selectedDates.clear()
                selectedDates.addAll(calendars)
                // An empty selection clears the date filter and restores the placeholder label.
                // Otherwise the spinners are reset and dateRange takes the same "start~end" text
                // as the label. In both cases page 0 is reloaded.
                if (calendars.isEmpty()) {
                    setDateRange("")
                    findViewById<TextView>(R.id.tv_management_time_red_01).text =
                        StringUtils.getString(R.string.choice_time)
                } else {
                    findViewById<TextView>(R.id.tv_management_time_red_01).text = "$start~$end"
                    val start = "$start~$end"
                    resetFilter(1)
                    setDateRange(start)
                }
                loadData(0)
            }
            selectDataDialog.show(supportFragmentManager, "date")
        }
        // Sets the date label to its placeholder before the first request is made.
        resetDate()

        reloadFirstPage()
    }

    /**
     * 初始化适配器
     */
    private fun initAdapter() {
        adapter = MyBalanceAdapter()
        // Hides the load-more footer until the first page arrives and the balance observer
        // re-enables it.
        adapter.loadMoreModule.loadMoreEnd()
        findViewById<RecyclerView>(R.id.rw_red_envelope).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rw_red_envelope).adapter = adapter
        initRefresh()//下拉刷新
        initLoadMore()//上拉加载
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()//页脚
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int,
            ) {
                val data: BalanceListBean = adapter.data[position] as BalanceListBean
                when (view.id) {
                    R.id.tv_order_no -> {
                        postBuriedClickEvent("ItemOrderNo")
                        // Navigates only when the record has an order id.
                        data.oid?.let {
                            ShopOrderFormActivity.startByOrderId(
                                this@MyBalanceActivity,
                                it.toInt(),
                            )
                        }
                    }

                    R.id.tv_bill_status -> {
                        postBuriedClickEvent("openRedPackAge")
                        agentViewModel.openRedPacket(data.id)
                        // Saved when the open request is sent, so the orderStatus observer can
                        // show this amount later.
                        selectedMoney = data.money.toString()
                    }
                }
            }
        })
    }

    /**
     * 加载更多数据
     */
    private fun initLoadMore() {
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadData(page)
        }
        // Stops load-more from firing on its own when the first page does not fill the screen.
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
    }

    /**
     * 下拉刷新
     */
    private fun initRefresh() {
        findViewById<SmartRefreshLayout>(R.id.sf_swipeLayout_envelope).setOnRefreshListener {
            onRefreshData()
        }
    }

    /**
     * 刷新数据
     */
    private fun onRefreshData() {
        // Switched off so a scroll cannot request another page while the refresh is running; the
        // balance observer turns it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        loadData(0)
    }
    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so the figures are updated after a withdrawal.
        agentViewModel.loadRedpacketSum()
    }

    fun setDateRange(dateRange: String) {
        this.dateRange = dateRange
    }

    /**
     *刷新数据
     */
    private fun loadData(mNext: Int) {
        // When offline, the refresh stops, a retry empty view and a toast are shown, and nothing
        // is requested, so page keeps its value.
        val isConnected = NetworkUtils2.isConnected()
        if (isConnected) {
            adapter.setEmptyView(R.layout.view_empty_no_datas)
        } else {
            findViewById<SmartRefreshLayout>(R.id.sf_swipeLayout_envelope).finishRefresh()
            adapter.setEmptyView(createEmptyView());
            ToastUtils.showLong(R.string.community_network_use_error)
            return
        }
        getLoading()?.showWithDelay()
        // Only 0 resets the cursor; any other argument just reuses the current page, and the
        // argument itself is never sent.
        if (mNext == 0) page = 0
        shopViewModel.fetchBalance(dateRange, page, filterType)
    }
    /**
     * Keeps the current date range and reloads from the first page using the new type.
     */
    private fun applyTypeFilter(type: Int, label: String) {
        filterType = type
        findViewById<TextView>(R.id.tv_management_type_filter).text = label
        loadData(0)
    }
    /**
     * Inflated with the RecyclerView as parent for layout params but not attached to it; its retry
     * button reloads page 0.
     */
    fun createEmptyView(): View {
        val emptyView = layoutInflater.inflate(
            R.layout.empty_view_history, findViewById<RecyclerView>(
                R.id.rw_red_envelope
            ),
            false
        )
        emptyView.findViewById<Button>(R.id.btn_go_refresh)
            .rxClick {
                loadData(0)
            }
        return emptyView
    }

    private fun reloadFirstPage() {
        loadData(0)
    }

    /**
     * Only w_balance is stored, for withdrawal. The four labels show pending_money, balance,
     * c_withdraw and c_balance, each formatted by formatPrice.
     */
    private fun bindRedpacketSum(data: RedpacketSumBean) {
        balance = data.w_balance
        findViewById<AppCompatTextView>(R.id.tv_include_pending_settlement)
            .text = (StringUtils.getString(
            R.string.Pending_settlement,
            (data.pending_money.toString().formatPrice())
        ))
        findViewById<TextView>(R.id.tv_envelope_income_price).text =
            StringUtils.getString(R.string.money, data.balance.toString().formatPrice())
        findViewById<TextView>(R.id.tv_envelope_grand_total_price).text =
            StringUtils.getString(R.string.money, data.c_withdraw.toString().formatPrice())
        findViewById<TextView>(R.id.tv_red_account_balance).text =
            StringUtils.getString(R.string.money, data.c_balance.toString().formatPrice())
    }
    /**
     * 1 resets both spinners, 2 resets the date spinner and the date, and 3 resets the type
     * spinner and the date; any other value does nothing.
     */
    private fun resetFilter(keepTypePosition: Int) {
        when (keepTypePosition) {
            1 -> {
                typeSpinner?.setSelection(0)
                dateSpinner?.setSelection(0)
            }

            2 -> {
                dateSpinner?.setSelection(0)
                resetDate()
            }

            3 -> {
                typeSpinner?.setSelection(0)
                resetDate()
            }
        }
    }

    /**
     * 重置日期选择器
     */
    private fun resetDate() {
        // Stores today's year, month and day, then puts the date label back to its placeholder.
        val calendar = java.util.Calendar.getInstance()
        year = calendar.get(java.util.Calendar.YEAR)
        month = calendar.get(java.util.Calendar.MONTH) + 1  // 月份从0开始，所以这里加1
        day = calendar.get(java.util.Calendar.DAY_OF_MONTH)
        DateUtils().formatPreviousMonth(Date())
        findViewById<TextView>(R.id.tv_management_time_red_01).text = StringUtils.getString(R.string.choice_time)
    }

}
