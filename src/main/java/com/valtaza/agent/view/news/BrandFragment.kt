/*
 * Shows a refreshable list of brand ad entries backed by NewsViewModel. Loading starts on first
 * visibility, on pull-to-refresh or on the retry button, and every path goes through requestData.
 * requestData checks connectivity, sets a loading placeholder and asks the view model for data.
 * The a1Ads observer then stops the progress indicators and fills BrandAdapter, and tapping an
 * item's root opens its link in ProtocolActivity.
 */
package com.valtaza.agent.view.news

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.universal.ProtocolActivity
import com.valtaza.agent.adapter.BrandAdapter
import com.valtaza.agent.api.data.ADBean
import com.valtaza.agent.viewmodel.NewsViewModel
import com.valtaza.base.BaseFragment
import network.NetworkUtils2

class BrandFragment : BaseFragment() {
    lateinit var viewModel: NewsViewModel
    lateinit var adapter: BrandAdapter

    override fun getLayoutId(): Int = R.layout.fragment_news_activity_hot

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // NewInstanceFactory requires NewsViewModel to have a no-argument constructor. Scoping it
        // to this fragment gives each BrandFragment its own instance, which survives configuration
        // changes.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(NewsViewModel::class.java)
        
        // Must be assigned before the three setup calls below, since each of them reads the
        // lateinit adapter.
        adapter = BrandAdapter()

        setupRecyclerView()
        observeData()
        setupItemClick()
    }

    override fun onFirstVisible() {
        requestData(0)
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    private val viewCache = mutableMapOf<Int, View>()
    fun findCachedView(viewId: Int): View? {
        viewCache[viewId]?.let { return it }
        val found = view?.findViewById<View>(viewId) ?: return null
        viewCache[viewId] = found
        return found
    }

    private fun setupItemClick() {
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Only a tap on cslItemRoot acts, opening the entry's link with a fixed title;
                // other child ids do nothing.
                val entity = adapter.data[position] as ADBean
                when(view.id) {
                    R.id.cslItemRoot -> {
                        context?.let { ProtocolActivity.open(it, entity.link,"品牌详情") }
                    }
                }
            }
        })
    }

    private fun observeData() {
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed and resume for a
        // newly created view.
        viewModel.a1Ads.observe(viewLifecycleOwner) { dataList ->
            loading?.dismissWithDelay()
            (findCachedView(R.id.new_SmartRL) as SmartRefreshLayout).finishRefresh()
            // Turns load-more back on after a refresh switched it off, whether or not data
            // arrived.
            adapter.loadMoreModule.isEnableLoadMore = true
            // A null list still ends the indicators above but keeps the current items and empty
            // view.
            if (dataList == null) return@observe

            adapter.setList(dataList)

        }
    }

    private fun setupRecyclerView() {
        adapter.apply {
            // Marks load-more as finished from the start, so the list acts as a single page.
            loadMoreModule.loadMoreEnd()
        }
        
        (findCachedView(R.id.activity_news_RV) as RecyclerView).apply {
            adapter = this@BrandFragment.adapter
            layoutManager = LinearLayoutManager(activity)
        }
        
        (findCachedView(R.id.new_SmartRL) as SmartRefreshLayout).setOnRefreshListener {
            // Load-more stays off while refreshing until the observer turns it back on.
            adapter.loadMoreModule.isEnableLoadMore = false
            requestData(0)
        }
    }
    
    /**
     * Inflates against the RecyclerView for layout params without attaching. The retry button
     * reruns requestData, and a fresh view is built on each offline attempt.
     */
    private fun createEmptyView(): View {
        val view = layoutInflater.inflate(
            R.layout.view_data_empty,
            findCachedView(R.id.activity_news_RV) as RecyclerView,
            false
        )
        view.findViewById<Button>(R.id.btn_empty_view_agin).setDebouncedClick { requestData(0) }
        return view
    }

    private fun requestData(page: Int) {
        // When offline, stops the refresh spinner, shows the retry empty view and a toast, and
        // sends no request.
        if (!NetworkUtils2.isConnected()) {
            (findCachedView(R.id.new_SmartRL) as SmartRefreshLayout).finishRefresh()

            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.toast_no_network)
            return
        }

        // 设置空页面为加载中
        adapter.setEmptyView(R.layout.item_loading)

        // 未在刷新时显示 loading
        if (!(findCachedView(R.id.new_SmartRL) as SmartRefreshLayout).isRefreshing) {
            // Skipped during pull-to-refresh so the refresh header is the only indicator shown.
            loading?.showWithDelay()
        }

        // The result comes back through a1Ads and is handled in observeData.
        viewModel.loadAdsA1()
    }
}
