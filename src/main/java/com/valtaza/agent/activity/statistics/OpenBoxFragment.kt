/*
 * Shows a paged, pull-to-refresh list of shop open-box records under three tabs whose sort values
 * 2, 3 and 4 each pick a ranking. The same value drives both the request and the adapter's box
 * type. Every load goes through loadData, which checks the network, resets or keeps the page,
 * styles the tabs and asks ShopDataViewModel for one page. The shopDataTop observer then fills or
 * appends the list, ends the refresh and load-more states, posts totals on the "shop_data" bus and
 * stores the next page number. The sort and page fields carry this state from a request to its
 * response.
 */
package com.valtaza.agent.activity.statistics

import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.adapter.ShopOpenBoxAdapter
import com.valtaza.agent.api.data.ShopTotalEvent
import com.valtaza.agent.viewmodel.ShopDataViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import network.NetworkUtils2
import com.scwang.smart.refresh.layout.api.RefreshLayout

class OpenBoxFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_open_box

    private lateinit var viewModel: ShopDataViewModel
    private lateinit var adapter: ShopOpenBoxAdapter
    /**
     * Views keyed by layout id; cleared in onViewCreated before super so a recreated view never
     * gets views cached from the destroyed one.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Selected sort, one of 2, 3 or 4 as updateSortTabs expects; it starts at 2, so the first load
     * uses the first tab.
     */
    private var sort = 2
    /**
     * Page to request; a fresh load sets it to 1 and each response replaces it with data.next.
     */
    private var page: Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewCache.clear()
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(ShopDataViewModel::class.java)
        adapter = ShopOpenBoxAdapter()

        // setupRankList runs second, so its refresh and load-more listeners replace those set in
        // setupTabs; both sets make the same loadData calls.
        setupTabs()
        setupRankList()
    }

    override fun onFirstVisible() {
        loadData(0)
    }

    private fun setupTabs() {
        val topView: RecyclerView = findViewByIdCached(R.id.RV_my_top_rank_view) as RecyclerView
        topView.adapter = adapter
        (findViewByIdCached(R.id.tv_st_prize_total) as TextView).onRxClick {
            (findViewByIdCached(R.id.tv_st_prize_total) as TextView).setTextColor(
                resources.getColor(R.color.tab_return_select)
            )
            // loadData sets sort once it knows it is online, then reads it for the tabs, the
            // adapter and the request.
            loadData(0, 2)
        }
        (findViewByIdCached(R.id.tv_st_redBull_total) as TextView).onRxClick {
            (findViewByIdCached(R.id.tv_st_redBull_total) as TextView).setTextColor(
                resources.getColor(R.color.tab_pay_select)
            )
            loadData(0, 3)
        }
        (findViewByIdCached(R.id.tv_st_hours_total) as TextView).onRxClick {
            (findViewByIdCached(R.id.tv_st_hours_total) as TextView).setTextColor(
                resources.getColor(R.color.bean_color)
            )
            loadData(0, 4)
        }

        findViewByIdCached(R.id.rank_top_swipeLayout).let {
            it as SmartRefreshLayout
            it.setOnRefreshListener { onRefreshRank(it) }
        }
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMoreRank() }

        viewModel.shopDataTop.observe(viewLifecycleOwner) {
            // Every response, with or without data, hides the loading dialog, stops the refresh
            // spinner and turns load-more back on after a refresh switched it off.
            loading?.dismissWithDelay()
            (findViewByIdCached(R.id.rank_top_swipeLayout) as SmartRefreshLayout).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            it ?: return@observe
            val data = it.data ?: return@observe
            data.total?.let { total ->
                LiveDataBus.getInstance().with("shop_data", ShopTotalEvent::class.java).value =
                    ShopTotalEvent(
                        total.scan_number,
                        total.hn_scan_number, total.zm_scan_number, data.update_time ?: ""
                    )
            }
            // page still holds the number just requested, so page 1 replaces the list and later
            // pages append to it.
            data.list?.let { list ->
                if (page == 1) {
                    adapter.setList(list)
                } else {
                    adapter.addData(list)
                }
                // A page of fewer than 10 items counts as the last: 7 items calls loadMoreEnd and
                // stops further loading, while 10 items lets the next scroll ask for data.next.
                if (list.size < 10) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }

            }
            // This runs even when list is null, so the next load-more asks for whatever the
            // response gave as next.
            page = data.next
        }
    }

    /**
     * All requests go through here: requestedPage 0 starts over at page 1, any other value keeps
     * the stored page, and newSort defaults to the current sort so refresh and load-more keep the
     * selected tab.
     */
    private fun loadData(requestedPage: Int, newSort: Int = sort) {
        // Offline, only the UI states change: the spinner stops, load-more is turned back on, and
        // a load-more in progress is marked failed; sort and page keep their values.
        if (!NetworkUtils2.isConnected()) {
            (findViewByIdCached(R.id.rank_top_swipeLayout) as SmartRefreshLayout).finishRefresh()
            com.blankj.utilcode.util.ToastUtils.showLong(R.string.err_no_net)
            adapter.loadMoreModule.isEnableLoadMore = true
            if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
            return
        }
        sort = newSort
        adapter.setEmptyView(R.layout.empty_view)
        // 0 restarts from the first page
        page = if (requestedPage == 0) {
            1
        } else {
            page
        }
        if (!(findViewByIdCached(R.id.rank_top_swipeLayout) as SmartRefreshLayout).isRefreshing) {
            // The loading dialog is shown only while the refresh layout is not refreshing.
            loading?.showWithDelay()
        }
        updateSortTabs(sort)
        adapter.setBoxType(sort)
        viewModel.loadShopDataTop(page, sort)
    }

    private fun updateSortTabs(sort: Int) {
        if (sort == 2) {
            (findViewByIdCached(R.id.tv_st_total_flag) as TextView).visibility = VISIBLE
            (findViewByIdCached(R.id.tv_st_redBull_flag) as TextView).visibility = GONE
            (findViewByIdCached(R.id.tv_st_hours_flag) as TextView).visibility = GONE
            (findViewByIdCached(R.id.tv_st_prize_total) as TextView).setTextColor(
                resources.getColor(R.color.tab_return_select)
            )
            (findViewByIdCached(R.id.tv_st_redBull_total) as TextView).setTextColor(
                resources.getColor(
                    R.color.textColor
                )
            )
            (findViewByIdCached(R.id.tv_st_hours_total) as TextView).setTextColor(
                resources.getColor(
                    R.color.textColor
                )
            )
        } else if (sort == 3) {
            (findViewByIdCached(R.id.tv_st_total_flag) as TextView).visibility = GONE
            (findViewByIdCached(R.id.tv_st_redBull_flag) as TextView).visibility = VISIBLE
            (findViewByIdCached(R.id.tv_st_hours_flag) as TextView).visibility = GONE
            (findViewByIdCached(R.id.tv_st_prize_total) as TextView).setTextColor(
                resources.getColor(
                    R.color.textColor
                )
            )
            (findViewByIdCached(R.id.tv_st_redBull_total) as TextView).setTextColor(
                resources.getColor(
                    R.color.tab_pay_select
                )
            )
            (findViewByIdCached(R.id.tv_st_hours_total) as TextView).setTextColor(
                resources.getColor(
                    R.color.textColor
                )
            )
        } else if (sort == 4) {
            (findViewByIdCached(R.id.tv_st_total_flag) as TextView).visibility = GONE
            (findViewByIdCached(R.id.tv_st_redBull_flag) as TextView).visibility = GONE
            (findViewByIdCached(R.id.tv_st_hours_flag) as TextView).visibility = VISIBLE
            (findViewByIdCached(R.id.tv_st_prize_total) as TextView).setTextColor(
                resources.getColor(
                    R.color.textColor
                )
            )
            (findViewByIdCached(R.id.tv_st_redBull_total) as TextView).setTextColor(
                resources.getColor(
                    R.color.textColor
                )
            )
            (findViewByIdCached(R.id.tv_st_hours_total) as TextView).setTextColor(
                resources.getColor(
                    R.color.bean_color
                )
            )
        }
    }

    /**
     * The argument only has to be nonzero, because loadData then requests the stored page; before
     * the first response page is 0, which loadData treats as a restart at page 1.
     */
    private fun onLoadMoreRank() {
        loadData(page)
    }

    private fun onRefreshRank(it: RefreshLayout) {
        // Load-more stays off during a refresh, so a scroll cannot request the old next page while
        // page is reset to 1; the response or the offline path turns it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        loadData(0)
    }

    private fun setupRankList() {
        val topView: RecyclerView = findViewByIdCached(R.id.RV_my_top_rank_view) as RecyclerView
        topView.adapter = adapter
        (findViewByIdCached(R.id.rank_top_swipeLayout) as SmartRefreshLayout).setOnRefreshListener { onRefreshList(it) }
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMoreList() }
    }

    private fun onLoadMoreList() {
        loadData(page)
    }

    private fun onRefreshList(it: RefreshLayout) {
        adapter.loadMoreModule.isEnableLoadMore = false
        loadData(0)
    }

    private fun findViewByIdCached(id: Int): View? {
        // getOrPut stores only a found view: with no fragment view or no match, return null leaves
        // the function before anything is cached, so a later call looks again.
        return viewCache.getOrPut(id) {
            view?.findViewById(id) ?: return null
        }
    }
}
