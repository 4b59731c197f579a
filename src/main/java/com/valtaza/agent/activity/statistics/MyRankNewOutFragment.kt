/*
 * Shows a paged ranking list filtered by region level (tab, `partition` 1–5), sort column
 * (`sortType` 1–4) and date range type (`dateType` 0–3 with `queryDate`), plus a header with the
 * user's own rank. Every user action ends in `requestData`, which resets paging when given 0,
 * passes type and partition to the adapter and calls `ShopDataViewModel.loadMyTeamTop`. Results
 * come back through the `myTeamTop` observer registered in `setupDateSelector`. That observer
 * fills the header, replaces or appends list pages, and stores the next page number in `pageNum`.
 * The adapters must exist before `setupTabs` and `setupDateSelector` run, because both attach
 * listeners to them.
 */
package com.valtaza.agent.activity.statistics

import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import app.util.FormatUtils
import app.util.DateHelper
import app.util.DensityUtil
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.SlidingTabExLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.adapter.DataArrayAdapter
import com.valtaza.agent.adapter.DragRankOutAdapter
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.CustomHorizontalScrollView
import com.valtaza.agent.view.SelectSingleDataDialog
import com.valtaza.agent.view.SelectWeekDataDialog
import com.valtaza.agent.view.SelectYearDataDialog
import com.valtaza.agent.viewmodel.ShopDataViewModel
import com.valtaza.base.BaseFragment
import app.clipboard.GlideImageLoader
import network.NetworkUtils2
import network.WeekHelper
import tab.TabSelectListener
import java.util.Calendar

/**
 * Must be hosted by `ShopListTopDataActivity`: `setupTabs` casts `requireActivity()` to it to
 * receive forwarded touch events.
 */
class MyRankNewOutFragment : BaseFragment {

    private lateinit var viewModel: ShopDataViewModel
    private lateinit var rankAdapter: DragRankOutAdapter
    private lateinit var typeAdapter: DataArrayAdapter
    /**
     * The four sort column headers in `sortType` order 1–4; `updateSelectState` marks exactly one
     * of them selected.
     */
    private lateinit var selectList: ArrayList<TextView>

    private var year = 0
    private var month = 0
    private var day = 0
    /**
     * 1-based tab index (tab position + 1); starts at 5 to match `currentTab = 4` set in
     * `setupTabs`.
     */
    private var partition = 5
    private var sortType = 1
    /**
     * Page number sent to the view model; set to 1 on a reset and then to `info.next` after each
     * response.
     */
    private var pageNum = 1
    /**
     * Index into `typeNames`: 0 all, 1 daily, 2 weekly, 3 monthly.
     */
    private var dateType = 0
    private var typeNames = arrayListOf("全部", "日报", "周报", "月报")
    /**
     * Format follows `dateType`: yyyy-MM-dd for daily, the week's start date for weekly, yyyy-MM
     * for monthly, and today's date for "all".
     */
    private var queryDate: String = ""
    /**
     * Read once when the fragment is constructed and used only for the column title in
     * `onTabSelect`; `onViewCreated` reads `PrefsCache.getUser()` again.
     */
    private var roleType = PrefsCache.getUser()
    private var initialDate: String = "" // 初始日期
    private var initialWeek: String = "" // 初始周次
    private var initialType: Int = 0 // 初始类型

    constructor() : super()

    // 用于外部传参
    constructor(reportType: Int, dateTime: String, week: String) : this() {
        this.initialType = reportType
        this.initialDate = dateTime
        this.initialWeek = week
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // `NewInstanceFactory` creates the view model through its no-argument constructor, scoped
        // to this fragment.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ShopDataViewModel::class.java)
        rankAdapter = DragRankOutAdapter()
        typeAdapter = DataArrayAdapter()
        setupTabs()
        setupDateSelector()
        val id_open_box_num = requireView().findViewById<TextView>(R.id.id_open_box_num)
        val id_open_box_num_hn = requireView().findViewById<TextView>(R.id.id_open_box_num_hn)
        val id_open_box_num_zm = requireView().findViewById<TextView>(R.id.id_open_box_num_zm)
        val id_ticket_num = requireView().findViewById<TextView>(R.id.id_ticket_num)
        // The order must match `sortType` values 1–4, because the header clicks pair view and
        // number by hand.
        selectList = arrayListOf(id_open_box_num, id_open_box_num_hn, id_open_box_num_zm, id_ticket_num)
        // With no date from the caller, the screen starts in "all" mode on today's date with a
        // grey date label.
        if(initialDate.isEmpty()){
            queryDate = DateHelper().getTodayDate()
            requireView().findViewById<TextView>(R.id.tv_select_date_value)
                .setTextColor(Color.parseColor("#CBCCD6"))
        }else{
            queryDate = initialDate
            dateType = initialType + 1
            // This overwrites the "至今" label that `setupDateSelector` set just before.
            requireView().findViewById<TextView>(R.id.tv_st_data_type).setText(typeNames[dateType])

            if (dateType == 2) { // 周报特殊处理
                // Drops the last "-" segment, so "yyyy-MM-dd" becomes "yyyy-MM", then appends the
                // week text passed in.
                val time = initialDate.substring(0, initialDate.lastIndexOf("-"))
                requireView().findViewById<TextView>(R.id.tv_select_date_value).setText("$time $initialWeek")
            } else {
                requireView().findViewById<TextView>(R.id.tv_select_date_value).setText(initialDate)
            }
        }
        // Highlights the first column to match the initial `sortType` of 1.
        updateSelectState(id_open_box_num)
        // The header title is chosen by role value; any value other than those listed keeps the
        // layout's default text.
        when (PrefsCache.getUser()) {
            0 -> {
                requireView().findViewById<TextView>(R.id.tv_my_top_rank_tip).setText("我的排名")
            }
            7, 8, 81, 82 -> {
                requireView().findViewById<TextView>(R.id.tv_my_top_rank_tip).setText("我的团队排名")
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_my_top_out

    override fun onFirstVisible() {
        // The first load happens only when the fragment first becomes visible; page 0 makes
        // `requestData` reset paging.
        requestData(sortType, partition, 0)
    }

    /**
     * Captures today once; `Calendar.MONTH` is 0-based, hence the +1. These fields seed the daily,
     * weekly and monthly defaults when the type dropdown changes.
     */
    private fun setToday() {
        val calendar = Calendar.getInstance()
        year = calendar.get(Calendar.YEAR)
        month = calendar.get(Calendar.MONTH) + 1
        day = calendar.get(Calendar.DAY_OF_MONTH)
    }

    private fun setupTabs() {
        val tlStrings = arrayOf("省", "分公司", "市", "区", "办事处")
        requireView().findViewById<SlidingTabExLayout>(R.id.ST_top_list_table).setViewTotal(tlStrings)
        requireView().findViewById<SlidingTabExLayout>(R.id.ST_top_list_table).setOnTabSelectListener(object : TabSelectListener {
            override fun onTabSelect(position: Int) {
                // Tab positions 0–4 map to `partition` 1–5, so the last tab is 5.
                partition = position + 1
                requestData(sortType, partition, 0)
                // Only the first column's title changes with role and partition; other role values
                // leave it as it is.
                when (roleType) {
                    7 -> {
                        if (partition < 5) {
                            requireView().findViewById<TextView>(R.id.id_name).setText("办事处名称")
                        } else {
                            requireView().findViewById<TextView>(R.id.id_name).setText("业务员名称")
                        }
                    }
                    8, 81, 82 -> {
                        when (partition) {
                            1 -> {
                                requireView().findViewById<TextView>(R.id.id_name).setText("分公司名称")
                            }
                            in 2..4 -> {
                                requireView().findViewById<TextView>(R.id.id_name).setText("办事处名称")
                            }
                            else -> {
                                requireView().findViewById<TextView>(R.id.id_name).setText("业务员名称")
                            }
                        }
                    }
                }
            }

            override fun onTabReselect(position: Int) {

            }
        })
        // Starts on the last tab, matching the initial `partition` of 5.
        requireView().findViewById<SlidingTabExLayout>(R.id.ST_top_list_table).currentTab = 4

        rankAdapter.loadMoreModule.setOnLoadMoreListener {
            // Passes the current `pageNum`, which is nonzero after the first response, so
            // `requestData` does not reset paging.
            requestData(sortType, partition, pageNum)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout).setOnRefreshListener {
            // Load-more is disabled during pull-to-refresh; the observer and the offline branch of
            // `requestData` turn it back on.
            rankAdapter.loadMoreModule.isEnableLoadMore = false
            requestData(sortType, partition, 0)
        }

        // Keeps the header scroll view and every row's scroll view at the same horizontal offset.
        requireView().findViewById<CustomHorizontalScrollView>(R.id.hor_item_scrollview)
            .setOnCustomScrollChangeListener{_,scrollX,_,_,_ ->
                if(rankAdapter.isScrolling()){
                    return@setOnCustomScrollChangeListener
                }
                // The adapter's scrolling flag is set around the sync, so scroll callbacks fired
                // by these `scrollTo` calls return early instead of recursing.
                rankAdapter.setScrolling(true) // 开始同步
                val scrollViewList = rankAdapter.getScrollViewList()
                // Stored in the adapter, presumably so rows bound later can start at the same
                // offset.
                rankAdapter.setScrollX(scrollX!!)
                requireView().findViewById<CustomHorizontalScrollView>(R.id.hor_item_scrollview)
                    .scrollTo(scrollX!!,0)// 同步滚动
                scrollViewList?.forEach(){
                    it.scrollTo(scrollX!!,0)
                }
                rankAdapter.setScrolling(false) // 结束同步
        }
        // The reverse direction: when a row scrolls, the header follows. `view?.` skips the update
        // after the view is gone.
        rankAdapter.setOnScrollListener {
            view?.findViewById<CustomHorizontalScrollView>(R.id.hor_item_scrollview)?.apply {
                scrollTo(it, 0)
            }
        }

        // Tapping the type label toggles the dropdown list open and closed.
        requireView().findViewById<TextView>(R.id.tv_st_data_type).setOnClickListener {
            if (requireView().findViewById<RecyclerView>(R.id.Rv_st_data_type).visibility == View.GONE) {
                requireView().findViewById<RecyclerView>(R.id.Rv_st_data_type).visibility = View.VISIBLE
            } else {
                requireView().findViewById<RecyclerView>(R.id.Rv_st_data_type).visibility = View.GONE
            }
        }

        requireView().findViewById<RecyclerView>(R.id.RV_my_top_rank_view).adapter = rankAdapter
        requireView().findViewById<RecyclerView>(R.id.Rv_st_data_type).adapter = typeAdapter
        typeAdapter.setList(typeNames)
        // The activity forwards touch events. A touch-down outside `CL_shop_type_view` closes the
        // dropdown. The listener is tied to `viewLifecycleOwner`.
        val touchListener = object : ShopListTopDataActivity.TouchListener() {
            override fun onTouchEvent(event: MotionEvent) {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    if (isTouchOutside(
                            requireView().findViewById<ConstraintLayout>(R.id.CL_shop_type_view),
                            event
                        )){
                        requireView().findViewById<RecyclerView>(R.id.Rv_st_data_type).visibility = View.GONE
                    }
                }
            }
        }
        (requireActivity() as ShopListTopDataActivity).addTouchListener(touchListener, viewLifecycleOwner)
    }

    // 判断触摸是否在view以外
    private fun isTouchOutside(view: View, event: MotionEvent): Boolean {
        // Uses window coordinates with strict bounds, so a touch on the edge counts as outside.
        // Example: a 50×40 view at (100,200) contains only 100<x<150 and 200<y<240.
        val location = IntArray(2)
        view.getLocationInWindow(location)
        val x = location[0]
        val y = location[1]
        val bottom = y + view.height
        val right = x + view.width
        return !(event.x > x && event.x < right && event.y > y && event.y < bottom)
    }

    private fun setupDateSelector() {
        // Fills `year`/`month`/`day` before any dropdown choice reads them.
        setToday()
        requireView().findViewById<TextView>(R.id.tv_select_date_value).setText("至今")
        // Each sort header marks itself selected, sets its `sortType` and reloads from the first
        // page.
        requireView().findViewById<TextView>(R.id.id_open_box_num).setOnClickListener {
            updateSelectState(requireView().findViewById<TextView>(R.id.id_open_box_num) as TextView)
            sortType = 1
            requestData(sortType, partition, 0)
        }
        requireView().findViewById<TextView>(R.id.id_open_box_num_hn).setOnClickListener {
            updateSelectState(requireView().findViewById<TextView>(R.id.id_open_box_num_hn) as TextView)
            sortType = 2
            requestData(sortType, partition, 0)
        }
        requireView().findViewById<TextView>(R.id.id_open_box_num_zm).setOnClickListener {
            updateSelectState(requireView().findViewById<TextView>(R.id.id_open_box_num_zm) as TextView)
            sortType = 3
            requestData(sortType, partition, 0)
        }
        requireView().findViewById<TextView>(R.id.id_ticket_num).setOnClickListener {
            updateSelectState(requireView().findViewById<TextView>(R.id.id_ticket_num) as TextView)
            sortType = 4
            requestData(sortType, partition, 0)
        }

        typeAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            // The dropdown position becomes `dateType` directly, since the adapter's list is
            // `typeNames` in that order.
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val value = adapter.data[position] as String
                requireView().findViewById<TextView>(R.id.tv_st_data_type).setText(value)
                requireView().findViewById<RecyclerView>(R.id.Rv_st_data_type).visibility = View.GONE
                dateType = position
                // The date label is grey in "all" mode and darker once a specific range type is
                // chosen.
                when (dateType) {
                    0 -> {
                        requireView().findViewById<TextView>(R.id.tv_select_date_value).setTextColor(Color.parseColor("#CBCCD6"))
                    }
                    else -> {
                        requireView().findViewById<TextView>(R.id.tv_select_date_value).setTextColor(Color.parseColor("#636363"))
                    }
                }
                when (dateType) {
                    1 -> {
                        // These locals shadow the `month` and `day` fields with two-digit strings,
                        // so 5 becomes "05".
                        val month = FormatUtils.twoDigitString(month)
                        val day = FormatUtils.twoDigitString(day)
                        requireView().findViewById<TextView>(R.id.tv_select_date_value).setText("$year-$month-$day")
                        queryDate = "$year-$month-$day"
                    }
                    2 -> {
                        // The label shows the week of the month, while `queryDate` is whatever
                        // `WeekHelper.convertWeekByDate` returns for today.
                        val week = FormatUtils.weekOfMonth(year, month, day)
                        val timeStr = "$year-$month-$day"
                        val time = TimeUtils.string2Date(timeStr, "yyyy-MM-dd")
                        val date = WeekHelper.convertWeekByDate(time)
                        queryDate = date
                        val timeYear = "$year-${FormatUtils.twoDigitString(month)}"
                        requireView().findViewById<TextView>(R.id.tv_select_date_value).setText("$timeYear 第${week}周")
                    }
                    3 -> {
                        requireView().findViewById<TextView>(R.id.tv_select_date_value).setText("$year-${FormatUtils.twoDigitString(month)}")
                        queryDate = "$year-${FormatUtils.twoDigitString(month)}"
                    }
                    // "All" always queries with today's date and shows the "至今" label.
                    0 -> {
                        requireView().findViewById<TextView>(R.id.tv_select_date_value).setText("至今")
                        queryDate = DateHelper().getTodayDate()
                    }
                }
                // Any type change reloads from page 0 with the default date for that type.
                requestData(sortType, partition, 0)
            }
        })
        // Tapping the date label opens the picker for the current `dateType`; in "all" mode (0)
        // nothing opens.
        onRxClick(requireView().findViewById<TextView>(R.id.tv_select_date_value)) {
            when (dateType) {
                1 -> {
                    val dialog = SelectSingleDataDialog()
                    dialog.setOnDateSelectedListener { startDate ->
                        requireView().findViewById<TextView>(R.id.tv_select_date_value).setText(startDate)
                        queryDate = startDate
                        requestData(sortType, partition, 0)
                    }
                    dialog.show(childFragmentManager, "date")
                }
                2 -> {
                    val dialog = SelectWeekDataDialog()
                    dialog.setOnWeekSelectedListener { bean ->
                        val week = bean.week
                        // Cuts the day from the week's first date, so "yyyy-MM-dd" shows as
                        // "yyyy-MM" beside the week label.
                        val startTime = bean.strTimeWeekFirst.substring(0, bean.strTimeWeekFirst.lastIndexOf("-")) // 获取起始日期（去掉-日）
                        requireView().findViewById<TextView>(R.id.tv_select_date_value).setText("$startTime $week") // 显示起始日期+周次
                        LogUtils.e("week=${week} date=${bean.date} time=${startTime}")
                        // The query uses the full start date, not the shortened label text.
                        queryDate = bean.strTimeWeekFirst
                        requestData(sortType, partition, 0)
                        dialog.dismiss()
                    }
                    dialog.show(childFragmentManager, "weekDate")
                }
                3 -> {
                    val dialog = SelectYearDataDialog()
                    dialog.setOnYearSelectedListener { year, month ->
                        queryDate = "$year-$month"
                        requireView().findViewById<TextView>(R.id.tv_select_date_value).setText(queryDate)
                        // 更新数据
                        requestData(sortType, partition, 0)
                        dialog.dismiss()
                    }
                    dialog.show(childFragmentManager, "yearDate")
                }
            }
        }

        viewModel.myTeamTop.observe(viewLifecycleOwner) {
            // Loading, refresh and load-more state are reset before any result check, so a null or
            // failed result still clears the spinners.
            loading?.dismissWithDelay()
            requireView().findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout).finishRefresh()
            rankAdapter.loadMoreModule.isEnableLoadMore = true
            if (it == null) return@observe
            // A "0" code only completes load-more and leaves the list, header and `pageNum`
            // unchanged.
            if (it.code == "0") {
                rankAdapter.loadMoreModule.loadMoreComplete()
                return@observe
            }
            it.data?.let { info ->
                if (info.update_time.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.tv_shop_update_info).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_shop_update_info).visibility = View.VISIBLE
                }
                requireView().findViewById<TextView>(R.id.tv_shop_update_info).setText("更新时间：${info.update_time}")
                // 初始化自己的排名信息
                info.total?.let { total ->
                    rankAdapter.setSelectedPosition(total.rank)
                    if (total.rank == -1) {
                        requireView().findViewById<TextView>(R.id.tv_my_top_rank_num).setText("-")
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_my_top_rank_num).setText(total.rank.toString())
                    }
                    requireView().findViewById<TextView>(R.id.tv_my_relation_shop_num).setText(FormatUtils.formatBoxNum(total.boxNum.toString()))
                    // A null or empty picture loads a bundled image instead of a URL.
                    if (total.picture.isNullOrEmpty()) {
                        GlideImageLoader.loadResId(
                            requireActivity(), 
                            R.mipmap.shop_line_defta,
                            requireView().findViewById<ImageView>(R.id.vw_center_line)
                        )

                    } else {
                        GlideImageLoader.loadUrl(
                            requireActivity(), 
                            total.picture ?: "",
                            requireView().findViewById<ImageView>(R.id.vw_center_line)
                        )
                    }
                }

                info.list?.let {
                    // Page 1 replaces the list and later pages append. A page of fewer than 20
                    // rows ends load-more: 20 rows completes, 7 rows ends.
                    if (pageNum == 1) {
                        rankAdapter.setList(it)
                    } else {
                        rankAdapter.addData(it)
                    }
                    if (it.size < 20) {
                        rankAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        rankAdapter.loadMoreModule.loadMoreComplete()
                    }
                }
                if (pageNum == 1) {
                    requireView().findViewById<RecyclerView>(R.id.RV_my_top_rank_view).scrollToPosition(0) //数据变化，列表移动到顶部
                }
                // The server's `next` value becomes the page sent by the next load-more.
                pageNum = info.next
            }
        }

    }

    /**
     * Only `pageNum == 0` matters here; the page sent to the view model is always the field.
     */
    private fun requestData(type: Int, partition: Int, pageNum: Int) {
        // When offline, the refresh and load-more UI are unwound and a toast is shown; the request
        // is not sent.
        if (!NetworkUtils2.isConnected()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout).finishRefresh()
            rankAdapter.loadMoreModule.isEnableLoadMore = true
            if (rankAdapter.loadMoreModule.isLoading) {
                rankAdapter.loadMoreModule.loadMoreFail()
            }
            ToastUtils.showLong(R.string.no_internet)
            return
        }
        // Set on each request, so an empty result shows the empty layout.
        rankAdapter.setEmptyView(R.layout.empty_view)
        // 刷新时不显示加载进度
        if (!requireView().findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout).isRefreshing) {
            loading?.showWithDelay()
        }

        // 分页重置时清空缓存
        if (pageNum == 0) {
            // A reset clears the adapter's cached row scroll views, since the list will be rebound
            // from page 1.
            rankAdapter.getScrollViewList().clear()
            this@MyRankNewOutFragment.pageNum = 1
        }

        // The adapter gets the type and partition before the request, so it has them when the
        // result arrives.
        this.rankAdapter.setSelectedType(type)
        this.rankAdapter.setRankPartition(partition)
        viewModel.loadMyTeamTop(1, type, partition, this@MyRankNewOutFragment.pageNum, dateType, queryDate)
    }

    /**
     * The selected header gets zero top padding and the others 10dp top padding, so the selected
     * one sits higher.
     */
    private fun updateSelectState(v: TextView) {
        for (i in 0 until selectList.size) {
            if (v == selectList[i]) {
                selectList[i].isSelected = true
                selectList[i].setPadding(0, 0, 0, 0)
            } else {
                selectList[i].isSelected = false
                selectList[i].setPadding(0, DensityUtil.dpToPx(requireContext(), 10f), 0, 0)
            }
        }
    }

}
