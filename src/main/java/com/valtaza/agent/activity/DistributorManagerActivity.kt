/*
 * Shows a paged, searchable list of distributors. For some stored modes it also lets the user add
 * distributors and swipe a row to delete it. onCreate gets the view model, reads the mode, then
 * sets up the header, the list and the observers, and onResume reloads the first page each time
 * the screen is shown. Every load goes through fetchPage, which sends the trimmed search text and
 * pageIndex to searchDeliveries. The searchResult observer then replaces or appends rows and
 * writes result.next back into pageIndex, so pageIndex is the cursor shared by both steps.
 */
package com.valtaza.agent.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import network.NetworkUtils2
import app.math.LoadMoreFooterView
import app.util.AnalyticsKeys
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.DistributorAddActivity
import com.valtaza.agent.adapter.DistributorAdapter
import com.valtaza.agent.modules.DeliveryBean
import com.valtaza.agent.modules.ResponseData
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.PromptDialog
import com.valtaza.agent.viewmodel.DeliveryViewModel
import viewext.throttleClick

/**
 * 配送员管理页：展示配送员列表，支持分页加载、搜索、删除与添加
 *
 */
class DistributorManagerActivity : BaseExtendActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, DistributorManagerActivity::class.java))
        }
    }

    private lateinit var delivery: DeliveryViewModel
    private lateinit var adapter: DistributorAdapter
    /**
     * Page cursor sent with each search. When it is 0 the next result replaces the list, and any
     * other value appends to it. It is updated from result.next only after a non-empty result.
     */
    private var pageIndex = 0
    /**
     * Read once in onCreate. Values 1, 2, 6 and 9 turn on the add button and swipe-to-delete,
     * while 3 only changes the title.
     */
    private var mode = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manager)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        delivery = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(DeliveryViewModel::class.java)
        mode = PrefsCache.getDefaultMode()
        setupHeader()
        initView()
        observeData()
    }

    override fun onResume() {
        super.onResume()
        // Reloading here means the list is fetched again whenever the user comes back to this
        // screen, such as after returning from DistributorAddActivity.
        loadFirstPage()
    }

    @SuppressLint("WrongConstant")
    fun setupHeader() {
        findViewById<FrameLayout>(R.id.mBackLayout).throttleClick { finish() }
        // Any other mode leaves the title and the add button as the layout defines them.
        when (mode) {
            1, 2, 6, 9 -> {
                findViewById<TextView>(R.id.mTitleTv).text = "配送员管理"
                findViewById<FrameLayout>(R.id.mWithdrawalImage).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.mWithdrawalImage).throttleClick {
                    DistributorAddActivity.start(this)
                    AnalyticsKeys().logEvent(this, AnalyticsKeys().distributorAdd)
                }
            }
            3 -> {
                findViewById<TextView>(R.id.mTitleTv).text = "我的团队"
            }
        }
    }

    fun loadFirstPage() {
        fetchPage(0)
    }

    fun initView() {
        setupAdapter()
        findViewById<TextView>(R.id.tv_search).throttleClick {
            fetchPage(0)
            KeyboardUtils.hideSoftInput(this)
        }
        // The listener lambda captures this value, so it is kept between IME actions for as long
        // as the listener exists.
        var lastTime = 0L
        findViewById<EditText>(R.id.et_manager_search).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // ignore repeated search actions within 500 ms
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastTime > 500) {
                    lastTime = currentTime
                    fetchPage(0)
                    KeyboardUtils.hideSoftInput(this)
                }
                // Returns true for every search action, ignored repeats included, so the action
                // counts as handled.
                true
            } else false
        }
    }

    fun setupAdapter() {
        adapter = DistributorAdapter()
        // Marks load-more as ended before any data arrives. The search observer changes this state
        // after each result.
        adapter.loadMoreModule.loadMoreEnd(false)
        findViewById<RecyclerView>(R.id.distributor_RV).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.distributor_RV).adapter = adapter
        setupRefresh()
        setupLoadMore()
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()
        if (mode == 1 || mode == 2 || mode == 6 || mode == 9) {
            // swipe left to delete a distributor
            val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
                override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                    return makeMovementFlags(0, ItemTouchHelper.LEFT)
                }

                override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                    return false
                }

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    // A swipe on an empty list does nothing.
                    if (adapter.data?.isEmpty() == true) return
                    // Passes the swiped row's current adapter position to the dialog, whose cancel
                    // path restores that row.
                    confirmDelete(viewHolder.adapterPosition)
                }
            })
            itemTouchHelper.attachToRecyclerView(findViewById(R.id.distributor_RV))
        }
    }

    fun setupRefresh() {
        findViewById<SmartRefreshLayout>(R.id.swipeLayout).setOnRefreshListener {
            refreshList()
        }
    }

    fun setupLoadMore() {
        // After a result, pageIndex holds the next cursor, so a nonzero value reaches fetchPage
        // unchanged and the observer appends the rows.
        adapter.loadMoreModule.setOnLoadMoreListener { fetchPage(this@DistributorManagerActivity.pageIndex) }
    }

    fun observeData() {
        delivery.responseResult.observe(this, DistributorResultObserver)
        delivery.searchResult.observe(this, object : Observer<DeliveryBean?> {
            override fun onChanged(result: DeliveryBean?) {
                getLoading()?.dismissWithDelay()
                // A null or empty list clears all rows on page 0. On later pages it only ends
                // load-more and keeps the rows already shown. pageIndex is left unchanged in this
                // branch.
                if (result?.list == null || result.list!!.isEmpty()) {
                    findViewById<SmartRefreshLayout>(R.id.swipeLayout).finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                    if (pageIndex != 0) {
                        adapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        adapter.data.clear()
                        adapter.notifyDataSetChanged()
                    }
                    return
                }
                result.apply {
                    findViewById<SmartRefreshLayout>(R.id.swipeLayout).finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                    if (list != null) {
                        if (pageIndex == 0) {
                            adapter.setList(list!!)
                        } else {
                            adapter.addData(list!!)
                        }
                        // A page with fewer than 10 items counts as the last one. For example, 7
                        // items ends load-more, while 10 items allows another request.
                        if (list!!.size < 10) {
                            adapter.loadMoreModule.loadMoreEnd(false)
                        } else {
                            adapter.loadMoreModule.loadMoreComplete()
                        }
                    }
                }
                // result.next becomes the cursor for the following load-more.
                pageIndex = result.next
            }
        })
    }

    fun refreshList() {
        // Load-more is turned off during a pull-to-refresh so it cannot fire while the page-0
        // request is running. The observer turns it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        fetchPage(0)
    }

    private fun fetchPage(currentPage: Int) {
        // When offline, no request is made. The refresh spinner stops and the no-network view is
        // shown; its button retries page 0.
        if (!NetworkUtils2.isNetworkAvailable()) {
            findViewById<SmartRefreshLayout>(R.id.swipeLayout).finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.network_unavailable)
            return
        } else {
            adapter.setEmptyView(R.layout.app_loading_view)
        }
        getLoading()?.showWithDelay()
        val key = findViewById<EditText>(R.id.et_manager_search).text.toString().trim()
        // Only a zero argument has an effect, because it resets the cursor. Any other value is
        // ignored and the stored pageIndex is sent instead.
        if (currentPage == 0) {
            pageIndex = 0
        }
        delivery.searchDeliveries(key, pageIndex)
    }

    private fun confirmDelete(itemPosition: Int) {
        val dialog = PromptDialog.newInstance("删除配送员", "是否删除配送员？")
        dialog.setOnConfirm {
            // Calls loadBindInfo with the row's uid, then removes the row locally without waiting
            // for a reply. Any reply code and message arrive through DistributorResultObserver.
            delivery.loadBindInfo("${adapter.getItem(itemPosition)?.uid}")
            adapter.removeItem(itemPosition)
            postBuriedClickEvent("delete_dis")
            dialog.dismiss()
        }
        dialog.setOnCancel {
            // Redraws the row so the swiped-away view moves back into place.
            adapter.refreshItem(itemPosition)
            dialog.dismiss()
        }
        dialog.show(supportFragmentManager, "cache")
    }

    /**
     * Shows msg as a toast for codes "0" and "1" and ignores null and every other code. As an
     * object it keeps no reference to the activity.
     */
    object DistributorResultObserver : Observer<ResponseData?> {
        override fun onChanged(t: ResponseData?) {
            if (t == null) return
            when (t.code) {
                "0", "1" -> {
                    ToastUtils.showLong(t.msg)
                }
            }
        }
    }

    fun createEmptyView(): View {
        // The RecyclerView is passed only for layout parameters and the view is not attached to
        // it, because the adapter attaches it as its empty view.
        return layoutInflater.inflate(R.layout.screen_no_network, findViewById<RecyclerView>(R.id.distributor_RV), false).apply {
            findViewById<Button>(R.id.btn_refresh).throttleClick {
                fetchPage(0)
            }
        }
    }

}
