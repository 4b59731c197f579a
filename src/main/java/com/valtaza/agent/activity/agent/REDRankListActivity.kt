/*
 * Shows a paged ranking list for a RED campaign, with summary totals, a reward-type filter and a
 * horizontally scrollable set of sortable KPI columns. onCreate reads the launch condition and the
 * shared OutSpaceRedObj cached under "red_activity_key", builds the adapter, wires views and
 * observers, then requests page 1. loadData builds or updates one reusable REDOfficeRankListReq
 * and hands it to ShopDataViewModel. The redRankList observer then renders totals, rebuilds the
 * KPI header columns, fills or appends rows and stores the server's next page number in pageNo.
 * Header and row horizontal scroll views stay aligned through the adapter's scrollX and syncing
 * flag.
 */
package com.valtaza.agent.activity.agent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import network.NetworkUtils2
import app.ui.spinner.SpinnerStateListener
import app.util.AppUtils2
import app.util.LiveDataBusHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.delAccount.data.REDOfficeRankListReq
import com.valtaza.agent.activity.agent.delAccount.data.REDRankListBean
import com.valtaza.agent.activity.agent.delAccount.data.REDRankListResp
import com.valtaza.agent.activity.agent.delAccount.data.REDTotalBean
import com.valtaza.agent.activity.agent.delAccount.data.RED_KPI
import com.valtaza.agent.adapter.RedRankListAdapter
import com.valtaza.agent.order.bean.OutSpaceRedObj
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.CustomHorizontalScrollView
import com.valtaza.agent.view.HeaderBar
import com.valtaza.agent.view.customs.spinner.NiceSpinner
import com.valtaza.agent.viewmodel.ShopDataViewModel
import com.valtaza.network.ResponWrap

class REDRankListActivity :
    BaseExtendActivity() {

    /**
     * Launch condition from the intent extra; it picks the account-type branch for titles, header
     * text and row-tap navigation, and is passed to the adapter.
     */
    private var curCondition: Int = 0
    /**
     * Reward-type filter sent as the request's type: 0 for all, 1 and 2 for the other spinner
     * entries.
     */
    private var rankType: Int = 0
    private lateinit var adapter: RedRankListAdapter
    /**
     * View id of the column currently used for sorting; 0 until initSortView selects the first
     * static column.
     */
    private var selectedSortId: Int = 0
    /**
     * Built once, on the first loadData call, and then reused; only red_id, type and next are
     * refreshed on later calls.
     */
    private var rankRequest: REDOfficeRankListReq? = null
    private var officeID: Int? = null
    private var salesmanID: Int? = null
    private lateinit var viewModel: ShopDataViewModel
    private var typeMap: LinkedHashMap<String, Int> = LinkedHashMap<String, Int>()
    /**
     * Page to request next; it is reset to 1 on refresh and then overwritten by the server's next
     * value after each response.
     */
    private var pageNo = 1

    /**
     * Stays -1 until readIntentExtras copies the cached campaign id.
     */
    private var redID = -1
    /**
     * Maps generated column names such as "item_order_value_2" to their resolved view ids; it is
     * rebuilt on every response that carries red_kpi.
     */
    private var kpiIdMap = LinkedHashMap<String, Int>()
    private var defaultSortId = PrefsCache.getSort()


    companion object {
        // Stores condition under "curCondition", the key readIntentExtras reads back; if the extra
        // is missing, getInt yields 0.
        fun start(activity: Context, condition: Int) {
            val intent = Intent(activity, REDRankListActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("curCondition", condition)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }

    }

    private fun initSpinner() {
        // LinkedHashMap keeps insertion order, so the spinner lists the labels in the order 0, 1,
        // 2 and the label-to-type lookup stays aligned with the displayed text.
        typeMap[StringUtils.getString(R.string.str_all)] = 0
        typeMap["进货奖励"] = 1
        typeMap["陈列奖励"] = 2

        findViewById<NiceSpinner>(R.id.spinner_shop_target).setItems(
            typeMap.keys.toList(),
            true
        )
        findViewById<NiceSpinner>(R.id.spinner_shop_target)
            .setOnSpinnerItemSelectedListener { parent, view, position, id ->
                val label = parent.getItemAt(position) as String
                // An unknown label falls back to 0 (all types); any selection restarts paging from
                // page 1.
                rankType = typeMap[label] ?: 0
                loadData(1)
            }

        findViewById<NiceSpinner>(R.id.spinner_shop_target).setOnSpinnerUPDownClickListener(object :
            SpinnerStateListener {
            // The two state callbacks swap the spinner background so it matches the popup being
            // opened or closed.
            override fun onSpinnerOpened() {
                findViewById<NiceSpinner>(R.id.spinner_shop_target).setBackground(
                    AppCompatResources.getDrawable(
                        this@REDRankListActivity,
                        R.drawable.shop_spinner_selected_bottom
                    )
                )
            }

            override fun onSpinnerClosed() {
                findViewById<NiceSpinner>(R.id.spinner_shop_target).setBackground(
                    AppCompatResources.getDrawable(
                        this@REDRankListActivity,
                        R.drawable.shop_spinner_selected_all
                    )
                )
            }
        })

        findViewById<NiceSpinner>(R.id.spinner_shop_target).setPopupBackG(
            AppCompatResources.getDrawable(
                this,
                R.drawable.spinner_popup_bg
            )
        )
    }

    private fun readIntentExtras() {
        intent.extras?.let { bundle ->
            curCondition = bundle.getInt("curCondition")
        }
        // Office, salesman and campaign ids come from the shared cached object, not the intent, so
        // the caller must have stored them before starting this screen.
        officeID = getCachedRed().officeID
        salesmanID = getCachedRed().salesmanID
        redID = getCachedRed().redID
    }

    private fun createEmptyView(): View {
        val view =
            layoutInflater.inflate(R.layout.view_empty_list, findViewById(R.id.RV_red_data_view), false)
        bindRxClick(view.findViewById<Button>(R.id.btn_refresh)) {
            // Resets the request page before reloading, so a retry after a network failure starts
            // over from page 1.
            rankRequest?.next = 1
            loadData(1)
        }
        return view
    }


    private fun getCachedRed(): OutSpaceRedObj {
        // Falls back to a fresh OutSpaceRedObj when nothing is cached under the key, so callers
        // never receive null.
        return LiveDataBusHelper.getValueByKey(
            "red_activity_key",
            OutSpaceRedObj::class.java
        ) ?: OutSpaceRedObj()
    }

    private fun observeData() {
        viewModel.redRankList
            .observe(this, object : Observer<ResponWrap<REDRankListResp?>?> {
                override fun onChanged(it: ResponWrap<REDRankListResp?>?) {
                    loading?.dismissWithDelay()
                    // A response without a list ends load-more and stops the refresh spinner, so
                    // neither indicator stays stuck; totals and columns are left as they were.
                    if (it?.data?.list == null) {
                        adapter.loadMoreModule.isEnableLoadMore = true
                        adapter.loadMoreModule.loadMoreEnd()      // 没有更新的数据了
                        findViewById<SmartRefreshLayout>(R.id.dealer_order_swipeLayout).finishRefresh()       // 关闭刷新
                        return
                    }

                    // Load-more is switched back on here because the pull-to-refresh listener
                    // disables it while a refresh is in flight.
                    adapter.loadMoreModule.isEnableLoadMore = true
                    findViewById<SmartRefreshLayout>(R.id.dealer_order_swipeLayout).finishRefresh()

                    it.data?.total?.let { it1 ->
                        bindTotals(it1)
                    }
                    it.data?.red_kpi?.let { it1 ->
                        buildKpiColumns(it1)
                        // The adapter receives the rebuilt column map after each rebuild, so row
                        // cells match the header columns.
                        adapter.setSortColumns(kpiIdMap)
                    }
                    //根据 页号 来判断是不是上拉加载  是则添加 不是则 刷新
                    // 通过 size 判断是否加载完毕
                    it.data?.list?.let { it2 ->
                        if (pageNo == 1) {
                            adapter.setList(it2)
                        } else {
                            adapter.addData(it2)
                        }

                        // A page shorter than 20 means no more pages; for example, a page 1 with
                        // 12 rows ends load-more, while a page 1 with 20 rows completes it and
                        // waits for the next scroll.
                        if (it2.size < 20) {
                            adapter.loadMoreModule.loadMoreEnd()
                        } else {
                            adapter.loadMoreModule.loadMoreComplete()
                        }
                    }

                    it.data?.next?.let {
                        // The server's next value becomes the page that the load-more listener
                        // requests; e.g. next = 2 after page 1 makes the following
                        // loadData(pageNo) ask for page 2.
                        pageNo = it
                    }
                }
            })
    }

    private fun setupScrollListeners() {
        findViewById<RecyclerView>(R.id.RV_red_data_view).addOnScrollListener(object :
            androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: androidx.recyclerview.widget.RecyclerView,
                dx: Int,
                dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)
                // The syncing flag stops recursion: scrollTo on one scroll view can fire the other
                // listeners, which would otherwise scroll everything back and forth.
                if (adapter.syncing) return
                adapter.syncing = true
                val scrollViews = adapter.scrollViews
                if (scrollViews != null) {
                    // Rows that come into view during vertical scrolling get aligned to the last
                    // shared horizontal offset.
                    for (scrollView in scrollViews) {
                        scrollView.scrollTo(adapter.scrollX, 0)
                    }
                }
                adapter.syncing = false
            }
        })

        findViewById<CustomHorizontalScrollView>(R.id.hor_item_scrollview).setOnCustomScrollChangeListener { v, l, t, oldl, oldt ->
            if (adapter.syncing) return@setOnCustomScrollChangeListener
            adapter.syncing = true

            val scrollViews = adapter.scrollViews
            // The header's offset becomes the shared scrollX, so rows bound later start at the
            // same position.
            adapter.scrollX = l
            val secondScrollView = findViewById<CustomHorizontalScrollView?>(R.id.hor_item_scrollview)
            secondScrollView?.scrollTo(l, 0)
            scrollViews?.let {
                for (scrollView in it) {
                    scrollView.scrollTo(l, 0)
                }
            }
            adapter.syncing = false

            updateMoreHint(l)
        }


        // When the adapter reports a row scroll, the header follows it and the more-hint is
        // updated from the same offset.
        adapter.setScrollListener { x ->
            val secondScrollView = findViewById<CustomHorizontalScrollView?>(R.id.hor_item_scrollview)
            secondScrollView?.scrollTo(x, 0)
            updateMoreHint(x)
        }
    }

    private fun initView() {
        bindRxClick(findViewById<FrameLayout>(R.id.mBackLayout)) {
            finish()
        }
        // Must run after the adapter exists, because updateSortSelection reads the adapter's sort
        // ids.
        initSortView()
        findViewById<RecyclerView>(R.id.RV_red_data_view).adapter = adapter
        if (curCondition == 0) {
            findViewById<TextView>(R.id.tv_office_info).text = getCachedRed().officeName ?: ""
        }
        updateTitle()

        findViewById<SmartRefreshLayout>(R.id.dealer_order_swipeLayout).setOnRefreshListener {
            // Load-more is turned off during a pull-to-refresh so both cannot request at once; the
            // response observer turns it back on.
            adapter.loadMoreModule.isEnableLoadMore = false      // 禁用加载更多
            loadData(1)
        }

        adapter.loadMoreModule.setOnLoadMoreListener {
            // Uses pageNo as advanced by the last response, not a local counter.
            loadData(pageNo)
            LogUtils.d("=====OnLoadMore")
        }

        bindRxClick(findViewById<TextView>(R.id.item_order_value_1)) {
            // 防止重复点击相同的Textview
            if (findViewById<TextView>(R.id.item_order_value_1).id == selectedSortId) {
                return@bindRxClick
            }
            selectedSortId = updateSortSelection(it, adapter, selectedSortId)
        }
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val item = adapter.data[position] as REDRankListBean
                when (view.id) {

                    R.id.tv_account -> {
                        when (AppUtils2.getAccountType(true, curCondition)) {

                            // Account types 0 and 4 open the details screen for the tapped
                            // salesman; type 7 opens another instance of this screen scoped to the
                            // tapped office, which then takes the curCondition == 0 path. Other
                            // types ignore the tap.
                            0, 4 -> {
                                REDDetailsActivity.start(this@REDRankListActivity)
                                // The cache is written after startActivity in the same click
                                // handler; the new screen reads it in its own onCreate, which runs
                                // later on the main thread.
                                cacheSalesman(item.uid, redID)
                            }

                            7 -> {
                                start(this@REDRankListActivity, 0)
                                cacheOffice(item.office_id, redID, item.office_name)

                            }
                        }
                    }
                }
            }
        })
    }

    private fun loadData(next: Int) {
        val networkAvailable = NetworkUtils2.isNetworkAvailable()
        if (!networkAvailable) {
            // Without a network, the empty view gets a refresh button and load-more is marked
            // failed, so the user can retry from either place.
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showShort(R.string.no_network)
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
            findViewById<SmartRefreshLayout>(R.id.dealer_order_swipeLayout).finishRefresh()
            return
        }
        // Shows a loading placeholder as the empty view until the response arrives.
        adapter.setEmptyView(R.layout.view_loading_state)
        if (rankRequest == null) {
            // officeID is set into the request only here, when it is first built.
            rankRequest = REDOfficeRankListReq(redID, officeID, rankType, pageNo)
        }
        rankRequest?.let {
            loading?.showWithDelay()
            it.red_id = redID
            it.type = rankType
            // Both 0 and 1 mean start from the first page; any other value is used as the page
            // number as given.
            if (next == 0 || next == 1) {
                pageNo = 1
            } else {
                pageNo = next
            }
            it.next = pageNo

            adapter.setNextCondition(curCondition)
            viewModel.loadREDRankList(it)
        }
    }



    private fun cacheOffice(officeID2: Int?, redID2: Int, officeName: String?) {
        // Updates the shared cached object in place and stores it back, so the next screen reads
        // the tapped office and the current campaign id.
        val outSpaceRedObj = getCachedRed()
        outSpaceRedObj.officeID = officeID2
        outSpaceRedObj.redID = redID2
        outSpaceRedObj.officeName = officeName

        LiveDataBusHelper.setKeyValue(
            "red_activity_key",
            OutSpaceRedObj::class.java,
            outSpaceRedObj
        )
    }

    private fun cacheSalesman(salesmanID2: Int?, redID2: Int) {
        // Same pattern as cacheOffice, but records the tapped salesman id for the details screen.
        val outSpaceRedObj = getCachedRed()
        outSpaceRedObj.salesmanID = salesmanID2
        outSpaceRedObj.redID = redID2
        LiveDataBusHelper.setKeyValue(
            "red_activity_key",
            OutSpaceRedObj::class.java,
            outSpaceRedObj
        )
    }

    private fun initSortView() {
        // Selects the static first column as the initial sort column; with selectedSortId still 0,
        // no earlier column needs its color reset.
        val textView = findViewById<TextView>(R.id.item_order_value_1)
        selectedSortId = updateSortSelection(textView, adapter, selectedSortId)
    }

    private fun updateSortSelection(
        sortID: TextView,
        adapter: RedRankListAdapter,
        selectID: Int
    ): Int {
        // Marks the tapped column in the adapter, redraws all rows, then colors the new column
        // white and resets only the previous one. For example, moving from item_order_value_1 to
        // item_order_value_3 whitens value_3 and returns value_1 to the normal color. A previous
        // id that is not in the adapter's list keeps its color.
        val sortListIds = adapter.getSortIds()
        val selectedSortResID = sortID.id
        LogUtils.e("==list = " + sortListIds + "==id" + selectedSortResID)
        adapter.setSelectedSortId(selectedSortResID)
        adapter.notifyDataSetChanged()

        for (i in sortListIds.indices) {
            if (sortListIds[i] == selectedSortResID) {
                sortID.setTextColor(ColorUtils.getColor(R.color.white))
            } else if (sortListIds[i] == selectID) {
                findViewById<TextView>(sortListIds[i]).setTextColor(ColorUtils.getColor(R.color.color_7483BF))
            }
        }
        return selectedSortResID
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_red_rank_data)

        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            ShopDataViewModel::class.java
        )

        readIntentExtras()

        // The adapter needs curCondition, so readIntentExtras must run first.
        adapter = RedRankListAdapter(curCondition)

        initView()
        updateHeaderName()
        observeData()
        setupScrollListeners()
        // Fills the totals with zeros and sets up the spinner before the first response arrives.
        bindTotals(REDTotalBean(0, 0.0f, 0, 0.0f, 0))
        loadData(1)

    }

    private fun buildKpiColumns(list: List<RED_KPI>) {
        kpiIdMap.clear()
        // Index 0 is the static first column; every earlier KPI column after it is removed before
        // the new set is built.
        val childCount = findViewById<LinearLayout>(R.id.id_move_layout).childCount
        // 从索引 1 开始移除（保留索引 0 的视图），移除 childCount-1 个元素
        if (childCount > 1) {
            findViewById<LinearLayout>(R.id.id_move_layout).removeViews(1, childCount - 1)
        }

        for (i in list.indices) {
            // KPI columns are numbered from 2; for example, three KPIs produce item_order_value_2,
            // item_order_value_3 and item_order_value_4, and each is looked up as a resource id by
            // name.
            val key = "item_order_value_" + (i + 2)
            val sortColumnID = ResourceUtils.getIdByName(key)
            kpiIdMap.put(key, sortColumnID)
            val textView = LayoutInflater.from(this).inflate(
                R.layout.item_red_data_column,
                findViewById<LinearLayout>(R.id.id_move_layout),
                false
            ) as TextView
            textView.text = "${list[i].name}"
            textView.id = sortColumnID
            findViewById<LinearLayout>(R.id.id_move_layout).addView(textView)
            // Keeps a KPI column highlighted across rebuilds when it was the selected sort column.
            if (sortColumnID == selectedSortId) {
                textView.setTextColor(ColorUtils.getColor(R.color.white))
            }
            bindRxClick(textView) { v ->
                // 防止重复点击相同的Textview
                if (textView.id == selectedSortId) {
                    return@bindRxClick
                }
                selectedSortId = updateSortSelection(v, adapter, selectedSortId)
            }
        }
    }

    private fun updateMoreHint(x: Int) {
        // The more-hint is visible only when the scroll offset is at or left of 0 and is hidden
        // once scrolled right.
        if (x <= 0) {
            // 当滚动到最左边时，显示更多提示
            findViewById<TextView>(R.id.tv_data_more).visibility = View.VISIBLE
        } else {
            // 离开最左边时，隐藏更多提示
            if (findViewById<TextView>(R.id.tv_data_more).visibility == View.VISIBLE) {
                findViewById<TextView>(R.id.tv_data_more).visibility = View.GONE
            }
        }
    }

    private fun updateTitle() {
        // Account type 0 or 4 gives the shop-target title, 7 the office rank title, 100 the board
        // shop rank title, and any other value an empty title.
        val name = when (AppUtils2.getAccountType(true, curCondition)) {
            0, 4 -> {
                StringUtils.getString(R.string.shop_target)
            }

            7 -> {
                StringUtils.getString(R.string.office_rank)
            }

            100 -> {
                StringUtils.getString(R.string.string_board_shop_rank)
            }

            else -> {
                ""
            }
        }
        findViewById<HeaderBar>(R.id.open_box_bar).setTitle(name)
    }

    private fun bindTotals(total: REDTotalBean) {
        // Every totals update also re-runs initSpinner, which sets the spinner's items and
        // listeners again.
        initSpinner()
        // When a specific reward type is filtered, the totals cards keep their earlier values and
        // are not overwritten.
        if (rankType > 0) {
            return
        }

        findViewById<TextView>(R.id.tv_bug_shop_num).text =
            AppUtils2.formatCount("${total.pur_shop_num}")
        findViewById<TextView>(R.id.tv_complement_buy_num).text =
            AppUtils2.formatCount("${total.pur_completed_num}")
        findViewById<TextView>(R.id.tv_complement_buy_amount).text =
            AppUtils2.formatAmount("${total.pur_amount}")
        findViewById<TextView>(R.id.tv_complement_display_num).text =
            AppUtils2.formatCount("${total.dis_completed_num}")
        findViewById<TextView>(R.id.tv_complement_display_amount).text =
            AppUtils2.formatAmount("${total.dis_amount}")
    }


    private fun updateHeaderName() {
        // The name column header follows the account type: salesman for 0 or 4, office for 7, and
        // empty otherwise.
        val name = when (AppUtils2.getAccountType(true, curCondition)) {
            0, 4 -> {
                StringUtils.getString(R.string.unboxing_header_salesman_name)
            }

            7 -> {
                StringUtils.getString(R.string.unboxing_header_office_name)
            }

            else -> {
                ""
            }
        }
        findViewById<TextView>(R.id.id_name).text = "$name"

        // For account types 0, 4 and 100, the office id is applied to the request if one already
        // exists; any other type leaves it unchanged.
        when (AppUtils2.getAccountType(true, curCondition)) {
            0, 4 -> {
                rankRequest?.office_id = officeID

            }

            100 -> {
                rankRequest?.office_id = officeID
            }
        }
    }
}
