/*
 * Shows a paged, pull-to-refresh list of balance records, optionally filtered by a date range, and
 * opens a detail screen when a row is tapped. setup wires the list, refresh layout and load-more
 * footer, then requests the first page. getList asks AgentViewModel for a page, and the
 * balanceListDetail observer either fills or appends rows and sets the footer state. pageIndex and
 * timeRange are shared by all these paths: a refresh, a date pick or a retry restarts at page 0,
 * while load-more asks for the page number the last response returned.
 */
package com.valtaza.agent.activity.agent.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import app.math.LoadMoreFooterView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.BillDetailsActivity
import com.valtaza.agent.activity.agent.WithdrawalDetailsActivity
import com.valtaza.agent.adapter.AmountAdapter
import com.valtaza.agent.api.data.QueryBalanceBean
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.agent.viewmodel.AgentViewModel
import com.valtaza.base.BaseFragment
import network.NetworkUtils2
import com.scwang.smart.refresh.layout.api.RefreshLayout
import viewext.throttleClick

class AmountRecordingFragment : BaseFragment() {


    private lateinit var adapter: AmountAdapter
    private lateinit var agentViewModel: AgentViewModel
    /**
     * Page to request next, with 0 meaning the first page. It is updated only after a non-empty
     * "1" response.
     */
    private var pageIndex = 0
    /**
     * An empty value means no date filter. Otherwise it holds "start~end", even when both dates
     * are the same.
     */
    private var timeRange = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_amount_recording
    }

    override fun onFirstVisible() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory builds AgentViewModel through a no-argument constructor, scoped to
        // this fragment.
        agentViewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[AgentViewModel::class.java]
        // setup runs first because the observer uses adapter, which setup initializes.
        setup()
        balanceListObserve()
    }

    // A fresh empty view with a retry button, shown when there is no network
    private fun rootEmptyView(): View {
        // The RecyclerView is passed as the parent only for layout params; attachToRoot is false
        // because the adapter shows the view as its empty view.
        return layoutInflater.inflate(
            R.layout.root_emptyview2,
            requireView().findViewById<RecyclerView>(R.id.rv_amount_record_list),
            false
        ).apply {
            findViewById<Button>(R.id.btn_retry_empty).throttleClick {
                // The default argument of 0 reloads from the first page.
                getList()
            }
        }
    }

    private fun balanceListObserve() {
        agentViewModel.balanceListDetail.observe(viewLifecycleOwner) { res ->
            loading?.dismissWithDelay()
            // Any other code, or a null response, only dismisses the loading indicator.
            when (res?.code) {
                "1" -> {
                    // An empty first page clears the rows and shows the empty layout. An empty
                    // later page only ends the footer, and pageIndex stays unchanged.
                    if (res.data?.list.isNullOrEmpty()) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.sf_amount_record_list).finishRefresh()
                        adapter.loadMoreModule.isEnableLoadMore = true
                        if (pageIndex == 0) {
                            adapter.setEmptyView(R.layout.root_emptyview)
                            adapter.data.clear()
                            adapter.notifyDataSetChanged()
                        } else {
                            adapter.loadMoreModule.loadMoreEnd(false)
                        }
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.sf_amount_record_list).finishRefresh()
                        adapter.loadMoreModule.isEnableLoadMore = true


                        res.data?.list?.let {
                            // The first page replaces the rows and every later page is appended.
                            if (pageIndex == 0) {
                                adapter.setList(it)
                            } else {
                                adapter.addData(it)
                            }
                            // Fewer than 10 rows is taken as the last page. For example, 7 rows
                            // ends the footer, while exactly 10 rows lets it request the next
                            // page.
                            if (it.size < 10) {
                                adapter.loadMoreModule.loadMoreEnd(false)
                            } else {
                                adapter.loadMoreModule.loadMoreComplete()
                            }
                        }
                        // A null next becomes 0, so the next load-more goes through the first-page
                        // path of getList and replaces the list.
                        pageIndex = res.data?.next ?: 0
                    }
                }

                "0" -> {
                    requireView().findViewById<SmartRefreshLayout>(R.id.sf_amount_record_list).finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                    // Only a later page marks the footer as failed. A failed first page keeps the
                    // rows already shown.
                    if (pageIndex != 0) adapter.loadMoreModule.loadMoreFail()
                    ToastUtils.showLong(res.msg)
                }
            }

        }
    }

    private fun setup() {
        requireView().findViewById<LinearLayoutCompat>(R.id.rel_amount_cardPackage_Ly).setOnClickListener {
            showTimeDialog(it)
        }
        adapter = AmountAdapter()
        adapter.run {
            // The footer starts in the ended state, so it cannot fire before a full page has
            // arrived.
            loadMoreModule.loadMoreEnd(false)
        }

        requireView().findViewById<RecyclerView>(R.id.rv_amount_record_list).run {
            layoutManager = LinearLayoutManager(this@AmountRecordingFragment.context)
            adapter = this@AmountRecordingFragment.adapter
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.sf_amount_record_list).run {
            setOnRefreshListener {
                onRefresh(it)
            }
        }
        adapter.run {
            loadMoreModule.setOnLoadMoreListener {
                onLoadMore()
            }
            // Load-more does not trigger while the rows are too few to fill the screen.
            loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            loadMoreModule.loadMoreView = LoadMoreFooterView()
            setOnItemChildClickListener(object : DebounceItemClickListener() {
                override fun onDebouncedItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    // The cast assumes every row is a QueryBalanceBean. itemType 1 opens the bill
                    // screen, 2 opens the withdrawal screen, and any other type does nothing.
                    val item = adapter.data[position] as QueryBalanceBean
                    trackEvent("record_list")
                    when (item.itemType) {
                        1 -> {
                            val intent = Intent(activity, BillDetailsActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("relation_id", item.relationId)
                            intent.putExtras(bundle)
                            startActivity(intent)
                        }

                        2 -> {
                            val intent = Intent(activity, WithdrawalDetailsActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("relation_id", item.relationId)
                            intent.putExtras(bundle)
                            startActivity(intent)
                        }
                    }
                }
            })
        }
        getList()
    }

    /**
     * next only chooses the path. 0 resets pageIndex to 0, and any other value keeps the current
     * pageIndex. When offline, no request is sent: the refresh stops, a retry view is shown, and a
     * later-page footer is marked as failed.
     */
    private fun getList(next: Int = 0) {
        if (!NetworkUtils2.isConnected()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.sf_amount_record_list).finishRefresh()
            adapter.setEmptyView(rootEmptyView())
            if (next != 0) adapter.loadMoreModule.loadMoreFail()
            ToastUtils.showLong(R.string.error_net)
            return
        }
        loading?.showWithDelay()
        if (next == 0){
            pageIndex = 0
        }
        // This sends the current pageIndex, not next.
        agentViewModel.queryBalanceList(timeRange, pageIndex)
    }

    private fun showTimeDialog(view:View) {
        trackEvent("time")
        val selectDataDialog = SelectDataDialog().apply {
            arguments = bundleOf().apply {
                putInt("isShowType", 2)
            }
        }
        selectDataDialog.setRangeCallback { start, end ->
            requireView().findViewById<AppCompatTextView>(R.id.tv_amount_recording_time).text =if(start == end) start else "${start}~$end"
            timeRange = "$start~$end"
            getList()
        }

        selectDataDialog.show(childFragmentManager, "date")
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        // Load-more is off while refreshing so the footer cannot fire a second request. A "1" or
        // "0" response turns it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        // This clears the label and filter so the refresh reloads the unfiltered first page.
        requireView().findViewById<AppCompatTextView>(R.id.tv_amount_recording_time).text = "时间筛选"
        timeRange = ""
        getList()
    }

    private fun onLoadMore() {
        // pageIndex holds the next value from the last non-empty response, so it is non-zero
        // unless that value was 0 or null.
        getList(pageIndex)
    }


}
