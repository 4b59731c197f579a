/*
 * Lists distributors for supervisor visits in one of two modes, picked in initTabs from the
 * visitType argument: mode 4 for a location-based list with sign and audit-status filters, and
 * mode 5 for completed visits with a date range and a supervisor filter. onViewCreated reads the
 * arguments, builds the views and binds the observers, and each onResume reloads the list. In mode
 * 4 that reload goes through requestLocation, because loadPage sends a mode 4 request only once
 * latitude and longitude are set. loadPage stores pageNo and reads the keyword before the request,
 * and the list observer uses pageNo to replace or append rows before storing the response's next
 * page for onLoadMore.
 */
package com.valtaza.agent.activity.kpi.visit

import android.Manifest
import android.annotation.SuppressLint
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
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haibin.calendarview.Calendar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.KpiDistributorDetailsActivity
import com.valtaza.agent.activity.kpi.visit.model.HelpManagerResp
import com.valtaza.agent.activity.kpi.visit.model.VisitAgentRecordReq
import com.valtaza.agent.activity.kpi.visit.model.VisitAgentReq
import com.valtaza.agent.activity.kpi.visit.model.VisitSupAgentItem
import com.valtaza.agent.activity.kpi.visit.model.VisitSupAgentResp
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.agent.view.customs.spinner.NiceSpinner
import com.valtaza.base.BaseFragment
import com.valtaza.network.ResponWrap
import network.NetworkUtils2
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import app.ui.spinner.SpinnerStateListener
import app.util.CommonUtils
import app.util.DecimalCalc
import app.text.watcher.SimpleTextWatcher

class VisitSupAgentFragment : BaseFragment() {
    /**
     * 4,配送商(业务员) 5,主管助手（完成拜访）
     */
    private var listMode = 1

    /**
     * Read from the "visitType" argument, defaulting to 0; its only use is choosing listMode.
     */
    private var visitType = 0

    /**
     * Read from "_uid". In mode 4 a positive value is sent as uid, and -100 sends blackFlag 1.
     */
    private var userId = 0

    /**
     * Set by loadPage before each request, so the observer can tell page 1 (replace) from later
     * pages (append). After a response it holds the server's next value, which onLoadMore
     * requests.
     */
    private var pageNo = 1
    private var pageSize = PrefsCache.getPageSize()

    /**
     * Overwritten from the search box text on every loadPage call, so the box, not this field,
     * decides the query.
     */
    private var keyword = ""

    /** -1 not specified  0 非签约 1 签约   */
    private var signType = -1
    /**
     * Label to is_sigin value. A linked map keeps insertion order, so the spinner positions follow
     * the order of the keys, and refilling with the same keys overwrites them instead of adding
     * duplicates.
     */
    private val signTypeMap = linkedMapOf<String, Int>()

    /** -1 not specified 0 未检核 1 检核中 2 已检核   */
    private var auditStatus: Int? = null
    /**
     * Label to audit value. The -1 entry stands for no filter and is turned into a null
     * auditStatus by the spinner listener.
     */
    private val auditStateMap = linkedMapOf<String, Int>()

    /**
     * Days picked in the range dialog. The list is passed back to the dialog so it reopens with
     * the last pick, and it is empty when no time filter is set; updateTimeWidth checks that.
     */
    private val calendarList = ArrayList<Calendar>()

    /**
     * Range ends as returned by the date dialog, null when no range is set. Mode 5 sends them, and
     * mode 4 passes them to the details page.
     */
    private var startTime: String? = null
    private var endTime: String? = null

    /** 选择的主管ID */
    private var selectedSupId: Int? = null
    /**
     * Runs parallel to the supervisor spinner: index 0 holds 0 for the "all" entry, and later
     * indices hold manager uids in the same order as their names, so supIds[position] is the
     * picked supervisor.
     */
    private var supIds = ArrayList<Int>()

    private lateinit var viewModel: VisitViewModel
    private lateinit var adapter: SupAgentAdapter

    /**
     * Kept as strings. Mode 4 requests are sent only when both latitude and longitude are
     * non-null, and openRecordPage forwards them when known.
     */
    private var latitude: String? = null
    private var longitude: String? = null
    /**
     * Held so onDestroyView can stop location updates; each granted permission callback replaces
     * it with a new helper.
     */
    private var locationHelper: LocationHelper? = null
    /**
     * Turned false when location permission is refused, so onResumeRefresh stops asking again on
     * each resume; pull-to-refresh still calls requestLocation.
     */
    private var locationEnabled: Boolean = true
    /**
     * Refreshed from the host activity on every resume, which means the host must be a
     * VisitSupParentActivity or the cast throws.
     */
    private var parentFlag = false

    companion object {
        /**
         * The keys "visitType" and "_uid" must match the ones readArguments looks up.
         */
        fun newInstance(type: Int /*分类type*/, uid: Int): VisitSupAgentFragment {
            val fragment = VisitSupAgentFragment()
            val args = Bundle()
            args.putInt("visitType", type)
            args.putInt("_uid", uid)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * 业务员列表不显示时间条件
     */
    private fun initTabs() {
        // Must run after readArguments (it needs visitType) and after the view model exists,
        // because mode 5 calls loadHelpManagers.
        when (visitType) {
            0 -> listMode = 4
            2 -> listMode = 5
        }
        when (listMode) {
            4 -> {
                // Mode 4 hides the date field and shows the scrolling row that holds the sign and
                // audit spinners.
                requireView().findViewById<TextView>(R.id.search_time).visibility = View.GONE
                requireView().findViewById<HorizontalScrollView>(R.id.list_select_list).visibility = View.VISIBLE
                setupSignSpinner()
                setupAuditSpinner()
            }
            5 -> {
                // Mode 5 shows the date field and the supervisor spinner, with a 6dp left margin
                // on the date field to separate it from the spinner.
                requireView().findViewById<TextView>(R.id.search_time).visibility = View.VISIBLE
                requireView().findViewById<NiceSpinner>(R.id.spinner_sup_info).visibility = View.VISIBLE
                setupSupSpinner()
                val mlp =
                    requireView().findViewById<TextView>(R.id.search_time).layoutParams as LinearLayout.LayoutParams
                mlp.leftMargin = SizeUtils.dp2px(6f)
                requireView().findViewById<TextView>(R.id.search_time).layoutParams = mlp
                // 拉取主管助理联系人
                viewModel.loadHelpManagers()
            }
        }
    }

    /**
     * 检核状态筛选
     */
    private fun setupAuditSpinner() {
        // The audit spinner is shown only in mode 4, since only initTabs' mode 4 branch calls this
        // setup.
        requireView().findViewById<NiceSpinner>(R.id.spinnerAuditStatus).visibility = View.VISIBLE

        // Values follow the auditStatus doc above, with the first label standing for no filter.
        auditStateMap["检核状态"] = -1
        auditStateMap["未检核"] = 0
        auditStateMap["检核中"] = 1
        auditStateMap["已检核"] = 2

        // Only the labels go to the spinner; the listener maps the picked label back through the
        // same map.
        requireView().findViewById<NiceSpinner>(R.id.spinnerAuditStatus).attachDataSource(auditStateMap.keys.toList(), true)

        requireView().findViewById<NiceSpinner>(R.id.spinnerAuditStatus)
            .setOnSpinnerItemSelectedListener { parent, _, position, _id ->
                val item = parent.getItemAt(position) as String

                // Example: picking the second label gives 0 and filters on that status, while
                // picking the first gives -1, which the next check turns into null.
                auditStatus = auditStateMap[item]!!
                if (auditStatus!! < 0) {
                    auditStatus = null
                }
                // Any filter change restarts from page 1, so the observer replaces the list
                // instead of appending.
                loadPage(1)
            }

        // Switches between two spinner backgrounds as the dropdown opens and closes.
        requireView().findViewById<NiceSpinner>(R.id.spinnerAuditStatus)
            .setOnSpinnerUPDownClickListener(object : SpinnerStateListener {
                override fun onSpinnerOpened() {
                    requireView().findViewById<NiceSpinner>(R.id.spinnerAuditStatus).background =
                        AppCompatResources.getDrawable(requireContext(), R.drawable.bg_round_rec_spinner_up)
                }

                override fun onSpinnerClosed() {
                    requireView().findViewById<NiceSpinner>(R.id.spinnerAuditStatus).background =
                        AppCompatResources.getDrawable(requireContext(), R.drawable.bg_round_rec_spinner)
                }
            })

        requireView().findViewById<NiceSpinner>(R.id.spinnerAuditStatus)
            .setPopupBackG(AppCompatResources.getDrawable(requireContext(), R.drawable.bg_round_rec_spinner_down))
    }

    /**
     * Unlike the audit filter, the "all" value -1 is kept as-is and sent as is_sigin = -1.
     */
    private fun setupSignSpinner() {
        val all = StringUtils.getString(R.string.str_all)

        signTypeMap[all] = -1
        signTypeMap["签约"] = 1
        signTypeMap["非签约"] = 0

        requireView().findViewById<NiceSpinner>(R.id.spinner_shop_sign).attachDataSource(signTypeMap.keys.toList(), true)

        requireView().findViewById<NiceSpinner>(R.id.spinner_shop_sign)
            .setOnSpinnerItemSelectedListener { parent, _, position, _id ->
                val item = parent.getItemAt(position) as String

                // An unknown label falls back to -1, the no-filter value.
                signType = signTypeMap[item] ?: -1
                loadPage(1)
            }

        requireView().findViewById<NiceSpinner>(R.id.spinner_shop_sign)
            .setOnSpinnerUPDownClickListener(object : SpinnerStateListener {
                override fun onSpinnerOpened() {
                    requireView().findViewById<NiceSpinner>(R.id.spinner_shop_sign).background =
                        AppCompatResources.getDrawable(requireContext(), R.drawable.bg_round_rec_spinner_up)
                }

                override fun onSpinnerClosed() {
                    requireView().findViewById<NiceSpinner>(R.id.spinner_shop_sign).background =
                        AppCompatResources.getDrawable(requireContext(), R.drawable.bg_round_rec_spinner)
                }
            })

        requireView().findViewById<NiceSpinner>(R.id.spinner_shop_sign)
            .setPopupBackG(AppCompatResources.getDrawable(requireContext(), R.drawable.bg_round_rec_spinner_down))
    }

    /**
     * Starts with one "all" entry; the help-manager observer later attaches the full list once
     * loadHelpManagers answers.
     */
    private fun setupSupSpinner() {
        requireView().findViewById<NiceSpinner>(R.id.spinner_sup_info).setPadInfo(12)
        requireView().findViewById<NiceSpinner>(R.id.spinner_sup_info).setStyleEnabled(true)

        // Seeds index 0 so a pick made before the managers load still finds an id in supIds.
        if (supIds.isEmpty()) {
            supIds.add(0)
        }
        requireView().findViewById<NiceSpinner>(R.id.spinner_sup_info)
            .attachDataSource(arrayListOf("全部"), true)

        // The position indexes supIds directly, and any id of 0 or below, such as the "all" entry,
        // becomes null, meaning no supervisor filter.
        requireView().findViewById<NiceSpinner>(R.id.spinner_sup_info)
            .setOnSpinnerItemSelectedListener { parent, _, position, _id ->

                selectedSupId = supIds[position]
                if (CommonUtils.nullToDefaultInt(selectedSupId) <= 0) {
                    selectedSupId = null
                }
                loadPage(1)

                // Width is re-checked after each pick so the date field matches the current range
                // state.
                updateTimeWidth()
            }

        requireView().findViewById<NiceSpinner>(R.id.spinner_sup_info)
            .setOnSpinnerUPDownClickListener(object : SpinnerStateListener {
                override fun onSpinnerOpened() {
                    requireView().findViewById<NiceSpinner>(R.id.spinner_sup_info).background =
                        AppCompatResources.getDrawable(requireContext(), R.drawable.bg_round_rec_spinner_up)
                }

                override fun onSpinnerClosed() {
                    requireView().findViewById<NiceSpinner>(R.id.spinner_sup_info).background =
                        AppCompatResources.getDrawable(requireContext(), R.drawable.bg_round_rec_spinner)
                }
            })

        requireView().findViewById<NiceSpinner>(R.id.spinner_sup_info)
            .setPopupBackG(AppCompatResources.getDrawable(requireContext(), R.drawable.bg_round_rec_spinner_down))
    }

    /**
     * Resets the value and clears the shown text; the spinner listener is not triggered, so no
     * reload happens here.
     */
    private fun clearSignFilter() {
        signType = -1
        requireView().findViewById<NiceSpinner>(R.id.spinner_shop_sign).setText("")
    }

    /**
     * Also empties calendarList, so the next dialog opens with nothing picked and updateTimeWidth
     * goes back to wrap_content.
     */
    private fun clearTimeFilter() {
        requireView().findViewById<TextView>(R.id.search_time).text = ""
        startTime = null
        endTime = null
        calendarList.clear()
    }

    private fun clearSearchInput() {
        // Clearing the box runs the text watcher, which also hides the delete icon; the explicit
        // GONE covers the same state.
        requireView().findViewById<EditText>(R.id.search_Edt).text.clear()
        keyword = ""
        requireView().findViewById<ImageView>(R.id.iv_search_delete).visibility = View.GONE
    }

    private fun clearSupFilter() {
        selectedSupId = null
        requireView().findViewById<NiceSpinner>(R.id.spinner_sup_info).setText("")
    }

    private fun clearAuditFilter() {
        auditStatus = null
        requireView().findViewById<NiceSpinner>(R.id.spinnerAuditStatus).setText("")
    }

    /**
     * Called by onRefresh before reloading, so pull-to-refresh drops every filter, including the
     * search text.
     */
    private fun resetAllFilters() {
        clearSearchInput()
        clearTimeFilter()
        clearSignFilter()
        clearSupFilter()
        clearAuditFilter()
    }

    private fun readArguments() {
        arguments?.let {
            visitType = it.getInt("visitType", 0)
            userId = it.getInt("_uid")
        }
    }

    override fun getLayoutId() = R.layout.fragment_supagent_visit_list


    /**
     * Inflated against the RecyclerView for layout params but not attached to it. Its reload
     * button retries page 1, and loadPage sets this view only when offline.
     */
    private fun createEmptyView(): View {
        val emptyView =
            layoutInflater.inflate(R.layout.network_empty_view, requireView().findViewById<RecyclerView>(R.id.RV_v_shop_list), false)

        emptyView.findViewById<Button>(R.id.btn_reload).onRxClick {
            loadPage(1)
        }
        return emptyView
    }

    override fun onFirstVisible() {
    }

    /**
     * 绑定数据模型
     */
    private fun observeViewModel() {
        // The list observer serves both modes' results and always finishes the refresh and turns
        // load-more back on, since onRefresh turns it off.
        viewModel.getSupAgentResult()
            .observe(viewLifecycleOwner, object : Observer<ResponWrap<VisitSupAgentResp>> {
                override fun onChanged(resp: ResponWrap<VisitSupAgentResp>) {
                    loading?.dismissWithDelay()

                    val visitData = resp?.data?.list
                    // A null list marks paging as ended and leaves the current rows and pageNo
                    // unchanged.
                    if (visitData == null) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_srl).finishRefresh()
                        adapter.loadMoreModule.isEnableLoadMore = true
                        adapter.loadMoreModule.loadMoreEnd(false)

                        return
                    }

                    requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_srl).finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                    val visitAgentList = resp?.data?.list
                    if (visitAgentList != null) {
                        // pageNo here is the value loadPage set before the request, not the
                        // server's next value.
                        if (pageNo == 1) {
                            adapter.setList(visitAgentList)
                        } else {
                            adapter.addData(visitAgentList)
                        }

                        // Example: a page of 7 rows ends paging, while 10 or more rows let the
                        // user scroll for another load. The cutoff is 10 whatever pageSize holds.
                        if (visitAgentList.size < 10) {
                            adapter.loadMoreModule.loadMoreEnd(false)
                        } else {
                            adapter.loadMoreModule.loadMoreComplete()
                        }
                    }
                    // Stores the server's next page for onLoadMore; this runs only when the
                    // response has data.
                    resp?.data?.let { pageNo = it.next }
                }
            })

        // Fills the supervisor spinner once loadHelpManagers answers, rebuilding supIds and the
        // labels in matching order.
        viewModel.getHelpManagerLiveData()
            .observe(viewLifecycleOwner, object : Observer<ResponWrap<HelpManagerResp>> {
                override fun onChanged(resp: ResponWrap<HelpManagerResp>) {
                    if (resp == null) return
                    val managers = resp.data
                    val managerList = managers?.list
                    if (managerList != null) {
                        val nameList = ArrayList<String>()
                        val ids = ArrayList<Int>()
                        for (item in managerList) {
                            ids.add(CommonUtils.toSafeInt(item.uid))

                        }
                        // supIds is cleared and rebuilt with 0 first, so its indices stay aligned
                        // with the "all" label added first to the label list below.
                        supIds.clear()
                        supIds.add(0, 0)
                        supIds.addAll(ids)

                        for (item in managerList) {
                            nameList.add(item.name.orEmpty())
                        }

                        val list = ArrayList<String>()
                        list.add(0, "全部")
                        list.addAll(nameList)
                        // Attaching a new list replaces the single "all" entry that
                        // setupSupSpinner set.
                        requireView().findViewById<NiceSpinner>(R.id.spinner_sup_info).attachDataSource(list, true)
                    }
                }
            })
    }

    /**
     * Stops the updates started by the last requestLocation; after this, loadPage returns early
     * because the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        locationHelper?.stopLocationUpdates()
    }

    override fun onResume() {
        super.onResume()
        // Every return to this screen reloads page 1 (or re-locates in mode 4), with the current
        // filters kept.
        onResumeRefresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model must exist before setupViews, because initTabs in mode 5 calls it
        // directly.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(VisitViewModel::class.java)

        adapter = SupAgentAdapter()

        // The arguments must be read before setupViews, since initTabs decides listMode from
        // visitType.
        readArguments()
        setupViews()
        observeViewModel()
    }

    private fun setupViews() {
        // Runs first so listMode is known before it is handed to the adapter and before the
        // mode-only listeners are registered.
        initTabs()
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.RV_v_shop_list)
        recyclerView.adapter = adapter
        adapter.setVisitType(listMode)
        adapter.setTagId(userId)
        // Pull-to-refresh goes through onRefresh, which resets the filters before loading.
        requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_srl).setOnRefreshListener {
            onRefresh(it)
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            onLoadMore()
        }

        // Marks paging as ended at the start, so no load-more fires before the first page arrives.
        adapter.loadMoreModule.loadMoreEnd(false)

        // Captured by the listener below and used to drop search actions that come within 500 ms
        // of the last accepted one.
        var lastEditTime: Long = 0
        requireView().findViewById<EditText>(R.id.search_Edt).setOnEditorActionListener(object : OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                var consumed = false
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val currentTime = System.currentTimeMillis()
                    // Example: presses at 1000 ms and 1300 ms; the second is 300 ms later and is
                    // ignored, but still counts as handled.
                    if (currentTime - lastEditTime > 500) {
                        lastEditTime = currentTime
                        // No new first-page load starts while the refresh layout is refreshing.
                        if (!requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_srl).isRefreshing) {
                            loadPage(1)
                            KeyboardUtils.hideSoftInput(requireActivity())
                        }
                    }
                    // Any search action counts as consumed, even an ignored one, so the keyboard
                    // does not run its default action.
                    consumed = true
                }
                return consumed
            }
        })

        requireView().findViewById<EditText>(R.id.search_Edt).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Shows the delete icon only while the box has text.
                if (!s.isNullOrEmpty()) {
                    requireView().findViewById<ImageView>(R.id.iv_search_delete).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_search_delete).visibility = View.GONE
                }
            }
        })

        // Clears the box and reloads at once, with no debounce.
        requireView().findViewById<ImageView>(R.id.iv_search_delete).onRxClick {
            clearSearchInput()
            loadPage(1)
        }

        requireView().findViewById<TextView>(R.id.search_time).onRxClick {
            // Opens the dialog in range mode, with the last picked days passed in as
            // "calendar_list".
            val picker = SelectDataDialog()
            val pickerBundle = Bundle()
            pickerBundle.putInt(SelectDataDialog.SHOW_TYPE_KEY, SelectDataDialog.RANGE_SELECT_TYPE)
            pickerBundle.putInt(SelectDataDialog.SELECT_MODE_KEY, 1)
            pickerBundle
                .putString(
                    SelectDataDialog.MAX_SELECT_DES_KEY,
                    StringUtils.getString(R.string.hint_visit_time_tips)
                )

            pickerBundle.putSerializable("calendar_list", calendarList)
            picker.arguments = pickerBundle
            // The callback copies the returned days into calendarList. An empty pick clears the
            // whole time filter; otherwise the field shows "start~end" and both ends are stored.
            picker.setListCallback { startTimeLong: String, endTimeLong: String, list: List<Calendar> ->
                calendarList.clear()
                calendarList.addAll(list)
                if (list.isEmpty()) {
                    clearTimeFilter()
                } else {
                    requireView().findViewById<TextView>(R.id.search_time).text = "$startTimeLong~$endTimeLong"
                    startTime = startTimeLong
                    endTime = endTimeLong
                }

                // Reloads page 1 and resizes the date field after every pick, including an empty
                // one.
                loadPage(1)
                updateTimeWidth()
            }
            picker.show(requireFragmentManager(), "date")
        }

        // Only mode 4 rows handle a tap on the record-date view; in mode 5 a tap on the row itself
        // opens the record page.
        if (listMode == 4) {
            adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
                override fun onDebouncedItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int,
                ) {
                    // The adapter is bound to VisitSupAgentItem, so the cast holds for every row.
                    val item = adapter.data[position] as VisitSupAgentItem

                    when (view.id) {
                        R.id.tv_visit_record_date -> {
                            openRecordPage(item)
                        }
                    }
                }
            })
        }

        // Whole-row taps go to onItemClick in both modes.
        adapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }
    }

    private fun openRecordPage(data: VisitSupAgentItem) {
        // Mode 4 rows use id and mode 5 rows use b_uid, matching the id shown beside each row's
        // name; any other mode keeps b_uid.
        var distributorId: Int = data.b_uid
        if (listMode == 4) {
            distributorId = data.id
        } else if (listMode == 5) {
            distributorId = data.b_uid
        }
        val intent = Intent(requireContext(), VisitSupAgentRecordActivity::class.java)
        val b = Bundle()
        // The same distributor id goes under both "_key_sid" and "distributor_id".
        b.putInt("audit_id", data.audit_id)
        b.putInt("_key_sid", distributorId)
        b.putInt("distributor_id", distributorId)
        // request_type 1 is added only for mode 4.
        if (listMode == 4) {
            b.putInt("request_type", 1)
        }

        // Coordinates are forwarded only once a location has been obtained.
        longitude?.let { b.putString("_lng", it) }
        latitude?.let { b.putString("_lat", it) }

        b.putInt("visit_agent_type_flag", 4)
        intent.putExtras(b)
        startActivity(intent)
    }

    private fun onResumeRefresh() {
        parentFlag = (requireActivity() as VisitSupParentActivity).isFirstResume()
        // In mode 4 a resume uses the last known location when one exists, since isRefresh is
        // false here.
        when (listMode) {
            4 -> {
                if (locationEnabled == true) {
                    requestLocation()
                }
            }

            else -> {
                // loadPage reads the keyword from the search box itself, so the current box text
                // is what gets sent.
                loadPage(1, keyword)
            }
        }
    }

    fun loadPage(pageNo: Int, keyword: String? = "") {
        // Returns early when the view is gone, which guards location and network callbacks that
        // arrive after onDestroyView.
        if (view?.findViewById<SmartRefreshLayout>(R.id.all_visit_srl) == null) {
            return
        }
        // When offline, no request is sent: the refresh stops, the empty view gets a reload
        // button, and a toast is shown.
        val isConnected = NetworkUtils2.isConnected()
        if (!isConnected) {
            view?.findViewById<SmartRefreshLayout>(R.id.all_visit_srl)?.finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.toast_network_unavailable)
            return
        }

        // Online requests use the plain empty view instead of the one with a reload button.
        adapter.setEmptyView(R.layout.empty_view)
        // The loading dialog is shown only when the refresh layout is not refreshing.
        if (!requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_srl).isRefreshing) {
            // The loading dialog is shown only when the refresh layout is not already refreshing.
            loading?.showWithDelay()
        }

        // pageNo is stored before the request so the observer knows whether to replace or append.
        this.pageNo = pageNo
        val ktKye = view?.findViewById<EditText>(R.id.search_Edt)?.text
        this.keyword = if (ktKye.isNullOrEmpty()) "" else requireView().findViewById<EditText>(R.id.search_Edt).text.toString()
        when (listMode) {
            4 -> {
                // Without both coordinates, mode 4 just stops the loading state; requestLocation
                // or fillLocation calls loadPage again once a location exists.
                if (latitude != null && longitude != null) {

                    // Inside this branch listMode is 4, so uid is sent only when userId
                    // is positive.
                    val reqId: Int? = if (listMode != 1 && userId > 0) {
                        userId
                    } else {
                        null
                    }
                    // A userId of -100 sends blackFlag 1. Because that userId is not positive, no
                    // uid is sent with it.
                    val blackFlag = if (userId == -100) 1 else null
                    // Filters go into the request as they stand: is_sigin may be -1, audit_status
                    // may be null, and is_nearby is always null.
                    val req = VisitAgentReq(
                        uid = reqId,
                        lat = latitude!!,
                        lng = longitude!!,
                        next = pageNo,
                        keyword = this.keyword,
                        is_sigin = signType,
                        is_nearby = null,
                        blackFlag = blackFlag,
                        audit_status = auditStatus,
                    )
                    viewModel.loadSupAgent(req)
                } else {
                    loading?.dismissWithDelay()
                    requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_srl).finishRefresh()
                }
            }

            // Mode 5 needs no location. A null selectedSupId means all supervisors, and null times
            // mean no date range.
            5 -> {
                // 完成拜访
                val req = VisitAgentRecordReq(
                    pageNo,
                    this.keyword,
                    startTime,
                    endTime,
                    uid = selectedSupId
                )
                viewModel.submitVisitAgentRecord(req)
            }
        }
    }

    /**
     * isRefresh forces a fresh location fix instead of the last known one; onRefresh passes true
     * and onResumeRefresh uses false.
     */
    fun requestLocation(isRefresh: Boolean = false) {
        val permission = Manifest.permission.ACCESS_FINE_LOCATION
        // Checked before the request, so it tells whether permission was already held; both
        // success paths reload only in that case.
        val hasPermission = PermissionRequest.getInstance().hasPermission(permission)
        PermissionRequest.getInstance()
            .requestCode(1024)
            .permissions(permission)
            .setAutoOpenAppDetails(true)
            .alertInfo(
                PermissionRationale(
                    StringUtils.getString(R.string.permission_rationale_title),
                    StringUtils.getString(R.string.permission_rationale_message)
                )
            )
            .callback(object : PermissionCallback() {
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    locationEnabled = true

                    // A new helper is created on each grant and replaces the stored one at the end
                    // of this callback.
                    val locationHelper = LocationHelper(this@VisitSupAgentFragment.requireContext(), this@VisitSupAgentFragment.requireFragmentManager())
                    var gLatLng: LatLng? = LocationHelper.getLastKnownLatLng()
                    if (isRefresh) {
                        gLatLng = null
                    }
                    // With no usable last-known point, the helper is asked for a fix, and
                    // fillLocation runs when the fix comes back.
                    if (gLatLng == null) {
                        locationHelper.requestLocation {
                            fillLocation(locationHelper, this@VisitSupAgentFragment, hasPermission)
                        }
                    } else {
                        // With a last-known point, the coordinates are set at once and page 1
                        // loads only if permission was held before this request.
                        this@VisitSupAgentFragment.latitude = gLatLng.latitude.toString()
                        this@VisitSupAgentFragment.longitude = gLatLng.longitude.toString()
                        if (hasPermission) {
                            this@VisitSupAgentFragment.loadPage(1, keyword)
                        }
                    }

                    this@VisitSupAgentFragment.locationHelper = locationHelper
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: MutableList<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    // A refusal stops later resumes from asking again and ends any running
                    // refresh.
                    locationEnabled = false
                    requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_srl).finishRefresh()
                }

                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: MutableList<String>,
                    firstDismissAsk: Boolean,
                ): Boolean {
                    LogUtils.d("devuser", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                // After the default settings prompt, the running refresh is ended so the spinner
                // does not keep turning.
                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("devuser", "弹出默认的权限详情设置提示弹出框")
                    requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_srl).finishRefresh()
                }
            })
            .request()
    }

    private fun fillLocation(
        locationHelper: LocationHelper, fragment: VisitSupAgentFragment,
        needRefresh: Boolean,
    ) {
        LogUtils.d("配送商定位 腾讯地图 经度：${locationHelper.getCurrentLocation()?.longitude}  纬度：${locationHelper.getCurrentLocation()?.latitude}")

        // Kotlin turns a null Double? into the string "null", and the check below uses that to
        // detect a missing fix.
        val lat = locationHelper.getCurrentLocation()?.latitude.toString()
        val lng = locationHelper.getCurrentLocation()?.longitude.toString()
        if (lat != "null" && lng != "null") {
            fragment.latitude = lat
            fragment.longitude = lng

            // Loads page 1 only when permission was held before the request, the same rule as the
            // last-known path.
            if (needRefresh) {
                fragment.loadPage(1, fragment.keyword)
            }
        } else {
            // On a failed fix, the loading state ends, load-more is turned back on, and the user
            // sees a toast.
            loading?.dismissWithDelay()
            fragment.view?.findViewById<SmartRefreshLayout>(R.id.all_visit_srl)?.finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            ToastUtils.showLong(StringUtils.getString(R.string.location_failed_tips))
        }
    }

    private fun onRefresh(it: RefreshLayout) {
        // Load-more is turned off while the swipe refresh runs; the list observer or a failed fix
        // turns it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        /*刷新清除条件*/
        resetAllFilters()

        if (listMode == 4) {
            // Mode 4 passes true so the refresh always gets a fresh location fix.
            requestLocation(true)
        } else {
            loadPage(1)
        }
    }

    private fun onLoadMore() {
        // pageNo holds the next value from the last response, not a locally counted page.
        loadPage(pageNo)
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

        val item = adapter.data[position] as VisitSupAgentItem
        // Mode 5 rows open the record page; others open distributor details by item id, and mode 4
        // also sends the range ends, which may be null.
        if (listMode == 5) {
            openRecordPage(item)
        } else {
            val distributorId = item.id

            val intent = Intent(requireContext(), KpiDistributorDetailsActivity::class.java)
            val b = Bundle()
            b.putInt("distributor_id", distributorId)
            if (listMode == 4) {
                b.putString("visit_start_time", startTime)
                b.putString("visit_end_time", endTime)
            }
            intent.putExtras(b)
            startActivity(intent)
        }
    }

    /**
     * Sets the width of the search_time text view, which is what updateTimeWidth resizes.
     */
    private fun setSpinnerWidth(width: Int) {
        val params =
            (requireView().findViewById<TextView>(R.id.search_time).layoutParams as LinearLayout.LayoutParams)
        params.width = width
        requireView().findViewById<TextView>(R.id.search_time).layoutParams = params
    }

    private fun updateTimeWidth() {
        val spinner = requireView().findViewById<NiceSpinner>(R.id.spinner_sup_info)
        // Does nothing unless the supervisor spinner is visible, which is only the case in mode 5.
        if (spinner.visibility != View.VISIBLE) return

        // No picked days gives wrap_content; a picked range gets a fixed width of 100dp.
        if (calendarList.isEmpty()) {
            setSpinnerWidth(LinearLayout.LayoutParams.WRAP_CONTENT)
        } else {
            setSpinnerWidth(SizeUtils.dp2px(100f))
        }
    }

    /**
     * Row adapter whose visitType is the fragment's listMode (4 or 5 when set by initTabs).
     * LoadMoreModule provides the loadMoreModule the fragment drives.
     */
    class SupAgentAdapter : BaseQuickAdapter<VisitSupAgentItem, BaseViewHolder>(R.layout.item_visit_supagent_list),
            LoadMoreModule {
        private var tagId = 0

        /*分类type*/
        private var visitType = 0

        private var itemSpacing: Int = PrefsCache.getPageSize()

        init {
            // A child view must be registered here for the fragment's item-child click listener to
            // receive taps on it.
            addChildClickViewIds(R.id.tv_visit_record_date)
        }

        @SuppressLint("SetTextI18n")
        override fun convert(helper: BaseViewHolder, item: VisitSupAgentItem) {
            when (visitType) {
                4 -> {
                    // Each branch sets the distance and badge visibility both ways, so recycled
                    // rows from either mode show the right views.
                    helper.setGone(R.id.tv_distance, false)
                        .setGone(R.id.audit_status_view, false)

                    updateAuditBadge(helper, item)
                    //距离
                    val tvDistance = helper.getViewOrNull<TextView>(R.id.tv_distance)
                    // Example: a distance of 1250 becomes 1.25, which is then formatted to three
                    // decimals inside the styled span.
                    val liter = item.distance * 0.001
                    SpanUtils.with(tvDistance)
                            .append(StringUtils.getString(R.string.distance_tips))
                            .append(StringUtils.getString(R.string.liter_distance_format, CommonUtils.formatThreeDecimals(liter.toString())))
                            .setForegroundColor(ColorUtils.getColor(R.color.design_orange))
                            .setFontSize(12, true).setBold()
                            .create()


                    // The supervision-time row is hidden when empty. Otherwise it shows the time
                    // with a right-arrow icon, and tapping it opens the record page in mode 4.
                    if (item.supervision_time.isNullOrEmpty()) {
                        helper.setGone(R.id.tv_visit_record_date, true)
                    } else {
                        helper.setGone(R.id.tv_visit_record_date, false)
                            .setText(
                                R.id.tv_visit_record_date, StringUtils.getString(
                                    R.string.visit_agent_supervision_time_format,
                                    item.supervision_time ?: ""
                                )
                            )
                        CommonUtils.setRightDrawableOnly(
                            ResourceUtils.getDrawable(R.drawable.ic_month_right),
                            helper,
                            R.id.tv_visit_record_date
                        )
                    }

                    // The visit-time row is hidden when no visit_time exists.
                    if (item.visit_time.isNullOrEmpty()) {
                        helper.setGone(R.id.tv_visit_time, true)
                    } else {
                        helper.setGone(R.id.tv_visit_time, false)
                            .setText(
                                R.id.tv_visit_time,
                                StringUtils.getString(R.string.visit_agent_visit_time_format, item.visit_time)
                            )
                    }
                }

                5 -> {
                    // 完成拜访
                    bindSupName(helper, item)
                    // Mode 5 hides the badge and distance and always shows the supervision date,
                    // with an empty string when it is missing.
                    helper
                        .setGone(R.id.audit_status_view, true)
                        .setGone(R.id.tv_distance, true)
                        .setText(
                            R.id.tv_visit_record_date,
                            StringUtils.getString(
                                R.string.visit_agent_supervision_date_format,
                                item.supervision_time ?: ""
                            )
                        )
                }
            }

            helper.setTextColor(R.id.tv_visit_time, ColorUtils.getColor(R.color.translucent_black_60))
            helper.setText(R.id.tv_shop_address, item.address ?: "")

            // Zero or negative is_sigin shows the gray unsigned tag, and any positive value shows
            // the green signed tag.
            if (item.is_sigin <= 0) {
                helper.setBackgroundResource(R.id.tv_is_sign, R.drawable.bg_round_gray)
                    .setText(R.id.tv_is_sign, "非签约")
            } else {
                helper.setBackgroundResource(R.id.tv_is_sign, R.drawable.bg_round_green)
                    .setText(R.id.tv_is_sign, "签约")
            }

            /** 配送商 业绩   */

            val distributorItemStyle = DecimalCalc.getItemStyle(item.condition)
            // With no style for the row's condition, the achievement tag is hidden; otherwise it
            // takes the style's text and background.
            if (distributorItemStyle == null) {
                helper.setGone(R.id.tv_achievement, true)
            } else {
                helper.setVisible(R.id.tv_achievement, true)
                    .setText(R.id.tv_achievement, distributorItemStyle.des)
                    .setBackgroundResource(R.id.tv_achievement, distributorItemStyle.background)
            }

            val distributorName = CommonUtils.productNameOf(item.name)
            // Mode 5 and 3 show b_uid beside the name, while 1 and 4 show id; any other mode shows
            // the name alone.
            when (visitType) {
                1 -> @Suppress("SetTextI18n")
                helper.setText(R.id.tv_distributor_name, CommonUtils.nameWithId(item.id, distributorName))
                5 -> helper.setText(
                    R.id.tv_distributor_name,
                    CommonUtils.nameWithId(item.b_uid, distributorName)
                )

                3 -> @Suppress("SetTextI18n")
                helper.setText(R.id.tv_distributor_name, CommonUtils.nameWithId(item.b_uid, distributorName))

                4 -> @Suppress("SetTextI18n")
                helper.setText(R.id.tv_distributor_name, CommonUtils.nameWithId(item.id, distributorName))

                else -> helper.setText(R.id.tv_distributor_name, distributorName)
            }
        }

        private fun updateAuditBadge(helper: BaseViewHolder, item: VisitSupAgentItem) {
            var iconRes: Drawable? = null
            val textRes: String
            val colorRes: Int
            // Statuses 2 and 4 share the done look; 0 and 1 get their own icons and colors.
            when (CommonUtils.nullToDefaultInt(item.audit_status)) {
                1 -> {
                    iconRes = AppCompatResources.getDrawable(context, R.drawable.ic_audit_ing)
                    textRes = StringUtils.getString(R.string.visit_agent_ing)
                    colorRes = R.color.design_blue
                }

                2, 4 -> {
                    iconRes = AppCompatResources.getDrawable(context, R.drawable.ic_audit_ed)
                    textRes = StringUtils.getString(R.string.visit_agent_ed)
                    colorRes = R.color.translucent_black_20
                }

                0 -> {
                    iconRes = AppCompatResources.getDrawable(context, R.drawable.ic_audit_ready)
                    textRes = StringUtils.getString(R.string.visit_agent_ready)
                    colorRes = R.color.orange
                }

                else -> {
                    // Other values reuse the done text in gray with no icon, so the null icon is
                    // passed to setLeftDrawable.
                    colorRes = R.color.translucent_black_20
                    textRes = StringUtils.getString(R.string.visit_agent_ed)
                }
            }
            helper.setText(
                R.id.audit_status_view,
                textRes
            ).setTextColorRes(R.id.audit_status_view, colorRes)
            CommonUtils.setLeftDrawable(iconRes, helper, R.id.audit_status_view)
        }

        /**
         * Stores the fragment's userId on the adapter.
         */
        fun setTagId(id: Int) {
            tagId = id
        }

        /**
         * Receives the fragment's listMode, which is what convert branches on.
         */
        fun setVisitType(type: Int) {
            visitType = type
        }

        /**
         * 绑定主管名
         */
        private fun bindSupName(helper: BaseViewHolder, item: VisitSupAgentItem) {
            // A null or empty supervisor name hides the view, so recycled rows do not keep an old
            // name.
            val supName = item.s_name ?: ""
            if (supName.isEmpty()) {
                helper.setGone(R.id.tv_supervisor_name, true)
            } else {
                helper.setGone(R.id.tv_supervisor_name, false)
                val tvName = helper.getViewOrNull<TextView>(R.id.tv_supervisor_name)
                tvName?.let {
                    it.text = supName
                    it.setTextColor(ColorUtils.getColor(R.color.design_green))
                    // textSize is set in sp and compoundDrawablePadding in pixels, as the TextView
                    // setters define.
                    it.textSize = 13f
                    it.compoundDrawablePadding = 3
                    it.setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtils.getDrawable(R.drawable.ic_supervisor_name),
                        null,
                        null,
                        null
                    )
                }
            }
        }
    }
}
