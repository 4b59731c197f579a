/*
 * Shows a paged, filterable list of shops for visit tracking and opens a detail or record screen
 * when a row is tapped. newInstance packs a visit type and a user id. onViewCreated reads them and
 * combines them with the stored user mode into a screen type held in STAY_ACTIVITY_TYPE. That type
 * picks the header views, the VisitViewModel query that loadPage sends, and how VisitListAdapter
 * lays out each row. Every refresh, search, spinner, week or date change goes through loadPage,
 * which records the requested page in pageNum. The check-list observer uses pageNum to replace or
 * append rows, then stores the server's next page in it for load-more. Types 1 and 4 need
 * coordinates, so they load through requestLocationAndLoad.
 */
package com.valtaza.agent.activity.kpi.visit

import android.Manifest
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haibin.calendarview.Calendar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.KpiShopDetailsActivity
import com.valtaza.agent.activity.kpi.visit.model.VisitListItem
import com.valtaza.agent.activity.kpi.visit.model.WeekModel
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.activity.someonePromoting.SomeonePromotingRecordActivity
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.agent.view.customs.spinner.NiceSpinner
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import network.NetworkUtils2 as NetworkState
import app.util.AppUtils
import app.ui.spinner.SpinnerStateListener
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import app.text.watcher.SimpleTextWatcher

class VisitShopListFragment : BaseFragment() {

    /**
     * Raw type read from the "visitType" argument in initArguments. switchUerShowInfo maps it to
     * STAY_ACTIVITY_TYPE, and the item-click handler also checks it directly for the value 2.
     */
    private var visitType: Int = 0
    companion object {
        /**
         * Stores the visit type under "visitType" and the user id under "uid", which initArguments
         * reads back in onViewCreated. A fragment created another way reads 0 for both.
         */
        fun newInstance(visitType: Int, userId: Int): VisitShopListFragment {
            return VisitShopListFragment().apply {
                arguments = Bundle().apply {
                    putInt("visitType", visitType)
                    putInt("uid", userId)
                }
            }
        }
    }

    /**
     * Created in onViewCreated before observeViewModel subscribes to it and before any loadPage
     * call can reach it.
     */
    private lateinit var viewModel: VisitViewModel
    private lateinit var adapter: VisitListAdapter
    /**
     * Kept only so onDestroyView can stop its updates. Each granted location request assigns a new
     * helper here, replacing the previous one.
     */
    private var locationHelper : LocationHelper? = null

    // 列表数据所需参数
    private var latitude: String? = null // 纬度
    private var longitude: String? = null // 经度
    /**
     * Date range from the range dialog; null means no range is chosen. Types 3, 4 and 5 send it
     * with their queries, and type 4 also passes it to the shop detail screen.
     */
    private var startTime: String? = null
    private var endTime: String? = null
    // 星期几（1~7）
    private var dayOfWeek: Int = 0

    // 分页页码
    private var pageNum = 1
    /**
     * Target user id from the "uid" argument. The value -100 is special-cased: type 4 hides the
     * time filter again, and the adapter adds an office and name line to type 4 rows.
     */
    var userId: Int = 0
    /**
     * Last search text. loadPage overwrites it from the search field on every call, so it always
     * matches the field as it was at the last request.
     */
    private var keyword : String = ""

    /**
     * User mode read once when the fragment is constructed. Modes 0 and 4 take the first branch in
     * switchUerShowInfo and add ordering-party extras when a visit record is opened.
     */
    var managerMode = PrefsCache.getUser()
    /**
     * Gates the location request on resume for types 1 and 4. A denied permission sets it false,
     * so returning to the screen does not ask again; a grant sets it back to true.
     */
    private var shouldReload = true

    /**
     * Grade and sign filters, where null means unfiltered. The spinner handlers turn each map's
     * 'all' entry (id 0) into null through takeIf.
     */
    private var gradeFilterId: Int? = null
    private var signFilterId: Int? = null
    /**
     * Cash-coupon filter; -1 is the 'all' value in cashStatusMap and the reset value in
     * clearCashStatus. Only the type 1 shop query sends it.
     */
    private var cashStatusFilterId : Int? = -1

    /**
     * Label-to-id maps for the three spinners. LinkedHashMap keeps insertion order, so spinner
     * entries appear in the order initSpinners adds them.
     */
    private var gradeMap = LinkedHashMap<String, Int>()
    private var flowTypeMap = LinkedHashMap<String, Int>()
    private var cashStatusMap = LinkedHashMap<String, Int>()
    /**
     * Copied from the host activity in refreshOnResume on each resume.
     */
    var parentFlag = false
    /**
     * Screen type 1 to 5, derived in switchUerShowInfo. It drives the visible header views, the
     * query in loadPage, the behaviour on resume and pull-to-refresh, and the adapter's row
     * layout.
     */
    private var STAY_ACTIVITY_TYPE = 1
    /**
     * Dates last picked in the range dialog. They are handed back to the dialog each time it opens
     * so it can restore the selection, and they are replaced by whatever the dialog returns.
     */
    private var mCalendarList: ArrayList<Calendar> = ArrayList() // 日期选择框数据
    /**
     * Read from the "index" argument, which newInstance does not write, so it is 0 for fragments
     * created by newInstance.
     */
    var tab_index = 0    // Tab索引

    /**
     * Created by the first non-empty week list; later week lists only rebind it.
     */
    private var weekRowView: WeekRowSelectView? = null
    /**
     * Maps user mode and visitType to STAY_ACTIVITY_TYPE, then shows the header views that type
     * uses. Modes 0 and 4 map visitType 0, 1 and 2 to types 1, 2 and 3; any other mode maps 0 to 4
     * and 2 to 5. Any other combination leaves the field unchanged, and it starts at 1. For
     * example, mode 3 with visitType 2 gives type 5, which only shows the time filter. It needs
     * the view, so it runs from setupRecyclerView after initArguments.
     */
    private fun switchUerShowInfo() {
        when (managerMode) {
            0, 4 -> {
                when (visitType) {
                    0 -> STAY_ACTIVITY_TYPE = 1
                    1 -> STAY_ACTIVITY_TYPE = 2
                    2 -> STAY_ACTIVITY_TYPE = 3
                }
            }

            else -> {
                when (visitType) {
                    0 -> STAY_ACTIVITY_TYPE = 4
                    2 -> STAY_ACTIVITY_TYPE = 5
                }
            }
        }
        LogUtils.d(
            "switchUerShowInfo: " + "mVisitManagerType => " + visitType
        )
        when (STAY_ACTIVITY_TYPE) {
            // Type 1 hides the time filter but shows the spinner bar with its three filters.
            1 -> {
                requireView().findViewById<TextView>(R.id.search_time).isVisible = false   // 时间筛选
                requireView().findViewById<HorizontalScrollView>(R.id.list_select_list).isVisible = true  // 下拉筛选条栏
                initSpinners()
            }
            // Type 2 shows the target-count bar at 0 until the first page response sets the real
            // total.
            2 -> {
                requireView().findViewById<ConstraintLayout>(R.id.CL_v_data_info).isVisible = true   // 目标数量栏
                requireView().findViewById<TextView>(R.id.search_time).isVisible = false
                setTargetCount(0)
            }

            3 -> {
                requireView().findViewById<TextView>(R.id.search_time).isVisible = true
            }

            // Type 4 combines the target bar, the time filter and the spinners. For user -100, the
            // time filter is hidden again at the end.
            4 -> {
                requireView().findViewById<ConstraintLayout>(R.id.CL_v_data_info).isVisible = true   // 目标数量栏
                requireView().findViewById<TextView>(R.id.search_time).isVisible = true
                setTargetCount(0)
                // 下拉筛选列表
                requireView().findViewById<HorizontalScrollView>(R.id.list_select_list).isVisible = true
                initSpinners()

                if (userId == -100) {
                    requireView().findViewById<TextView>(R.id.search_time).isVisible = false
                }
            }

            5 -> {
                requireView().findViewById<TextView>(R.id.search_time).isVisible = true
            }
        }
    }

    /**
     * Fills the three label-to-id maps and wires each NiceSpinner. Picking an entry looks up its
     * id by the chosen label, stores it as a filter and reloads page 1 with all current filters.
     * The open and close listeners swap each spinner's background, and every popup gets the same
     * window background. Only types 1 and 4 call this method.
     */
    private fun initSpinners() {
         flowTypeMap[StringUtils.getString(R.string.str_all)] = 0
         flowTypeMap[StringUtils.getString(R.string.signed)] = 1
         flowTypeMap[StringUtils.getString(R.string.string_not_sign_no)] = 2
        // The option with id 3 is skipped for types 3 and 5. Only types 1 and 4 call this method,
        // so the option is added on every current call.
        if (STAY_ACTIVITY_TYPE != 3 &&
            STAY_ACTIVITY_TYPE != 5){
            flowTypeMap[StringUtils.getString(R.string.string_ing_sign)] = 3
        }

         // Grade ids 1 to 3 match the levels that bindGrade renders; 0 stands for all.
         gradeMap[StringUtils.getString(R.string.str_all)] = 0
         gradeMap[StringUtils.getString(R.string.ordinary)] = 1
         gradeMap[StringUtils.getString(R.string.key_point)] = 2
         gradeMap[StringUtils.getString(R.string.flagship)] = 3

         // Cash ids are -1 for all and 1 and 0 for the two states. The adapter shows its cash mark
         // when a row's cash_status is 1.
         cashStatusMap[StringUtils.getString(R.string.str_all)] = -1
         cashStatusMap[StringUtils.getString(R.string.yes)] = 1
         cashStatusMap[StringUtils.getString(R.string.no)] = 0

        // ------------------------ 设置Spinner下拉框内容 ---------------------------
        val shopLevelSpinner = requireView().findViewById<NiceSpinner>(R.id.spinner_shop_level)
        shopLevelSpinner.attachDataSource(gradeMap.keys.toList(), true)
        // 设置点击事件
        shopLevelSpinner.setOnSpinnerItemSelectedListener { adapterView, _, position, _ ->
            val selectedItem =
                adapterView.getItemAt(position) as String
            // The label comes from gradeMap.keys, so the lookup finds a value. takeIf turns 0
            // ('all') into null, so the request carries no grade filter.
            val gradeId = gradeMap[selectedItem]!!
            gradeFilterId = gradeId.takeIf { it > 0 }
            loadPage(1)
        }

        val signStsSpinner = requireView().findViewById<NiceSpinner>(R.id.spinner_shop_sign)
        signStsSpinner.attachDataSource(flowTypeMap.keys.toList(), true)
        // 设置点击事件
        signStsSpinner.setOnSpinnerItemSelectedListener { adapterView, _, position, _ ->
            val selectedItem =
                adapterView.getItemAt(position) as String
            val signStsId = flowTypeMap[selectedItem]!!
            // Same mapping as for grades: 0 becomes null, and 1 to 3 pass through unchanged.
            signFilterId = signStsId.takeIf { it > 0 }
            loadPage(1)
        }

        val shopCashCouponSpinner = requireView().findViewById<NiceSpinner>(R.id.spinnerCashCoupon)
        shopCashCouponSpinner.attachDataSource(cashStatusMap.keys.toList(), true)
        shopCashCouponSpinner.setOnSpinnerItemSelectedListener { adapterView, _, position, _ ->
            val selectedItem =
                adapterView.getItemAt(position) as String
            val cashStsId = cashStatusMap[selectedItem]
            // Stored without takeIf, so choosing 'all' keeps -1 rather than null.
            cashStatusFilterId = cashStsId
            loadPage(1)
        }

        // Switches to the open background while the list is shown and back to the normal one on
        // close. The same pair of listeners repeats for the other two spinners.
        shopLevelSpinner.setOnSpinnerUPDownClickListener(object : SpinnerStateListener {
            override fun onSpinnerOpened() {
                shopLevelSpinner.background =
                    AppCompatResources.getDrawable(requireContext(), R.drawable.bg_spinner_open)
            }

            override fun onSpinnerClosed() {
                shopLevelSpinner.background =
                    AppCompatResources.getDrawable(requireContext(), R.drawable.bg_spinner_normal)
            }
        })

        signStsSpinner.setOnSpinnerUPDownClickListener(object : SpinnerStateListener {
            override fun onSpinnerOpened() {
                signStsSpinner.background =
                    AppCompatResources.getDrawable(requireContext(), R.drawable.bg_spinner_open)
            }

            override fun onSpinnerClosed() {
                signStsSpinner.background =
                    AppCompatResources.getDrawable(requireContext(), R.drawable.bg_spinner_normal)
            }
        })

        shopCashCouponSpinner.setOnSpinnerUPDownClickListener(object : SpinnerStateListener {
            override fun onSpinnerOpened() {
                shopCashCouponSpinner.background =
                    AppCompatResources.getDrawable(requireContext(), R.drawable.bg_spinner_open)
            }

            override fun onSpinnerClosed() {
                shopCashCouponSpinner.background =
                    AppCompatResources.getDrawable(requireContext(), R.drawable.bg_spinner_normal)
            }
        })

        // All three popups share the bg_spinner_popup_window drawable, each loading its own
        // instance.
        signStsSpinner.setPopupBackG(
            AppCompatResources.getDrawable(
                requireContext(),
                R.drawable.bg_spinner_popup_window
            )
        )
        shopLevelSpinner.setPopupBackG(
            AppCompatResources.getDrawable(
                requireContext(),
                R.drawable.bg_spinner_popup_window
            )
        )
        shopCashCouponSpinner.setPopupBackG(
            AppCompatResources.getDrawable(
                requireContext(),
                R.drawable.bg_spinner_popup_window
            )
        )
    }

    /** 初始化周选择行 */
    private fun setupWeekSelect(list: List<WeekModel>) {
        // Selecting a day first clears every filter, including the search text and date range,
        // then loads page 1 for that day.
        weekRowView = WeekRowSelectView(requireContext()).apply {
            bindItems(list)
            setOnSelect { weekId ->
                clearAllFilters()
                dayOfWeek = weekId
                loadPage(1, keyword)
            }
        }
        // Added to the weekSelect container once, because this method is only reached while
        // weekRowView is null.
        requireView().findViewById<FrameLayout>(R.id.weekSelect).addView(weekRowView)
    }

    /** 清除现金券筛选条件 */
    private fun clearCashStatus() {
        // Resets to the 'all' value and blanks the spinner text. Nothing is reloaded here; callers
        // load afterwards.
        cashStatusFilterId = -1
        val shopCashCouponSpinner = requireView().findViewById<NiceSpinner>(R.id.spinnerCashCoupon)
        shopCashCouponSpinner.text = ""
    }

    /**
     * Drops the sign filter to null and blanks the spinner label, without reloading.
     */
    private fun clearSignStatus() {
        signFilterId = null
        val signStsSpinner = requireView().findViewById<NiceSpinner>(R.id.spinner_shop_sign)
        signStsSpinner.text = ""
    }

    override fun getLayoutId(): Int = R.layout.fragment_visit_shop_list

    /**
     * Drops the grade filter to null and blanks the spinner label, without reloading.
     */
    private fun clearShopLevel() {
        gradeFilterId = null
        val shopLevelSpinner = requireView().findViewById<NiceSpinner>(R.id.spinner_shop_level)
        shopLevelSpinner.text = ""
    }

    /**
     * Clears the field, the cached keyword and the delete icon together. The text watcher would
     * also hide the icon once the text becomes empty.
     */
    private fun clearSearchText() {
        val etSearchView = requireView().findViewById<EditText>(R.id.search_Edt)
        etSearchView.text.clear()
        keyword = ""
        requireView().findViewById<ImageView>(R.id.iv_search_delete).visibility = View.GONE
    }

    /** 清除所有筛选条件 */
    private fun clearAllFilters() {
        // Nothing loads here. Callers such as pull-to-refresh and the week selector load page 1
        // afterwards, so the request sees every filter reset.
        clearSearchText()
        clearTimeRangeText()
        clearShopLevel()
        clearSignStatus()
        clearCashStatus()
    }

    /**
     * Blanks the time label and sets both bounds to null, which the queries and the detail screen
     * treat as no range. mCalendarList is left as it is.
     */
    private fun clearTimeRangeText() {
        requireView().findViewById<TextView>(R.id.search_time).text = ""
        startTime = null
        endTime = null
    }

    /**
     * Reads the arguments, then sets dayOfWeek to today on a Monday=1 to Sunday=7 scale.
     * Calendar.DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so subtracting 1 gives Sunday=0 and
     * Monday=1, and Sunday's 0 is then mapped to 7. For example, Wednesday gives 4 - 1 = 3.
     */
    private fun initArguments() {
        arguments?.let {
            visitType = it.getInt("visitType", 0)
            userId = it.getInt("uid")
            tab_index = it.getInt("index")
        }
        // 周日为 7
        val dayIndex = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) - 1
        dayOfWeek = if (dayIndex != 0) dayIndex else 7
    }

    /**
     * Left empty; the first load comes from onResume through refreshOnResume.
     */
    override fun onFirstVisible() {
    }

    /**
     * Builds the offline empty view, whose retry button reloads page 1. It is inflated against the
     * RecyclerView with attachToRoot false, so it gets that parent's layout params without being
     * attached; the adapter places it through setEmptyView.
     */
    private fun createEmptyView(): View {
        val emptyView =
            layoutInflater.inflate(
                R.layout.layout_network_error_retry,
                requireView().findViewById<RecyclerView>(R.id.RV_v_shop_list),
                false
            )
        emptyView.findViewById<Button>(R.id.network_retry).onRxClick {
            // 点击重新加载
            loadPage(1)
        }
        return emptyView
    }

    /**
     * Stops updates from the last location helper once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        locationHelper?.stopLocationUpdates()
    }


    /**
     * Reloads on every resume, the first one included, as the screen type decides.
     */
    override fun onResume() {
        super.onResume()
        refreshOnResume()
    }

    /**
     * Order matters here. The view model and adapter must exist before setupRecyclerView attaches
     * the adapter and observeViewModel subscribes. initArguments must run before
     * setupRecyclerView, because switchUerShowInfo reads visitType and userId. NewInstanceFactory
     * builds VisitViewModel through its no-argument constructor.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModelFactory = ViewModelProvider.NewInstanceFactory()
        viewModel = ViewModelProvider(this, viewModelFactory).get(VisitViewModel::class.java)
        adapter = VisitListAdapter()
        initArguments()
        setupRecyclerView() // 包含 switchUerShowInfo()
        observeViewModel()
    }

    private fun observeViewModel() {

        // When an event is posted under "shopVisitKey", reloads page 1 with the cached
        // coordinates. If no location is cached, nothing happens.
        LiveDataBus.observe(viewLifecycleOwner, "shopVisitKey", String::class.java) {
            LocationHelper.getCachedLatLng()?.let { latLng ->
                latitude = latLng.latitude.toString()
                longitude = latLng.longitude.toString()
                loadPage(1)
            }
        }

        // Handles every page response. A null list only stops the refresh and ends load-more.
        // Otherwise pageNum still holds the page that loadPage requested: page 1 replaces the rows
        // and updates the target count, and later pages are appended. A page under 10 rows ends
        // load-more, so 7 rows ends it and 10 rows leaves it open. Finally, pageNum takes the
        // server's next value, which the load-more listener requests.
        viewModel.getCheckListLiveData().observe(viewLifecycleOwner) { response ->
            loading?.dismissWithDelay()
            // 列表为null时只结束刷新
            val checkListResp = response?.data?.list ?: run {
                requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_srl)
                    .finishRefresh()
                // Re-enables the load-more that pull-to-refresh turned off, then puts it in the
                // end state.
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd(false)
                return@observe
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_srl)
                .finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            // The target count is refreshed only with page 1; a missing total shows 0.
            if (pageNum == 1) setTargetCount(response?.data?.total?.count ?: 0);

            if (pageNum == 1) {
                adapter.setList(checkListResp)
            } else {
                adapter.addData(checkListResp)
            }

            if (checkListResp.size < 10) {
                adapter.loadMoreModule.loadMoreEnd(false)
            } else {
                adapter.loadMoreModule.loadMoreComplete()
            }

            // Must come after the page-1 checks above, because it replaces the requested page with
            // the server's next one.
            response?.data?.let {
                pageNum = it.next
            }
        }


        // Ignores null or empty week lists. The first usable list builds the week row, and later
        // ones rebind it in place.
        viewModel.getWeekListLiveData().observe(viewLifecycleOwner) {
            if (it.isNullOrEmpty())return@observe

            weekRowView?.bindItems(it)?:setupWeekSelect(it)
        }
    }

    /**
     * Rebuilds the whole target label on each call: two coloured text parts, then the count
     * formatted by formatNumber at 16sp.
     */
    private fun setTargetCount(num: Int) {
         SpanUtils.with(requireView().findViewById<TextView>(R.id.tv_target_custom_num))
                        .append(StringUtils.getString(R.string.target_custom_num))
                        .setForegroundColor(ColorUtils.getColor(R.color.color_f17701))
                        .append(StringUtils.getString(R.string.unit_box_grey))
                        .setForegroundColor(ColorUtils.getColor(R.color.color_A3A2A8))
                        .append(AppUtils.formatNumber(num.toString()))
                        .setFontSize(16, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.color_f17701))
                        .create()
    }

    /**
     * Wires the list, refresh, load-more, search, time filter and item taps. It starts with
     * switchUerShowInfo so that STAY_ACTIVITY_TYPE is settled before the adapter receives it as
     * its row type.
     */
    private fun setupRecyclerView() {
        switchUerShowInfo()
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.RV_v_shop_list)
        recyclerView.adapter = adapter
        adapter.setVisitType(STAY_ACTIVITY_TYPE)
        adapter.setUidFilter(userId)

        val smartRefreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_srl)

        // 下拉刷新逻辑
        smartRefreshLayout
            .setOnRefreshListener {
                // Load-more stays off until the check-list observer turns it back on, so a page
                // append cannot start during a refresh.
                adapter.loadMoreModule.isEnableLoadMore = false
                /**
                 * 1 清除所有筛选条件
                 * 2 重新加载列表（需定位的类型重新定位）
                 * */
                clearAllFilters()
                // Types 1 and 4 need coordinates and fetch a fresh fix, ignoring the cache; every
                // other type reloads page 1 directly.
                if (STAY_ACTIVITY_TYPE != 1 &&
                    STAY_ACTIVITY_TYPE != 4
                ) {
                    loadPage(1)
                } else {
                    requestLocationAndLoad(isForceReLocation = true)
                }
            }

        // Requests the page that the last response named as next.
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadPage(pageNum, keyword)
        }
        // Starts in the end state; the first response decides whether more pages exist.
        adapter.loadMoreModule.loadMoreEnd(false)

        // 搜索ACTION
        val searchEditText = requireView().findViewById<EditText>(R.id.search_Edt)
        // Search presses within 500 ms of the last accepted one are dropped. For example, presses
        // at 1000 ms and 1300 ms run one search. The search is also skipped while the refresh layout
        // is refreshing. The action is consumed in every case.
        var lastTime: Long = 0
        searchEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val time = System.currentTimeMillis()
                if (time - lastTime > 500) {
                    lastTime = time
                    if (!requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_srl).isRefreshing){
                        loadPage(1)
                        KeyboardUtils.hideSoftInput(requireActivity())
                    }
                }
                true
            } else {
                false
            }
        }

        // Only toggles the delete icon. Typing does not search; a search needs the keyboard action
        // or the delete icon.
        searchEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                val string = if (s == null || s.isEmpty()) ""
                else s.toString()
                if (string.isNotEmpty()) {
                    requireView().findViewById<ImageView>(R.id.iv_search_delete).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_search_delete).visibility =
                        View.GONE
                }
            }
        })

        // Clears the text and reloads page 1 without a search term.
        requireView().findViewById<ImageView>(R.id.iv_search_delete).onRxClick {
            clearSearchText()
            loadPage(1)
        }

        // 时间筛选
        requireView().findViewById<TextView>(R.id.search_time).onRxClick {
            // Opens the picker in range mode with reset as the cancel label and the previous
            // selection. The callback stores the returned dates. An empty selection clears the
            // range; otherwise the label shows start and end joined by "~" and both bounds are
            // saved. Page 1 reloads either way.
            val selectDataDialog = SelectDataDialog()

            val bundle = Bundle()
            bundle.putInt(SelectDataDialog.SHOW_TYPE_KEY, SelectDataDialog.RANGE_SELECT_TYPE)
            bundle.putInt(SelectDataDialog.SELECT_MODE_KEY, 1)
            bundle.putString(SelectDataDialog.CANCEL_TEXT_KEY, StringUtils.getString(R.string.label_reset))
            bundle.putSerializable("calendar_list", mCalendarList)
            selectDataDialog.arguments = bundle
            selectDataDialog.setListCallback { start, end, selectDateList ->
                mCalendarList.clear()
                mCalendarList.addAll(selectDateList)
                if (selectDateList.isEmpty()) {
                    clearTimeRangeText()
                } else {
                    requireView().findViewById<TextView>(R.id.search_time).text =
                        "$start~$end"
                    startTime = start
                    endTime = end
                }
                loadPage(1)
            }
            selectDataDialog.show(requireFragmentManager(), "date")
        }

        // item点击跳转
        adapter.setOnItemClickListener { a, _, p ->
            val datum = a.data[p] as VisitListItem
            val shopId = datum.shop_id
            // visitType 2 opens a record screen chosen by visit_mode. Every other visitType opens
            // either the new-customer screen or the shop detail screen, depending on
            // STAY_ACTIVITY_TYPE.
            if (visitType == 2) {
                val vm = datum.visit_mode

                when (vm) {
                    // Mode 2 needs a positive shop id and an exec_id that is both non-null and
                    // positive; otherwise the tap is ignored.
                    2 -> {
                        if (shopId <= 0) return@setOnItemClickListener
                        val execId = (datum.exec_id ?: return@setOnItemClickListener)
                            .takeIf { it > 0 }
                            ?: return@setOnItemClickListener
                        Intent(requireContext(), SomeonePromotingRecordActivity::class.java)
                            .apply {
                                putExtra("someone_promoting_record_exec_id", execId)
                                putExtra("someone_promoting_record_shop_id", shopId)
                                startActivity(this)
                            }
                    }

                    // Modes 0 and 1, and a missing mode, open the visit record, but only when
                    // visit_id is positive. Coordinates are passed only when known.
                    0, 1, null -> { // 拜访记录
                        if (datum.visit_id <= 0) return@setOnItemClickListener
                        Intent(requireContext(), VisitRecordActivity::class.java).apply {
                            val bun = Bundle()
                            bun.putInt("step_visit_id", datum.visit_id)
                            bun.putInt("_key_sid", shopId)
                            bun.putInt("request_type", 0)
                            bun.putInt("shop_store_type", datum.store_type)
                            longitude?.let { bun.putString("_lng", it) }
                            latitude?.let { bun.putString("_lat", it) }
                            // User modes 0 and 4 also cache this shop as the ordering party and
                            // pass name and address extras, using empty strings for null fields.
                            if (managerMode == 0 || managerMode == 4) {
                                PrefsCache.setOrderingParty(shopId.toString())
                                bun.putInt("place_order_type", 0)
                                bun.putString("acting_shop_name", PrefsCache.loginBean?.user_info?.name ?: "")
                                bun.putString("order_party_name", datum.name ?: "")
                                bun.putString("order_party_address", datum.address ?: "")
                                bun.putString("order_details_address", datum.addr ?: "")
                            }
                            putExtras(bun)
                            startActivity(this)
                        }
                    }

                    else -> {}
                }
            } else {
                // Type 2 rows open the new-customer screen by the row's id rather than its shop
                // id.
                if (STAY_ACTIVITY_TYPE == 2) {
                    // 准新店详情页面
                    val intent = Intent(requireContext(), NewCustomerActivity::class.java)
                    val data = Bundle()
                    data.putInt("is_eit_or_add", 1)
                    data.putInt("new_customer_id", datum.id)
                    intent.putExtras(data)
                    startActivity(intent)
                } else {
                    val intent = Intent(requireContext(), KpiShopDetailsActivity::class.java)
                    val info = Bundle()
                    info.putInt("shop_id", shopId)
                    // startTime 和 endTime 为null时表示未选择时间
                    if (STAY_ACTIVITY_TYPE == 4) {
                        info.putString("visit_start_time", startTime)
                        info.putString("visit_end_time", endTime)
                    }
                    intent.putExtras(info)
                    startActivity(intent)
                }
            }
        }

    }


    /**
     * Reloads for the current type on each resume. Types 2, 3 and 5 load page 1 directly. Types 1
     * and 4 go through the location request, and only while shouldReload is true. The host
     * activity must be a VisitParentActivity, or the cast throws.
     */
    private fun refreshOnResume() {
        parentFlag = (requireActivity() as VisitParentActivity).isFreshStart()
        when (STAY_ACTIVITY_TYPE) {
            2 -> {
                loadPage(1, keyword)
            }

            1 -> {
                if (shouldReload) requestLocationAndLoad()
            }

            3 -> {
                loadPage(1, keyword)
            }

            4 ->{
                if (shouldReload) requestLocationAndLoad()
            }

            5 -> {
                loadPage(1, keyword)
            }
        }
    }

    /**
     * Single entry point for every list request; pageNum1 is the page to fetch. It returns once
     * the view is gone and shows the retry view when offline. Otherwise it sets the normal empty
     * view, copies the search field into keyword, and shows the loading dialog unless
     * pull-to-refresh is already showing progress. It then calls the query for STAY_ACTIVITY_TYPE.
     * pageNum is set before the type branch so the observer knows which page arrives.
     */
    private fun loadPage(pageNum1: Int, keyword: String = "") {
        val smartRefreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.all_visit_srl) ?: return

        // When offline, stops the refresh and swaps in the retry view; pageNum keeps its previous
        // value.
        if (!NetworkState.isConnected()) {
            smartRefreshLayout.finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.network_error_retry)
            return
        }

        // Restores the plain empty view in case an earlier offline attempt set the retry view.
        adapter.setEmptyView(R.layout.layout_empty_list)
        val searchText =
            requireView().findViewById<EditText>(R.id.search_Edt).run { if (this.text.isNullOrEmpty()) "" else this.text.toString() }
        this.keyword = searchText

        if (!smartRefreshLayout.isRefreshing) loading?.showWithDelay()
        pageNum = pageNum1
        LogUtils.d("request: mStayActivityType => $STAY_ACTIVITY_TYPE")
        when (STAY_ACTIVITY_TYPE) {
            // Type 1 needs both coordinates. If either is missing, it hides progress and returns
            // without a request. Otherwise it sends two requests: the paged check list without the
            // cash filter, and a shop query that has the cash filter but no page number.
            1 -> {
                val latitude: String = this.latitude ?: run {
                    loading?.dismissWithDelay()
                    smartRefreshLayout.finishRefresh()
                    return
                }
                val longitude: String = this.longitude ?: run {
                    loading?.dismissWithDelay()
                    smartRefreshLayout.finishRefresh()
                    return
                }
                viewModel.loadCheckList(
                    latitude,
                    longitude,
                    pageNum1,
                    dayOfWeek,
                    this.keyword,
                    this.signFilterId,
                    this.gradeFilterId,
                    null
                )
                viewModel.queryShopList(
                    latitude,
                    longitude,
                    dayOfWeek,
                    this.keyword,
                    this.signFilterId,
                    this.gradeFilterId,
                    this.cashStatusFilterId
                )
            }

            // Type 2 sends only the page and search text; spinner and date filters are left out.
            2 -> {
                viewModel.searchCheckList(pageNum1, this.keyword)
            }

            // Type 3 sends the search text, date range and sign and grade filters, with no
            // location.
            3 -> {
                viewModel.loadCheckList(pageNum1, this.keyword, startTime, endTime, this.signFilterId, this.gradeFilterId)
            }

            // Type 4 needs coordinates like type 1. It sends the user id and date range together
            // with the filters.
            4 -> {
                val latitude: String  = this.latitude ?: run {
                    loading?.dismissWithDelay()
                    smartRefreshLayout.finishRefresh()
                    return
                }
                val longitude: String  = this.longitude ?: run {
                    loading?.dismissWithDelay()
                    smartRefreshLayout.finishRefresh()
                    return
                }

                viewModel.queryCheckList(userId, latitude, longitude, pageNum1, this.keyword, this.signFilterId,
                    this.gradeFilterId,startTime, endTime
                )
            }
            // Type 5 sends the same call and arguments as type 3.
            5 -> {
                viewModel.loadCheckList(pageNum1, this.keyword, startTime, endTime, this.signFilterId, this.gradeFilterId)
            }
        }
    }

    /**
     * Asks for fine location with a rationale, then fills in latitude and longitude. With
     * isForceReLocation set, the cached position is ignored and a new fix is requested. flag is
     * read before the request, so a page loads here only if the permission was already held when
     * this method started. On a fresh grant, the coordinates are stored without loading here.
     */
    private fun requestLocationAndLoad(isForceReLocation: Boolean = false) {
        val flag =
            PermissionRequest.getInstance().hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        val request: PermissionRequest =
            PermissionRequest.getInstance()
                .requestCode(1024)
                .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
                .setAutoOpenAppDetails(true) //开启默认的权限设置中需要开启权限的提示弹出框
                .rationale(
                    PermissionRationale(
                        StringUtils.getString(R.string.location_permission_request),
                        StringUtils.getString(R.string.location_permission_visit)
                    )
                )
        request.callback(
            object : PermissionCallback() {
                // Only logs, then returns the base class result.
                override fun onDismissAsk(
                    requestCode: Int,
                    askPermissions: List<String>,
                    neverAskPermissions: Boolean
                ): Boolean {
                    LogUtils.d("AZ权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, askPermissions, neverAskPermissions)
                }

                // Marks resume reloads as wanted again, then uses the cached position unless a new
                // fix is forced.
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    shouldReload = true
                    val locationHelper = LocationHelper(requireContext(),requireFragmentManager()) // 定位
                    val cachedLatLng = LocationHelper.getCachedLatLng()
                    val latLng = if (isForceReLocation) null else cachedLatLng
                    LogUtils.e("AZ店铺定位 $latLng --$isForceReLocation")
                    if (latLng == null) {
                        locationHelper.requestLocation {
                            LogUtils.d("AZ店铺定位 腾讯地图 经度：${locationHelper.currentLocation?.longitude}  纬度：${locationHelper.currentLocation?.latitude}")
                            // Calling toString on a null location value gives the text "null",
                            // which the check below treats as no fix. In that case progress is
                            // hidden, a toast is shown and the stored coordinates stay unchanged.
                            val latStr = locationHelper.currentLocation?.latitude.toString()
                            val lngStr = locationHelper.currentLocation?.longitude.toString()
                            if (latStr == "null" || lngStr == "null") {
                                loading?.dismissWithDelay()
                                ToastUtils.showLong(StringUtils.getString(R.string.location_unavailable))
                                return@requestLocation
                            }

                            latitude = latStr
                            longitude = lngStr

                            if (flag) loadPage(1, keyword)
                        }
                    } else {
                        latitude = latLng.latitude.toString()
                        longitude = latLng.longitude.toString()
                        if (flag) loadPage(1, keyword)
                    }
                    // Stored so that onDestroyView can stop its updates; this replaces any earlier
                    // helper.
                    this@VisitShopListFragment.locationHelper = locationHelper
                }

                // On denial, resume no longer asks again and the refresh spinner stops. The list
                // keeps its previous rows.
                override fun onPermissionsDismiss(
                    requestCode: Int,
                    permissions: List<String>
                ) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    shouldReload = false
                    requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_srl)
                        .finishRefresh()
                    LogUtils.d("AZ权限被拒绝")
                }

                // Finishes the refresh when the settings prompt appears, because this request will
                // deliver no location.
                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("AZ弹出默认的权限详情设置提示弹出框")
                    requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_srl)
                        .finishRefresh()
                }
            }).request()
    }



    /**
     * Binds one VisitListItem per row, laid out by the screen type passed to setVisitType (1 to
     * 5). Each type sets its own status, distance and time views. The address, cash mark, grade,
     * sign mark, channel and name are then bound for every row. setupRecyclerView calls both
     * setters before attaching rows.
     */
    class VisitListAdapter :
        BaseQuickAdapter<VisitListItem, BaseViewHolder>(R.layout.item_visit_list_shop), LoadMoreModule {

        private var visitType: Int = 0
        /**
         * Target user id from the fragment; -100 adds the office and name line to type 4 rows.
         */
        private var uidFilter: Int = 0
        private var managerMode = PrefsCache.getUser()
        /**
         * Binds the mode tip first, hiding it when visit_mode_name is null or blank. Then it binds
         * the type-specific views, and finally the fields shared by every type.
         */
        override fun convert(holder: BaseViewHolder, data: VisitListItem) {

            // 拜访模式
            val rawMode = data.visit_mode_name
            val modeText = rawMode ?: ""
            val isValid = !rawMode.isNullOrBlank()
            holder.setText(R.id.shop_visit_mode_tips, modeText)
                .setGone(R.id.shop_visit_mode_tips, !isValid)

            when (visitType) {
                // Type 1 shows the distance and visit state, the visit counts, and the visit time
                // when one is present.
                1 -> {
                    holder.setGone(R.id.shop_view_distance_tv, false)
                        .setGone(R.id.shop_visit_status, false)
                        .setVisible(R.id.shop_visit_arrow_image, true)
                    bindVisitState(holder, data)
                    holder.getViewOrNull<TextView>(R.id.shop_view_distance_tv)?.run {
                        // Scales distance by 0.001 before its text goes to formatDecimal; for
                        // example, 1500 becomes 1.5.
                        val distance = data.distance * 0.001
                        SpanUtils.with(this)
                            .append(StringUtils.getString(R.string.distance_prefix))
                            .append(StringUtils.getString(R.string.distance_km, AppUtils.formatDecimal(distance.toString())))
                            .setForegroundColor(ColorUtils.getColor(R.color.C000018))
                            .setFontSize(12, true)
                            .setBold()
                            .create()
                    }
                    // 拜访次数, 库存商品数、开箱数和兑奖数
                    holder.setText(
                        R.id.tv_shop_visit_totalCount, if (AppUtils.isEmptyValue(data.visit_total)) "" else
                            StringUtils.getString(
                                R.string.visit_total_count,
                                data.visit_total
                            )
                    )
                        .setGone(R.id.tv_shop_visit_totalCount, AppUtils.isEmptyValue(data.visit_total))
                        .setText(
                            R.id.tv_stock_goods,
                            StringUtils.getString(R.string.box_count, AppUtils.nullToDefaultInt(data.stock_goods_number))
                        )
                        .setText(
                            R.id.tv_box_Num,
                            StringUtils.getString(R.string.box_count, AppUtils.nullToDefaultInt(data.open_box_number))
                        )
                        .setText(
                            R.id.tv_shop_cash_num,
                            StringUtils.getString(R.string.cash_prize_count, AppUtils.nullToDefaultInt(data.cash_prize_number))
                        )

                    // 是否显示拜访时间
                    val loginTime = data.visit_time
                    if (loginTime.isNullOrEmpty()){
                        holder.setGone(R.id.shop_visit_time, true)
                    }else{
                        holder.setGone(R.id.shop_visit_time, false)
                            .setText(R.id.shop_visit_time,StringUtils.getString(R.string.login_time_label, loginTime))
                    }
                }
                // Type 2 hides the distance, sign, cash, tag and level views, and shows the review
                // state and the apply time.
                2 -> {
                    holder.setGone(R.id.shop_view_distance_tv, true)
                        .setGone(R.id.shop_sign_status, true)
                        .setGone(R.id.shop_cash_obtained, true)
                        .setGone(R.id.shop_visit_tag, true)
                        .setGone(R.id.shop_level, true)
                        .setGone(R.id.shop_visit_status, false)
                    bindCheckStatus(holder, data)
                    holder.setText(R.id.shop_visit_time, StringUtils.getString(R.string.apply_time_label, data.apply_time ?: ""))
                }
                // Type 3 hides the status and distance and shows only the visit time.
                3 -> {
                    holder.setGone(R.id.shop_visit_status, true).
                        setGone(R.id.shop_view_distance_tv, true)
                        .setText(
                            R.id.shop_visit_time,
                            StringUtils.getString(R.string.visit_time_next, data.visit_time ?: "")
                        )
                }
                // Type 4 shows the distance and the status from bindVisitStatus, plus two optional
                // times. visit_time uses the assign label and y_visit_time uses the login label,
                // and each is hidden when empty.
                4 -> {
                    holder.setGone(R.id.shop_view_distance_tv, false)
                        .setGone(R.id.shop_visit_status,false)
                    bindVisitStatus(holder,data)

                    if (uidFilter == -100) {
                        bindOfficeName(holder,data)
                    }

                    holder.getViewOrNull<TextView>(R.id.shop_view_distance_tv)?.run {
                        val distance = data.distance * 0.001
                        SpanUtils.with(this)
                            .append(StringUtils.getString(R.string.distance_prefix))
                            .append(StringUtils.getString(R.string.distance_km, AppUtils.formatDecimal(distance.toString())))
                            .setForegroundColor(ColorUtils.getColor(R.color.C000018))
                            .setFontSize(12, true)
                            .setBold()
                            .create()
                    }

                    val assignTime = data.visit_time
                    if (assignTime.isNullOrEmpty()){
                        // 无时间记录
                        holder.setGone(R.id.shop_visit_time, true)
                    }else{
                        holder.setGone(R.id.shop_visit_time,false)
                            .setText(R.id.shop_visit_time,StringUtils.getString(R.string.assign_time_label,assignTime))
                    }

                    val visitTime = data.y_visit_time
                    if (visitTime.isNullOrEmpty()){
                        // 无时间记录
                        holder.setGone(R.id.shop_visit_next_time, true)
                    }else{
                        holder.setGone(R.id.shop_visit_next_time,false)
                            .setText(R.id.shop_visit_next_time,StringUtils.getString(R.string.login_time_label, visitTime))
                    }

                }

                // Type 5 shows the y_name label with its icon and the visit time; the status and
                // distance are hidden.
                5 -> {
                    bindYNameLabel(holder, data)
                    holder.setGone(R.id.shop_visit_status, true)
                        .setGone(R.id.shop_view_distance_tv, true)
                        .setText(
                            R.id.shop_visit_time,
                            StringUtils.getString(R.string.visit_time_label, data.visit_time ?: "")
                        )
                }
            }

            holder.setText(R.id.shop_address_tv, data.address ?: "")

            // The cash mark shows only when cash_status is exactly 1.
            if (data.cash_status == 1) {
                holder.setGone(R.id.shop_cash_obtained, false)
            } else {
                holder.setGone(R.id.shop_cash_obtained, true)
            }

            bindGrade(holder, data.grade)

            // The sign mark shows for any positive pro_status.
            if (data.pro_status <= 0) {
                holder.setGone(R.id.shop_sign_status, true)
            } else {
                holder.setGone(R.id.shop_sign_status, false)
            }

            // 0：未选择，1：传统店铺，2：现渠店铺，3：通路店铺，4：特渠店铺，5：电子商务
            bindChannel(holder, data.channel)


            // Types 1 to 5 show the name combined with shop_id through nameWithId; a visitType
            // left at 0 shows the name alone.
            if (this.visitType in 1..5) {
                holder.setText(R.id.shop_visit_name_tv,
                    AppUtils.nameWithId(
                        data.shop_id,
                        AppUtils.nullToDefault(data.name)
                    )
                )
            } else {
                holder.setText(R.id.shop_visit_name_tv,
                    AppUtils.nullToDefault(data.name)
                )
            }
        }

        /**
         * Type 4 status. visit_status 0, 1 and 2 each set a text, colour and left icon; any other
         * value blanks the text and removes the icon. Every branch assigns all three values, so
         * they are declared without initial values.
         */
        private fun bindVisitStatus(holder: BaseViewHolder, data: VisitListItem) {
            val visitStatusDrawable: Drawable?
            val visitStatusStr: String
            val visitStatusTextColor: Int
            when(data.visit_status){
                0 ->{
                    visitStatusStr = StringUtils.getString(R.string.unauthorized_visits)
                    visitStatusDrawable = AppCompatResources.getDrawable(context, R.mipmap.icon_visit_no)
                    visitStatusTextColor = R.color.CE3001B
                }
                1 ->{
                    visitStatusStr = StringUtils.getString(R.string.assist_accessing)
                    visitStatusDrawable = AppCompatResources.getDrawable(context, R.mipmap.icon_visit_ing)
                    visitStatusTextColor = R.color.color_f17701
                }
                2 ->{
                    visitStatusStr = StringUtils.getString(R.string.visited_in_collaboration)
                    visitStatusDrawable = AppCompatResources.getDrawable(context, R.mipmap.icon_visit_yes)
                    visitStatusTextColor = R.color.color_20B759
                }
                else ->{
                    visitStatusStr = ""
                    visitStatusDrawable = null
                    visitStatusTextColor = R.color.CE3001B
                }
            }
            holder.setText(R.id.shop_visit_status,visitStatusStr)
                .setTextColorRes(R.id.shop_visit_status, visitStatusTextColor)
            AppUtils.setLeftDrawable(visitStatusDrawable, holder, R.id.shop_visit_status)
        }

        /**
         * Type 2 status from check_status, with the same shape: 0, 1 and 2 get a text, colour and
         * icon, and any other value clears them.
         */
        private fun bindCheckStatus(holder: BaseViewHolder, data: VisitListItem) {
            val visitStatusDrawable: Drawable?
            val visitStatusStr: String
            val visitStatusTextColor: Int
            when(data.check_status){
                // 审核状态（0审核中 1驳回 2通过）
                0 ->{
                    visitStatusStr = StringUtils.getString(R.string.string_under_review)
                    visitStatusDrawable = AppCompatResources.getDrawable(context, R.mipmap.icon_visit_ing)
                    visitStatusTextColor = R.color.color_f17701
                }
                1 ->{
                    visitStatusStr = StringUtils.getString(R.string.decline_str)
                    visitStatusDrawable = AppCompatResources.getDrawable(context, R.mipmap.icon_visit_refuse)
                    visitStatusTextColor = R.color.CE3001B
                }
                2 ->{
                    visitStatusStr = StringUtils.getString(R.string.pass_str)
                    visitStatusDrawable = AppCompatResources.getDrawable(context, R.mipmap.icon_visit_yes)
                    visitStatusTextColor = R.color.color_20B759
                }
                else ->{
                    visitStatusStr = ""
                    visitStatusDrawable = null
                    visitStatusTextColor = R.color.CE3001B
                }
            }
            holder.setText(R.id.shop_visit_status,visitStatusStr)
                .setTextColorRes(R.id.shop_visit_status, visitStatusTextColor)
            AppUtils.setLeftDrawable(visitStatusDrawable, holder, R.id.shop_visit_status)
        }

        /**
         * Set once from setupRecyclerView before rows bind.
         */
        fun setUidFilter(uidFilter: Int) {
            this.uidFilter = uidFilter
        }

        /**
         * Joins the office name and y_name with " | " when an office name exists, and shows y_name
         * alone otherwise. For example, office X with y_name Y gives "X | Y", and a null y_name
         * becomes empty, giving "X | ".
         */
        private fun bindOfficeName(helper: BaseViewHolder,data: VisitListItem){
            val yNameRaw = data.y_name ?: ""        // 有null情况
            val officeNameRaw = data.office_name ?: ""
            if (officeNameRaw.isEmpty()){
                helper.setText(R.id.tv_launch_sales,yNameRaw)
            }else{
                val content = officeNameRaw +" | "+ yNameRaw
                helper.setText(R.id.tv_launch_sales,content)
            }
        }

        /**
         * A grade of 0 or below hides the level view; 1 to 3 each set their own level text.
         */
        private fun bindGrade(holder: BaseViewHolder, grade: Int) {
            when {
                grade <= 0 -> {
                    holder.setGone(R.id.shop_level, true)
                }
                else -> {
                    holder.setGone(R.id.shop_level, false)
                    when (grade) {
                        1 -> holder.setText(R.id.shop_level, StringUtils.getString(R.string.shop_level_a))
                        2 -> holder.setText(R.id.shop_level, StringUtils.getString(R.string.shop_level_b))
                        3 -> holder.setText(R.id.shop_level, StringUtils.getString(R.string.shop_level_c))
                    }
                }
            }
        }

        /**
         * Channel codes 1 to 5 show a fixed label; 0 and any value outside 1 to 5 hide the view.
         */
        private fun bindChannel(helper: BaseViewHolder, channel: Int) {
            if (channel == 0) {
                helper.setGone(R.id.channel_level, true)
            } else if (channel == 1) {
                helper.setGone(R.id.channel_level, false).setText(R.id.channel_level, "传统店铺")
            } else if (channel == 2) {
                helper.setGone(R.id.channel_level, false).setText(R.id.channel_level, "现渠店铺")
            } else if (channel == 3) {
                helper.setGone(R.id.channel_level, false).setText(R.id.channel_level, "通路店铺")
            } else if (channel == 4) {
                helper.setGone(R.id.channel_level, false).setText(R.id.channel_level, "特渠店铺")
            } else if (channel == 5) {
                helper.setGone(R.id.channel_level, false).setText(R.id.channel_level, "电子商务")
            } else {
                helper.setGone(R.id.channel_level, true)
            }
        }

        /**
         * Receives STAY_ACTIVITY_TYPE from setupRecyclerView, not the fragment's raw visitType.
         */
        fun setVisitType(visitType: Int) {
            this.visitType = visitType
        }

        // 绑定"销代"标签
        private fun bindYNameLabel(holder: BaseViewHolder, data: VisitListItem) {
            val yNameRaw = data.y_name ?: ""        // 有null情况
            if (yNameRaw.isEmpty()) {
                holder.setGone(R.id.tv_launch_sales, true)
            } else {
                holder.setGone(R.id.tv_launch_sales, false)
                // 检查holder是否有指定的View ID
                val salesTextView = holder.getViewOrNull<TextView>(R.id.tv_launch_sales) ?: return
                salesTextView.apply {
                    text = yNameRaw
                    setTextColor(ColorUtils.getColor(R.color.color_000018))
                    textSize = 13f
                    compoundDrawablePadding = 3
                    setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable(R.mipmap.icon_v_record_man),null,null,null)
                }
            }
        }


        /**
         * Type 1 status from visit_status. It has the same shape as bindVisitStatus but uses its
         * own texts.
         */
        private fun bindVisitState(holder: BaseViewHolder, data: VisitListItem) {
            val visitStatusDrawable: Drawable?
            val visitStatusStr: String
            val visitStatusTextColor: Int
            when(data.visit_status){
                // 拜访状态（0未拜访 1拜访中 2已拜访）
                0 ->{
                    visitStatusStr = StringUtils.getString(R.string.not_visited)
                    visitStatusDrawable = AppCompatResources.getDrawable(context, R.mipmap.icon_visit_no)
                    visitStatusTextColor = R.color.CE3001B
                }
                1 ->{
                    visitStatusStr = StringUtils.getString(R.string.visiting)
                    visitStatusDrawable = AppCompatResources.getDrawable(context, R.mipmap.icon_visit_ing)
                    visitStatusTextColor = R.color.color_f17701
                }
                2 ->{
                    visitStatusStr = StringUtils.getString(R.string.visited)
                    visitStatusDrawable = AppCompatResources.getDrawable(context, R.mipmap.icon_visit_yes)
                    visitStatusTextColor = R.color.color_20B759
                }
                else ->{
                    visitStatusStr = ""
                    visitStatusDrawable = null
                    visitStatusTextColor = R.color.CE3001B
                }
            }
            holder.setText(R.id.shop_visit_status,visitStatusStr)
                .setTextColorRes(R.id.shop_visit_status, visitStatusTextColor)
            AppUtils.setLeftDrawable(visitStatusDrawable, holder, R.id.shop_visit_status)
        }
    }
}
