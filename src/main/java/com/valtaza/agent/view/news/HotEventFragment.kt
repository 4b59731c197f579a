/*
 * Shows a list of ADBean items from NewsViewModel's a2Ads LiveData in a pull-to-refresh
 * RecyclerView. Each item's join button opens its link in ProtocolActivity. First visibility,
 * pull-to-refresh and retry all call loadNews, which checks the network, shows a loading
 * placeholder and spinner, and then calls model.loadAdsA2(). The observer ends the refresh and
 * replaces the whole list. There is no paging: load-more is marked ended at setup and no load-more
 * listener is registered.
 */
package com.valtaza.agent.view.news

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.universal.ProtocolActivity
import com.valtaza.agent.adapter.HotEventAdapter
import com.valtaza.agent.api.data.ADBean
import com.valtaza.agent.viewmodel.NewsViewModel
import com.valtaza.base.BaseFragment
import app.adapter.click.DebounceItemClickListener
import network.NetworkUtils2

/**
 * 活动广告页面
 */
class HotEventFragment: BaseFragment() {
    override fun getLayoutId(): Int = R.layout.activity_hotevent

    private lateinit var model: NewsViewModel
    private lateinit var adapter : HotEventAdapter

    override fun onFirstVisible() {
        loadNews(0)
    }

    override fun clearViewCache() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(NewsViewModel::class.java)
        adapter = HotEventAdapter()
        setupRecyclerView()
        observeViewModel()
        // Registered after the adapter exists, because the listener is attached to it.
        setupItemClick()
    }

    private fun setupItemClick() {
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {

            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The cast assumes every adapter row is an ADBean.
                val itemBean = adapter.data[position] as ADBean
                when (view.id) {
                    R.id.btn_join -> {
                        context?.let { ProtocolActivity.open(it, itemBean.link, "活动详情") }
                    }
                }
            }
        })
    }

    private fun observeViewModel() {
        // Spinner and refresh are finished even for a null result, which returns early and keeps
        // the old rows.
        model.a2Ads.observe(viewLifecycleOwner) {
            getLoading()?.dismissWithDelay()
            requireView().findViewById<SmartRefreshLayout>(R.id.new_SmartRL).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            if (it == null) return@observe
            // Replaces all rows; an empty list leaves the placeholder set by loadNews showing.
            adapter.setList(it)
        }
    }

    private fun setupRecyclerView() {
        adapter.loadMoreModule.loadMoreEnd(false)
        requireView().findViewById<RecyclerView>(R.id.activity_news_RV).apply {
            adapter = this@HotEventFragment.adapter
            layoutManager = LinearLayoutManager(activity)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.new_SmartRL).setOnRefreshListener {
            // Load-more is disabled during refresh and re-enabled by the a2Ads observer.
            adapter.loadMoreModule.isEnableLoadMore = false
            loadNews(0)
        }
    }

    /**
     * Offline, it ends the refresh, shows the retry view and toasts without requesting. Online,
     * the hot-event loading layout stands as the empty view until data arrives.
     */
    private fun loadNews(next: Int) {
        if (!NetworkUtils2.isNetworkAvailable()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.new_SmartRL).finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.networkError)
            return
        } else {
            adapter.setEmptyView(R.layout.layout_hot_event_loading)
        }

        // Skips the spinner while the pull-to-refresh indicator is already visible.
        if (!requireView().findViewById<SmartRefreshLayout>(R.id.new_SmartRL).isRefreshing) {
            getLoading()?.showWithDelay()
        }
        model.loadAdsA2()
    }

    private fun createEmptyView(): View {
        // Inflated with the RecyclerView as parent only for layout params, not attached; its retry
        // button reloads.
        val emptyView = layoutInflater.inflate(R.layout.layout_network_error, requireView().findViewById<RecyclerView>(R.id.activity_news_RV), false)
        emptyView.findViewById<Button>(R.id.btn_retry).setDebouncedClick {
            loadNews(0)
        }
        return emptyView
    }
}
