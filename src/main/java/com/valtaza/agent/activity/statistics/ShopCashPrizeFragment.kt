/*
 * Shows a ranked list of shop cash-prize figures for one of seven region levels, with
 * pull-to-refresh, paging and two sort columns. Tab selection, sort clicks, refresh and load-more
 * all go through refreshList, which checks the network, updates the sort state and header styling,
 * and asks ShopDataViewModel for a page. The myDataTop observer fills the header totals, replaces
 * or appends the list, and stores the next page number. The fields listType, sortType and page
 * persist between requests, so each one reuses the previous selection unless overridden.
 */
package com.valtaza.agent.activity.statistics

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.SlidingTabExLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.adapter.ItemShopCashPrizeAdapter
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.ShopDataViewModel
import com.valtaza.base.BaseFragment
import com.flyco.tablayout.listener.OnTabSelectListener
import network.NetworkUtils2
import app.clipboard.loadResIdPlain
import app.clipboard.loadUrl
import app.util.formatNumber

class ShopCashPrizeFragment : BaseFragment() {
    private lateinit var viewModel: ShopDataViewModel
    private lateinit var adapter: ItemShopCashPrizeAdapter
    /**
     * Index of the selected region tab, also sent as the request type; 6 selects the last tab.
     */
    private var listType = 6
    private var sortType = 5              // 默认兑奖排序
    /**
     * Set from the response's next value after each load, and reset to 1 whenever refreshList gets
     * next == 0.
     */
    private var page = 1         // 页码，初始值为1

    private fun initRecyclerView() {
        findCachedView<RecyclerView>(R.id.RV_my_top_rank_view).adapter = adapter

        findCachedView<SmartRefreshLayout>(R.id.rank_top_swipeLayout).setOnRefreshListener {
            onRefresh()
        }

        adapter.loadMoreModule.setOnLoadMoreListener {
            onLoadMore()
        }
    }

    private fun onRefresh() {
        // Turned off so a load-more cannot run during a pull refresh; the observer or the offline
        // branch turns it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        refreshList(listType, 0)
    }

    private fun onLoadMore() {
        // page only reaches refreshList as a nonzero/zero flag; the request itself uses the field,
        // already advanced by the last response.
        refreshList(listType, page)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_shop_cashprize_data
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be created before setupViews, which registers the observer on myDataTop.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[
            ShopDataViewModel::class.java
        ]

        // 2. Adapter 初始化
        adapter = ItemShopCashPrizeAdapter()

        setupViews()
        initRecyclerView()
    }

    private fun setupViews() {
        // 1. Tab栏点击
        val type = arrayOf(
            "全国",
            "战区",
            "省",
            "分公司",
            "市",
            "区",
            "办事处"
        )
        findCachedView<SlidingTabExLayout>(R.id.ST_top_list_table).apply {
            setViewTotal(type)
            setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabReselect(position: Int) {
                }

                // A new region always restarts from page 1 and keeps the current sort.
                override fun onTabSelect(position: Int) {
                    listType = position
                    refreshList(listType, 0)
                }
            })
            // Applied after the listener is set; the first data load itself comes from
            // onFirstVisible.
            setCurrentTab(listType)
        }

        // 2. 点击排序
        findCachedView<TextView>(R.id.tv_st_prize_total).run {
            this.onRxClick {
                // Sort codes: 5 orders by prize total, 6 by returned quantity; both restart at
                // page 1.
                refreshList(listType, 0, 5)
            }
        }
        findCachedView<TextView>(R.id.tv_st_already_return_num).onRxClick {
            refreshList(listType, 0, 6)
        }


        // 3. 默认头像
        val user = PrefsCache.getLoginBean()
        user?.wx_info?.headimgurl?.apply {
            this@ShopCashPrizeFragment.requireContext().loadUrl(this, findCachedView<ImageView>(R.id.vw_center_line))
        }
        // When the URL is missing or empty the default image resource is loaded into the same
        // ImageView.
        if (user?.wx_info?.headimgurl.isNullOrEmpty()) {
            this@ShopCashPrizeFragment.requireContext().loadResIdPlain(
                com.valtaza.network.R.mipmap.icon_data_no_images_deufalt,
                findCachedView<ImageView>(R.id.vw_center_line)
            )
        }

        // 给 Adapter 传当前用户帐号
        adapter.setSelectedUid(user?.user_info?.id?:-2)

        // Loading, refresh and load-more states are reset before the null check, so a null
        // response still ends the spinners.
        viewModel.myDataTop.observe(viewLifecycleOwner) { response ->
            loading?.dismissWithDelay()
            findCachedView<SmartRefreshLayout>(R.id.rank_top_swipeLayout).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            if (response == null) return@observe
            response.data?.apply {
                // 更新时间
                findCachedView<TextView>(R.id.tv_st_top_update).text = "数据更新时间至：${this.update_time}"

                // 总
                this.total?.apply {
                    // 1. 我的排名
                    findCachedView<TextView>(R.id.tv_my_top_rank_num).text = "${this.my_rank}"

                    // 2. 关联门店
                    findCachedView<TextView>(R.id.tv_my_relation_shop_num).text =
                        "${this.ticket_number}".formatNumber()

                    // 3. 已返货
                    findCachedView<TextView>(R.id.tv_st_return_total_num).text = "已返货 ${
                        this.yf_ticket_number.toString().formatNumber()
                    }"

                    // 4. 较昨日排名变化
                    if (this.my_rank > this.yesterday_rank) {
                        // A larger rank number is worse: my_rank 8 versus yesterday 5 shows a drop
                        // of 3 places.
                        findCachedView<TextView>(R.id.tv_st_top_add_num).text = "(较昨日下降${this.my_rank - this.yesterday_rank}名)"
                    } else if (this.my_rank < this.yesterday_rank) {
                        findCachedView<TextView>(R.id.tv_st_top_add_num).text = "(较昨日上涨${this.yesterday_rank - this.my_rank}名)"
                    } else {
                        findCachedView<TextView>(R.id.tv_st_top_add_num).text = "(较昨日持平)"
                    }
                }

                // 列表
                this.list?.apply {
                    // Page 1 replaces the adapter data; later pages are appended; null entries are
                    // removed in both cases.
                    if (page == 1) {
                        adapter.setList(filterNotNull())
                    } else {
                        adapter.addData(filterNotNull())
                    }

                    // 是否加载完成
                    if (size < 10) {
                        // A page with fewer than 10 entries (counted before filtering nulls) is
                        // treated as the last one; for example, 7 items ends paging.
                        adapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }

                // 下一页
                this@ShopCashPrizeFragment.page = this.next
            }
        }
    }

    /**
     * First data request, made with the default tab and sort.
     */
    override fun onFirstVisible() {
        // 刷新数据
        refreshList(listType, 0)
    }

    private fun refreshList(type: Int, next: Int, newSortType: Int = sortType) {
        // When offline, the request is skipped, pending refresh or load-more states are closed,
        // and sortType stays unchanged, so a sort click has no effect.
        if(!NetworkUtils2.isNetworkAvailable()){
            findCachedView<SmartRefreshLayout>(R.id.rank_top_swipeLayout).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
            ToastUtils.showLong(R.string.network_disconnection)
            return
        }
        sortType = newSortType
        
        // 空view
        adapter.setEmptyView(R.layout.view_empty_data)
        // The delayed loading dialog is only used when the pull-refresh header is not already
        // showing progress.
        if (!findCachedView<SmartRefreshLayout>(R.id.rank_top_swipeLayout).isRefreshing) {
            loading?.showWithDelay()
        }
        if (next == 0) {
            page = 1
        }
        // 更新排序tab和adapter的模式
        updateSortTabs(sortType)
        adapter.setSortMode(sortType)
        // Sends the field page, not next, so load-more fetches whatever page the last response
        // reported.
        viewModel.loadMyDataTop(type, page, sortType)
    }

    /**
     * Maps layout ids to found views so repeated lookups in the observer avoid findViewById.
     */
    private val viewCache = mutableMapOf<Int, View>()

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T {
        // A cache miss calls findViewById on the fragment's current view and stores the result
        // only when it is non-null.
        return (viewCache[id] ?: view?.findViewById<View?>(id)?.also {
            viewCache[id] = it
        }) as T
    }

    /**
     * Drops views from the old layout so later lookups search the current view again.
     */
    override fun clearViewCache() {  viewCache.clear() }

    /**
     * 根据排序类型更新两个 Tab 的显示状态
     */
    private fun updateSortTabs(sort: Int) {
        // Sort values other than 5 and 6 leave both headers as they were.
        when (sort) {
            5 -> { // 兑奖
                findCachedView<TextView>(R.id.tv_st_prize_flag).visibility = View.VISIBLE
                findCachedView<TextView>(R.id.tv_st_return_flag).visibility = View.GONE
                findCachedView<TextView>(R.id.tv_st_prize_total).setTextColor(resources.getColor(R.color.color_101010))
                findCachedView<TextView>(R.id.tv_st_already_return_num).setTextColor(resources.getColor(R.color.color_c2c9cc))
            }
            6 -> { // 已返货
                findCachedView<TextView>(R.id.tv_st_prize_flag).visibility = View.GONE
                findCachedView<TextView>(R.id.tv_st_return_flag).visibility = View.VISIBLE
                findCachedView<TextView>(R.id.tv_st_prize_total).setTextColor(resources.getColor(R.color.color_c2c9cc))
                findCachedView<TextView>(R.id.tv_st_already_return_num).setTextColor(resources.getColor(R.color.c_637075))
            }
        }
    }

}
