/*
 * Shows a paged list of bills for a month range, with totals and a button that leads to the next
 * step of the application. onCreate builds the adapter, wires the views and starts observing the
 * view model. onResume then calls requestBills, so each return to the screen reloads page 1.
 * requestBills fills the shared BillSubReq and the imported billBodyBean with the header, month
 * range and page; the billSub observer renders the reply, stores the server's next page and
 * updates the totals and the button. Pull-to-refresh, the month dialog and the error retry all
 * restart at page 1, while load-more asks for the stored page.
 */
package com.valtaza.agent.activity.agent

import android.os.Bundle
import android.util.Pair
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lihang.ShadowLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.dialog.BillSelectTimeDialog
import com.valtaza.agent.api.data.BillSubBean
import com.valtaza.agent.api.data.BillSubReq
import com.valtaza.agent.api.data.BillTotalBean
import com.valtaza.agent.api.data.TicketDialogCallBean
import com.valtaza.agent.api.data.billBodyBean
import com.valtaza.agent.viewmodel.AgentViewModel
import app.clipboard.DateUtils
import network.NetworkUtils2
import app.util.AppUtils2
import app.util.CalendarUtils
import java.util.Calendar

class ApplyBillSubActivity : BaseExtendActivity() {

    private val viewModel: AgentViewModel by viewModels()
    /**
     * Reused for every request: requestBills overwrites header, both month bounds and next before
     * each submit, so only the last constructor argument keeps its initial value of 10.
     */
    private var billSubReq = BillSubReq(null, null, null, null, 10)
    private lateinit var billAdapter: BillSubAdapter
    private var header = ""
    /**
     * Holds the page of the request in flight; requestBills sets it, and each non-empty reply
     * replaces it with the reply's next value, or 0 when that is absent.
     */
    private var page = 1//分页
    /**
     * Default month bounds, used when the dialog gave no start or end.
     */
    private val dateRange: Pair<Calendar, Calendar> = DateUtils.getDateRange(5)
    /**
     * The last confirmed dialog selection; it is null until the first confirm and is handed back
     * to the dialog each time it opens.
     */
    private var ticketDialogBean: TicketDialogCallBean? = null

    /**
     * The header is read from billBodyBean only once, when the activity object is built, so later
     * changes to billBodyBean do not reach this instance's requests.
     */
    init {
        header = AppUtils2.nullToEmpty(billBodyBean?.header)
    }

    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).setDebouncedClick {
            finish()
        }

        with(findViewById<RecyclerView>(R.id.RvBillList)) {
            adapter = billAdapter
        }

        findViewById<SmartRefreshLayout>(R.id.SLBillLayout).setOnRefreshListener {
            // Load-more is switched off while a refresh runs; the observer or the offline branch
            // of requestBills switches it back on.
            billAdapter.loadMoreModule.isEnableLoadMore = false
            requestBills()
        }

        billAdapter.loadMoreModule.setOnLoadMoreListener {
            // Passes the page stored from the previous reply rather than adding one, so the server
            // decides which page comes next.
            requestBills(page)
        }

        findViewById<ShadowLayout>(R.id.SlMonthTime).setDebouncedClick {
            val mTicketDialog = BillSelectTimeDialog()
            val bundle = Bundle()
            bundle.putParcelable("voucher_data", ticketDialogBean)
            mTicketDialog.arguments = bundle
            mTicketDialog.setOnConfirmListener {
                ticketDialogBean = it
                ticketDialogBean?.run {
                    // If either bound is missing, both are cleared, so formatStartTime and
                    // formatEndTime both fall back to dateRange and the label is blanked.
                    if (this.startTime.isNullOrEmpty() || this.endTime.isNullOrEmpty()) {
                        this.startTime = ""
                        this.endTime = ""
                        findViewById<AppCompatTextView>(R.id.tvMonth).text = ""
                    } else {
                        findViewById<AppCompatTextView>(R.id.tvMonth).text = this.startTime + "-" + this.endTime
                    }
                }
                // Any confirm, whether it set a range or cleared it, reloads from page 1.
                requestBills()
            }
            mTicketDialog.show(supportFragmentManager, "yearDate")
        }


        findViewById<Button>(R.id.bt_sure).setDebouncedClick {
            ActivityUtils.startActivity(ApplyBillInfoActivity::class.java)
        }

        findViewById<FrameLayout>(R.id.mApplyBillRecordLayout).setDebouncedClick {
            ActivityUtils.startActivity(ApplyBillRecordActivity::class.java)
        }
    }

    private fun observeBillResult() {
        // Shows zero orders and a zero amount until the first reply arrives.
        updateTotalInfo(null)

        viewModel.billSub.observe(this) {
            loading?.dismissWithDelay()
            val list = it?.data?.list
            // An empty or missing list ends paging. The list is emptied and the totals reset only
            // on page 1, so an empty later page keeps the rows already shown.
            if (list.isNullOrEmpty()) {
                findViewById<SmartRefreshLayout>(R.id.SLBillLayout).finishRefresh()
                billAdapter.loadMoreModule.isEnableLoadMore = true
                billAdapter.loadMoreModule.loadMoreEnd()
                if (page == 1) {
                    billAdapter.data.clear()
                    billAdapter.notifyDataSetChanged()
                    // 展示 ProgressBarEmpty
                    billAdapter.setEmptyView(R.layout.progress_bar_empty)
                    updateTotalInfo(null)
                }
                updateConfirmButton()

                return@observe
            }

            findViewById<SmartRefreshLayout>(R.id.SLBillLayout).finishRefresh()
            billAdapter.loadMoreModule.isEnableLoadMore = true
            it?.let { bill ->
                updateTotalInfo(bill.data?.total)
                bill.data?.list?.let { data ->
                    if (page == 1) {
                        billAdapter.setList(data)
                    } else {
                        billAdapter.addData(data)
                    }
                    // Fewer than 10 rows, the same 10 given to BillSubReq, marks the last page;
                    // exactly 10 rows leaves load-more available.
                    if (data.size < 10) {
                        billAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        billAdapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }
            // Stored for the next load-more call.
            page = it.data?.next ?: 0
            updateConfirmButton()
        }
    }

    private fun createEmptyView(): View {
        // Inflated with the list as parent for its layout params but not attached; setEmptyView
        // places it.
        val view = layoutInflater.inflate(R.layout.layout_error,
            findViewById<RecyclerView>(R.id.RvBillList),
            false)
        val refreshBtn = view.findViewById<Button>(R.id.btnRefresh)
        view.findViewById<ConstraintLayout>(R.id.clError)
            .setBackgroundResource(com.valtaza.network.R.color.white)
        refreshBtn.setDebouncedClick {
            // Retry starts again at page 1.
            requestBills()
        }
        return view
    }

    private fun requestBills(page: Int = 1) {
        // When offline, the spinners stop, load-more is marked failed and the error view with its
        // retry is shown instead of sending; page and the request stay unchanged.
        if (!NetworkUtils2.isNetworkAvailable()) {
            findViewById<SmartRefreshLayout>(R.id.SLBillLayout).finishRefresh()
            billAdapter.loadMoreModule.isEnableLoadMore = true
            billAdapter.loadMoreModule.loadMoreFail()
            billAdapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.error_network_loss)
            return
        }
        billAdapter.setEmptyView(R.layout.progress_bar_empty)
        loading?.showWithDelay()
        // Page is set before submitting so the observer can tell a first page, which replaces the
        // rows and resets the totals, from a later page, which appends.
        this.page = page
        billSubReq.header = header
        billSubReq.bankTime1 = formatStartTime()
        billSubReq.bankTime2 = formatEndTime()
        billSubReq.next = this.page
        // The requested month range is copied into billBodyBean, if it exists, and written back,
        // so the shared object holds the range actually sent.
        billBodyBean?.apply {
            bankTime1 = billSubReq.bankTime1
            bankTime2 = billSubReq.bankTime2
            billBodyBean = this
        }
        viewModel.submitBillSub(billSubReq)
    }

    private fun updateConfirmButton() {
        // The button to ApplyBillInfoActivity is enabled only while the list holds rows; the
        // observer calls this after each reply.
        if (billAdapter.data.isNullOrEmpty()) {
            findViewById<Button>(R.id.bt_sure).isEnabled = false
            findViewById<Button>(R.id.bt_sure).background =
                AppCompatResources.getDrawable(this, R.drawable.btn_apply_bill_sub_unable)

        } else {
            findViewById<Button>(R.id.bt_sure).isEnabled = true
            findViewById<Button>(R.id.bt_sure).background =
                AppCompatResources.getDrawable(this, R.drawable.btn_apply_bill_sub_able)
        }
    }

    private fun updateTotalInfo(billTotalBean: BillTotalBean?) {
        // A null argument or null fields become 0, so a null argument prints 0 orders and ￥
        // followed by the formatted zero.
        val billCount = AppUtils2.intOrZero(billTotalBean?.number)
        val billAmount = AppUtils2.doubleOrZero(billTotalBean?.totalAmount)
        SpanUtils.with(findViewById<TextView>(R.id.tvAmountInfo))
            .append("共")
            .append(billCount.toString())
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
            .setFontSize(SizeUtils.dp2px(18f))
            .setBold()
            .append("笔订单")
            .appendLine()
            .append("可开票金额：")
            .append("￥" + AppUtils2.formatAmount(billAmount))
            .setBold()
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
            .setFontSize(SizeUtils.dp2px(18f))
            .create()
        // totalAmount is copied even when it is null, so resetting the totals also clears it in
        // billBodyBean.
        billBodyBean?.also {
            it.totalAmount = billTotalBean?.totalAmount
            billBodyBean = it
        }
    }

    private fun formatStartTime(): String {
        // Without a dialog start, this uses the year and zero-padded month of dateRange.first:
        // month 3 of year Y gives Y-03. Otherwise the dialog's string is sent as it is.
        return if (ticketDialogBean?.startTime.isNullOrEmpty()) run {
            val startTime = this.dateRange.first
            "${CalendarUtils.getYear(startTime)}-${AppUtils2.twoDigitString(CalendarUtils.getMonthOfYear(startTime))}"
        } else AppUtils2.nullToEmpty(ticketDialogBean?.startTime)
    }

    private fun formatEndTime(): String {
        // Follows the same rule as formatStartTime, using dateRange.second.
        return if (ticketDialogBean?.endTime.isNullOrEmpty()) run {
            val endTime = this.dateRange.second
            "${CalendarUtils.getYear(endTime)}-${AppUtils2.twoDigitString(CalendarUtils.getMonthOfYear(endTime))}"
        } else {
            AppUtils2.nullToEmpty(ticketDialogBean?.endTime)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_bill_sub)
        // The adapter must exist before initView and observeBillResult run, since both use it.
        billAdapter = BillSubAdapter()
        initView()
        observeBillResult()
    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreate and on every return to the screen, reloading page 1 with the current
        // range.
        requestBills()
    }


    class BillSubAdapter : BaseQuickAdapter<BillSubBean, BaseViewHolder>(R.layout.item_bill_sub),
        LoadMoreModule {
        /**
         * A missing service fee is formatted as 0; a missing order number or arrival time shows as
         * empty after its label.
         */
        override fun convert(holder: BaseViewHolder, item: BillSubBean) {
            holder.setText(R.id.tvBillSubAmount,
                "服务费：￥" + AppUtils2.formatAmount(AppUtils2.stringOrDefault(
                    item.sysServiceAmount,
                    "0")))
                .setText(R.id.tvOrderNo, "提现订单：${AppUtils2.nullToEmpty(item.orderNo)}")
                .setText(R.id.tvSettleAccountTime,
                    "到账时间：${AppUtils2.nullToEmpty(item.strBankTime)}")
        }
    }

}
