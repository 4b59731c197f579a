/*
 * Shows a paged list of bill application records, filtered by a date range and a state, with
 * pull-to-refresh, load-more, and a tap that opens the detail screen. onCreate builds the
 * adapters, wires the listeners, subscribes to the view model's record LiveData and then requests
 * page 1. That order matters because initView uses the lateinit list adapter, and the observer
 * must exist before the first fetch. Every fetch goes through loadPage, which writes the page into
 * the shared request; the observer then replaces or appends rows and stores the server's next page
 * number for the following load-more. Filters live in the same request object, so a filter change
 * reloads from page 1 with them applied.
 */
package com.valtaza.agent.activity.agent

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haibin.calendarview.Calendar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.BillRecordBean
import com.valtaza.agent.api.data.BillRecordReq
import com.valtaza.agent.api.data.BillStateType
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.agent.viewmodel.AgentViewModel
import com.valtaza.base.popWindow.CommonPopWindow
import network.NetworkUtils2
import app.util.ArrowToggleAnimator
import app.util.concatStrings
import app.util.CommonUtils.formatNumber
import app.util.nonNullString
import app.util.CommonUtils.nullToDefaultInt
import app.util.CommonUtils.stringOrDefault

/**
 * 代理商-申请开票记录
 */
class ApplyBillRecordActivity : BaseExtendActivity() {

    /**
     * Created in onCreate before initView runs, because initView attaches it to the list and
     * registers its load-more and click listeners.
     */
    private lateinit var innerAdapter: BillRecordAdapter

    val viewModel by viewModels<AgentViewModel>()
    /**
     * Shared filter and paging state: the date dialog and state popup write time1, time2 and
     * state, resetFilters clears them, and loadPage sets next just before each fetch.
     */
    private val request = BillRecordReq()
    /**
     * Last date range picked, passed back to the dialog so it opens with that range already
     * marked.
     */
    private val selectedDates = ArrayList<Calendar>()
    /**
     * Holds the requested page while a fetch is in flight, which the observer's page == 1 check
     * relies on; after a response it holds the server's next value, which onLoadMore then
     * requests.
     */
    private var page = 1

    // 弹窗适配器
    private lateinit var mInnerInfoAdapter: StateAdapter
    /**
     * Kept as a field so the item click handler inside the popup can dismiss it.
     */
    var popWindow: CommonPopWindow? = null


    fun initView() {
        bindRxClick(findViewById<FrameLayout>(R.id.mBackLayout)) { finish() }
        findViewById<RecyclerView>(R.id.RvBillList).apply {
            adapter = innerAdapter
        }
        findViewById<SmartRefreshLayout>(R.id.SLBillLayout).setOnRefreshListener { onRefresh() }

        innerAdapter.loadMoreModule.setOnLoadMoreListener {
            onLoadMore()
        }
        /** 选择日期后回调处理日期时间处理 */
        bindRxClick(findViewById<ConstraintLayout>(R.id.CLSelectTime)) {
            val dialog = SelectDataDialog()
            val bundle = Bundle().apply {
                putInt(SelectDataDialog.SHOW_TYPE_KEY, SelectDataDialog.RANGE_SELECT_TYPE)
                putInt(SelectDataDialog.SELECT_MODE_KEY, 1)
                putString(SelectDataDialog.CANCEL_TEXT_KEY, StringUtils.getString(R.string.cancel))
                putSerializable(
                    SelectDataDialog.CALENDAR_LIST_KEY,
                    selectedDates
                )
            }
            dialog.arguments = bundle
            // The callback replaces the stored range and mirrors it into the label and the
            // request; an empty selection clears all three, and either way the list reloads from
            // page 1.
            dialog.setListCallback { start, end, selectDates ->
                selectedDates.clear()
                selectedDates.addAll(selectDates)
                if (selectDates.isEmpty()) {
                    findViewById<AppCompatTextView>(R.id.time).setText("")
                    request.time1 = ""
                    request.time2 = ""
                } else {
                    findViewById<AppCompatTextView>(R.id.time).setText(concatStrings(start, "~", end))
                    request.time1 = start
                    request.time2 = end
                }
                loadPage()
            }
            dialog.show(supportFragmentManager, "date")
        }
        /** 开\拒\待开 */
        bindRxClick(findViewById<ConstraintLayout>(R.id.CLBillStateSpinner)) {
            showStateSpinner(it)
        }
        // 记录点击跳转详情
        innerAdapter.setOnItemClickListener { adp, view, pos ->
            onRecordClick(adp, view, pos)
        }
    }

    /**
     * 跳转申请工单详情
     */
    private fun onRecordClick(
        adp: BaseQuickAdapter<*, *>,
        view: View,
        pos: Int
    ) {
        // The cast holds because this adapter only holds BillRecordBean rows.
        val entity = adp.data[pos] as BillRecordBean
        // Records whose id does not come out above zero through nullToDefaultInt open nothing,
        // since the detail screen is keyed by that id under "_entity".
        if (nullToDefaultInt(entity.id) > 0) {
            val bundle = Bundle().apply {
                putInt("_entity", nullToDefaultInt(entity.id))
            }
            val intent = Intent(this, ApplyBillDetailsActivity::class.java).apply {
                putExtras(bundle)
            }
            startActivity(intent)
        }
    }


    fun observeRecords() {
        // Loading is shown in loadPage and dismissed here for every response, whether empty or
        // not.
        viewModel.getBillRecord().observe(this, Observer {
            getLoading()?.dismissWithDelay()
            //处理空数据的问题
            val dataArray = it?.data?.list
            // An empty or missing list ends load-more without touching page. On page 1 it also
            // drops any old rows so the empty layout appears, instead of stale results from before
            // a filter change.
            if (dataArray.isNullOrEmpty()) {
                //处理 页脚的显示
                findViewById<SmartRefreshLayout>(R.id.SLBillLayout).finishRefresh()
                // Re-enabled here because onRefresh turns load-more off while a refresh is
                // pending.
                innerAdapter.loadMoreModule.isEnableLoadMore = true
                innerAdapter.loadMoreModule.loadMoreEnd(false)
                if (page == 1) {
                    //如果是第一页清除数据 使用空项目
                    innerAdapter.data.clear()
                    innerAdapter.notifyDataSetChanged()
                    innerAdapter.setEmptyView(R.layout.qbsdk_empty_view)
                }
                return@Observer
            }
            it?.data?.apply {
                //处理 页脚的显示
                findViewById<SmartRefreshLayout>(R.id.SLBillLayout).finishRefresh()
                innerAdapter.loadMoreModule.isEnableLoadMore = true
                this.list?.let { dates ->
                    if (page == 1) {
                        innerAdapter.setList(dates)
                    } else {
                        innerAdapter.addData(dates)
                    }
                    // Fewer than 10 rows is taken as the last page. With 10 rows the footer
                    // completes and the next scroll asks for page; with 7 rows the footer shows
                    // the end.
                    if (dates.size < 10) {
                        innerAdapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        innerAdapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }
            // 设置页码
            this@ApplyBillRecordActivity.page = it?.data?.next ?: 0
        })

    }

    // ======================================// 弹窗适配器 begin //======================================
    class StateAdapter : BaseQuickAdapter<BillStateType, BaseViewHolder>(R.layout.app_new_bill_spinner_view), LoadMoreModule {
        /**
         * Registering tvLable as a child click view routes taps through the item-child listener
         * set in showStateSpinner.
         */
        init {
            // 添加子项的点击ID
            addChildClickViewIds(R.id.tvLable)
        }

        override fun convert(holder: BaseViewHolder, item: BillStateType) {
            holder.setText(R.id.tvLable, nonNullString(item.name))
            // The entry matching the current filter gets the color_e3001b background and white
            // text; all others are transparent with textColor_87.
            if (item.isSelect) {
                holder.setBackgroundColor(R.id.viewBac, ColorUtils.getColor(R.color.color_e3001b))
                    .setTextColor(R.id.tvLable, ColorUtils.getColor(R.color.white))
            } else {
                holder.setBackgroundColor(R.id.viewBac, ColorUtils.getColor(R.color.transparent))
                    .setTextColor(R.id.tvLable, ColorUtils.getColor(R.color.textColor_87))
            }
        }

    }

    // ======================================// 弹窗适配器 end //======================================
    private fun showStateSpinner(clLayout: ConstraintLayout) {
        // request.state is null until a state is picked, so it defaults to "-1". In this class it
        // is only set from an Int's toString, so the parse has a number to read. That value marks
        // which of the three options starts highlighted.
        val state = stringOrDefault(request.state, "-1").toInt()
        //状态 （ -1:全部 0:申请中 1：已开票 2：已拒绝）
        val allBills = arrayListOf<BillStateType>().apply {
            add(BillStateType(0, "申请中", state == 0))
            add(BillStateType(1, "已开票", state == 1))
            add(BillStateType(2, "已驳回", state == 2))
        }
        // Flips the arrow when the popup opens; resetPullDownArrow flips it again from the dismiss
        // listener.
        ArrowToggleAnimator.toggleArrow(
            findViewById<ImageView>(R.id.img_pull_down_data),
            R.mipmap.ic_arrow_up
        )


        popWindow = CommonPopWindow.PopupWindowBuilder(this)
            .setView(ViewUtils.layoutId2View(R.layout.popw_team_category_data)
                .also { view ->
                    val list = view.findViewById<RecyclerView>(R.id.recyclerTeamCategory)
                    // A fresh adapter is built each time the popup opens, so the highlight always
                    // reflects request.state at that moment.
                    mInnerInfoAdapter = StateAdapter()
                    list.layoutManager = LinearLayoutManager(this)
                    list.adapter = mInnerInfoAdapter
                    mInnerInfoAdapter.setList(allBills)


                    // 绑定子项的点击监听事件
                    mInnerInfoAdapter.setOnItemChildClickListener(object :
                        DebounceItemClickListener() {
                        override fun onDebouncedItemChildClick(
                            adapter: BaseQuickAdapter<*, *>,
                            view: View,
                            pos: Int
                        ) {
                            val entity = adapter.data[pos] as BillStateType
                            when (view.id) {
                                R.id.tvLable -> {
                                    // The dismiss listener below turns the arrow back.
                                    findViewById<AppCompatTextView>(R.id.product_spinner_tip).setText(
                                        nonNullString(entity.name)
                                    )
                                    // Storing the state in the shared request makes every later
                                    // page, including load-more, use this filter until a refresh
                                    // clears it.
                                    request.state = entity.state.toString()
                                    loadPage()
                                    popWindow?.dismiss()
                                }
                            }
                        }
                    })

                })
            .setOnDismissListener {
                resetPullDownArrow()

            }
            .create()
            .showAsDropDown(clLayout)

    }

    private fun resetPullDownArrow() {
        val img = findViewById<ImageView>(R.id.img_pull_down_data)

        ArrowToggleAnimator.toggleArrow(
            img,
            R.mipmap.ic_arrow_up
        )

    }

    /**
     * 重置筛选
     */
    fun resetFilters() {
        // Clearing selectedDates as well makes the next date dialog open with no range marked,
        // matching the emptied label.
        findViewById<AppCompatTextView>(R.id.time).setText("")
        request.time1 = ""
        request.time2 = ""
        request.state = null
        findViewById<AppCompatTextView>(R.id.product_spinner_tip).setText("")
        selectedDates.clear()
    }


    /**
     * Inflated with the list as parent only for layout params (attachToRoot is false), since the
     * adapter places it as its empty view. Its retry button restarts from page 1.
     */
    fun createEmptyView(): View {
        val stateView = layoutInflater.inflate(
            R.layout.qbsdk_error_view,
            findViewById<RecyclerView>(R.id.RvBillList),
            false
        )
        val button = stateView.findViewById<Button>(R.id.mButton)
        stateView.findViewById<ConstraintLayout>(R.id.CLLayout)
            .setBackgroundResource(R.color.white)
        bindRxClick(button) {
            loadPage()
        }
        return stateView
    }

    private fun onLoadMore() {
        // page holds the next value from the last response, so this requests whatever page the
        // server named.
        loadPage(this.page)
    }


    private fun onRefresh() {
        // Load-more is off while the refresh runs so a footer load cannot start against the same
        // request; the observer turns it back on.
        innerAdapter.loadMoreModule.isEnableLoadMore = false
        // A pull-to-refresh drops the date and state filters before reloading page 1.
        resetFilters()
        loadPage()
    }



    fun loadPage(page: Int = 1) {
        // When offline, page and the request stay untouched. The spinner stops, a failed load-more
        // shows its failure footer, and the list gets the retry view from createEmptyView.
        if (!NetworkUtils2.isConnected()) {
            findViewById<SmartRefreshLayout>(R.id.SLBillLayout).finishRefresh()
            if (page > 1) {
                innerAdapter.loadMoreModule.loadMoreFail()
            }
            innerAdapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.label_network_error)
            return
        }
        // 添加空布局
        innerAdapter.setEmptyView(R.layout.qbsdk_empty_view)
        getLoading()?.showWithDelay()
        this.page = page
        // next carries the page number to the server. The observer later replaces page with the
        // server's next value.
        request.next = this.page
        viewModel.fetchBillRecord(request)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_new_apply_bill_record_view)
        innerAdapter = BillRecordAdapter()
        this.mInnerInfoAdapter = StateAdapter()
        initView()
        observeRecords()
        loadPage()
    }

    // ======================================// 视图处理 begin //======================================
    class BillRecordAdapter : BaseQuickAdapter<BillRecordBean, BaseViewHolder>(R.layout.app_item_apply_bill_record_layout),
        LoadMoreModule {
        /**
         * mRefuseReason is hidden whenever auditTime is null or empty, so it only shows for
         * audited records.
         */
        override fun convert(holder: BaseViewHolder, item: BillRecordBean) {
            holder.setText(
                R.id.mTotalAmount,
                formatNumber(nonNullString(item.totalAmount))
            ).setText(
                R.id.mSubmitTime,
                nonNullString(item.applyTime)
            ).setText(
                R.id.mUpdateTime,
                nonNullString(item.auditTime)
            ).setGone(
                R.id.mRefuseReason,
                item.auditTime.isNullOrEmpty()
            )
            // invoiceType 1 and 2 map to the two invoice-type strings; any other value, including
            // null, shows "未知".
            when (item.invoiceType) {
                1 -> {
                    holder.setText(R.id.mInvoiceType, StringUtils.getString(R.string.apply_bill_invoice_type_special))
                }
                2 -> {
                    holder.setText(R.id.mInvoiceType, StringUtils.getString(R.string.apply_bill_invoice_type_ordinary))
                }
                else -> {
                    holder.setText(R.id.mInvoiceType, "未知")
                }
            }
            //发票抬头类型（1-个人，2-企业）
            when (item.headerType) {
                1 -> {
                    holder.setText(R.id.mHeaderType, "个体")
                    holder.setBackgroundResource(R.id.mHeaderType, R.drawable.ic_personal)
                }
                2 -> {
                    holder.setText(R.id.mHeaderType, "企业")
                    holder.setBackgroundResource(R.id.mHeaderType, R.drawable.ic_corporate)
                }
            }

            //状态 （ -1:全部 0:申请中 1：已开票 2：已拒绝）
            when (item.state) {
                0 -> {
                    holder.setImageResource(R.id.ivStateImg, R.mipmap.ic_wait_confirm)
                }
                1 -> {
                    holder.setImageResource(R.id.ivStateImg, R.mipmap.ic_btai_pay)

                }
                2 -> {
                    holder.setImageResource(R.id.ivStateImg, R.mipmap.ic_ignore)
                }
                else -> {
                    holder.setImageResource(R.id.ivStateImg, R.mipmap.ic_unknown)
                }
            }

        }

    }
    // ======================================// 视图处理 end //======================================
}
