/*
 * Shows a paged list of withdrawal records with pull-to-refresh, optionally filtered by a date
 * range picked in a dialog. onViewCreated creates the view model, then bindClicks wires the filter
 * label and calls initViews, which builds the adapter, installs listeners and makes the first
 * request. Every request goes through loadRecords, and the recordData observer replaces or appends
 * rows depending on nextPage. nextPage and currentTimeCheck are shared by the load-more listener,
 * loadRecords and the observer, so load-more repeats the last filter at the cursor the server
 * returned.
 */
package com.valtaza.agent.activity.agent.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.WithdrawResultActivity
import com.valtaza.agent.adapter.RecordAdapter
import com.valtaza.agent.modules.RecordListBean
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.agent.viewmodel.AgentViewModel
import com.valtaza.base.BaseFragment
import app.math.LoadMoreFooterView
import network.NetworkUtils2

/**
 * 提现记录列表，支持按时间筛选
 */

class RedEnvelopeRecordingFragment : BaseFragment() {

    private lateinit var agentModel: AgentViewModel

    /**
     * Paging cursor: 0 means first page. It takes the server's next value after each non-empty
     * result and is reset by loadRecords when called with next 0.
     */
    private var nextPage = 0

    /**
     * Filter of the last request, reused by load-more. Refresh and the retry button call
     * loadRecords with no arguments, which clears it to "".
     */
    private var currentTimeCheck = ""

    private lateinit var adapter: RecordAdapter


    override fun getLayoutId(): Int {
        return R.layout.fragment_red_envelope_recording
    }

    override fun onFirstVisible() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        agentModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
                AgentViewModel::class.java
            )
        bindClicks()
        // Registered after initViews has assigned the lateinit adapter, which the observer reads
        // on every emission.
        observeRecords()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun observeRecords() {
        agentModel.recordData.observe(this) {
            loading?.dismiss()
            // Null or empty result: after a later page it shows the end footer; on the first page
            // it clears old rows, so a filter with no matches empties the list.
            if (it?.list == null || it.list!!.isEmpty()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.sf_record_list).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                if (nextPage != 0) {
                    //“加载更多结束”视图
                    adapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }
                return@observe
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.sf_record_list).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            if (nextPage == 0) {
                adapter.setList(it.list!!)
            } else {
                adapter.addData(it.list!!)
            }
            // A short page marks the end, e.g. 7 rows with a page size of 10. Exactly 10 rows
            // keeps load-more on, and an empty next page then ends it through the branch above.
            if (it.list!!.size < DEFAULT_COUNT) {
                //“加载更多结束”视图
                adapter.loadMoreModule.loadMoreEnd(false)
            } else {
                //恢复“加载更多”视图
                adapter.loadMoreModule.loadMoreComplete()
            }
            nextPage = it.next
        }
    }

    private fun bindClicks() {
        requireView().findViewById<TextView>(R.id.tv_recording_time).setOnClickListener {
            showDatePicker(it)
        }
        initViews()
    }

    private fun initViews() {
        adapter = RecordAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_record_list).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_record_list).adapter = adapter
        requireView().findViewById<SmartRefreshLayout>(R.id.sf_record_list).setOnRefreshListener {
            // Load-more is off while refreshing so both cannot request at once; the observer turns
            // it back on.
            adapter.loadMoreModule.isEnableLoadMore = false
            // Refresh drops the date filter: the label is reset and loadRecords sends an empty
            // time.
            requireView().findViewById<TextView>(R.id.tv_recording_time).text = "时间筛选"
            loadRecords()
        }
        //加载更多监听
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadRecords(currentTimeCheck, nextPage)
        }
        //当列表滑动到末尾时才能加载更多
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()
        //item点击监听
        adapter.setOnItemClickListener { adapter, _, position ->
            activity?.let {
                WithdrawResultActivity.start(
                    it,
                    adapter.data[position] as RecordListBean
                )
            }
        }

        loadRecords()
    }

    private fun loadRecords(timeCheck: String = "", next: Int = 0) {
        currentTimeCheck = timeCheck
        if (!NetworkUtils2.isConnected()) {
            // Offline on a later page marks the footer as failed; in every offline case the
            // refresh spinner stops and the retry view replaces the list.
            if (next != 0) adapter.loadMoreModule.loadMoreFail()
            requireView().findViewById<SmartRefreshLayout>(R.id.sf_record_list).finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.network_status_unavailable)
            return
        }
        adapter.setEmptyView(R.layout.layout_loading_view)
        loading?.show()
        // Load-more passes nextPage itself, so only the first-page case needs to reset the cursor
        // before the request.
        if (next == 0) nextPage = 0
        agentModel.requestRecordList(timeCheck, nextPage, DEFAULT_COUNT)
    }

    /*** 无网络时的空视图，点击按钮重新加载 ***/
    private fun createEmptyView(): View {
        val emptyView =
            layoutInflater.inflate(
                R.layout.network_error_layout,
                requireView().findViewById<RecyclerView>(R.id.rv_message_order),
                false
            )
        emptyView.findViewById<Button>(R.id.btn_network_set_view).onRxClick {
            loadRecords()
        }
        return emptyView
    }

    /**
     * 显示时间选择框
     * */
    private fun showDatePicker(view: View?) {
        val selectDataDialog =
            SelectDataDialog()
        val bundle = Bundle()
        bundle.putInt("isShowType", 2)
        selectDataDialog.arguments = bundle
        selectDataDialog.setRangeCallback { start, end ->
            val str = if (start == end) start else "$start~$end"
            requireView().findViewById<TextView>(R.id.tv_recording_time).text = str
            loadRecords("${start}~$end")
        }
        selectDataDialog.show(childFragmentManager, "date")
    }

    companion object {
        /**
         * Page size sent with each request and the threshold the observer uses to detect the last
         * page.
         */
        private const val DEFAULT_COUNT = 10
    }
}
