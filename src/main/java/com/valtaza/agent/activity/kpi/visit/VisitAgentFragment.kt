/*
 * Shows a paged list of visit entries whose request depends on the user's role and the visit type
 * passed in. The view model delivers results through LiveData, and the observer adds them to the
 * adapter. Arguments are read before the views are set up, because updateListMode maps role and
 * visitType to listMode. That value then picks the request shape: modes 1 and 4 need latitude and
 * longitude from location permission and LocationHelper first, while modes 3 and 5 use keyword and
 * date range. Filters, page number and coordinates are fields shared by refresh, load-more,
 * search, spinner and date dialog, and each of them reloads through loadData.
 */
package com.valtaza.agent.activity.kpi.visit

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import network.NetworkUtils2
import app.ui.spinner.SpinnerStateListener
import app.util.AppUtils2
import app.util.DecimalCalc
import app.text.watcher.SimpleTextWatcher
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haibin.calendarview.Calendar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.KpiDistributorDetailsActivity
import com.valtaza.agent.activity.kpi.visit.model.VisitAgentItem
import com.valtaza.agent.activity.kpi.visit.model.VisitAgentRecordReq
import com.valtaza.agent.activity.kpi.visit.model.VisitAgentReq
import com.valtaza.agent.activity.kpi.visit.model.VisitAgentResp
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.agent.view.customs.spinner.NiceSpinner
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import com.valtaza.network.ResponWrap
import permission.PermissionCallback
import permission.PermissionRationale
import permission.PermissionRequest
import com.scwang.smart.refresh.layout.api.RefreshLayout

class VisitAgentFragment : BaseFragment() {
    companion object Factory {
        /**
         * Only visitType and uid are stored here, and readArguments reads them back. If a key is
         * missing, Bundle.getInt returns 0, so visitType 0 gives the nearby list mode (1 or 4,
         * depending on role).
         */
        fun newInstance(visitType: Int, uid: Int): VisitAgentFragment {
            val fragment = VisitAgentFragment()
            val args = Bundle()
            args.putInt("visitType", visitType)
            args.putInt("uid", uid)
            fragment.arguments = args
            return fragment
        }
    }

    private var parentFlag: Boolean = false
    private lateinit var adapter: VisitAgentAdapter

    /**
     * 0 and 2 are the values updateListMode maps to a mode. Any other value keeps listMode at its
     * default of 1. handleItemClick also treats 2 as the record branch.
     */
    private var visitType: Int = 0
    private lateinit var viewModel: VisitViewModel
    /**
     * Holds the most recent helper created in requestLocation, so onDestroyView can stop its
     * updates. It stays null until permission is granted.
     */
    private var locationHelper: LocationHelper? = null
    private var latitude: String? = null
    private var longitude: String? = null
    private var startTime: String? = null
    private var endTime: String? = null
    private var uid: Int = 0
    /**
     * Next page to request. loadData sets it before each request, and the observer replaces it
     * with the server's next value, so handleLoadMore asks for whatever page the last response
     * pointed to.
     */
    private var pageNum = 1
    /**
     * 1 and 4 are location-based lists with the sign-status spinner. 3 and 5 are record lists with
     * a date range. The adapter's listType is set to the same value.
     */
    private var listMode: Int = 1
    private var searchKeyword: String = ""
    private var selectedFlowType: Int = -1 // -1: 不限, 1: 签约，0: 非签约
    /**
     * A LinkedHashMap keeps insertion order, so spinner positions 0, 1 and 2 line up with flow
     * types -1, 1 and 0 as the keys are added.
     */
    private val flowTypeMap = linkedMapOf<String, Int>()
    /**
     * Days chosen in the date dialog, passed back to it on the next open and replaced wholesale by
     * each callback.
     */
    private val calendarList = ArrayList<Calendar>()
    /**
     * Set to false once location permission is denied, so onResume stops asking again.
     * Pull-to-refresh still calls requestLocation, and a grant sets it back to true.
     */
    private var shouldLoadLocation = true
    private var roleType = PrefsCache.getUser() //用户所属角色

    override fun getLayoutId(): Int = R.layout.agent_visit_layout

    override fun onFirstVisible() {}

    /**
     * Stops updates only from the helper stored by the last granted request. Earlier helpers are
     * no longer referenced here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        locationHelper?.stopLocationUpdates()
    }

    /**
     * Runs on every return to the screen, not just the first, so the list is fetched again each
     * time (see loadOnResume).
     */
    override fun onResume() {
        super.onResume()
        loadOnResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory builds the view model with its no-argument constructor, scoped to
        // this fragment.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            VisitViewModel::class.java
        )
        adapter = VisitAgentAdapter()
        // Must run before setupViews: updateListMode reads visitType and uid to choose listMode
        // and which filter views to show.
        readArguments()
        setupViews()
        observeData()
    }

    private fun observeData() { //观察数据
        // Both outcomes end the pull-to-refresh and turn load-more back on, which handleRefresh
        // turned off. A missing list is treated as the last page.
        viewModel.visitAgentResult.observe(viewLifecycleOwner, object : Observer<ResponWrap<VisitAgentResp>> {
            override fun onChanged(t: ResponWrap<VisitAgentResp>) { //观察所有拜访的数据
                loading?.dismissWithDelay()
                if (t?.data?.list == null) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_srl).finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                    adapter.loadMoreModule.loadMoreEnd(false)
                    return
                }
                requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_srl).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                t.data?.list?.let { list ->
                    if (pageNum == 1) {
                        adapter.setList(list)
                    } else {
                        adapter.addData(list)
                    }
                    // Fewer than 10 rows is read as the final page. For example, 10 rows call
                    // loadMoreComplete, and if the next page then returns 7, loadMoreEnd stops
                    // further loading.
                    if (list.size < 10) {
                        adapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
                // Saves the server's next page for the next load-more. This happens even if the
                // list was empty.
                t.data?.let { pageNum = it.next }
            }
        })

        // Any string sent on this key reloads page 1, but only if LocationHelper has a cached
        // position. Without one, nothing happens.
        LiveDataBus.observe(viewLifecycleOwner, "agentVisitKey", String::class.java, Observer {
            LocationHelper.getCachedLatLng()?.let { location ->
                latitude = location.latitude.toString()
                longitude = location.longitude.toString()
                loadData(1)
            }
        })
    }

    private fun setupViews() {
        // Called first so that listMode is final before the adapter gets its list type and the
        // filter views are shown or hidden.
        updateListMode()

        val recyclerView: RecyclerView = requireView().findViewById(R.id.RV_v_shop_list)
        recyclerView.adapter = adapter
        adapter.setListType(listMode)
        adapter.setExtraTag(uid)
        requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_srl).setOnRefreshListener { // 设置下拉刷新监听
            handleRefresh(it)
        }
        // Load-more only calls loadData with the stored pageNum. The loadMoreEnd call just below
        // keeps it idle until a first response turns it on again.
        adapter.loadMoreModule.setOnLoadMoreListener { handleLoadMore() }
        adapter.loadMoreModule.loadMoreEnd(false)
        // Local to this listener setup. A search press within 500 ms of the last accepted one is
        // ignored; for example, presses at 0 ms and 300 ms send only one request.
        var searchSendTime: Long = 0
        requireView().findViewById<EditText>(R.id.search_Edt).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 处理搜索键事件
                val currentTime = System.currentTimeMillis()
                if (currentTime - searchSendTime > 500) {
                    searchSendTime = currentTime
                    val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_srl)
                    if (!refreshLayout.isRefreshing) {
                        loadData(1, "")
                        KeyboardUtils.hideSoftInput(requireActivity()) // 隐藏键盘
                    }
                }
                // Returning true consumes the search action, even when it was ignored by the 500
                // ms gap or by a refresh in progress. Other IME actions return false and get their
                // default handling.
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        // Only switches the clear icon on and off. Typing alone never reloads; the keyword is read
        // from this field when loadData runs.
        requireView().findViewById<EditText>(R.id.search_Edt).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    requireView().findViewById<ImageView>(R.id.iv_search_delete).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_search_delete).visibility = View.GONE
                }
            }
        })
        // Clears the text and keyword first, so the reload's call to loadData reads an empty
        // field.
        requireView().findViewById<ImageView>(R.id.iv_search_delete).onRxClick {
            clearSearchInput()
            loadData(1)
        }
        // Only visible in modes 3 and 5, as set in updateListMode, so startTime and endTime are
        // only set from here in those modes.
        requireView().findViewById<TextView>(R.id.search_time).onRxClick {
            val dialog = SelectDataDialog() //日历选择
            val args = Bundle()
            args.putInt(SelectDataDialog.SHOW_TYPE_KEY, SelectDataDialog.RANGE_SELECT_TYPE)
            args.putInt(SelectDataDialog.SELECT_MODE_KEY, 1)
            args.putString(SelectDataDialog.CANCEL_TEXT_KEY, StringUtils.getString(R.string.search_confirm_reset))
            // Passes the previous selection back so the dialog can show it. ArrayList is
            // Serializable, which putSerializable requires.
            args.putSerializable("calendar_list", calendarList)
            dialog.arguments = args
            dialog.setListCallback { start, end, calendars ->
                calendarList.clear()
                calendarList.addAll(calendars)
                // An empty selection clears the range, and startTime and endTime become null.
                // Otherwise the label shows start~end. Either way, the list reloads from page 1.
                if (calendars.isEmpty()) {
                    clearTimeRange()
                } else {
                    requireView().findViewById<TextView>(R.id.search_time).text = "$start~$end"
                    startTime = start
                    endTime = end
                }
                loadData(1)
            }
            dialog.show(requireFragmentManager(), "date")
        }
        // The click handler passes the same adapter on, and handleItemClick casts its rows to
        // VisitAgentItem.
        adapter.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, position: Int -> // 设置列表项点击事件
            handleItemClick(adapter, position)
        }

    }

    private fun loadOnResume() { //这里是界面恢复后的数据请求
        // Casting to VisitParentActivity requires that host activity. Any other host throws
        // ClassCastException here.
        parentFlag = (requireActivity() as VisitParentActivity).isFreshStartFlag()
        // Record modes reload page 1 right away. Location modes first go through requestLocation,
        // unless permission was denied earlier.
        if (listMode != 1 && listMode != 4) {
            loadData(1, searchKeyword)
        } else if (shouldLoadLocation) {
            requestLocation()
        }
    }

    private fun handleRefresh(refreshLayout: RefreshLayout) { // 处理刷新逻辑
        // Turned off so a load-more can't run during the refresh. The observer, or the
        // location-failure branch, turns it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        // Pull-to-refresh drops every filter (keyword, date range, sign status) before reloading.
        resetFilters()

        // Location modes pass forceFresh = true, so the cached position is skipped and a new fix
        // is requested.
        if (listMode == 1 || listMode == 4) {
            requestLocation(true)
        } else {
            loadData(1)
        }
    }

    private fun handleLoadMore() { // 处理加载更多逻辑
        loadData(pageNum)
    }

    private fun handleItemClick(adapter: BaseQuickAdapter<*, *>, position: Int) { // 处理列表项点击逻辑
        // Assumes every row is a VisitAgentItem, which holds because this adapter is typed to that
        // item.
        val visitAgentItem = adapter.data[position] as VisitAgentItem

        // visitType 2 maps to the record modes 3 and 5, whose rows use b_uid as the distributor
        // id. The other branch uses the row's own id, which matches the id shown in report_tv for
        // modes 1 and 4.
        if (visitType == 2) {
            val distributorId = visitAgentItem.b_uid
            val intent = Intent(requireContext(), VisitAgentRecordActivity::class.java)
            val bundle = Bundle().apply {
                putInt("step_visit_id", visitAgentItem.visit_id)
                putInt("_key_sid", distributorId)
                putInt("distributor_id", distributorId)
                longitude?.let { putString("_lng", it) }
                latitude?.let { putString("_lat", it) }
                // For roles 0 and 4 only, the distributor is saved in PrefsCache as the ordering
                // party, and ordering extras are added from the login user and the row.
                if (roleType == 0 || roleType == 4) {
                    PrefsCache.setOrderingParty(distributorId.toString())
                    putInt("request_type", 0)
                    putInt("place_order_type", 0)
                    putString("acting_shop_name", PrefsCache.getLoginBean()?.user_info?.name ?: "") //订货商户名称
                    putString("order_party_name", visitAgentItem.name ?: "")
                    putString("order_party_address", visitAgentItem.address ?: "")
                    putString("order_details_address", visitAgentItem.address ?: "")
                }
                putInt("visit_agent_type_flag", 4)
            }
            intent.putExtras(bundle)
            startActivity(intent)
        } else {
            val distributorId = visitAgentItem.id
            val intent = Intent(requireContext(), KpiDistributorDetailsActivity::class.java).apply {
                putExtras(Bundle().apply {
                    putInt("distributor_id", distributorId)
                    // The date range is only attached for mode 4. Since the date picker only shows
                    // in modes 3 and 5, startTime and endTime are whatever is left in the fields.
                    if (listMode == 4) {
                        putString("visit_start_time", startTime)
                        putString("visit_end_time", endTime)
                    }
                })
            }
            startActivity(intent)
        }

    }

    private fun loadData(pageNum: Int, keyword: String = "") { //加载列表数据
        // Returns quietly once the view is gone, for example when a location callback arrives
        // after onDestroyView.
        val refreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.all_visit_srl) ?: return
        // When offline, no request is sent. The empty state becomes a retry view from
        // bulidEmptyView, and a toast is shown.
        if (!NetworkUtils2.isConnected()) {
            refreshLayout.finishRefresh()
            adapter.setEmptyView(bulidEmptyView())
            ToastUtils.showLong(R.string.base_check_net)
            return
        }
        adapter.setEmptyView(R.layout.base_empty_view_layout)
        // The loading dialog is skipped when refreshLayout.isRefreshing is true, the same check the
        // search key uses to ignore input.
        if (!refreshLayout.isRefreshing) {
            loading?.showWithDelay()
        }
        // Stored before sending, so the observer can tell a first page (replace) from a later page
        // (append).
        this.pageNum = pageNum
        val inputText = requireView().findViewById<EditText>(R.id.search_Edt)?.text
        // The keyword always comes from the search field when the request is sent.
        searchKeyword = if (inputText.isNullOrEmpty()) "" else inputText.toString()
        // Record modes send the date range and keyword. Location modes also need coordinates. Any
        // other listMode sends nothing.
        when (listMode) {
            3, 5 -> {
                val visitAgentRecordReq = VisitAgentRecordReq(
                    next = pageNum,
                    keyword = searchKeyword,
                    start_time = startTime,
                    end_time = endTime
                )
                viewModel.getVisitAgentRecord(visitAgentRecordReq)
            }
            1, 4 -> {
                var selectLatitude = latitude
                var selectLongitude = longitude
                // Both coordinates must already be set, by requestLocation or the LiveDataBus
                // observer. Otherwise the spinner and refresh are closed without a request.
                if (selectLatitude != null && selectLongitude != null) {
                    // A uid of -100 passed to newInstance asks the server for is_nearby = 1.
                    val showMax = uid == -100
                    // uid is sent only in mode 4 with a positive uid. For example, mode 1 with uid
                    // 5 sends null, and mode 4 with uid 5 sends 5. is_sigin carries the spinner
                    // choice, where -1 means no filter.
                    val visitAgentReq = VisitAgentReq(
                        uid = if ((listMode != 1 && uid > 0)) uid else null,
                        lat = selectLatitude,
                        lng = selectLongitude,
                        next = pageNum,
                        keyword = searchKeyword,
                        is_sigin = selectedFlowType,
                        is_nearby = if (showMax) 1 else null
                    )

                    viewModel.getVisitAgent(visitAgentReq)
                } else {
                    loading?.dismissWithDelay()
                    refreshLayout.finishRefresh()
                }
            }
        }
    }

    private fun readArguments() {
        arguments?.let {
            visitType = it.getInt("visitType", 0)
            // getInt without a default also returns 0 when the key is missing.
            uid = it.getInt("uid")
        }
    }

    private fun requestLocation(forceFresh: Boolean = false) {
        // Read before the request, so it tells whether permission was already granted when this
        // call began. Only in that case do the grant callbacks below call loadData.
        var isFirstDismissAsk = PermissionRequest.getInstance().isGranted(
            Manifest.permission.ACCESS_FINE_LOCATION
        )

        // The rationale text is built from string resources, and the callbacks below handle grant,
        // denial and the settings prompt.
        PermissionRequest.create()
            .requestCode(1024)
            .permission(Manifest.permission.ACCESS_FINE_LOCATION)
            .showRationale(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.permission_repairs_pre_desc),
                    StringUtils.getString(R.string.goto_setting_function)
                )
            )
            .callback(object : PermissionCallback() {
                override fun onPermissionsAccess(request: Int) {
                    super.onPermissionsAccess(request)
                    // A grant allows later onResume calls to request location again.
                    shouldLoadLocation = true
                    // A new helper is made on each grant and stored at the end of this callback
                    // for onDestroyView.
                    val locationHelper = LocationHelper(requireContext(), requireFragmentManager())
                    val isFirstDismissAskLocal = isFirstDismissAsk
                    var cachedLocation = LocationHelper.getCachedLatLng()
                    // forceFresh, from pull-to-refresh, skips the cache so the next branch always
                    // asks for a new fix.
                    if (forceFresh) {
                        cachedLocation = null
                    }

                    if (cachedLocation == null) {
                        locationHelper.requestLocation {
                            LogUtils.d(
                                "配送商定位 腾讯地图 经度：" + locationHelper.getCurrentLocation()?.longitude +
                                    "  纬度：" + locationHelper.getCurrentLocation()?.latitude
                            )
                            // The safe-call chain makes toString give the text "null" when no
                            // location is available, and the check below compares against that
                            // text.
                            val currentLat = locationHelper.getCurrentLocation()?.latitude.toString()
                            val currentLng = locationHelper.getCurrentLocation()?.longitude.toString()
                            if (currentLat != "null" && currentLng != "null") {
                                latitude = currentLat
                                longitude = currentLng
                                // Coordinates are always stored. Data is only loaded here if
                                // permission was granted before this call, as captured above.
                                if (isFirstDismissAskLocal) {
                                    loadData(1, searchKeyword)
                                }
                            } else {
                                // When no fix is available, the loading dialog and refresh are
                                // closed, load-more turns back on, and a retry toast is shown.
                                loading?.dismissWithDelay()
                                view?.findViewById<SmartRefreshLayout>(R.id.all_visit_srl)?.finishRefresh()
                                adapter.loadMoreModule.isEnableLoadMore = true
                                ToastUtils.showLong(StringUtils.getString(R.string.location_fail_try_again))
                            }
                        }
                    } else {
                        // A cached position is used directly, with no new fix. The same rule
                        // applies: load only if permission was granted before this call.
                        latitude = cachedLocation.latitude.toString()
                        longitude = cachedLocation.longitude.toString()
                        if (isFirstDismissAskLocal) {
                            loadData(1, searchKeyword)
                        }
                    }

                    this@VisitAgentFragment.locationHelper = locationHelper
                }

                override fun onPermissionsDismiss(request: Int, permissions: MutableList<String>) {
                    super.onPermissionsDismiss(request, permissions)
                    // Stops onResume from asking again and ends the refresh, which would otherwise
                    // keep spinning with no request.
                    shouldLoadLocation = false
                    requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_srl).finishRefresh()
                }

                override fun onDismissAsk(request: Int, permissions: MutableList<String>, isFirstDismissAsk: Boolean): Boolean {
                    LogUtils.d("xiaoming", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(request, permissions, isFirstDismissAsk)
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("xiaoming", "弹出默认的权限详情设置提示弹出框")
                    requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_srl).finishRefresh()
                }
            })
            .request()
    }

    /**
     * roleType is read once, when the fragment is created. Roles 0 and 4 get modes 1 and 3. Every
     * other role gets modes 4 and 5, for visitType 0 and 2 respectively.
     */
    private fun updateListMode() {
        val userRole = roleType
        if (userRole == 0 || userRole == 4) {
            listMode = when (visitType) {
                0 -> 1
                2 -> 3
                else -> listMode
            }
        } else {
            listMode = when (visitType) {
                0 -> 4
                2 -> 5
                else -> listMode
            }
        }

        // Location modes hide the date picker and show the sign-status filter. Record modes show
        // the date picker. The filter row's visibility is left as the layout sets it in record
        // modes.
        if (listMode == 1 || listMode == 4) {
            requireView().findViewById<TextView>(R.id.search_time).visibility = View.GONE
            requireView().findViewById<HorizontalScrollView>(R.id.list_select_list).visibility = View.VISIBLE
            setupFlowTypeSpinner()
        } else if (listMode == 3 || listMode == 5) {
            requireView().findViewById<TextView>(R.id.search_time).visibility = View.VISIBLE
        }
    }

    private fun setupFlowTypeSpinner() {
        // Assigning by key means running this again, after the view is recreated, overwrites the
        // same three keys instead of adding more.
        flowTypeMap[StringUtils.getString(R.string.str_all)] = -1
        flowTypeMap["签约"] = 1
        flowTypeMap["非签约"] = 0
        val spinner = requireView().findViewById<NiceSpinner>(R.id.spinner_shop_sign)
        // The keys in insertion order become the spinner items, so position maps back to a flow
        // type through the key text.
        spinner.attachDataSource(flowTypeMap.keys.toList(), true)
        spinner.setOnSpinnerItemSelectedListener { parent, view, position, id ->
            onFlowTypeSelected(parent, view, position, id)
        }
        spinner.setOnSpinnerUPDownClickListener(object : SpinnerStateListener {
            override fun onSpinnerOpened() {
                spinner.background = AppCompatResources.getDrawable(requireContext(), R.drawable.spinner_up_bg)
            }

            override fun onSpinnerClosed() {
                spinner.background = AppCompatResources.getDrawable(requireContext(), R.drawable.spinner_bg)
            }
        })
        spinner.setPopupBackG(AppCompatResources.getDrawable(requireContext(), R.drawable.spinner_bg_pumm))
    }

    private fun onFlowTypeSelected(spinner: NiceSpinner, view: View, position: Int, id: Long) {
        val selectedKey = spinner.getItemAtPosition(position) as String
        // A key not found in the map falls back to -1, the same as the "all" choice.
        selectedFlowType = flowTypeMap[selectedKey] ?: -1
        loadData(1)
    }

    private fun clearFlowType() {
        selectedFlowType = -1
        // Only the spinner's text is cleared here. The filter value itself is reset in the line
        // above.
        requireView().findViewById<NiceSpinner>(R.id.spinner_shop_sign).text = ""
    }

    private fun clearSearchInput() {
        requireView().findViewById<EditText>(R.id.search_Edt).text.clear()
        searchKeyword = ""
        requireView().findViewById<ImageView>(R.id.iv_search_delete).visibility = View.GONE
    }

    private fun clearTimeRange() {
        requireView().findViewById<TextView>(R.id.search_time).text = ""
        startTime = null
        endTime = null
    }

    private fun resetFilters() {
        // Only clears state and views. The caller, handleRefresh, starts the reload.
        clearSearchInput()
        clearTimeRange()
        clearFlowType()
    }

    private fun bulidEmptyView(): View {
        // Passing the RecyclerView as parent with attachToRoot false gives correct layout params,
        // while the adapter attaches the view itself.
        val view = layoutInflater.inflate(
            R.layout.item_net_error_view1,
            requireView().findViewById<RecyclerView>(R.id.RV_v_shop_list),
            false
        )
        // The retry button reloads page 1. If still offline, loadData shows this view again.
        view.findViewById<Button>(R.id.net_error_button).onRxClick {
            loadData(1)
        }
        return view
    }

    /**
     * Binds one row layout for all four list types, and LoadMoreModule provides the paging footer
     * that the fragment drives. listType must be set before rows are bound, because convert
     * branches on it.
     */
    class VisitAgentAdapter : BaseQuickAdapter<VisitAgentItem, BaseViewHolder>(R.layout.item_all_visit_record), LoadMoreModule {
        private var listType: Int = 0
        private var extraTag: Int = 0
        private var roleType = PrefsCache.getUser()

        override fun convert(holder: BaseViewHolder, itemData: VisitAgentItem) {
            // Modes 4 and 1 show distance and visit status. Mode 4 uses the collaboration wording
            // and also fills supplier_tv. Modes 3 and 5 hide distance and status and only show a
            // time line.
            when (listType) {
                4 -> {
                    holder.setGone(R.id.distance_tv, false).setGone(R.id.status_tv, false)
                    bindCollabStatus(holder, itemData)

                    // distance is multiplied by 0.001 before formatting, so 1234 becomes 1.234 as
                    // the value passed to formatThreeDecimals.
                    val txDistance = holder.getViewOrNull<TextView>(R.id.distance_tv)

                    // 米转换为公里
                    val distanceInKm = ((itemData.distance) * 0.001)

                    SpanUtils.with(txDistance)
                        .append(StringUtils.getString(R.string.away_from_start))
                        .append(
                            StringUtils.getString(
                                R.string.kilometers_unit_text,
                                AppUtils2.formatThreeDecimals(distanceInKm.toString()),
                            )
                        )
                        .setForegroundColor(ColorUtils.getColor(R.color.color_FF21CD1E))
                        .setFontSize(12, true)
                        .setBold()
                        .create()

                    // An empty or null visit_time hides the line instead of showing an empty
                    // placeholder.
                    itemData.visit_time.let {
                        if (it.isNullOrEmpty()) {
                            holder.setGone(R.id.visit_type_tv, true)
                        } else {
                            holder.setGone(R.id.visit_type_tv, false)
                                .setText(
                                    R.id.visit_type_tv,
                                    StringUtils.getString(R.string.agent_latest_sales_record_placeholder, it)
                                )
                        }
                    }
                    // Same rule for b_uid_visit_time: empty or null hides supplier_tv.
                    itemData.b_uid_visit_time.let {
                        if (it.isNullOrEmpty()) {
                            holder.setGone(R.id.supplier_tv, true)
                        } else {
                            holder.setGone(R.id.supplier_tv, false)
                                .setText(
                                    R.id.supplier_tv,
                                    StringUtils.getString(R.string.agent_latest_purchase_record_placeholder, it)
                                )
                        }
                    }
                }
                // A null visit_time is formatted as an empty string, so the line is always shown
                // in this mode.
                3 -> {
                    holder.setGone(R.id.distance_tv, true)
                        .setGone(R.id.status_tv, true)
                        .setText(
                            R.id.visit_type_tv,
                            StringUtils.getString(R.string.guide_visit_store, itemData.visit_time ?: "")
                        )
                }
                // Same as mode 4, except that it uses bindVisitStatus and leaves supplier_tv
                // unchanged.
                1 -> {
                    holder.setGone(R.id.distance_tv, false).setGone(R.id.status_tv, false)
                    bindVisitStatus(holder, itemData)

                    val txDistance = holder.getViewOrNull<TextView>(R.id.distance_tv)

                    // 米转换为公里
                    val distanceInKm = ((itemData.distance) * 0.001)

                    SpanUtils.with(txDistance)
                        .append(StringUtils.getString(R.string.away_from_start))
                        .append(
                            StringUtils.getString(
                                R.string.kilometers_unit_text,
                                AppUtils2.formatThreeDecimals(distanceInKm.toString()),
                            )
                        )
                        .setForegroundColor(ColorUtils.getColor(R.color.color_FF21CD1E))
                        .setFontSize(12, true)
                        .setBold()
                        .create()

                    itemData.visit_time.let {
                        if (it.isNullOrEmpty()) {
                            holder.setGone(R.id.visit_type_tv, true)
                        } else {
                            holder.setGone(R.id.visit_type_tv, false)
                                .setText(
                                    R.id.visit_type_tv, StringUtils.getString(R.string.agent_latest_purchase_record_placeholder, it)
                                )
                        }
                    }
                }
                // Like mode 3, but with a different label string.
                5 -> {
                    holder.setGone(R.id.status_tv, true)
                        .setGone(R.id.distance_tv, true)
                        .setText(
                            R.id.visit_type_tv,
                            StringUtils.getString(R.string.as_requested_on, itemData.visit_time ?: "")
                        )
                }
            }
            holder.setText(R.id.address_tv, itemData.address ?: "")

            // Zero and any negative value both count as not signed.
            if (itemData.is_sigin <= 0) {
                holder.setBackgroundResource(R.id.sign_status_tv, R.drawable.sign_no_bg)
                    .setText(R.id.sign_status_tv, "非签约")
            } else {
                holder.setBackgroundResource(R.id.sign_status_tv, R.drawable.sign_bg)
                    .setText(R.id.sign_status_tv, "签约")
            }
            // A null style from getItemStyle hides the report badge. Otherwise its text and
            // background come from the style.
            val itemStyle = DecimalCalc.getItemStyle(itemData.condition)
            itemStyle?.run {
                holder.setVisible(R.id.report_status, true)
                    .setText(R.id.report_status, itemStyle.des)
                    .setBackgroundResource(R.id.report_status, itemStyle.background)
            } ?: holder.setGone(R.id.report_status, true)

            // Modes 1 and 4 show the row's id next to the short name, modes 3 and 5 show b_uid.
            // Any other listType shows the short name with no id.
            when (listType) {
                1, 4 -> {
                    holder.setText(
                        R.id.report_tv,
                        AppUtils2.nameWithId(itemData.id, AppUtils2.productNameShortOf(itemData.name))
                    )
                }
                3 -> holder.setText(
                    R.id.report_tv,
                    AppUtils2.nameWithId(itemData.b_uid, AppUtils2.productNameShortOf(itemData.name))
                )
                5 -> holder.setText(
                    R.id.report_tv,
                    AppUtils2.nameWithId(itemData.b_uid, AppUtils2.productNameShortOf(itemData.name))
                )
                else -> holder.setText(R.id.report_tv, AppUtils2.productNameShortOf(itemData.name))
            }
        }

        /**
         * 绑定合作状态
         * @param holder
         * @param itemData
         */
        private fun bindCollabStatus(holder: BaseViewHolder, itemData: VisitAgentItem) {
            // The first value in the pair is the icon and the second is the label text. A
            // visit_status other than 0, 1 or 2 gives no icon and empty text.
            val (status, color) = when (itemData.visit_status) {
                0 -> Pair(AppCompatResources.getDrawable(context, R.mipmap.gt_un_visit_icon), StringUtils.getString(R.string.unauthorized_visits))
                1 -> Pair(AppCompatResources.getDrawable(context, R.mipmap.visit_icon), StringUtils.getString(R.string.assist_accessing))
                2 -> Pair(AppCompatResources.getDrawable(context, R.mipmap.term_of_validity_icon), StringUtils.getString(R.string.visited_in_collaboration))
                else -> Pair(null, "")  // If visit_status is none of the above, this will handle null drawable and empty string.
            }
            // The text color follows the same status codes, and unknown codes fall back to
            // color_333333.
            holder.setText(R.id.status_tv, color)
                .setTextColorRes(
                    R.id.status_tv,
                    when (itemData.visit_status) {
                        0 -> R.color.color_333333
                        1 -> R.color.orange_text
                        2 -> R.color.color_FF656565
                        else -> R.color.color_333333
                    }
                )
            // Passes the icon, which may be null, to AppUtils2.setLeftDrawable for status_tv.
            AppUtils2.setLeftDrawable(status, holder, R.id.status_tv)
        }

        fun setExtraTag(uid: Int) {
            this.extraTag = uid
        }

        fun setListType(listType: Int) {
            this.listType = listType
        }

        private fun bindVisitStatus(holder: BaseViewHolder, itemData: VisitAgentItem) {
            // Same mapping as bindCollabStatus, with the same icons, colors and fallback. Only the
            // label strings differ.
            val (status, color) = when (itemData.visit_status) {
                0 -> Pair(AppCompatResources.getDrawable(context, R.mipmap.gt_un_visit_icon), StringUtils.getString(R.string.not_visited))
                1 -> Pair(AppCompatResources.getDrawable(context, R.mipmap.visit_icon), StringUtils.getString(R.string.visiting))
                2 -> Pair(AppCompatResources.getDrawable(context, R.mipmap.term_of_validity_icon), StringUtils.getString(R.string.visited))
                else -> Pair(null, "")  // If visit_status is none of the above, this will handle null drawable and empty string.
            }
            holder.setText(R.id.status_tv, color)
                .setTextColorRes(
                    R.id.status_tv,
                    when (itemData.visit_status) {
                        0 -> R.color.color_333333
                        1 -> R.color.orange_text
                        2 -> R.color.color_FF656565
                        else -> R.color.color_333333
                    }
                )
            AppUtils2.setLeftDrawable(status, holder, R.id.status_tv)
        }
    }
}
