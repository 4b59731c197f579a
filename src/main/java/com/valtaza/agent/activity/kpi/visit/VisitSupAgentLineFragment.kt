/*
 * Shows a paged list of distributors for supervision visits, filtered by office, person, sign
 * status, audit status, month and search keyword, and requested together with the device's
 * coordinates. Every filter change calls loadData, which copies the filter fields into a
 * VisitAgentReq and asks VisitViewModel for one page. The observer in observeViewModels then
 * replaces or appends rows and writes the server's next page number back into page, which
 * load-more passes to loadData again. No request is sent until requestLocation has stored latitude
 * and longitude, and that runs from onResume and from pull-to-refresh. The office spinner, the
 * person popup and, when the stored user value is 84, a supervisor-line spinner each get their
 * data from their own LiveData observer.
 */
package com.valtaza.agent.activity.kpi.visit

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.KpiDistributorDetailsActivity
import com.valtaza.agent.activity.kpi.visit.model.HelpManagerItem
import com.valtaza.agent.activity.kpi.visit.model.HelpManagerResp
import com.valtaza.agent.activity.kpi.visit.model.VisitAgentReq
import com.valtaza.agent.activity.kpi.visit.model.VisitSupAgentItem
import com.valtaza.agent.activity.kpi.visit.model.VisitSupAgentResp
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.modules.ChoiceItemBean
import com.valtaza.agent.modules.ChoiceShopListResp
import com.valtaza.agent.modules.SpinnerItem
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.SelectYearDataDialog
import com.valtaza.agent.view.customs.spinner.NiceSpinner
import com.valtaza.agent.view.customs.spinner.SpinnerQuickAdapter
import com.valtaza.agent.viewmodel.ChoiceSignViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.base.popWindow.CommonPopWindow
import com.valtaza.network.ResponWrap
import app.clipboard.DateUtils
import network.NetworkUtils2
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import app.ui.spinner.SpinnerStateListener
import app.util.ArrowToggleAnimator
import app.util.DecimalCalc
import app.util.formatThreeDecimals
import app.util.isNullOrNonPositive
import app.util.CommonUtils.nameWithId
import app.util.nullToDefault
import app.util.nullToDefaultInt
import app.util.setLeftDrawable
import app.util.CommonUtils.setRightDrawableOnly
import app.util.stringOrDefault
import app.text.watcher.SimpleTextWatcher
import java.util.Date

class VisitSupAgentLineFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.common_visit_agent_line

    /**
     * Filter values sent with each request, where null means no filter for that field; the spinner
     * handlers turn their "all" rows into null before storing them here.
     */
    private var officeId: Int? = null
    private var manId: Int? = null
    private var supLineId: Int? = null
    private lateinit var mManListAdapter: SpinnerQuickAdapter
    private lateinit var adapter: VisitSupAgentAdapter
    private lateinit var officeModel: ChoiceSignViewModel
    private lateinit var model: VisitViewModel
    /**
     * Kept so that onDestroyView can stop the location updates started by the most recent
     * permission grant.
     */
    private var locationHelper: LocationHelper? = null
    /**
     * Latitude and longitude are always stored together as strings by requestLocation; loadData
     * sends nothing while either one is still null.
     */
    private var latitude: String? = null
    private var longitude: String? = null
    /**
     * Sent as audit_month. It starts as today's date as formatted by DateUtils and becomes
     * "year-month" once a month is picked in the dialog.
     */
    private var searchTime: String? = null
    private var auditStatus: Int? = null
    private var supFlag: Boolean = false
    /**
     * Runs parallel to the office spinner rows: index 0 holds 0 for the "全部" row, and every later
     * index holds the office_id of the row at the same position.
     */
    private var officeIds = ArrayList<Int>()
    /**
     * Runs parallel to the supervisor-line spinner rows and is filled from the uid values of the
     * help-manager response, in the same order as the names.
     */
    private var supLineIds = ArrayList<Int>()
    private val userId = PrefsCache.loginBean?.user_info?.id.nullToDefault()
    /**
     * Page of the person popup list. requestPage sets it before each request, and the event
     * observer then replaces it with data.next so the next scroll asks for the following page.
     */
    private var nextPage = 1
    /**
     * Page of the last distributor request. After a response the observer overwrites it with
     * data.next, so the load-more listener can hand it straight back to loadData.
     */
    private var page = 1
    private var keyword = ""
    /**
     * Sent as is_sigin. -1 is the value of the sign spinner's "all" row and, unlike auditStatus,
     * it is sent as it is rather than turned into null.
     */
    private var signStatus = -1
    private var flowTypeMap = LinkedHashMap<String, Int>()
    private var auditStateMap = LinkedHashMap<String, Int>()
    /**
     * Cleared when location permission is dismissed, so later resumes stop asking. Only a
     * permission grant sets it back to true.
     */
    private var needLocation = true

    override fun onFirstVisible() {
    }

    companion object {
        fun newInstance(): VisitSupAgentLineFragment {
            return VisitSupAgentLineFragment()
        }
    }

    /**
     * The order of these steps matters. Both view models and the adapter must exist before
     * initListeners, because initFilters already calls into VisitViewModel and the listeners
     * attach to adapter. observeViewModels runs last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(VisitViewModel::class.java)
        officeModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ChoiceSignViewModel::class.java)
        adapter = VisitSupAgentAdapter()
        initDate()
        initListeners()
        observeViewModels()
    }

    override fun onResume() {
        super.onResume()
        // Every resume runs the location step again, and that step reloads page 1 when permission
        // was already held.
        refreshOnResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops updates only on the helper stored by the last grant callback; nothing happens when
        // no grant has arrived yet.
        locationHelper?.stopLocationUpdates()
    }

    private fun initDate() {
        // Puts today's date into the month filter and its label; resetDate repeats these same two
        // steps.
        searchTime = DateUtils.formatDate(java.util.Date())
        requireView().findViewById<TextView>(R.id.search_time).text = searchTime
    }

    /**
     * 悬浮窗口
     */
    private fun showManPopup(it: ConstraintLayout) {
        // Does nothing while the person list is still empty. While the popup is open the CLSpinner
        // frame uses the green background, and the dismiss listener puts the transparent one back.
        if (mManListAdapter.data.isNotEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.CLSpinner)
                .setBackground(
                    AppCompatResources.getDrawable(
                        requireContext(),
                        R.drawable.frame_spinner_green
                    )
                );
            ArrowToggleAnimator.toggleArrow(
                requireView().findViewById<AppCompatImageView>(R.id.img_pull_down_data),
                R.mipmap.ic_arrow_up_b
            )
            val contentView = ViewUtils.layoutId2View(R.layout.pop_window_list)

            CommonPopWindow.PopupWindowBuilder(requireContext())
                .setContentView(contentView)
                .setOnDismissListener {
                    requireView().findViewById<ConstraintLayout>(R.id.CLSpinner)
                        .setBackground(
                            AppCompatResources.getDrawable(
                                requireContext(),
                                R.drawable.frame_spinner_transparent_green
                            )
                        );
                    ArrowToggleAnimator.toggleArrow(
                        requireView().findViewById<AppCompatImageView>(R.id.img_pull_down_data),
                        R.mipmap.ic_arrow_up_b
                    )
                }
                .build().showAsDropDown(it)
                .let {
                    // The item-click listener is set again on every opening, so it.dismiss()
                    // always refers to the window just shown. The adapter is shared between
                    // openings and keeps the pages it has already loaded.
                    val recyclerView =
                        it.popupWindow.contentView.findViewById<RecyclerView>(R.id.rv_pop_list)
                    recyclerView.layoutManager = LinearLayoutManager(requireContext())
                    recyclerView.adapter = mManListAdapter
                    mManListAdapter.setOnItemChildClickListener(object :
                        DebounceItemClickListener() {
                        override fun onDebouncedItemChildClick(
                            adapter: BaseQuickAdapter<*, *>,
                            view: View,
                            position: Int
                        ) {
                            // The arrow is turned back by the dismiss listener; it.dismiss() below
                            // fires it, so toggling here as well would leave the arrow open.
                            val item = adapter.data[position] as SpinnerItem
                            when (view.id) {
                                R.id.tv_Item -> {
                                    requireView().findViewById<AppCompatTextView>(R.id.spinnerMan)
                                        .text = item.name
                                    // Row 0 is SpinnerItem(-1, "全部"), so choosing it clears manId
                                    // and the request drops the person filter.
                                    manId = if (item.id <= 0) null else item.id
                                    it.dismiss()
                                    loadData(1)
                                }
                            }
                        }
                    })
                }
        }
    }

    private fun initListeners() {
        initFilters()
        // 列表适配器
        requireView().findViewById<RecyclerView>(R.id.RV_v_shop_list).adapter = adapter

        // 下拉刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_srl)
            .setOnRefreshListener {
                // 禁止刷新时触发上拉加载
                adapter.loadMoreModule.isEnableLoadMore = false
                // A pull-to-refresh clears every filter and forces a new location reading, and the
                // location callback then reloads page 1. Load-more stays disabled until the list
                // observer turns it back on.
                resetAllFilters()
                requestLocation(true)
            }

        // 上拉加载更多
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Passes this.page, which after a response already holds data.next from the server,
            // for example 2 after the first page has loaded.
            loadData(this.page)
        }
        // Load-more starts in the ended state, so it cannot fire before the first response
        // arrives.
        adapter.loadMoreModule.loadMoreEnd()

        requireView().findViewById<EditText>(R.id.search_Edt)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                private var lastTime = 0L
                override fun onEditorAction(
                    v: TextView?,
                    actionId: Int,
                    event: KeyEvent?
                ): Boolean {
                    when (actionId) {
                        EditorInfo.IME_ACTION_SEARCH -> {
                            val currentTime = System.currentTimeMillis()
                            // A search press within 500 ms of the last accepted one is ignored,
                            // and a search made during pull-to-refresh is dropped. Every search
                            // action still returns true, so the editor does not handle it any
                            // further.
                            if (currentTime - lastTime > 500) {
                                lastTime = currentTime
                                if (!requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_srl)
                                        .isRefreshing
                                ) {
                                    loadData(1)
                                    KeyboardUtils.hideSoftInput(requireActivity())
                                }
                            }
                            return true
                        }
                    }
                    return false
                }
            })

        requireView().findViewById<EditText>(R.id.search_Edt)
            .addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(editable: Editable?) {
                    // Only switches the clear icon on or off; typing alone never starts a request.
                    if (editable != null && editable.isNotEmpty()) {
                        requireView().findViewById<ImageView>(R.id.iv_search_delete).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_search_delete).visibility =
                            View.GONE
                    }
                }
            })
        requireView().findViewById<ImageView>(R.id.iv_search_delete).onRxClick {
            // Clearing the box also empties keyword before page 1 is reloaded without a search
            // term.
            clearSearch()
            loadData(1)
        }

        requireView().findViewById<TextView>(R.id.search_time).onRxClick {
            val dialog = SelectYearDataDialog()
            dialog.setOnYearSelectedListener { year, month ->
                requireView().findViewById<TextView>(R.id.search_time).text = year + "-" + month
                // The picked year and month are joined with "-" for both the label and searchTime,
                // which loadData sends as audit_month.
                searchTime = "$year-$month"
                loadData(1)
                dialog.dismiss()
            }
            dialog.show(requireFragmentManager(), "date")
        }

        // 点击打开拜访记录
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val item = adapter.data[position] as VisitSupAgentItem
                when (view.id) {
                    R.id.tv_task_reward_indicate -> {
                        openRecord(item)
                    }
                }
            }
        })

        // A tap anywhere else on the row opens the distributor details and passes the row id as
        // distributor_id.
        adapter.setOnItemClickListener { adapter, view, position ->
            val shop = adapter.data[position] as VisitSupAgentItem
            val id = shop.id
            val intent = Intent(requireContext(), KpiDistributorDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("distributor_id", id)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    /**
     * The row id is put under both _key_sid and distributor_id. Coordinates are added only once a
     * location has been stored, so the record screen may receive none at all.
     */
    private fun openRecord(data: VisitSupAgentItem) {
        val shopId = data.id
        val intent = Intent(requireContext(), VisitSupAgentRecordActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("audit_id", data.audit_id)
        bundle.putInt("_key_sid", shopId)
        bundle.putInt("distributor_id", shopId)
        bundle.putInt("request_type", 1)
        longitude?.let { bundle.putString("_lng", it) }
        latitude?.let { bundle.putString("_lat", it) }
        bundle.putInt("visit_agent_type_flag", 4)

        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun observeViewModels() {
        model.getSupAgentResult().observe(viewLifecycleOwner, object : Observer<
                ResponWrap<VisitSupAgentResp>?> {
            // A response that carries a list ends the refresh, turns load-more back on, and
            // replaces the rows on page 1 or appends them on later pages. Fewer than 10 rows ends
            // load-more. For example, loadData(1) sets page to 1; ten rows with next 2 replace the
            // list and set page to 2; a scroll then calls loadData(2), and those rows are
            // appended.
            override fun onChanged(it: ResponWrap<VisitSupAgentResp>?) {
                loading?.dismissWithDelay()
                it?.data?.list?.let { items ->
                    requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_srl)
                        .finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                    if (page == 1) {
                        adapter.setList(items)
                    } else {
                        adapter.addData(items)
                    }

                    if (items.size < 10) {
                        adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                    it.data?.let { data -> page = data.next }
                    return
                }
                // Reached when the response, its data or its list is null. The refresh still ends
                // and load-more is ended, so neither the refresh indicator nor the list footer
                // stays active.
                requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_srl)
                    .finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd()
            }
        })
        model.getHelpManagerLiveData().observe(
            viewLifecycleOwner,
            object : Observer<ResponWrap<HelpManagerResp>?> {
                override fun onChanged(it: ResponWrap<HelpManagerResp>?) {
                    // Fills the supervisor-line spinner with names, in the same order as the uids
                    // stored in supLineIds, so a spinner position indexes its uid directly. The
                    // row whose uid equals the logged-in user id is then selected; indexOf gives
                    // -1 when the user is not in the list.
                    it ?: return

                    it.data?.list?.let { items: List<HelpManagerItem> ->
                        val supLineList = items.map { item ->
                            item.uid.nullToDefaultInt()
                        }
                        supLineIds.clear()
                        supLineIds.addAll(supLineList)

                        val spinnerData = items.map { item ->
                            item.name
                        }

                        // 通用Spinner数据设置
                        requireView().findViewById<NiceSpinner>(R.id.spinnerSupLineInfo)
                            .setDataSource(spinnerData, true)

                        // 默认选中当前用户
                        requireView().findViewById<NiceSpinner>(R.id.spinnerSupLineInfo)
                            .selectedIndex = supLineIds.indexOf(userId)
                    }
                }
            })
    }

    private fun refreshOnResume() {
        // supFlag is read from the parent activity on every resume, and the location request runs
        // only while needLocation is still true.
        supFlag = (requireActivity() as VisitSupParentActivity).isFirstResume()

        if (needLocation) {
            requestLocation()
        }
    }

    private fun loadData(
        page: Int,
        keyword: String = ""
    ) {
        // Returns at once when the fragment has no view, because every later step goes through
        // requireView.
        view?.findViewById<SmartRefreshLayout>(R.id.all_visit_srl) ?: return

        // When offline, the refresh is ended, a retry empty view replaces the list's empty view
        // and a toast is shown; no request is sent.
        if (!NetworkUtils2.isConnected()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_srl)?.finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.network_disconnected_tips)
            return
        }
        adapter.setEmptyView(R.layout.common_msg_empty_view)

        // The delayed loading dialog is skipped while pull-to-refresh is already showing its own
        // indicator.
        if (!requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_srl).isRefreshing) {
            loading?.showWithDelay()
        }

        this.page = page
        // The keyword sent is read from the search box each time, and it becomes "" when the box
        // is null or empty.
        this.keyword =
            when (true) {
                requireView().findViewById<EditText>(R.id.search_Edt)?.getText().isNullOrEmpty() -> {
                    ""
                }

                else -> {
                    requireView().findViewById<EditText>(R.id.search_Edt).getText().toString()
                }
            }
        // The request is built only when both coordinates are stored. Otherwise the dialog and the
        // refresh are closed and nothing is sent, as happens before the first location arrives.
        latitude?.let { latitude ->
            longitude?.let { longitude ->
                val req = VisitAgentReq(
                    uid = manId,
                    lat = latitude,
                    lng = longitude,
                    next = page,
                    keyword = this.keyword,
                    is_sigin = signStatus,
                    is_nearby = null,
                    office_id = officeId,
                    audit_month = searchTime,
                    audit_status = auditStatus,
                    s_uid = supLineId
                )
                model.refreshSupAgent(req)
                return
            }
        }
        loading?.dismissWithDelay()
        requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_srl)?.finishRefresh()
    }

    /**
     * supSign is true only for pull-to-refresh. It discards the cached position so that a new
     * reading is taken; in every other case a cached LatLng is used at once.
     */
    private fun requestLocation(supSign: Boolean = false) {
        // 请求前是否已有定位权限
        val hasPermission =
            PermissionRequest.getInstance().hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
        PermissionRequest.getInstance()
            .requestCode(1024)
            .permission(android.Manifest.permission.ACCESS_FINE_LOCATION)
            .showRationale(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.permissionRequiredTips),
                    StringUtils.getString(R.string.visit_agent_location_description)
                )
            )
            .callback(object : PermissionCallback() {
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    needLocation = true
                    // 腾讯地图定位
                    val helper = LocationHelper(requireContext(), requireFragmentManager())

                    // 检查缓存位置，下拉刷新时重新定位
                    var cacheLatLng = LocationHelper.getCachedLatLng()
                    if (supSign) {
                        cacheLatLng = null
                    }

                    if (cacheLatLng == null) {
                        // 请求新的位置
                        helper.requestLocation {
                            LogUtils.d(
                                "配送商定位 腾讯地图 经度：${helper.currentLocation?.longitude}  纬度：${helper.currentLocation?.latitude}"
                            )

                            val lat = helper.currentLocation?.latitude.toString()
                            val lng = helper.currentLocation?.longitude.toString()

                            // The coordinates come from Kotlin's toString on nullable values, so a
                            // missing location shows up as the text "null". If either value is
                            // "null", the reading counts as failed and the stored coordinates stay
                            // as they were.
                            if (lat == "null" || lng == "null") {
                                // 位置信息为空的处理
                                loading?.dismissWithDelay()
                                view?.findViewById<SmartRefreshLayout>(R.id.all_visit_srl)?.finishRefresh()
                                adapter.loadMoreModule.isEnableLoadMore = true
                                ToastUtils.showLong(StringUtils.getString(R.string.location_error_tips))
                            } else {
                                // 更新位置并加载数据
                                latitude = lat
                                longitude = lng
                                if (hasPermission) {
                                    loadData(1, keyword)
                                }
                            }
                        }
                    } else {
                        // 使用缓存位置
                        latitude = cacheLatLng.latitude.toString()
                        longitude = cacheLatLng.longitude.toString()
                        if (hasPermission) {
                            loadData(1, keyword)
                        }
                    }
                    // Assigned after the location request has started and replaces any earlier
                    // helper; only the latest one is stopped in onDestroyView.
                    locationHelper = helper
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    // A dismissal stops later resumes from asking again, and the list keeps
                    // whatever rows it already shows.
                    needLocation = false
                    requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_srl)
                        .finishRefresh()
                }

                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: List<String>,
                    firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d("PermissionLog", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("PermissionLog", "弹出默认的权限详情设置提示弹出框")
                    // The refresh is ended here as well, because no location callback will follow.
                    requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_srl)
                        .finishRefresh()
                }
            })
            .request()
    }

    private fun requestPage(page: Int) {
        // nextPage is set first so that the event observer knows whether to rebuild the popup list
        // (page 1) or append to it. The page size of 10 matches the observer's fewer-than-10 end
        // check.
        nextPage = page
        model.loadHelpManagers(officeId, page, keyword, 10)
    }

    private fun initFilters() {
        requireView().findViewById<HorizontalScrollView>(R.id.list_select_list).visibility =
            View.VISIBLE
        // initOfficeSpinner also sets up mManListAdapter, which showManPopup and the help-manager
        // event observer depend on.
        initSignSpinner()
        initOfficeSpinner()
        initAuditStatusSpinner()

        // 用户类型为 84 时显示人员筛选
        if (PrefsCache.getUser() == 84) {
            // supLineId starts as the user's own id, so the first request is already filtered to
            // that line. The call with no arguments feeds the observer registered in
            // observeViewModels.
            supLineId = userId
            requireView().findViewById<NiceSpinner>(R.id.spinnerSupLineInfo).visibility = View.VISIBLE
            initSupLineSpinner()
            model.loadHelpManagers()
        }
    }

    private fun initAuditStatusSpinner() {
        // A LinkedHashMap keeps insertion order, so the spinner shows these keys in this order and
        // the selected text maps back to its number. The -1 of the first row is turned into null,
        // so no audit filter is sent.
        auditStateMap.put("检核状态", -1)
        auditStateMap.put("未检核", 0)
        auditStateMap.put("检核中", 1)
        auditStateMap.put("已检核", 2)
        requireView().findViewById<NiceSpinner>(
            R.id.spinnerAuditStatus
        ).setDataSource(auditStateMap.keys.toList(), true)

        requireView().findViewById<NiceSpinner>(
            R.id.spinnerAuditStatus
        ).setOnSpinnerItemSelectedListener { parent, _, position, _ ->
            val selectedText = parent.getItemAtPosition(position) as String
            auditStatus = auditStateMap[selectedText]!!
            if (auditStatus!! < 0) {
                auditStatus = null
            }
            loadData(1) // 加载第1页
        }
        requireView().findViewById<NiceSpinner>(
            R.id.spinnerAuditStatus
        ).setOnSpinnerUPDownClickListener(object : SpinnerStateListener {
            override fun onSpinnerOpened() {
                requireView().findViewById<NiceSpinner>(R.id.spinnerAuditStatus)
                    .setBackground(
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.frame_spinner_green
                        )
                    )
            }

            override fun onSpinnerClosed() {
                requireView().findViewById<NiceSpinner>(R.id.spinnerAuditStatus)
                    .setBackground(
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.frame_spinner_transparent_green
                        )
                    )
            }
        })
        requireView().findViewById<NiceSpinner>(
            R.id.spinnerAuditStatus
        ).setPopupBackG(
            AppCompatResources.getDrawable(
                requireContext(),
                R.drawable.frame_spinner_popup_bg
            )
        )
    }

    private fun initSignSpinner() {
        flowTypeMap.put(StringUtils.getString(R.string.str_all), -1)
        flowTypeMap.put("签约", 1)
        flowTypeMap.put("非签约", 0)

        requireView().findViewById<NiceSpinner>(
            R.id.spinner_shop_sign
        ).setDataSource(flowTypeMap.keys.toList(), true)

        requireView().findViewById<NiceSpinner>(
            R.id.spinner_shop_sign
        ).setOnSpinnerItemSelectedListener { parent, _, position, _ ->
            val selectedText = parent.getItemAtPosition(position) as String
            // Text that is not found in the map falls back to -1, the "all" value.
            signStatus = flowTypeMap[selectedText] ?: -1
            loadData(1) // 加载第1页
        }
        requireView().findViewById<NiceSpinner>(
            R.id.spinner_shop_sign
        ).setOnSpinnerUPDownClickListener(object : SpinnerStateListener {
            override fun onSpinnerOpened() {
                requireView().findViewById<NiceSpinner>(R.id.spinner_shop_sign)
                    .setBackground(
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.frame_spinner_green
                        )
                    )
            }

            override fun onSpinnerClosed() {
                requireView().findViewById<NiceSpinner>(R.id.spinner_shop_sign)
                    .setBackground(
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.frame_spinner_transparent_green
                        )
                    )
            }
        })
        requireView().findViewById<NiceSpinner>(
            R.id.spinner_shop_sign
        ).setPopupBackG(
            AppCompatResources.getDrawable(
                requireContext(),
                R.drawable.frame_spinner_popup_bg
            )
        )
    }

    /**
     * 办事处列表
     */
    private fun initOfficeSpinner() {
        // initManAdapter runs first because showManPopup and the event observer below both use
        // mManListAdapter.
        initManAdapter()
        requestPage(1)
        officeModel.loadChoiceShopList()
        requireView().findViewById<NiceSpinner>(R.id.spinnerOffice)
            .setOnSpinnerItemSelectedListener { _, _, position, _ ->
                if (officeIds.isNotEmpty()) {
                    officeId = officeIds[position]

                    if (officeId.isNullOrNonPositive()) {
                        officeId = null
                    }
                }

                resetManId() // 当办事处更新，需要同时重置第三条件栏
                // The person popup is reloaded from page 1 for the new office, and the distributor
                // list is reloaded from page 1 as well.
                requestPage(1)
                loadData(1, keyword)
            }
        requireView().findViewById<NiceSpinner>(
            R.id.spinnerOffice
        ).setOnSpinnerUPDownClickListener(object : SpinnerStateListener {
            override fun onSpinnerOpened() {
                requireView().findViewById<NiceSpinner>(R.id.spinnerOffice)
                    .setBackground(
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.frame_spinner_green
                        )
                    )
            }

            override fun onSpinnerClosed() {
                requireView().findViewById<NiceSpinner>(R.id.spinnerOffice)
                    .setBackground(
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.frame_spinner_transparent_green
                        )
                    )
            }
        })
        requireView().findViewById<NiceSpinner>(
            R.id.spinnerOffice
        ).setPopupBackG(
            AppCompatResources.getDrawable(
                requireContext(),
                R.drawable.frame_spinner_popup_bg
            )
        )

        officeModel.choiceShopList.observe(
            viewLifecycleOwner,
            object : Observer<ResponWrap<ChoiceShopListResp>?> {
                override fun onChanged(it: ResponWrap<ChoiceShopListResp>?) {
                    it ?: return

                    it.data?.list?.let { items: List<ChoiceItemBean> ->
                        val officeIds = items.map {
                            it.office_id.nullToDefaultInt()
                        }
                        // The 0 and "全部" are both inserted at index 0, so officeIds and the
                        // spinner rows stay aligned position by position.
                        this@VisitSupAgentLineFragment.officeIds.clear()
                        this@VisitSupAgentLineFragment.officeIds.add(0, 0)
                        this@VisitSupAgentLineFragment.officeIds.addAll(officeIds)

                        val spinnerData = items.map {
                            it.office_name
                        }
                        val officeName = mutableListOf<String?>()
                        officeName.add(0, "全部")
                        officeName.addAll(spinnerData)
                        requireView().findViewById<NiceSpinner>(R.id.spinnerOffice)
                            .setDataSource(officeName, true)
                    }
                }
            })

        model.getHelpManagerEvent().observe(
            viewLifecycleOwner,
            object : Observer<ResponWrap<HelpManagerResp>?> {
                override fun onChanged(it: ResponWrap<HelpManagerResp>?) {
                    // A response without a list ends popup load-more and leaves nextPage
                    // unchanged.
                    if (it?.data?.list == null) {
                        mManListAdapter.loadMoreModule.isEnableLoadMore = true
                        mManListAdapter.loadMoreModule.loadMoreEnd(true)
                        return
                    }
                    mManListAdapter.loadMoreModule.isEnableLoadMore = true
                    it.data?.list?.let { items: List<HelpManagerItem> ->
                        if (nextPage == 1) {
                            val spinnerData =
                                ArrayList<SpinnerItem>()//初始化一个空的ArrayList对象

                            spinnerData.add(
                                0,
                                SpinnerItem(-1, "全部")
                            )
                            spinnerData.addAll(items.map { SpinnerItem(it.uid, it.name) })
                            mManListAdapter.setList(spinnerData)
                        } else {
                            mManListAdapter.addData(items.map { SpinnerItem(it.uid, it.name) })
                        }

                        if (items.size < 10) {
                            mManListAdapter.loadMoreModule.loadMoreEnd(true)
                        } else {
                            mManListAdapter.loadMoreModule.loadMoreComplete()
                        }
                    }
                    it.data?.let { data -> nextPage = data.next }
                }
            })
    }

    /**
     * 人员信息筛选
     * 请求在 initFilters，数据加载在 observeViewModels
     */
    private fun initSupLineSpinner() {
        // The help-manager observer later replaces this data with names. A selected position
        // indexes supLineIds, and a value of 0 or less after nullToDefault becomes null, which
        // removes the supervisor-line filter.
        requireView().findViewById<NiceSpinner>(R.id.spinnerSupLineInfo)
            .setDataSource(supLineIds, true)
        requireView().findViewById<NiceSpinner>(
            R.id.spinnerSupLineInfo
        ).setOnSpinnerItemSelectedListener { parent, view, position, id ->
            supLineId = supLineIds[position]
            if (supLineId.nullToDefault() <= 0) {
                supLineId = null
            }
            loadData(1) // 加载第1页
        }
        requireView().findViewById<NiceSpinner>(
            R.id.spinnerSupLineInfo
        ).setOnSpinnerUPDownClickListener(object : SpinnerStateListener {
            override fun onSpinnerOpened() {
                requireView().findViewById<NiceSpinner>(R.id.spinnerSupLineInfo)
                    .setBackground(
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.frame_spinner_green
                        )
                    )
            }

            override fun onSpinnerClosed() {
                requireView().findViewById<NiceSpinner>(R.id.spinnerSupLineInfo)
                    .setBackground(
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.frame_spinner_transparent_green
                        )
                    )
            }
        })
        requireView().findViewById<NiceSpinner>(
            R.id.spinnerSupLineInfo
        ).setPopupBackG(
            AppCompatResources.getDrawable(
                requireContext(),
                R.drawable.frame_spinner_popup_bg
            )
        )
    }

    private fun createEmptyView(): View {
        // Inflated against the list with attachToRoot set to false, so the view gets layout params
        // from that parent while the adapter decides where to place it. Retry reloads page 1.
        val emptyView =
            layoutInflater.inflate(
                R.layout.common_message_empty_retry_layout,
                requireView().findViewById<RecyclerView>(R.id.RV_v_shop_list),
                false
            )
        emptyView.findViewById<Button>(R.id.btn_retry).onRxClick {
            loadData(page = 1)
        }
        return emptyView
    }

    private fun resetAuditStatus() {
        // Like the other reset helpers, this only clears the stored value and the shown text and
        // never starts a load, so resetAllFilters can call them all ahead of a single reload.
        auditStatus = null
        requireView().findViewById<NiceSpinner>(
            R.id.spinnerAuditStatus
        ).text = ""
    }

    private fun resetSignStatus() {
        signStatus = -1 // 重置为未指定状态
        requireView().findViewById<NiceSpinner>(
            R.id.spinner_shop_sign
        ).text = "" // 清空显示文本
    }

    private fun resetManId() {
        manId = null
        requireView().findViewById<AppCompatTextView>(
            R.id.spinnerMan
        ).text = ""
    }

    private fun resetOffice() {
        officeId = null
        requireView().findViewById<NiceSpinner>(
            R.id.spinnerOffice
        ).text = ""
    }

    private fun clearSearch() {
        requireView().findViewById<EditText>(R.id.search_Edt).text?.clear()
        // Empties both the box and the stored keyword and hides the clear icon.
        this.keyword = ""
        requireView().findViewById<ImageView>(R.id.iv_search_delete).visibility = View.GONE
    }

    private fun resetAllFilters() {
        // 清空搜索框
        clearSearch()
        // Every filter is cleared except the supervisor line, which syncSupLineSelection sets back
        // to the user's own id when the user value is 84. No load happens here; the caller's
        // requestLocation(true) triggers it.
        resetDate()
        // 重置签约状态
        resetSignStatus()
        resetOffice()
        resetManId()
        resetAuditStatus()

        syncSupLineSelection()
    }

    private fun resetDate() {
        searchTime = DateUtils.formatDate(java.util.Date())
        requireView().findViewById<TextView>(R.id.search_time).text = searchTime
    }

    private fun syncSupLineSelection() {
        if (PrefsCache.getUser() == 84) {
            supLineId = userId
            // indexOf gives -1 when the user's id is not among the loaded uids.
            requireView().findViewById<NiceSpinner>(R.id.spinnerSupLineInfo)
                .selectedIndex = supLineIds.indexOf(supLineId)
        }
    }

    private fun initManAdapter() {
        // The popup list pages through requestPage(nextPage). It starts in the ended state, so
        // nothing loads until the first response turns load-more back on.
        mManListAdapter = SpinnerQuickAdapter()
        requireView().findViewById<ConstraintLayout>(R.id.CLSpinner)
            .onRxClick {
                showManPopup(it)
            }

        // 下拉加载
        mManListAdapter.loadMoreModule.setOnLoadMoreListener { requestPage(nextPage) }
        mManListAdapter.loadMoreModule.loadMoreEnd(true)
    }

    /**
     * Binds one VisitSupAgentItem per row. LoadMoreModule supplies the loadMoreModule that the
     * fragment's paging uses.
     */
    class VisitSupAgentAdapter :
        BaseQuickAdapter<VisitSupAgentItem, BaseViewHolder>(
            R.layout.vh_shop_list_item_day_visit
        ),
        LoadMoreModule {
        private val userType = PrefsCache.getUser()

        init {
            // Registering this view makes its clicks reach the fragment's child-click listener
            // instead of the row click.
            addChildClickViewIds(R.id.tv_task_reward_indicate)
        }

        override fun convert(holder: BaseViewHolder, item: VisitSupAgentItem) {
            // Both views are made visible on every bind, because rows are recycled and may have
            // been hidden before.
            holder.setGone(R.id.tv_distance, false)
                .setGone(R.id.bt_unreview_audit_status, false)
            bindAuditStatus(holder, item)

            // The distance is multiplied by 0.001 before formatThreeDecimals; for example, 1234.0
            // becomes 1.234 in the how_far string.
            SpanUtils.with(holder.getViewOrNull<TextView>(R.id.tv_distance))
                .append(StringUtils.getString(R.string.distance_hint_tips))
                .append(
                    StringUtils.getString(
                        R.string.how_far_away_distance_hint_tips,
                        item.distance.times(0.001).toString()
                            .formatThreeDecimals()
                    )
                )
                .setForegroundColor(ColorUtils.getColor(R.color.colorPrimary))
                .setFontSize(12, true)
                .setBold()
                .create()

            // With no supervision_time the indicator is hidden, and because it is the only click
            // target for openRecord, that row cannot open its record.
            if (item.supervision_time.isNullOrEmpty()) {
                holder.setGone(R.id.tv_task_reward_indicate, true)
            } else {
                holder.setGone(R.id.tv_task_reward_indicate, false)
                    .setText(
                        R.id.tv_task_reward_indicate,
                        StringUtils.getString(
                            R.string.notify_sup_line_supervision_time,
                            item.supervision_time ?: ""
                        )
                    )
                setRightDrawableOnly(
                    ResourceUtils.getDrawable(R.mipmap.ic_notify_watchman_right),
                    holder,
                    R.id.tv_task_reward_indicate
                )
            }

            if (item.visit_time.isNullOrEmpty()) {
                holder.setGone(R.id.tv_supervisor, true)
            } else {
                holder.setGone(R.id.tv_supervisor, false)
                    .setText(R.id.tv_supervisor, StringUtils.getString(R.string.supervisor, item.visit_time))
            }
            // The supervisor text color is set on every bind, even when the view is hidden.
            holder.setTextColor(R.id.tv_supervisor, ColorUtils.getColor(R.color.black_888888))
            holder.setText(R.id.tv_address, item.address ?: "")

            // Any is_sigin of 0 or less, negative values included, shows the red 非签约 label.
            if (item.is_sigin <= 0) {
                holder.setBackgroundResource(R.id.bt_sign_text, R.drawable.bg_round_red)
                    .setText(R.id.bt_sign_text, "非签约")
            } else {
                holder.setBackgroundResource(R.id.bt_sign_text, R.drawable.bg_round_primary)
                    .setText(R.id.bt_sign_text, "签约")
            }

            // 巡店状态
            DecimalCalc.getItemStyle(item.condition)?.let {
                // When getItemStyle returns null for condition, the status badge is hidden;
                // otherwise its des text and background are shown.
                holder.setVisible(R.id.tv_visit_agent_status_pos, true)
                    .setText(
                        R.id.tv_visit_agent_status_pos,
                        it.des
                    )
                    .setBackgroundResource(R.id.tv_visit_agent_status_pos, it.background)
            } ?: holder.setGone(R.id.tv_visit_agent_status_pos, true)

            // 分销商名称（包含ID）
            val shopName = item.name.stringOrDefault()
            // The shown name combines the item id with its name, and stringOrDefault stands in
            // when the name is missing.
            val shopNameWithId = nameWithId(item.id, shopName)
            holder.setText(R.id.tv_shop_name, shopNameWithId)

            val shopTag = item.tag
            // A null or blank tag hides the tag view; the text is still set.
            val isShopTagNullOrEmpty = shopTag.isNullOrBlank()
            holder.setGone(R.id.tv_address_tag_none_test, isShopTagNullOrEmpty)
                .setText(R.id.tv_address_tag_none_test, item.tag.stringOrDefault())
        }

        /**
         * Status 0 gives the unassessed text, a gray color and its icon; 1 gives the in-progress
         * text, a red color and its icon. Every other value is green, and 2 and 4 add the passed
         * icon. A value such as 3 keeps the default status text with no icon, so setLeftDrawable
         * receives null.
         */
        fun bindAuditStatus(holder: BaseViewHolder, item: VisitSupAgentItem) {
            var drawable: Drawable? = null
            var statusText = StringUtils.getString(R.string.under_review)
            val textColor: Int
            when (val status = item.audit_status.nullToDefault()) {
                0 -> {
                    drawable = AppCompatResources.getDrawable(
                        context,
                        R.mipmap.ic_task_audit_status
                    )
                    statusText = StringUtils.getString(R.string.unassessed)
                    textColor = R.color.colorGaryA9B4
                }

                1 -> {
                    drawable = AppCompatResources.getDrawable(
                        context,
                        R.mipmap.ic_task_audit_status_progress
                    )
                    statusText = StringUtils.getString(R.string.review_in_progress)
                    textColor = R.color.colorRedDD4C
                }

                else -> {
                    textColor = R.color.colorPlanIndicatorGreen
                    if (status == 2 || status == 4) {
                        drawable = AppCompatResources.getDrawable(
                            context,
                            R.mipmap.ic_task_audit_status_passed
                        )
                        statusText = StringUtils.getString(R.string.under_review)
                    }
                }
            }
            holder.setText(R.id.bt_unreview_audit_status, statusText)
                .setTextColorRes(R.id.bt_unreview_audit_status, textColor)
            setLeftDrawable(
                drawable,
                holder,
                R.id.bt_unreview_audit_status
            )
        }
    }
}
