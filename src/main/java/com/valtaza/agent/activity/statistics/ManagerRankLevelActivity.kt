/*
 * Shows a paged ranking list that scrolls sideways, with one of eleven header tabs choosing the
 * ranking. Each tab sets selectedIndex and calls loadPage(0). That resets page to 1 and asks
 * ShopDataViewModel for that rank type. The boxStore observer then replaces or appends rows and
 * keeps the next page number the server returns. Pull-to-refresh and load-more use the same
 * loadPage path. The header scroll view and each row's scroll view share one horizontal offset
 * kept on the adapter, and the adapter's syncing flag stops their scrollTo callbacks from calling
 * each other in a loop.
 */
package com.valtaza.agent.activity.statistics

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.util.CommonUtils
import app.util.WaterMarkHelper
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.StoreRankLevelAdapter
import com.valtaza.agent.api.data.BoxListResp
import com.valtaza.agent.view.CustomHorizontalScrollView
import com.valtaza.agent.viewmodel.ShopDataViewModel
import network.NetworkUtils2
import app.adapter.click.DebounceItemClickListener

/**
 * 负责人榜单
 */
class ManagerRankLevelActivity : BaseExtendActivity() {

    private lateinit var mSelectList: ArrayList<TextView>
    private lateinit var adapter: StoreRankLevelAdapter
    /**
     * Holds 1 after a reset, and after that the leader.next value from the last response.
     * onLoadMore passes this value back to loadPage.
     */
    private var page = 0
    /**
     * Runs from 1 to 11 in the tab order of bindTabClicks. The default of 1 matches the id_pos_1
     * tab highlighted in onCreate.
     */
    private var selectedIndex = 1
    private lateinit var model: ShopDataViewModel

    companion object {
        private const val spanCount = 8

        fun start(activity: Context) {
            activity.startActivity(Intent(activity, ManagerRankLevelActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CommonUtils.checkActivity(this)
        setContentView(R.layout.activity_manager_rank_level_layout)

        // The activity owns the ViewModel, so it lasts through configuration changes.
        // NewInstanceFactory builds it with its no-argument constructor.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ShopDataViewModel::class.java)

        // Must be created before initView and bindTabClicks, because both attach listeners to it.
        adapter = StoreRankLevelAdapter(R.layout.my_item_store_rank_view_1, spanCount)

        initView()
        bindTabClicks()

        // Must be built before the highlightTab call below, because highlightTab walks this list
        // and the lateinit field would throw if it were not yet set.
        mSelectList = arrayListOf<TextView>(
            findViewById(R.id.id_open_box_index),
            findViewById(R.id.id_open_box_num_actual),
            findViewById(R.id.id_open_box_num_differ),
            findViewById(R.id.id_open_box_completion),
            findViewById(R.id.id_ticket_num),
            findViewById(R.id.id_is_check),
            findViewById(R.id.id_pos_7),
            findViewById(R.id.id_pos_1),
            findViewById(R.id.tv_item_view_9),
            findViewById(R.id.tv_item_view_10),
            findViewById(R.id.tv_item_view_11),
        )

        highlightTab(findViewById(R.id.id_pos_1))
        loadPage(0)

        CommonUtils.refreshUserPhone(this)
    }

    override fun onStart() {
        super.onStart()
        WaterMarkHelper.addWatermark(this)
    }

    private fun bindTabClicks() {
        clickWithDebounce(findViewById<TextView>(R.id.id_pos_1)) {
            highlightTab(findViewById(R.id.id_pos_1))
            selectedIndex = 1
            loadPage(0)
        }
        clickWithDebounce(findViewById<TextView>(R.id.id_open_box_index)) {
            highlightTab(findViewById(R.id.id_open_box_index))
            selectedIndex = 2
            loadPage(0)
        }
        clickWithDebounce(findViewById<TextView>(R.id.id_open_box_num_actual)) {
            highlightTab(findViewById(R.id.id_open_box_num_actual))
            selectedIndex = 3
            loadPage(0)
        }
        clickWithDebounce(findViewById<TextView>(R.id.id_open_box_num_differ)) {
            highlightTab(findViewById(R.id.id_open_box_num_differ))
            selectedIndex = 4
            loadPage(0)
        }
        clickWithDebounce(findViewById<TextView>(R.id.id_open_box_completion)) {
            highlightTab(findViewById(R.id.id_open_box_completion))
            selectedIndex = 5
            loadPage(0)
        }
        clickWithDebounce(findViewById<TextView>(R.id.id_ticket_num)) {
            highlightTab(findViewById(R.id.id_ticket_num))
            selectedIndex = 6
            loadPage(0)
        }
        clickWithDebounce(findViewById<TextView>(R.id.id_is_check)) {
            highlightTab(findViewById(R.id.id_is_check))
            selectedIndex = 7
            loadPage(0)
        }
        clickWithDebounce(findViewById<TextView>(R.id.id_pos_7)) {
            highlightTab(findViewById(R.id.id_pos_7))
            selectedIndex = 8
            loadPage(0)
        }
        clickWithDebounce(findViewById<TextView>(R.id.tv_item_view_9)) {
            highlightTab(findViewById(R.id.tv_item_view_9))
            selectedIndex = 9
            loadPage(0)
        }
        clickWithDebounce(findViewById<TextView>(R.id.tv_item_view_10)) {
            highlightTab(findViewById(R.id.tv_item_view_10))
            selectedIndex = 10
            loadPage(0)
        }
        clickWithDebounce(findViewById<TextView>(R.id.tv_item_view_11)) {
            highlightTab(findViewById(R.id.tv_item_view_11))
            selectedIndex = 11
            loadPage(0)
        }

        // Sync horizontal scroll: header scroll view -> item scroll views
        findViewById<CustomHorizontalScrollView>(R.id.hor_item_scrollview).setOnCustomScrollChangeListener { _, l, _, _, _ ->
            syncHorizontalScroll(l)
        }

        // Keep newly shown item scroll views at the stored horizontal offset
        findViewById<RecyclerView>(R.id.RV_my_top_rank_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // When rows are bound and scrolled into view, this moves every row's scroll view back
            // to the stored adapter.scrollX so the new rows line up with the header. It is skipped
            // while a sync is running.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!adapter.syncing) {
                    adapter.syncing = true
                    adapter.scrollViewList?.forEach { scrollView ->
                        scrollView.scrollTo(adapter.scrollX, 0)
                    }
                    adapter.syncing = false
                }
            }
        })

        // Adapter scroll callback -> outer scrollview
        adapter.setOnScrollListener { scrollX ->
            if (findViewById<CustomHorizontalScrollView>(R.id.hor_item_scrollview) != null) {
                // Moves only the header. The header's listener then calls syncHorizontalScroll,
                // which passes the offset on to every row.
                findViewById<CustomHorizontalScrollView>(R.id.hor_item_scrollview).scrollTo(scrollX, 0)
            }
        }

        model.boxStore.observe(this) {
            // Each response ends every indicator: the delayed loading dialog, the refresh spinner
            // and the load-more state.
            loading?.dismissWithDelay()
            val refreshLayout = findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout)
            refreshLayout.finishRefresh()
            // Turns load-more back on, because onRefresh turns it off.
            adapter.loadMoreModule.isEnableLoadMore = true
            // A null result is handled as a failed request. Only a load-more still in progress is
            // marked as failed.
            if (it == null) {
                if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
                return@observe
            }
            if (it.code == "0") {
                ToastUtils.showLong(it.msg)
            }
            it.data?.let { leader ->
                leader.list?.let { list ->
                    if (page == 1) adapter.setList(list) else adapter.addData(list)
                    // A page with fewer than 20 rows is the last one. For example, 20 rows lets
                    // the next scroll ask for leader.next, while 7 rows shows the end footer. The
                    // false argument keeps that footer visible.
                    if (list.size < 20) {
                        adapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
                // Runs even when list is null, so the next load-more asks for whatever page the
                // server named.
                page = leader.next
            } ?: run {
                // A response without data ends a pending load-more as failed.
                if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
            }
        }
    }

    // --- Horizontal scroll synchronization ---

    private fun syncHorizontalScroll(offsetX: Int) {
        // The scrollTo calls below fire scroll callbacks that lead back here. The syncing flag
        // stops that loop and must be reset after the loop.
        if (adapter.syncing) return
        // Set before any scrollTo call so the header listener and the RecyclerView listener return
        // early during this pass.
        adapter.syncing = true
        val scrollViews = adapter.scrollViewList
        // Stores the offset so the RecyclerView listener can apply it to rows that are bound
        // later.
        adapter.scrollX = offsetX
        findViewById<CustomHorizontalScrollView>(R.id.hor_item_scrollview).scrollTo(offsetX, 0)
        scrollViews?.forEach { scrollView -> scrollView.scrollTo(offsetX, 0) }
        adapter.syncing = false
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.RV_my_top_rank_view).adapter = adapter
        val smartLayout = findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout)
        // Pull-to-refresh goes through onRefresh, which always reloads page 1.
        smartLayout.setOnRefreshListener { onRefresh() }
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
        clickWithDebounce(findViewById<FrameLayout>(R.id.mBackLayout)) {
            finish()
        }
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Assumes every adapter item is a BoxListResp.
                val data = (adapter.data[position] as BoxListResp)
                when (view.id) {
                    R.id.root_view -> {
                        // Opens the next ranking level for the tapped office. A null officeName is
                        // passed as an empty string.
                        DirectorRankLevelActivity.startWithTitle(
                            this@ManagerRankLevelActivity,
                            data.officeId,
                            data.officeName ?: ""
                        )
                    }
                }
            }
        })
    }

    private fun onRefresh() {
        // Turned off so a load-more cannot start during the refresh. The boxStore observer turns
        // it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        loadPage(0)
    }

    private fun onLoadMore() {
        // Asks for the page number the server returned last time, not a number counted on the
        // client.
        loadPage(page)
    }

    private fun loadPage(next: Int = 0) {
        // When offline, ends the refresh and load-more states here, because no response will reach
        // the observer to end them.
        if (!NetworkUtils2.isConnected()) {
            findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
            ToastUtils.showLong(R.string.network_connection_failed)
            return
        }
        // Sets the empty layout so an empty result shows it instead of a blank list.
        adapter.setEmptyView(R.layout.center_empty_layout)
        // Shows the loading dialog only for loads that are not pull-to-refresh, since the refresh
        // header already shows progress.
        if (!findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout).isRefreshing) {
            loading?.showWithDelay()
        }
        // A nonzero argument leaves page as it is. For example, loadPage(3) asks for the page
        // already stored in page, and that number is the one sent.
        if (next == 0) {
            page = 1
        }
        // Set before the request so the rows bound from the response use the new rank type.
        adapter.rankType = selectedIndex
        model.loadBoxStoreList(selectedIndex, page)
    }

    private fun highlightTab(tv: TextView) {
        for (i in mSelectList.indices) {
            // Marks only the tab passed in as selected and clears all the others, so at most one
            // tab is highlighted.
            mSelectList[i].isSelected = tv == mSelectList[i]
        }
    }
}
