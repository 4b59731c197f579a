/*
 * Shows a paged, sortable ranking table of salesmen, offices, branches or stores, together with a
 * line chart of associated-store counts. The ranking query (dates, sort column and direction,
 * partition, page) lives in fields. loadRanking sends it to RankingViewModel, and the observers in
 * loadData2 consume the pages, with needsRefresh deciding whether a page replaces or extends the
 * list. The trend card keeps its range in PrefsCache.salesmanAssociatedStore, fetches through
 * DataNewViewModule and redraws via updateShopSummary and setupChart. preInit must set rankType
 * and defaultFilterType before initData builds tabs and headers, and every row's horizontal scroll
 * is mirrored through scrollOffset and the isScrolling guard.
 */
package com.valtaza.agent.activity

import android.graphics.Color
import android.text.Html
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ChartMarkerView2
import app.util.CommonUtils
import app.util.WaterMarkHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.valtaza.agent.R
import com.valtaza.agent.activity.statistics.dialog.TimeSelectDialog
import com.valtaza.agent.api.datamodule.RelShopTrendBean
import com.valtaza.agent.api.datamodule.RelTotalList
import com.valtaza.agent.api.datamodule.TimeDialogBean
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.MyRankingEntity
import com.valtaza.agent.modules.MyTeamLeaderBoard
import com.valtaza.agent.modules.MyTeamStoreRanking
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.CustomHorizontalScrollView
import com.valtaza.agent.viewmodel.DataNewViewModule
import com.valtaza.agent.viewmodel.RankingViewModel
import com.valtaza.base.view.SimpleActionBar
import com.valtaza.network.ResponWrap
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.activity_ranking.*
import scroll.ScrollViewHelper
import app.buried.model.AnyBuriedTag
import ext.getThisMonthEnd
import ext.getThisMonthStart
import com.valtaza.agent.view.LayoutItemView
import com.github.mikephil.charting.formatter.ValueFormatter
import com.blankj.utilcode.util.NumberUtils

/**
 * 排行榜页面：展示排行榜列表与关联店铺趋势图，支持时间与层级筛选
 */
@Deprecated("使用RankingNewActivity")
class RankingActivity : AbBaseActivity<RankingViewModel>(), SimpleActionBar.SimpleActionBarBackListener,
    OnChartValueSelectedListener {
    
    /**
     * View model used only for the associated-store trend; it is assigned in initData, and
     * loadData2 observes it, so reading it before initData runs throws because it is lateinit.
     */
    private lateinit var mDataModel: DataNewViewModule
    /**
     * One adapter serves both tabs; convert picks what to bind from the runtime type of each
     * MyRankingEntity, either MyTeamLeaderBoard or MyTeamStoreRanking.
     */
    private var rankingAdapter: BaseQuickAdapter<MyRankingEntity, BaseViewHolder>? = null

    /**
     * User role read in preInit; -1 only until then. The groups 0/4, 7 and 8/81/82 select name
     * formats, titles, summaries and the default filter tab.
     */
    private var rankType = -1

    /**
     * Latest trend payload; updateChartData builds entries from it and AssociateDateFormatter
     * labels the X axis from it, so it must be set before the chart is drawn.
     */
    private var shopTrend: RelShopTrendBean? = null

    /**
     * Ranking range as yyyy-MM-dd strings, filled in initData from the caller's TimeDialogBean or
     * the current month and replaced by TimePeriodCallback.
     */
    private var startDate: String = ""
    private var endDate: String = ""
    /**
     * Index into filterNames of the applied partition tab; sent as partition and used by convert
     * and the header logic through their 0..2, 3..5 and 6 ranges.
     */
    private var filterIndex = 0
    /**
     * Page sent as next; reset to 1 for every new query, then overwritten with the page_index each
     * response carries.
     */
    private var pageIndex = 1
    /**
     * Server sort key copied from the tag of the tapped column header; switchRankingTab resets it
     * to bsbq on the salesman tab and sq on the store tab.
     */
    private var sortColumn = "bsbq"
    /**
     * Sort direction sent with the request: 1 while the sorted header is checked, 2 after it is
     * toggled off.
     */
    private var sortType = 1
    /**
     * True on the store tab; passed as isShopType and used to pick the header tags and header
     * text.
     */
    private var isShopMode = false
    /**
     * Period code for ranking requests; the trend card keeps its own stat_period in PrefsCache
     * instead.
     */
    private var statPeriod = "m"
    /**
     * Preset handed to TimeSelectDialog for the ranking range; updated from each choice.
     */
    private var timeSelectType = 4
    /**
     * Passed to showOrderTimeDialog and compared in TimeSelectCallback; the callback updates the
     * trend only when the value it carries equals this one.
     */
    private val fixedColumnCount = 5

    /**
     * True when the next response starts a new list: the observers then redraw the summaries and
     * call setList; false makes them append with addData.
     */
    private var needsRefresh = true
    /**
     * Optional range and starting tab passed by the caller in the select_time_bean extra; when
     * present it overrides the month default and its tabType chooses the first tab.
     */
    private var timeBean: TimeDialogBean? = null
    /**
     * Row scroll views collected in convert so one scroll can be mirrored to all; a view is added
     * once and never removed, so recycled views are not duplicated.
     */
    private val scrollViews = mutableListOf<CustomHorizontalScrollView>()
    /**
     * Last horizontal offset, applied to rows as they are bound so their columns line up with the
     * header.
     */
    private var scrollOffset = 0
    /**
     * Role-dependent filter tab chosen in preInit; createFilterTabs and switchRankingTab index
     * layoutFilterType children with it.
     */
    private var defaultFilterType = -1
    /**
     * Guard against feedback: scrollTo on one view fires that view's own listener, which would
     * otherwise start another sync of every view.
     */
    private var isScrolling = false
    /**
     * Id of the last applied filter tab; onFilterTabSelected does nothing for a repeat tap on it,
     * and -1 forces the next call to apply.
     */
    private var lastFilterId = -1
    /**
     * Column index of the sorted header; convert turns it into the id name
     * myRankingScrollItem_<index> to tint that cell in each row.
     */
    private var selectedIndex = 0


    /**
     * Seven partition labels whose order defines filterIndex 0 to 6, the values the range checks
     * in convert and onFilterTabSelected rely on.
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
     * Wires the trend card, the ranking time picker, the list with its scroll syncing, the tabs
     * and the headers; it ends with updateTitleTexts, which sends the first ranking request.
     */
    override fun initData() {
        super.initData()
        CommonUtils.refreshUserPhone(this)
        mDataModel = newViewModel(this, DataNewViewModule::class.java)
        // Tapping the trend date opens the picker only when a stored range exists, preset to that
        // range's selectTimeType.
        bindRxClick(tv_associated_store_time) {
            PrefsCache.salesmanAssociatedStore?.let { bean ->
                showOrderTimeDialog(fixedColumnCount, bean.selectTimeType)
            }
        }


        // Current month bounds, used only to seed the trend range when none is stored yet.
        val startBound = getThisMonthStart()
        val endBound = getThisMonthEnd()
       // 如果生命周期内为空默认显示weekDate
        if (PrefsCache.salesmanAssociatedStore == null) {
            // The label text doubles as the dateStr of the stored bean created just below.
            tv_associated_store_time.text = StringUtils.getString(R.string.order_date_tip, startBound.dateStr + "-" + endBound.dateStr)
            // Seeds the trend range with select type 4 and period w, so later launches reuse
            // whatever range the user last picked.
            PrefsCache.salesmanAssociatedStore = TimeDialogBean(
                startBound.startDate, endBound.endDate, tv_associated_store_time.text.toString(), 4, "w"
            )
        } else {
        // A stored range from an earlier visit is shown as is.
        PrefsCache.salesmanAssociatedStore?.apply {
            tv_associated_store_time.text = dateStr
        }
        }
        // Sends the first trend request with the stored period and dates; the result arrives in
        // the relShopTrendLiveData observer set up in loadData2.
        PrefsCache.salesmanAssociatedStore?.apply {
            //初始化一次数据
            mDataModel.fetchRelShopTrend(statPeriod = stat_period, startDate = start_date, endDate = end_date)
        }


        // Back presses on the action bar reach onBack, which finishes the screen.
        simpleActionBar.setSimpleActionBarListener(this)
        //默认日期范围为本月
        if (timeBean == null) {
            // Formats the view model's month bounds as yyyy-MM-dd; with no viewModel both dates
            // stay empty.
            viewModel?.let { model ->
                startDate = model.formatDate(model.monthStartDate(), SimpleDateFormat("yyyy-MM-dd"))
                endDate = model.formatDate(model.monthEndDate(), SimpleDateFormat("yyyy-MM-dd"))
            }
        } else {
            // A caller range also sets the dialog preset and the period sent with each request.
            startDate = timeBean!!.start_date
            endDate = timeBean!!.end_date
            timeSelectType = timeBean!!.selectTimeType
            statPeriod = timeBean!!.stat_period
        }

        // Pull to refresh disables load-more and restarts at page 1 as a fresh list; the observers
        // re-enable load-more when the page arrives.
        smartRefreshLayout.setOnRefreshListener {
            //停止加载更多
            rankingAdapter?.loadMoreModule?.isEnableLoadMore = false
            pageIndex = 1
            needsRefresh = true
            loadRanking()
        }
        //设置时间
        //statPeriod 时间选择类型
        layoutItemViewTime.apply {
            if (timeBean == null) {
                // Without a caller range the subtitle shows the current month bounds as the view
                // model formats them.
                setSubText("本月:(${viewModel?.run { formatDate(monthStartDate()) }}-${viewModel?.run { formatDate(monthEndDate()) }})")
            } else {
                this.setSubText(timeBean!!.dateStr)
            }
            // Each tap builds a dialog preset to the last chosen type; TimePeriodCallback applies
            // the choice to the ranking query.
            setOnClickListener {
                postBuriedClickEvent("layoutItemViewTime")
                val dialogFragment = TimeSelectDialog(timeSelectType)
                dialogFragment.setOnTimeSelectListener(TimePeriodCallback(this@RankingActivity))
                dialogFragment.show(supportFragmentManager, "ranking_dialog")
            }
        }
        // Row binding: a name built as HTML by role and partition, the metric cells, the tint of
        // the sorted column and hookup to horizontal scroll syncing.
        rankingAdapter = object : BaseQuickAdapter<MyRankingEntity, BaseViewHolder>(R.layout.item_ranking), LoadMoreModule {

            override fun convert(holder: BaseViewHolder, item: MyRankingEntity) {

                // Rank shown below is this position plus 1, so numbering continues across appended
                // pages; for example the first row of a second 20-row page shows 21.
                val position = holder.adapterPosition
                when (item) {
                    is MyTeamLeaderBoard -> {

                        // Role 0/4 shows the salesman with branch-office (filter 0 to 2) or office
                        // (3 to 5) in small gray text, 7 shows the office with its branch, 8/81/82
                        // is handled below, and any other role gets an empty name.
                        val roleName = when (rankType) {
                            0, 4 -> {
                                when (filterIndex) {
                                    in 0..2 -> "${item.salesman_name}<br><font color=\"#A3A2A8\"><small>${item.branch_name}-${item.office_name}</small></font></br>"
                                    in 3..5 -> {
                                        if (item.office_name.isNullOrEmpty()) item.salesman_name.toString()
                                        else "${item.salesman_name}<br><font color=\"#A3A2A8\"><small>${item.office_name}</small></font></br>"
                                    }

                                    else -> item.salesman_name.toString()
                                }
                            }

                            7 -> {
                                when (filterIndex) {
                                    in 0..5 -> {
                                        if (item.branch_name.isNullOrEmpty()) item.office_name.toString()
                                        else "${item.office_name}<br><font color=\"#A3A2A8\"><small>${item.branch_name}</small></font></br>"
                                    }

                                    else -> item.salesman_name.toString()
                                }
                            }

                            // For these roles filter 6 shows the salesman (with office when
                            // present), 3 to 5 the office, and 0 to 2 the branch.
                            8, 81, 82 -> {
                                when (filterIndex) {
                                    6 -> {
                                        if (item.office_name.isNullOrEmpty()) item.salesman_name.toString()
                                        else "${item.salesman_name}<br><font color=\"#A3A2A8\"><small>${item.office_name}</small></font></br>"

                                    }

                                    in 3..5 -> {
                                        item.office_name.toString()
                                    }

                                    else -> {
                                        item.branch_name.toString()
                                    }
                                }
                            }

                            else -> ""
                        }
                        // Html.fromHtml turns the font and small tags into styled spans, so the
                        // second line renders smaller and gray.
                        holder.setText(R.id.tvName, Html.fromHtml(roleName))
                        holder.setText(R.id.tv_eachService, item.bsbq.toString()).apply {
                            setText(R.id.tv_telecommunicationAssociatedStores, item.bn1sbq.toString())
                            setText(R.id.tv_mobileAssociatedStores, item.bn2sbq.toString())
                            setText(R.id.tv_operatorFeeService, item.ceiq.toString())
                            setText(R.id.tv_valueAddedServices, item.viq.toString())
                            setText(R.id.tv_nonValueAddedServices, item.nviq.toString())
                            // Team rows leave the increase column blank and hidden.
                            setText(R.id.tv_associated_increase, "") //本期增加
                            setGone(
                                R.id.tv_associated_increase, true
                            )
                            setText(R.id.tv_AssociateResultsThisPeriod, item.mbs.toString())//本期总数
                            // Period-total cell is shown only when the view model enables ranking
                            // for this partition, matching the header column that loadData2
                            // toggles with the same check.
                            if (viewModel?.isRankingEnabled(filterIndex) == true) {
                                setVisible(R.id.tv_AssociateResultsThisPeriod, true) //显示
                            } else {
                                setGone(R.id.tv_AssociateResultsThisPeriod, true)//隐藏
                            }
                        }

                    }

                    is MyTeamStoreRanking -> {
                        // Store rows: role 0 shows just the shop name; other roles add the
                        // salesman, prefixed by the office when one exists, on a gray second line.
                        val shopName = if (rankType == 0) {
                            "${item.shop_name}"
                        } else {
                            if (item.office_name.isNullOrEmpty()) "${item.shop_name}<br><font color=\"#A3A2A8\"><small>${item.salesman_name}</small></font>"
                            else "${item.shop_name}<br><font color=\"#A3A2A8\"><small>${item.office_name}-${item.salesman_name}</small></font>"
                        }
                        holder.setText(R.id.tvName, Html.fromHtml(shopName))
                        holder.setText(R.id.tv_eachService, item.sq.toString()).apply {
                            setText(R.id.tv_telecommunicationAssociatedStores, item.n1sq.toString())
                            setText(R.id.tv_mobileAssociatedStores, item.n2sq.toString())
                            setText(R.id.tv_operatorFeeService, item.eiq.toString())
                            setText(R.id.tv_valueAddedServices, item.viq.toString())
                            setText(R.id.tv_nonValueAddedServices, item.nviq.toString())
                            // Salesman name is written but the cell is hidden, and the period
                            // total is hidden too, leaving six metric columns for store rows.
                            setText(R.id.tv_associated_increase, item.salesman_name)
                            setGone(
                                R.id.tv_associated_increase,
                                true
                            )
                            setText(R.id.tv_AssociateResultsThisPeriod, "")//本期总数
                            setGone(R.id.tv_AssociateResultsThisPeriod, true)//隐藏
                        }

                    }
                }

                // Colors of all metric cells are reset on every bind because a recycled holder may
                // still carry the tint of a previously sorted column.
                holder.setText(R.id.tvRankingNumber, (position + 1).toString()).apply {
                    setTextColor(R.id.tv_eachService, ColorUtils.getColor(R.color.black_100))
                    setTextColor(R.id.tv_telecommunicationAssociatedStores, ColorUtils.getColor(R.color.black_100))
                    setTextColor(R.id.tv_mobileAssociatedStores, ColorUtils.getColor(R.color.black_100))
                    setTextColor(R.id.tv_operatorFeeService, ColorUtils.getColor(R.color.black_100))
                    setTextColor(R.id.tv_valueAddedServices, ColorUtils.getColor(R.color.black_100))
                    setTextColor(R.id.tv_nonValueAddedServices, ColorUtils.getColor(R.color.black_100))
                    setTextColor(R.id.tv_AssociateResultsThisPeriod, ColorUtils.getColor(R.color.black_100))
                }
                // Resolves the sorted cell by resource name, e.g. selectedIndex 2 looks up
                // myRankingScrollItem_2; getViewOrNull leaves tv null when the row has no such
                // view, and nothing is tinted.
                val tv = holder.getViewOrNull<AppCompatTextView>(ResourceUtils.getIdByName("myRankingScrollItem_${selectedIndex}"))
                //设置选中的颜色
                tv?.setTextColor(ColorUtils.getColor(R.color.blue_3))
                val customHorizontalScrollView = holder.getView<CustomHorizontalScrollView>(R.id.scrollview1)

                // 监听当前item的滚动
                customHorizontalScrollView.setOnCustomScrollChangeListener { _, x, _, _, _ ->
                    if (!isScrolling) {
                        isScrolling = true
                        // 同步所有其他scrollview
                        for (i in scrollViews.indices) {
                            scrollViews[i].scrollTo(x, 0)
                        }
                        findViewById<CustomHorizontalScrollView>(R.id.customHorizontalScrollView).scrollTo(x, 0)
                        scrollOffset = x
                        isScrolling = false

                        // 更新滑动提示的可见性
                        updateSwipeTips(x)
                    }
                }

                // New or recycled rows jump to the shared offset at once, and the layout listener
                // below repeats it once measurement is done.
                customHorizontalScrollView.scrollTo(scrollOffset, 0)
                // 保存scrollview引用，用于同步滚动
                if (!scrollViews.contains(customHorizontalScrollView)) scrollViews.add(customHorizontalScrollView)

                // 添加OnGlobalLayoutListener以确保在视图布局完成后设置滚动位置
                customHorizontalScrollView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removing itself first makes this a one-shot listener, so later layouts
                        // do not reset the row after the user scrolls.
                        customHorizontalScrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        customHorizontalScrollView.scrollTo(scrollOffset, 0)
                    }
                })

            }


        }
        // Load-more requests the next page with the unchanged query; needsRefresh stays false, so
        // the observer appends.
        rankingAdapter?.loadMoreModule?.apply {
            setOnLoadMoreListener {
                loadRanking()
            }
            // Lets load-more trigger even when the first page does not fill the screen.
            isEnableLoadMoreIfNotFullPage = true
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val layoutManager = LinearLayoutManager(this)
        // 创建分隔线
        val dividerItemDecoration =
            DividerItemDecoration(this, RecyclerView.VERTICAL).apply {
                setDrawable(ResourceUtils.getDrawable(R.drawable.ranking_divider_hdpi))
            }

        recyclerView.addItemDecoration(dividerItemDecoration)
        recyclerView.layoutManager = layoutManager
        // Adapter is attached after its load-more module is configured.
        recyclerView.adapter = rankingAdapter
        // 添加滚动监听，确保滚动时同步所有scrollview
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Vertical scrolling brings new rows into view; pushing scrollOffset to every stored
            // row keeps them aligned, and the isScrolling guard stops their listeners from
            // starting another sync meanwhile.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!isScrolling) {
                    isScrolling = true
                    // 确保所有scrollview都滚动到当前位置
                    if (scrollViews.isNotEmpty()) {
                        for (i in scrollViews.indices) {
                            scrollViews[i].setScrollX(scrollOffset)
                        }
                    }
                    isScrolling = false
                }
            }
        })

        // Top tabs: index 0 is the salesman ranking and index 1 the store ranking;
        // switchRankingTab only changes selection and reloads for other indices.
        val titleTableSelectLayout = findViewById<LinearLayoutCompat>(R.id.titleTableSelect)
        // 默认选中第一个子项
        titleTableSelectLayout.getChildAt(0).isSelected = true
        for (i in 0 until titleTableSelectLayout.childCount) {
            val view = titleTableSelectLayout.getChildAt(i)

            bindRxClick(view) {
                switchRankingTab(i, view)
            }
        }

        //筛选-动态添加
        createFilterTabs()

        // 设置水平滚动监听
        findViewById<CustomHorizontalScrollView>(R.id.customHorizontalScrollView).setOnCustomScrollChangeListener { _, x, _, _, _ ->
            if (!isScrolling) {
                // Header scroll drives all rows; scrolling the header to its own x inside its
                // listener is harmless because the guard is already set.
                isScrolling = true
                scrollOffset = x
                // 同步所有其他scrollview
                findViewById<CustomHorizontalScrollView>(R.id.customHorizontalScrollView).scrollTo(x, 0)
                for (i in scrollViews.indices) {
                    scrollViews[i].scrollTo(x, 0)
                }
                isScrolling = false

                // 更新滑动提示的可见性
                updateSwipeTips(x)
            }
        }

        ScrollViewHelper.attach(findViewById(R.id.customHorizontalScrollView))

        // 更新标题文本
        updateTitleTexts()
    }
    /**
     * Builds one text tab per filterNames entry with a generated id, so onFilterTabSelected can
     * tell tabs apart by id, then selects the role's default tab without loading.
     */
    private fun createFilterTabs() {
        // Clears earlier tabs so repeated calls do not duplicate them.
        if (layoutFilterType.childCount > 0) {
            layoutFilterType.removeAllViews()
        }

        // 创建筛选选项
        for ((index, name) in filterNames.withIndex()) {
            val textView = AppCompatTextView(this).apply {
                id = View.generateViewId()
                text = name
                // tab_text_color is a color state list, so the selected flag set later decides the
                // tab's color.
                setTextColor(resources.getColorStateList(R.color.tab_text_color))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.sp2px(12f).toFloat())
                val layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                val padding = SizeUtils.dp2px(10f)
                setPadding(padding, padding, padding, padding)
                setLayoutParams(layoutParams)
            }
            // Click tag joins the caller's tabType with the index: tabType 1 and index 3 give 1_3,
            // and without timeBean the tag is _3.
            bindRxClick(textView,tag = AnyBuriedTag("${timeBean?.tabType ?: ""}_$index")) {
                onFilterTabSelected(it)
            }
            layoutFilterType.addView(textView)
        }

        // 默认选中当前角色对应的筛选项
        layoutFilterType.getChildAt(defaultFilterType).isSelected = true

    }

    /**
     * Marks only the tapped tab selected, and when it differs from the last applied tab records
     * filterIndex, relabels the name header by mode, role and partition and, if request is true,
     * reloads from page 1 as a fresh list; switchRankingTab passes false and loads itself.
     */
    private fun onFilterTabSelected(view: View, request: Boolean = true) {
        for (index in 0 until layoutFilterType.childCount) {
            val child = layoutFilterType.getChildAt(index)
            // Ids come from View.generateViewId in createFilterTabs, so exactly one child matches.
            child.isSelected = child.id == view.id
            if (child.isSelected && lastFilterId != child.id) {
                lastFilterId = child.id
                filterIndex = index
                when {
                    isShopMode -> {
                        // 门店模式下header固定为关联门店
                        findViewById<AppCompatTextView>(R.id.headerRoleNameTv)?.apply {
                            text = StringUtils.getString(R.string.associated_store)
                        }
                    }

                    else -> {
                        // Roles other than 0, 7, 8, 81 and 82 leave the header text unchanged; for
                        // role 7 with filter 4 it reads as the office header.
                        val userType = PrefsCache.getUser()
                        when (userType) {
                            0 -> {
                                // 固定为业务员名称
                                findViewById<AppCompatTextView>(R.id.headerRoleNameTv)?.text = "业务员名称"
                            }
                            7 -> {
                                when (filterIndex) {
                                    in 0..5 -> {
                                        // 办事处相关固定为办事处名称
                                        findViewById<AppCompatTextView>(R.id.headerRoleNameTv)?.text = "办事处名称"
                                    }
                                    6 -> {
                                        findViewById<AppCompatTextView>(R.id.headerRoleNameTv)?.text = "业务员名称"
                                    }
                                }
                            }
                            8, 81, 82 -> {
                                when (filterIndex) {
                                    in 0..2 -> {
                                        // 分公司相关固定为分公司名称
                                        findViewById<AppCompatTextView>(R.id.headerRoleNameTv)?.text = "分公司名称"
                                    }
                                    in 3..5 -> {
                                        // 办事处相关固定为办事处名称
                                        findViewById<AppCompatTextView>(R.id.headerRoleNameTv)?.text = "办事处名称"
                                    }
                                    6 -> {
                                        // 业务员相关固定为业务员名称
                                        findViewById<AppCompatTextView>(R.id.headerRoleNameTv)?.text = "业务员名称"
                                    }
                                }
                            }
                        }
                    }
                }
                // needsRefresh makes the observer replace the list and redraw the summaries for
                // the new partition.
                if (request) {
                    // 重置页码
                    pageIndex = 1
                    // 设置需要刷新标志
                    needsRefresh = true

                    // 重新加载数据
                    loadRanking(partition = filterIndex)
                }
            }
        }
    }

    /**
     * Walks the header groups in linearLayoutScrollView, skipping the salesperson header. The
     * matching header becomes the sort: selectedIndex is its group index minus one, its check
     * toggles unless notReversed is false, sortType becomes 1 if checked or 2 if not, and the list
     * reloads from page 1. Every other header is unselected and unchecked. Example: tapping an
     * unchecked header in group 3 sets selectedIndex 2 and sortType 1; tapping it again gives
     * sortType 2.
     */
    private fun selectFilterById(@IdRes viewId: Int, notReversed: Boolean = true) {
        //去掉第一个排名列
        for (i in 0 until linearLayoutScrollView.childCount) {
            val view = linearLayoutScrollView.getChildAt(i)
            if (myRankingScrollHeaderAssociatedSalesperson.id == view.id) continue
            if (view is LinearLayoutCompat) {
                for (k in 0 until view.childCount) {
                    val sv = view.getChildAt(k)
                    if (sv is AppCompatCheckedTextView) {
                        if (sv.id == viewId) {
                            selectedIndex = i - 1
                            sv.isSelected = true
                            // updateTitleTexts passes false so the preselected header keeps its
                            // checked state and the first load sorts with sortType 1.
                            if (notReversed) sv.isChecked = !sv.isChecked
                            val tag = sv.tag
                            // A header without a String tag stays selected but triggers no load.
                            if (tag == null || tag !is String) continue
                            sortColumn = tag
                            pageIndex = 1
                            needsRefresh = true
                            // Direction derives from the toggled check, so the same header
                            // alternates between 1 and 2.
                            sortType = if (sv.isChecked) 1 else 2
                            loadRanking(sort_col = sortColumn)
                        } else {
                            sv.isSelected = false
                            sv.isChecked = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Configures the seven sort headers for the current mode with label, sort key tag and a click
     * that sorts by that key; the salesperson header is hidden in both modes and header layout 6
     * is shown only outside store mode.
     */
    private fun setupScrollHeaders(isShop: Boolean = false, @IdRes viewId: Int = R.id.myRankingScrollHeader_0) {
        if (isShop) {
            myRankingScrollHeaderAssociatedSalesperson.visibility = View.GONE
            myRankingScrollHeaderLayout_6.visibility = View.GONE
        } else {
            myRankingScrollHeaderAssociatedSalesperson.visibility = View.GONE
            myRankingScrollHeaderLayout_6.visibility = View.VISIBLE
        }
        myRankingScrollHeader_0.apply {
            // Only the header whose id equals viewId starts selected and checked; header_0 is the
            // default.
            isSelected = id == viewId
            isChecked = id == viewId
            text = StringUtils.getString(R.string.box_aggregate)
            // Tags are the server sort keys: shop keys in store mode and team keys otherwise;
            // headers 4 to 6 use the same key in both modes.
            tag = if (isShop) "sq" else "bsbq"
            val sortKey = tag as String
            bindRxClick(this,tag = AnyBuriedTag(sortKey)) {
                selectFilterById(it.id)
            }
        }
        myRankingScrollHeader_1.apply {
            isSelected = id == viewId
            isChecked = id == viewId
            text = StringUtils.getString(R.string.tele_associate)
            tag = if (isShop) "n1sq" else "bn1sbq"
            val sortKey = tag as String
            bindRxClick(this,tag = AnyBuriedTag(sortKey)) {
                selectFilterById(it.id)
            }
        }
        myRankingScrollHeader_2.apply {
            isSelected = id == viewId
            isChecked = id == viewId
            text = StringUtils.getString(R.string.mobile_associate)
            tag = if (isShop) "n2sq" else "bn2sbq"
            val sortKey = tag as String
            bindRxClick(this,tag = AnyBuriedTag(sortKey)) {
                selectFilterById(it.id)
            }
        }
        myRankingScrollHeader_3.apply {
            isSelected = id == viewId
            isChecked = id == viewId
            text = StringUtils.getString(R.string.operator_free)
            tag = if (isShop) "eiq" else "ceiq"
            val sortKey = tag as String
            bindRxClick(this,tag = AnyBuriedTag(sortKey))  {
                selectFilterById(it.id)
            }
        }
        myRankingScrollHeader_4.apply {
            isSelected = id == viewId
            isChecked = id == viewId
            text = StringUtils.getString(R.string.value_add)
            tag = "viq"
            val sortKey = tag as String
            bindRxClick(this,tag = AnyBuriedTag(sortKey)) {
                selectFilterById(it.id)
            }
        }
        myRankingScrollHeader_5.apply {
            isSelected = id == viewId
            isChecked = id == viewId
            text = StringUtils.getString(R.string.no_value_add)
            tag = "nviq"
            val sortKey = tag as String
            bindRxClick(this,tag = AnyBuriedTag(sortKey)) {
                selectFilterById(it.id)
            }
        }
        myRankingScrollHeader_6.apply {
            isSelected = id == viewId
            isChecked = id == viewId
            text = StringUtils.getString(R.string.b_s)
            tag = "mbs"
            val sortKey = tag as String
            bindRxClick(this,tag = AnyBuriedTag(sortKey)) {
                selectFilterById(it.id)
            }
        }
    }
    /**
     * Sets titles and the name header for the role, rebuilds headers for the current mode, then
     * picks the starting tab from timeBean's tabType; each path ends in a ranking request, so this
     * call starts the first load.
     */
    private fun updateTitleTexts() {
        // 更新标题文本
        when (rankType) {
            0, 4 -> {
                // 不更新标题文本
            }

            7 -> {
                myTableRankingTv.text = StringUtils.getString(R.string.title_my_ranking_2)
                myTableTeamRanking.text = StringUtils.getString(R.string.title_team_ranking)
                headerRoleNameTv.text = StringUtils.getString(R.string.header_office_name)

            }

            8, 81, 82 -> {
                myTableRankingTv.text = StringUtils.getString(R.string.title_my_ranking_2)
                myTableTeamRanking.text = StringUtils.getString(R.string.title_team_ranking)
                headerRoleNameTv.text = StringUtils.getString(R.string.header_branch_name)
            }

            else -> {
                myTableRankingTv.text = StringUtils.getString(R.string.title_my_ranking)
                myTableTeamRanking.text = StringUtils.getString(R.string.formatted_title_team_ranking)
                headerRoleNameTv.text = StringUtils.getString(R.string.header_salesman_name)
            }
        }
        // Headers must exist before the tabType switch below, which selects header_0 or switches
        // tabs.
        setupScrollHeaders(isShopMode)

        //判断是否有tabType
        when (timeBean?.tabType ?: 0) {
            //0-我的排行榜,1-团队排行榜
            0 -> selectFilterById(R.id.myRankingScrollHeader_0, false)
            // tabType 1 opens on the store tab; 0, any other value or no timeBean apply header_0
            // without toggling it.
            1 -> switchRankingTab(1, findViewById(R.id.myTableTeamRanking))
            else -> selectFilterById(R.id.myRankingScrollHeader_0, false)
        }

    }
    /**
     * Selects the tab view and resets the query for its mode, reapplies the default filter tab
     * without loading, resets sort column index, direction and page, and loads once as a fresh
     * list.
     */
    private fun switchRankingTab(index: Int, view: View) {
        for (i in 0 until titleTableSelect.childCount) {
            titleTableSelect.getChildAt(i).isSelected = false
        }
        view.isSelected = true

        // Index 0 shows the association panel and filter tabs and sorts by bsbq; index 1 hides
        // them, shows the extra store total and sorts by sq.
        when (index) {
            0 -> {
                cons_ranking_association.visibility = View.VISIBLE
                isShopMode = false
                sortColumn = "bsbq"
                filterIndex = 0
                pageIndex = 1
                layoutFilterType.visibility = View.VISIBLE
                redBullUnboxingTv.visibility = View.INVISIBLE
                // 切换到业务员模式后重置当前选项卡
                headerRoleNameTv.text = StringUtils.getString(R.string.header_salesman_name)
                // Clearing lastFilterId makes the call below reapply the default tab, restoring
                // filterIndex and the header text even if that tab was already applied.
                lastFilterId = -1
                setupScrollHeaders(false)
                val view = layoutFilterType.getChildAt(defaultFilterType)
                onFilterTabSelected(view, false)
            }

            1 -> {
                cons_ranking_association.visibility = View.GONE
                isShopMode = true
                sortColumn = "sq"
                filterIndex = 0
                pageIndex = 1
                // 切换到门店模式时更新header
                headerRoleNameTv.text = StringUtils.getString(R.string.associated_store)
                layoutFilterType.visibility = View.GONE
                redBullUnboxingTv.visibility = View.VISIBLE
                setupScrollHeaders(true)
                val view = layoutFilterType.getChildAt(defaultFilterType)
                onFilterTabSelected(view, false)
            }
        }
        // Sorting restarts at the first column in ascending-check state for both modes.
        selectedIndex = 0
        sortType = 1
        pageIndex = 1
        needsRefresh = true
        // 加载数据
        loadRanking()
    }

    /**
     * Opens the picker for the trend card; scrollX travels to TimeSelectCallback as columnIndex,
     * which acts only when it equals fixedColumnCount.
     */
    private fun showOrderTimeDialog(scrollX: Int, delTimeType: Int) {
        //先显示日期弹窗
        val dialogFragment = TimeSelectDialog(delTimeType)
        // 设置回调
        dialogFragment.setOnTimeSelectListener(TimeSelectCallback(scrollX, this))
        // 显示 DialogFragment
        dialogFragment.show(supportFragmentManager, "order_data_dialog")
    }

    /**
     * 显示loading并请求排行榜数据
     */
    fun loadRanking(
        isShopType: Boolean = isShopMode,
        start_date: String = startDate,
        end_date: String = endDate,
        sort_col: String = sortColumn,
        partition: Int = filterIndex,
        next: Int = pageIndex,
        stat_period: String = statPeriod,
        sory_type: Int = sortType
    ) {
        // Parameters default to the current fields, so callers pass only what they just changed.
        when (isShopType) {
            true -> loading?.showWithDelay()//显示
            false -> loading?.showWithDelay()//显示
        }
        // Results return through the leaderboard and store ranking LiveData observed in loadData2.
        viewModel?.loadRanking(isShopType, start_date, end_date, sort_col, partition, next, stat_period, sory_type)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ranking
    }

    /**
     * Registers the team ranking, store ranking and trend observers. Each ranking observer stops
     * the loaders, takes page_index, replaces or appends rows by needsRefresh, ends load-more on a
     * short page and shows the empty view when no rows remain.
     */
    override fun loadData2() {
        super.loadData2()
        viewModel?.let { model ->
            model.getLeaderBoardLiveData().observe(this@RankingActivity) {
                // Header column for the period total follows the same isRankingEnabled check that
                // convert applies to the cells.
                myRankingScrollHeaderLayout_6.visibility = if (!model.isRankingEnabled(filterIndex)) View.GONE else View.VISIBLE
                loading?.dismissWithDelay()//隐藏
                smartRefreshLayout.finishRefresh()
                // A null page keeps the current rows, closes the load-more round and clears
                // needsRefresh, leaving further loading enabled.
                if (it == null) {
                    rankingAdapter?.loadMoreModule?.apply {
                        isEnableLoadMore = true
                        loadMoreComplete()
                    }
                    needsRefresh = false
                    return@observe
                }

                // The server's page_index becomes the next page requested by load-more.
                pageIndex = it.page_index
                rankingAdapter?.loadMoreModule?.isEnableLoadMore = true
                if (needsRefresh) {
                    needsRefresh = false
                    // Roles 7, 8, 81 and 82 get team rank and store count; among the rest only
                    // roles 0 and 4 get the personal summary, and other roles leave it untouched.
                    // A rank of 0 or less shows as -.
                    if (rankType != 7 && rankType != 8 && rankType != 81 && rankType != 82) {
                        if (rankType == 4 || rankType == 0) {
                            //排名
                            it.total?.let { total ->
                                SpanUtils.with(myRankingTv).append(StringUtils.getString(R.string.title_my_ranking_service))
                                    .setFontSize(12, true)
                                    .setForegroundColor(ColorUtils.getColor(R.color.gray_6))
                                    .append(if (total.rank > 0) StringUtils.getString(R.string.count, total.rank) else "-")
                                    .setFontSize(12, true)
                                    .setForegroundColor(ColorUtils.getColor(R.color.red_f6))
                                    .create()
                            }

                            //关联店铺数
                            it.total?.let { total ->
                                SpanUtils.with(affiliatedStoreTv).append(StringUtils.getString(R.string.title_count_store_2))
                                    .setFontSize(12, true)
                                    .setForegroundColor(ColorUtils.getColor(R.color.gray_6))
                                    .append(
                                        StringUtils.getString(
                                            R.string.title_count_store_,
                                            CommonUtils.formatAmount(total.mbs.toString())
                                        )
                                    )
                                    .setFontSize(12, true)
                                    .setForegroundColor(ColorUtils.getColor(R.color.red_f6))
                                    .create()
                            }
                        }
                    } else {
                        //排名
                        it.total?.let { total ->
                            SpanUtils.with(myRankingTv).append(StringUtils.getString(R.string.title_team_ranking_service))
                                .setFontSize(12, true)
                                .setForegroundColor(ColorUtils.getColor(R.color.gray_6))
                                .append(if (total.rank > 0) StringUtils.getString(R.string.count, total.rank) else "-")
                                .setFontSize(12, true)
                                .setForegroundColor(ColorUtils.getColor(R.color.red_f6))
                                .create()
                        }

                        //关联店铺数
                        it.total?.let { total ->
                            SpanUtils.with(affiliatedStoreTv).append(StringUtils.getString(R.string.title_count_store_2))
                                .setFontSize(12, true)
                                .setForegroundColor(ColorUtils.getColor(R.color.gray_6))
                                .append(
                                    StringUtils.getString(
                                        R.string.title_count_store_,
                                        CommonUtils.formatAmount(total.mbs.toString())
                                    )
                                )
                                .setFontSize(12, true)
                                .setForegroundColor(ColorUtils.getColor(R.color.red_f6))
                                .create()
                        }
                    }
                    rankingAdapter?.setList(it.list)
                } else {
                    // Later pages append; a null list appends nothing.
                    rankingAdapter?.addData(it.list ?: emptyList())
                }
                //每页20条，不足一页则加载结束
                if (it.list?.size ?: 0 >= 20) {
                    // A full page of 20 leaves load-more open: 20 rows allow another request,
                    // while 7 rows end it.
                    rankingAdapter?.loadMoreModule?.loadMoreComplete()
                } else {
                    rankingAdapter?.loadMoreModule?.loadMoreEnd()
                }

                // Empty view is installed only when no rows remain after this response.
                if (rankingAdapter?.data?.isEmpty() == true) setEmptyView()
            }
            // Store pages follow the team observer, except the summaries show the sq, n1sq and
            // n2sq totals from total.
            model.getStoreRankingLiveData().observe(this@RankingActivity) {
                loading?.dismissWithDelay()//隐藏
                smartRefreshLayout.finishRefresh()
                if (it == null) {
                    rankingAdapter?.loadMoreModule?.apply {
                        isEnableLoadMore = true
                        loadMoreComplete()
                    }
                    needsRefresh = false
                    return@observe
                }

                pageIndex = it.page_index
                rankingAdapter?.loadMoreModule?.isEnableLoadMore = true
                if (needsRefresh) {
                    needsRefresh = false
                    // Summary texts are redrawn only for a fresh list, not for appended pages.
                    SpanUtils.with(myRankingTv).append("开箱累计：").setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.gray_6))
                        .append(CommonUtils.formatAmount(it.total?.sq.toString()))
                        .setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.red_f6))
                        .create()
                    SpanUtils.with(affiliatedStoreTv).append("红牛开箱：").setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.gray_6))
                        .append(CommonUtils.formatAmount(it.total?.n1sq.toString()))
                        .setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.red_f6))
                        .create()
                    SpanUtils.with(redBullUnboxingTv).append("战马开箱：").setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.gray_6))
                        .append(CommonUtils.formatAmount(it.total?.n2sq.toString()))
                        .setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.red_f6))
                        .create()
                    rankingAdapter?.setList(it.list)
                } else {
                    rankingAdapter?.addData(it.list ?: emptyList())
                }
                //每页20条，不足一页则加载结束
                if (it.list?.size ?: 0 >= 20) {
                    rankingAdapter?.loadMoreModule?.loadMoreComplete()
                } else {
                    rankingAdapter?.loadMoreModule?.loadMoreEnd()
                }
                if (rankingAdapter?.data?.isEmpty() == true) setEmptyView()
            }
        }

        // Trend responses: code 1 stores the data and redraws the card, code 0 toasts the server
        // message, and other codes are ignored.
        mDataModel.relShopTrendLiveData.observe(this@RankingActivity,object : Observer<ResponWrap<RelShopTrendBean>?> {
            override fun onChanged(wrap: ResponWrap<RelShopTrendBean>?) {
                if (wrap == null) return
                when (wrap.code) {
                    "1" -> {
                        // For select types 0 and 1 a blank RelTotalList is added at both ends, so
                        // three points become five, drawn at x 0 to 4.
                        val viewTime = PrefsCache.salesmanAssociatedStore?.selectTimeType
                        if (viewTime==0||viewTime==1){
                            // 在第一条数据前插入一项
                            wrap.data?.list?.add(0, RelTotalList("", "", "", "", "", 0))
                            // 在最后一条数据后追加一项
                            wrap.data?.list?.add(wrap.data?.list?.size ?: 0, RelTotalList("", "", "", "", "", 0))
                        }
                        // Must be assigned before updateShopSummary, because updateChartData and
                        // AssociateDateFormatter read shopTrend.
                        shopTrend = wrap.data
                        shopTrend?.let {
                            updateShopSummary(it)
                        }

                    }

                    "0" -> {
                        ToastUtils.showLong(wrap.msg)
                    }

                }
            }
        }
        )
    }

    /**
     * Reads the caller's range, fixes rankType from the stored user and derives the default filter
     * tab that initData uses for tabs and headers.
     */
    override fun preInit() {
        super.preInit()
        CommonUtils.checkActivity(this)
        // The extra is optional; when absent timeBean stays null and the month default applies.
        timeBean = intent.getSerializableExtra("select_time_bean") as TimeDialogBean?
        rankType = PrefsCache.getUser()
        //设置默认筛选值
        defaultFilterType = when(rankType) {
            // Defaults: 6 for roles 0 and 4, 3 for 7, 2 for 8, 81 and 82, and 0 for any other
            // role.
            0, 4 -> 6
            7 -> 3
            8, 81, 82 -> 2
            else -> 0
        }
        // filterIndex starts at the default so the first request uses the role's partition.
        filterIndex = defaultFilterType
    }

    override fun onBack(view: View) {
        finish()
    }

    /**
     * Selection needs no handling here; the marker attached in setupChart shows the value.
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {

    }

    override fun onNothingSelected() {

    }

    override fun onStart() {
        super.onStart()
        WaterMarkHelper.instance.addWatermark(this)
    }



    /**
     * Configures touch, marker, legend and both axes of the trend chart, applies the zoom for long
     * ranges, then loads entries through updateChartData.
     */
    private fun setupChart(mLineChart: LineChart, openType: Int) {
        with(mLineChart) {
            // 设置在图表的值被选中时调用的侦听器
            setOnChartValueSelectedListener(this@RankingActivity)

            // 禁用右侧Y轴
            axisRight.isEnabled = false

            // 禁用图表描述
            description.isEnabled = false

            // 启用手指触摸
            setTouchEnabled(true)

            // 设置标记以显示Entry可视化
            val mv = ChartMarkerView2(context, R.layout.custom_marker_view)
            // The marker needs the chart to position itself against it.
            mv.setChartView(this) // 对于绑定
            marker = mv

            // 启用拖动和缩放
            dragDecelerationFrictionCoef = 0.9f
            isDragEnabled = true
            setScaleEnabled(true)
            setDrawGridBackground(false)
            isHighlightPerDragEnabled = true

            // 设置手指拖拽缩放
            setPinchZoom(true)

            // X轴动画
            animateX(500)

            val l = mLineChart.legend
            // NONE hides the legend form, and the data set's label is empty.
            l.form = Legend.LegendForm.NONE
            l.textSize = 11f
            l.textColor = Color.BLACK
            l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
            l.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
            l.orientation = Legend.LegendOrientation.HORIZONTAL
            l.setDrawInside(false)

            // Only the associated-store chart is zoomed: fitScreen resets it, and select types 6
            // to 9 zoom 2x horizontally from the left with at most 6 x units visible, so longer
            // series scroll.
            if (this === this@RankingActivity.findViewById<LineChart>(R.id.chart_associate)) {
                this@RankingActivity.findViewById<LineChart>(R.id.chart_associate).fitScreen()
                // 部分时间类型下放大 2 倍显示
                when (PrefsCache.salesmanAssociatedStore?.selectTimeType) {
                    in 6..7 -> {
                        this@RankingActivity.findViewById<LineChart>(R.id.chart_associate).zoom(2f, 1f, 0f, 0f)
                        this@RankingActivity.findViewById<LineChart>(R.id.chart_associate).setVisibleXRangeMaximum(6f)
                    }

                    in 8..9 -> {
                        this@RankingActivity.findViewById<LineChart>(R.id.chart_associate).zoom(2f, 1f, 0f, 0f)
                        this@RankingActivity.findViewById<LineChart>(R.id.chart_associate).setVisibleXRangeMaximum(6f)
                    }
                }

            }
        }

        mLineChart.xAxis.apply {
            // 设置X轴位置
            this?.position = XAxis.XAxisPosition.BOTTOM
            // 设置轴线宽度
            this?.axisLineWidth = 1f
            // 启用最小间隔
            this?.isGranularityEnabled = true
            // 设置标签文本旋转角度
            this?.labelRotationAngle = 0f
            // Leaves a tenth of an x unit of space after the last point.
            this?.spaceMax = 0.1f
            // 设置横坐标标签字体大小
            this?.textSize = 8f
            // 设置横坐标标签颜色
            this?.textColor = ColorUtils.getColor(R.color.gray_60)
            // 设置是否绘制坐标轴网格线
            this?.setDrawGridLines(false)
            // 设置是否绘制坐标轴边框线
            this?.setDrawAxisLine(false)
            // 设置X轴标签显示的格式
            this?.valueFormatter = AssociateDateFormatter(mLineChart, this@RankingActivity)
        }

        // Y axis starts at 0 and scales upward with the data; IntegerAxisFormatter leaves 0 and
        // negative values unlabeled.
        mLineChart.axisLeft.apply {
            // 设置Y轴的最小值
            axisMinimum = 0f
            // 设置是否绘制坐标轴网格线
            setDrawGridLines(true)
            // 设置纵坐标标签颜色
            textColor = ColorUtils.getColor(R.color.blue_3)
            // 设置Y轴的最大值
            axisMaximum = 0f
            // 重置最大值，防止数据变化时最大值无法更新
            resetAxisMaximum()
            // 设置是否绘制坐标轴0点网格线
            setDrawZeroLine(false)
            // 设置坐标轴颜色
            gridColor = ColorUtils.getColor(R.color.blue_90BFF)
            // 启用最小间隔
            isGranularityEnabled = true
            // 设置Y轴标签显示格式
            valueFormatter = IntegerAxisFormatter()
        }

        // 更新图表数据
        updateChartData(mLineChart, openType)

    }
    /**
     * Shows the new and overall mbs totals formatted by CommonUtils, then rebuilds the chart for
     * the new trend.
     */
    private fun updateShopSummary(bena: RelShopTrendBean) {
        findViewById<AppCompatTextView>(R.id.tv_add_associate_number).text = CommonUtils.formatAmount(bena.new_total?.mbs.toString())
        findViewById<AppCompatTextView>(R.id.tv_number_all_associate_number).text = CommonUtils.formatAmount(bena.total?.mbs.toString())
        // setupChart reruns on each trend response, so zoom, axes and data follow the current
        // range.
        setupChart(findViewById<LineChart>(R.id.chart_associate), 0)

    }

    /**
     * 更新图表数据
     */
    private fun updateChartData(mLineChart: LineChart, openType: Int) {
        // 构建数据
        val values = ArrayList<Entry>()
        // Each trend point becomes an Entry at its list index with mbs as y and a marker text
        // carrying the count; other charts get no entries.
        if (mLineChart === findViewById<LineChart>(R.id.chart_associate)) {
            shopTrend?.list?.takeIf { it.isNotEmpty() }?.forEachIndexed { index, relTotalList ->
                val text = "关联店铺数:=${relTotalList.mbs}=家"
                values.add(Entry(index.toFloat(), relTotalList.mbs.toFloat(), text))
            }
        }

        // An existing data set is updated in place and both data and chart are notified; the first
        // call creates the styled set instead.
        if (mLineChart.data != null && mLineChart.data.dataSetCount > 0) {
            (mLineChart.data.getDataSetByIndex(0) as LineDataSet).apply {
                this.values = values
                mLineChart.data.notifyDataChanged()
            }
            mLineChart.notifyDataSetChanged()
        } else {
            val set1 = LineDataSet(values, "").apply {
                // 设置dataset样式
                mode = LineDataSet.Mode.HORIZONTAL_BEZIER
                setDrawIcons(false)
                axisDependency = YAxis.AxisDependency.LEFT
                lineWidth = 1f
                circleRadius = 3f
                fillAlpha = 65
                setDrawCircleHole(false)
                highLightColor = Color.rgb(23, 119, 254)
                setDrawHorizontalHighlightIndicator(false)
                setDrawCircles(false)
                setDrawFilled(true)
                color = ColorUtils.getColor(R.color.blue_3)
                fillDrawable = ContextCompat.getDrawable(this@RankingActivity, R.drawable.blue_CAE9FF)
                cubicIntensity = 0.2f
                // Fill drops to the left axis minimum, which setupChart pins at 0.
                fillFormatter = IFillFormatter { _, _ ->
                    mLineChart.axisLeft.axisMinimum
                }
            }

            val data = LineData(set1).apply {
                setValueTextColor(Color.WHITE)
                setValueTextSize(9f)
                setDrawValues(false)
            }

            mLineChart.data = data
        }
    }
    // 更新左右滑动提示的可见性
    private fun updateSwipeTips(x: Int) {
        // Hint shows at the left edge (x 0 or less) and hides once scrolled right, reappearing
        // only on return to the edge.
        if (x <= 0) {
            findViewById<AppCompatImageView>(R.id.swipeTipsView).visibility = View.VISIBLE
        } else if (findViewById<AppCompatImageView>(R.id.swipeTipsView).visibility == View.VISIBLE) {
            findViewById<AppCompatImageView>(R.id.swipeTipsView).visibility = View.GONE
        }

    }

    /**
     * Installs a new empty page with a transparent background each time a response leaves no rows.
     */
    private fun setEmptyView() {
        rankingAdapter?.let {
            // 告诉 BRVH ，允许使用空布局了
            it.isUseEmpty = true
            val reView = ViewUtils.layoutId2View(
                R.layout.adapter_empty_data_view_page
            )
                .apply {
                    this.setBackgroundColor(ColorUtils.getColor(com.huawei.hms.scankit.R.color.transparent))
                }
            it.setEmptyView(reView)
        }
    }


    /**
     * Labels X positions from shopTrend by the stored stat_period: d shows the day, adding the
     * month on day 01; w shows the week, adding the month on week 1, only at whole values; m shows
     * the month. Positions past the list, a list of one point or other charts get an empty label.
     */
    class AssociateDateFormatter(
        private val chart: LineChart,
        private val activity: RankingActivity
    ) : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            var dateString = ""
            // Fractional values truncate, so with d or m a value such as 2.5 takes the label of
            // point 2.
            val i: Int = value.toInt()
            if (chart == activity.findViewById<LineChart>(R.id.chart_associate)) {
                val relShopTrend = activity.shopTrend

                // Labels need a non-empty list with more than one point.
                if (relShopTrend?.list.isNullOrEmpty().not()) {
                    if (activity.shopTrend?.list?.size!! > 1) {

                        run {
                            if (i < (relShopTrend?.list?.size ?: 0)) {

                                when (PrefsCache.salesmanAssociatedStore?.stat_period) {
                                    "d" -> {
                                        // A blank day field yields no label for that point.
                                        if (relShopTrend!!.list!!.get(i).day != "") {

                                            if (relShopTrend.list!!.get(i).day == "01") {
                                                dateString =
                                                    relShopTrend.list!!.get(i).month + "月-" + relShopTrend.list!!.get(
                                                        i
                                                    ).day + "日"
                                            } else {
                                                dateString =
                                                    relShopTrend.list!!.get(i).day + "日"
                                            }
                                        }
                                    }
                                    "w" -> {
                                        // 仅在整数刻度上显示周标签
                                        if (i.toFloat() == value) {
                                            if (relShopTrend!!.list!!.get(i).week == "1") {
                                                dateString =
                                                    relShopTrend.list!!.get(i).month + "月-第" + relShopTrend.list!!.get(
                                                        i
                                                    ).week + "周"
                                            } else {
                                                dateString =
                                                    "第" + relShopTrend.list!!.get(i).week + "周"
                                            }
                                        }
                                    }
                                    "m" -> {
                                        // Month mode shows the month number followed by 月.
                                        dateString =
                                            relShopTrend!!.list!!.get(i).month + "月"
                                    }
                                }
                            }
                        }
                    }
                }

            }

            return dateString
        }
    }

    /**
     * Applies a trend-card choice: select types 0 to 3 give period d, 8 and 9 give m and all
     * others w; the range is stored with that period in PrefsCache and the trend is refetched. For
     * example type 2 stores and fetches with d.
     */
    class TimeSelectCallback(
        private val columnIndex: Int,
        private val activity: RankingActivity
    ) : (TimeDialogBean) -> Unit {
        override fun invoke(dateBean: TimeDialogBean) {
            onTimeSelected(dateBean)
        }

        fun onTimeSelected(dateBean: TimeDialogBean) {
            // Only the call from showOrderTimeDialog passes fixedColumnCount, so other column
            // values do nothing.
            if (columnIndex == activity.fixedColumnCount) {
                activity.findViewById<AppCompatTextView>(R.id.tv_associated_store_time)
                    .setText(dateBean.dateStr)
                // 按所选时间类型确定统计周期：日 / 周 / 月
                var typeStr = "w"
                when (dateBean.selectTimeType) {
                    0, 1, 2, 3 -> {
                        typeStr = "d"
                    }

                    8, 9 -> {
                        typeStr = "m"
                    }
                }
                // Stored so the next launch and AssociateDateFormatter use the same period and
                // range.
                PrefsCache.salesmanAssociatedStore = (
                    TimeDialogBean(
                        dateBean.start_date,
                        dateBean.end_date,
                        dateBean.dateStr,
                        dateBean.selectTimeType,
                        typeStr
                    )
                )
                activity.mDataModel.fetchRelShopTrend(
                    typeStr,
                    dateBean.start_date,
                    dateBean.end_date
                )
            }
        }
    }

    /**
     * Applies a ranking range choice: copies type, period and dates into the activity, updates the
     * subtitle and reloads from page 1 as a fresh list.
     */
    class TimePeriodCallback(
        private val activity: RankingActivity
    ) : (TimeDialogBean) -> Unit {
        override fun invoke(date: TimeDialogBean) {
            applyTimeSelection(date)
        }
        fun applyTimeSelection(date: TimeDialogBean) {
            activity.timeSelectType = date.selectTimeType
            activity.statPeriod = date.stat_period
            activity.findViewById<LayoutItemView>(R.id.layoutItemViewTime)
                .setSubText(date.dateStr)
            activity.startDate = date.start_date
            activity.endDate = date.end_date
            activity.pageIndex = 1
            activity.needsRefresh = true
            activity.loadRanking()
        }
    }

    /**
     * Rounds the value to zero decimals with NumberUtils, then shortens positive values with
     * CommonUtils.formatFloatShort; zero and negatives return an empty label.
     */
    class IntegerAxisFormatter : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            val dataStr = (NumberUtils.format(value, 0, true))
            val intT = dataStr.toInt()
            return if (intT > 0) {
                CommonUtils.formatFloatShort(intT.toString())
            } else {
                ""
            }
        }
    }
}
