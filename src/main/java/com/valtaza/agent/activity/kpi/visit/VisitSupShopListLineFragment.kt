/*
 * Shows a paged, filterable list of shop visits, with filters for office, person, supervised line,
 * exception type, audit state, month and a keyword. Every list request goes through loadVisitList,
 * which needs a latitude and longitude; requestLocation fills these in after the fine-location
 * permission is granted, and without them no request is sent. Spinner and popup selections store
 * an id in a selected* field and reload page one, and later pages and refreshes reuse those
 * fields. Results arrive through view-model LiveData observers, which replace the list on page
 * one, append on later pages and take the next page number from the response. The nested adapter
 * binds each row's audit state, grade, channel, distance and exception tags.
 */
package com.valtaza.agent.activity.kpi.visit

import android.Manifest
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
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.valtaza.agent.activity.kpi.KpiShopDetailsActivity
import com.valtaza.agent.activity.kpi.visit.model.VisitListItem
import com.valtaza.agent.activity.kpi.visit.model.VisitSupLineReq
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.modules.SpinnerItem
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.SelectYearDataDialog
import com.valtaza.agent.view.customs.spinner.NiceSpinner
import com.valtaza.agent.view.customs.spinner.SpinnerQuickAdapter
import com.valtaza.agent.viewmodel.ChoiceSignViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.base.popWindow.CommonPopWindow
import app.util.ArrowToggleAnimator
import app.util.formatCount
import app.util.CommonUtils.formatThreeDecimals
import app.util.isNullOrZero
import app.util.CommonUtils.nameWithId
import app.util.nullToDefaultInt
import app.util.nullToDefaultInteger
import app.util.setLeftDrawable
import app.util.CommonUtils.setRightDrawableOnly
import app.util.stringOrDefault
import app.ui.spinner.SpinnerStateListener
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import app.text.watcher.SimpleTextWatcher
import app.clipboard.DateUtils
import network.NetworkUtils2
import java.util.ArrayList
import java.util.Date

/**
 * Views are found through findViewCached, so the helpers below work only between onViewCreated and
 * clearViewCache; the hosting activity must be a VisitSupParentActivity because refreshOnResume
 * casts to it.
 */
class VisitSupShopListLineFragment() : BaseFragment() {
    companion object {
        fun createFragment() = VisitSupShopListLineFragment()
    }

    /**
     * Maps view ids to views already found in the current view tree; clearViewCache empties it so
     * views from an older tree are not returned.
     */
    private val viewCache = mutableMapOf<Int, View>()

    private lateinit var visitViewModel: VisitViewModel
    private lateinit var officeViewModel: ChoiceSignViewModel
    private lateinit var listAdapter: VisitListAdapter


    /**
     * Office ids in the same order as the office spinner entries, with a leading 0 for the first
     * entry, so a spinner position indexes straight into this list.
     */
    private val officeIds = ArrayList<Int>()
    /**
     * User ids from the help-manager response, kept in the same order as the supervised-line
     * spinner names.
     */
    private val supLineIds = ArrayList<Int>()
    private val manIds = ArrayList<Int>()
    /**
     * Each selected* filter is null when no filter applies; the spinner listeners turn their
     * placeholder values (0, -1 or negative) into null before a request is built.
     */
    private var selectedOfficeId: Int? = null
    private var selectedSupLineId: Int? = null
    private var selectedManId: Int? = null
    /**
     * Read once when the fragment is constructed; a missing login id falls back to whatever
     * nullToDefaultInt returns.
     */
    private val currentUserId = PrefsCache.getLoginBean()?.user_info?.id.nullToDefaultInt()
    /**
     * Coordinates are kept as strings because they go into VisitSupLineReq and into intent extras
     * as strings; both stay null until a location is obtained, and while null no list request is
     * sent.
     */
    private var latitude: String? = null
    private var longitude: String? = null
    private val userRole = PrefsCache.getUser()
    /**
     * Page to request on the next load-more; loadVisitList sets it to the requested page and the
     * list observer then replaces it with the response's next value.
     */
    private var currentPage = 1
    /**
     * Keyword captured on page-one loads and reused for later pages, so paging stays on the same
     * search.
     */
    private var keyword = ""
    /**
     * Set false when location permission is dismissed so onResume does not ask again, and set true
     * again once permission is granted.
     */
    private var shouldRefresh = true
    /**
     * Linked maps keep insertion order, so the keys list handed to a spinner has the same order in
     * which the values are looked up by the selected text.
     */
    private val abnormalMap = linkedMapOf<String, Int>()
    private val auditStateMap = linkedMapOf<String, Int>()
    private var selectedException: Int? = null
    private var selectedAuditStatus: Int?=null
    /**
     * Month filter in yyyy-MM form, set to the current month at start and after a pull refresh.
     */
    private var searchTime: String? = null

    private lateinit var manListAdapter: SpinnerQuickAdapter
    /**
     * Helper from the last granted location request, kept so its updates can be stopped before it
     * is replaced and in onDestroyView.
     */
    private var locationHelper: LocationHelper? = null
    private var isParentActive = false
    /**
     * Page of the person list being loaded; when it is 1 the person observer rebuilds the adapter
     * with the first entry in front instead of appending.
     */
    private var nextPage = 1
    /**
     * Makes the summary, month and filter row visible, starts the count at 0 and wires the
     * spinners; setupOfficeSpinner also creates manListAdapter and sends the first person-list
     * request, so both view models must already exist.
     */
    fun showListPanel() {
        findViewCached<ConstraintLayout>(R.id.CL_v_data_info).visibility = View.VISIBLE
        findViewCached<TextView>(R.id.search_time).visibility = View.VISIBLE
        showTargetCount(0)
        findViewCached<HorizontalScrollView>(R.id.list_select_list).visibility = View.VISIBLE

        setupExceptionSpinner()
        setupOfficeSpinner()
        setupAuditSpinner()
        // 角色 84 默认选中当前用户的线路
        if (userRole == 84) {
            // Preselects the current user as the supervised line and shows that spinner only for
            // this role value; the names arrive later through the help-manager observer, which
            // also moves the selection back to the current user.
            selectedSupLineId = currentUserId
            val niceSpinner = findViewCached<NiceSpinner>(R.id.spinnerSupLineInfo)
            niceSpinner.visibility = View.VISIBLE
            setupSupLineSpinner()
            visitViewModel.loadHelpManagers()
        }
    }


    private fun observeViewModels() {
        // List results: a null list ends paging; otherwise page one replaces the rows and sets the
        // total, and later pages append. A page shorter than 10 rows ends load-more, e.g. 7 rows
        // on page 3 stops further requests, while 10 rows allows another load using the response's
        // next page.
        visitViewModel.getCheckListLiveData().observe(viewLifecycleOwner) {
            val dataBean = it?.data?.list
            loading?.dismissLoading()
            if (dataBean == null) {
                findViewCached<SmartRefreshLayout>(R.id.all_visit_srl).finishRefresh()
                // Load-more is switched back on here because a pull refresh disables it while the
                // reload runs.
                listAdapter.loadMoreModule.isEnableLoadMore = true
                listAdapter.loadMoreModule.loadMoreEnd()
            } else {
                findViewCached<SmartRefreshLayout>(R.id.all_visit_srl).finishRefresh()
                listAdapter.loadMoreModule.isEnableLoadMore = true
                if (currentPage == 1) {
                    showTargetCount(it.data?.total?.count ?: 0)
                }
                it.data?.list?.let {
                    if (currentPage == 1) {
                        listAdapter.setList(it)
                    } else {
                        listAdapter.addData(it)
                    }
                    if (it.size < 10) {
                        listAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        listAdapter.loadMoreModule.loadMoreComplete()
                    }
                }
                // The next page comes from the server rather than currentPage + 1; loadVisitList
                // overwrites currentPage again before each request.
                it.data?.let { data -> currentPage = data.next }
            }
        }
        // Fills the supervised-line spinner: supLineIds takes the uids in the same order as the
        // names, so a selected position maps to an id, and the selection is then moved to the
        // current user's position.
        visitViewModel.getHelpManagerLiveData().observe(viewLifecycleOwner) { response ->
            if (response == null) return@observe
            response.data?.list?.let { managerList ->
                val ids = managerList.map { it.uid.nullToDefaultInteger() }
                supLineIds.clear()
                supLineIds.addAll(ids)
                val spinnerItems = managerList.map { item -> item.name }
                findViewCached<NiceSpinner>(R.id.spinnerSupLineInfo).attachDataSource(spinnerItems, true)
                findViewCached<NiceSpinner>(R.id.spinnerSupLineInfo).setSelectedIndex(supLineIds.indexOf(currentUserId))
            }
        }
    }

    /**显示人员下拉列表**/
    private fun showManPopup(clSpinner: ConstraintLayout) {
        // Nothing is shown until the first person page has arrived.
        if (manListAdapter.data.isEmpty()) return
        findViewCached<ConstraintLayout>(R.id.CLSpinner).background = AppCompatResources.getDrawable(requireContext(), R.drawable.base_border_sel)
        ArrowToggleAnimator.toggleArrow(findViewCached<AppCompatImageView>(R.id.img_pull_down_data), R.mipmap.select_drop)
        val contentView = ViewUtils.layoutId2View(R.layout.view_spinner_shop_list)
        // Dismissing the popup, by a choice or by a tap outside, restores the selector's border
        // and arrow.
        val popupWindow = CommonPopWindow.PopupWindowBuilder(requireContext()).setView(contentView).setOnDismissListener { restoreSpinnerBackground() }.create().showAsDropDown(clSpinner)


        val dropdownView = popupWindow.getPopupWindow().contentView
        // The dropdown takes the office spinner's width so the two line up.
        dropdownView.findViewById<LinearLayoutCompat>(R.id.dropdown_container).layoutParams.width = findViewCached<NiceSpinner>(R.id.spinnerOffice).width

        val rvSearchList = dropdownView.findViewById<RecyclerView>(R.id.rv_data_list)
        rvSearchList.layoutManager = LinearLayoutManager(requireContext())
        rvSearchList.adapter = manListAdapter
        // The listener is set again each time the popup opens and replaces the previous one on the
        // shared adapter.
        manListAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = adapter.data[position] as SpinnerItem
                when (view.id) {
                    R.id.tv_Item -> {
                        findViewCached<AppCompatTextView>(R.id.spinnerMan).text = item.name
                        // The first entry is built with id -1, so any id of 0 or less clears the
                        // person filter.
                        selectedManId = if (item.id <= 0) null else item.id
                        popupWindow?.dismiss()
                        //再次加载列表
                        loadVisitList(1)
                    }
                }
            }
        })
    }

    /**
     * Runs once from onViewCreated after the view models are created; it wires refresh, load-more,
     * search, the month picker and row clicks.
     */
    private fun initListView() {
        showListPanel()

        findViewCached<RecyclerView>(R.id.RV_v_shop_list).adapter = listAdapter
        findViewCached<SmartRefreshLayout>(R.id.all_visit_srl).setOnRefreshListener {
            // Pull refresh disables load-more, clears every filter and forces a new location fix;
            // the reload itself happens in requestLocation once the coordinates arrive.
            listAdapter.loadMoreModule.isEnableLoadMore = false
            resetAllFilters()
            requestLocation(true)
        }
        // Load-more asks for currentPage, which the list observer has already set to the
        // response's next page.
        listAdapter.loadMoreModule.setOnLoadMoreListener { loadVisitList(currentPage, keyword) }
        // Load-more starts in the ended state, so nothing loads before the first page comes back.
        listAdapter.loadMoreModule.loadMoreEnd()
        findViewCached<EditText>(R.id.search_Edt).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            private var lastSearchTime = 0L
            override fun onEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val currentTime = System.currentTimeMillis()
                    // Search presses within 500 ms of the last accepted one are ignored, and a
                    // running pull refresh also blocks the search; the action is consumed in both
                    // cases.
                    if (currentTime - lastSearchTime > 500) {
                        lastSearchTime = currentTime
                        if (!findViewCached<SmartRefreshLayout>(R.id.all_visit_srl).isRefreshing) {
                            loadVisitList(1)
                            KeyboardUtils.hideSoftInput(requireActivity())
                        }
                    }
                    return true
                }
                return false
            }
        })
        findViewCached<EditText>(R.id.search_Edt).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                // Shows the clear button only while the box has text.
                if ((if (editable.isNullOrEmpty()) "" else editable.toString()).isNotEmpty()) {
                    findViewCached<ImageView>(R.id.iv_search_delete).visibility = View.VISIBLE
                } else {
                    findViewCached<ImageView>(R.id.iv_search_delete).visibility = View.GONE
                }
            }
        })
        // Clearing the box resets the keyword and reloads page one without a search term.
        onRxClick(findViewCached<ImageView>(R.id.iv_search_delete)) {
            clearSearchInput()
            loadVisitList(1)
        }
        //搜索时间选择器
        onRxClick(findViewCached<TextView>(R.id.search_time)) {
            val dialog = SelectYearDataDialog()
            // The chosen year and month are joined as year-month, stored as the month filter and
            // used to reload page one.
            dialog.setOnYearSelectedListener { year: String, month: String ->
                findViewCached<TextView>(R.id.search_time).text = "$year-$month"
                searchTime = "$year-$month"
                loadVisitList(1)
                dialog.dismiss()
            }
            dialog.show(requireFragmentManager(), "date")
        }

        //点击事件
        listAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val data = adapter.data[position] as VisitListItem
                when (view.id) {
                    R.id.tv_audit_record -> {
                        openVisitRecord(data)
                    }
                }
            }
        })
        // Tapping a row opens shop details for that row's shop_id; only the audit-record text has
        // its own child click.
        listAdapter.setOnItemClickListener { adapter1: BaseQuickAdapter<*, *>, _: View?, position: Int ->
            val shopId = (adapter1.data[position] as VisitListItem).shop_id
            val intent = Intent(requireContext(), KpiShopDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("shop_id", shopId)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }


    /**
     * Opens the audit record for a row, passing its audit id (defaulted when null), the shop id
     * and request type 1; coordinates are added only when known.
     */
    private fun openVisitRecord(data: VisitListItem) {
        val shopId = data.shop_id
        val intent = Intent(requireContext(), VisitSupRecordActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("audit_id", data.audit_id.nullToDefaultInt())
        bundle.putInt("_key_sid", shopId)
        bundle.putInt("request_type", 1)
        longitude?.let { bundle.putString("_lng", it) }
        latitude?.let { bundle.putString("_lat", it) }
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Called by the base class when views go away, so findViewCached looks ids up again in the new
     * view tree.
     */
    override fun clearViewCache() {
        viewCache.clear()

    }

    /**
     * Runs on every resume; requestLocation is skipped after a dismissed permission so the prompt
     * does not come back on each resume.
     */
    protected fun refreshOnResume() {
        // The cast requires the hosting activity to be VisitSupParentActivity.
        isParentActive = (requireActivity() as VisitSupParentActivity).isFirstLaunch()
        if (shouldRefresh) {
            requestLocation()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findViewCached(id: Int): T {
        var cachedView = viewCache[id]
        if (cachedView == null) {
            cachedView = view?.findViewById<View>(id)
            if (cachedView != null) {
                viewCache[id] = cachedView
            }
        }
        return cachedView as T
    }

    override fun onFirstVisible() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops updates from the last location helper so they do not keep running after the views
        // are gone.
        locationHelper?.stopLocationUpdates()
    }

    override fun onResume() {
        super.onResume()
        refreshOnResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both view models are scoped to this fragment with a plain factory; they must exist
        // before initListView because its setup sends requests through them.
        visitViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(VisitViewModel::class.java)
        officeViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ChoiceSignViewModel::class.java)
        listAdapter = VisitListAdapter()

        // The month is set before initListView so the first list request already carries it.
        initSearchTime()
        initListView()
        // Observers are attached after the first requests are sent; LiveData hands a newly added
        // active observer its latest value, so an early result is still delivered.
        observeViewModels()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_kpi_child_shop_list
    }

    private fun setupAuditSpinner() {
        // -1 is the placeholder first entry and becomes null below, so only audit states 0, 1 and
        // 2 are ever sent.
        auditStateMap["检核状态"] = -1
        auditStateMap["未检核"] = 0
        auditStateMap["检核中"] = 1
        auditStateMap["已检核"] = 2
        val niceSpinner = findViewCached<NiceSpinner>(R.id.spinnerAuditStatus)
        niceSpinner.attachDataSource(auditStateMap.keys.toList(), true)
        // The selected text is looked up in the map, so the spinner entries and the map keys must
        // stay identical.
        niceSpinner.setOnSpinnerItemSelectedListener { parent: NiceSpinner, _: View?, position: Int, _: Long ->
            val text = parent.getItemAtPosition(position) as String
            selectedAuditStatus = auditStateMap[text]!!
            if (selectedAuditStatus!! < 0) {
                selectedAuditStatus = null
            }
            loadVisitList(1)
        }
        // The border switches to the selected style while the dropdown is open and back when it
        // closes; every spinner here uses the same pattern.
        findViewCached<NiceSpinner>(R.id.spinnerAuditStatus).setOnSpinnerUPDownClickListener(object : SpinnerStateListener {
            override fun onSpinnerOpened() {
                findViewCached<NiceSpinner>(R.id.spinnerAuditStatus).background = AppCompatResources.getDrawable(requireContext(), R.drawable.base_border_sel)
            }

            override fun onSpinnerClosed() {
                findViewCached<NiceSpinner>(R.id.spinnerAuditStatus).background = AppCompatResources.getDrawable(requireContext(), R.drawable.base_border_unsel)
            }
        })
        findViewCached<NiceSpinner>(R.id.spinnerAuditStatus).setPopupBackG(AppCompatResources.getDrawable(requireContext(), R.drawable.base_border_sel_bg))
    }


    private fun setupExceptionSpinner() {
        // 0 is the placeholder entry and maps to null; exception types 1 to 5 use the same string
        // resources that setAbnormalTags matches against each row's tags.
        abnormalMap["异常状态"] = 0
        abnormalMap[StringUtils.getString(R.string.exception_even_info)] = 1
        abnormalMap[StringUtils.getString(R.string.exception_visit_info)] = 2
        abnormalMap[StringUtils.getString(R.string.exception_open_info)] = 3
        abnormalMap[StringUtils.getString(R.string.exception_order_info)] = 4
        abnormalMap[StringUtils.getString(R.string.exception_check_info)] = 5
        val spinnerException = findViewCached<NiceSpinner>(R.id.spinnerException)
        spinnerException.attachDataSource(abnormalMap.keys.toList(), true)
        spinnerException.setOnSpinnerItemSelectedListener { parent: NiceSpinner, _: View?, position: Int, _: Long ->
            val text = parent.getItemAtPosition(position) as String
            selectedException = abnormalMap[text]!!
            if (selectedException!! <= 0) {
                selectedException = null
            }
            loadVisitList(1)
        }
        findViewCached<NiceSpinner>(R.id.spinnerException).setOnSpinnerUPDownClickListener(object : SpinnerStateListener {
            override fun onSpinnerOpened() {
                findViewCached<NiceSpinner>(R.id.spinnerException).background = AppCompatResources.getDrawable(requireContext(), R.drawable.base_border_sel)
            }

            override fun onSpinnerClosed() {
                findViewCached<NiceSpinner>(R.id.spinnerException).background = AppCompatResources.getDrawable(requireContext(), R.drawable.base_border_unsel)
            }
        })
        findViewCached<NiceSpinner>(R.id.spinnerException).setPopupBackG(AppCompatResources.getDrawable(requireContext(), R.drawable.base_border_sel_bg))
    }

    /**
     * Sets up the person popup first, then requests person page 1 and the office list; the office
     * observer below fills the spinner once the list arrives.
     */
    private fun setupOfficeSpinner() {
        setupManSpinner()
        loadVisitData(1)
        officeViewModel.loadChoiceShopList()
        // Choosing an office resets the person filter and reloads both the person list and the
        // visit list, because people are requested for the selected office.
        findViewCached<NiceSpinner>(R.id.spinnerOffice).setOnSpinnerItemSelectedListener { _: NiceSpinner, _: View?, position: Int, _: Long ->
            if (officeIds.isNotEmpty()) {
                selectedOfficeId = officeIds[position]
                if (selectedOfficeId.isNullOrZero()) {
                    selectedOfficeId = null
                }
            }
            resetMan() //重置 man
            loadVisitData(1)
            loadVisitList(1, keyword)
        }
        findViewCached<NiceSpinner>(R.id.spinnerOffice).setOnSpinnerUPDownClickListener(object : SpinnerStateListener {
            override fun onSpinnerOpened() {
                findViewCached<NiceSpinner>(R.id.spinnerOffice).background = AppCompatResources.getDrawable(requireContext(), R.drawable.base_border_sel)
            }

            override fun onSpinnerClosed() {
                findViewCached<NiceSpinner>(R.id.spinnerOffice).background = AppCompatResources.getDrawable(requireContext(), R.drawable.base_border_unsel)
            }
        })
        findViewCached<NiceSpinner>(R.id.spinnerOffice).setPopupBackG(AppCompatResources.getDrawable(requireContext(), R.drawable.base_border_sel_bg))

        officeViewModel.choiceShopList.observe(viewLifecycleOwner) { response ->
            if (response == null) return@observe
            response.data?.list?.apply {
                // 用于存储office_id
                val ids = map { it.office_id.nullToDefaultInteger() }
                officeIds.clear()
                // 默认当前应该选择的是“全部”项
                officeIds.add(0, 0)
                officeIds.addAll(ids)

                // 提取office_name
                val spinnerItems = map { it.office_name }
                // 默认当前应该选择的是“全部”项
                val newItem = ArrayList<String?>()

                newItem.add(0, "全部")
                newItem.addAll(spinnerItems)
                findViewCached<NiceSpinner>(R.id.spinnerOffice).attachDataSource(newItem, true)
            }
        }
        // Person-list results: page 1 rebuilds the adapter with a first item of id -1 in front,
        // later pages append; fewer than 10 people ends paging, and nextPage is taken from the
        // response for the next load-more.
        visitViewModel.getHelpManagerEvent().observe(viewLifecycleOwner) { response ->
            val managerList = response?.data?.list
            if (managerList == null) {
                manListAdapter.loadMoreModule.isEnableLoadMore = true
                manListAdapter.loadMoreModule.loadMoreEnd(true)
            } else {
                manListAdapter.loadMoreModule.isEnableLoadMore = true
                response.data?.list?.let {
                    if (nextPage == 1) {
                        val defaultList = ArrayList<SpinnerItem>()
                        defaultList.add(0, SpinnerItem(-1, "全部"))
                        val spinnerItems = it.map { item -> SpinnerItem(item.uid, item.name) }
                        defaultList.addAll(spinnerItems)
                        manListAdapter.setList(defaultList)
                    } else {
                        val spinnerItems = it.map { item -> SpinnerItem(item.uid, item.name) }
                        manListAdapter.addData(spinnerItems)
                    }
                    if (it.size < 10) {
                        manListAdapter.loadMoreModule.loadMoreEnd(true)
                    } else {
                        manListAdapter.loadMoreModule.loadMoreComplete()
                    }
                }
                response.data?.let { data -> nextPage = data.next }
            }
        }
    }

    private fun setupSupLineSpinner() {
        val supLineSpinner = findViewCached<NiceSpinner>(R.id.spinnerSupLineInfo)
        // Attached with the ids held at this point, before the help-manager response; the observer
        // replaces them with names when it arrives.
        supLineSpinner.attachDataSource(supLineIds, true)
        supLineSpinner.setOnSpinnerItemSelectedListener { _: NiceSpinner, _: View?, position: Int, _: Long ->
            selectedSupLineId = supLineIds[position]
            if (selectedSupLineId.nullToDefaultInt() <= 0) {
                selectedSupLineId = null
            }

            loadVisitList(1)
        }
        supLineSpinner.setOnSpinnerUPDownClickListener(object : SpinnerStateListener {
            override fun onSpinnerOpened() {
                findViewCached<NiceSpinner>(R.id.spinnerSupLineInfo).background = AppCompatResources.getDrawable(requireContext(), R.drawable.base_border_sel)
            }

            override fun onSpinnerClosed() {
                findViewCached<NiceSpinner>(R.id.spinnerSupLineInfo).background = AppCompatResources.getDrawable(requireContext(), R.drawable.base_border_unsel)
            }
        })
        supLineSpinner.setPopupBackG(AppCompatResources.getDrawable(requireContext(), R.drawable.base_border_sel_bg))
    }

    /**
     * Requests one page of people for the selected office and keyword, 10 per page; nextPage is
     * set first so the observer knows whether to rebuild or append.
     */
    fun loadVisitData(page: Int) {
        nextPage = page
        visitViewModel.loadHelpManagers(selectedOfficeId, page, keyword, 10)
    }

    /**
     * Single path for visit-list requests. The checks run in order: views present, network up,
     * keyword captured, loading shown, page stored, coordinates known; a failed check ends the
     * refresh and sends nothing.
     */
    private fun loadVisitList(page: Int, searchKey: String = "") {
        // Null once the view tree is gone, so late callbacks do nothing.
        if (findViewCached<SmartRefreshLayout?>(R.id.all_visit_srl) == null) return
        if (!NetworkUtils2.isConnected()) {
            findViewCached<SmartRefreshLayout?>(R.id.all_visit_srl)?.finishRefresh()
            // Offline, the empty view gets a retry button that calls this again for page one.
            listAdapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.network_error)
            return
        }
        listAdapter.setEmptyView(R.layout.empty_view)


        val key = findViewCached<EditText?>(R.id.search_Edt)?.text
        // A first page sends the current text of the search box; later pages keep that keyword.
        if (page == 1) keyword = if (key.isNullOrEmpty()) "" else findViewCached<EditText>(R.id.search_Edt).text.toString()
        // The pull-refresh header already shows progress, so the loading dialog is used only for
        // other loads.
        if (!findViewCached<SmartRefreshLayout>(R.id.all_visit_srl).isRefreshing) {
            loading?.showLoading()
        }
        currentPage = page
        // No request can be built without coordinates; requestLocation calls back here once they
        // are set.
        if (latitude == null || longitude == null) {
            loading?.dismissLoading()
            findViewCached<SmartRefreshLayout>(R.id.all_visit_srl).finishRefresh()
            return
        }
        // A page size of 10 matches the short-page check in the list observer.
        visitViewModel.loadSupLine(
                VisitSupLineReq(
                        selectedManId,
                        selectedOfficeId,
                        latitude!!,
                        longitude!!,
                        page,
                        keyword,
                        searchTime,
                        selectedException,
                        10,
                        selectedAuditStatus,
                        selectedSupLineId
                )
        )
    }

    /**
     * 定位（考虑权限问题）
     *
     * @param isRefresh {@code true}强制请求 可用于下拉刷新，{@code false} 不强制请求
     */
    private fun requestLocation(isRefresh: Boolean = false) {
        // Captured before the request: after a location fix, the list reloads only if permission
        // had already been granted at this point.
        val justRefresh = PermissionRequest.getInstance().isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        PermissionRequest.getInstance().requestCode(1024).permissions(Manifest.permission.ACCESS_FINE_LOCATION).showRationale(true).rationale(
                        PermissionRationale(StringUtils.getString(R.string.ac_permission_tips_title), StringUtils.getString(R.string.ac_tips_request_location))).callback(object : PermissionCallback() {
                    override fun onPermissionsAccess(requestCode: Int) {
                        super.onPermissionsAccess(requestCode)
                        shouldRefresh = true
                        // A new helper is made for each granted request; the previous one is
                        // stopped below and replaced.
                        val helper = LocationHelper(requireContext(), requireFragmentManager())

                        var cachedLocation = LocationHelper.getCachedLatLng()
                        // Forced requests ignore the cached location, so a pull refresh always
                        // gets a new fix.
                        if (isRefresh) {
                            cachedLocation = null
                        }
                        LogUtils.e("AZ店铺定位 $cachedLocation --$isRefresh")

                        if (cachedLocation == null) {
                            helper.requestLocation {
                                val location = helper.getCurrentLocation()
                                LogUtils.d("AZ店铺定位 腾讯地图 经度：" + location?.longitude + "  纬度：" + location?.latitude)
                                // toString on a null Double gives the text null, which is how a
                                // missing location is caught below.
                                val lat = location?.latitude.toString()
                                val lng = location?.longitude.toString()
                                // Without a fix the loading state is cleared, load-more is
                                // switched back on and a toast is shown; the coordinates keep
                                // their old values.
                                if (lat == "null" || lng == "null") {
                                    loading?.dismissLoading()
                                    findViewCached<SmartRefreshLayout?>(R.id.all_visit_srl)?.finishRefresh()
                                    listAdapter.loadMoreModule.isEnableLoadMore = true
                                    ToastUtils.showLong(StringUtils.getString(R.string.ac_location_permission_sc) )
                                } else {
                                    latitude = lat
                                    longitude = lng
                                    if (justRefresh) {
                                        loadVisitList(1,keyword)
                                    }
                                }
                            }
                        } else {
                            latitude = cachedLocation.latitude.toString()
                            longitude = cachedLocation.longitude.toString()
                            if (justRefresh) {
                                loadVisitList(1,keyword)
                            }
                        }
                        locationHelper?.stopLocationUpdates()
                        locationHelper = helper
                    }

                    override fun onPermissionsDismiss(requestCode: Int, permissions: MutableList<String>) {
                        super.onPermissionsDismiss(requestCode, permissions)
                        // Dismissal blocks the resume-time request until a later grant.
                        shouldRefresh = false
                        findViewCached<SmartRefreshLayout>(R.id.all_visit_srl).finishRefresh()
                        LogUtils.d("AZ权限被拒绝")
                    }

                    override fun onDismissAsk(requestCode: Int, permissions: MutableList<String>, firstDismissAsk: Boolean): Boolean {
                        LogUtils.d("AZ权限被拒绝并禁止再次询问")
                        return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                    }

                    override fun openAppDetails() {
                        super.openAppDetails()
                        LogUtils.d("AZ弹出默认的权限详情设置提示弹出框")
                        findViewCached<SmartRefreshLayout>(R.id.all_visit_srl).finishRefresh()
                    }
                }).request()

    }

    /**
     * Binds one visit row per VisitListItem; LoadMoreModule supplies the loadMoreModule paging
     * that the fragment drives.
     */
    class VisitListAdapter : BaseQuickAdapter<VisitListItem, BaseViewHolder>(R.layout.item_kpi_shop_list), LoadMoreModule {
        private val userId = PrefsCache.getUser()

        init {
            // Registers the audit-record text as a child click target, so the fragment's child
            // listener receives taps on it.
            addChildClickViewIds(R.id.tv_audit_record)
        }

        override fun convert(holder: BaseViewHolder, item: VisitListItem) {
            // Distance and audit state are visible on every row; the other optional views are
            // hidden or shown per item below.
            holder.setGone(R.id.tv_distance_item, false).setGone(R.id.tv_audit_state, false)
            setAuditStatusView(holder, item)
            // Distance is scaled by 0.001 and formatted to three decimals, e.g. 1234 becomes
            // 1.234.
            SpanUtils.with(holder.getViewOrNull<TextView>(R.id.tv_distance_item)).append(StringUtils.getString(R.string.visit_ui_shop_distance)).append(StringUtils.getString(R.string.visit_ui_shop_catchup_distance, formatThreeDecimals((item.distance * 0.001).toString()))).setForegroundColor(ColorUtils.getColor(R.color.col_666666)).setFontSize(12, true).setBold().create()
            // The audit-record link appears only when there is an audit time.
            if (item.audit_time.isNullOrEmpty()) {
                holder.setGone(R.id.tv_audit_record, true)
            } else {
                holder.setGone(R.id.tv_audit_record, false).setText(R.id.tv_audit_record, StringUtils.getString(R.string.visit_ui_shop_audit_finish_time, item.audit_time ?: ""))
                setRightDrawableOnly(ResourceUtils.getDrawable(R.mipmap.icon_blue_ar1), holder, R.id.tv_audit_record)
            }
            //签到时间
            if (item.visit_time.isNullOrEmpty()) {
                holder.setGone(R.id.tv_visit_time_len, true)
            } else {
                holder.setGone(R.id.tv_visit_time_len, false).setText(R.id.tv_visit_time_len, StringUtils.getString(R.string.visit_ui_shop_visit_time, item.visit_time ?: ""))
            }
            holder.setTextColor(R.id.tv_visit_time_len, ColorUtils.getColor(R.color.col_333333))

            holder.setText(R.id.tv_shop_address, item.address ?: "")

            if (item.cash_status == 1) {
                holder.setGone(R.id.tv_cash_get, false)
            } else {
                holder.setGone(R.id.tv_cash_get, true)
            }

            setGradeView(holder, item.grade)
            // A pro_status of 0 or less hides the visited label.
            if (item.pro_status <= 0) {
                holder.setGone(R.id.tv_visited, true)
            } else {
                holder.setGone(R.id.tv_visited, false)
            }

            setChannelView(holder, item.channel)
            holder.setText(R.id.tv_shop_id, nameWithId(item.shop_id, item.name.stringOrDefault()))
            //设置显示异常 标签
            holder.setGone(R.id.rl_abnormal, item.abnormal_list.isNullOrEmpty())
            setAbnormalTags(item.abnormal_list, holder)
            holder.setGone(R.id.tv_custom_tag, item.tag.isNullOrEmpty()).setText(R.id.tv_custom_tag, item.tag.stringOrDefault())
        }

        /**
         * Chooses the text, color and left icon from audit_status, with null defaulted: 0, 1, and
         * 2 or 4 each get their own icon and text; any other value keeps the examined text with
         * the red color and no icon.
         */
        private fun setAuditStatusView(holder: BaseViewHolder, item: VisitListItem) {
            val state: Int
            var drawable: Drawable? = null
            val auditStatus = item.audit_status.nullToDefaultInt()
            var stringState: String = StringUtils.getString(R.string.visit_ui_shop_examined)
            when (auditStatus) {
                0 -> {
                    drawable = AppCompatResources.getDrawable(context, R.mipmap.icon_yellow_ar)
                    stringState = StringUtils.getString(R.string.visit_ui_shop_not_examined)
                    state = R.color.col_d3aa68
                }

                1 -> {
                    drawable = AppCompatResources.getDrawable(context, R.mipmap.icon_blue_ar)
                    stringState = StringUtils.getString(R.string.visit_ui_shop_examine_ongoing)
                    state = R.color.col_2175FF
                }

                2, 4 -> {
                    state = R.color.col_FF5F5F
                    drawable = AppCompatResources.getDrawable(context, R.mipmap.icon_purple_ar)
                    stringState = StringUtils.getString(R.string.visit_ui_shop_examined)
                }

                else -> {
                    state = R.color.col_FF5F5F
                }

            }
            holder.setText(R.id.tv_audit_state, stringState).setTextColorRes(R.id.tv_audit_state, state)
            setLeftDrawable(drawable, holder, R.id.tv_audit_state)
        }

        private fun setGradeView(holder: BaseViewHolder, grade: Int) {
            // Grades of 0 or below hide the label; grades 1 to 3 show the A, B or C text.
            if (grade <= 0) {
                holder.setGone(R.id.tv_grade, true)
            } else {
                holder.setGone(R.id.tv_grade, false)
                when (grade) {
                    1 -> holder.setText(R.id.tv_grade, StringUtils.getString(R.string.visit_ui_shop_grade_a))
                    2 -> holder.setText(R.id.tv_grade, StringUtils.getString(R.string.visit_ui_shop_grade_b))
                    3 -> holder.setText(R.id.tv_grade, StringUtils.getString(R.string.visit_ui_shop_grade_c))
                }
            }
        }

        /**
         * 设置渠道
         *
         * @param holder BaseViewHolder
         * @param channel 渠道
         */
        private fun setChannelView(holder: BaseViewHolder, channel: Int) {
            // Channels 1 to 5 show a fixed label; 0 and any other value hide it.
            when (channel) {
                0 -> holder.setGone(R.id.tv_model, true)
                1 -> holder.setGone(R.id.tv_model, false).setText(R.id.tv_model, "传统店铺")
                2 -> holder.setGone(R.id.tv_model, false).setText(R.id.tv_model, "现渠店铺")
                3 -> holder.setGone(R.id.tv_model, false).setText(R.id.tv_model, "通路店铺")
                4 -> holder.setGone(R.id.tv_model, false).setText(R.id.tv_model, "特渠店铺")
                5 -> holder.setGone(R.id.tv_model, false).setText(R.id.tv_model, "电子商务")
                else -> holder.setGone(R.id.tv_model, true)
            }
        }

        /**
         * 分别设置空间的显示
         *
         * @param list
         * @param holder
         */
        private fun setAbnormalTags(list: List<String>?, holder: BaseViewHolder) {
            // Empty lists return early; the caller already hides the whole area in that case.
            if (list.isNullOrEmpty()) {
                return
            }
            // Each tag is shown only when the row's list contains the exact localized text of its
            // string resource.
            holder.setGone(R.id.tv_abnormal_pro, !list.contains(StringUtils.getString(R.string.exception_even_info)))
            holder.setGone(R.id.tv_abnormal_tag, !list.contains(StringUtils.getString(R.string.exception_visit_info)))
            holder.setGone(R.id.tv_abnormal_name, !list.contains(StringUtils.getString(R.string.exception_open_info)))
            holder.setGone(R.id.tv_abnormal_price, !list.contains(StringUtils.getString(R.string.exception_order_info)))
            holder.setGone(R.id.tv_abnormal_scan, !list.contains(StringUtils.getString(R.string.exception_check_info)))
        }
    }

    /**
     * Builds a three-part styled line: the total-shops label, a second label, then the count in
     * larger blue text.
     */
    private fun showTargetCount(count: Int) {
        SpanUtils.with(findViewCached<TextView>(R.id.tv_target_custom_num)).append(StringUtils.getString(R.string.visit_ui_total_shops)).setForegroundColor(ColorUtils.getColor(R.color.col_2175FF)).append(StringUtils.getString(R.string.visit_ui_devices_with_ttt)).setForegroundColor(ColorUtils.getColor(R.color.col_333333)).append(count.toString().formatCount()).setFontSize(16, true).setForegroundColor(ColorUtils.getColor(R.color.col_2175FF)).create()
    }

    /**
     * Current month in yyyy-MM form, shown on the month button and sent with list requests.
     */
    private fun initSearchTime() {
        searchTime = DateUtils.formatDate(Date(), "yyyy-MM")
        findViewCached<TextView>(R.id.search_time).text = searchTime

    }

    /**
     * Each reset clears both the stored filter and the visible text; none of them reloads, so
     * resetAllFilters leaves the reload to its caller.
     */
    private fun resetOffice() {
        selectedOfficeId = null
        findViewCached<NiceSpinner>(R.id.spinnerOffice).text = ""
    }

    private fun resetMan() {
        selectedManId = null
        findViewCached<AppCompatTextView>(R.id.spinnerMan).text = ""
    }

    private fun resetException() {
        selectedException = null
        findViewCached<NiceSpinner>(R.id.spinnerException).text = ""
    }

    private fun resetAuditStatus() {
        selectedAuditStatus = null
        findViewCached<NiceSpinner>(R.id.spinnerAuditStatus).text = ""
    }

    private fun resetSearchTimeToday() {
        searchTime = DateUtils.formatDate(Date(), "yyyy-MM")
        findViewCached<TextView>(R.id.search_time).text = searchTime

    }

    /**
     * Used by pull refresh before the forced location request, which then triggers the reload with
     * all filters cleared.
     */
    private fun resetAllFilters() {
        clearSearchInput()
        resetSearchTimeToday()
        resetOffice()
        resetMan()
        resetException()
        resetAuditStatus()
        selectCurrentUserLine()
    }

    /**
     * For the role checked in showListPanel, this sets the supervised-line filter back to the
     * current user and moves the spinner to that id's position in supLineIds.
     */
    private fun selectCurrentUserLine() {
        // 角色 84 默认选中当前用户的线路
        if (PrefsCache.getUser() == 84) {
            selectedSupLineId = currentUserId
            findViewCached<NiceSpinner>(R.id.spinnerSupLineInfo).setSelectedIndex(supLineIds.indexOf(selectedSupLineId))
        }
    }

    /**
     * Keyword is reset along with the box, so the next page-one load sends no search term.
     */
    private fun clearSearchInput() {
        findViewCached<EditText>(R.id.search_Edt).text.clear()
        keyword = ""
        findViewCached<ImageView>(R.id.iv_search_delete).visibility = View.GONE
    }

    /**
     * Inflated against the list without attaching, so its layout params come from the
     * RecyclerView.
     */
    private fun createEmptyView(): View {
        val emptyView = layoutInflater.inflate(R.layout.layout_visit_empty, findViewCached<RecyclerView>(R.id.RV_v_shop_list), false)
        onRxClick(emptyView.findViewById<Button>(R.id.btn_empty_retry)) {
            loadVisitList(1)
        }
        return emptyView
    }

    /**
     * Undoes the open styling of the person selector when its popup closes.
     */
    private fun restoreSpinnerBackground() {
        findViewCached<ConstraintLayout>(R.id.CLSpinner).background = AppCompatResources.getDrawable(requireContext(), R.drawable.base_border_unsel)
        ArrowToggleAnimator.toggleArrow(findViewCached<AppCompatImageView>(R.id.img_pull_down_data), R.mipmap.select_drop)
    }

    /**
     * Creates the person adapter shared by showManPopup and the person observer; load-more asks
     * for nextPage, which the observer set from the last response. Paging starts in the ended
     * state until data arrives.
     */
    fun setupManSpinner() {
        manListAdapter = SpinnerQuickAdapter()
        onRxClick(findViewCached<ConstraintLayout>(R.id.CLSpinner)) { clSpinner -> showManPopup(clSpinner) }
        manListAdapter.loadMoreModule.setOnLoadMoreListener {
            loadVisitData(nextPage)
        }
        manListAdapter.loadMoreModule.loadMoreEnd(true)
    }


}
