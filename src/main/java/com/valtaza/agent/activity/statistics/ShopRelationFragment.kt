/*
 * Shows a ranking list of shops with the user's own rank and shop count, with one tab per region
 * level, pull-to-refresh and paged load-more. Tab changes, the first visible moment, refresh and
 * load-more all go through requestRankList, which asks ShopDataViewModel for a page. The single
 * observer on myDataTop then fills the header, replaces or appends list rows, and ends every
 * loading indicator. The rankType and nextPage fields are shared between the request side and the
 * observer, so the page the observer sees decides whether rows are replaced or appended.
 */
package com.valtaza.agent.activity.statistics

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils2
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.SlidingTabExLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.adapter.ItemShopRelationAdapter
import com.valtaza.agent.api.data.MyDataTopResp
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.ShopDataViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.ResponWrap
import app.clipboard.GlideImageLoader
import network.NetworkUtils2
import com.flyco.tablayout.listener.OnTabSelectListener
import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * Describe:晒出我的门店排行Fragment
 */
class ShopRelationFragment : BaseFragment() {
    /**
     * Index into the seven tab titles; the starting value 6 selects the last tab.
     */
    private var rankType: Int = 6
    /**
     * Page passed to the next request: reset to 1 on refresh, otherwise taken from the server's
     * next value in the observer.
     */
    private var nextPage: Int = 1
    private lateinit var model: ShopDataViewModel
    private lateinit var adapter: ItemShopRelationAdapter

    override fun getLayoutId() = R.layout.fragment_relation_shop

    override fun onFirstVisible() {
        requestRankList(rankType, 0)
    }


    /**
     * model and adapter must be assigned before setupViews, which observes the model and sets the
     * selected uid on the adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model = ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        ).get(ShopDataViewModel::class.java)
        adapter = ItemShopRelationAdapter()
        setupViews()
        initRankList()
    }

    private fun initRankList() {
        requireView().findViewById<RecyclerView>(R.id.RV_my_top_rank_view).adapter = adapter
        requireView().findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout)
            .setOnRefreshListener {
                onRefresh(it)
            }

        // Load-more continues from the stored nextPage rather than starting over.
        adapter.loadMoreModule.setOnLoadMoreListener {
            onLoadMore()
        }
    }

    private fun setupViews() {
        val mTabTitleTopArray = arrayOf("全国", "战区", "省", "分公司", "市", "区", "办事处")
        requireView().findViewById<SlidingTabExLayout>(R.id.ST_top_list_table)
            .setViewTotal(mTabTitleTopArray)
        requireView().findViewById<SlidingTabExLayout>(R.id.ST_top_list_table)
            .setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabReselect(position: Int) {

                }

                // A new region level always restarts from the first page.
                override fun onTabSelect(position: Int) {
                    rankType = position

                    requestRankList(rankType, 0)
                }
            })
        requireView().findViewById<SlidingTabExLayout>(R.id.ST_top_list_table)
            .setCurrentTab(rankType)
        val user = PrefsCache.getLoginBean()
        val headimgUrl = user?.wx_info?.headimgurl
        headimgUrl?.let {
            GlideImageLoader.load(requireContext(),
                it,
                requireView().findViewById<ImageView>(R.id.vw_center_line))
        }

        // Falls back to the bundled default image when the login bean has no avatar URL.
        if (headimgUrl.isNullOrEmpty()) {
            GlideImageLoader.load(requireContext(),
                com.valtaza.network.R.mipmap.icon_data_no_images_deufalt,
                requireView().findViewById<ImageView>(R.id.vw_center_line))
        }

        // With no logged-in user, -2 is passed as the uid.
        val uid = user?.user_info?.id ?: -2
        adapter.setSelectedUid(uid)
        model.myDataTop.observe(viewLifecycleOwner, object : Observer<ResponWrap<MyDataTopResp>?> {
            override fun onChanged(result: ResponWrap<MyDataTopResp>?) {
                // Runs before the null check, so spinner, refresh and load-more state are reset
                // even when no result arrives.
                loading?.dismissWithDelay()
                requireView().findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout)
                    .finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                if (result == null) {
                    return
                }

                val info = result.data

                if (info != null) {
                    requireView().findViewById<TextView>(R.id.tv_st_top_update)
                        .text = "数据更新时间至：${info.update_time}"

                    val total = info.total

                    if (total != null) {
                        requireView().findViewById<TextView>(R.id.tv_my_top_rank_num)
                            .text = total.my_rank.toString()
                        requireView().findViewById<TextView>(R.id.tv_my_relation_shop_num)
                            .text = (AppUtils2.formatNumber(total.shop_number.toString()))

                        val todayRank = total.my_rank
                        val yesterdayRank = total.yesterday_rank

                        // A larger rank number is a worse position; e.g. today 5 and yesterday 8
                        // give 8-5=3 and the "上涨3名" text.
                        if (todayRank > yesterdayRank) {
                            requireView().findViewById<TextView>(R.id.tv_st_top_add_num)
                                .text = "(较昨日下降" + (todayRank - yesterdayRank) + "名)"
                        } else if (todayRank < yesterdayRank) {
                            requireView().findViewById<TextView>(R.id.tv_st_top_add_num)
                                .text = "(较昨日上涨" + (yesterdayRank - todayRank) + "名)"
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_st_top_add_num)
                                .text = "(较昨日持平)"
                        }
                    }

                    info.list?.let { list ->
                        if (nextPage == 1) {
                            adapter.setList(list.filterNotNull())
                        } else {
                            adapter.addData(list.filterNotNull())
                        }

                        // Fewer than 10 items means there is no further page
                        if (list.size < 10) {
                            adapter.loadMoreModule.loadMoreEnd()
                        } else {
                            adapter.loadMoreModule.loadMoreComplete()
                        }
                    }

                    // Stores the server's next page for the following load-more call.
                    nextPage = info.next
                }
            }
        });
    }

    private fun requestRankList(type: Int, page: Int) {
        if (!NetworkUtils2.isNetworkAvailable()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout)
                .finishRefresh()
            ToastUtils.showLong(R.string.network_unavailable)
            adapter.loadMoreModule.isEnableLoadMore = true
            // Page 0 comes from a refresh or tab switch, so only real load-more calls are marked
            // as failed.
            if (page != 0) {
                adapter.loadMoreModule.loadMoreFail()
            }
            return
        }
        adapter.setEmptyView(R.layout.layout_empty)
        // The centered loading dialog is skipped while pull-to-refresh already shows its own
        // indicator.
        if (!requireView().findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout)
                .isRefreshing
        ) {
            loading?.showWithDelay()
        }

        // Page 0 maps to page 1; any other value keeps the stored nextPage, ignoring the
        // argument's exact number.
        nextPage = if (page == 0) {
            1
        } else {
            nextPage
        }
        model.loadMyDataTop(type, nextPage, 1)
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        // Blocks load-more while refreshing; it is turned back on in the observer or in the
        // no-network branch.
        adapter.loadMoreModule.isEnableLoadMore = false
        requestRankList(rankType, 0)
    }

    private fun onLoadMore() {
        requestRankList(rankType, nextPage)
    }
}
