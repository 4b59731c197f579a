/*
 * Searches event records by a typed query and shows the results as a paged list with
 * pull-to-refresh and load-more. The search key, the search button, pull-to-refresh and load-more
 * all call loadData. loadData checks the network and the query, then calls model.searchEvents.
 * Results come back through the eventListResp observer, which fills the adapter, sets the
 * load-more state and stores the next page number in page. Because both sides share page,
 * loadData(0) starts over and any other call fetches the stored next page.
 */
package com.valtaza.agent.activity.salesman

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.click.DebounceItemClickListener
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.adapter.AwardListAdapter
import com.valtaza.agent.api.data.EventBean
import com.valtaza.agent.viewmodel.EventViewModel
import com.valtaza.base.BaseActivity
import kotlinx.android.synthetic.main.activity_search_award_list.*
import network.NetworkUtils2

class AwardOrderListSearchActivity : BaseActivity() {
    lateinit var model: EventViewModel

    /**
     * Page sent with the next request; 0 means the first page, and after each response it holds
     * that response's next value.
     */
    private var page = 0

    private lateinit var adapter: AwardListAdapter

    /**
     * Builds the error layout shown when offline, inflated against the list without attaching it
     * to the list.
     */
    private fun createEmptyView(): View {
        val view =
                layoutInflater.inflate(R.layout.widget_error, RV_award_record, false)
        view.findViewById<Button>(R.id.btnRetry).onRxClick { }
        return view
    }

    companion object {
        fun start(activity: Context) {
            activity.startActivity(Intent(activity, AwardOrderListSearchActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_award_list)
        //得到viewModel(ViewModel)
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(EventViewModel::class.java)
        // The adapter and model must exist before initView and initListeners run, since both use
        // them.
        adapter = AwardListAdapter()
        initView()

        initListeners()

    }

    private fun initListeners() {
        mBackLayout.onRxClick {
            KeyboardUtils.hideSoftInput(this)
            finish()
        }
        // Time of the last accepted search-key press; for example, presses at 1000 ms and 1300 ms
        // run only one search because 300 is not over 500.
        var time = 0L
        search_Edt.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val thisTime = System.currentTimeMillis()
                if (thisTime - time > 500) {
                    time = thisTime
                    if (!awardList_SmartRL.isRefreshing) {
                        loadData(0)
                        KeyboardUtils.hideSoftInput(this)
                    }
                }
                // Returning true consumes the search action, and other IME actions return false so
                // default handling still runs.
                return@setOnEditorActionListener true
            }
            false
        }
        /**
         * 搜索按钮被按下
         * */
        order_list_search_bt.onRxClick {
            if (!awardList_SmartRL.isRefreshing) {
                loadData(0)
                KeyboardUtils.hideSoftInput(this)
            }
        }
        model.eventListResp.observe(this, Observer {
            loading?.dismissWithDelay()
            // A null response or list counts as a failure, so refresh stops and load-more shows
            // its failed state for a retry.
            if (it?.list == null) {
                awardList_SmartRL.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreFail()
                return@Observer
            }
            awardList_SmartRL.finishRefresh()

            adapter.loadMoreModule.isEnableLoadMore = true
            val list = it.list
            if (list != null) {
                // Page 0 replaces the whole list, and any later page is appended.
                if (page == 0) {
                    adapter.setList(list)
                } else {
                    adapter.addData(list)
                }
                // A page with fewer than 10 items is the last one, so 7 items ends load-more while
                // 10 items allows another request.
                if (list.size < 10) {
                    //可以发现 数据全部加载完毕的时候，可以调用如下代码：
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }
            }
            page = it.next
        });
    }

    private fun loadData(next: Int) {
        // Offline, the refresh stops, the error view is shown and load-more is marked failed
        // without any request.
        if (!NetworkUtils2.isConnected()) {
            awardList_SmartRL.finishRefresh()
            adapter.setEmptyView(createEmptyView())
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
            ToastUtils.showLong(R.string.network_lose)
            return
        }
        val searchContent = search_Edt.text.toString().trim()
        // A blank query sends no request and only ends any running refresh.
        if (searchContent.isEmpty()) {
            awardList_SmartRL.finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            ToastUtils.showLong("请输入搜索的信息")
            return
        }
        adapter.setEmptyView(R.layout.widget_progress)
        // The loading dialog shows only when the pull-to-refresh header is not already showing
        // progress.
        if (!awardList_SmartRL.isRefreshing) {
            loading?.showWithDelay()
        }
        // Only a new search resets page, so load-more keeps the page stored by the last response.
        if (next == 0) {
            page = next
        }
        model.searchEvents(page, searchContent)
    }

    private fun initView() {
        // Load-more starts ended so it cannot fire before the first search.
        adapter.loadMoreModule.loadMoreEnd()
        RV_award_record.adapter = adapter
        RV_award_record.layoutManager = LinearLayoutManager(this)
        awardList_SmartRL.setOnRefreshListener {
            // Load-more is off during a refresh, and the observer turns it back on when results or
            // a failure arrive.
            adapter.loadMoreModule.isEnableLoadMore = false
            loadData(0)
        }

        adapter.loadMoreModule.setOnLoadMoreListener {
            loadData(page)
        }
        //列表项 点击:
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The tapped row's EventBean id opens its details screen.
                val bean = adapter.data[position] as EventBean
                AwardOrderDetailsActivity.start(this@AwardOrderListSearchActivity, bean.id)
            }
        })
    }


}
