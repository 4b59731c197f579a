/*
 * Shows a paged, sortable ranking of shop cash-prize data and passes the response's totals on to
 * other subscribers. A tap on one of three header tabs sets sortType and calls loadData(0), which
 * resets the page to 1, restyles the tabs and asks ShopDataViewModel for that page.
 * Pull-to-refresh and the adapter's load-more hook go through the same loadData. The shopDataTop
 * observer then replaces or appends rows, decides whether more pages exist, and stores the
 * server's next page in pageNumber, which both the request side and the response side share. Views
 * are looked up through a small id cache.
 */
package com.valtaza.agent.activity.statistics

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.adapter.ShopCashPrizeAdapter
import com.valtaza.agent.api.data.ShopDataTopResp
import com.valtaza.agent.api.data.ShopTotalEvent
import com.valtaza.agent.viewmodel.ShopDataViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import com.valtaza.network.ResponWrap
import network.NetworkUtils2
import com.scwang.smart.refresh.layout.api.RefreshLayout

class CashPrizeFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_cash_prize
    }


    /**
     * Scoped to this fragment and created in onViewCreated; every request and its result go
     * through it.
     */
    private lateinit var viewModel: ShopDataViewModel
    private lateinit var adapter: ShopCashPrizeAdapter
    /**
     * Holds the page to request next. loadData(0) sets it to 1, and the observer overwrites it
     * with the response's next value. The observer also reads it before that overwrite to choose
     * between replacing and appending rows.
     */
    private var pageNumber = 0
    private var sortType = 5//5,兑奖金额；6，已享折扣金额；7，待享折扣金额
    /**
     * The first load uses the default sort 5 and page 1.
     */
    override fun onFirstVisible() {
        loadData(0)
    }

    /**
     * Highlights the header tab for sort 5, 6 or 7 by showing only its flag view and colouring
     * only its text; any other value leaves the tabs as they are.
     */
    private fun updateSortTabs(sortState: Int) {
        when (sortState) {
            5 -> {
                findCachedView<TextView>(R.id.tv_st_prize_flag)!!.visibility = View.VISIBLE
                findCachedView<TextView>(R.id.tv_st_return_flag)!!.visibility = View.GONE
                findCachedView<TextView>(R.id.tv_st_not_return_flag)!!.visibility = View.GONE
                findCachedView<TextView>(R.id.tv_st_prize_total)!!.setTextColor(resources.getColor(R.color.C3C42F5))
                findCachedView<TextView>(R.id.tv_st_already_return_num)!!.setTextColor(resources.getColor(R.color.C686868))
                findCachedView<TextView>(R.id.tv_st_not_return_num)!!.setTextColor(resources.getColor(R.color.C686868))
            }

            6 -> {
                findCachedView<TextView>(R.id.tv_st_prize_flag)!!.visibility = View.GONE
                findCachedView<TextView>(R.id.tv_st_return_flag)!!.visibility = View.VISIBLE
                findCachedView<TextView>(R.id.tv_st_not_return_flag)!!.visibility = View.GONE
                findCachedView<TextView>(R.id.tv_st_prize_total)!!.setTextColor(resources.getColor(R.color.C686868))
                findCachedView<TextView>(R.id.tv_st_already_return_num)!!.setTextColor(resources.getColor(R.color.C22B046))
                findCachedView<TextView>(R.id.tv_st_not_return_num)!!.setTextColor(resources.getColor(R.color.C686868))
            }

            7 -> {
                findCachedView<TextView>(R.id.tv_st_prize_flag)!!.visibility = View.GONE
                findCachedView<TextView>(R.id.tv_st_return_flag)!!.visibility = View.GONE
                findCachedView<TextView>(R.id.tv_st_not_return_flag)!!.visibility = View.VISIBLE
                findCachedView<TextView>(R.id.tv_st_prize_total)!!.setTextColor(resources.getColor(R.color.C686868))
                findCachedView<TextView>(R.id.tv_st_already_return_num)!!.setTextColor(resources.getColor(R.color.C686868))
                findCachedView<TextView>(R.id.tv_st_not_return_num)!!.setTextColor(resources.getColor(R.color.red))
            }
        }
    }

    /**
     * The adapter must exist before initObservers, because the click handlers and the observer
     * wired there use it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            ShopDataViewModel::class.java
        )
        adapter = ShopCashPrizeAdapter()
        initObservers()
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        findCachedView<RecyclerView>(R.id.RV_my_top_rank_view)!!.adapter = adapter
        findCachedView<SmartRefreshLayout>(R.id.rank_top_swipeLayout)!!.setOnRefreshListener {
            onRefresh(
                it
            )
        }
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
    }


    private fun initObservers() {
        findCachedView<RecyclerView>(R.id.RV_my_top_rank_view)!!.adapter = adapter
        // A tap changes the sort only when online. loadData(0) still runs, so an offline tap keeps
        // the old sort and shows the network toast.
        findCachedView<TextView>(R.id.tv_st_prize_total)!!.onRxClick {
            if (NetworkUtils2.isConnected()) sortType = 5
            loadData(0)
        }

        findCachedView<TextView>(R.id.tv_st_already_return_num)!!.onRxClick {
            if (NetworkUtils2.isConnected()) sortType = 6
            loadData(0)
        }

        findCachedView<TextView>(R.id.tv_st_not_return_num)!!.onRxClick {
            if (NetworkUtils2.isConnected()) sortType = 7
            loadData(0)
        }
        viewModel.shopDataTop.observe(viewLifecycleOwner, object : Observer<ResponWrap<ShopDataTopResp>?> {
            override fun onChanged(
                data: ResponWrap<ShopDataTopResp>?
            ) {
                // All loading states are cleared first, so any response ends the spinner, the
                // refresh and the load-more pause set by onRefresh, whether or not it carries
                // data.
                loading?.dismissWithDelay()
                findCachedView<SmartRefreshLayout>(R.id.rank_top_swipeLayout)!!.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                data?.run {
                    this.data?.run {
                        // Totals go to the LiveDataBus key "shop_data"; a missing update_time is
                        // sent as an empty string.
                        this.total?.apply {
                            LiveDataBus.instance.with("shop_data", ShopTotalEvent::class.java)
                                .setValue(
                                    ShopTotalEvent(
                                        this.scan_number,
                                        this.hn_scan_number,
                                        this.zm_scan_number,
                                        this@run.update_time ?: ""
                                    )
                                )
                        }
                        list?.apply {

                            // pageNumber still holds the requested page here, so page 1 replaces
                            // the rows and later pages append.
                            if (pageNumber == 1) {
                                adapter.setList(this)
                            } else {
                                adapter.addData(this)
                            }
                            // Fewer than 10 rows is taken as the last page. For example, 10 rows
                            // on page 1 keeps load-more active, then 4 rows on page 2 ends it.
                            if (this.size < 10) {
                                adapter.loadMoreModule.loadMoreEnd(false)
                            } else {
                                adapter.loadMoreModule.loadMoreComplete()
                            }
                        }
                        // This runs even when list is null, so the next request always follows the
                        // server's next value.
                        pageNumber = this.next
                    }
                }

            }
        })
    }


    private fun loadData(page: Int) {
        // When offline, the refresh spinner stops and load-more is re-enabled. Only a load-more
        // request (page != 0) is marked failed, so the footer offers a retry.
        if (!NetworkUtils2.isConnected()) {
            findCachedView<SmartRefreshLayout>(R.id.rank_top_swipeLayout)!!.finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            if (page != 0) adapter.loadMoreModule.loadMoreFail()
            ToastUtils.showLong(R.string.network_error_retry)
            return
        }
        adapter.setEmptyView(R.layout.layout_empty_list)

        // Pull-to-refresh shows its own indicator, so the loading dialog appears only for tab
        // taps, the first load and load-more.
        if (!findCachedView<SmartRefreshLayout>(R.id.rank_top_swipeLayout)!!.isRefreshing) {
            loading?.showWithDelay()
        }
        // A nonzero page keeps pageNumber, which already holds the next page from the last
        // response; the page argument itself is never sent.
        if (page == 0) {
            pageNumber = 1
        }
        updateSortTabs(sortType)
        adapter.setSortType(sortType)
        viewModel.loadShopDataTop(pageNumber, sortType)
    }

    private fun onRefresh(
        it: RefreshLayout
    ) {
        // Load-more is paused so it cannot run during the refresh; the observer turns it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        loadData(0)
    }


    private fun onLoadMore() {
        loadData(pageNumber)
    }

    private val cachedViews = mutableMapOf<Int, View?>()
    /**
     * Returns the cached view for id, or else looks it up in the fragment's current view and
     * caches it. It returns null before the view exists (nothing is cached then) or when the view
     * is not a T.
     */
    fun <T : View> findCachedView(id: Int): T? {
        val viewCache = cachedViews
        return (viewCache[id]
            ?: (this.view?.findViewById<T>(id)?.apply { viewCache[id] = this })) as? T
    }

    /**
     * Emptying the cache makes later lookups search the current view hierarchy again instead of
     * returning views from an older one.
     */
    override fun clearViewCache() {
        cachedViews.clear()
    }

}
