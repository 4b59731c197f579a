/*
 * Shows a paged ranking table with a fixed rank and name column and a horizontally scrollable row
 * of metric columns, keeping the header strip and every row's strip at one shared horizontal
 * offset. The rank type, sort key and paging cursor live in the shared UnBoxingParamStore. preInit
 * reads the rank type, and initHeaderData uses it to label and tag the header columns, then
 * selects a default column. Selecting a column writes its tag as the sort key and asks the view
 * model for page 0. The observer replaces or appends rows depending on whether the store is on its
 * first page, saves the next cursor and ends load-more when a page has fewer than 10 items.
 */
package com.valtaza.agent.activity.unboxing

import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.unboxing.data.UnBoxingOfficeRank
import com.valtaza.agent.activity.unboxing.data.UnBoxingOfficeRankReset
import com.valtaza.agent.activity.unboxing.data.UnBoxingRank
import com.valtaza.agent.activity.unboxing.data.UnBoxingReset
import com.valtaza.agent.activity.unboxing.data.UnBoxingShopRank
import com.valtaza.agent.activity.unboxing.data.UnBoxingShopRankReset
import com.valtaza.agent.activity.unboxing.data.UnBoxingUserRank
import com.valtaza.agent.activity.unboxing.data.UnBoxingUserRankReset
import com.valtaza.agent.activity.unboxing.viewModel.UnBoxingMoreListViewModel
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.view.CustomHorizontalScrollView
import com.valtaza.base.view.SimpleActionBar
import app.util.AppUtils2
import app.util.WaterMarkHelper
import params.UnBoxingParamStore
import java.util.ArrayList

/**
 * <p>  拆箱榜单的更多榜单
 */
class UnBoxingMoreListActivity : AbBaseActivity<UnBoxingMoreListViewModel>(),
    SimpleActionBar.SimpleActionBarBackListener {

    companion object {}

    /**
     * Child index within linearLayoutScrollView of the selected column; convert looks up
     * "unBoxingScrollItem_" plus this index in each row and colours that cell red, so index 3
     * highlights unBoxingScrollItem_3.
     */
    private var selectedIndex = 0

    private var adapter: BaseQuickAdapter<UnBoxingRank, BaseViewHolder>? = null

    /**
     * Re-entrancy guard for scroll syncing: calling scrollTo on the other strips fires their own
     * listeners, and while this flag is set those nested callbacks return at once instead of
     * broadcasting again.
     */
    private var isSyncingScroll: Boolean = false
    /**
     * Last shared horizontal offset; rows apply it when bound and after layout so that new and
     * recycled rows line up with the header.
     */
    private var scrollX: Int = 0
    /**
     * Taken from the "_title" intent extra in preInit; null is shown as empty text in the action
     * bar.
     */
    private var title: String ?= null
    /**
     * Makes the observer call slideToIndex only once, after the first non-null result arrives.
     */
    private var isFirstLoad:Boolean = true
    /**
     * Read from the param store in preInit. Values 0 and 4 use the shop columns, 7 the user
     * columns and 8 the office columns; any other value leaves the headers untouched and only
     * logs.
     */
    private var rankType = -1 // 榜单配置，用于处理逻辑
    /**
     * Every row scroll view that has been bound, each added once thanks to the contains check; the
     * sync loops scroll all of them to the shared offset.
     */
    private var scrollViewList: ArrayList<CustomHorizontalScrollView> = ArrayList()

    override fun getLayoutId(): Int {
        AppUtils2.checkActivity(this)
        return R.layout.activity_unboxing_rank_more_list
    }

    /**
     * Wires refresh, header clicks, the list adapter and header scroll syncing, then calls
     * initHeaderData last, so the adapter already exists when its selectTab call requests the
     * first page.
     */
    override fun initView2() {
        super.initView2()
        AppUtils2.refreshUserPhone(this)
        initActionBar(title)
        // Pull-to-refresh passes next = 0 and keeps the stored sort, so the observer sees a first
        // page and replaces the list.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            loadData(
                0
            )
        }

        findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_0).bindRxClick {
            selectTab(R.id.unBoxingScrollHeader_0)
        }

        findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_1).bindRxClick {
            selectTab(R.id.unBoxingScrollHeader_1)
        }

        findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_2).bindRxClick {
            selectTab(R.id.unBoxingScrollHeader_2)
        }

        findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_3).bindRxClick {
            selectTab(R.id.unBoxingScrollHeader_3)
        }

        findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_4).bindRxClick {
            selectTab(R.id.unBoxingScrollHeader_4)
        }

        // Headers 5 to 7 respond only for rank types 7 and 8, the only types whose initHeaderData
        // gives those columns a sort tag.
        findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_5).bindRxClick {
            if (rankType == 7 ||
                rankType == 8){
                selectTab(R.id.unBoxingScrollHeader_5)
            }
        }

        findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_6).bindRxClick {
            if (rankType == 7 ||
                rankType == 8){
                selectTab(R.id.unBoxingScrollHeader_6)
            }
        }


        findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_7).bindRxClick {
            if (rankType == 7 ||
                rankType == 8){
                selectTab(R.id.unBoxingScrollHeader_7)
            }
        }


        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // Row adapter; LoadMoreModule supplies the loadMoreModule used for paging below.
        val quickAdapter = object :
            BaseQuickAdapter<UnBoxingRank, BaseViewHolder>(R.layout.item_unboxing_rank),
            LoadMoreModule {

            override fun convert(
                holder: BaseViewHolder,
                item: UnBoxingRank
            ) {
                // The adapter position drives both the zebra background and the rank badge; for
                // example, position 0 is white and position 1 is color_f7f7f7.
                val position = holder.adapterPosition
                holder.setBackgroundColor(
                    R.id.sv_bg, if (position % 2 == 0) {
                        ColorUtils.getColor(com.valtaza.network.R.color.white)
                    } else {
                        ColorUtils.getColor(R.color.color_f7f7f7)
                    }
                )

                // Column visibility depends on the rank type: 0 and 4 hide column 6, 7 shows
                // column 6, and 8 shows columns 6 and 7. Any other value leaves the row's previous
                // visibility as it was.
                when (rankType) {
                    0,
                    4 -> {
                        holder.setGone(R.id.unBoxingScrollItem_6, true)
                    }
                    7 ->{
                        holder.setGone(R.id.unBoxingScrollItem_6, false)
                    }
                    8 ->{
                        holder.setGone(R.id.unBoxingScrollItem_6, false)
                        holder.setGone(R.id.unBoxingScrollItem_7, false)
                    }
                }


                val customHorizontalScrollView =
                    holder.getView<CustomHorizontalScrollView>(R.id.unBoxingCustomHorizontalScrollView)
                // Works like the header listener: a scroll on any row pushes the same x to all
                // registered rows and to the header, then stores it as the shared offset.
                customHorizontalScrollView.setOnCustomScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
                    if (isSyncingScroll) {
                        return@setOnCustomScrollChangeListener
                    }
                    isSyncingScroll = true

                    for (index in 0 until scrollViewList.size) {
                        scrollViewList[index].scrollTo(scrollX, 0)
                    }
                    findViewById<CustomHorizontalScrollView>(R.id.unBoxingCustomHorizontalScrollView)
                        .scrollTo(scrollX, 0)
                    this@UnBoxingMoreListActivity.scrollX = scrollX
                    isSyncingScroll = false
                }

                // A recycled holder may still carry an older offset, so each bind snaps it to the
                // current shared position.
                customHorizontalScrollView.scrollTo(this@UnBoxingMoreListActivity.scrollX,0)

                // Registration happens once per scroll view instance. The layout listener
                // re-applies the shared offset after every layout pass, so the row still matches
                // the header after its content has been measured.
                if (!scrollViewList.contains(customHorizontalScrollView)) {
                    scrollViewList.add(customHorizontalScrollView)
                    customHorizontalScrollView.viewTreeObserver.addOnGlobalLayoutListener(object :
                        ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            customHorizontalScrollView.scrollTo(this@UnBoxingMoreListActivity.scrollX,0)
                        }
                    })
                }

                // Positions 0 to 2 show medal images; later rows show a 1-based number, so
                // position 3 displays "4".
                holder.setVisible(R.id.ivRanking, position <= 2)
                holder.setVisible(R.id.tvRanking, position > 2)

                if (position <= 2) {
                    when (position) {
                        0 -> {
                            holder.setImageResource(R.id.ivRanking, R.mipmap.icon_user_rank_0)
                        }

                        1 -> {
                            holder.setImageResource(R.id.ivRanking, R.mipmap.icon_user_rank_1)
                        }

                        2 -> {
                            holder.setImageResource(R.id.ivRanking, R.mipmap.icon_user_rank_2)
                        }
                    }
                } else {
                    holder.setText(R.id.tvRanking, (position + 1).toString())
                }


                // Each branch resets every cell to gray before the red highlight below, so a
                // reused holder does not keep the highlight on an old column. The cell order
                // matches the header labels that initHeaderData sets for the same rank type.
                when (item) {

                    is UnBoxingUserRank -> {
                        holder.setText(R.id.unBoxingItemStoreName, item.salesmanName)

                        holder.setText(R.id.unBoxingScrollItem_0, AppUtils2.formatDigits(item.relationShop.toString()))

                        holder.setTextColor(R.id.unBoxingScrollItem_0, ColorUtils.getColor(R.color.color_666666))

                        holder.setText(
                            R.id.unBoxingScrollItem_1,
                            AppUtils2.formatDigits(item.participatingShops.toString())
                        )
                        holder.setTextColor(R.id.unBoxingScrollItem_1, ColorUtils.getColor(R.color.color_666666))

                        holder.setText(R.id.unBoxingScrollItem_2, AppUtils2.formatDigits(item.qualifiedShops.toString()))
                        holder.setTextColor(R.id.unBoxingScrollItem_2, ColorUtils.getColor(R.color.color_666666))

                        // The rate is scaled to a percentage with one decimal, so a qualifiedRate
                        // of 0.1234 shows as "12.3" inside the unBoxing_percent string.
                        holder.setText(
                            R.id.unBoxingScrollItem_3,
                            StringUtils.getString(
                                R.string.unBoxing_percent, formatOneDecimal(item.qualifiedRate*100)
                            )
                        )
                        holder.setTextColor(R.id.unBoxingScrollItem_3, ColorUtils.getColor(R.color.color_666666))

                        // A negative ticketsNumber is shown as the unBoxing_none text instead of a
                        // number.
                        holder.setText(
                            R.id.unBoxingScrollItem_4,
                            if (item.ticketsNumber<0) StringUtils.getString(R.string.unBoxing_none) else AppUtils2.formatDigits(item.ticketsNumber.toString())
                        )
                        holder.setTextColor(R.id.unBoxingScrollItem_4, ColorUtils.getColor(R.color.color_666666))

                        holder.setText(R.id.unBoxingScrollItem_5, AppUtils2.formatDigits(item.cancelledTickets.toString()))
                        holder.setTextColor(R.id.unBoxingScrollItem_5, ColorUtils.getColor(R.color.color_666666))

                        holder.setText(R.id.unBoxingScrollItem_6, AppUtils2.formatDigits(item.tickets.toString()))
                        holder.setTextColor(R.id.unBoxingScrollItem_6, ColorUtils.getColor(R.color.color_666666))
                    }

                    is UnBoxingOfficeRank -> {
                        holder.setText(R.id.unBoxingItemStoreName, item.officeName)

                        // Office rows put the ratio in column 0, so every later office metric sits
                        // one column to the right of the user layout. toInt truncates, so 0.257
                        // becomes 25.
                        holder.setText(
                            R.id.unBoxingScrollItem_0,
                            StringUtils.getString(R.string.unBoxing_percent, (item.relationOperationRatio * 100).toInt())
                        )
                        holder.setTextColor(R.id.unBoxingScrollItem_0, ColorUtils.getColor(R.color.color_666666))
                        holder.setText(
                            R.id.unBoxingScrollItem_1,
                            AppUtils2.formatDigits(item.relationShop.toString())
                        )
                        holder.setTextColor(R.id.unBoxingScrollItem_1, ColorUtils.getColor(R.color.color_666666))

                        holder.setText(R.id.unBoxingScrollItem_2, AppUtils2.formatDigits(item.participatingShops.toString()))
                        holder.setTextColor(R.id.unBoxingScrollItem_2, ColorUtils.getColor(R.color.color_666666))

                        holder.setText(R.id.unBoxingScrollItem_3, AppUtils2.formatDigits(item.qualifiedShops.toString()))
                        holder.setTextColor(R.id.unBoxingScrollItem_3, ColorUtils.getColor(R.color.color_666666))

                        holder.setText(
                            R.id.unBoxingScrollItem_4,
                            StringUtils.getString(
                                R.string.unBoxing_percent, formatOneDecimal(item.qualifiedRate*100)
                            )
                        )
                        holder.setTextColor(R.id.unBoxingScrollItem_4, ColorUtils.getColor(R.color.color_666666))

                        holder.setText(
                            R.id.unBoxingScrollItem_5,
                            if (item.ticketsNumber<0) StringUtils.getString(R.string.unBoxing_none) else AppUtils2.formatDigits(item.ticketsNumber.toString())
                        )
                        holder.setTextColor(R.id.unBoxingScrollItem_5, ColorUtils.getColor(R.color.color_666666))

                        holder.setText(R.id.unBoxingScrollItem_6, AppUtils2.formatDigits(item.cancelledTickets.toString()))
                        holder.setTextColor(R.id.unBoxingScrollItem_6, ColorUtils.getColor(R.color.color_666666))

                        holder.setText(R.id.unBoxingScrollItem_7, AppUtils2.formatDigits(item.tickets.toString()))
                        holder.setTextColor(R.id.unBoxingScrollItem_7, ColorUtils.getColor(R.color.color_666666))
                    }

                    is UnBoxingShopRank -> {
                        holder.setText(R.id.unBoxingItemStoreName, item.shopName)

                        holder.setText(R.id.unBoxingScrollItem_0, AppUtils2.formatDigits(item.unpackingIndex.toString()))
                        holder.setTextColor(R.id.unBoxingScrollItem_0, ColorUtils.getColor(R.color.color_666666))

                        holder.setText(R.id.unBoxingScrollItem_1, AppUtils2.formatDigits(item.openBox.toString()))
                        holder.setTextColor(R.id.unBoxingScrollItem_1, ColorUtils.getColor(R.color.color_666666))

                        holder.setText(R.id.unBoxingScrollItem_2, AppUtils2.formatDigits(item.openBoxdif.toString()))
                        holder.setTextColor(R.id.unBoxingScrollItem_2, ColorUtils.getColor(R.color.color_666666))

                        // Progress is truncated to a whole percentage, so 0.999 shows as 99.
                        holder.setText(
                            R.id.unBoxingScrollItem_3,
                            StringUtils.getString(R.string.unBoxing_percent, (item.openBoxProgress * 100).toInt())
                        )
                        holder.setTextColor(R.id.unBoxingScrollItem_3, ColorUtils.getColor(R.color.color_666666))

                        holder.setText(
                            R.id.unBoxingScrollItem_4,
                            if (item.tickets<0) StringUtils.getString(R.string.unBoxing_none)
                            else AppUtils2.formatDigits(item.tickets.toString())
                        )
                        holder.setTextColor(R.id.unBoxingScrollItem_4, ColorUtils.getColor(R.color.color_666666))

                        // Only 0 and 1 map to the no and yes texts; any other code shows the none
                        // text.
                        val cancelAfterVerification =  when(item.cancelAfterVerification) {
                            0 ->  StringUtils.getString(R.string.unBoxing_no)
                            1 -> StringUtils.getString(R.string.unBoxing_yes)
                            else ->  StringUtils.getString(R.string.unBoxing_none)
                        }
                        holder.setText(
                            R.id.unBoxingScrollItem_5,
                            cancelAfterVerification
                        )
                        holder.setTextColor(R.id.unBoxingScrollItem_5, ColorUtils.getColor(R.color.color_666666))
                    }
                    else -> {
                        LogUtils.d("convert: 类型错误")
                    }
                }

                // 为每一个Item判断改变字段颜色
                holder.getViewOrNull<AppCompatTextView>(
                    ResourceUtils.getIdByName("unBoxingScrollItem_" + selectedIndex)
                )?.setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
            }
        }

        // Kept in a field so that the observer and showEmptyViewNow can reach the same adapter.
        adapter = quickAdapter


        quickAdapter.addChildClickViewIds(R.id.unBoxingViewItem)
        quickAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as UnBoxingRank
        }

        quickAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as UnBoxingRank
        }

        // Load-more calls loadData with no arguments, so the request reuses the next cursor saved
        // from the last response and the current sort. Calling loadMoreEnd here keeps load-more
        // from firing until the observer sets isEnableLoadMore after the first result.
        quickAdapter.loadMoreModule.apply {
            setOnLoadMoreListener { loadData() }
            isEnableLoadMoreIfNotFullPage = true
            loadMoreEnd()
        }
        recyclerView.adapter = quickAdapter

        val headerScrollView =
            findViewById<CustomHorizontalScrollView>(R.id.unBoxingCustomHorizontalScrollView)


        // Scrolling the header broadcasts its x to every registered row under the same guard and
        // records it as the shared offset.
        headerScrollView
            .setOnCustomScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (isSyncingScroll) {
                    return@setOnCustomScrollChangeListener
                }
                isSyncingScroll = true
                for (index in 0 until scrollViewList.size) {
                    scrollViewList[index].scrollTo(scrollX, 0)
                }
                findViewById<CustomHorizontalScrollView>(R.id.unBoxingCustomHorizontalScrollView).scrollTo(
                    scrollX,
                    0
                )
                this@UnBoxingMoreListActivity.scrollX = scrollX
                isSyncingScroll = false
            }

        initHeaderData()

    }

    /**
     * 初始化头部数据
     */
    private fun initHeaderData() {
        // The tag on each header is the sort key passed to loadData; tags run from 1 in column
        // order, and the office layout reaches 8. Shop types select header 1 by default and the
        // others select header 0. In the shop layout, header 5 gets a label but no tag, so
        // selecting it would load nothing.
        when (rankType) {
            0,
            4 -> {
                findViewById<AppCompatTextView>(R.id.unBoxingHeaderRank)
                    .setText(R.string.unBoxing_rank)

                findViewById<AppCompatTextView>(R.id.unBoxingHeaderStoreName)
                    .setText(R.string.unBoxing_store_name)

                findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_0).apply {
                    this.setText(R.string.unBoxing_unpacking_index)
                    tag = 1
                }
                findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_1).apply {
                    this.setText(R.string.unBoxing_open_box_ranking)
                    tag = 2
                }


                findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_2).apply {
                    this.setText(R.string.unBoxing_open_box_dif)
                    tag = 3
                }

                findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_3).apply {
                    this.setText(R.string.unBoxing_today_open_box_completion_rate)
                    tag = 4
                }


                findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_4).apply {
                    this.setText(R.string.unBoxing_open_box_tickets)
                    tag = 5
                }


                findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_5).apply {
                    this.setText(R.string.unBoxing_cancel_after_verification)
                }




                selectTab(R.id.unBoxingScrollHeader_1)
            }

            7 -> {
                findViewById<AppCompatTextView>(R.id.unBoxingHeaderRank)
                    .setText(R.string.unBoxing_rank)

                findViewById<AppCompatTextView>(R.id.unBoxingHeaderStoreName)
                    .setText(R.string.unBoxing_user_name)

                findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_0).apply {
                    this.setText(R.string.unBoxing_relation_to_shop)
                    tag = 1
                }

                findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_1).apply {
                    this.setText(R.string.unBoxing_participating_shops)
                    tag = 2
                }


                findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_2).apply {
                    this.setText(R.string.unBoxing_qualified_shops)
                    tag = 3
                }

                findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_3).apply {
                    this.setText(R.string.unBoxing_qualified_rate)
                    tag = 4
                }

                findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_4).apply {
                    this.setText(R.string.unBoxing_open_box_tickets)
                    tag = 5
                }


                findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_5).apply {
                    this.setText(R.string.unBoxing_canceld)
                    tag = 6
                }


                findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_6).apply {
                    this.setText(R.string.unBoxing_shop_unpack_ticket)
                    tag = 7
                    this.visibility = View.VISIBLE
                }
                selectTab(R.id.unBoxingScrollHeader_0)
            }

            8 -> {
                findViewById<AppCompatTextView>(R.id.unBoxingHeaderRank)
                    .setText(R.string.unBoxing_rank)

                findViewById<AppCompatTextView>(R.id.unBoxingHeaderStoreName)
                    .setText(R.string.unBoxing_office_name)

                findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_0).apply {
                    this.setText(R.string.unBoxing_relation_to_shop_rate)
                    tag = 1
                }

                findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_1).apply {
                    this.setText(R.string.unBoxing_relation_to_shop)
                    tag = 2
                }


                findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_2).apply {
                    this.setText(R.string.unBoxing_participating_shops)
                    tag = 3
                }

                findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_3).apply {
                    this.setText(R.string.unBoxing_qualified_shops)
                    tag = 4
                }

                findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_4).apply {
                    this.setText(R.string.unBoxing_qualified_rate)
                    tag = 5
                }


                findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_5).apply {
                    this.setText(R.string.unBoxing_open_box_tickets)
                    tag = 6
                }


                findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_6).apply {
                    this.setText(R.string.unBoxing_canceld)
                    tag = 7
                    this.visibility = View.VISIBLE
                }


                findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_7).apply {
                    this.setText(R.string.unBoxing_shop_unpack_ticket)
                    tag = 8
                    this.visibility = View.VISIBLE
                }
                selectTab(R.id.unBoxingScrollHeader_0)
            }

            else -> {
                LogUtils.d("initHeaderData: 身份异常：$rankType")
            }
        }

    }

    /**
     * 加载数据
     *
     * @param next 分页
     * @param sort 排序
     */
    private fun loadData(next: Int?=null, sort: Int?=null) {
        // Writes sort and next into the shared store only when they are given, then triggers the
        // view model with no arguments. For example, loadData(0, 3) stores sort 3 and cursor 0,
        // and a later loadData() reuses both.
        val store = UnBoxingParamStore.UnBoxingParamStoreInstance.getInstance()
        sort?.let {
            store.setSort(it)
        }
        next?.let {
            store.setNext(it)
        }
        getViewModel()?.requestRankList()
    }

    override fun initViewObservable() {
        super.initViewObservable()
        // Every result closes the loading dialog and the refresh animation. A null result only
        // ends load-more, while any other result re-enables load-more before the type-specific
        // handling.
        getViewModel()?.getRankData()?.observe(this, Observer<UnBoxingReset?> {

            getLoading()?.dismiss()
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            if (it != null) {
                adapter?.let { baseQuickAdapter ->
                    baseQuickAdapter.loadMoreModule.isEnableLoadMore = true
                    when(it) {
                        is UnBoxingShopRankReset -> {
                            // isFirstPage is read before setNext stores the new cursor, so this
                            // order decides whether the page replaces the list or is appended. If
                            // it were swapped, the first page would be judged by the returned
                            // cursor.
                            if (UnBoxingParamStore.UnBoxingParamStoreInstance.getInstance().isFirstPage()) {
                                baseQuickAdapter.setList(it.list)
                            } else {
                                baseQuickAdapter.addData(it.list.orEmpty())
                            }
                            // A short page (fewer than 10 items) ends paging. A page of exactly 10
                            // leaves load-more active, and the next request may come back empty,
                            // which then ends it.
                            if (it.list.orEmpty().size < 10) {
                                baseQuickAdapter.loadMoreModule.loadMoreEnd()
                            } else  {
                                baseQuickAdapter.loadMoreModule.loadMoreComplete()
                            }

                            UnBoxingParamStore.UnBoxingParamStoreInstance.getInstance().setNext(it.next)
                            // The empty view is set only when the whole adapter is empty after
                            // merging, not merely when this page was empty.
                            if (baseQuickAdapter.data.isEmpty()) {
                                showEmptyViewNow()
                            }
                        }

                        is UnBoxingUserRankReset -> {
                            if (UnBoxingParamStore.UnBoxingParamStoreInstance.getInstance().isFirstPage()) {
                                baseQuickAdapter.setList(it.list)
                            } else {
                                baseQuickAdapter.addData(it.list.orEmpty())
                            }
                            if (it.list.orEmpty().size < 10) {
                                baseQuickAdapter.loadMoreModule.loadMoreEnd()
                            } else  {
                                baseQuickAdapter.loadMoreModule.loadMoreComplete()
                            }
                            UnBoxingParamStore.UnBoxingParamStoreInstance.getInstance().setNext(it.next)
                            if (baseQuickAdapter.data.isEmpty()) {
                                showEmptyViewNow()
                            }
                        }

                        is UnBoxingOfficeRankReset -> {
                            if (UnBoxingParamStore.UnBoxingParamStoreInstance.getInstance().isFirstPage()) {
                                baseQuickAdapter.setList(it.list)
                            } else {
                                baseQuickAdapter.addData(it.list.orEmpty())
                            }
                            if (it.list.orEmpty().size < 10) {
                                baseQuickAdapter.loadMoreModule.loadMoreEnd()
                            } else  {
                                baseQuickAdapter.loadMoreModule.loadMoreComplete()
                            }
                            UnBoxingParamStore.UnBoxingParamStoreInstance.getInstance().setNext(it.next)
                            if (baseQuickAdapter.data.isEmpty()) {
                                showEmptyViewNow()
                            }
                        }
                    }

                    // 第一次加载完成后直接进行滑动
                    if (isFirstLoad) {
                        isFirstLoad = false
                        // Runs only after the first result, so the header strip moves to the
                        // stored sort column once the rows exist and the header listener can carry
                        // the offset to them.
                        slideToIndex(UnBoxingParamStore.UnBoxingParamStoreInstance.getInstance().getSortIndex())
                    }
                }
            }
            else {
                adapter?.loadMoreModule?.loadMoreEnd()
            }
        })
    }

    /**
     * Sets the empty layout on the adapter; the library shows it while the adapter holds no data.
     */
    private fun showEmptyViewNow() {
        adapter?.apply {
            setEmptyView(R.layout.layout_empty_view)
        }
    }

    /**
     * Logs the stored parameters as JSON, then captures the rank type and title. initHeaderData
     * depends on rankType being read here; with its initial -1 it would fall through to the
     * logging branch.
     */
    override fun preInit() {
        super.preInit()

        LogUtils.d("initParameter: ${GsonUtils.toJson(UnBoxingParamStore.UnBoxingParamStoreInstance.getInstance().getParams())}")

        rankType = UnBoxingParamStore.UnBoxingParamStoreInstance.getInstance().getRankType()

        intent.extras?.let {
            title = it.getString("_title")
        }
    }

    /**
     *  滚动到指定位置
     *  @param index 索引（1，2，3，...）
     */
    private fun slideToIndex(index: Int) {
        // Turns the 1-based index into a child position and clamps it to the last child; with 5
        // children, index 9 gives count 4 and uses child 4. Scrolling the header to that child's x
        // fires the header listener, which then syncs every row. Any exception is only printed.
        try {
            val count = findViewById<LinearLayoutCompat>(R.id.linearLayoutScrollView).childCount - 1
            val view = if (index-1 <= count) {
                findViewById<LinearLayoutCompat>(R.id.linearLayoutScrollView).getChildAt(index - 1)
            }else {
                findViewById<LinearLayoutCompat>(R.id.linearLayoutScrollView).getChildAt(count)
            }

            if (view is AppCompatTextView) { LogUtils.d("slideByIndex: view == ${view.text}") }
            findViewById<CustomHorizontalScrollView>(R.id.unBoxingCustomHorizontalScrollView)
                .scrollTo(view.x.toInt(), 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 选择tab
     *
     * @param viewId
     */
    private fun selectTab(@IdRes viewId: Int) {
        // When the stored sort index differs from the store's default, the selection follows that
        // stored index (sortIndex 3 selects child 2) rather than the clicked viewId. Otherwise it
        // follows the clicked view.
        val store = UnBoxingParamStore.UnBoxingParamStoreInstance.getInstance()
        val sortIndex = store.getSortIndex()
        if (sortIndex != store.getDefaultSortIndex()) {
            for (index in 0 until findViewById<LinearLayoutCompat>(R.id.linearLayoutScrollView).childCount) {
                val view =
                    findViewById<LinearLayoutCompat>(R.id.linearLayoutScrollView).getChildAt(index)
                if (sortIndex.minus(1) == index) {
                    // Row highlights update on the next bind, which the reload's setList triggers;
                    // children without an Int tag only change their selected state.
                    selectedIndex = index
                    view.isSelected = true

                    if (view.tag is Int) {
                        loadData(0, view.tag as Int)
                    }
                } else {
                    view.isSelected = false
                }

            }
        } else {
            for (index in 0 until findViewById<LinearLayoutCompat>(R.id.linearLayoutScrollView).childCount) {
                val view =
                    findViewById<LinearLayoutCompat>(R.id.linearLayoutScrollView).getChildAt(index)

                if (view.id == viewId) {
                    selectedIndex = index
                    view.isSelected = true

                    if (view.tag is Int) {
                        loadData(0, view.tag as Int)
                    }
                } else {
                    view.isSelected = false
                }
            }
        }
    }

    private fun initActionBar(title: String?) {
        val simpleActionBar = findViewById<SimpleActionBar>(R.id.simpleActionBar)
        // A null title is shown as an empty string.
        simpleActionBar.setTextTitle(title?:"")
        simpleActionBar.setSimpleActionBarListener(this)
    }

    override fun onBack(v: View) {
        finish()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so the watermark is applied again each time the activity comes
        // back to the foreground.
        WaterMarkHelper.addWatermark(this)
    }

    /**
     * Uses the default locale, so 12.34f gives "12.3" in a dot-decimal locale but may use a comma
     * elsewhere.
     */
    private fun formatOneDecimal(value: Float): String {
        return String.format("%.1f", value)
    }
}
