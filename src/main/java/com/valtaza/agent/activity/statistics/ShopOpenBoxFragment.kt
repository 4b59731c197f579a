/*
 * Shows a ranked list of shops by bottles opened, with one tab for each of seven region levels and
 * three sort headers above the list. Tab selection, pull-to-refresh, the sort headers, load-more
 * and the first visible moment all go through reloadData. reloadData updates the shared
 * tabPosition, sortType and page state and asks ShopDataViewModel for one page. The myDataTop
 * observer then fills the summary views, replaces or appends list rows, and stores the page number
 * the server returns for the next load-more. Views are looked up through a per-id cache that
 * clearViewCache empties.
 */
package com.valtaza.agent.activity.statistics

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.SlidingTabExLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.adapter.ItemShopOpenBoxAdapter
import com.valtaza.agent.api.data.MyDataTopResp
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.ShopDataViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.ResponWrap
import app.util.CommonUtils
import network.NetworkUtils2
import app.clipboard.loadResIdPlain
import app.clipboard.loadUrl
import com.flyco.tablayout.listener.OnTabSelectListener

@SuppressLint("SetTextI18n", "NotifyDataSetChanged")
class ShopOpenBoxFragment : BaseFragment() {

    // 当前选中的tab，6 是办事处tab
    private var tabPosition = 6

    // sort=2按开瓶总数排序，sort=3按红牛开瓶数排序，sort=4按战马开瓶数排序
    private var sortType = 2

    // 分页
    private var page = 1

    private lateinit var model: ShopDataViewModel
    private lateinit var adapter: ItemShopOpenBoxAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_shop_open_box
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel is scoped to this fragment and built with the no-argument factory, so
        // ShopDataViewModel needs a public no-argument constructor.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[ShopDataViewModel::class.java]
        adapter = ItemShopOpenBoxAdapter()
        // The adapter must exist before both init calls, since both attach listeners to it or
        // configure it.
        initTabsAndData()
        initRankView()
    }

    private fun initRankView() {
        getCachedView(R.id.RV_my_top_rank_view).let {
            (it as RecyclerView).adapter = adapter
            (getCachedView(R.id.rank_top_swipeLayout) as SmartRefreshLayout).setOnRefreshListener {
                // Load-more is switched off while a pull-to-refresh runs. The myDataTop observer,
                // or the offline branch of reloadData, switches it back on.
                adapter.loadMoreModule.isEnableLoadMore = false
                reloadData(tabPosition, 0)
            }
            adapter.loadMoreModule.setOnLoadMoreListener {
                // page already holds the server's next value from the last response, and a nonzero
                // value keeps reloadData from resetting it to 1.
                reloadData(tabPosition, page)
            }
        }
    }

    private fun initTabsAndData() {
        // The tab index is passed unchanged as the type argument to loadMyDataTop, so these labels
        // must stay in the order the server expects for 0 to 6.
        val arrayOf = arrayOf("全国", "战区", "省", "分公司", "市", "区", "办事处")
        getCachedView(R.id.ST_top_list_table).let {
            (it as SlidingTabExLayout).setViewTotal(arrayOf)
            it.setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabReselect(position: Int) {
                }

                override fun onTabSelect(position: Int) {
                    tabPosition = position
                    // Passing 0 restarts paging at page 1 and keeps the current sortType.
                    reloadData(tabPosition, 0)
                }
            })
            // Selects the default tab, index 6. The initial data load comes from onFirstVisible.
            it.setCurrentTab(tabPosition)
            // 副排序切换
            (getCachedView(R.id.tv_st_prize_total) as TextView).clickWithTrigger {
                (getCachedView(R.id.tv_st_prize_total) as TextView).setTextColor(resources.getColor(R.color.C3C42F5))
                // Only sortType matters here. reloadData sets it once online and repaints all
                // three headers through updateSortTabs.
                reloadData(tabPosition, 0, 2)
            }
            (getCachedView(R.id.tv_st_redBull_total) as TextView).clickWithTrigger {
                (getCachedView(R.id.tv_st_redBull_total) as TextView).setTextColor(resources.getColor(R.color.CBB860B))
                // Value 3 sorts by the Red Bull count, per the sortType field comment.
                reloadData(tabPosition, 0, 3)
            }
            (getCachedView(R.id.tv_st_hours_total) as TextView).clickWithTrigger {
                (getCachedView(R.id.tv_st_hours_total) as TextView).setTextColor(resources.getColor(R.color.red))
                // Value 4 sorts by the Zhanma count.
                reloadData(tabPosition, 0, 4)
            }
            val loginBean = PrefsCache.getLoginBean()
            val imageUrl = loginBean?.wx_info?.headimgurl
            // The avatar comes from the cached login's WeChat info. The placeholder below is used
            // when the URL is null or empty.
            imageUrl?.let { path ->
                requireContext().loadUrl(path, getCachedView(R.id.vw_center_line) as ImageView)
            }
            if (imageUrl.isNullOrEmpty()) {
                requireContext().loadResIdPlain(
                    com.valtaza.network.R.mipmap.icon_data_no_images_deufalt,
                    getCachedView(R.id.vw_center_line) as ImageView
                )
            }
            // If no login or user id is cached, -2 is passed, and the adapter receives it as the
            // uid to highlight.
            val id = loginBean?.user_info?.id ?: -2
            // 设置选中状态
            adapter.setSelectedUid(id)

        }
        // 请求数据获取result
        model.myDataTop.observe(viewLifecycleOwner, object : Observer<ResponWrap<MyDataTopResp>?> {
            override fun onChanged(wrap: ResponWrap<MyDataTopResp>?) {
                // Every emission, including a null one, clears the loading dialog and the refresh
                // spinner and turns load-more back on.
                getLoading()?.dismissWithDelay()
                (getCachedView(R.id.rank_top_swipeLayout) as SmartRefreshLayout).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                if (wrap == null) {
                    return
                }
                val myRankResp = wrap.data
                if (myRankResp != null) {
                    // setting base info
                    (getCachedView(R.id.tv_st_top_update) as TextView).text = "数据更新时间至：" + myRankResp.update_time

                    val total = myRankResp.total
                    if (total != null) {
                        (getCachedView(R.id.tv_my_top_rank_num) as TextView).text = total.my_rank.toString()
                        (getCachedView(R.id.tv_my_relation_shop_num) as TextView).text = CommonUtils.formatDigits(
                            total.scan_number.toString()
                        )
                        (getCachedView(R.id.tv_red_bull_open_box) as TextView).text = "红牛 " + CommonUtils.formatDigits(
                            total.hn_scan_number.toString()
                        )
                        (getCachedView(R.id.tv_hours_open_box) as TextView).text = "战马 " + CommonUtils.formatDigits(
                            total.zm_scan_number.toString()
                        )
                        // 比较昨日排名数据  上升X名，下降 X 名， 持平，

                        val myRank = total.my_rank
                        val yesterdayRank = total.yesterday_rank
                        // A larger rank number means a lower place. For example, yesterday 5 and
                        // today 8 gives myRank > yesterdayRank, which shows a drop of 3 places.
                        if (myRank > yesterdayRank) {
                            (getCachedView(R.id.tv_st_top_add_num) as TextView).text =
                                "(较昨日下降" + (myRank - yesterdayRank) + "名)"
                        } else if (myRank < yesterdayRank) {
                            (getCachedView(R.id.tv_st_top_add_num) as TextView).text =
                                "(较昨日上涨" + (yesterdayRank - myRank) + "名)"
                        } else {
                            (getCachedView(R.id.tv_st_top_add_num) as TextView).text = "(较昨日持平)"
                        }

                    }

                    val list = myRankResp.list
                    if (list != null) {
                        // set list data
                        if (page == 1) {
                            // page is still the value used for this request, because it is only
                            // overwritten with next after the list is handled. Page 1 therefore
                            // replaces the rows, and any later page appends them.
                            adapter.setList(list.filterNotNull())
                        } else {
                            adapter.addData(list.filterNotNull())
                        }
                        // Fewer than 10 items, counted before nulls are filtered out, ends paging.
                        // Otherwise load-more stays available, and the next request uses next,
                        // which is stored below only when data is non-null.
                        if (list.size < 10) {
                            adapter.loadMoreModule.loadMoreEnd()
                        } else {
                            adapter.loadMoreModule.loadMoreComplete()

                        }

                    }
                    // 更新page
                    page = myRankResp.next
                }
            }

        })

    }

    /**
     * The default for newSortType is read at call time, so tab changes, refreshes and load-more
     * keep the current sort. Only the header clicks pass a new one.
     */
    private fun reloadData(type: Int, next: Int, newSortType: Int = sortType) {
        // When offline, paging and sort state are left as they were. Only the refresh state, the
        // load-more state and a toast are touched.
        if (!NetworkUtils2.isNetworkAvailable()) {
            (getCachedView(R.id.rank_top_swipeLayout) as SmartRefreshLayout).finishRefresh()
            // Re-enabling load-more and failing any load already in progress lets the user retry
            // after the toast.
            adapter.loadMoreModule.isEnableLoadMore = true
            if (adapter.loadMoreModule.isLoading) {
                adapter.loadMoreModule.loadMoreFail()
            }
            ToastUtils.showLong(R.string.network_error_retry)
            return
        }
        // sortType changes only after the network check passes.
        sortType = newSortType
        // 设置data未加载时空列表样式
        adapter.setEmptyView(R.layout.layout_empty_list)
        // A pull-to-refresh already shows its own spinner, so the loading dialog is shown only for
        // the other triggers.
        if (!(getCachedView(R.id.rank_top_swipeLayout) as SmartRefreshLayout).isRefreshing) {
            getLoading()?.showWithDelay()
        }
        // When next is nonzero, page is left as is. The request uses page, not next.
        if (next == 0) {
            // 重置页码
            page = 1
        }
        updateSortTabs(sortType)
        adapter.setSortMode(sortType)
        // The tab headers and adapter sort mode are updated before the request, so they already
        // match the list that is about to arrive.
        model.loadMyDataTop(type, page, sortType)

    }

    /**
     * Maps view ids to views found in the current fragment view.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Only successful lookups are stored. A miss, for example before the view exists, is looked up
     * again on the next call.
     */
    private fun getCachedView(@IdRes viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = getView()?.findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }


    /**
     * Triggers the first load with the default tab 6, page 1 and sort 2.
     */
    override fun onFirstVisible() {
        reloadData(tabPosition, 0)
    }

    /**
     * Emptying the cache makes the next getCachedView call look each id up again in the current
     * view.
     */
    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Shows the flag of the chosen sort, colours its header and greys the other two. Values other
     * than 2, 3 or 4 leave the headers unchanged.
     */
    private fun updateSortTabs(sort: Int) {
        when (sort) {
            3 -> {
                (getCachedView(R.id.tv_st_total_flag) as TextView).visibility = View.GONE
                (getCachedView(R.id.tv_st_redBull_flag) as TextView).visibility = View.VISIBLE
                (getCachedView(R.id.tv_st_hours_flag) as TextView).visibility = View.GONE
                (getCachedView(R.id.tv_st_prize_total) as TextView).setTextColor(resources.getColor(R.color.C686868))
                (getCachedView(R.id.tv_st_redBull_total) as TextView).setTextColor(resources.getColor(R.color.CBB860B))
                (getCachedView(R.id.tv_st_hours_total) as TextView).setTextColor(resources.getColor(R.color.C686868))
            }

            2 -> {
                (getCachedView(R.id.tv_st_total_flag) as TextView).visibility = View.VISIBLE
                (getCachedView(R.id.tv_st_redBull_flag) as TextView).visibility = View.GONE
                (getCachedView(R.id.tv_st_hours_flag) as TextView).visibility = View.GONE
                (getCachedView(R.id.tv_st_prize_total) as TextView).setTextColor(resources.getColor(R.color.C3C42F5))
                (getCachedView(R.id.tv_st_redBull_total) as TextView).setTextColor(resources.getColor(R.color.C686868))
                (getCachedView(R.id.tv_st_hours_total) as TextView).setTextColor(resources.getColor(R.color.C686868))
            }

            4 -> {
                (getCachedView(R.id.tv_st_total_flag) as TextView).visibility = View.GONE
                (getCachedView(R.id.tv_st_redBull_flag) as TextView).visibility = View.GONE
                (getCachedView(R.id.tv_st_hours_flag) as TextView).visibility = View.VISIBLE
                (getCachedView(R.id.tv_st_prize_total) as TextView).setTextColor(resources.getColor(R.color.C686868))
                (getCachedView(R.id.tv_st_redBull_total) as TextView).setTextColor(resources.getColor(R.color.C686868))
                (getCachedView(R.id.tv_st_hours_total) as TextView).setTextColor(resources.getColor(R.color.red))
            }
        }
    }
}
