/*
 * Shows a paged list of check records for the order type passed in the launching intent, with
 * pull-to-refresh and load-more. Every load goes through loadRecords, which checks connectivity,
 * resets the page on offset 0 and asks the view model to fetch. Results come back through the
 * observer in observeRecords, which replaces or appends items and stores the next page. The page
 * field is shared by both paths: loadRecords reads it and the observer writes it.
 */
package com.valtaza.agent.activity.agent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.CheckRecordAdapter
import com.valtaza.agent.viewmodel.AllOrderViewModel
import kotlinx.android.synthetic.main.activity_check_record.*
import network.NetworkUtils2
import viewext.onClick

class CheckRecordActivity : BaseExtendActivity() {

    /**
     * Offset sent with the next fetch; while it is 0 a result replaces the list, otherwise the
     * result is appended.
     */
    private var page :Int = 0
    private lateinit var adapter: CheckRecordAdapter
    private lateinit var viewModel: AllOrderViewModel
    companion object{
        /**
         * Intent extra carrying the order type, so each screen keeps its own value.
         */
        private const val EXTRA_ORDER_TYPE = "orderType"

        fun start(context: Context,oid:Int){
            context.startActivity(Intent(context, CheckRecordActivity::class.java).putExtra(EXTRA_ORDER_TYPE, oid))
        }
    }
    private var orderType:Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to 0 when the extra is missing.
        orderType = intent.getIntExtra(EXTRA_ORDER_TYPE, 0)
        setContentView(R.layout.activity_check_record)
        viewModel = ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        )[AllOrderViewModel::class.java]
        adapter = CheckRecordAdapter()
        initView()
        observeRecords()
        loadRecords(0)
    }

    private fun initView() {
        mBackLayout.onClick { finish() }
        adapter.loadMoreModule.loadMoreEnd(false)
        RV_CheckRecordList.adapter = adapter
        RV_CheckRecordList.layoutManager = LinearLayoutManager(this)
        SL_CheckRecordList.setOnRefreshListener {
            // Load-more stays off while a refresh resets the page; the observer turns it back on
            // when any result arrives.
            adapter.loadMoreModule.isEnableLoadMore = false
            loadRecords(0)
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Passes the stored page, so loadRecords keeps it unless it is 0.
            loadRecords(page)
        }
    }

    private fun observeRecords(){
        viewModel.getCheckRecordEvent()
            .observe(this) {
                // Runs for both refresh and load-more results, so it ends both indicators before
                // branching.
                loading?.dismissWithDelay()
                // A null list ends the refresh, fails a pending load-more so it can be retried, and
                // re-enables load-more but keeps the current items and page.
                if (it?.data?.list == null) {
                    SL_CheckRecordList.finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                    if (page != 0) adapter.loadMoreModule.loadMoreFail()
                    return@observe
                }
                SL_CheckRecordList.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                if (it.data?.list != null) {
                    // Page 0 means a fresh load, so the list is replaced; after a response with
                    // next 10, the next load-more appends.
                    if (page == 0) adapter.setList(it.data?.list)
                    else adapter.addData(it.data?.list!!)
                    // fewer than 10 items means the last page was reached
                    if (it.data?.list!!.size < 10) {
                        adapter.loadMoreModule.loadMoreEnd(false);
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
                // The next load-more fetch sends this value.
                page = it.data?.next!!
            }
    }

    private fun loadRecords(offset:Int) {
        val netWorkConnected = NetworkUtils2.isConnected()
        if (!netWorkConnected) {
            SL_CheckRecordList.finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.network_unavailable)
            return
        }
        adapter.setEmptyView(R.layout.load_view_empty)
        // The loading dialog appears only for first loads and load-more, not during
        // pull-to-refresh.
        if (!SL_CheckRecordList.isRefreshing
        ) loading?.showWithDelay()

        // The offset only decides whether to reset; the value actually sent is the page field.
        if (offset == 0){
            page = 0;
        }
        viewModel.fetchCheckRecords(orderType, page)
    }
    private fun createEmptyView(): View {
        val emptyView = layoutInflater.inflate(
            R.layout.empty_no_network_view,
            RV_CheckRecordList,
            false
        )
        // Retry always restarts from the first page.
        emptyView.findViewById<Button>(R.id.btnRetry).onClick {
            loadRecords(0)
        }
        return emptyView
    }
}
