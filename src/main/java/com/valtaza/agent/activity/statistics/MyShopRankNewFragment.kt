/*
 * Shows a paged ranking of stores for a chosen day, week or month, sorted by one of nine metric
 * tabs. onViewCreated creates the adapters, wires listeners and the ranking observer, then sets
 * the date range from the secondary constructor's values or from today; onFirstVisible makes the
 * first request. Every change of tab, report type or date goes through loadRank, which builds the
 * request from the shared fields startDate, endDate, dateType and pageIndex and passes it to
 * ShopDataViewModel. The observer registered in initDateViews receives the result, fills the
 * header totals and the list, and ends the refresh and load-more states. The header horizontal
 * scroll view and the rows' own scroll views are kept at the same horizontal offset.
 */
package com.valtaza.agent.activity.statistics

import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import app.util.DateUtils
import app.util.dpToPx
import app.util.formatDisplayValue
import app.util.CommonUtils.monthEndDate
import app.util.monthRange
import app.util.CommonUtils.monthStartDate
import app.util.CommonUtils.twoDigitString
import app.util.CommonUtils.weekEndDate
import app.util.weekOfMonth
import app.util.weekRange
import app.util.CommonUtils.weekStartDate
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.adapter.DataArrayAdapter
import com.valtaza.agent.adapter.DragShopRankNewAdapter
import com.valtaza.agent.modules.MyTeamStoreRankingRequestParameters
import com.valtaza.agent.modules.MyTeamStoreRankingResult
import com.valtaza.agent.view.CustomHorizontalScrollView
import com.valtaza.agent.view.SelectSingleDataDialog
import com.valtaza.agent.view.SelectWeekDataDialog
import com.valtaza.agent.view.SelectYearDataDialog
import com.valtaza.agent.viewmodel.ShopDataViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.ResponWrap
import network.NetworkUtils2
import java.util.Calendar

class MyShopRankNewFragment() : BaseFragment() {

    /**
     * Cache of views looked up by findViewById below; emptied by clearViewCache.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    private lateinit var dataViewModel: ShopDataViewModel
    private lateinit var rankAdapter: DragShopRankNewAdapter
    private lateinit var typeAdapter: DataArrayAdapter
    /**
     * Page to request next; loadRank resets it to 1 for a first page, and each response then
     * overwrites it with page_index, which load-more sends back unchanged.
     */
    private var pageIndex = 1
    /**
     * Labels for the report-type dropdown; a label's position is the dateType value (0 day, 1
     * week, 2 month).
     */
    private val dateTypes = arrayListOf("日报","周报","月报")

    /**
     * Date range sent with every request; for a daily report both fields hold the same day.
     */
    private var endDate = ""
    private var startDate = ""

    /**
     * Filled in onViewCreated after initDateViews, so updateSelection must not run before that
     * point.
     */
    private lateinit var selectList: ArrayList<TextView>

    /**
     * Today's date, captured once in initDateViews and used to reset the range when the report
     * type changes.
     */
    private var year = 0
    private var month = 0
    private var day = 0

    /**
     * Set only through the secondary constructor; an empty dateText makes onViewCreated ignore
     * initialDateType and weekText and start from today.
     */
    private var initialDateType = 0
    private var dateText = ""
    private var weekText = ""
    constructor(reportType:Int,dateTime:String,week:String):this(){
        initialDateType = reportType
        dateText = dateTime
        weekText = week
    }
    /**
     * Current report type, the position picked in the dropdown; it selects the request code, the
     * date picker shown and the adapter's setFhMode value.
     */
    private var dateType = 0

    // 按 id 查找布局中的视图并缓存
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewById(id: Int): T {
        // Only non-null results are stored, so a view that was not found is looked up again on the
        // next call.
        var cached = viewCache[id]
        if (cached == null) {
            cached = view?.findViewById(id)
            if (cached != null) {
                viewCache[id] = cached
            }
        }
        return cached as T
    }

    /** 获取日期类型代码 */
    private fun getDateTypeCode(): String = when (dateType) {
        // Position 1 gives "w", 2 gives "m"; 0 and any other value give "d".
        1 -> "w"
        2 -> "m"
        else -> "d"
    }

    private fun initCurrentDate() {
        val cal = Calendar.getInstance()
        year = cal.get(Calendar.YEAR)
        // Calendar months are zero-based, so one is added to get 1 to 12.
        month = cal.get(Calendar.MONTH) + 1
        day = cal.get(Calendar.DAY_OF_MONTH)
    }
    /**
     * Registers the nine sort-tab clicks, the type dropdown, the date picker and the ranking
     * observer; each handler stores its choice in the shared fields and restarts paging with
     * loadRank(..., 1). Needs typeAdapter to exist and must run before the first loadRank so the
     * result is observed.
     */
    private fun initDateViews() {
        initCurrentDate()
        // Each tab highlights itself, stores its sort code in selectedType and reloads from page
        // 1.
        findViewById<TextView>(R.id.id_open_box_num).onRxClick {
            updateSelection(findViewById<TextView>(R.id.id_open_box_num))
            selectedType="sq"
            loadRank(selectedType,1)
        }
        findViewById<TextView>(R.id.id_open_box_num_hn).onRxClick {
            updateSelection(findViewById<TextView>(R.id.id_open_box_num_hn))
            selectedType="n1sq"
            loadRank(selectedType,1)
        }
        findViewById<TextView>(R.id.id_open_box_num_zm).onRxClick {
            updateSelection(findViewById<TextView>(R.id.id_open_box_num_zm))
            selectedType="n2sq"
            loadRank(selectedType,1)
        }
        findViewById<TextView>(R.id.id_ticket_num).onRxClick {
            updateSelection(findViewById<TextView>(R.id.id_ticket_num))
            selectedType="eiq"
            loadRank(selectedType,1)
        }
        findViewById<TextView>(R.id.id_ticket_used).onRxClick {
            updateSelection(findViewById<TextView>(R.id.id_ticket_used))
            selectedType="viq"
            loadRank(selectedType,1)
        }
        findViewById<TextView>(R.id.id_ticket_not_used).onRxClick {
            updateSelection(findViewById<TextView>(R.id.id_ticket_not_used))
            selectedType="nviq"
            loadRank(selectedType,1)
        }
        findViewById<TextView>(R.id.id_ticket_num_zm).onRxClick {
            updateSelection(findViewById<TextView>(R.id.id_ticket_num_zm))
            selectedType="n2aiq"
            loadRank(selectedType,1)
        }
        findViewById<TextView>(R.id.id_ticket_used_zm).onRxClick {
            updateSelection(findViewById<TextView>(R.id.id_ticket_used_zm))
            selectedType="n2viq"
            loadRank(selectedType,1)
        }
        findViewById<TextView>(R.id.id_ticket_not_used_zm).onRxClick {
            updateSelection(findViewById<TextView>(R.id.id_ticket_not_used_zm))
            selectedType="n2nviq"
            loadRank(selectedType,1)
        }

        typeAdapter.setOnItemChildClickListener(object :DebounceItemClickListener(){
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The tapped label becomes the dropdown title, the list closes and the position
                // becomes dateType.
                val data = adapter.data[position] as String
                findViewById<TextView>(R.id.tv_st_data_type).text = data
                findViewById<RecyclerView>(R.id.Rv_st_data_type).visibility = View.GONE
                dateType = position
                val dateTv = findViewById<TextView>(R.id.tv_select_date_value)
                dateTv.setTextColor(Color.parseColor("#636363"))
                // Changing the type resets the range to today's day, week or month from
                // initCurrentDate, discarding the date last picked in a dialog.
                when(dateType){
                    0->{
                        val datestr = "$year-${twoDigitString(month)}-${twoDigitString(day)}"
                        dateTv.text  = datestr
                        endDate = datestr;startDate= datestr
                    }
                    1->{
                        // The label shows the week's number within the month, while the range
                        // itself comes from weekStartDate and weekEndDate.
                        val week = weekOfMonth(year,month,day)
                        val start = weekStartDate()
                        val end = weekEndDate()
                        val date = "$year-${twoDigitString(month)} 第${week}周"
                        startDate = start;endDate = end
                        dateTv.text = date
                    }
                    2->{
                        dateTv.text = "${twoDigitString(year)}-${twoDigitString(month)}"
                        endDate = monthEndDate()
                        startDate = monthStartDate()
                    }
                }
                loadRank(selectedType,1)
            }
        })


        //日期选择
        findViewById<TextView>(R.id.tv_select_date_value).onRxClick {
            // The dialog shown matches the current report type; each callback updates the range
            // and label and reloads page 1.
            when (dateType) {
                0 -> {
                    val sThreeDia = SelectSingleDataDialog()
                    sThreeDia.setOnDateSelectedListener { date ->
                        findViewById<TextView>(R.id.tv_select_date_value).text = date
                        endDate = date
                        startDate = date
                        loadRank(selectedType,1)
                    }
                    sThreeDia.show(childFragmentManager,"date")
                }
                1 -> {
                    val sweek = SelectWeekDataDialog()
                    sweek.setOnWeekSelectedListener { weekBean ->
                        val start = weekBean.strTimeWeekFirst
                        // Keeps the text before the last dash of the week's first day, so a
                        // year-month-day value is shown as its year-month part followed by the
                        // week label.
                        val dateHead = start.substring(0,start.lastIndexOf("-"))
                        val date = dateHead + " " + weekBean.week
                        findViewById<TextView>(R.id.tv_select_date_value).text = date
                        LogUtils.e("week=${weekBean.week} date=${weekBean.date} time=${weekBean.strTimeWeekFirst}")
                        startDate = start
                        // The range end is derived from the chosen first day through weekRange
                        // rather than taken from the dialog.
                        endDate = weekRange(startDate).second
                        loadRank(selectedType,1)
                        sweek.dismiss()
                    }
                    sweek.show(childFragmentManager,"weekDate")
                }
                2 -> {
                    val yearDia = SelectYearDataDialog()
                    yearDia.setOnYearSelectedListener { y, m ->
                        val  date =  monthRange("$y-$m")
                        startDate = date.first
                        endDate = date.second

                        findViewById<TextView>(R.id.tv_select_date_value).text = "$y-$m"
                        loadRank(selectedType,1)
                        yearDia.dismiss()
                    }
                    yearDia.show(childFragmentManager,"yearDate")
                }

            }
        }
        // 排名结果观察
        dataViewModel.teamStoreRanking.observe(viewLifecycleOwner) { res: ResponWrap<MyTeamStoreRankingResult>? ->
            loading?.dismissWithDelay()
            // Loading and refresh indicators end for every outcome, and load-more is re-enabled
            // after pull-to-refresh turned it off.
            val smartRefreshLayout = findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout)
            smartRefreshLayout.finishRefresh()
            rankAdapter.loadMoreModule.isEnableLoadMore = true

            // A null result closes paging and leaves the list as it was.
            if (res == null) {
                rankAdapter.loadMoreModule?.loadMoreEnd()
                return@observe
            }

            // A code of "0" is handled as a failure here: paging is closed and the server message,
            // when present, is shown.
            if (res.code == "0") {
                rankAdapter.loadMoreModule?.loadMoreEnd()
                if (!res.msg.isNullOrEmpty()){
                    ToastUtils.showLong(res.msg)
                }

                return@observe
            }
            // Missing data, totals or list each leave the matching part of the screen unchanged,
            // and a missing list leaves the load-more state as set above.
            res.data?.let { data ->
                data.total?.let { total ->
                    // 更新顶部汇总信息
                    findViewById<TextView>(R.id.tv_my_top_rank_num).text = formatDisplayValue(total.n1sq.toString())
                    findViewById<TextView>(R.id.tv_shop_top_total_num).text = formatDisplayValue(total.sq.toString())
                    findViewById<TextView>(R.id.tv_my_relation_shop_num).text = formatDisplayValue(total.n2sq.toString())

                }

                // 处理列表数据
                data.list?.let { list ->
                    if (pageIndex == 1) {
                        // Page 1 replaces the list; later pages are appended.
                        rankAdapter.setList(list)
                    } else {
                        rankAdapter.addData(list)
                    }
                    // 20 matches the page size sent by loadRank: a full page of 20 keeps load-more
                    // open, while a short page such as 7 rows marks the end.
                    if (list.size < 20) {
                        rankAdapter.loadMoreModule?.loadMoreEnd()
                    } else {
                        rankAdapter.loadMoreModule?.loadMoreComplete()
                    }
                }

                // 更新页码
                pageIndex = data.page_index
            }
        }
    }

    /**
     * Sort code of the highlighted tab, sent as the sort column; starts as "sq", matching the
     * first tab highlighted in onViewCreated.
     */
    private var selectedType = "sq"

    /**
     * Wires load-more, pull-to-refresh, header and row scroll syncing, the type dropdown and
     * outside-tap closing; runs from onViewCreated before initDateViews.
     */
    private fun setupViews() {
        rankAdapter.loadMoreModule?.setOnLoadMoreListener {
            // Load-more sends the pageIndex stored from the last response, without resetting it.
            loadRank(selectedType,pageIndex)
        }
        findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout).setOnRefreshListener {
            // 刷新时禁用加载更多
            rankAdapter.loadMoreModule.isEnableLoadMore = false
            loadRank(selectedType,1)
        }

        // Moving the header scrolls every row to the same offset. The adapter's scrolling flag is
        // set first because the scrollTo calls below can raise further scroll callbacks, including
        // this one for the header itself, which then return early instead of looping.
        findViewById<CustomHorizontalScrollView>(R.id.hor_item_scrollview).setOnCustomScrollChangeListener { _, l, _, _, _ ->
            if (rankAdapter.isScrolling()) {
                return@setOnCustomScrollChangeListener
            }
            rankAdapter.setScrolling(true)

            val scrollViews = rankAdapter.getScrollViewList()
            rankAdapter.setScrollX(l)
            findViewById<CustomHorizontalScrollView>(R.id.hor_item_scrollview).scrollTo(l, 0)
            scrollViews?.forEach { scrollView ->
                scrollView.scrollTo(l, 0)
            }
            rankAdapter.setScrolling(false)

        }

        // Rows report their own horizontal scrolling here so the header follows them.
        rankAdapter.setOnScrollListener { scrollX ->
            findViewById<CustomHorizontalScrollView>(R.id.hor_item_scrollview)?.scrollTo(scrollX, 0)
        }

        // Tapping the type title toggles the dropdown list open or closed.
        findViewById<TextView>(R.id.tv_st_data_type).setOnClickListener{

            val recycler = findViewById<RecyclerView>(R.id.Rv_st_data_type)
            if(recycler.visibility==View.GONE){
                recycler.visibility=View.VISIBLE
            }else{
                recycler.visibility=View.GONE
            }
        }

        findViewById<RecyclerView>(R.id.RV_my_top_rank_view).adapter = rankAdapter
        findViewById<RecyclerView>(R.id.Rv_st_data_type).adapter = typeAdapter
        typeAdapter.setList(dateTypes)

        // The host activity must be ShopListTopDataActivity, which forwards touches to this
        // listener for as long as viewLifecycleOwner lives; a press outside the type area closes
        // the dropdown.
        val touchListener = object : ShopListTopDataActivity.TouchListener() {
            override fun onTouchEvent(event: MotionEvent) {
                if(event.action == MotionEvent.ACTION_DOWN){
                    //处理点击
                    val view = findViewById<ConstraintLayout>(R.id.CL_shop_type_view)
                    //点击在类型区域外时收起列表
                    if (isOutside(view, event)) {
                        findViewById<RecyclerView>(R.id.Rv_st_data_type).visibility=View.GONE
                    }

                }
            }
        }
        ( requireActivity() as ShopListTopDataActivity).addTouchListener(touchListener, viewLifecycleOwner)
    }

    /**
     * Tells whether a touch lies outside v by comparing the event's x and y with v's window
     * position and size. Bounds are strict, so an edge counts as outside: for v at (100, 200)
     * sized 50 by 30, x 120 and y 210 is inside, while x 100 is outside.
     */
    private fun isOutside(v: View, event: MotionEvent): Boolean {
        val location = IntArray(2)
        v.getLocationInWindow(location)
        val left = location[0]
        val top = location[1]
        val bottom = top + v.height
        val right = left + v.width
        return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
    }

    /**
     * Requests the ranking sorted by sortCol. next is only compared with 1, which restarts paging;
     * any other value requests the stored pageIndex. The result arrives through the observer set
     * up in initDateViews.
     */
    fun loadRank(sortCol:String,next:Int) {
        // With no network no request is made; refresh and load-more return to idle and a pending
        // load-more is marked failed so the user can retry.
        if (!NetworkUtils2.isNetworkAvailable()) {
            findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout).finishRefresh()
            rankAdapter.loadMoreModule.isEnableLoadMore = true
            if (rankAdapter.loadMoreModule.isLoading) rankAdapter.loadMoreModule.loadMoreFail()
            ToastUtils.showLong(R.string.public_error_net)
            return
        }
        rankAdapter.setEmptyView(R.layout.public_view_empty_state)
        // The loading dialog is skipped while pull-to-refresh already shows its own indicator.
        if (!findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout).isRefreshing) {
            loading?.showWithDelay()
        }
        // 重置页码
        if (next == 1) {
            // On a first page the row scroll views registered for the old list are dropped before
            // the list is replaced.
            rankAdapter.getScrollViewList().clear()
            pageIndex = 1
        }
            // 设置适配器状态
            rankAdapter.setSelectedType(sortCol)
            rankAdapter.setFhMode(dateType)
            // 构建请求参数
            val params = MyTeamStoreRankingRequestParameters(
                startDate,
                endDate,
                sortCol, // 排序字段
                1,
                getDateTypeCode(),
                pageIndex,
                20
            )

            // 请求排名数据
            dataViewModel.loadTeamStoreRanking(params)


    }

    override fun getLayoutId(): Int = R.layout.public_fragment_recycler_view

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // NewInstanceFactory creates ShopDataViewModel through its no-argument constructor, scoped
        // to this fragment.
        dataViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            ShopDataViewModel::class.java)
        // 初始化适配器
        rankAdapter = DragShopRankNewAdapter()
        typeAdapter = DataArrayAdapter()

        // 设置适配器到 RecyclerView
        setupViews()
        // Runs after both adapters exist, because it attaches the type dropdown listener and the
        // ranking observer.
        initDateViews()
        // Built after the listeners, which only read it when a tab is clicked.
        selectList = arrayListOf<TextView>().apply {
            add(findViewById(R.id.id_open_box_num))
            add(findViewById(R.id.id_open_box_num_hn))
            add(findViewById(R.id.id_open_box_num_zm))
            add(findViewById(R.id.id_ticket_num))
            add(findViewById(R.id.id_ticket_used))
            add(findViewById(R.id.id_ticket_not_used))
            add(findViewById(R.id.id_ticket_num_zm))
            add(findViewById(R.id.id_ticket_used_zm))
            add(findViewById(R.id.id_ticket_not_used_zm))
        }

        // Without constructor values the range is today and the date label keeps its hint color.
        if (dateText.isEmpty()){
            endDate = DateUtils().getTodayDate()
            startDate = DateUtils().getTodayDate()
            findViewById<TextView>(R.id.tv_select_date_value).setTextColor(Color.parseColor("#CBCCD6"))
        }else{
            // With constructor values the report type, title, label and range come from dateText,
            // plus weekText for weeks; initialDateType indexes dateTypes.
            dateType = initialDateType
            val data = dateTypes[initialDateType]
            findViewById<TextView>(R.id.tv_st_data_type).text = data
            when(initialDateType){
                0->{
                    startDate= dateText
                    endDate = dateText
                    findViewById<TextView>(R.id.tv_select_date_value).text  = dateText
                }
                1->{
                    // dateText is taken as the week's first day: the label shows its year-month
                    // part plus weekText, and weekRange gives the full range.
                    val start = dateText
                    val dateHead = start.substring(0,start.lastIndexOf("-"))
                    val date = dateHead + " " + weekText
                    findViewById<TextView>(R.id.tv_select_date_value).text = date
                    val weekDate = weekRange(dateText)
                    startDate = weekDate.first
                    endDate = weekDate.second
                }
                2->{
                    val monthDate = monthRange(dateText)
                    startDate = monthDate.first
                    endDate = monthDate.second
                    findViewById<TextView>(R.id.tv_select_date_value).text  =  dateText
                }
            }
        }
        // The first tab is highlighted to match the initial selectedType.
        updateSelection(findViewById<TextView>(R.id.id_open_box_num))
    }

    /**
     * Requests page 1 with the current sort code and date range.
     */
    override fun onFirstVisible() {
        // 请求API数据
        loadRank(selectedType,1)
    }

    override fun clearViewCache() {
        // Views from a replaced layout are then looked up again instead of being returned from the
        // cache.
        viewCache.clear()
    }
    /**
     * Marks the given tab selected, compared by reference, and every other tab unselected; the
     * selected tab loses its top padding while the others get 10 dp converted through dpToPx.
     */
    private fun updateSelection(view: TextView) {
        selectList.forEachIndexed { index, textView ->
            if (view==textView){
                selectList[index].isSelected = true
                selectList[index].setPadding(0,0,0,0)
            }else{
                selectList[index].isSelected = false
                selectList[index].setPadding(0,dpToPx(requireContext(),10f),0,0)

            }
        }
    }

}
