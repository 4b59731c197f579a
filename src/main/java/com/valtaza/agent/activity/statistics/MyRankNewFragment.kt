/*
 * Shows a paged leaderboard that the user can filter by area level tab, by day, week or month
 * period, and by the sort column chosen from the header. Every filter change calls
 * requestRankData, which records the sort column and area level on rankAdapter and asks
 * ShopDataViewModel for page 1. The result comes back through the teamLeaderBoard observer, which
 * fills the "my rank" header and replaces or extends the list. Horizontal scrolling is mirrored
 * between the header scroll view and every row, with rankAdapter.syncing guarding against feedback
 * loops. The fields below hold the current filter state shared by all of these callbacks.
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
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.SlidingTabExLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.adapter.DataArrayAdapter
import com.valtaza.agent.adapter.DragRankNewAdapter
import com.valtaza.agent.modules.MyTeamLeaderBoardRequestParameters
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.CustomHorizontalScrollView
import com.valtaza.agent.view.SelectSingleDataDialog
import com.valtaza.agent.view.SelectWeekDataDialog
import com.valtaza.agent.view.SelectYearDataDialog
import com.valtaza.agent.viewmodel.RankingViewModel
import com.valtaza.agent.viewmodel.ShopDataViewModel
import com.valtaza.base.BaseFragment
import app.util.DateUtils
import app.util.dp2px
import app.util.CommonUtils.formatWithDefault
import app.util.getMonthEndDate
import app.util.getMonthStartDate
import app.util.getWeekEndDate
import app.util.getWeekStartDate
import app.util.monthRange
import app.util.twoDigitString
import app.util.weekOfMonth
import app.util.weekRange
import tab.TabSelectListener
import network.NetworkUtils2.isNetworkAvailable
import app.util.loadResId
import app.util.loadUrlDefault
import java.util.Calendar

class MyRankNewFragment : BaseFragment {
    lateinit var model: ShopDataViewModel
    lateinit var rankAdapter: DragRankNewAdapter
    lateinit var typeAdapter: DataArrayAdapter
    /**
     * Area level sent as the request partition; 6 is the value of the last tab, "办事处", in both tab
     * layouts.
     */
    private var partition: Int = 6
    private var sortCol: String = "bsbq" // 默认按照 开箱数量 排序
    /**
     * Page number that the next request sends. It is reset to 1 for fresh loads and otherwise
     * overwritten with the page_index the server returns.
     */
    private var pageIndex = 1
    /**
     * Preset period index from the three-argument constructor (0 day, 1 week, 2 month); it is used
     * only when dateTime is not empty.
     */
    var reportType = 0
    private var reportTypes = arrayListOf("日报", "周报", "月报") // 报表类型
    /**
     * Today's date parts, with month counting from 1. They are written only by setDateToToday, so
     * picking a period type always rebuilds that period around today.
     */
    private var year: Int = 0
    private var month: Int = 0
    private var day: Int = 0
    /**
     * Inclusive date range sent as start_date/end_date; it is filled in onViewCreated and again by
     * every date or period picker.
     */
    private var startDate = ""
    private var endDate = ""
    private var userRole = 0
    /**
     * Index into reportTypes for the active period; getDateTypeCode turns it into the stat_period
     * code.
     */
    private var dateType = 0
    /**
     * Preset date and week label for the opening period. An empty string means the fragment starts
     * with today's date.
     */
    private var dateTime = ""
    private var week = ""
    lateinit var selectList: ArrayList<TextView>
    /**
     * 1 when the logged-in user's operate_province is 1, otherwise 0, including when there is no
     * login bean. It shortens the tab list and shifts tab positions through mapPosition.
     */
    private var operateProvince = 0

    constructor()
    /**
     * Initializer blocks run before a secondary constructor body, so the reset of dateTime and
     * week in init does not overwrite the values stored here.
     */
    constructor(type: Int, date: String, week: String) {
        this.reportType = type;
        this.dateTime = date;
        this.week = week;
    }

    /**
     * Runs for both constructors and reads the role and province flag from PrefsCache once, at
     * construction time.
     */
    init {
        userRole = PrefsCache.getUserRole()
        dateTime = ""
        week = ""
        val loginBean = PrefsCache.getLoginBean()
        if (loginBean != null) {
            operateProvince = loginBean.user_info?.operate_province?:0
        }
    }

    private lateinit var rankingViewModel: RankingViewModel
    override fun getLayoutId(): Int {
        return R.layout.frg_my_top_list_layout
    }

    override fun clearViewCache() {}

    /**
     * Loads page 1 with whatever sort column, area level and date range the fields hold at that
     * moment.
     */
    override fun onFirstVisible() {
        requestRankData(sortCol, partition, 1)
    }

    /**
     * Maps dateType to the stat_period code: 0 to "d", 1 to "w", 2 to "m". Any other value falls
     * back to "d".
     */
    private fun getDateTypeCode(): String {
        return when (dateType) {
            0 -> "d"
            1 -> "w"
            2 -> "m"
            else -> "d"
        }
    }

    private fun setDateToToday() {
        val calendar = Calendar.getInstance()
        year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so March comes back as 2 and is stored as 3.
        month = calendar.get(Calendar.MONTH) + 1
        day = calendar.get(Calendar.DAY_OF_MONTH)
    }

    /**
     * Wires the sort column headers, the period type dropdown and the date picker. Each of them
     * rewrites part of the filter state and then requests page 1.
     */
    private fun initDateSelectors() {
        setDateToToday()
        requireView().findViewById<TextView>(R.id.tv_select_date_value).text = "至今"
        // Each header tap highlights its own TextView, stores the column code sent as sort_col,
        // and reloads from page 1 so the list is not mixed across sort orders.
        requireView().findViewById<TextView>(R.id.id_open_box_num).onRxClick {
            updateSelectedViews(requireView().findViewById(R.id.id_open_box_num))
            sortCol = "bsbq"
            requestRankData(sortCol, partition, pageIndex = 1)
        }
        requireView().findViewById<TextView>(R.id.id_open_box_num_hn).onRxClick {
            updateSelectedViews(requireView().findViewById(R.id.id_open_box_num_hn))
            sortCol = "bn1sbq"
            requestRankData(sortCol, partition, pageIndex = 1)
        }
        requireView().findViewById<TextView>(R.id.id_open_box_num_zm).onRxClick {
            updateSelectedViews(requireView().findViewById(R.id.id_open_box_num_zm))
            sortCol = "bn2sbq"
            requestRankData(sortCol, partition, pageIndex = 1)
        }
        requireView().findViewById<TextView>(R.id.id_ticket_num).onRxClick {
            updateSelectedViews(requireView().findViewById(R.id.id_ticket_num))
            sortCol = "ceiq"
            requestRankData(sortCol, partition, pageIndex = 1)
        }
        requireView().findViewById<TextView>(R.id.id_ticket_used).onRxClick {
            updateSelectedViews(requireView().findViewById(R.id.id_ticket_used))
            sortCol = "viq"
            requestRankData(sortCol, partition, pageIndex = 1)
        }
        requireView().findViewById<TextView>(R.id.id_ticket_not_used).onRxClick {
            updateSelectedViews(requireView().findViewById(R.id.id_ticket_not_used))
            sortCol = "nviq"
            requestRankData(sortCol, partition, pageIndex = 1)
        }
        requireView().findViewById<TextView>(R.id.id_ticket_num_zm).onRxClick {
            updateSelectedViews(requireView().findViewById(R.id.id_ticket_num_zm))
            sortCol = "n2aiq"
            requestRankData(sortCol, partition, pageIndex = 1)
        }
        requireView().findViewById<TextView>(R.id.id_ticket_used_zm).onRxClick {
            updateSelectedViews(requireView().findViewById(R.id.id_ticket_used_zm))
            sortCol = "n2viq"
            requestRankData(sortCol, partition, pageIndex = 1)
        }
        requireView().findViewById<TextView>(R.id.id_ticket_not_used_zm).onRxClick {
            updateSelectedViews(requireView().findViewById(R.id.id_ticket_not_used_zm))
            sortCol = "n2nviq"
            requestRankData(sortCol, partition, pageIndex = 1)
        }

        requireView().findViewById<TextView>(R.id.id_relation_num).onRxClick {
            updateSelectedViews(requireView().findViewById(R.id.id_relation_num))
            sortCol = "mbs"
            requestRankData(sortCol, partition, pageIndex = 1)
        }
        // Picking a period type resets the range to the period that contains today, using the
        // year, month and day fields. It then hides the dropdown and reloads page 1.
        typeAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                requireView().findViewById<TextView>(R.id.tv_st_data_type).text =
                    adapter.data[position] as String
                requireView().findViewById<RecyclerView>(R.id.Rv_st_data_type).visibility = View.GONE
                // The adapter position doubles as dateType, so the order of reportTypes must stay
                // day, week, month.
                dateType = position

                requireView().findViewById<TextView>(R.id.tv_select_date_value)
                    .setTextColor(Color.parseColor("#636363"))
                when (dateType) {
                    0 -> {
                        // In day mode the label and both range ends are the same date string built
                        // from today's fields.
                        requireView().findViewById<TextView>(R.id.tv_select_date_value).text =
                            "${year}-${month.twoDigitString()}-${day.twoDigitString()}"
                        endDate = "${year}-${month.twoDigitString()}-${day.twoDigitString()}"
                        startDate = endDate
                    }

                    1 -> {
                        // In week mode the label shows year, month and week number, while the
                        // range comes from the week start and end helpers.
                        val weekOfMonth = weekOfMonth(year, month, day)
                        startDate = getWeekStartDate()
                        requireView().findViewById<TextView>(R.id.tv_select_date_value).text =
                            "${year}-${month.twoDigitString()} 第${weekOfMonth}周"
                        endDate = getWeekEndDate()
                    }

                    2 -> {
                        requireView().findViewById<TextView>(R.id.tv_select_date_value).text =
                            "${year.twoDigitString()}-${month.twoDigitString()}"
                        endDate = getMonthEndDate()
                        startDate = getMonthStartDate()
                    }
                }
                requestRankData(sortCol, partition, 1)
            }
        })
        // Tapping the date value opens the picker that matches dateType. Each picker writes
        // startDate and endDate itself before reloading page 1.
        requireView().findViewById<TextView>(R.id.tv_select_date_value).onRxClick {
            when (dateType) {
                0 -> {
                    SelectSingleDataDialog().apply {
                        setOnDateSelectedListener {
                            this@MyRankNewFragment.requireView()
                                .findViewById<TextView>(R.id.tv_select_date_value).text = it
                            endDate = it
                            startDate = it
                            requestRankData(sortCol, partition, 1)
                        }
                    }.show(childFragmentManager, "date")
                }

                1 -> {
                    SelectWeekDataDialog().apply {
                        setOnWeekSelectedListener {
                            // Keeps strTimeWeekFirst only up to its last '-' for the label. For
                            // example, "a-b-c" becomes "a-b", and the full value is still used as
                            // startDate.
                            val strTimeWeekFirst =
                                it.strTimeWeekFirst.substring(
                                    0,
                                    it.strTimeWeekFirst.lastIndexOf("-")
                                )
                            this@MyRankNewFragment.requireView()
                                .findViewById<TextView>(R.id.tv_select_date_value).text =
                                "${strTimeWeekFirst} ${it.week}"
                            LogUtils.e("week=${it.week} date=${it.date} time=${strTimeWeekFirst}")
                            startDate = it.strTimeWeekFirst
                            // The week end is taken from weekRange of the chosen first day, so the
                            // range always spans the week that contains startDate.
                            endDate = weekRange(startDate).second
                            requestRankData(sortCol, partition, 1)
                            dismiss()
                        }
                    }.show(childFragmentManager, "weekDate")

                }

                2 -> {
                    SelectYearDataDialog().apply {
                        // The lambda parameters year and month shadow the fields, so picking a
                        // month here leaves the fields untouched.
                        setOnYearSelectedListener { year, month ->
                            val range = monthRange("${year}-${month}")
                            startDate = range.first
                            endDate = range.second
                            this@MyRankNewFragment.requireView()
                                .findViewById<TextView>(R.id.tv_select_date_value).text =
                                "${year}-${month}"
                            requestRankData(sortCol, partition, 1)
                            dismiss()
                        }
                    }.show(childFragmentManager, "yearDate")
                }
            }


        }
    }

    /**
     * Handles each leaderboard result. It first undoes the loading, refresh and load-more states
     * that requestRankData or the refresh listener set. It then either stops paging on a null or
     * failed result, or fills the header and the list.
     */
    private fun observeRankData() {
        model.teamLeaderBoard.observe(viewLifecycleOwner) { result ->
            getLoading()?.dismissWithDelay()

            requireView().findViewById<SmartRefreshLayout>(com.valtaza.agent.R.id.rank_top_swipeLayout).finishRefresh()
            // Load-more is switched off during a pull refresh, so it is switched back on here for
            // every result.
            rankAdapter.loadMoreModule.isEnableLoadMore = true

            if (result == null) {
                rankAdapter.loadMoreModule.loadMoreEnd()
                return@observe
            }

            // Code "0" is treated as a failure: paging stops and the server message, if there is
            // one, is shown.
            if (result.code == "0") {
                rankAdapter.loadMoreModule.loadMoreEnd()
                if (!result.msg.isNullOrEmpty())
                    ToastUtils.showLong(result.msg)
                return@observe
            }

            result.data?.let {
                val currentUserInfo = it.total
                if (currentUserInfo != null) {
                    rankAdapter.highlightRank = currentUserInfo.rank  // 设置高亮排名
                    // Role 7 shows its own rank only for partitions 0 to 5, and roles 8, 81 and 82
                    // only for partitions 0 to 2. Other levels show "-". Any other role always
                    // sees the rank number.
                    when (PrefsCache.getUserRole()) {
                        7 -> {
                            if (partition < 6) {
                                requireView().findViewById<TextView>(com.valtaza.agent.R.id.tv_my_top_rank_num).text =
                                    currentUserInfo.rank.toString()
                            } else {
                                requireView().findViewById<TextView>(com.valtaza.agent.R.id.tv_my_top_rank_num).text =
                                    "-"
                            }
                        }

                        8, 81, 82 -> {
                            if (partition < 3) {
                                requireView().findViewById<TextView>(com.valtaza.agent.R.id.tv_my_top_rank_num).text =
                                    currentUserInfo.rank.toString()
                            } else {
                                requireView().findViewById<TextView>(com.valtaza.agent.R.id.tv_my_top_rank_num).text =
                                    "-"
                            }
                        }

                        else -> {
                            requireView().findViewById<TextView>(com.valtaza.agent.R.id.tv_my_top_rank_num).text =
                                currentUserInfo.rank.toString()
                        }
                    }

                    requireView().findViewById<TextView>(com.valtaza.agent.R.id.tv_my_relation_shop_num).text =
                        formatWithDefault(currentUserInfo.mbs.toString())
                    // Falls back to the bundled default avatar when the picture is null or empty.
                    if (currentUserInfo.picture.isNullOrEmpty()) {
                        loadResId(
                            requireActivity(),
                            com.valtaza.agent.R.mipmap.default_header,
                            requireView().findViewById<ImageView>(com.valtaza.agent.R.id.vw_center_line)
                        )
                    } else {
                        loadUrlDefault(
                            requireActivity(), currentUserInfo.picture ?: "",
                            requireView().findViewById<ImageView>(com.valtaza.agent.R.id.vw_center_line)
                        )
                    }
                }
                // 设置数据
                val curIndex = it.page_index
                it.list?.let { dataList ->
                    if (pageIndex == 1) {
                        rankAdapter.setList(dataList)
                    } else {
                        rankAdapter.addData(dataList)
                    }
                    // A page shorter than page_size (20) is taken as the last page. For example,
                    // 20 rows allow another load-more, while 19 rows end paging.
                    if (dataList.size < 20) {
                        rankAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        rankAdapter.loadMoreModule.loadMoreComplete()
                    }
                }
                // The next load-more sends this server value as page_index, so paging moves
                // forward only as far as the server's page_index does. The value is updated even
                // when the list is null.
                pageIndex = curIndex


            }
        }
    }

    /**
     * Builds the area level tabs, refresh and load-more hooks, horizontal scroll syncing, the
     * period type dropdown and the outside-tap dismissal. It must run after rankAdapter and
     * typeAdapter exist.
     */
    private fun initViews() {
        var data = arrayOf("全国", "战区", "省", "分公司", "市", "区", "办事处")
        // With the province flag the first two levels are dropped. mapPosition adds 2 back, so
        // each label keeps the same partition value; for example, "省" is position 0 here but
        // partition 2.
        if (operateProvince == 1) {
            data = arrayOf("省", "分公司", "市", "区", "办事处")
        }
        requireView().findViewById<SlidingTabExLayout>(R.id.ST_top_list_table)
            .setViewTotal(data)
        requireView().findViewById<SlidingTabExLayout>(R.id.ST_top_list_table)
            .setOnTabSelectListener(object :
                TabSelectListener {
                override fun onTabReselected(position: Int) {}
                // Reloads page 1 for the new level, then renames the name column. Roles 7, 8, 81
                // and 82 get a label that depends on the partition, and other roles keep the
                // layout's label.
                override fun onTabSelected(position: Int) {
                    partition = mapPosition(position)
                    requestRankData(sortCol, partition, 1)
                    when (userRole) {
                        7 -> {
                            if (partition < 6) {
                                requireView().findViewById<TextView>(R.id.id_name).text = "办事处名称"
                            } else {
                                requireView().findViewById<TextView>(R.id.id_name).text = "业务员名称"
                            }
                        }

                        8, 81, 82 -> {
                            if (partition in 0..2) {
                                requireView().findViewById<TextView>(R.id.id_name).text = "分公司名称"
                            } else if (partition in 3..5) {
                                requireView().findViewById<TextView>(R.id.id_name).text = "办事处名称"
                            } else {
                                requireView().findViewById<TextView>(R.id.id_name).text = "业务员名称"
                            }
                        }
                    }

                }
            })

        // Starts on the last tab, whose partition is 6, the same as the field's default.
        requireView().findViewById<SlidingTabExLayout>(R.id.ST_top_list_table)
            .currentTab = data.size - 1

        // Load-more passes the pageIndex field, which holds the page_index from the last result.
        rankAdapter.loadMoreModule.setOnLoadMoreListener {
            requestRankData(sortCol, partition, pageIndex)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout)
            .setOnRefreshListener { refreshLayout ->
                rankAdapter.loadMoreModule.isEnableLoadMore = false
                requestRankData(sortCol, partition, 1)
            }
        // Header scroll changes are copied to every row registered in scrollViewList. syncing
        // stops the rows' own scroll callbacks from echoing back into this listener while the loop
        // runs.
        requireView().findViewById<CustomHorizontalScrollView>(R.id.hor_item_scrollview)
            .setOnCustomScrollChangeListener { scrollView, l, t, oldl, oldt ->
                // 避免循环滚动的重要检查
                if (rankAdapter.syncing) return@setOnCustomScrollChangeListener
                rankAdapter.syncing = true

                // 获取列表和所有滚动组件
                val list = rankAdapter.scrollViewList

                // The offset is stored on the adapter as scrollX as well as applied to the
                // existing rows.
                rankAdapter.scrollX = l
                requireView().findViewById<CustomHorizontalScrollView>(com.valtaza.agent.R.id.hor_item_scrollview).scrollTo(l, 0)

                // 给所有的进行滚动操作
                list?.forEach {
                    it.scrollTo(l, 0)
                }
                rankAdapter.syncing = false
            }
        // A row scrolled by the user moves the header, and the header listener above then spreads
        // that offset to every other row.
        rankAdapter.setOnScrollListener { scrollX ->
            view?.findViewById<CustomHorizontalScrollView>(com.valtaza.agent.R.id.hor_item_scrollview)?.scrollTo(
                scrollX, 0
            )
        }
        // Tapping the period type label toggles the dropdown list between visible and gone.
        requireView().findViewById<TextView>(R.id.tv_st_data_type).setOnClickListener {
            requireView().findViewById<RecyclerView>(R.id.Rv_st_data_type).apply {
                if (visibility == View.GONE) {
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.RV_my_top_rank_view).adapter = rankAdapter
        requireView().findViewById<RecyclerView>(R.id.Rv_st_data_type).adapter = typeAdapter
        typeAdapter.setList(reportTypes)
        (requireActivity() as ShopListTopDataActivity).addTouchListener(object :
            ShopListTopDataActivity.TouchListener() {
            override fun onTouchEvent(event: MotionEvent) {
                val action = event.action
                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        if (isOutsideLayout(requireView().findViewById<ConstraintLayout>(R.id.CL_shop_type_view), event)) {
                            requireView().findViewById<RecyclerView>(R.id.Rv_st_data_type).visibility =
                                View.GONE
                        }
                    }
                }
            }
        }, viewLifecycleOwner)
    }

    /**
     * Returns true unless the event point lies strictly inside the view's bounds in window
     * coordinates. For example, with left 100 and width 200, x of 150 is inside, while x of 100 or
     * 300 counts as outside.
     */
    private fun isOutsideLayout(v: View, event: MotionEvent): Boolean {
        val location = IntArray(2)
        v.getLocationInWindow(location)
        val left = location[0]
        val top = location[1]
        val bottom = top + v.height
        val right = left + v.width
        return (event.x > left && (event.x < right && (event.y > top && event.y < bottom))).not()
    }

    /**
     * Starts a leaderboard load unless the device is offline. When offline, it resets the refresh
     * and load-more UI and shows an error. It marks load-more as failed only for pages after the
     * first.
     */
    private fun requestRankData(sortCol: String, partition: Int, pageIndex: Int) {
        if (!isNetworkAvailable()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout).finishRefresh()
            rankAdapter.loadMoreModule.isEnableLoadMore = true
            if (pageIndex != 1) {
                rankAdapter.loadMoreModule.loadMoreFail()
            }
            ToastUtils.showLong(R.string.network_error)
            return
        }
        rankAdapter.setEmptyView(R.layout.layout_empty)
        // The loading dialog is skipped during a pull refresh because the refresh header already
        // shows progress.
        if (!requireView().findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout).isRefreshing) {
            getLoading()?.showWithDelay()
        }
        // A fresh load clears the rows' scroll views and resets the field. The request always
        // sends this.pageIndex, so for later pages the parameter only chooses this branch.
        if (pageIndex == 1) {
            rankAdapter.scrollViewList.clear()
            this.pageIndex = 1
        }
        // These values are stored on the adapter before the request, so rows bound for this result
        // can use them.
        rankAdapter.selectedType = sortCol
        rankAdapter.rankLimit = partition
        model.loadTeamLeaderBoard(
            MyTeamLeaderBoardRequestParameters(
                partition = partition,
                start_date = startDate,
                end_date = endDate,
                sort_col = sortCol,
                sort_typ = 1,
                stat_period = getDateTypeCode(),
                page_index = this.pageIndex,
                page_size = 20
            )
        )
    }

    /**
     * Marks the chosen header as selected with no padding, and pushes every other header down by
     * 10dp top padding. It needs selectList, which onViewCreated assigns after the click handlers
     * are set.
     */
    private fun updateSelectedViews(selectedView: TextView) {
        selectList.forEachIndexed { index, tv ->
            if (selectedView == selectList[index]) {
                selectList[index].isSelected = true
                selectList[index].setPadding(0, 0, 0, 0)
            } else {
                selectList[index].isSelected = false

                selectList[index].setPadding(0, (requireContext().dp2px(10f)), 0, 0)
            }
        }
    }

    /**
     * 映射位置索引到实际分区值
     * 当 operateProvince == 1 时，位置需要 +2
     */
    private fun mapPosition(pos: Int): Int {
        // For example, position 4 ("办事处" in the short list) becomes partition 6, the same as
        // position 6 in the full list.
        if (operateProvince == 1) {
            return pos + 2
        }
        return pos
    }

    /**
     * Creates the ViewModels and adapters first, because initViews, initDateSelectors and
     * observeRankData all use them. It then sets the opening date range and the default sort
     * header.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory builds the ViewModels through their no-argument constructors, scoped
        // to this fragment.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[ShopDataViewModel::class.java]
        rankingViewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[RankingViewModel::class.java]
        rankAdapter = DragRankNewAdapter()
        typeAdapter = DataArrayAdapter()
        initViews()
        initDateSelectors()
        observeRankData()
        selectList = arrayListOf(
            requireView().findViewById<TextView>(R.id.id_open_box_num),
            requireView().findViewById<TextView>(R.id.id_open_box_num_hn),
            requireView().findViewById<TextView>(R.id.id_open_box_num_zm),
            requireView().findViewById<TextView>(R.id.id_ticket_num),
            requireView().findViewById<TextView>(R.id.id_ticket_used),
            requireView().findViewById<TextView>(R.id.id_ticket_not_used),
            requireView().findViewById<TextView>(R.id.id_ticket_num_zm),
            requireView().findViewById<TextView>(R.id.id_ticket_used_zm),
            requireView().findViewById<TextView>(R.id.id_ticket_not_used_zm),
            requireView().findViewById<TextView>(R.id.id_relation_num)
        )
        // Without a preset, both range ends are today and the label is greyed. Otherwise the
        // preset period index and date decide the range and the label.
        if (dateTime.isEmpty()) {
            endDate = DateUtils().getTodayDate()
            startDate = DateUtils().getTodayDate()
            requireView().findViewById<TextView>(R.id.tv_select_date_value)
                .setTextColor(Color.parseColor("#CBCCD6"))
        } else {
            // reportType is used as an index into reportTypes, so it must be 0, 1 or 2.
            dateType = reportType
            requireView().findViewById<TextView>(R.id.tv_st_data_type).text =
                reportTypes[dateType]
            when (dateType) {
                0 -> {
                    startDate = dateTime
                    endDate = dateTime
                    requireView().findViewById<TextView>(R.id.tv_select_date_value).text = dateTime
                }

                1 -> {
                    // Drops the text after the last '-' for the label, in the same way as the week
                    // picker, and appends the week label passed to the constructor.
                    val weekTime = dateTime.substring(0, dateTime.lastIndexOf("-"))
                    requireView().findViewById<TextView>(R.id.tv_select_date_value).text =
                        "${weekTime} ${week}"
                    val range = weekRange(dateTime)
                    startDate = range.first
                    endDate = range.second
                }

                2 -> {
                    val range = monthRange(dateTime)
                    startDate = range.first
                    endDate = range.second
                    requireView().findViewById<TextView>(R.id.tv_select_date_value).text =
                        dateTime
                }
            }
        }
        // Highlights the column that matches the default sortCol "bsbq".
        updateSelectedViews(requireView().findViewById(R.id.id_open_box_num))
        // Role 0 sees a personal rank title, roles 7, 8, 81 and 82 see a team rank title, and
        // other roles keep the layout's text.
        when (PrefsCache.getUserRole()) {
            0 -> {
                requireView().findViewById<TextView>(com.valtaza.agent.R.id.tv_my_top_rank_tip).text =
                    "我的排名"
            }

            7, 8, 81, 82 -> {
                requireView().findViewById<TextView>(com.valtaza.agent.R.id.tv_my_top_rank_tip).text =
                    "我的团队排名"
            }
        }
    }
}
