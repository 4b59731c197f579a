/*
 * Shows a paged list of bills grouped by month, with a pinned header above the list that shows the
 * current month's summary. onCreate sets up the view model, the adapter and the listeners, then
 * asks for the first page. fetchBills sends requests through the view model, and observeBills
 * receives each page, drops month rows already seen and either replaces or extends the adapter
 * data. nextOffset is shared by the request and the observer: zero marks a first page, and each
 * response supplies the next offset. A scroll listener copies the month header under the pinned
 * view into it and caches each header so that scrolling up can restore earlier ones.
 */
package com.valtaza.agent.activity.agent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import app.util.formatCount
import app.util.formatMoney
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.MultipleBillAdapter
import com.valtaza.agent.modules.BillTempBean
import com.valtaza.agent.modules.MultipleBillBean
import com.valtaza.agent.viewmodel.BillListViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.activity_bill_detail_new.*
import network.NetworkUtils2
import picker.DatePickerBuilder
import viewext.throttleClick

class BillListDetailsActivity : BaseExtendActivity() {

    private lateinit var viewModel: BillListViewModel
    private lateinit var adapter: MultipleBillAdapter

    /**
     * Offset of the next page. It is reset to 0 for a first page and replaced by the response's
     * `next`. The observer reads it before replacing it, so it still holds the offset that was
     * requested.
     */
    private var nextOffset = 0
    private var yearMode = false
    /**
     * Month text sent with load-more requests. Refresh and retry request with an empty month
     * instead.
     */
    private var selectedMonth = ""

    /**
     * Adapter position of the header row last copied into the pinned header, or -1 if there is
     * none.
     */
    private var lastPosition = -1
    /**
     * Header positions in the order they were copied in, so scrolling up can step back to the
     * previous one.
     */
    private val positions = arrayListOf<Int>()

    /**
     * Pinned-header texts keyed by adapter position, so an earlier header can be restored after
     * its row has scrolled away.
     */
    private val headerCache = HashMap<Int, BillTempBean>()

    companion object {
        fun start(activity: Context) {
            val intent = Intent(activity, BillListDetailsActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bill_detail_new)

        // NewInstanceFactory builds the view model through its no-argument constructor.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            BillListViewModel::class.java
        )
        adapter = MultipleBillAdapter()

        // The order matters: initView sets the default month and the listeners, the observer is
        // registered, and only then is the first page requested.
        initView()
        observeBills()
        fetchBills(0)
    }

    fun initView() {
        val calendar = Calendar.getInstance()
        // The month is not zero-padded: Calendar.MONTH 2 gives the suffix "-3".
        selectedMonth = "${
            calendar.get(Calendar.YEAR)
        }-${
            (calendar.get(Calendar.MONTH) + 1)
        }"

        mBackLayout.throttleClick { finish() }
        // Load-more starts out ended until the first page arrives; the observer enables it again.
        adapter.loadMoreModule.loadMoreEnd(false)
        rv_bill_list.adapter = adapter
        rv_bill_list.layoutManager = LinearLayoutManager(this)
        sf_bill_list.setOnRefreshListener { onRefresh() }
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
        rv_bill_headView.throttleClick { showDatePicker() }

        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Every row in this adapter is taken to be a MultipleBillBean.
                val bean = adapter.data[position]
                bean as MultipleBillBean
                when (view.id) {
                    R.id.llyt_bill_item -> {
                        postBuriedClickEvent("CL_bill_contentView")
                        // The detail screen gets the bill id and the money formatted with a
                        // leading "+".
                        BillDetailedInfoActivity.start(
                            this@BillListDetailsActivity, bean.oid, "+" + bean.money?.formatMoney()
                        )
                    }

                    R.id.tv_bill_date -> {
                        showDatePicker()
                    }
                }
            }
        })

        // Keeps the pinned month header in sync with the month section under it
        rv_bill_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The probe point is centered horizontally, at 10% of the pinned header's height
                // plus one. For a height of 99 that gives y = 10, just inside the top of the list.
                val child = recyclerView.findChildViewUnder(
                    rv_bill_headView.measuredWidth / 2f,
                    ((rv_bill_headView.measuredHeight + 1) * 0.1f)
                )
                if (null != child) {
                    val position = recyclerView.getChildLayoutPosition(child)
                    // Rows of view type 1 are month headers, and they hold the same three text
                    // views as the pinned header.
                    val itemViewType = recyclerView.adapter?.getItemViewType(position)
                    when (itemViewType) {
                        1 -> {
                            // Only a header position not already shown is copied, recorded and
                            // cached, so repeated scroll callbacks over the same header do
                            // nothing.
                            if (lastPosition != position) {
                                LogUtils.e("lastPos==$lastPosition")
                                val mTitleMonthTv =
                                    child.findViewById<TextView>(R.id.tv_bill_head_data)
                                val mTitleCountTv =
                                    child.findViewById<TextView>(R.id.tv_bill_profit)
                                val mTitleMoneyTv =
                                    child.findViewById<TextView>(R.id.tv_tv_bill_profit_total)
                                tv_bill_head_data1.text = mTitleMonthTv.text
                                tv_bill_profit1.text = mTitleCountTv.text
                                tv_tv_bill_profit_total1.text = mTitleMoneyTv.text
                                lastPosition = position
                                positions.add(lastPosition)
                                headerCache[lastPosition] = BillTempBean(
                                    mTitleMonthTv.text.toString(),
                                    mTitleCountTv.text.toString(),
                                    mTitleMoneyTv.text.toString()
                                )
                            }
                        }

                        else -> {
                            // When scrolling up over a non-header row above the current header,
                            // the pinned view goes back to the previous recorded header. Example:
                            // positions [0, 12] with lastPosition 12, and a row at 8 under the
                            // probe point: the index is 1, pos becomes 0, lastPosition becomes 0,
                            // and headerCache[0] is shown.
                            if (dy < 0) {
                                if (lastPosition > position) {
                                    if (positions.size > 1) {
                                        if (headerCache.containsKey(lastPosition)) {
                                            val posIndex = positions.indexOf(lastPosition)
                                            val indx = posIndex - 1
                                            val pos = positions[indx]
                                            lastPosition =
                                                positions[positions.indexOf(lastPosition) - 1]
                                            val bean = headerCache[pos]
                                            tv_bill_head_data1.text = bean?.month
                                            tv_bill_profit1.text = bean?.count
                                            tv_tv_bill_profit_total1.text = bean?.money
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    private fun onRefresh() {
        // Load-more stays off during a refresh so it cannot run alongside it; the observer turns
        // it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        fetchBills(0)
    }

    private fun onLoadMore() {
        fetchBills(nextOffset, selectedMonth)
    }

    private fun fetchBills(offset: Int, month: String = "") {
        // With no connection the refresh is stopped, a retry view becomes the empty view, a toast
        // is shown and no request is sent.
        if (!NetworkUtils2.isConnected()) {
            sf_bill_list.finishRefresh()
            adapter.setEmptyView(createRetryView())
            ToastUtils.showLong(R.string.no_net)
            return
        }

        adapter.setEmptyView(R.layout.common_empty_body)
        // The loading dialog appears only when the pull-to-refresh indicator is not already
        // showing.
        if (!sf_bill_list.isRefreshing) loading?.showWithDelay()

        // A first-page request resets the offset and clears the scroll-header state, because the
        // list will be replaced. Any other value of offset is not used; nextOffset is sent
        // instead.
        if (offset == 0) {
            nextOffset = 0
            resetState()
        }

        viewModel.loadBills(nextOffset, month)
    }

    private fun resetState() {
        positions.clear()
        headerCache.clear()
        lastPosition = -1
    }

    private fun observeBills() {
        // Both lists live as long as the observer. monthChecker collects months across pages, and
        // bills is refilled for each page.
        val monthChecker = arrayListOf<String>()
        val bills = arrayListOf<MultipleBillBean>()
        viewModel.billList.observe(this) {
            loading?.dismissWithDelay()
            bills.clear()
            // The set of seen months is kept between pages and cleared only when a first page
            // arrives.
            if (nextOffset == 0) monthChecker.clear()
            if (null != it) {
                sf_bill_list.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                val mutableList = it.list
                mutableList?.let {
                    bills.addAll(mutableList)
                    mutableList.forEachIndexed { index, item ->
                        item.month?.let {
                            if (it.isNotEmpty()) {
                                // A month already seen on an earlier page is dropped from a later
                                // page, so its header is not repeated. On the first page the item
                                // stays. monthChecker is cleared whenever a first page arrives.
                                if (monthChecker.contains(it)) {
                                    // Items are removed from bills while the loop runs over the
                                    // response list, so the iteration itself is not disturbed.
                                    if (nextOffset != 0) bills.remove(item)
                                } else {
                                    monthChecker.add(it)
                                }
                            }
                        }
                    }
                    // On a first page the pinned header is filled from the first item's month,
                    // count and money, and that month becomes selectedMonth.
                    if (nextOffset == 0) {
                        if (bills.isNotEmpty()) {
                            tv_bill_head_data1.text = bills[0].month
                            selectedMonth = bills[0].month ?: ""
                            tv_bill_profit1.text = "共收益${bills[0].count.toString().formatCount()}笔"
                            tv_tv_bill_profit_total1.text =
                                "总计 ￥${bills[0].money?.formatMoney()}"
                        } else {
                            // An empty first page shows the selected month with zero count and
                            // zero total.
                            tv_bill_head_data1.text = selectedMonth
                            tv_bill_profit1.text = "共收益0笔"
                            tv_tv_bill_profit_total1.text = "总计 ￥0.0"
                        }

                        adapter.setList(bills)
                    } else {
                        adapter.addData(bills)
                    }
                    when {
                        // A page that ends up empty ends load-more. This includes a page whose
                        // items were all dropped as repeated months.
                        bills.isEmpty() -> {
                            adapter.loadMoreModule.loadMoreEnd(false)
                        }

                        else -> {
                            adapter.loadMoreModule.loadMoreComplete()
                        }
                    }
                }
                // The server's `next` becomes the offset for the next load-more.
                nextOffset = it.next
            } else {
                // A null result stops the refresh and enables load-more again, leaving the list
                // unchanged.
                sf_bill_list.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
            }
        }
    }

    private fun showDatePicker() {
        var type: BooleanArray
        val nowTime: Calendar = Calendar.getInstance()
        val startCalendar: Calendar = Calendar.getInstance()
        val endCalendar: Calendar = Calendar.getInstance()
        val selectCalendar: Calendar = Calendar.getInstance()
        // Year mode shows only the year column. Month mode shows year and month, ranging up to the
        // current month, with the current month selected at first.
        if (yearMode) {
            type = booleanArrayOf(true, false, false, false, false, false)

            // Calendar.set(year, month, day) takes a zero-based month, so 0 is January and 11 is
            // December.
            startCalendar[2020, 0] = 1
            endCalendar[2020, 11] = 31
        } else {
            type = booleanArrayOf(true, true, false, false, false, false)

            startCalendar[2020, 0] = 1
            endCalendar[nowTime[Calendar.YEAR], nowTime[Calendar.MONTH]] = 1
            // The end day is moved to the last day of the current month so that the whole month
            // stays within the range.
            endCalendar[Calendar.DAY_OF_MONTH] = endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            selectCalendar[nowTime[Calendar.YEAR], nowTime[Calendar.MONTH]] = 1
        }
        val pickerView = DatePickerBuilder(this, { date, v ->
            run {
                onDateSelected(date, v)
            }
        })
            .setType(type)//控制支持显示的年月日时分秒
            .setCancelText("取消").setCancelColor(com.valtaza.network.R.color.black)
            .setSubmitText("确定").setSubmitColor(R.color.colorPrimary).setTextSize(18)
            .setCyclic(true).setOutsideCancelable(false).setDate(selectCalendar).setRangeDate(startCalendar, endCalendar).setLabels("年", "月", "", "", "", "")
            .setCenterLabel(true)
            .build()
        pickerView.show()
    }

    private fun onDateSelected(date: Date, v: View?) {
        var requestFormat: SimpleDateFormat
        var displayFormat: SimpleDateFormat
        // In year mode the chosen date is only formatted: nothing is displayed and nothing is
        // fetched.
        if (yearMode) {
            requestFormat = SimpleDateFormat("yyyy")
            displayFormat = SimpleDateFormat("yyyy年")
            val format = requestFormat.format(date)
        } else {
            // In month mode "yyyy-MM" pads the month, and the list is reloaded from offset 0 for
            // that month.
            requestFormat = SimpleDateFormat("yyyy-MM")
            displayFormat = SimpleDateFormat("yyyy年 MM月")
            selectedMonth = requestFormat.format(date)
            tv_bill_head_data1.text = displayFormat.format(date)
            fetchBills(0, selectedMonth)
        }
    }

    private fun createRetryView(): View {
        // The view is inflated against the list for layout parameters but not attached; the
        // adapter shows it as its empty view.
        val retryView = layoutInflater.inflate(R.layout.net_dialog, rv_bill_list, false)
        val btnRetry: Button = retryView.findViewById(R.id.btn_retry)
        // Retry starts again from the first page.
        btnRetry.throttleClick { fetchBills(0) }
        return retryView
    }
}
