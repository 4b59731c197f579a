/*
 * Shows a paged list of log records that can be filtered by a date range and by a brand type
 * picked in a spinner. onViewCreated creates the view model, wires up the views, then starts
 * observing. Each request goes through requestData, which sends the current filters and page
 * cursor to fetchLogs. The observer turns each returned entry into a RedPackListBean and either
 * replaces or extends the adapter's list. The fields page, startDate, endDate, brandUid and
 * selectedDates are read by every request, so changing a filter always comes with a reload from
 * page 0.
 */
package com.valtaza.agent.activity.delivery.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import network.NetworkUtils2
import app.math.LoadMoreFooterView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.haibin.calendarview.Calendar
import com.valtaza.agent.R
import com.valtaza.agent.activity.cashCoupon.viewModel.TradeInIncentiveViewModel
import com.valtaza.agent.adapter.MyHelpAdapter
import com.valtaza.agent.api.data.LogsResult
import com.valtaza.agent.modules.RedPackListBean
import com.valtaza.agent.modules.UserTypeBean
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_my_help.*

class WriteAwardHelpFragment : BaseFragment() {
    private var year = 0
    private var month = 0
    private var day = 0
    private lateinit var adapter: MyHelpAdapter
    // Spinner rows are built from this list, offset by one, because the spinner's first row is the
    // "品牌筛选" header.
    val userTypes: MutableList<UserTypeBean> = arrayListOf()
    private lateinit var agentModel: TradeInIncentiveViewModel
    private var spinner: Spinner? = null
    // Sent as the type filter. A value of 0 is set when the header row is selected.
    private var brandUid: Int = 0
    private val brandNames = mutableListOf<String>()
    // startDate and endDate stay null until a range is chosen, and fetchLogs then receives null
    // bounds.
    private var startDate: String? = null
    private var endDate: String? = null
    // Cursor for the next page. It is reset to 0 for a fresh load and otherwise takes the next
    // value from the last response.
    private var page: Int = 0

    // Holds the days last chosen in the dialog, so the dialog can reopen with that selection.
    private val selectedDates = ArrayList<Calendar>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_help
    }

    override fun onFirstVisible() {
    }


    // Must run after agentModel is assigned, because requestData at its end calls fetchLogs.
    private fun initViews() {
        rel_my_help_time.setOnClickListener {
            val calendarDialog = SelectDataDialog()
            calendarDialog.apply {
                arguments = Bundle().apply {
                    putInt(SelectDataDialog.SHOW_TYPE_KEY, SelectDataDialog.RANGE_SELECT_TYPE)
                    putInt(SelectDataDialog.SELECT_MODE_KEY, 1)
                    putString(SelectDataDialog.CANCEL_TEXT_KEY, StringUtils.getString(R.string.reset_date))
                    // The same list object is passed each time the dialog opens. The callback then
                    // clears it and refills it.
                    putSerializable(SelectDataDialog.CALENDAR_LIST_KEY, selectedDates)
                }
            }
            calendarDialog.setListCallback { startDate, endDate, list ->
                selectedDates.clear()
                selectedDates.addAll(list)
                // An empty selection means the range was reset, so the label and both bounds
                // return to their unfiltered state.
                if (list.isNotEmpty()) {
                    tv_my_help_time.text = "$startDate~$endDate"
                    this.startDate =startDate
                    this.endDate =  endDate
                } else {
                    tv_my_help_time.text = StringUtils.getString(R.string.select_time)
                    this.startDate= null
                    this.endDate =  null
                }
                // Any change to the date range reloads from page 0.
                requestData(0)
            }
            calendarDialog.show(childFragmentManager, "date")
        }
        adapter = MyHelpAdapter(1)
        rw_my_write_off_help.layoutManager = LinearLayoutManager(context)
        rw_my_write_off_help.adapter = adapter
        initRefresh()
        initLoadMore()
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()
        userTypes.clear()
        userTypes.add(UserTypeBean(1, StringUtils.getString(R.string.f_name_133), null, null, 0))
        userTypes.add(UserTypeBean(2, StringUtils.getString(R.string.f_name_134), null, null, 0))
        // Clears the date filter before the spinner is set up and the first request is sent.
        resetDate()
        initSpinner()
        requestData(0)
    }

    private fun initRefresh() {
        sf_swipeLayout_my_help.setOnRefreshListener { refreshLayout ->
            adapter.loadMoreModule.isEnableLoadMore = false
            requestData(0)
        }
    }

    private fun initLoadMore() {
        adapter.loadMoreModule.setOnLoadMoreListener {
            requestData(page)
        }
        // If the first page does not fill the screen, load-more is not triggered.
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
    }

    private fun resetDate() {
        val calendar = java.util.Calendar.getInstance()
        year = calendar.get(java.util.Calendar.YEAR)
        month = calendar.get(java.util.Calendar.MONTH) + 1
        day = calendar.get(java.util.Calendar.DAY_OF_MONTH)
        tv_my_help_time.text = StringUtils.getString(R.string.select_time)
        startDate = null
        endDate = null
        selectedDates.clear()
    }




    // The observer decides between replacing and appending by checking whether page is still 0, so
    // page must only change after the list has been updated.
    private fun observeData() {
        agentModel.logsEvent.observe(viewLifecycleOwner, Observer<LogsResult> {
            loading?.dismissWithDelay()
            it?.let {
                it.total?.let {
                    tv_cumulative_help_num.text = "${it.h_cans}"
                }
            }
            // With no entries on page 0, the list is cleared. On a later page, load-more is marked
            // as ended and page is left unchanged.
            if (it?.list.isNullOrEmpty()) {
                sf_swipeLayout_my_help.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                if (page == 0) {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.loadMoreModule.loadMoreEnd()
                }
            } else {
                it?.let { logs ->
                    sf_swipeLayout_my_help.finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                    logs.list?.let { listLog ->
                        if (page == 0) {
                            // Only ext_record, change and brand are taken from each log entry. All
                            // other RedPackListBean fields get zero or null.
                            val newData = mutableListOf<RedPackListBean>()
                            listLog.forEach {
                                newData.add(
                                    RedPackListBean(0, 0, 0, 0, null, null, 0, it.ext_record,
                                        it.change, it.brand, 0, null, null))
                            }
                            adapter.setList(newData)
                        } else {
                            val newData = mutableListOf<RedPackListBean>()
                            listLog.forEach {
                                newData.add(
                                    RedPackListBean(0, 0, 0, 0, null, null, 0, it.ext_record,
                                        it.change, it.brand, 0, null, null))
                            }
                            adapter.addData(newData)
                        }
                        // Fewer than 10 entries is treated as the last page. For example, 7
                        // entries ends load-more, while 10 leaves it open for another request.
                        if (listLog.size < 10) {
                            adapter.loadMoreModule.loadMoreEnd()
                        } else {
                            adapter.loadMoreModule.loadMoreComplete()
                        }
                    }
                    // This stores the next cursor from the response, which the next load-more
                    // passes to fetchLogs.
                    page = logs.next
                }
            }
        })

    }


    // The value of next only matters when it is 0, which resets page. For any other value the
    // stored page cursor is sent.
    private fun requestData(next: Int) {
        if (!NetworkUtils2.isConnected()) {
            sf_swipeLayout_my_help.finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.noNetwork)
            return
        }
        adapter.setEmptyView(R.layout.network_loading)
        if (next == 0) {
            page = 0
        }
        agentModel.fetchLogs(type = brandUid, source = null, startTime = startDate, endTime = endDate, next = page)
    }

    // Shown when there is no network. Its retry button reloads from page 0.
    private fun createEmptyView(): View {
        var view = layoutInflater.inflate(R.layout.network_error, rw_my_write_off_help, false)
        view.findViewById<Button>(R.id.bt_retry).onRxClick {
            requestData(0)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory gives this fragment its own TradeInIncentiveViewModel, scoped to the
        // fragment.
        agentModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(TradeInIncentiveViewModel::class.java)
        initViews()
        observeData()
    }

    fun setBrandUid(v: Int) {
        brandUid = v
    }

    // The spinner is found in the host activity's layout, not in this fragment's layout, so the
    // activity must contain R.id.spinner.
    private fun initSpinner() {//初始化下拉列表
        brandNames.clear()
        brandNames.add("品牌筛选")
        // Types with a null name are skipped. That would shift the position-to-type mapping in
        // CellItem.
        userTypes.map { it.name?.let { it1 -> brandNames.add(it1) } }
        spinner = requireActivity().findViewById<View>(R.id.spinner) as Spinner
        val simpladapter =
            context?.let { ArrayAdapter(it, com.valtaza.network.R.layout.support_simple_spinner_dropdown_item, brandNames) }
        simpladapter?.setDropDownViewResource(com.valtaza.network.R.layout.support_simple_spinner_dropdown_item)
        spinner?.adapter = simpladapter
        spinner?.setSelection(0)//默认选中项
        spinner?.onItemSelectedListener = CellItem()
    }

    inner class CellItem : AdapterView.OnItemSelectedListener {
        @SuppressLint("ResourceAsColor")
        override fun onItemSelected(
            adapterView: AdapterView<*>,
            view: View?,
            position: Int,
            id: Long,
        ) {
            val tv: TextView? = view as TextView?
            tv?.textSize = 12.0f
            tv?.gravity = Gravity.CENTER
            // Position p maps to userTypes[p - 1]. For example, position 2 selects the second
            // type, clears the date range and reloads. Position 0 only clears brandUid without
            // reloading.
            if (position >0) {
                setBrandUid( userTypes[position - 1].f_uid)
                resetDate()
                requestData(0)
            } else {
                setBrandUid(0)
            }
        }

        override fun onNothingSelected(arg0: AdapterView<*>?) {}

    }


}
