/*
 * Shows a paged list of visit audit records, filtered by audit status and an optional date range.
 * Every filter change, pull-to-refresh and retry goes through loadPage(0), which asks
 * VisitViewModel.loadCheckLog for ten rows. The checkLogResult observer replaces or appends rows
 * depending on page, then stores the server's next page number for load-more. The fields page,
 * auditType, startDate, endDate and calendarList are shared between the spinner, the date dialog
 * callback, loadPage and the observer. initView must create the adapter before loadPage runs,
 * because adapter is lateinit.
 */
package com.valtaza.agent.activity.kpi.visit

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.haibin.calendarview.Calendar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.adapter.AuditRecordAdapter
import com.valtaza.agent.modules.RedPackListBean
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.agent.view.customs.spinner.NiceSpinner
import app.adapter.click.DebounceItemClickListener
import app.ui.spinner.SpinnerStateListener
import network.NetworkUtils2 as NetworkUtils
import viewext.throttleClick

/**
 * 外出拜访稽查记录
 */
class AuditRecordActivity : BaseExtendActivity() {
    private lateinit var visitModel: VisitViewModel
    //默认全部
    private var auditType=0
    private lateinit var adapter: AuditRecordAdapter
    /**
     * Page passed to the last request. The observer then overwrites it with the response's next
     * value, so load-more asks for whatever page the server named.
     */
    private var page = 0
    /**
     * startDate and endDate are null when no range is chosen. DateRangeSelectListener sets both or
     * clears both.
     */
    private var startDate: String? = null
    private var endDate: String? = null
    /**
     * A LinkedHashMap keeps insertion order, so the spinner lists the labels in the order they are
     * added, mapped to codes 0, 1 and 2.
     */
    private val gradeMap = LinkedHashMap<String, Int>()
    /**
     * Last range picked in SelectDataDialog, handed back to the dialog when it reopens.
     */
    private val calendarList = ArrayList<Calendar>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audit_record)
        visitModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(VisitViewModel::class.java)
        initData()
        initView()
        iniObserver()
    }

    fun initData() {

    }

    /**
     * Inflated with the RecyclerView as parent only for layout params (attach is false). Its
     * reload button restarts from page 0.
     */
    fun createEmptyView() =
        layoutInflater.inflate(
            R.layout.publiclinear_empty_expcetion,
            findViewById(R.id.rw_audit_record), false
        ).apply {
            findViewById<Button>(R.id.btn_reload).throttleClick { loadPage(0) }
        }

    /**
     * When offline, stops the refresh header, swaps in the retry empty view, shows a toast and
     * sends no request. When online, restores the normal empty layout first, so a later empty
     * result does not show the retry view.
     */
    fun loadPage(pageNum: Int = 0) {
        if (!NetworkUtils.isConnected()) {
            findViewById<SmartRefreshLayout>(R.id.sf_swipeLayout_audit_record).finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.public_network_error)
            return
        }
        adapter.setEmptyView(R.layout.publiclinear_empty_page)
        // Pull-to-refresh already shows its own indicator, so the loading dialog appears only for
        // other triggers.
        if (!findViewById<SmartRefreshLayout>(R.id.sf_swipeLayout_audit_record).isRefreshing) {
            loading?.showWithDelay()
        }
        page = pageNum
        visitModel.loadCheckLog(
            page,
            10,
            startDate, endDate,
            auditType.takeIf { it != 0 }
        )
    }

    /**
     * A null list (failed or empty response) ends both the refresh and load-more, leaving rows
     * unchanged. Otherwise page 0 replaces the data and later pages append. A batch smaller than
     * the page size of 10 marks the end: 7 rows calls loadMoreEnd, while 10 rows allows another
     * load.
     */
    fun iniObserver() {
        visitModel.checkLogResult.observe(this, Observer {
            loading?.dismissWithDelay()
            val list = it?.data?.list
            if (list == null) {
                findViewById<SmartRefreshLayout>(R.id.sf_swipeLayout_audit_record).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd(false)
                return@Observer
            }
            findViewById<SmartRefreshLayout>(R.id.sf_swipeLayout_audit_record).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            it?.data?.list?.let {
                if (page == 0) {
                    adapter.setList(it)
                } else {
                    adapter.addData(it)
                }
                if (it.size < 10) {
                    adapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }
            }
            // If the response has no next value, page keeps the requested number, so the next
            // load-more asks for the same page again.
            it?.data?.next?.let { page = it }
        })
    }

    fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).throttleClick { finish() }
        gradeMap["全部"] = 0
        gradeMap["拒绝"] = 1
        gradeMap["通过"] = 2
        findViewById<NiceSpinner>(R.id.tv_audit_type).apply {
            attachDataSource(gradeMap.keys.toList())
            // The !! relies on the spinner data being exactly gradeMap's keys. Every selection
            // resets paging to 0.
            setOnSpinnerItemSelectedListener{ parent, _, position, _ ->
                val key = parent.getItemAtPosition(position) as String
                auditType = gradeMap[key]!!
                loadPage(0)
            }
            // Swaps between a top-rounded background while the list is open and a fully rounded
            // one when it closes.
            setOnSpinnerUPDownClickListener(object : SpinnerStateListener {
                override fun onSpinnerOpened() {
                    this@AuditRecordActivity.findViewById<NiceSpinner>(R.id.tv_audit_type).background =
                        AppCompatResources.getDrawable(this@AuditRecordActivity, R.drawable.shape_wash_car_red_corner_top)
                }

                override fun onSpinnerClosed() {
                    this@AuditRecordActivity.findViewById<NiceSpinner>(R.id.tv_audit_type).background =
                        AppCompatResources.getDrawable(this@AuditRecordActivity, R.drawable.shape_wash_car_red_corner)
                }
            })
        }
        findViewById<AppCompatTextView>(R.id.search_time).throttleClick {
            SelectDataDialog().apply {
                arguments = Bundle().apply {
                    putInt(SelectDataDialog.SELECT_MODE_KEY, 1)
                    putString(SelectDataDialog.CANCEL_TEXT_KEY, StringUtils.getString(R.string.public_select_clean))
                    // Passes the current range so the dialog can show it. DateRangeSelectListener
                    // receives the result.
                    putSerializable("calendar_list", calendarList)
                }
                setListCallback(DateRangeSelectListener(this@AuditRecordActivity))
                show(supportFragmentManager, "date")
            }
        }
        adapter = AuditRecordAdapter()
        // Load-more starts ended, so it cannot fire before the first page arrives.
        adapter.loadMoreModule.loadMoreEnd(false)
        findViewById<RecyclerView>(R.id.rw_audit_record).apply {
            layoutManager = LinearLayoutManager(this@AuditRecordActivity)
            adapter = this@AuditRecordActivity.adapter
        }
        findViewById<SmartRefreshLayout>(R.id.sf_swipeLayout_audit_record).apply {
            setOnRefreshListener { _ ->
                adapter.loadMoreModule.isEnableLoadMore = false
                loadPage(0)
            }
        }
        // Requests the page number stored from the last response's next value.
        adapter.loadMoreModule.setOnLoadMoreListener { loadPage(page) }
        adapter.setOnItemChildClickListener(ItemChildClickListener())
        loadPage(0)
    }

    class ItemChildClickListener: DebounceItemClickListener() {
        override fun onDebouncedItemChildClick(
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            val data = adapter.data.get(position) as RedPackListBean
            when(view.id) {

            }
        }

    }

    /**
     * Implements the dialog's (start, end, list) callback type and writes the result straight into
     * the activity's filter fields.
     */
    private class DateRangeSelectListener(private val activity: AuditRecordActivity) : (String, String, List<Calendar>) -> Unit {

        override fun invoke(start: String, end: String, list: List<Calendar>) {
            onDateRangeSelected(start, end, list)
        }

        /**
         * An empty list clears the label and both dates. Otherwise the label reads start~end, e.g.
         * "2024-01-01~2024-01-31". Either way the list reloads from page 0.
         */
        fun onDateRangeSelected(start: String, end: String, list: List<Calendar>) {
            with(activity) {
                calendarList.clear()
                calendarList.addAll(list)
                if (list.isEmpty()) {
                    findViewById<AppCompatTextView>(R.id.search_time).text = ""
                    startDate = null
                    endDate = null
                } else {
                    findViewById<AppCompatTextView>(R.id.search_time).text = start + "~" + end
                    startDate = start
                    endDate = end
                }
                loadPage(0)
            }
        }
    }
}
