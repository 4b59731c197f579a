/*
 * Shows a paged ranking of shops, with three tabs that pick the box count (boxType 1..3), a
 * dropdown that picks the report span (typeIndex 0..3 over typeNames), and a date label whose
 * dialog depends on that span. Every user action updates boxType, typeIndex or dateValue and then
 * calls loadData, which resets page when asked and passes all of them to
 * ShopDataViewModel.loadMyShopTop. The myShopTop observer fills the totals and the list, then
 * stores the server's next page in page for load-more. onViewCreated must create the view model
 * and both adapters before initAdapters and setupListeners, because those read the lateinit
 * fields. The header scroll view and the adapter's row scroll views are kept at the same
 * horizontal offset through the adapter's isScrollSyncing flag.
 */
package com.valtaza.agent.activity.statistics

import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import network.NetworkUtils2
import network.WeekHelper
import app.util.CommonUtils
import app.util.DateUtils
import app.util.DensityUtil
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.haibin.calendarview.WeekBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.adapter.DataArrayAdapter
import com.valtaza.agent.adapter.DragShopRankOutAdapter
import com.valtaza.agent.view.CustomHorizontalScrollView
import com.valtaza.agent.view.SelectSingleDataDialog
import com.valtaza.agent.view.SelectWeekDataDialog
import com.valtaza.agent.view.SelectYearDataDialog
import com.valtaza.agent.viewmodel.ShopDataViewModel
import com.valtaza.base.BaseFragment
import java.util.Calendar

class MyShopRankNewOutFragment : BaseFragment {
    private lateinit var viewModel: ShopDataViewModel
    private  lateinit var rankAdapter:DragShopRankOutAdapter
    private  lateinit var typeAdapter:DataArrayAdapter

    private var dateType = 1

    /**
     * Calendar fields filled by initDate; the dropdown handler builds the daily, weekly and
     * monthly labels from them.
     */
    private var year = 0
    private var month = 0
    private var day = 0
    /**
     * Selected box-count tab: 1, 2 and 3 match id_open_box_num, id_open_box_num_hn and
     * id_open_box_num_zm, and it is sent to the view model as the type.
     */
    private var boxType = 1

    /**
     * Page to request next; it is reset to 1 by loadData(…, 0) and afterwards taken from the
     * response's next field.
     */
    private var page = 1

    /**
     * Indexed by typeIndex, so 0 is the all-time view and 1, 2 and 3 are daily, weekly and
     * monthly.
     */
    private var typeNames = arrayListOf<String>("全部","日报","周报","月报")
    private var typeIndex = 0
    /**
     * Date string sent with each request; its form depends on typeIndex (a day, a week's first
     * day, or year-month).
     */
    private var dateValue = "" // 初始化日期值变量
    private var reportType = 0 // 初始化报告类型
    private var initialDateTime = "" // 初始化日期时间
    private var initialWeek = "" // 初始化星期

    constructor() : super() {
        // 无参构造函数
    }

    /**
     * reportType is offset by one when it becomes typeIndex in onViewCreated, so 0 opens the daily
     * view.
     */
    constructor(reportType: Int, dateTime: String, week: String) : super() {
        this.reportType = reportType
        this.initialDateTime = dateTime
        this.initialWeek = week
    }
    private  lateinit var tabViews :ArrayList<TextView>
    private fun setupListeners() {
        // Must run before any dropdown click, because the daily, weekly and monthly branches
        // format year, month and day.
        initDate()
        requireView().findViewById<TextView>(R.id.tv_select_date_value).text="至今"
        //切换开箱数量类型
        requireView().findViewById<TextView>(R.id.id_open_box_num).setOnClickListener {
            // Each tab click restarts from the first page with its own box type, keeping typeIndex
            // and dateValue.
            updateTabSelection(requireView().findViewById<TextView>(R.id.id_open_box_num))
            boxType = 1
            loadData(1, 0)
        }
        requireView().findViewById<TextView>(R.id.id_open_box_num_hn).setOnClickListener {
            updateTabSelection(requireView().findViewById<TextView>(R.id.id_open_box_num_hn))
            boxType = 2
            loadData(2, 0)
        }
        requireView().findViewById<TextView>(R.id.id_open_box_num_zm).setOnClickListener {
            updateTabSelection(requireView().findViewById<TextView>(R.id.id_open_box_num_zm))
            boxType = 3
            loadData(3, 0)
        }
        //绑定下拉列表选择
        typeAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The dropdown's data is typeNames, so the cast holds and position equals the
                // index into that list.
                val data = adapter.data[position] as String
                requireView().findViewById<TextView>(R.id.tv_st_data_type).text = data
                // 处理点击事件
                requireView().findViewById<RecyclerView>(R.id.Rv_st_data_type).visibility = View.GONE
                dateType = position + 1
                typeIndex = position

                // The all-time choice greys the date label, and the date click handler ignores
                // typeIndex 0.
                if (typeIndex==0) {
                    requireView().findViewById<TextView>(R.id.tv_select_date_value).setTextColor(
                        Color.parseColor("#CBCCD6"))
                } else{
                    requireView().findViewById<TextView>(R.id.tv_select_date_value).setTextColor(
                        Color.parseColor("#636363"))
                }
                when (typeIndex) {
                    0 -> {
                        requireView().findViewById<TextView>(R.id.tv_select_date_value).text="至今"

                        // Even the all-time view sends today's date as dateValue.
                        dateValue = DateUtils().getTodayDate()
                    }

                    1 -> {
                        requireView().findViewById<TextView>(R.id.tv_select_date_value).text="${year}-${
                            CommonUtils.twoDigitString(month)
                        }-${
                            CommonUtils.twoDigitString(day)
                        }"

                        // The daily choice resets the date to the date initDate captured, not to a
                        // date picked earlier in a dialog.
                        dateValue = "${year}-${
                            CommonUtils.twoDigitString(month)
                        }-${
                            CommonUtils.twoDigitString(day)
                        }"


                    }

                    2 -> {
                        // The label shows a week-of-month number, while dateValue holds whatever
                        // WeekHelper derives from the same day.
                        val week = CommonUtils.weekOfMonth(year, month, day)
                        val date =
                            WeekHelper.convertWeekByDate(TimeUtils.string2Date("${year}-${month}-${day}",
                                "yyyy-MM-dd"))
                        dateValue = date
                        requireView().findViewById<TextView>(R.id.tv_select_date_value).text=
                            "${year}-${
                                CommonUtils.twoDigitString(month)
                            } 第${week}周"
                    }

                    3 -> {

                        requireView().findViewById<TextView>(R.id.tv_select_date_value).text="${CommonUtils.twoDigitString(year)}-${
                            CommonUtils.twoDigitString(month)
                        }"


                        dateValue = "${CommonUtils.twoDigitString(year)}-${
                            CommonUtils.twoDigitString(month)
                        }"

                    }

                }

                // Any change of report span reloads from the first page with the current tab.
                loadData(boxType, 0)
            }
        })
        //点击日期选择
        requireView().findViewById<TextView>(R.id.tv_select_date_value).onRxClick {
            when (typeIndex) {

                0 -> {


                }

                1 -> {
                    //日期选择器
                    val selectSingleDataDialog = SelectSingleDataDialog()
                    // A picked day replaces both the label and dateValue and reloads from page 1;
                    // this dialog is not dismissed here.
                    selectSingleDataDialog.setOnDateSelectedListener { date: String ->
                        requireView().findViewById<TextView>(R.id.tv_select_date_value).text=date
                        dateValue = date
                        loadData(boxType, 0)
                    }

                    selectSingleDataDialog.show(
                        this@MyShopRankNewOutFragment.childFragmentManager,
                        "date"
                    )

                }

                2 -> {
                    val selectWeekDataDialog = SelectWeekDataDialog()
                    selectWeekDataDialog.setOnWeekSelectedListener { weekBean: WeekBean ->
                        var str = weekBean.getStrTimeWeekFirst()
                        // Drops the last "-" segment, so a "yyyy-MM-dd" week start shows as
                        // "yyyy-MM" followed by the week text.
                        str = str.substring(0, str.lastIndexOf("-"))
                        requireView().findViewById<TextView>(R.id.tv_select_date_value).text=str + " " + weekBean.getWeek()
                        LogUtils.e("week=" + weekBean.getWeek() + " date=" + weekBean.getDate() + " time=" + weekBean.getStrTimeWeekFirst())
                        // The label is shortened, but the full week-start string is what the
                        // request sends.
                        dateValue = weekBean.getStrTimeWeekFirst()
                        loadData(boxType, 0)
                        selectWeekDataDialog.dismiss()
                    }

                    selectWeekDataDialog.show(
                        this@MyShopRankNewOutFragment.childFragmentManager,
                        "weekDate"
                    )


                }

                3 -> {
                    val selectYearDataDialog = SelectYearDataDialog()
                    // These lambda parameters shadow the year and month fields, so the fields used
                    // by the dropdown handler stay unchanged.
                    selectYearDataDialog.setOnYearSelectedListener { year: String, month: String ->
                        dateValue = "${year}-${month}"

                        requireView().findViewById<TextView>(R.id.tv_select_date_value).text=dateValue
                        loadData(boxType, 0)
                        selectYearDataDialog.dismiss()
                    }
                    selectYearDataDialog.show(
                        this@MyShopRankNewOutFragment.childFragmentManager,
                        "yearDate"
                    )

                }

            }

        }

        viewModel.myShopTop.observe(viewLifecycleOwner, Observer { resp ->
            getLoading()?.apply {
                dismissWithDelay()
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout).finishRefresh()
            // Load-more is re-enabled here because a pull-refresh turns it off before loading.
            rankAdapter.loadMoreModule.isEnableLoadMore = true
            if (resp == null) return@Observer
            // A code of "0" only ends the load-more state and leaves the list and totals
            // untouched; any other code is read as carrying data.
            if (resp.code == "0") {
                rankAdapter.loadMoreModule.loadMoreComplete()
            } else {
                //数据
                val data = resp.data

                data?.let {

                    // The update line is hidden when the server sends no update time.
                    requireView().findViewById<TextView>(R.id.tv_shop_update_info).visibility =

                        if (it.update_time.isNullOrEmpty()){
                            View.GONE
                        } else View.VISIBLE

                    requireView().findViewById<TextView>(R.id.tv_shop_update_info).text = "更新时间："+it.update_time

                    // Each total is formatted by CommonUtils.formatNumber from its string form
                    // before display.
                    it.total?.let { total ->

                        val hnboxnum = CommonUtils.formatNumber(total.hnBoxNum.toString())
                        requireView().findViewById<TextView>(R.id.tv_my_top_rank_num).text=hnboxnum
                        val boxNum = CommonUtils.formatNumber(total.boxNum.toString())
                        requireView().findViewById<TextView>(R.id.tv_shop_top_total_num).text=boxNum
                        val zmBoxNum = CommonUtils.formatNumber(total.zmBoxNum.toString())
                        requireView().findViewById<TextView>(R.id.tv_my_relation_shop_num).text=zmBoxNum

                    }
                    requireView().apply {

                        //更新列表数据
                        it.list?.let { list ->
                            if (page == 1) {
                                rankAdapter.setList(list)
                            } else {
                                rankAdapter.addData(list)
                            }
                            // A page with fewer than 20 items is treated as the last one and stops
                            // further load-more calls; 20 or more keeps load-more open.
                            if (list.size < 20) {
                                rankAdapter.loadMoreModule.loadMoreEnd()
                            } else {
                                rankAdapter.loadMoreModule.loadMoreComplete()
                            }
                        }

                        // A fresh load scrolls back to the top so the first ranks are visible.
                        if (page == 1) {
                            findViewById<RecyclerView>(R.id.RV_my_top_rank_view).scrollToPosition(0)
                        }

                        // The server decides the next page; a next of 0 would make the following
                        // load-more call go through loadData's reset and ask for page 1 again.
                        page = it.next

                    }


                }
            }
        })
    }


    private fun initAdapters() {

        //加载更多
         rankAdapter.loadMoreModule.setOnLoadMoreListener {
             // Passes the stored page as next, so loadData keeps it instead of resetting to 1.
             loadData(boxType, page)
         }
        //下拉刷新监听
        requireView().findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout).setOnRefreshListener {
            // Load-more stays off while pulling to refresh, so the two requests do not overlap;
            // the observer turns it back on.
            rankAdapter.loadMoreModule.isEnableLoadMore = false

            loadData(boxType, 0)

        }

        // 设置自定义滚动监听
         requireView().findViewById<CustomHorizontalScrollView>(R.id.hor_item_scrollview)
            .setOnCustomScrollChangeListener { _, scrollX, scrollY, oldScrollX, oldScrollY ->
                // 防止无限递归调用
                if (rankAdapter.isScrollSyncing) {
                    return@setOnCustomScrollChangeListener
                }

                rankAdapter.isScrollSyncing = true

                // Rows register their own horizontal scroll views in this list, and the loop below
                // moves each one to the header's offset.
                val scrollViews = rankAdapter.scrollViews
                // 记录当前滚动位置
                rankAdapter.lastScrollX = scrollX
                // 更新hor_item_scrollview的滚动位置
                requireView().findViewById<CustomHorizontalScrollView>(R.id.hor_item_scrollview)
                    .scrollTo(scrollX, 0)
                // 滚动列表中的所有scrollView到相同位置
                scrollViews?.forEach { scrollView ->
                    scrollView.scrollTo(scrollX, 0)
                }
                // The flag is cleared only after every row has moved, so callbacks fired during
                // the loop return early.
                rankAdapter.isScrollSyncing = false
            }

        // Moving a row moves the header, and the header listener above then carries the rest of
        // the rows to the same offset.
        rankAdapter.setOnScrollListener { scrollX ->
            view?.findViewById<CustomHorizontalScrollView>(R.id.hor_item_scrollview)?.scrollTo(
                scrollX,
                0
            )
        }

        //切换数据时间类型
        requireView().findViewById<TextView>(R.id.tv_st_data_type)
            .setOnClickListener {
                // Tapping the type label toggles the dropdown list between shown and hidden.
                val recyclerView =
                    requireView().findViewById<RecyclerView>(R.id.Rv_st_data_type)
                if (recyclerView.visibility == View.GONE) {
                    // 如果RecyclerView是隐藏的，则显示它
                    recyclerView.visibility = View.VISIBLE
                } else {
                    // 如果RecyclerView是显示的，则隐藏它
                    recyclerView.visibility = View.GONE
                }
            }


        //绑定适配器
        requireView().findViewById<RecyclerView>(R.id.RV_my_top_rank_view).adapter = rankAdapter
        requireView().findViewById<RecyclerView>(R.id.Rv_st_data_type).adapter = typeAdapter
        //绑定数据
        typeAdapter.setList(typeNames)

        // 创建TouchListener的实现类
        val touchListener = object : ShopListTopDataActivity.TouchListener() {
            override fun onTouchEvent(event: MotionEvent) {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    //获取某个控件的区域
                    val view =
                        requireView().findViewById<ConstraintLayout>(R.id.CL_shop_type_view)
                    //判断点击是否在控件区域外
                    if (isTouchOutside(view, event)) {
                        //在区域外隐藏列表
                        requireView().findViewById<RecyclerView>(R.id.Rv_st_data_type).visibility = View.GONE
                    }
                }
            }
        }
        // 在Activity中添加监听器
        (requireActivity() as ShopListTopDataActivity).addTouchListener(touchListener, viewLifecycleOwner)

    }

    /**
     * Compares raw event coordinates with the view's window position using strict bounds, so a
     * press on the edge counts as outside: for a view at left 100 and width 200, x 100 is outside
     * and x 150 is inside.
     */
    private fun isTouchOutside(v: View, event: MotionEvent): Boolean {
        val loc = intArrayOf(0, 0)
        v.getLocationInWindow(loc) // 获取在当前窗口内的绝对坐标
        val left = loc[0]
        val top = loc[1]
        val bottom = top + v.height
        val right = left + v.width
        return !(event.x > left && event.x < right
                && event.y > top && event.y < bottom) // 判断是否在区域外
    }



    override fun getLayoutId(): Int = R.layout.shop_rank_new_out_fragment



    /**
     * Calendar.MONTH is zero-based; month here is 1..12, as the date strings and weekOfMonth below
     * expect.
     */
    private fun initDate() {
        val calendar = Calendar.getInstance()
        year = calendar[Calendar.YEAR]
        // Calendar.MONTH is zero-based; month here is 1..12, as the date strings and weekOfMonth
        // below expect.
        month = calendar[Calendar.MONTH] + 1
        day = calendar[Calendar.DAY_OF_MONTH]
    }

    /**
     * type is the box type; next 0 starts a new list, and any other value asks for the stored
     * page.
     */
    private fun loadData(type: Int, next: Int) {
        if (NetworkUtils2.isNetworkAvailable()) {
            // The no-data view is set before each request, so an empty result shows it.
            rankAdapter.setEmptyView(R.layout.empty_view_no_data)
            //#region loading
            if (!requireView().findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout).isRefreshing) {
                getLoading()?.apply {
                    showWithDelay()
                }
            }
            //#endregion
            if (next == 0) {
                // A fresh list empties the adapter's set of row scroll views, which the header
                // listener moves in step.
                rankAdapter.scrollViews.clear()
                page = 1
            }

            // The adapter receives the current tab and report span alongside the request.
            rankAdapter.selectedTabType = type
            rankAdapter.selectedPosition = typeIndex

            viewModel.loadMyShopTop(1, type, page, typeIndex, dateValue)
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout).finishRefresh()
            rankAdapter.loadMoreModule.isEnableLoadMore = true
            // A load-more started offline is marked failed so it can be retried, and pull-refresh
            // is ended so neither indicator stays spinning.
            if (rankAdapter.loadMoreModule.isLoading) rankAdapter.loadMoreModule.loadMoreFail()

            ToastUtils.showLong(R.string.not_network)
        }
    }
    /**
     * The selected tab gets no padding, and the others get 10dp of top padding.
     */
    private fun updateTabSelection(view: TextView) {
        tabViews.forEachIndexed { index, textView ->
            if (view == textView) {
                tabViews[index].isSelected = true
                tabViews[index].setPadding(0,0,0,0)
            } else {
                tabViews[index].isSelected = false
                tabViews[index].setPadding(0, DensityUtil.dpToPx(requireContext(),10f),0,0)
            }
        }
    }
    /**
     * The first visible time, the current tab is loaded from page 1.
     */
    override fun onFirstVisible() {
        loadData(boxType, 0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory builds the view model with its no-argument constructor, scoped to
        // this fragment.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[ShopDataViewModel::class.java]
        rankAdapter = DragShopRankOutAdapter()
        typeAdapter = DataArrayAdapter()

        initAdapters()
        //初始化监听
        setupListeners()

        // Filled after setupListeners, which only attaches click handlers, so the list exists
        // before any tab click reads it.
        tabViews = arrayListOf(
            requireView().findViewById<TextView>(R.id.id_open_box_num),
            requireView().findViewById<TextView>(R.id.id_open_box_num_hn),
            requireView().findViewById<TextView>(R.id.id_open_box_num_zm)
        )

        // Without an initial date, the view starts all-time with today's date and the greyed label
        // set by setupListeners.
        if (initialDateTime.isEmpty()) {
            dateValue = DateUtils().getTodayDate()
            requireView().findViewById<TextView>(R.id.tv_select_date_value).setTextColor(
                Color.parseColor("#CBCCD6"))
        } else {
            dateValue = initialDateTime
            // reportType 0, 1 and 2 become typeIndex 1, 2 and 3, which are daily, weekly and
            // monthly in typeNames.
            typeIndex = reportType + 1
            requireView().findViewById<TextView>(R.id.tv_st_data_type).text = typeNames[typeIndex]
            // A weekly start shows the week start without its day segment, followed by the given
            // week text, as the week dialog does.
            if (typeIndex == 2) {
                val str = initialDateTime.substring(0, initialDateTime.lastIndexOf("-"))
                requireView().findViewById<TextView>(R.id.tv_select_date_value).text =str + " " + initialWeek
            } else {
                requireView().findViewById<TextView>(R.id.tv_select_date_value).text=initialDateTime
            }
        }
        // Marks the first tab, matching the initial boxType of 1.
        updateTabSelection(requireView().findViewById<TextView>(R.id.id_open_box_num))

    }



}
