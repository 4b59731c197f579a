/*
 * Shows a paged list of shops in one of two modes picked from the fragment arguments. Mode 4 lists
 * shops near the device's position, with grade, sign, audit and time filters. Mode 5 lists visit
 * records, with a supervisor filter and a time filter. Spinners, the search box, the date dialog
 * and pull-to-refresh write fragment fields and then call loadPage, which builds a request from
 * those fields for VisitViewModel. LiveData observers fill SupShopListAdapter one page at a time,
 * using the next page number the server returns. Mode 4 needs requestLocation to store a latitude
 * and longitude before any request is sent.
 */
package com.valtaza.agent.activity.kpi.visit

import android.Manifest
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModelProvider
import app.adapter.click.DebounceItemClickListener
import com.blankj.utilcode.util.ColorUtils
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
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.KpiShopDetailsActivity
import com.valtaza.agent.activity.kpi.visit.model.HelpManagerResp
import com.valtaza.agent.activity.kpi.visit.model.VisitCoCustomReq
import com.valtaza.agent.activity.kpi.visit.model.VisitListItem
import com.valtaza.agent.activity.kpi.visit.model.VisitLogRecordReq
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.base.BaseFragment
import com.valtaza.network.ResponWrap
import app.util.formatCount
import app.util.formatThreeDecimals
import app.util.CommonUtils.nameWithId
import app.util.nullToDefaultInt
import app.util.setLeftDrawable
import app.util.CommonUtils.setRightDrawableOnly
import app.util.textOrEmpty
import app.util.toIntOrDefault
import kotlinx.android.synthetic.main.fragment_visit_sup_shop_list.*
import network.NetworkUtils2
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import app.ui.spinner.SpinnerStateListener
import app.text.watcher.SimpleTextWatcher

/**
 * Fragment methods that touch views go through kotlinx synthetic view properties, so they need the
 * view to exist.
 */
class VisitSupShopListFragment : BaseFragment() {


    private lateinit var mVisitViewModel: VisitViewModel
    private lateinit var mSupShopAdapter: SupShopListAdapter


    /**
     * Read from the "_uid" argument, sent with mode 4 requests and passed to the adapter; a value
     * of -100 hides the time filter and makes rows show office names.
     */
    private var uid: Int = 0

    //筛选
    private var mShopGradeFilter: Int? = null
    /**
     * The grade and sign filters hold server codes; null leaves the filter out of the request, and
     * the "all" entry (code 0) is turned into null.
     */
    private var mShopSignFilter: Int? = null

    private var mGradePickerList: MutableMap<String, Int> = mutableMapOf()
    /**
     * Each map links a spinner label to its code. mutableMapOf keeps insertion order, so the
     * spinner lists labels in the order they were added.
     */
    private var mSignPickerList: MutableMap<String, Int> = mutableMapOf()

    //督导 人员筛选
    private var mSupFilter: Int? = null
    /**
     * Supervisor ids in the same order as the supervisor spinner items; index 0 holds 0 for the
     * leading "all" item.
     */
    private var mSupsIdList: MutableList<Int> = mutableListOf()

    //审核筛选
    private var mAuditFilter: Int? = null
    /**
     * Audit codes keyed by label; only the negative heading entry becomes null, so codes 0 to 2
     * are all sent as filters.
     */
    private var mAuditPickerList: MutableMap<String, Int> = mutableMapOf()

    //时间筛选相关
    var selectedDates: ArrayList<Calendar> = ArrayList()


    private var mStartUpFromParent = false
    /**
     * Controls whether onResume starts the location flow in modes 1 and 4; it is cleared when
     * permission is denied and set again when it is granted.
     */
    private var mPendingRefresh = true

    /**
     * The page to request. Each response overwrites it with the server's next page, and load-more
     * then asks for that page.
     */
    private var mPage: Int = 1
    /**
     * Filled from the search box inside loadPage rather than from callers.
     */
    private var mKeyword: String = ""
    private var visitType: Int = 0
    /**
     * Starts at 1 and is switched to 4 or 5 by switchShowInfo; it selects the request type, the
     * row layout and the click handling.
     */
    private var mActivityType: Int = 1
    private val defCustomSize = PrefsCache.getPageSize()

    /**
     * Kept so onDestroyView can stop its location updates.
     */
    private var mLocationHelper: LocationHelper? = null


    /**
     * Coordinates are stored as text, taken either from the cached position or from a new reading;
     * mode 4 sends no request while either one is null.
     */
    private var mLat: String? = null
    private var mLng: String? = null


    /**
     * Public so DateRangeCallback can set them; when null, the request goes out with no time
     * bounds.
     */
    var mStartTime: String? = null
    var mEndTime: String? = null

    companion object {
        /**
         * The argument keys written here are the ones initArguments reads back.
         */
        fun newInstance(type: Int, uid: Int): VisitSupShopListFragment {
            return VisitSupShopListFragment().apply {
                arguments = Bundle().apply {
                    putInt("visitType", type)
                    putInt("_uid", uid)
                }
            }
        }

        /**
         * Sent as the page size. Any page shorter than this marks the list as fully loaded.
         */
        private const val PAGE_SIZE = 10
    }


    /**
     * Runs on every return to the foreground. Coming back from a detail or record screen therefore
     * reloads the list (in modes 1 and 4, only while mPendingRefresh is set).
     */
    override fun onResume() {
        super.onResume()
        loadPageByType()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mLocationHelper?.stopLocationUpdates()

    }

    override fun getLayoutId(): Int = R.layout.fragment_visit_sup_shop_list

    override fun onFirstVisible() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory builds VisitViewModel with its no-argument constructor, and the model
        // is scoped to this fragment.
        mVisitViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(VisitViewModel::class.java)
        mSupShopAdapter = SupShopListAdapter()
        // The order matters. initArguments must fill visitType and uid before initListView reads
        // them, and observers are attached after the list is set up.
        initArguments()
        initListView()
        observeData()
    }


    private fun initArguments() {
        arguments?.let {
            val args = it
            visitType = args.getInt("visitType", 0)
            uid = args.getInt("_uid")
        }
    }

    private fun initListView() {
        // This call must come before setVisitType, because switchShowInfo is what turns visitType
        // into mActivityType.
        switchShowInfo()
        RV_v_shop_list.adapter = mSupShopAdapter
        mSupShopAdapter.setVisitType(mActivityType)
        mSupShopAdapter.setUid(uid)
        all_visit_srl.setOnRefreshListener {
            // Load-more stays off while a refresh runs; the response observer turns it back on.
            mSupShopAdapter.loadMoreModule.isEnableLoadMore = false
            // Pull-to-refresh clears the keyword, date range and every spinner filter before
            // reloading.
            resetAllFilters()
            if (mActivityType == 4) {
                // Passing true skips the cached position, so mode 4 refreshes wait for a new
                // location reading.
                requestLocation(true)
            } else {
                loadPage(
                    page = 1
                )
            }
        }
        mSupShopAdapter.loadMoreModule.setOnLoadMoreListener {
            // mPage already holds the next page reported by the last response.
            loadPage(mPage, mKeyword)
        }

        // Ends load-more until the first response enables it, so no footer appears before data
        // arrives.
        mSupShopAdapter.loadMoreModule.loadMoreEnd()
        var lastSearchTime = 0L
        // The listener receives the current value and keeps its own copy; the local variable here
        // is not updated by later searches.
        search_Edt.setOnEditorActionListener(SearchEditorActionListener(lastSearchTime, this))
        search_Edt.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // The delete icon is shown only while the box has text.
                if (!s.isNullOrEmpty()) {
                    iv_search_delete.visibility = View.VISIBLE
                } else {
                    iv_search_delete.visibility = View.GONE
                }
            }
        })
        iv_search_delete.onRxClick {
            // The box is cleared first, so the reload runs with an empty keyword, since loadPage
            // reads the box.
            clearKeyword()
            loadPage(1)
        }
        search_time.onRxClick {
            SelectDataDialog().apply {
                arguments = Bundle().apply {
                    putInt(SelectDataDialog.SHOW_TYPE_KEY, SelectDataDialog.RANGE_SELECT_TYPE)
                    putInt(SelectDataDialog.SELECT_MODE_KEY, 1)
                    putString(SelectDataDialog.CANCEL_TEXT_KEY, StringUtils.getString(R.string.filter_clear))
                    // The current selection is passed in so the dialog can show it;
                    // DateRangeCallback writes the new selection back.
                    putSerializable("calendar_list", selectedDates)
                }
                setListCallback(DateRangeCallback(this@VisitSupShopListFragment))
            }.show(requireFragmentManager(), "date")
        }

        // Child clicks are wired only in mode 4. The adapter registers the abnormal-info text view
        // for them.
        if (mActivityType == 4) {
            mSupShopAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
                override fun onDebouncedItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    val customCo = adapter.data[position] as VisitListItem
                    when (view.id) {
                        R.id.item_visit_abnormal_tv -> {
                            openRecord(customCo)
                        }
                    }
                }
            })
        }

        mSupShopAdapter.setOnItemClickListener { adapter, _, position ->
            val customCo = (adapter.data[position] as VisitListItem)
            val shopId = customCo.shop_id

            // Mode 5 rows open the visit record. All other modes open shop details, and mode 4
            // also passes the current time range.
            when (mActivityType) {
                5 -> {
                    openRecord(customCo)
                }

                else -> {
                    startActivity(
                        Intent(
                            requireContext(),
                            KpiShopDetailsActivity::class.java
                        ).apply {
                            putExtras(Bundle().apply {
                                putInt("shop_id", shopId)
                                if (mActivityType == 4) {
                                    putString("visit_start_time", mStartTime)
                                    putString("visit_end_time", mEndTime)
                                }
                            })
                        }
                    )

                }
            }
        }
    }

    private fun openRecord(customCo: VisitListItem) {
        val shopId = customCo.shop_id
        startActivity(Intent(requireContext(), VisitSupRecordActivity::class.java).apply {
            putExtras(Bundle().apply {
                // audit_id can be null, so it goes through nullToDefaultInt before being put in
                // the bundle.
                putInt("audit_id", customCo.audit_id.nullToDefaultInt())
                putInt("_key_sid", shopId)
                // The request_type extra is added only for mode 4 rows.
                if (mActivityType == 4) {
                    putInt("request_type", 1)
                }
                // Coordinates are added only when known, so the record screen gets no
                // "_lng"/"_lat" keys before a location has been stored.
                mLng?.let { putString("_lng", it) }
                mLat?.let { putString("_lat", it) }
            })
        })
    }


    fun loadPageByType() {
        // The host must be VisitSupParentActivity; any other host makes this cast throw
        // ClassCastException.
        val fromParent = (requireActivity() as VisitSupParentActivity).isFirstLaunch()
        mStartUpFromParent = fromParent

        when (mActivityType) {
            5 -> {
                loadPage(1, mKeyword)
            }

            // Modes 1 and 4 load only through the location flow, and only while mPendingRefresh is
            // set. After a denial, onResume loads nothing here.
            1, 4 -> {
                if (mPendingRefresh) {
                    requestLocation(false)
                }
            }

            else -> {
                loadPage(1, mKeyword)
            }
        }


    }


    private fun switchShowInfo() {
        // visitType 0 gives mode 4 and 2 gives mode 5; any other value leaves mode 1, which shows
        // no extra widgets and has no request branch in loadPage.
        if (visitType == 0) {
            mActivityType = 4
        } else if (visitType == 2) {
            mActivityType = 5
        }
        LogUtils.d("switchUerShowInfo: mVisitManagerType => $visitType")

        when (mActivityType) {

            4 -> {
                CL_v_data_info.setVisibility(View.VISIBLE)
                search_time.setVisibility(View.VISIBLE)
                showCustomCount(0)
                list_select_list.visibility = View.VISIBLE
                initShopSpinners()
                initAuditSpinner()
                // A uid of -100 hides the time filter again after it was made visible above.
                if (uid == -100) {
                    search_time.visibility = View.GONE
                }
            }

            5 -> {
                search_time.setVisibility(View.VISIBLE)
                spinner_sup_info.setVisibility(View.VISIBLE)
                initSupSpinner()
                // Adds a 6dp left margin to the time box, which sits next to the supervisor
                // spinner shown in this mode.
                val params = search_time.layoutParams as LinearLayout.LayoutParams
                params.leftMargin = SizeUtils.dp2px(6F)
                search_time.layoutParams = params
                // The supervisor list arrives through getHelpManagerLiveData, whose observer fills
                // the spinner and mSupsIdList.
                mVisitViewModel.loadHelpManagers()
            }

        }

    }

    /**
     * Sets up the mode 5 supervisor spinner. Its positions index mSupsIdList, which is filled
     * later by the manager observer.
     */
    private fun initSupSpinner() = spinner_sup_info.run {

        setPadInfo(12)
        setStyleEnabled(true)
        // Position 0 maps to id 0 and so to null, meaning all supervisors. Any id of 0 or below
        // also drops the filter, for example a uid that toIntOrDefault could not parse.
        setOnSpinnerItemSelectedListener { parent, _, position, _ ->
            mSupFilter = mSupsIdList.get(position)
            if (mSupFilter.nullToDefaultInt() <= 0) {
                mSupFilter = null
            }
            loadPage(1)
            // Applies the time box width rule again after the selection changes.
            updateSearchTimeWidth()
        }
        setOnSpinnerUPDownClickListener(object : SpinnerStateListener {

            override fun onSpinnerOpened() {
                spinner_sup_info.background =
                    AppCompatResources.getDrawable(requireContext(), R.drawable.bg_gray_spinner_top)
            }

            override fun onSpinnerClosed() {
                spinner_sup_info.background =
                    AppCompatResources.getDrawable(requireContext(), R.drawable.bg_gray_ed_stroke)
            }
        })
        setPopupBackG(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_select_vec_sp));

    }

    /**
     * Acts only when the supervisor spinner is visible, which in this fragment means mode 5. With
     * a range chosen the time box is fixed at 100dp; with no range it wraps its content.
     */
    fun updateSearchTimeWidth() {
        if (spinner_sup_info.visibility != View.VISIBLE) {
            return
        }
        if (selectedDates.isEmpty()) {
            setSearchTimeWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            setSearchTimeWidth(SizeUtils.dp2px(100F))
        }
    }

    private fun setSearchTimeWidth(i: Int) {
        val params = search_time.layoutParams as LinearLayout.LayoutParams
        params.width = i
        search_time.layoutParams = params
    }


    /**
     * Builds the count line from three spans: a label, a separator in gray, and the number
     * formatted by formatCount at 16dp in the primary color.
     */
    private fun showCustomCount(number: Int) {
        SpanUtils.with(tv_target_custom_num)
            .append(StringUtils.getString(R.string.visit_custom_total))
            .setForegroundColor(ColorUtils.getColor(R.color.colorPrimary))
            .append(StringUtils.getString(R.string.txt_dao))
            .setForegroundColor(ColorUtils.getColor(R.color.base_color_999))
            .append(number.toString().formatCount())
            .setFontSize(16, true)
            .setForegroundColor(ColorUtils.getColor(R.color.colorPrimary))
            .create()
    }


    private fun initShopSpinners() {

        // Labels are the map keys, so a selection is looked up by its text. Two labels that
        // resolved to the same string would share one entry.
        mSignPickerList[StringUtils.getString(R.string.str_all)] = 0
        mSignPickerList[StringUtils.getString(R.string.signed)] = 1

        mSignPickerList[StringUtils.getString(R.string.string_not_sign_no)] = 2
        // This is only called from the mode 4 branch, so the check passes and the fourth sign
        // option (code 3) is added.
        if (mActivityType != 3 && mActivityType != 5) {
            mSignPickerList[StringUtils.getString(R.string.string_ing_sign)] = 3
        }
        mGradePickerList[StringUtils.getString(R.string.str_all)] = 0
        mGradePickerList[StringUtils.getString(R.string.ordinary)] = 1
        mGradePickerList[StringUtils.getString(R.string.key_point)] = 2
        mGradePickerList[StringUtils.getString(R.string.flagship)] = 3


        // The spinner lists the labels in insertion order.
        spinner_shop_level.attachDataSource(mGradePickerList.keys.toList(), true)
        spinner_shop_level.setOnSpinnerItemSelectedListener { parent, _, position, id ->
            val selected = parent.getItemAt(position) as String
            mShopGradeFilter = mGradePickerList[selected]
            // Code 0, the "all" entry, becomes null so no grade filter is sent. The !! relies on
            // the selected text being a key of the map.
            if (mShopGradeFilter!! <= 0) {
                mShopGradeFilter = null
            }
            loadPage(1)
        }


        spinner_shop_sign.attachDataSource(mSignPickerList.keys.toList(), true)
        spinner_shop_sign.setOnSpinnerItemSelectedListener { parent, _, position, id ->
            val signStatus = parent.getItemAt(position) as String
            mShopSignFilter = mSignPickerList[signStatus]
            // As with grade, code 0 becomes null and drops the sign filter.
            if (mShopSignFilter!! <= 0) {
                mShopSignFilter = null
            }
            loadPage(1)
        }

        spinner_shop_level.setOnSpinnerUPDownClickListener(object : SpinnerStateListener {

            override fun onSpinnerOpened() {
                spinner_shop_level.background =
                    AppCompatResources.getDrawable(requireContext(), R.drawable.bg_gray_spinner_top)
            }

            override fun onSpinnerClosed() {
                spinner_shop_level.background =
                    AppCompatResources.getDrawable(requireContext(), R.drawable.bg_gray_ed_stroke)
            }
        })

        spinner_shop_sign.setOnSpinnerUPDownClickListener(object : SpinnerStateListener {

            override fun onSpinnerOpened() {
                spinner_shop_sign.background =
                    AppCompatResources.getDrawable(requireContext(), R.drawable.bg_gray_spinner_top)
            }

            override fun onSpinnerClosed() {
                spinner_shop_sign.background =
                    AppCompatResources.getDrawable(requireContext(), R.drawable.bg_gray_ed_stroke)
            }
        })

        spinner_shop_sign.setPopupBackG(
            AppCompatResources.getDrawable(requireContext(), R.drawable.ic_select_vec_sp)
        );
        spinner_shop_level.setPopupBackG(
            AppCompatResources.getDrawable(requireContext(), R.drawable.ic_select_vec_sp)
        );
    }

    private fun initAuditSpinner() {
        // Labels map to audit codes; the first entry, -1, acts as a heading and is turned into
        // null when picked.
        mAuditPickerList["检核状态"] = -1
        mAuditPickerList["未检核"] = 0
        mAuditPickerList["检核中"] = 1
        mAuditPickerList["已检核"] = 2
        spinnerAuditStatus.attachDataSource(mAuditPickerList.keys.toList(), true)
        spinnerAuditStatus.setOnSpinnerItemSelectedListener { parent, _, position, id ->
            val selected = parent.getItemAt(position) as String
            mAuditFilter = mAuditPickerList[selected]
            // Only negative codes are dropped. Picking the entry with code 0 keeps 0 as a real
            // filter, unlike grade and sign, where 0 means all.
            if (mAuditFilter!! < 0) {
                mAuditFilter = null
            }
            loadPage(1)
        }
        spinnerAuditStatus.setOnSpinnerUPDownClickListener(object : SpinnerStateListener {

            override fun onSpinnerOpened() {
                spinnerAuditStatus.background =
                    AppCompatResources.getDrawable(requireContext(), R.drawable.bg_gray_spinner_top)
            }

            override fun onSpinnerClosed() {
                spinnerAuditStatus.background =
                    AppCompatResources.getDrawable(requireContext(), R.drawable.bg_gray_ed_stroke)
            }
        })
        spinnerAuditStatus.setPopupBackG(
            AppCompatResources.getDrawable(requireContext(), R.drawable.ic_select_vec_sp)
        );


    }

    private fun clearSignFilter() {
        mShopSignFilter = null
        spinner_shop_sign.setText("")
    }

    private fun clearLevelFilter() {
        mShopGradeFilter = null
        spinner_shop_level.setText("")
    }

    private fun clearKeyword() {
        // Clearing the box also updates the delete icon through the text watcher; the explicit
        // GONE below sets the same state.
        search_Edt.text.clear()
        mKeyword = ""
        iv_search_delete.visibility = View.GONE
    }

    private fun clearAuditFilter() {
        mAuditFilter = null
        spinnerAuditStatus.setText("")
    }

    /**
     * Used on pull refresh. Besides the supervisor spinner (reset to index 0), the spinners only
     * get their shown text cleared.
     */
    private fun resetAllFilters() {
        clearKeyword()
        clearTimeRange()
        clearLevelFilter()
        clearSignFilter()
        clearSupFilter()
        clearAuditFilter()
    }


    private fun clearSupFilter() {
        mSupFilter = null
        spinner_sup_info.setText("")
        // Index 0 is the "all" item that matches id 0 in mSupsIdList.
        spinner_sup_info.selectedIndex = 0
    }

    /**
     * Public so DateRangeCallback can call it when the dialog returns an empty selection.
     */
    fun clearTimeRange() {
        search_time.text = ""
        mStartTime = null
        mEndTime = null
        selectedDates.clear()
    }


    /**
     * Builds the request from fragment fields for the current mode. The keyword argument is not
     * read; mKeyword is taken from the search box.
     */
    fun loadPage(
        page: Int,
        keyword: String = ""
    ) {

        // Synthetic view properties are null once the view is gone, so late calls (for example
        // from a location callback) do nothing.
        if (all_visit_srl == null) {
            return
        }
        val networkAvailable = NetworkUtils2.isNetworkAvailable()
        // When offline, it stops the refresh, swaps in the empty view with the retry button and
        // shows a toast, with no request made.
        if (!networkAvailable) {
            all_visit_srl?.finishRefresh()
            mSupShopAdapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.err_network_unavailable)
            return
        } else {
            // When online, the plain empty layout is put back in case the offline view was shown
            // earlier.
            mSupShopAdapter.setEmptyView(R.layout.recycler_empty_view)
        }
        mKeyword = if (!search_Edt?.text.isNullOrEmpty()) search_Edt.text.toString() else ""

        // The loading dialog is skipped during a pull refresh, which already shows its own
        // indicator.
        if (!all_visit_srl.isRefreshing) {
            getLoading()?.showWithDelay()
        }
        // mPage is set before the request, so the observer can tell whether the response is for
        // page 1.
        mPage = page
        LogUtils.d("request: mStayActivityType => $mActivityType")
        when (mActivityType) {
            4 -> {
                // In mode 4 without coordinates, it undoes the loading and refresh states and
                // stops; the location flow calls loadPage again once a position is stored.
                if (mLat == null || mLng == null) {
                    getLoading()?.dismissWithDelay()
                    all_visit_srl.finishRefresh()
                    return
                }
                VisitCoCustomReq(
                    uid,
                    mLat!!, mLng!!,
                    page,
                    mKeyword,
                    mShopSignFilter,
                    mShopGradeFilter,
                    mStartTime,
                    mEndTime,
                    PAGE_SIZE,
                    mAuditFilter
                ).run {
                    mVisitViewModel.submitVisitCoCustom(this)
                }
            }

            5 -> {
                // Mode 5 sends neither uid nor coordinates, but it does include the supervisor
                // filter.
                val request = VisitLogRecordReq(
                    page,
                    mKeyword,
                    mStartTime,
                    mEndTime,
                    mShopSignFilter,
                    mShopGradeFilter,
                    PAGE_SIZE,
                    mSupFilter
                )
                mVisitViewModel.submitVisitLog(request)
            }
        }
    }

    private fun observeData() {
        // One observer handles responses for both modes, since the paging rules are the same.
        mVisitViewModel.getCheckListLiveData()
            .observe(viewLifecycleOwner) { respon ->
                getLoading()?.dismissWithDelay()
                val list = respon?.data?.list
                // A missing list ends the refresh and marks the list fully loaded, leaving rows
                // already shown in place.
                if (list == null) {
                    all_visit_srl.finishRefresh()
                    mSupShopAdapter.loadMoreModule.isEnableLoadMore = true
                    mSupShopAdapter.loadMoreModule.loadMoreEnd()
                    return@observe
                }
                all_visit_srl.finishRefresh()
                mSupShopAdapter.loadMoreModule.isEnableLoadMore = true
                // The total count is updated only for the first page.
                if (mPage == 1) {
                    val intValue = respon.data?.total?.count ?: 0
                    showCustomCount(intValue)
                }
                respon.data?.let { it ->
                    it.list?.let { list ->
                        if (mPage == 1) {
                            // Page 1 replaces the rows; later pages are appended.
                            mSupShopAdapter.setList(list)
                        } else {
                            mSupShopAdapter.addData(list)
                        }
                        // Example: 7 rows, under 10, ends load-more. Exactly 10 rows allows
                        // another request, which may come back shorter or empty.
                        if (list.size < PAGE_SIZE) {
                            mSupShopAdapter.loadMoreModule.loadMoreEnd()
                        } else {
                            mSupShopAdapter.loadMoreModule.loadMoreComplete()
                        }
                    }
                }
                respon.data?.let {
                    // mPage becomes the server's next page. The page-1 checks above ran first, so
                    // they saw the page that was requested.
                    mPage = it.next
                }
            }

        mVisitViewModel.getHelpManagerLiveData()
            .observe(viewLifecycleOwner) { responWrap: ResponWrap<HelpManagerResp>? ->
                responWrap?.data?.let {
                    it.list?.let { managers ->

                        val idList = managers.map { manager -> manager.uid.toIntOrDefault() }

                        // The list is rebuilt on each response, with 0 at index 0 to line up with
                        // the "all" label added to the spinner below.
                        mSupsIdList.let { useLit ->
                            useLit.clear()
                            useLit.add(0, 0)
                            useLit.addAll(idList)
                        }

                        val nameList = managers.map { manager -> manager.name.orEmpty() }

                        // The "all" label comes first, then names in the same order as idList, so
                        // spinner position N maps to mSupsIdList[N].
                        val spinnerItems = mutableListOf("全部")
                        spinnerItems.addAll(nameList)

                        spinner_sup_info.attachDataSource(spinnerItems, true)
                    }
                }
            }


    }

    /**
     * Built only for the offline case; its button retries page 1 and runs the network check again.
     */
    private fun createEmptyView() = layoutInflater.inflate(
        R.layout.visit_empty_view,
        RV_v_shop_list, false
    ).apply {
        this.findViewById<Button>(R.id.btn_refresh).onRxClick {
            loadPage(
                page = 1,
            )
        }
    }

    private fun requestLocation(
        shouldRefreshList: Boolean = false
    ) {
        var requestCode: Int = 1024
        // Read before asking. The flow below reloads the list only if permission was already held,
        // so a first-time grant stores the coordinates without loading.
        val permissionGranted =
            PermissionRequest.getInstance().hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        PermissionRequest.getInstance()
            .requestCode(requestCode).permissions(Manifest.permission.ACCESS_FINE_LOCATION).setAutoOpenAppDetails(
                true
            )

            .alertInfo(
                PermissionRationale(
                    StringUtils.getString(R.string.access_location),
                    StringUtils.getString(R.string.access_location_content)
                )
            )
            .setCallback(object : PermissionCallback() {
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    // A grant lets onResume run the location flow again.
                    mPendingRefresh = true
                    val helper = LocationHelper(requireContext(), requireFragmentManager())

                    var cachedLatLng: LatLng? = LocationHelper.getCachedLatLng()
                    if (shouldRefreshList) {
                        // A refresh discards the cached position and waits for a new reading.
                        cachedLatLng = null
                    }
                    LogUtils.e("AZ店铺定位 $cachedLatLng --$shouldRefreshList")
                    if (cachedLatLng == null) {
                        // Asynchronous; applyLocation runs when the helper reports, using the
                        // permission state read before the request.
                        helper.requestLocation {
                            applyLocation(helper, permissionGranted)
                        }

                    } else {
                        mLat = cachedLatLng.latitude.toString()
                        mLng = cachedLatLng.longitude.toString()
                        if (permissionGranted) {
                            loadPage(1, mKeyword)
                        }

                    }
                    // Stored so onDestroyView can stop its updates.
                    mLocationHelper = helper
                }

                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: MutableList<String>,
                    isNeverAsk: Boolean
                ): Boolean {
                    LogUtils.d("AZ权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, isNeverAsk)
                }


                override fun onPermissionsDismiss(requestCode: Int, permissions: MutableList<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    // After a denial, resumes stop starting the location flow until a later grant,
                    // for example from a pull refresh in mode 4.
                    mPendingRefresh = false
                    // Ends any pull refresh that led to this request.
                    all_visit_srl.finishRefresh()
                    LogUtils.d("AZ权限被拒绝")
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("AZ弹出默认的权限详情设置提示弹出框")
                    // Also ends the refresh when the settings prompt is shown instead of the
                    // system dialog.
                    all_visit_srl.finishRefresh()
                }

                private fun applyLocation(
                    helper: LocationHelper,
                    refreshList: Boolean
                ) {
                    LogUtils.d("AZ店铺定位 腾讯地图 经度：" + helper.getCurrentLocation()?.longitude + "  纬度：" + helper.getCurrentLocation()?.latitude)
                    // String templates turn a null coordinate into the text "null", which the
                    // check below tests for.
                    val latitudeText = "${helper.getCurrentLocation()?.latitude}"
                    val longitudeText = "${helper.getCurrentLocation()?.longitude}"

                    // Without a position, it clears the loading state, re-enables load-more, shows
                    // a toast and keeps any earlier coordinates.
                    if (latitudeText == "null" || longitudeText == "null") {
                        getLoading()?.dismissWithDelay()
                        all_visit_srl?.finishRefresh()
                        mSupShopAdapter.loadMoreModule.isEnableLoadMore = true
                        ToastUtils.showLong(StringUtils.getString(R.string.permission_store_gps_fail))
                        return

                    }
                    mLat = latitudeText
                    mLng = longitudeText
                    // The list is reloaded only when the caller asked for it; otherwise the
                    // coordinates are just stored.
                    if (refreshList) {
                        loadPage(1, keyword = mKeyword)
                    }
                }
            }).request()
    }


}

/**
 * Binds VisitListItem rows into one shared layout. It shows and hides parts of the row according
 * to the mode set by the fragment, and LoadMoreModule provides the loadMoreModule used for paging.
 */
class SupShopListAdapter :
    BaseQuickAdapter<VisitListItem, BaseViewHolder>(R.layout.item_supervise_shop), LoadMoreModule {
    private var visitType: Int = 0
    private var uid: Int = 0
    private val defCustomSize = PrefsCache.getPageSize()

    init {
        // Registers the abnormal-info text view for child clicks; the fragment handles them only
        // in mode 4.
        addChildClickViewIds(
            R.id.item_visit_abnormal_tv
        )
    }

    override fun convert(helper: BaseViewHolder, item: VisitListItem) {

        // Rows are recycled, so each branch sets the visibility of its views both ways instead of
        // relying on the layout defaults.
        when (visitType) {

            5 -> {
                bindYName(helper, item)
                // Mode 5 hides the state and distance views and reuses the abnormal-info view to
                // show the audit time.
                helper.setGone(R.id.item_visit_state_tv, true).setGone(R.id.item_addr_distance_tv, true)
                    .setText(
                        R.id.item_visit_abnormal_tv, StringUtils.getString(
                            R.string.visit_time,
                            item.audit_time ?: ""
                        )
                    )
            }

            4 -> {
                helper.setGone(R.id.item_addr_distance_tv, false).setGone(R.id.item_visit_state_tv, false)
                bindAuditStatus(helper, item)
                // For uid -100 the supervisor line shows the office name together with y_name.
                if (uid == -100) {
                    bindOfficeName(helper, item)
                }
                // distance is scaled by 0.001 and shown to three decimals; for example 1534 is
                // shown as 1.534.
                SpanUtils.with(helper.getViewOrNull<TextView>(R.id.item_addr_distance_tv))
                    .append(StringUtils.getString(R.string.check_core))
                    .append(StringUtils.getString(R.string.distance_str, (item.distance * 0.001).toString().formatThreeDecimals()))
                    .setForegroundColor(ColorUtils.getColor(R.color.distance_text_color))
                    .setFontSize(12, true).setBold().create()
                // With no audit_time the view is hidden; otherwise it shows the check day with a
                // red dot on its right.
                if (item.audit_time == null || item.audit_time.length == 0) {
                    helper.setGone(R.id.item_visit_abnormal_tv, true)
                } else {
                    helper.setGone(R.id.item_visit_abnormal_tv, false)
                        .setText(
                            R.id.item_visit_abnormal_tv, StringUtils.getString(
                                R.string.visit_check_day,
                                item.audit_time ?: ""
                            )
                        )


                    setRightDrawableOnly(
                        ResourceUtils.getDrawable(R.mipmap.shape_circle_red),
                        helper, R.id.item_visit_abnormal_tv
                    )
                }

                if (!item.visit_time.isNullOrEmpty()) {
                    helper.setGone(R.id.last_visit_info_tv, false)
                        .setText(
                            R.id.last_visit_info_tv,
                            StringUtils.getString(
                                R.string.last_visit_info,
                                item.visit_time ?: ""
                            )
                        )
                } else {
                    helper.setGone(R.id.last_visit_info_tv, true)
                }


                // The reason group is hidden when the list is null or empty; otherwise each tag
                // inside it is toggled.
                if (item.abnormal_list == null || item.abnormal_list.isEmpty()) {
                    helper.setGone(R.id.rv_shop_reason, true)
                } else {
                    helper.setGone(R.id.rv_shop_reason, false)
                    bindAbnormalList(item.abnormal_list, helper)
                }


                // The remark is shown only when tag is non-empty.
                helper.setGone(R.id.tv_abnormal_remark, item.tag == null || item.tag.isEmpty())
                    .setText(R.id.tv_abnormal_remark, item.tag.textOrEmpty())
            }
        }

        // These bindings apply to every mode.
        helper.setTextColor(R.id.last_visit_info_tv, ColorUtils.getColor(R.color.base_color_999))
            .setText(R.id.tv_address_info, item.address ?: "")


        // cash_status 1 shows the remote-pay tag; any other value hides it.
        if (item.cash_status == 1) {
            helper.setGone(R.id.shop_remote_pay_tv, false)
        } else {
            helper.setGone(R.id.shop_remote_pay_tv, true)
        }
        bindGrade(helper, item.`grade`)

        // Any positive pro_status shows the task tag.
        if (item.pro_status > 0) {
            helper.setGone(R.id.shop_task_status_item_tv, false)
        } else {
            helper.setGone(R.id.shop_task_status_item_tv, true)
        }

        bindChannel(helper, item.channel)

        // The title combines the shop id and name through nameWithId.
        helper.setText(
            R.id.tv_shop_name_info,
            nameWithId(item.shop_id, item.name.textOrEmpty())
        )


    }

    private fun bindAuditStatus(
        helper: BaseViewHolder,
        item: VisitListItem
    ) {

        var drawableLeft: Drawable? = null
        val status: String
        val colorRes: Int
        // A null audit_status goes through nullToDefaultInt first. Codes 2 and 4 look the same,
        // and any other code gets that text and color with no icon.
        when (item.audit_status.nullToDefaultInt()) {
            0 -> {
                status = StringUtils.getString(R.string.audit_un_check)
                drawableLeft = AppCompatResources.getDrawable(context, R.mipmap.audit_uncheck_icon)
                colorRes = R.color.base_color_v2_666
            }

            1 -> {
                status = StringUtils.getString(R.string.audit_iin_check)
                drawableLeft = AppCompatResources.getDrawable(context, R.mipmap.audit_doing_icon)
                colorRes = R.color.colorPrimary
            }

            2 -> {
                status = StringUtils.getString(R.string.audit_is_check)
                drawableLeft = AppCompatResources.getDrawable(context, R.mipmap.audit_done_icon)
                colorRes = R.color.base_color_v2_999
            }

            4 -> {
                status = StringUtils.getString(R.string.audit_is_check)
                drawableLeft = AppCompatResources.getDrawable(context, R.mipmap.audit_done_icon)
                colorRes = R.color.base_color_v2_999
            }

            else -> {
                status = StringUtils.getString(R.string.audit_is_check)
                colorRes = R.color.base_color_v2_999
            }

        }

        helper.setText(R.id.item_visit_state_tv, status).setTextColorRes(R.id.item_visit_state_tv, colorRes)
        setLeftDrawable(drawableLeft, helper, R.id.item_visit_state_tv)
    }

    fun setUid(uid: Int) {
        this.uid = uid
    }

    private fun bindOfficeName(helper: BaseViewHolder, item: VisitListItem) {
        val yNameText = item.y_name ?: ""
        val officeNameText = item.office_name ?: ""
        // Example: office "A" and y_name "B" show as "A | B"; an empty office name shows "B"
        // alone.
        if (officeNameText.isEmpty()) {
            helper.setText(R.id.tv_check_sup_msg, yNameText)
        } else {
            helper.setText(R.id.tv_check_sup_msg, "$officeNameText | $yNameText")
        }
    }

    private fun bindGrade(
        helper: BaseViewHolder, grade: Int
    ) {
        // Grades of 0 or below hide the tag; grades 1 to 3 each map to one label string.
        if (grade <= 0) {

            helper.setGone(R.id.shop_level_item_tv, true)
        } else {
            helper.setGone(R.id.shop_level_item_tv, false)
            if (grade == 1) {
                helper.setText(R.id.shop_level_item_tv, StringUtils.getString(R.string.custom_level_v_s))
            } else if (grade == 2) {
                helper.setText(R.id.shop_level_item_tv, StringUtils.getString(R.string.custom_level_v_a))
            } else if (grade == 3) {
                helper.setText(R.id.shop_level_item_tv, StringUtils.getString(R.string.custom_level_v_b))
            }
        }
    }

    private fun bindChannel(
        helper: BaseViewHolder,
        channel: Int
    ) {
        // Channel 0 and any value outside 1 to 5 hide the tag; 1 to 5 show fixed labels.
        when (channel) {
            0 -> {
                helper.setGone(R.id.tv_store_channel, true)
            }

            1 -> { //传统店
                helper.setGone(R.id.tv_store_channel, false).setText(R.id.tv_store_channel, "传统店铺")
            }

            2 -> { //现渠店
                helper.setGone(R.id.tv_store_channel, false).setText(R.id.tv_store_channel, "现渠店铺")
            }

            3 -> { //通路店
                helper.setGone(R.id.tv_store_channel, false).setText(R.id.tv_store_channel, "通路店铺")
            }

            4 -> { //特渠店
                helper.setGone(R.id.tv_store_channel, false).setText(R.id.tv_store_channel, "特渠店铺")
            }

            5 -> {
                helper.setGone(R.id.tv_store_channel, false).setText(R.id.tv_store_channel, "电子商务")
            }

            else -> helper.setGone(R.id.tv_store_channel, true)
        }

    }


    fun setVisitType(type: Int) {
        this.visitType = type
    }

    private fun bindAbnormalList(
        abnormalList: List<String>?,
        helper: BaseViewHolder
    ) {
        abnormalList?.let { it ->
            if (it.isEmpty()) {
                return
            }
            // Each tag view is shown only when the list holds exactly the matching localized
            // string, so matching depends on the app's current language.
            helper.setGone(R.id.info_tv, !abnormalList.contains(StringUtils.getString(R.string.txt_marketingTaskAcquisitionTPM)))
            helper.setGone(R.id.target_sales_tv, !abnormalList.contains(StringUtils.getString(R.string.txt_store_target_sale_str)))
            helper.setGone(R.id.agent_info_tv, !abnormalList.contains(StringUtils.getString(R.string.txt_messageAcquisitionTPM)))
            helper.setGone(R.id.disk_info_tv, !abnormalList.contains(StringUtils.getString(R.string.txt_whole_disk_str)))
            helper.setGone(R.id.ad_electron_info_tv, !abnormalList.contains(StringUtils.getString(R.string.txt_ad_elec)))


        }

    }

    private fun bindYName(
        helper: BaseViewHolder,
        item: VisitListItem
    ) {
        val yNameText = item.y_name ?: ""
        // An empty y_name hides the line; otherwise the line gets its text, color, size and a left
        // icon.
        if (yNameText.length == 0) {
            helper.setGone(R.id.tv_check_sup_msg, true)
        } else {
            helper.setGone(R.id.tv_check_sup_msg, false)
            helper.getViewOrNull<TextView>(R.id.tv_check_sup_msg)?.run {
                text = yNameText
                setTextColor(ColorUtils.getColor(R.color.base_color_v2_333))
                textSize = 13f
                compoundDrawablePadding = 3

                this.setCompoundDrawablesWithIntrinsicBounds(
                    ResourceUtils.getDrawable(R.mipmap.check_point_icon), null, null, null
                )
            }
        }

    }
}
