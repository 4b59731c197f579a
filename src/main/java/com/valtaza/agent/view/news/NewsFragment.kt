/*
 * Shows a paged news list in a RecyclerView, with pull-to-refresh, load-more paging and a like
 * action on each item. The first page is requested when the fragment first becomes visible, and
 * later requests come from refresh, load-more or the empty-view retry button. All go through
 * loadNews to the view model, whose news and like results are observed and written into the
 * adapter. The page field holds the page to request next: it is reset to 0 on refresh and replaced
 * by the server's next value after each result.
 */
package com.valtaza.agent.view.news

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import app.math.LoadMoreFooterView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.universal.ProtocolActivity
import com.valtaza.agent.adapter.NewsAdapter
import com.valtaza.agent.api.data.NewsBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.NewsViewModel
import com.valtaza.base.BaseFragment
import network.NetworkUtils2

class NewsFragment : BaseFragment() {

    private lateinit var viewModel: NewsViewModel
    private lateinit var adapter: NewsAdapter

    /**
     * Page sent with the next request, taken from the server's next value in updateList; 0 and 1
     * both mean the first page.
     */
    private var page = 0

    private var clickedPosition = 0
    private var clickedId: String? = null
    /**
     * Server-supplied next page from the latest news result; it becomes page only once that result
     * has been applied in updateList.
     */
    private var nextPage = 0
    private var adCount = 0

    /**
     * Views looked up by id, kept until clearViewCache empties the map.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun getLayoutId() = R.layout.activity_news

    override fun onFirstVisible() {
        loadNews(0)
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    // 查找并缓存视图，根视图不存在时返回 null
    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = getView()?.findViewById(id) ?: return null
            viewCache[id] = view
        }
        return view
    }

    private var adPositions = mutableListOf<Int>()

    private var newsList: MutableList<NewsBean> = mutableListOf()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[NewsViewModel::class.java]
        adapter = NewsAdapter().apply {
            // Theme values 0, 4, 5, 7, 8, 81 and 82 get the light background and 1, 2, 3, 6 and 9
            // the dark one. Any other value leaves the adapter background unset.
            when (PrefsCache.getThemeType()) {
                0, 4, 5, 7, 8 -> setBackgroundRes(R.drawable.bg_app)
                1, 2, 3, 6, 9 -> setBackgroundRes(R.drawable.bg_dark_app)
                81, 82 -> setBackgroundRes(R.drawable.bg_app)
            }
        }
        setupViews()
        observeData()
        setItemClickListener()
    }

    private fun updateList() {
        LogUtils.d("实际加载条数==" + newsList.size)

        // For page 0 or 1 the adapter content is replaced by newsList, and for later pages the new
        // items are appended. This runs before page is moved on, so it checks the page that was
        // just requested.
        when (page) {
            0, 1 -> {
                adapter.data.clear()
                adapter.setList(newsList)
            }

            else -> {
                adapter.addData(newsList)

            }
        }

        page = nextPage

        // A page with fewer than 10 items is treated as the last one. For example, 7 items end
        // paging, while 10 items allow another load-more.
        when {
            newsList.size < 10 -> adapter.loadMoreModule.loadMoreEnd(false)
            else -> adapter.loadMoreModule.loadMoreComplete()
        }
    }

    private fun createEmptyView(): View {
        // The inflated view takes its layout params from the RecyclerView but is not attached to
        // it. Its button repeats the first-page request.
        val emptyView = layoutInflater.inflate(
            R.layout.layout_empty_view,
            findCachedViewById(R.id.activity_news_RV) as RecyclerView?,
            false
        )
        emptyView.findViewById<Button>(R.id.layout_empty_view_BT).onRxClick {
            loadNews(0)
        }
        return emptyView
    }

    private fun setItemClickListener() {
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Without a network connection, no item click does anything beyond the toast.
                if (!NetworkUtils2.isConnected()) {
                    ToastUtils.showLong(R.string.network_unavailable)
                    return
                }
                val bean = adapter.data[position] as NewsBean
                when (view.id) {
                    R.id.adapter_news_CL -> context?.let { ProtocolActivity.open(it, bean.url, "新闻详情") }
                    R.id.likeView, R.id.likeLayout -> {
                        postBuriedClickEvent(view.id)
                        // The like result is applied to the item at this saved position, and
                        // only while that row still holds the liked item.
                        clickedPosition = position
                        clickedId = bean.c_id
                        bean.c_id?.let {
                            getLoading()?.showWithDelay()
                            viewModel.giveLike(it)
                        }
                    }
                }
            }
        })
    }

    private fun observeData() {
        viewModel.giveLikeData.observe(viewLifecycleOwner) {
            getLoading()?.dismissWithDelay()
            if (it == null) return@observe
            val data = adapter.data
            // Stops if the saved row is gone or now holds another item, for example after a
            // refresh replaced the list before the like result arrived.
            val bean = data.getOrNull(clickedPosition)?.takeIf { row -> row.c_id == clickedId } ?: return@observe
            bean.give = it.count
            // Toggles the liked flag: 1 becomes 0, and any other value becomes 1. The count comes
            // from the server result.
            if (bean.is_give == 1) {
                bean.is_give = 0
            } else {
                bean.is_give = 1
            }
            // The same list object is passed back, and notifyItemChanged with a payload then
            // redraws only the clicked row.
            adapter.setDiffNewData(data)
            adapter.notifyItemChanged(clickedPosition, 1)
        }
        viewModel.news.observe(viewLifecycleOwner) {
            getLoading()?.dismissWithDelay()
            if (it == null) return@observe
            val data = it.data
            // A response without data still ends the refresh spinner and marks paging as ended.
            // This keeps the list from waiting on another load-more.
            if (data == null) {
                (findCachedViewById(R.id.new_SmartRL) as SmartRefreshLayout).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd(false)
                return@observe
            }
            val newsData = it.data
            if (newsData != null) {
                (findCachedViewById(R.id.new_SmartRL) as SmartRefreshLayout).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                // The next page is stored before the list is checked, so a result with a null list
                // still moves the stored value but leaves the adapter unchanged.
                nextPage = newsData.next
                val list = newsData.list
                if (list != null)  {
                    // newsList holds only this response's items, and updateList either appends it
                    // or uses it to replace the adapter content.
                    newsList = list.toMutableList()
                    adCount = 0
                    adPositions.clear()
                    for (j in list.indices) {
                        val newsBean = list[j]
                        if (newsBean.is_ad ==1) {
                            adCount++
                            adPositions.add(j + adCount)
                        }
                    }
                    updateList()
                }
            }
        }
    }

    private fun setupViews() {
        // Paging starts in the ended state, so no load-more fires before the first page arrives.
        adapter.loadMoreModule.loadMoreEnd(false)
        (findCachedViewById(R.id.activity_news_RV) as RecyclerView).adapter = adapter
        (findCachedViewById(R.id.activity_news_RV) as RecyclerView).layoutManager =
            LinearLayoutManager(activity)
        adapter.setDiffCallback(NewsDiffCallBack())
        (findCachedViewById(R.id.new_SmartRL) as SmartRefreshLayout).setOnRefreshListener {
            // 下拉刷新时关闭加载更多
            adapter.loadMoreModule.isEnableLoadMore = false
            loadNews(0)
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadNews(page)
        }
        // Load-more is not triggered when the items do not fill the screen.
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()
    }

    private fun loadNews(nextPage: Int) {
        // When offline, the refresh spinner is ended and the empty view with a retry button is
        // shown in place of any request.
        if (!NetworkUtils2.isConnected()) {
            (findCachedViewById(R.id.new_SmartRL) as SmartRefreshLayout).finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.network_unavailable)
            return
        }
        adapter.setEmptyView(R.layout.layout_empty_progress_view)
        // The progress empty view is set even when the fragment is hidden, but the request is only
        // sent while it is visible.
        if (!isVisible) return
        // The loading dialog is skipped during a pull-to-refresh, which already shows its own
        // indicator.
        if (!(findCachedViewById(R.id.new_SmartRL) as SmartRefreshLayout).isRefreshing) {
            getLoading()?.showWithDelay()
        }
        // The argument only decides whether to restart from page 0; otherwise the stored page
        // field is requested.
        if (nextPage == 0 || nextPage == 1) {
            page = 0
        }
        viewModel.loadNews(page)
    }

}
