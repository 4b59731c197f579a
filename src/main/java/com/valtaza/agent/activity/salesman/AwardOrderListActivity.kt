/*
 * Shows a paged list of prize events with pull-to-refresh and load-more. loadList checks the
 * network and then calls EventViewModel.searchEvents with the current page. The eventListResp
 * observer writes the totals, replaces or appends rows, and stores the server's next page in
 * currentPage. Tapping a row child opens AwardOrderDetailsActivity for that event, and the search
 * icon opens the search screen.
 */
package com.valtaza.agent.activity.salesman

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.click.DebounceItemClickListener
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.adapter.AwardListAdapter
import com.valtaza.agent.api.data.EventBean
import com.valtaza.agent.viewmodel.EventViewModel
import com.valtaza.base.BaseActivity
import kotlinx.android.synthetic.main.activity_award_order_list.*
import network.NetworkUtils2

class AwardOrderListActivity : BaseActivity() {
    companion object {
        fun start(activity: Context) {
            activity.startActivity(Intent(activity, AwardOrderListActivity::class.java))
        }
    }

    private lateinit var model: EventViewModel
    /**
     * Holds the page the next request will send. It is reset to 0 by loadList(0) and replaced by
     * bean.next after each response, and the observer uses 0 to choose replace over append.
     */
    private var currentPage = 0
    private lateinit var adapter: AwardListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_award_order_list)
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(EventViewModel::class.java)
        adapter = AwardListAdapter()
        initView()
        observeList()
        loadList(0)
    }

    private fun observeList() {
        model.eventListResp.observe(this) { bean ->
            loading?.dismissWithDelay()
            // A null response or list ends the refresh and marks load-more as failed, so the user
            // can retry from the footer.
            bean?.list ?: let {
                awardList_SmartRL.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreFail()
                return@observe
            }
            bean.total?.let {
                // The count is capped for display; for example, act_o_num 150 shows "全部(99+)",
                // while 42 shows "全部(42)".
                tv_award_total.text = if (it.act_o_num <= 99) "全部(${it.act_o_num})" else "全部(${99}+)"
                tv_award_total_sum.text = "${it.prize_num}"
            }
            awardList_SmartRL.finishRefresh()
            // Load-more is switched off during pull-to-refresh in initView and switched back on
            // here once the response arrives.
            adapter.loadMoreModule.isEnableLoadMore = true
            bean.list?.let {
                if (currentPage == 0) {
                    adapter.setList(it)
                } else {
                    adapter.addData(it)
                }

                // A page with fewer than 10 rows is treated as the last one; for example, 7 rows
                // ends paging, while 10 rows leaves load-more available.
                if (it.size < 10) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }
            }
            // Must run after the currentPage == 0 check above, so the first page replaces the data
            // and later pages append.
            currentPage = bean.next
        }
    }

    private fun loadList(next: Int, keyword: String = "") {
        // 是否有网络
        if (NetworkUtils2.isConnected().not()) {
            awardList_SmartRL.finishRefresh()
            adapter.setEmptyView(createEmptyView())
            adapter.loadMoreModule.loadMoreFail()
            ToastUtils.showLong(R.string.network_error)
            return
        } else {
            adapter.setEmptyView(R.layout.act_loading_data)
        }

        // During pull-to-refresh the refresh header already shows progress, so the loading dialog
        // is only used for other loads.
        if (awardList_SmartRL.isRefreshing.not()) {
            loading?.showWithDelay()
        }
        // For any nonzero value, the page sent is the stored currentPage; load-more passes
        // currentPage anyway.
        if (next == 0) {
            currentPage = 0
        }
        model.searchEvents(currentPage)
    }

    private fun createEmptyView(): View {
        return layoutInflater.inflate(R.layout.act_network_error, RV_award_record, false)
    }

    private fun initView() {
        mBackLayout.onRxClick { finish() }
        adapter.loadMoreModule.loadMoreEnd()
        RV_award_record.let {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(this)
        }
        awardList_SmartRL.setOnRefreshListener {
            // Blocks load-more while the first page reloads, so a paging request cannot run
            // together with the refresh.
            adapter.loadMoreModule.isEnableLoadMore = false
            loadList(0)
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadList(currentPage)
        }
        mSearchImage.onRxClick {
            AwardOrderListSearchActivity.start(this)
        }
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Rows are read back as EventBean, and the event id is passed to the details
                // screen, which uses it as its Intent extra.
                val eventBean = adapter.data[position] as EventBean
                AwardOrderDetailsActivity.start(this@AwardOrderListActivity,  eventBean.id)
            }
        })
    }
}
