/*
 * Shows a paged ranking list for one office, sorted by one of ten ranking types chosen from header
 * tabs, and opens the store ranking for a tapped row's salesman. onCreate builds the view model
 * and adapter, reads the office id and title from the intent, wires refresh, load-more and tab
 * clicks, then requests page 1. Every request goes through loadRankData to the view model, and the
 * boxStoreByOffice observer either replaces or appends rows depending on pageIndex. The header
 * scroll view and each row's horizontal scroll view are kept at one offset, with adapter.syncing
 * guarding against re-entrant scrolling.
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
import app.adapter.click.DebounceItemClickListener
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
import viewext.throttleClick

class DirectorRankLevelActivity : BaseExtendActivity() {


    companion object Launcher {
        fun start(activity: Context) {
            activity.startActivity(Intent(activity, DirectorRankLevelActivity::class.java))
        }

        /**
         * Writes the same two keys that loadIntentExtras reads back; start() passes no extras, so
         * officeId stays 0 and the layout's own title is kept.
         */
        fun startWithTitle(activity: Context, officeId: Int, titleName: String) {
            activity.startActivity(Intent(activity, DirectorRankLevelActivity::class.java).apply {
                val bundle = Bundle()
                bundle.putInt("office_id", officeId)
                bundle.putString("titleName", titleName)
                putExtras(bundle)
            })
        }
    }

    private lateinit var adapter: StoreRankLevelAdapter
    private lateinit var viewModel: ShopDataViewModel
    /**
     * Page sent with the next request: set to 1 on a fresh load, then replaced by the response's
     * next field so load-more asks for that page.
     */
    private var pageIndex = 0

    private lateinit var selectList: ArrayList<TextView>
    /**
     * Ranking type 1 to 10, matching the tab order in selectList; the default 1 matches the tab
     * highlighted in onCreate.
     */
    private var selectedType = 1
    private var officeId = 0
    private var titleName = ""

    private fun loadIntentExtras() {
        // With no extras both fields keep their defaults; a missing office_id also reads as 0.
        intent.extras?.let { bundle ->
            officeId = bundle.getInt("office_id")
            titleName = bundle.getString("titleName", "")
        }
    }

    private fun bindClickListeners() {
        // Each tab highlights itself, records its type and reloads from page 1, since
        // loadRankData's default next of 0 resets pageIndex.
        findViewById<TextView>(R.id.id_open_box_index).onRxClick {
            updateSelection(findViewById(R.id.id_open_box_index))
            selectedType = 1
            loadRankData()
        }
        findViewById<TextView>(R.id.id_open_box_num_actual).onRxClick {
            updateSelection(findViewById(R.id.id_open_box_num_actual))
            selectedType = 2
            loadRankData()
        }
        findViewById<TextView>(R.id.id_open_box_num_differ).onRxClick {
            updateSelection(findViewById(R.id.id_open_box_num_differ))
            selectedType = 3
            loadRankData()
        }
        findViewById<TextView>(R.id.id_open_box_completion).onRxClick {
            updateSelection(findViewById(R.id.id_open_box_completion))
            selectedType = 4
            loadRankData()
        }
        findViewById<TextView>(R.id.id_ticket_num).onRxClick {
            updateSelection(findViewById(R.id.id_ticket_num))
            selectedType = 5
            loadRankData()
        }
        findViewById<TextView>(R.id.id_is_check).onRxClick {
            updateSelection(findViewById(R.id.id_is_check))
            selectedType = 6
            loadRankData()
        }
        findViewById<TextView>(R.id.id_pos_7).onRxClick {
            updateSelection(findViewById(R.id.id_pos_7))
            selectedType = 7
            loadRankData()
        }
        findViewById<TextView>(R.id.tv_item_view_8).onRxClick {
            updateSelection(findViewById(R.id.tv_item_view_8))
            selectedType = 8
            loadRankData()
        }
        findViewById<TextView>(R.id.tv_item_view_9).onRxClick {
            updateSelection(findViewById(R.id.tv_item_view_9))
            selectedType = 9
            loadRankData()
        }
        findViewById<TextView>(R.id.tv_item_view_10).onRxClick {
            updateSelection(findViewById(R.id.tv_item_view_10))
            selectedType = 10
            loadRankData()
        }
        // 监听 RecyclerView 的滚动事件，联动每个 item 中的 HorizontalScrollView
        val rv = findViewById<RecyclerView>(R.id.RV_my_top_rank_view)
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Any re-entrant call made while the loop below is scrolling rows returns at once,
                // so offsets do not bounce between views.
                if (adapter.syncing) return
                adapter.syncing = true
                // Vertical scrolling re-applies the adapter's recorded offset to every row scroll
                // view the adapter holds, keeping rows aligned with the header.
                val currentScrollX = adapter.scrollX
                val scrollViewList: ArrayList<CustomHorizontalScrollView>? = adapter.scrollViewList
                scrollViewList?.let {
                    for (i in it) {
                        i.scrollTo(currentScrollX, 0)
                    }
                }
                adapter.syncing = false
            }
        })
        // 当用户滚动头部时，将滚动状态同步到 adapter，并滚动所有已缓存的 item ScrollView
        val headerHsv = findViewById<CustomHorizontalScrollView>(R.id.hor_item_scrollview)
        // Header scrolling drives all rows; the reverse direction, set just below through
        // adapter.setOnScrollListener, only moves the header.
        headerHsv.setOnCustomScrollChangeListener { v, x, y, oldX, oldY ->
            if (adapter.syncing) return@setOnCustomScrollChangeListener
            adapter.syncing = true
            val scrollViewList = adapter.scrollViewList
            // 更新 adapter 的记录值
            adapter.scrollX = x
            // 滚动头部自身及所有已注册的 item ScrollView
            findViewById<CustomHorizontalScrollView>(R.id.hor_item_scrollview).scrollTo(x, 0)
            scrollViewList?.let {
                for (hs in it) {
                    hs.scrollTo(x, 0)
                }
            }
            adapter.syncing = false
        }

        // item 滚动时同步滚动头部
        adapter.setOnScrollListener { x ->
            findViewById<CustomHorizontalScrollView>(R.id.hor_item_scrollview)?.scrollTo(x, 0)
        }


        // Handles results for both refresh and load-more, so it always stops the loading dialog
        // and refresh spinner and re-enables load-more, which pull-to-refresh turns off.
        viewModel.boxStoreByOffice.observe(this) { resp ->
            getLoading()?.dismissWithDelay()
            findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            // A null response sends no rows; an in-progress load-more is marked failed so the user
            // can retry.
            if (resp == null) {
                if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
                return@observe
            }
            // A code of "0" only shows the server message; any data in the same response is still
            // processed below.
            if (resp.code == "0") {
                ToastUtils.showLong(resp.msg)
            }
            resp.data?.let { data ->
                val list: MutableList<BoxListResp>? = data.list?.toMutableList()
                if (list != null) {
                    // Page 1 means a fresh load from a tab, refresh or onCreate, so rows are
                    // replaced; any other page is appended.
                    if (pageIndex == 1) {
                        adapter.setList(list)
                    } else {
                        adapter.addData(list)
                    }
                    // A short page ends paging: 13 rows calls loadMoreEnd, while a full 20 calls
                    // loadMoreComplete and allows another request.
                    if (list.size < 20) {
                        adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
                // Stored even when list is null, so the next load-more asks for whatever page the
                // server names.
                pageIndex = data.next
            } ?: run {
                // Missing data fails an in-progress load-more and leaves the shown rows untouched.
                if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
            }
        }
    }

    /**
     * next of 0 is a fresh load that resets pageIndex to 1; load-more passes pageIndex, so a
     * nonzero value is sent unchanged and a value of 0 also becomes 1.
     */
    private fun loadRankData(next: Int = 0) {
        // Offline, no request is made: the spinner stops, load-more is re-enabled, any in-progress
        // load-more fails and a toast is shown.
        if (!NetworkUtils2.isConnected()) {
            findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
            ToastUtils.showLong(R.string.check_net_work_title)
            return
        }
        // 设置空布局
        adapter.setEmptyView(R.layout.layout_empty_view_no_data)
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout)
        // Pull-to-refresh already shows its own header, so the loading dialog is shown only for
        // tab, initial and load-more requests.
        if (!refreshLayout.isRefreshing) {
            getLoading()?.showWithDelay()
        }
        if (next == 0) {
            pageIndex = 1
        }
        adapter.rankType = selectedType
        viewModel.loadBoxStoreByOffice(selectedType, officeId, pageIndex)
    }

    private fun updateSelection(view: TextView) {
        // Selection is by reference: only the passed TextView becomes selected, and a view not in
        // the list leaves every tab deselected.
        selectList.forEachIndexed { _, textView -> textView.isSelected = view == textView }
    }

    private fun initView() {

        findViewById<RecyclerView>(R.id.RV_my_top_rank_view).apply {
            adapter = this@DirectorRankLevelActivity.adapter
        }
        findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout).setOnRefreshListener {
            // Load-more is disabled while refreshing so both cannot request at once; the observer
            // or the offline path turns it back on.
            adapter.loadMoreModule.isEnableLoadMore = false
            loadRankData()
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadRankData(pageIndex)
        }
        // 返回按钮响应
        findViewById<FrameLayout>(R.id.mBackLayout).onRxClick {
            finish()
        }
        // 设置标题
        if(titleName.isNotEmpty()) {
            // The suffix is appended only when a title came through the intent.
            findViewById<TextView>(R.id.mTitleTv).text = titleName + "-业务员排行榜"
        }
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The row is read from the adapter's data by position and cast to BoxListResp;
                // only taps on root_view navigate.
                val boxListResp: BoxListResp = adapter.data[position] as BoxListResp
                when (view.id) {

                    R.id.root_view -> {
                        // 单击跳转到 门店列表
                        StoreRankLevelActivity.startWithUid(
                            this@DirectorRankLevelActivity,
                            boxListResp.salesmanId
                        )
                    }
                }
            }
        })


    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record_rank_list_view_one)
        CommonUtils.checkActivity(this)
        viewModel = ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        ).get(ShopDataViewModel::class.java)
        adapter = StoreRankLevelAdapter(
            R.layout.few_shop_side_item,
            7
        )
        // Order matters: initView reads titleName, and both initView and bindClickListeners use
        // adapter and viewModel, which are created just above.
        loadIntentExtras() // 先加载 intent extras
        initView()
        bindClickListeners()
        // 初始化选项数据 将所有选项放入列表中，初始化状态
        val views = arrayOf(
            findViewById<TextView>(R.id.id_open_box_index),
            findViewById(R.id.id_open_box_num_actual),
            findViewById(R.id.id_open_box_num_differ),
            findViewById(R.id.id_open_box_completion),
            findViewById(R.id.id_ticket_num),
            findViewById(R.id.id_is_check),
            findViewById(R.id.id_pos_7),
            findViewById(R.id.tv_item_view_8),
            findViewById(R.id.tv_item_view_9),
            findViewById(R.id.tv_item_view_10)
        )

        // List order matches selectedType values 1 to 10 set by the click handlers.
        selectList = ArrayList(views.toList())
        val idOpenBoxIndex = findViewById<TextView>(R.id.id_open_box_index)
        // Highlights the first tab to match the default selectedType before the first request.
        updateSelection(idOpenBoxIndex)

        // 加载服务的数据
        loadRankData()
        CommonUtils.refreshUserPhone(this)
    }

    override fun onStart() {
        super.onStart()
        // The watermark is added on every onStart, not only on first creation.
        WaterMarkHelper.addWatermark(this)
    }

}
