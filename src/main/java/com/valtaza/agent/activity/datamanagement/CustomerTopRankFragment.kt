/*
 * Shows one ranking list, picked by a rank type, along with the signed-in user's avatar, rank
 * number and related shop count. Each request goes through requestRankData to the view model's
 * loadTopList. The one topList observer, registered in bindUserInfo, fills both the header and the
 * adapter. The page field is shared: requests send it, the observer reads it to decide whether to
 * replace or append, and then overwrites it with the response's next value.
 */
package com.valtaza.agent.activity.datamanagement

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.toDisplayText
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.ShopAuthSlidingTabActivity
import com.valtaza.agent.adapter.ItemRankTopDataAdapter
import com.valtaza.agent.modules.TopListResp
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.DataViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.ResponWrap
import network.NetworkUtils2
import app.clipboard.loadUrl
import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * The type comes from the constructor, or from saved state after recreation. The no-argument
 * constructor sets it to 0, which matches no rank field, so the header rank shows an empty string.
 */
class CustomerTopRankFragment(type: Int) : BaseFragment() {
    private lateinit var adapter: ItemRankTopDataAdapter
    /**
     * A value of 1 makes the observer replace the list instead of appending to it.
     */
    private var page = 1

    private lateinit var model: DataViewModel

    private var rankType = type
    constructor(): this(0)

    override fun getLayoutId(): Int {
        return R.layout.fragment_customer_top_rank_list
    }

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun clearViewCache() = viewCache.clear()

    /**
     * Each view found by id stays cached until clearViewCache runs. When nothing is cached and the
     * fragment has no view, this returns null.
     */
    fun findCachedView(id: Int): View? {
        return viewCache[id] ?: view?.findViewById<View?>(id)?.also { viewCache[id] = it }
    }

    override fun onFirstVisible() {
        requestRankData(rankType, 0)
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("rank_type", rankType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restores the type saved under rank_type, or keeps the constructor value if none was
        // saved.
        savedInstanceState?.let { rankType = it.getInt("rank_type", rankType) }
        // 初始化 ViewModel
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            DataViewModel::class.java
        )
        // The model and adapter must exist before bindUserInfo and setupRecyclerView, because both
        // methods use them.
        adapter = ItemRankTopDataAdapter()

        // 设置用户信息和列表适配器
        bindUserInfo()
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        (findCachedView(R.id.RV_my_top_rank_view) as RecyclerView).adapter = adapter
        (findCachedView(R.id.RV_my_top_rank_view) as RecyclerView).layoutManager = LinearLayoutManager(requireContext())
        (findCachedView(R.id.rank_top_swipeLayout) as SmartRefreshLayout)
            .setOnRefreshListener { onRefresh(it) }
        // Scrolling to the end requests the page stored from the last response.
        adapter.loadMoreModule.setOnLoadMoreListener { loadMore() }
    }

    private fun bindUserInfo() {
        // 点击关联门店数量跳转到门店页面
        fun Context.bindRelationShopClicks() {
            (findCachedView(R.id.tv_my_relation_shop_num_tip) as TextView).onRxClick {
                ShopAuthSlidingTabActivity.start(requireContext(), 1)
            }

            (findCachedView(R.id.tv_my_relation_shop_num) as TextView).onRxClick {
                requireContext().let { it1 -> ShopAuthSlidingTabActivity.start(it1, 1) }
            }
        }
        // 获取用户信息
        val loginBean = PrefsCache.getLoginBean()
        loginBean?.wx_info?.headimgurl?.let {
            requireContext().loadUrl(it, findCachedView(R.id.vw_center_line) as ImageView)
        }

        // Falls back to -2 when no login bean or user id is stored.
        val selfUid = loginBean?.user_info?.id ?: -2
        adapter.setSelectedUid(selfUid)
        requireContext().bindRelationShopClicks()

        // Tied to viewLifecycleOwner, so updates reach only a live view. Every response, including
        // one with no data, stops the loading and refresh indicators.
        model.topList.observe(viewLifecycleOwner, object: Observer<ResponWrap<TopListResp>?> {
            override fun onChanged(t: ResponWrap<TopListResp>?) {
                getLoading()?.dismissWithDelay()
                (findCachedView(R.id.rank_top_swipeLayout) as SmartRefreshLayout).finishRefresh()
                // Re-enabled here because onRefresh turns paging off while a refresh is running.
                adapter.loadMoreModule.isEnableLoadMore = true
                t?.let {
                    it.data?.let {
                        it.total?.let {
                            // For example, rankType 3 shows rank_3.
                            val rankNum = when (rankType) {
                                1 -> it.rank_1.toString()
                                2 -> it.rank_2.toString()
                                3 -> it.rank_3.toString()
                                4 -> it.rank_4.toString()
                                5 -> it.rank_5.toString()
                                else -> ""
                            }

                            (findCachedView(R.id.tv_my_top_rank_num) as TextView).text = rankNum
                            (findCachedView(R.id.tv_my_relation_shop_num) as TextView).text =
                                it.shop_number.toString().toDisplayText()
                        }
                        it.list?.let {
                            // page still holds the requested page at this point, so a value of 1
                            // means a first load or a refresh, and the rows replace the old list.
                            if (page == 1) {
                                adapter.setList(it)
                            } else {
                                adapter.addData(it)
                            }

                            // A page with fewer than 10 rows is treated as the last one, so paging
                            // stops.
                            if (it.size < 10) {
                                adapter.loadMoreModule.loadMoreEnd()
                            } else {
                                adapter.loadMoreModule.loadMoreComplete()
                            }
                        }

                        // Saves the server's next page for loadMore. It must come after the page
                        // check above, or an appended page could be mistaken for a fresh one.
                        page = it.next
                    }
                }
            }
        })
    }

    private fun onRefresh(it: RefreshLayout) {
        adapter.loadMoreModule.isEnableLoadMore = false
        requestRankData(rankType, 0)
    }

    private fun loadMore() {
        requestRankData(rankType, page)
    }

    private fun requestRankData(type: Int, next: Int) {
        // Without a connection, only the refresh spinner is stopped and a toast is shown. The page
        // and the list stay as they were.
        if (!NetworkUtils2.isNetworkConnected()) {
            (findCachedView(R.id.rank_top_swipeLayout) as SmartRefreshLayout).finishRefresh()
            ToastUtils.showLong(R.string.error_network_invalid)
            return
        }

        adapter.apply {
            setEmptyView(R.layout.empty_layout)
        }

        // The loading dialog appears only when the pull-to-refresh indicator is not already
        // spinning.
        if (!(findCachedView(R.id.rank_top_swipeLayout) as SmartRefreshLayout).isRefreshing) {
            getLoading()?.showWithDelay()
        }

        // A next of 0 means starting over, so page resets to 1 and the reply replaces the list.
        // Any other value is not sent itself: page already holds the previous response's next.
        if (next == 0) {
            page = 1
        }

        adapter.setSortType(type)
        model.loadTopList(type, page)
    }
}
