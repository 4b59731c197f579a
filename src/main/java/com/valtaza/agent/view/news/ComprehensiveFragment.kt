/*
 * Shows a paged news list in a pull-to-refresh RecyclerView, loading pages through NewsViewModel
 * and drawing its LiveData results. First visibility, pull-to-refresh and the retry button all
 * call loadPageAt(0), while load-more asks for the stored page. The news observer then ends the
 * refresh, replaces or appends rows and stores the response's next value as the page. Tapping a
 * row's action view records its position and c_id before asking the model to like it, and the like
 * observer uses both to update only that row. loadPageAt relies on the model and adapter that
 * onViewCreated creates.
 */
package com.valtaza.agent.view.news

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.universal.ProtocolActivity
import com.valtaza.agent.adapter.ComprehensiveAdapter
import com.valtaza.agent.api.data.NewsBean
import com.valtaza.agent.viewmodel.NewsViewModel
import com.valtaza.base.BaseFragment
import network.NetworkUtils2

/**
 * 综合新闻界面
 */
class ComprehensiveFragment: BaseFragment() {
    override fun getLayoutId(): Int = R.layout.activity_comprehensive_new

    private lateinit var model: NewsViewModel
    private lateinit var adapter: ComprehensiveAdapter

    /**
     * Holds the page last requested, then the next value from its response; load-more requests
     * this page.
     */
    private var page = 0
    /**
     * Position and c_id of the last tapped action row; the like observer needs both to match
     * before changing a row.
     */
    private var clickedPosition: Int = 0
    private var clickedId: String? = null

    override fun onFirstVisible() {
        loadPageAt(0)
    }

    override fun clearViewCache() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The model is scoped to this fragment and built by its no-argument constructor.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(NewsViewModel::class.java)
        adapter = ComprehensiveAdapter()
        setupRecyclerView()
        observeViewModel()
    }

    private fun setupRecyclerView() {
        // Load-more starts out marked as ended until a news response re-enables it.
        adapter.loadMoreModule.loadMoreEnd(false)
        requireView().findViewById<RecyclerView>(R.id.rv_list_comprehensive).apply {
            this.adapter = this@ComprehensiveFragment.adapter
            layoutManager = LinearLayoutManager(activity)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_comprehensive).setOnRefreshListener {
            // Load-more is off during a pull-to-refresh, so reaching the bottom cannot request a
            // page while page 0 loads; the news observer turns it back on.
            adapter.loadMoreModule.isEnableLoadMore = false
            loadPageAt(0)
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Requests the page that the last response gave as next.
            loadPageAt(page)
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val itemBean = adapter.data[position] as NewsBean
            when (view.id) {
                R.id.ll_info -> {
                    context?.let { ProtocolActivity.open(it, itemBean.url, "详情") }
                }
                R.id.tv_action -> {
                    clickedPosition = position
                    clickedId = itemBean.c_id
                    // A row without c_id sends no request and shows no spinner.
                    itemBean.c_id?.let {
                        getLoading()?.showWithDelay()
                        model.giveLike(it)
                    }
                }
            }
        }
    }

    private fun observeViewModel() {
        model.news.observe(viewLifecycleOwner) { data ->
            getLoading()?.dismissWithDelay()
            // A null response or null data ends the refresh and marks load-more as ended, and page
            // keeps the requested value.
            if (data?.data == null) {
                this.requireView()
                    .findViewById<SmartRefreshLayout>(R.id.srl_comprehensive).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd(false)
                return@observe
            }
            this.requireView()
                .findViewById<SmartRefreshLayout>(R.id.srl_comprehensive).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            data?.data?.list?.let {
                // page still holds the requested page here, because it is updated below. The list
                // is replaced for the first page (0 or 1) or an unchanged next, and appended otherwise.
                if (page <= 1 || page == data?.data?.next) {
                    adapter.setList(it)
                } else {
                    adapter.addData(it)
                }
                // Fewer than 10 rows counts as the last page. For example, 7 rows end load-more,
                // and 10 rows allow another request.
                if (it.count() < 10) {
                    adapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }
            }
            // page takes next even when the list is null.
            data?.data?.let {
                page = it.next
            }
        }

        model.giveLikeData.observe(viewLifecycleOwner) { data ->
            getLoading()?.dismissWithDelay()
            if (data == null) return@observe
            adapter.data.let { list ->
                val itemBean = list.getOrNull(clickedPosition)?.takeIf { row -> row.c_id == clickedId } ?: return@observe
                itemBean.give = data.count
                // Flips the liked flag locally: 1 becomes 0, and any other value becomes 1.
                itemBean.is_give = if (itemBean.is_give == 1) 0 else 1
                adapter.setDiffNewData(list)
                // Rebinds only the tapped row, passing payload 1.
                adapter.notifyItemChanged(clickedPosition, 1)
            }
        }
    }

    /**
     * Offline, it ends the refresh, shows the retry view, toasts and returns without changing
     * page. Online, it shows the loading placeholder and a spinner unless a pull-to-refresh
     * indicator is already showing.
     */
    private fun loadPageAt(next: Int) {
        if (!NetworkUtils2.isNetworkAvailable()) {
            this.requireView()
                .findViewById<SmartRefreshLayout>(R.id.srl_comprehensive).finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.networkError)
            return
        } else {
            adapter.setEmptyView(R.layout.layout_loading)
        }

        if (!this.requireView()
                .findViewById<SmartRefreshLayout>(R.id.srl_comprehensive).isRefreshing) {
            getLoading()?.showWithDelay()
        }
        // page is set before the request, so the observer sees the requested page when it decides
        // between replace and append.
        page = next
        model.loadNews(page)
    }

    private fun createEmptyView(): View {
        // Inflated with the RecyclerView as parent only for layout params, not attached to it.
        val emptyView = layoutInflater.inflate(R.layout.layout_network_error, requireView().findViewById<RecyclerView>(R.id.rv_list_comprehensive), false)
        emptyView.findViewById<Button>(R.id.btn_retry).setDebouncedClick {
            loadPageAt(0)
        }
        return emptyView
    }
}
