/*
 * Shows a sortable ranking table of sales figures that scrolls sideways, with a summary block
 * above it, in a team mode (rows per unit, with a partition filter row) and a shop mode (rows per
 * customer, with an extra amount column). Each user choice (date range, table tab, filter tab,
 * sort column, pull-to-refresh, load more) updates fields, sets pageIndex to 1 and needReload
 * where it restarts the list, and calls requestRankingData, which passes those fields to the view
 * model. Responses arrive through the orderResultEvent observer in loadData. A non-null response
 * either replaces the list and summary or appends a page. The header scroll view and every bound
 * row's scroll view share one horizontal offset, scrollX, kept in step under the isSyncingScroll
 * guard.
 */
package com.valtaza.agent.activity.ranking.fragments

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.buried.model.AnyBuriedTag
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.ranking.viewModes.RankingFragmentViewModels
import com.valtaza.agent.activity.statistics.dialog.TimeSelectDialog
import com.valtaza.agent.api.datamodule.TimeDialogBean
import com.valtaza.agent.base.AbBaseFragment
import com.valtaza.agent.modules.RankingDetail
import com.valtaza.agent.modules.TableBundle
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.CustomHorizontalScrollView
import com.valtaza.agent.view.SelectDataDialog
import java.math.BigDecimal
import java.text.SimpleDateFormat
import ranking.RankingItemState
import scroll.ScrollViewHelper
import app.util.CommonUtils

/**
 * The request parameters live in mutable fields, and the default arguments of requestRankingData
 * read them at call time, so each handler must update the fields before calling it.
 */
class RankingFragment : AbBaseFragment<RankingFragmentViewModels>() {

    /**
     * Time choice passed in the arguments. When present, it supplies the dates, period and time
     * type in initData, and the time label and starting table tab in bindHeaderText.
     */
    private var selectedTimeBean: TimeDialogBean? = null
    /**
     * Created in initData and null before that, so the refresh handler and the observer reach it
     * through safe calls.
     */
    private var adapter: BaseQuickAdapter<RankingDetail, BaseViewHolder>? = null
    // 当前排序列的序号
    private var selectedTabIndex = 0
    /**
     * Partition index sent as `partition`. Its values are positions in filterNames, and beforeInit
     * starts it at the role's default tab.
     */
    private var selectedFilterIndex = 0
    /**
     * Row scroll views registered by convert, each only once. Every horizontal scroll is replayed
     * onto all of them.
     */
    private var mScrollViewList = arrayListOf<CustomHorizontalScrollView>()
    /**
     * User role read from PrefsCache in beforeInit; it stays -1 until then.
     */
    private var roleType = -1
    private var startDate: String? = ""
    private var endDate: String? = ""
    /**
     * False for the team table and true for the shop table. It chooses the row cells in convert,
     * the header labels and keys, and which part of the response loadData reads.
     */
    private var isShopMode = false
    /**
     * Column key sent as sort_col. bindHeaderText or selectTableTab overwrite it with the first
     * header's key before the first request goes out.
     */
    private var sortColumn = "hnNumRel"
    /**
     * "desc" while the active header is checked and "asc" otherwise; selectSortHeader derives it
     * from that check.
     */
    private var sortOrder = "desc"
    /**
     * Sent as `next`. A value of 1 restarts the list, and after each response it holds the
     * response's page_index, which the next load-more request sends unchanged.
     */
    private var pageIndex = 1
    /**
     * Period code sent as stat_period. The time dialog sets it, and a custom date range sets it to
     * null.
     */
    private var statPeriod: String? = "m"
    private var selectTimeType = 4 // 时间类型

    /**
     * True when the next non-null response must replace the list and the summary rather than be
     * appended. loadData clears it once such a response is applied.
     */
    private var needReload = true

    /**
     * Reads the arguments and the role, then maps the role to a default filter tab index: roles 0
     * and 4 get 6, role 7 gets 3, roles 8 and 81 to 84 get 2, and any other role gets 0.
     * buildFilterTabs and selectTableTab index the filter row with this value, so it has to be set
     * before those run.
     */
    override fun beforeInit() {
        super.beforeInit()
        arguments?.let {
            selectedTimeBean = it.getSerializable("select_time_bean") as TimeDialogBean?
            tableBundle = it.getParcelable("_entity") as TableBundle?
        }
        roleType = PrefsCache.getUser()
        mDefFilterType = when (roleType) {
            0, 4 -> 6
            7 -> 3
            8, 81, 82, 83, 84 -> 2
            else -> 0
        }
        selectedFilterIndex = mDefFilterType
    }

    /**
     * Fixes the date range and wires the refresh, time label, adapter, list, table tab, filter and
     * header scroll listeners. It calls bindHeaderText last, which issues the first request once
     * every view it touches is set up.
     */
    override fun initData() {
        super.initData()
        // Without a passed time choice, the range runs from the first to the last day of the
        // current month as yyyy-MM-dd, and statPeriod and selectTimeType keep their field
        // defaults.
        if (selectedTimeBean == null) {
            getViewModel()?.let {
                startDate = it.formatDate(it.firstDayOfMonth(), SimpleDateFormat("yyyy-MM-dd"))
                endDate = it.formatDate(it.lastDayOfMonth(), SimpleDateFormat("yyyy-MM-dd"))
            }
        } else {
            startDate = selectedTimeBean!!.start_date
            endDate = selectedTimeBean!!.end_date
            selectTimeType = selectedTimeBean!!.selectTimeType
            statPeriod = selectedTimeBean!!.stat_period
        }
        // Pull-to-refresh turns load more off, so no load-more request runs while the refreshed
        // first page is pending. The observer in loadData turns it back on.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener { refreshLayout ->
            adapter?.loadMoreModule?.isEnableLoadMore = false
            pageIndex = 1
            needReload = true
            requestRankingData()
        }
        // 时间修改
        requireView().findViewById<AppCompatTextView>(R.id.layoutItemViewTime).let {
            // Shows the current month range when no time was passed, otherwise the passed dateStr.
            it.text = if (selectedTimeBean == null) {
                "本月(${getViewModel()?.run { formatDate(firstDayOfMonth()) }}-${getViewModel()?.run { formatDate(lastDayOfMonth()) }})"
            } else {
                selectedTimeBean!!.dateStr
            }
            it.setOnClickListener {
                postBuriedClickEvent("layoutItemViewTime")
                val timeSelectDialog = TimeSelectDialog(selectTimeType, true)
                timeSelectDialog.setOnTimeSelectListener { timeDialogBean ->
                    selectTimeType = timeDialogBean.selectTimeType
                    // Time type 10 opens the custom range picker instead, and the request then
                    // comes from showDateDialog's callback. selectTimeType stays 10 for the next
                    // time this dialog opens.
                    if (selectTimeType == 10) {
                        showDateDialog()
                    } else {
                        statPeriod = timeDialogBean.stat_period
                        requireView().findViewById<AppCompatTextView>(R.id.layoutItemViewTime).text = timeDialogBean.dateStr
                        startDate = timeDialogBean.start_date
                        endDate = timeDialogBean.end_date
                        pageIndex = 1
                        needReload = true
                        requestRankingData()
                    }
                }
                timeSelectDialog.show(childFragmentManager, "ranking_dialog")
            }
        }

        // Binds one RankingDetail per row. Implementing LoadMoreModule makes loadMoreModule
        // available for paging.
        adapter =
            object : BaseQuickAdapter<RankingDetail, BaseViewHolder>(R.layout.recyclerview_item_ranking_fragment), LoadMoreModule {
                override fun convert(holder: BaseViewHolder, item: RankingDetail) {
                    // The rank shown is the adapter position plus one, so ranks follow the list
                    // order: position 0 shows 1.
                    val currentPosition = holder.adapterPosition
                    SpanUtils.with(holder.getView(R.id.rankingFragmentTv1))
                        .append(item.customerName)
                        .setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.color262626))
                        .run {
                            // A non-empty extendName goes on a second, smaller grey line under the
                            // name.
                            if (!item.extendName.isNullOrEmpty()) {
                                appendLine().append(item.extendName!!).setFontSize(10, true).setForegroundColor(ColorUtils.getColor(R.color.color808080))
                            } else this
                        }.create()
                    // Shop rows fill the six value cells with hnNumRel, hn2NumRel, zm3Num,
                    // zmFlavor, zm2Num and orderBox, plus a visible seventh amount cell. This
                    // matches the shop header keys in updateSortHeaders, and decimals show one
                    // place.
                    if (isShopMode) {
                        holder.setText(R.id.tvR1Val, CommonUtils.formatDecimalPlaces(CommonUtils.toNumber(item.hnNumRel), 1))
                            .setText(R.id.tvR2Val, CommonUtils.formatDecimalPlaces(CommonUtils.toNumber(item.hn2NumRel), 1))
                            .setText(R.id.tvR3Val, CommonUtils.formatDecimalPlaces(CommonUtils.toNumber(item.zm3Num), 1))
                            .setText(R.id.tvR4Val, CommonUtils.formatDecimalPlaces(CommonUtils.toNumber(item.zmFlavor), 1))
                            .setText(R.id.tvR5Val, item.zm2Num.toString())
                            .setText(R.id.tvR6Val, CommonUtils.formatDecimalPlaces(CommonUtils.toNumber(item.orderBox), 1))
                            .setText(R.id.rankingFragmentTv7, CommonUtils.toDisplayText(item.orderAmt ?: ""))
                            .setVisible(R.id.rankingFragmentTv7, true)
                    } else {
                        // Team rows start with customerNum and shift the product values one cell
                        // to the right, dropping orderBox and hiding the seventh cell. This
                        // matches the team header keys.
                        holder.setText(R.id.tvR1Val, item.customerNum.toString())
                            .setText(R.id.tvR2Val, CommonUtils.formatDecimalPlaces(CommonUtils.toNumber(item.hnNumRel), 1))
                            .setText(R.id.tvR3Val, CommonUtils.formatDecimalPlaces(CommonUtils.toNumber(item.hn2NumRel), 1))
                            .setText(R.id.tvR4Val, CommonUtils.formatDecimalPlaces(CommonUtils.toNumber(item.zm3Num), 1))
                            .setText(R.id.tvR5Val, CommonUtils.formatDecimalPlaces(CommonUtils.toNumber(item.zmFlavor), 1))
                            .setText(R.id.tvR6Val, item.zm2Num.toString())
                            .setText(R.id.rankingFragmentTv7, "")
                            .setGone(R.id.rankingFragmentTv7, true)
                    }
                    // Every value cell is reset to the default colour before the sorted column is
                    // highlighted. Holders are reused and would otherwise keep a highlight from an
                    // earlier bind.
                    holder.setText(R.id.rankingFragmentIndex, (currentPosition + 1).toString())
                        .setTextColor(R.id.tvR1Val, ColorUtils.getColor(R.color.color262626))
                        .setTextColor(R.id.tvR2Val, ColorUtils.getColor(R.color.color262626))
                        .setTextColor(R.id.tvR3Val, ColorUtils.getColor(R.color.color262626))
                        .setTextColor(R.id.tvR4Val, ColorUtils.getColor(R.color.color262626))
                        .setTextColor(R.id.tvR5Val, ColorUtils.getColor(R.color.color262626))
                        .setTextColor(R.id.tvR6Val, ColorUtils.getColor(R.color.color262626))
                        .setTextColor(R.id.rankingFragmentTv7, ColorUtils.getColor(R.color.color262626))
                    // 选中排序列的文字颜色
                    holder.getViewOrNull<TextView>(ResourceUtils.getIdByName("myRankingScrollItem_$selectedTabIndex"))
                        ?.setTextColor(ColorUtils.getColor(R.color.rankingTableHeaderCheckColor))
                    // 设置横向滚动
                    holder.getView<CustomHorizontalScrollView>(R.id.itemScrollView).apply {
                        // Scrolling one row moves every registered row and the header to the same
                        // x and records it in scrollX. The guard is set first because each
                        // scrollTo can fire the listener of the view it moves, which would
                        // otherwise recurse.
                        setOnCustomScrollChangeListener { v, scrollX, scrollY, oldX, oldY ->
                            if (!isSyncingScroll) {
                                isSyncingScroll = true
                                for (i in 0 until mScrollViewList.size) {
                                    mScrollViewList[i].scrollTo(scrollX, 0)
                                }
                                requireView().findViewById<CustomHorizontalScrollView>(R.id.customHorizontalScrollView)?.scrollTo(scrollX, 0)
                                this@RankingFragment.scrollX = scrollX
                                isSyncingScroll = false
                                updateSwipeTips(scrollX)
                            }
                        }

                        // A bound row takes the shared offset at once, so a reused or newly
                        // created row lines up with the header.
                        scrollTo(this@RankingFragment.scrollX, 0)
                        // Each scroll view is registered and given its layout listener only once,
                        // however often it is rebound.
                        if (!mScrollViewList.contains(this)) {
                            mScrollViewList.add(this)
                            // Re-applies the shared offset after each layout pass of the row, so a
                            // row whose content is laid out after binding still ends up aligned.
                            viewTreeObserver.addOnGlobalLayoutListener {
                                scrollTo(this@RankingFragment.scrollX, 0)
                            }
                        }
                    }
                }
            }
        // Load more asks for the page held in pageIndex, which loadData last set from page_index.
        // isEnableLoadMoreIfNotFullPage lets it trigger even when the rows do not fill the screen.
        adapter?.loadMoreModule?.apply {
            setOnLoadMoreListener { requestRankingData() }
            isEnableLoadMoreIfNotFullPage = true
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            val linearLayoutManager = LinearLayoutManager(requireActivity())
            val dec = DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL)
            dec.setDrawable(ResourceUtils.getDrawable(R.drawable.divide_drawable))
            addItemDecoration(dec)
            layoutManager = linearLayoutManager
            adapter = this@RankingFragment.adapter
            // On vertical scroll, rows coming into view are forced to the shared offset by setting
            // scrollX directly on every registered scroll view, under the same guard as the
            // horizontal listeners.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (!this@RankingFragment.isSyncingScroll) {
                        this@RankingFragment.isSyncingScroll = true
                        // 同步横向滚动
                        if (!mScrollViewList.isEmpty()) {
                            val scrollX: Int = this@RankingFragment.scrollX
                            for (scrollView in mScrollViewList) {
                                scrollView.scrollX = scrollX
                            }
                        }
                        this@RankingFragment.isSyncingScroll = false
                    }
                }
            })
        }

        // 添加排行切换监听
        requireView().findViewById<LinearLayoutCompat>(R.id.titleTableSelect).apply {
            // The first table tab starts selected; bindHeaderText may switch to the second one.
            getChildAt(0).isSelected = true
            for (i in 0 until childCount) {
                val tableView = getChildAt(i)
                tableView.onRxClick {
                    selectTableTab(i, tableView)
                }
            }
        }
        // Built before bindHeaderText, because selectTableTab reads the default tab from this row.
        buildFilterTabs()

        // 直接赋值监听
        requireView().findViewById<CustomHorizontalScrollView>(R.id.customHorizontalScrollView).setOnCustomScrollChangeListener { customHorizontalScrollView, x, y, oldx, oldy ->
            if (!isSyncingScroll) {
                // The same sync as a row scroll, started from the header; the guard stops the
                // rows' listeners from echoing back.
                isSyncingScroll = true
                scrollX = x
                requireView().findViewById<CustomHorizontalScrollView>(R.id.customHorizontalScrollView)?.scrollTo(x, 0)
                for (i in 0 until mScrollViewList.size) {
                    mScrollViewList[i].scrollTo(x, 0)
                }
                isSyncingScroll = false
                updateSwipeTips(x)
            }
        }
        ScrollViewHelper.attach(requireView().findViewById<CustomHorizontalScrollView>(R.id.customHorizontalScrollView))
        // Runs last, because it picks the starting table and issues the first request.
        bindHeaderText()
    }

    /**
     * Handles every ranking response: it hides the loading view and ends the refresh first, then
     * applies the data and updates the load-more state.
     */
    override fun loadData() {
        super.loadData()
        getViewModel()?.orderResultEvent?.observe(this, Observer { orderDataResult ->
            getLoading()?.dismissWithDelay()
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            // A null result still clears the loading state and re-enables load more. needReload is
            // kept, so the next result still replaces the list.
            if (orderDataResult == null) {
                adapter?.apply {
                    loadMoreModule.isEnableLoadMore = true
                    loadMoreModule.loadMoreComplete()
                }
                return@Observer
            }
            // Stored before the list update; the next load-more request sends this value as
            // `next`.
            pageIndex = orderDataResult.page_index
            adapter?.apply {
                loadMoreModule.isEnableLoadMore = true
                // A response after any reset replaces the list and rebuilds the summary from the
                // current mode's result, with type 1 for shop and type 0 for team. Later pages
                // only append rows and leave the summary unchanged.
                if(needReload){
                    needReload = false
                    if (isShopMode) {
                        setList(orderDataResult.teamShopResult.rankingDetailList)
                        setRankingInfo(totalBox = orderDataResult.teamShopResult.totalBox,
                            hnNumRel = orderDataResult.teamShopResult.hnNumRel,
                            hn2NumRel = orderDataResult.teamShopResult.hn2NumRel,
                            zmNum = orderDataResult.teamShopResult.zmNum,
                            zm2Num = orderDataResult.teamShopResult.zm2Num,
                            zm3Num = orderDataResult.teamShopResult.zm3Num,
                            type = 1,
                            otherNum = orderDataResult.teamShopResult.otherNum,
                            zmFlavor = orderDataResult.teamShopResult.zmFlavor,
                            )
                    } else {
                        setList(orderDataResult.teamResult.rankingDetailList)
                        setRankingInfo(teamRinking = orderDataResult.teamResult.teamRinking,
                            relateShop = orderDataResult.teamResult.relateShop,
                            totalBox = orderDataResult.teamResult.totalBox,
                            hnNumRel = orderDataResult.teamResult.hnNumRel,
                            hn2NumRel = orderDataResult.teamResult.hn2NumRel,
                            zmNum = orderDataResult.teamResult.zmNum,
                            zm2Num = orderDataResult.teamResult.zm2Num,
                            zm3Num = orderDataResult.teamResult.zm3Num,
                            type = 0,
                            otherNum = orderDataResult.teamResult.otherNum,
                            zmFlavor = orderDataResult.teamResult.zmFlavor,
                            orderShopNum = orderDataResult.teamResult.orderShopNum,
                            orderShopRate = orderDataResult.teamResult.orderShopRate)
                    }
                }else{
                    if (isShopMode) {
                        addData(orderDataResult.teamShopResult.rankingDetailList?: emptyList())
                    } else {
                        addData(orderDataResult.teamResult.rankingDetailList?: emptyList())
                    }
                }

                // A null list, an empty list or fewer than 20 rows ends paging, while 20 or more
                // keeps it open. For example, 20 rows call loadMoreComplete and 13 rows call
                // loadMoreEnd.
                if (isShopMode) {
                    if (orderDataResult.teamShopResult.rankingDetailList.isNullOrEmpty() || orderDataResult.teamShopResult.rankingDetailList!!.size < 20) loadMoreModule.loadMoreEnd() else loadMoreModule.loadMoreComplete()
                } else {
                    if (orderDataResult.teamResult.rankingDetailList.isNullOrEmpty() || orderDataResult.teamResult.rankingDetailList!!.size < 20) {
                        loadMoreModule.loadMoreEnd()
                    } else {
                        loadMoreModule.loadMoreComplete()
                    }
                }

                // Checked against the whole adapter data, so the empty view is set only when no
                // row has been loaded at all.
                if (data.isEmpty()) showEmptyState()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_ranking
    }

    override fun onFirstVisible() {}

    /**
     * Sets the table titles and the role column title, builds the team header, then chooses the
     * starting table: tabType from the passed time choice, else table from the bundle, else 0.
     */
    private fun bindHeaderText() {
        requireView().findViewById<AppCompatTextView>(R.id.myTableRankingTv).text = StringUtils.getString(R.string.set_table_mine)
        requireView().findViewById<AppCompatTextView>(R.id.myTableTeamRanking).text = StringUtils.getString(R.string.ranking_list)
        // 动态表头
        when (roleType) {
            0, 4 -> requireView().findViewById<AppCompatTextView>(R.id.headerRoleNameTv).text = StringUtils.getString(R.string.facial_score)
            7, 8, 81, 82, 83, 84 -> requireView().findViewById<AppCompatTextView>(R.id.headerRoleNameTv).text = StringUtils.getString(R.string.ranking_activity_filter_office)
            else -> requireView().findViewById<AppCompatTextView>(R.id.headerRoleNameTv).text = StringUtils.getString(R.string.facial_score)
        }
        updateSortHeaders(isShopMode, R.id.myRankingScrollHeader_0)
        val table = selectedTimeBean?.tabType ?: tableBundle?.table ?: 0
        when (table) {
            // Table 1 switches to shop mode through selectTableTab, which also sends the request.
            1 -> selectTableTab(1, requireView().findViewById(R.id.myTableTeamRanking))
            // Any other value keeps team mode and selects the first column without toggling.
            // updateSortHeaders left it checked, so the request goes out as customerNum, desc.
            0 -> selectSortHeader(R.id.myRankingScrollHeader_0, false)
            else -> selectSortHeader(R.id.myRankingScrollHeader_0, false)
        }
    }

    // 构建表头参数
    private fun updateSortHeaders(isShop: Boolean, @IdRes viewId: Int = R.id.myRankingScrollHeader_0) {
        // Sets up the sort headers for a mode. Each gets a label, a tag holding the column key
        // sent as sort_col, and a click that calls selectSortHeader. Only the header with viewId
        // starts selected and checked, which means descending. In team mode the keys run
        // customerNum, hnNumRel, hn2NumRel, zm3Num, zmFlavor, zm2Num. In shop mode they run
        // hnNumRel, hn2NumRel, zm3Num, zmFlavor, zm2Num, orderBox, orderAmt, the same order as the
        // row cells in convert. The last header and its container show only in shop mode.
        requireView().findViewById<AppCompatCheckedTextView>(R.id.myRankingScrollHeader_0).apply {
            isSelected = id == viewId
            isChecked = id == viewId
            text = if (isShop) StringUtils.getString(R.string.ranking_r1_teamshop) else StringUtils.getString(R.string.ranking_r1_team)
            tag = if (isShop) "hnNumRel" else "customerNum"
            onRxClick(buriedTag = AnyBuriedTag(tag as String)) { selectSortHeader(it.id) }
        }
        requireView().findViewById<AppCompatCheckedTextView>(R.id.myRankingScrollHeader_1).apply {
            isSelected = id == viewId
            isChecked = id == viewId
            text = if (isShop) StringUtils.getString(R.string.ranking_r2_teamshop) else StringUtils.getString(R.string.ranking_r1_teamshop)
            tag = if (isShop) "hn2NumRel" else "hnNumRel"
            onRxClick(buriedTag = AnyBuriedTag(tag as String)) { selectSortHeader(it.id) }
        }
        requireView().findViewById<AppCompatCheckedTextView>(R.id.myRankingScrollHeader_2).apply {
            isSelected = id == viewId
            isChecked = id == viewId
            text = if (isShop) StringUtils.getString(R.string.ranking_r3_teamshop) else StringUtils.getString(R.string.ranking_r2_teamshop)
            tag = if (isShop) "zm3Num" else "hn2NumRel"
            onRxClick(buriedTag = AnyBuriedTag(tag as String)) { selectSortHeader(it.id) }
        }
        requireView().findViewById<AppCompatCheckedTextView>(R.id.myRankingScrollHeader_3).apply {
            isSelected = id == viewId
            isChecked = id == viewId
            text = if (isShop) StringUtils.getString(R.string.ranking_r4_teamshop) else StringUtils.getString(R.string.ranking_r3_teamshop)
            tag = if (isShop) "zmFlavor" else "zm3Num"
            onRxClick(buriedTag = AnyBuriedTag(tag as String)) { selectSortHeader(it.id) }
        }
        requireView().findViewById<AppCompatCheckedTextView>(R.id.myRankingScrollHeader_4).apply {
            isSelected = id == viewId
            isChecked = id == viewId
            text = if (isShop) StringUtils.getString(R.string.ranking_r5_teamshop) else StringUtils.getString(R.string.ranking_r4_teamshop)
            tag = if (isShop) "zm2Num" else "zmFlavor"
            onRxClick(buriedTag = AnyBuriedTag(tag as String)) { selectSortHeader(it.id) }
        }
        requireView().findViewById<AppCompatCheckedTextView>(R.id.myRankingScrollHeader_5).apply {
            isSelected = id == viewId
            isChecked = id == viewId
            text = if (isShop) StringUtils.getString(R.string.ranking_r6_teamshop) else StringUtils.getString(R.string.ranking_r5_teamshop)
            tag = if (isShop) "orderBox" else "zm2Num"
            onRxClick(buriedTag = AnyBuriedTag(tag as String)) { selectSortHeader(it.id) }
        }
        requireView().findViewById<AppCompatCheckedTextView>(R.id.myRankingScrollHeader_6).apply {
            isSelected = id == viewId
            isChecked = id == viewId
            text = StringUtils.getString(R.string.ranking_r7_teamshop)
            tag = "orderAmt"
            onRxClick(buriedTag = AnyBuriedTag(tag as String)) { selectSortHeader(it.id) }
            visibility = if (isShop) View.VISIBLE else View.GONE
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.myRankingScrollHeaderLayout_6).run {
            visibility = if (isShop) View.VISIBLE else View.GONE
        }
    }

    // 刷新列表参数
    private fun selectSortHeader(@IdRes viewId: Int, notReversed: Boolean = true) {
        // Finds the header with viewId among the checked text views nested one level inside the
        // header row. Its wrapper's index becomes selectedTabIndex, which convert turns into the
        // myRankingScrollItem_ cell to highlight. With notReversed true the check flips, and the
        // check sets the order: clicking a new column flips its cleared check to true, giving
        // desc, and clicking it again gives asc. Every other header is cleared, and only a String
        // tag triggers the reset request.
        requireView().findViewById<LinearLayoutCompat>(R.id.linearLayoutScrollView).apply {
            for (childIndex in 0 until childCount) {
                (getChildAt(childIndex) as? LinearLayoutCompat)?.let { (0 until it.childCount).forEach { subIndex ->
                    (it.getChildAt(subIndex) as? AppCompatCheckedTextView)?.apply {
                        if (this.id == viewId) {
                            selectedTabIndex = childIndex
                            isSelected = true
                            if (notReversed) {
                                isChecked = !isChecked
                            }
                            ((tag as? String))?.let {
                                sortColumn = it
                                pageIndex = 1
                                needReload = true
                                sortOrder = if (isChecked) "desc" else "asc"
                                requestRankingData()
                            }
                        } else {
                            isSelected = false
                            isChecked = false
                        }
                    }
                } }
            }
        }
    }

    // 无数据
    private fun showEmptyState() {
        // Makes the adapter show a transparent empty layout while it holds no rows.
        adapter?.apply {
            isUseEmpty = true
            val emptyView = ViewUtils.layoutId2View(R.layout.item_chart_list_empty)
                .apply { setBackgroundColor(ColorUtils.getColor(R.color.transparent)) }
            setEmptyView(emptyView)
        }
    }

    /**
     * Custom range picker. Its callback clears statPeriod, puts the raw start and end in the time
     * label, and reloads from page 1.
     */
    private fun showDateDialog () {
        // 日期对话框
        val rangeSelectDialog = SelectDataDialog()
        rangeSelectDialog.setRangeCallback { startDate, endDate ->
            statPeriod = null
            requireView().findViewById<AppCompatTextView>(R.id.layoutItemViewTime).text = "$startDate-$endDate"
            this.startDate = startDate
            this.endDate = endDate
            pageIndex = 1
            needReload = true
            requestRankingData()
        }
        rangeSelectDialog.show(childFragmentManager, "date")
    }

    // 同步滚动时防止各滚动视图相互回调
    private var isSyncingScroll = false

    /**
     * Horizontal offset shared by the header and every row; each scroll sync path writes or reads
     * it.
     */
    private var scrollX = 0
    /**
     * The swipe hint shows while the offset is 0 or less, and any positive offset hides it.
     */
    private fun updateSwipeTips(scrollX: Int) {
        val swipeTipsView = requireView().findViewById<AppCompatImageView>(R.id.swipeTipsView)
        swipeTipsView?.apply {
            if (scrollX <= 0) {
                this.visibility = View.VISIBLE
                return
            }
            if (this.visibility == View.VISIBLE) {
                this.visibility = View.GONE
            }
        }
    }

    // 过滤表头
    private fun selectFilterTab(textView: View, isRequest: Boolean = true) {
        // Marks the tab that is textView as selected and every other tab unselected. Only when
        // that tab's id differs from lastFilterId does it store the tab's index in
        // selectedFilterIndex, relabel the role column and, if isRequest is set, reload from page
        // 1. Clicking the tab already chosen changes nothing else.
        requireView().findViewById<LinearLayoutCompat>(R.id.layoutFilterType).apply {
            for (index in 0 until childCount) {
                getChildAt(index).apply textView@{
                    val isSelected = this@textView.id == textView.id
                    this.isSelected = isSelected
                    if (isSelected && lastFilterId != this@textView.id) {
                        lastFilterId = this@textView.id
                        selectedFilterIndex = index
                        // 自动随过滤修改文本
                        if (isShopMode) {
                            // In shop mode the role column always gets the customer title.
                            requireView().findViewById<AppCompatTextView>(R.id.headerRoleNameTv).text = StringUtils.getString(R.string.customer)
                        } else {
                            // The label follows the role, read again from PrefsCache, and the tab
                            // index. Role 0 gets facial_score. Role 7 gets region_str for tabs 0
                            // to 5. Roles 8 and 81 to 84 get country_str for tabs 0 to 2 and
                            // region_str for tabs 3 to 5. Tab 6 gives facial_score for roles 7, 8
                            // and 81 to 84, and other roles keep the current label.
                            when (PrefsCache.getUser()) {
                                0 -> requireView().findViewById<AppCompatTextView>(R.id.headerRoleNameTv).text =
                                    StringUtils.getString(R.string.facial_score)

                                7 -> {
                                    when (selectedFilterIndex) {
                                        0, 1, 2, 3, 4, 5 -> requireView().findViewById<AppCompatTextView>(R.id.headerRoleNameTv).text =
                                            StringUtils.getString(R.string.region_str)

                                        6 -> requireView().findViewById<AppCompatTextView>(R.id.headerRoleNameTv).text =
                                            StringUtils.getString(R.string.facial_score)
                                    }
                                }
                                8, 81, 82, 83, 84 -> {
                                    when (selectedFilterIndex) {
                                        0, 1, 2 -> requireView().findViewById<AppCompatTextView>(R.id.headerRoleNameTv).text =
                                            StringUtils.getString(R.string.country_str)

                                        3, 4, 5 -> requireView().findViewById<AppCompatTextView>(R.id.headerRoleNameTv).text =
                                            StringUtils.getString(R.string.region_str)

                                        6 -> requireView().findViewById<AppCompatTextView>(R.id.headerRoleNameTv).text =
                                            StringUtils.getString(R.string.facial_score)
                                    }
                                }

                                else -> {}
                            }
                        }
                        if (isRequest) {
                            pageIndex = 1
                            needReload = true
                            requestRankingData()
                        }
                    }
                }
            }
        }
    }

    // 上次选中的过滤项 id
    private var lastFilterId = -1

    // 切换表排名表格
    private fun selectTableTab(index: Int, valueView: View) {
        // Switches between the team table (index 0) and the shop table (index 1). It resets the
        // sort column, order and page, relabels and rebuilds the headers, and reselects the
        // default filter tab without a request. It then sends one reload request at the end.
        requireView().findViewById<LinearLayoutCompat>(R.id.titleTableSelect).apply {
            for (childIndex in 0 until childCount) {
                getChildAt(childIndex).isSelected = false
            }
        }
        valueView.isSelected = true
        when (index) {
            0 -> {
                isShopMode = false
                sortColumn = "customerNum"
                // Overwritten by the selectFilterTab call below: lastFilterId is reset to -1
                // first, so the default tab counts as a new choice and selectedFilterIndex ends as
                // mDefFilterType.
                selectedFilterIndex = 0
                sortOrder = "desc"
                pageIndex = 1
                // 重置为对方单位标题
                requireView().findViewById<LinearLayoutCompat>(R.id.layoutFilterType).apply {
                    visibility = View.VISIBLE
                }
                requireView().findViewById<AppCompatTextView>(R.id.headerRoleNameTv).apply {
                    text = when (roleType) {
                        7, 8, 81, 82, 83, 84 -> StringUtils.getString(R.string.ranking_activity_filter_office)
                        else -> StringUtils.getString(R.string.facial_score)
                    }
                }
                selectedTabIndex = 0
                lastFilterId = -1
                updateSortHeaders(isShopMode)
                // 刷新过滤
                val defaultFilterView =
                    requireView().findViewById<LinearLayoutCompat>(R.id.layoutFilterType).getChildAt(mDefFilterType)
                // isRequest is false so that the single request at the end carries all of this
                // tab's settings.
                selectFilterTab(defaultFilterView, isRequest = false)
            }
            1 -> {
                isShopMode = true
                sortColumn = "hnNumRel"
                selectedFilterIndex = 0
                sortOrder = "desc"
                pageIndex = 1
                // 将对方单位修改为"客户"
                requireView().findViewById<AppCompatTextView>(R.id.headerRoleNameTv).apply {
                    text = StringUtils.getString(R.string.customer)
                }
                // 隐藏过滤标识
                requireView().findViewById<LinearLayoutCompat>(R.id.layoutFilterType).apply {
                    // The filter row is hidden in shop mode, but selectedFilterIndex is still sent
                    // as partition.
                    visibility = View.GONE
                }
                // 重置
                selectedTabIndex = 0
                updateSortHeaders(isShopMode)
                // 刷新过滤
                val defaultFilterView =
                    requireView().findViewById<LinearLayoutCompat>(R.id.layoutFilterType).getChildAt(mDefFilterType)
                // lastFilterId is not reset in this branch, so this call moves selectedFilterIndex
                // from 0 to mDefFilterType only if the default tab is not already the recorded
                // choice.
                selectFilterTab(defaultFilterView, isRequest = false)
            }
        }
        // Runs for every index, including values other than 0 and 1, which only change the tab
        // highlight.
        pageIndex = 1
        needReload = true
        requestRankingData()
    }

    // 接口请求
    private fun requestRankingData(
        isShopType: Boolean = this@RankingFragment.isShopMode,
        start_date: String? = startDate,
        end_date: String? = endDate,
        sort_col: String = this@RankingFragment.sortColumn,
        partition: Int = this@RankingFragment.selectedFilterIndex,
        next: Int = this@RankingFragment.pageIndex,
        stat_period: String? = this@RankingFragment.statPeriod,
        sory_type: String = this@RankingFragment.sortOrder
    ) {
        // Every parameter defaults to the matching field, so callers set the fields first and call
        // with no arguments, and null dates are sent as empty strings. The loading view shown here
        // is dismissed by the observer in loadData.
        LogUtils.d("requestData: sory_type = $sory_type")
        getLoading()?.showWithDelay()
        getViewModel()?.loadOrderData(isShopType, start_date.orEmpty(), end_date.orEmpty(), sort_col, partition, next, stat_period, sory_type)
    }

    private var tableBundle: TableBundle? = null
    /**
     * Filter labels in partition order: a tab's position here is the value sent as partition.
     * mDefFilterType picks one of them, for example 6 for roles 0 and 4 picks the last of the
     * seven.
     */
    private val filterNames = arrayOf(
        StringUtils.getString(R.string.ranking_activity_filter_all),
        StringUtils.getString(R.string.ranking_activity_filter_war_zone),
        StringUtils.getString(R.string.ranking_activity_filter_province),
        StringUtils.getString(R.string.ranking_activity_filter_branch),
        StringUtils.getString(R.string.ranking_activity_filter_city),
        StringUtils.getString(R.string.ranking_activity_filter_area),
        StringUtils.getString(R.string.ranking_activity_filter_office)
    )

    /**
     * Stays -1 until beforeInit sets it to 0, 2, 3 or 6, each a valid index into the seven filter
     * tabs.
     */
    private var mDefFilterType = -1

    private val FILTER_LIMIT = 5

    /**
     * Recreates the filter row with one tab per filterNames entry, each with a generated id that
     * selectFilterTab compares against lastFilterId. The default tab is only marked selected and
     * lastFilterId is not set, so a later selectFilterTab call on that tab still treats it as a
     * new choice.
     */
    private fun buildFilterTabs() {
        if (requireView().findViewById<LinearLayoutCompat>(R.id.layoutFilterType).childCount > 0) {
            requireView().findViewById<LinearLayoutCompat>(R.id.layoutFilterType).apply { removeAllViews() }
        }
        filterNames.forEachIndexed { index, text ->
            val textView = AppCompatTextView(requireContext()).apply {
                id = View.generateViewId()
                this.text = text
                // The colour state list lets the text colour follow the tab's selected state.
                this.setTextColor(resources.getColorStateList(R.color.rankingFilterCheckColor))
                // 12sp converted to pixels and set with the pixel unit.
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.sp2px(12F).toFloat())
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val padding = SizeUtils.dp2px(10F)
                setPadding(padding, padding, padding, padding)
            }
            // The buried tag joins the passed tabType, or nothing, with the tab index.
            textView.onRxClick(buriedTag = AnyBuriedTag("${selectedTimeBean?.tabType ?: ""}_$index")) {
                selectFilterTab(it)
            }
            requireView().findViewById<LinearLayoutCompat>(R.id.layoutFilterType)
                .addView(textView)
        }
        // 默认选中
        requireView().findViewById<LinearLayoutCompat>(R.id.layoutFilterType).getChildAt(mDefFilterType).isSelected = true
    }

    /**
     * Builds label and value pairs for the summary and hands them to RankListLayout in rows of
     * two. A team summary (type 0) has nine items, so chunked(2) gives five rows with a single
     * item in the last. A shop summary (type 1) has eight items, and its two empty placeholders
     * put the box total and the bottle count each on a row of their own, giving four rows.
     */
    private fun setRankingInfo(
        type: Int = 0, // type = 0, 大区或国家; type = 1, 客户
        totalBox: Float,
        hnNumRel: Float,
        hn2NumRel: Float,
        zmNum: Int,
        zm2Num: Int,
        zm3Num: Float,
        teamRinking: String? = "0",
        relateShop: Int = 0,        // only for region or country
        otherNum: Int = 0,
        zmFlavor: Float? = null,
        orderShopNum: Int?=null,
        orderShopRate: Float?=null
    ) {
        LogUtils.d("RankingFragment=>setRankingInfo: orderShopRate = $orderShopRate")
        // A team rank made only of digits goes through the ranking_my_dx_dj format, and any other
        // rank text is shown as it is. The order shop rate is scaled through a BigDecimal built
        // from the float's text, so 0.25 shows as 25.00.
        val dataList = if (type == 0) {  // 大区或国家
            listOf(
                RankingItemState(StringUtils.getString(R.string.string_team_rank), if (TextUtils.isDigitsOnly(teamRinking)) StringUtils.getString(R.string.ranking_my_dx_dj, teamRinking) else "${teamRinking}"),
                RankingItemState(StringUtils.getString(R.string.affiliated_store_for_colon), StringUtils.getString(R.string.ranking_has_relate_shop_one, CommonUtils.addComma(relateShop.toString()))),
                RankingItemState("示例商品：", StringUtils.getString(R.string.unit_box, CommonUtils.formatDecimalPlaces(CommonUtils.toNumber(totalBox), 1))),
                RankingItemState("成交店铺：", StringUtils.getString(R.string.ranking_order_shops_rate, CommonUtils.addComma(CommonUtils.nullToDefaultInt(orderShopNum).toString()), CommonUtils.toDisplayText(CommonUtils.orZeroFloat(orderShopRate).toBigDecimal().multiply(BigDecimal(100)).toPlainString()))),
                RankingItemState("红牛原味：", StringUtils.getString(R.string.unit_box, CommonUtils.formatDecimalPlaces(CommonUtils.toNumber(hnNumRel), 1))),
                RankingItemState("红牛强化：", StringUtils.getString(R.string.unit_box, CommonUtils.formatDecimalPlaces(CommonUtils.toNumber(hn2NumRel), 1))),
                RankingItemState("战马罐装原味：", StringUtils.getString(R.string.unit_box, CommonUtils.formatDecimalPlaces(CommonUtils.toNumber(zm3Num), 1))),
                RankingItemState("战马新口味：", StringUtils.getString(R.string.unit_box, CommonUtils.formatDecimalPlaces(CommonUtils.toNumber(zmFlavor),1))),
                RankingItemState("战马瓶装：", StringUtils.getString(R.string.unit_box, CommonUtils.addComma(zm2Num.toString())))
            )
        } else {    // 客户, 精简显示
            listOf(
                RankingItemState("示例商品：", StringUtils.getString(R.string.unit_box, CommonUtils.formatDecimalPlaces(CommonUtils.toNumber(totalBox), 1))),
                RankingItemState(isEmpty = true),
                RankingItemState("红牛原味：", StringUtils.getString(R.string.unit_box, CommonUtils.formatDecimalPlaces(CommonUtils.toNumber(hnNumRel), 1))),
                RankingItemState("红牛强化：", StringUtils.getString(R.string.unit_box, CommonUtils.formatDecimalPlaces(CommonUtils.toNumber(hn2NumRel), 1))),
                RankingItemState("战马罐装原味：", StringUtils.getString(R.string.unit_box, CommonUtils.formatDecimalPlaces(CommonUtils.toNumber(zm3Num), 1))),
                RankingItemState("战马新口味：", StringUtils.getString(R.string.unit_box, CommonUtils.formatDecimalPlaces(CommonUtils.toNumber(zmFlavor), 1))),
                RankingItemState("战马瓶装：", StringUtils.getString(R.string.unit_box, CommonUtils.addComma(zm2Num.toString()))),
                RankingItemState(isEmpty = true),
            )
        }

        // Only the shop summary gets a 15dp top padding on the returned view; the team summary
        // gets none.
        val padding = SizeUtils.dp2px(15F)
        requireView().findViewById<RankListLayout>(R.id.rankListLayout)
            .updateList(dataList.chunked(2))
            .setPadding(0, if (type == 1) padding else 0, 0, 0)
    }

    companion object
}
