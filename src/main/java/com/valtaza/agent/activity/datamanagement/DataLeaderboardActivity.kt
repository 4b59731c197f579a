/*
 * Shows one of two paged leaderboards, picked by the shared boardType set in start(), and reloads
 * it on tab switch, pull-to-refresh and load-more. onCreate sets the title and rankType in
 * updateTitle, wires the one adapter the board uses in initView, then attaches observers in
 * iniObserver. loadData checks connectivity, shows a loading state and asks DataViewModel for the
 * page held in pageIndex. The matching observer fills or extends the adapter and stores the
 * server's next page back into pageIndex, which the next load-more request uses.
 */
package com.valtaza.agent.activity.datamanagement

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.CommonUtils
import app.util.WaterMarkHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.adapter.LotteryAdapter
import com.valtaza.agent.adapter.UnBoxingAdapter
import com.valtaza.agent.viewmodel.DataViewModel
import com.valtaza.base.BaseActivity
import network.NetworkUtils2

/**
 * 排行榜页面
 */
class DataLeaderboardActivity : BaseActivity() {

    /**
     * Ranking code sent to the view model; updateTitle and the tab clicks set it, as 1 or 2 for
     * board 0 and 0 or 1 for board 1.
     */
    private var rankType = 0
    /**
     * Page to request next; reset to 1 for a fresh load and replaced by the server's next value
     * after each successful response.
     */
    private var pageIndex = 1


    companion object {
        /**
         * Held in the companion, so it is shared by every instance and keeps the last value passed
         * to start until changed.
         */
        var boardType = 0 // 0开箱排行榜 1返货券排行榜

        /**
         * Sets boardType before launching, because onCreate reads it instead of an Intent extra.
         */
        fun start(activity: Context, type: Int) {
            boardType = type
            activity.startActivity(Intent(activity, DataLeaderboardActivity::class.java))
        }
    }

    private val brandTabNames = arrayOf("红牛", "战马")
    private val summaryLabels = arrayOf("累计", "已返货")

    /**
     * Only the adapter for the current boardType is created in initView; reading the other one
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mUnBoxingAdapter: UnBoxingAdapter
    private lateinit var mLotteryAdapter: LotteryAdapter
    private lateinit var model: DataViewModel
    /**
     * True while the first tab is highlighted; the tab handlers use it so that tapping the already
     * selected tab does nothing.
     */
    private var isHnSelected = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CommonUtils.checkActivity(this)
        setContentView(R.layout.activity_data_leader_board)
        model = ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        )[DataViewModel::class.java]
        // Must run before initView so rankType is set when initView sends the first request.
        updateTitle()
        initView()
        iniObserver()
        CommonUtils.refreshUserPhone(this)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so the watermark is added each time the page becomes visible
        // again.
        WaterMarkHelper.addWatermark(this)
    }


    fun updateTitle() {
        // Board 0 starts on rankType 1 and board 1 on rankType 0, matching the first tab that is
        // highlighted at launch.
        when (boardType) {
            0 -> {
                findViewById<TextView>(R.id.mTitleTv).text = "开箱排行榜"
                rankType = 1
            }

            1 -> {
                findViewById<TextView>(R.id.mTitleTv).text = "返货券排行榜"
                rankType = 0
            }
        }
    }

    fun initView() {
        onRxClick(findViewById<FrameLayout>(R.id.mBackLayout)) {
            finish()
        }
        // Both branches bind the same views; they differ in tab labels, unit text, adapter type
        // and the view-model call.
        when (boardType) {
            0 -> {
                findViewById<TextView>(R.id.tv_open_hn).apply { text = brandTabNames[0] }
                findViewById<TextView>(R.id.tv_open_zm).apply { text = brandTabNames[1] }
                findViewById<TextView>(R.id.tv_data_leader_until).apply { text = "单位:箱" }
                mUnBoxingAdapter = UnBoxingAdapter(this)
                findViewById<RecyclerView>(R.id.rv_list_data_leader_board).apply {
                    adapter = mUnBoxingAdapter
                    layoutManager = LinearLayoutManager(this@DataLeaderboardActivity)
                }
                findViewById<SmartRefreshLayout>(R.id.sf_list_data_leader_layout).apply {
                    // Pull-to-refresh calls loadData with its default of 1, which resets paging to
                    // the first page.
                    setOnRefreshListener {
                        loadData()
                    }
                }
                // Passes the stored pageIndex; after a response this is data.next, so jumpPage is
                // not 1 and the page is kept rather than reset.
                mUnBoxingAdapter.loadMoreModule.setOnLoadMoreListener {
                    loadData(pageIndex)
                }
                // jumpPage is 0 here, so pageIndex is not reset; it is still at its initial 1 on
                // this first load.
                loadData(boardType)
            }

            1 -> {
                findViewById<TextView>(R.id.tv_open_hn).apply { text = summaryLabels[0] }
                findViewById<TextView>(R.id.tv_open_zm).apply { text = summaryLabels[1] }
                findViewById<TextView>(R.id.tv_data_leader_until).apply { text = "单位:张" }
                mLotteryAdapter = LotteryAdapter(this)
                findViewById<RecyclerView>(R.id.rv_list_data_leader_board).apply {
                    adapter = mLotteryAdapter
                    layoutManager = LinearLayoutManager(this@DataLeaderboardActivity)
                }
                findViewById<SmartRefreshLayout>(R.id.sf_list_data_leader_layout).apply {
                    setOnRefreshListener {
                        loadData()
                    }
                }
                mLotteryAdapter.loadMoreModule.setOnLoadMoreListener {
                    loadData(pageIndex)
                }
                loadData()
            }
        }

        onRxClick(findViewById<TextView>(R.id.tv_open_hn)) {
            // The handler only acts when the selection changes; it swaps the colours and the
            // underline view, then reloads from page 1.
            if (!isHnSelected) {
                isHnSelected = true
                findViewById<TextView>(R.id.tv_open_hn)
                    .setTextColor(ColorUtils.getColor(R.color.main_red))
                findViewById<View>(R.id.view_tv_open_hn).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_open_zm)
                    .setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                findViewById<View>(R.id.view_tv_open_zm).visibility = View.GONE
                when (boardType) {
                    0 -> {
                        rankType = 1
                        // The adapter gets a 0/1 tab index, while rankType for this board uses
                        // 1/2.
                        mUnBoxingAdapter.setRankType(0)
                    }

                    1 -> {
                        rankType = 0
                        mLotteryAdapter.setTabType(0)
                    }
                }
                loadData()
            }
        }
        onRxClick(findViewById<TextView>(R.id.tv_open_zm)) {
            if (isHnSelected) {
                isHnSelected = false
                findViewById<TextView>(R.id.tv_open_hn)
                    .setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                findViewById<View>(R.id.view_tv_open_hn).visibility = View.GONE
                findViewById<TextView>(R.id.tv_open_zm)
                    .setTextColor(ColorUtils.getColor(R.color.main_red))
                findViewById<View>(R.id.view_tv_open_zm).visibility = View.VISIBLE
                when (boardType) {
                    0 -> {
                        // Second tab of board 0: rankType 2, adapter index 1. Board 1's second tab
                        // uses rankType 1.
                        rankType = 2
                        mUnBoxingAdapter.setRankType(1)
                    }

                    1 -> {
                        rankType = 1
                        mLotteryAdapter.setTabType(1)
                    }
                }
                loadData()
            }
        }
    }

    /**
     * 加载空数据布局
     */
    fun createEmptyView(): View {
        // Inflating with the RecyclerView as parent and attachToRoot false gives the view layout
        // params from that parent without adding it.
        val emptyView = layoutInflater.inflate(
            R.layout.view_my_car_shop_empty,
            findViewById<RecyclerView>(R.id.rv_list_data_leader_board), false
        )
        // The retry button reloads from page 1.
        onRxClick(emptyView.findViewById<Button>(R.id.btn_my_car_shop_go)) {
            loadData()
        }
        return emptyView
    }


    fun loadData(jumpPage: Int = 1) {
        when (boardType) {
            0 -> {
                // With no connection the refresh spinner is stopped, a retry view replaces the
                // list's empty view, a toast is shown, and no request is sent.
                if (!NetworkUtils2.isConnected()) {
                    findViewById<SmartRefreshLayout>(R.id.sf_list_data_leader_layout).finishRefresh()
                    mUnBoxingAdapter.setEmptyView(createEmptyView())
                    ToastUtils.showLong(R.string.msg_network_error)
                    return
                } else {
                    // While the request runs, the empty area shows a loading layout instead of the
                    // empty-state view.
                    mUnBoxingAdapter.setEmptyView(R.layout.view_loading)
                }
            }

            1 -> {
                if (!NetworkUtils2.isConnected()) {
                    findViewById<SmartRefreshLayout>(R.id.sf_list_data_leader_layout).finishRefresh()
                    mLotteryAdapter.setEmptyView(createEmptyView())
                    ToastUtils.showLong(R.string.msg_network_error)
                    return
                } else {
                    mLotteryAdapter.setEmptyView(R.layout.view_loading)
                }
            }
        }
        // A pull-to-refresh already shows its own spinner, so the loading dialog appears only for
        // other loads.
        if (!findViewById<SmartRefreshLayout>(R.id.sf_list_data_leader_layout).isRefreshing) {
            getLoading()?.showWithDelay()
        }
        // Only an explicit page 1 resets paging; any other value keeps pageIndex as the observer
        // last set it.
        if (jumpPage == 1) {
            pageIndex = 1
        }
        when (boardType) {
            0 -> {
                model.loadSsTopList(rankType, pageIndex)
            }

            1 -> {
                model.loadSsTopListAlt(rankType, pageIndex)
            }
        }
    }


    fun iniObserver() {
        model.ssTopList.observe(this) {
            getLoading()?.dismissWithDelay()
            // Only codes "1" and "0" are handled; a null response or any other code only dismisses
            // the loading dialog and leaves the refresh spinner running.
            when (it?.code) {
                "1" -> {
                    // An empty result on page 1 clears the list. On a later page it marks the end
                    // of loading more.
                    if (it.data?.list.isNullOrEmpty()) {
                        findViewById<SmartRefreshLayout>(R.id.sf_list_data_leader_layout).finishRefresh()
                        mUnBoxingAdapter.loadMoreModule.isEnableLoadMore = true
                        if (pageIndex != 1) {
                            mUnBoxingAdapter.loadMoreModule.loadMoreEnd()
                        } else {
                            mUnBoxingAdapter.data.clear()
                            mUnBoxingAdapter.notifyDataSetChanged()
                        }
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.sf_list_data_leader_layout).finishRefresh()
                        mUnBoxingAdapter.loadMoreModule.isEnableLoadMore = true
                        it.data?.let { data ->
                            data.list?.let { list ->
                                if (pageIndex == 1 || pageIndex == data.next) {
                                    mUnBoxingAdapter.setList(list)
                                } else {
                                    mUnBoxingAdapter.addData(list)
                                }
                                // A page with fewer than 10 rows is treated as the last one.
                                // Exactly 10 allows another load-more request.
                                if (list.size < 10) {
                                    mUnBoxingAdapter.loadMoreModule.loadMoreEnd()
                                } else {
                                    mUnBoxingAdapter.loadMoreModule.loadMoreComplete()
                                }
                            }
                        }
                        // A missing next falls back to 1, so the following load-more call would
                        // reset to the first page.
                        pageIndex = it.data?.next ?: 1
                    }
                }

                "0" -> {
                    findViewById<SmartRefreshLayout>(R.id.sf_list_data_leader_layout).finishRefresh()
                    // Failure stops the refresh spinner, shows a load-more failure state and
                    // toasts the server message.
                    mUnBoxingAdapter.loadMoreModule.loadMoreFail()
                    ToastUtils.showLong(it.msg)
                }
            }

        }

        // Same handling as the first observer, for board 1 and mLotteryAdapter.
        model.ssTopListAlt.observe(this) {
            getLoading()?.dismissWithDelay()
            when (it?.code) {
                "1" -> {
                    if (it.data?.list.isNullOrEmpty()) {
                        findViewById<SmartRefreshLayout>(R.id.sf_list_data_leader_layout).finishRefresh()
                        mLotteryAdapter.loadMoreModule.isEnableLoadMore = true
                        if (pageIndex != 1) {
                            mLotteryAdapter.loadMoreModule.loadMoreEnd()
                        } else {
                            mLotteryAdapter.data.clear()
                            mLotteryAdapter.notifyDataSetChanged()
                        }
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.sf_list_data_leader_layout).finishRefresh()
                        mLotteryAdapter.loadMoreModule.isEnableLoadMore = true
                        it.data?.let { data ->
                            data.list?.let { list ->
                                if (pageIndex == 1 || pageIndex == data.next) {
                                    mLotteryAdapter.setList(list)
                                } else {
                                    mLotteryAdapter.addData(list)
                                }
                                // Same 10-row threshold as board 0 for deciding the last page.
                                if (list.size < 10) {
                                    mLotteryAdapter.loadMoreModule.loadMoreEnd()
                                } else {
                                    mLotteryAdapter.loadMoreModule.loadMoreComplete()
                                }
                            }
                        }
                        // As above, a missing next resets the next load-more request to page 1.
                        pageIndex = it.data?.next ?: 1
                    }
                }

                "0" -> {
                    findViewById<SmartRefreshLayout>(R.id.sf_list_data_leader_layout).finishRefresh()
                    // The server message is shown as given, and the rows already in the list are
                    // kept.
                    mLotteryAdapter.loadMoreModule.loadMoreFail()
                    ToastUtils.showLong(it.msg)
                }
            }

        }


    }


}
