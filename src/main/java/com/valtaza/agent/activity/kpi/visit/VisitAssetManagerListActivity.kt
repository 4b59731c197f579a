/*
 * Shows a paged, searchable list of assets, optionally filtered by operating unit and staff
 * member, with actions to view an asset's photo or record and to transfer, unbind or scrap it.
 * onCreate wires the views, adapter and LiveData observers, then loads page 1. Every filter
 * change, search, pull-to-refresh or bus event goes through refreshList, which builds an
 * AssetListReq from the shared pageNum, keyword and selected ids. The assetListResult observer
 * renders that page and advances pageNum to the server's next value. Unbind and scrap first obtain
 * coordinates, cached or fetched after the location permission, then submit with the stored
 * assetId; a textResult with code "1" reloads page 1.
 */
package com.valtaza.agent.activity.kpi.visit

import android.Manifest
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.inputmethod.EditorInfo
import android.widget.Button

import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModelProvider

import app.adapter.click.DebounceItemClickListener
import network.NetworkUtils2
import app.text.watcher.SimpleTextWatcher
import app.ui.spinner.SpinnerStateListener
import app.util.CommonUtils.isNullOrNonPositive
import ext.isPendingStatus
import app.util.nullToDefaultInt

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.ShopBigPicDialog
import com.valtaza.agent.activity.kpi.visit.model.AssetInfoBean
import com.valtaza.agent.activity.kpi.visit.model.AssetListReq
import com.valtaza.agent.activity.kpi.visit.model.AssetScrapInfoReq
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.ChoiceSignViewModel
import com.valtaza.network.LiveDataBus

import kotlinx.android.synthetic.main.activity_visit_record.*

import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import viewext.throttleClick

/**
 * Activity holding all list, filter, paging and location state itself; the two view models only
 * carry requests out and deliver results back through the observers registered in onCreate.
 */
@Deprecated("暂时废弃，不在更新")
class VisitAssetManagerListActivity : BaseExtendActivity() {

    /**
     * Read once at construction and compared with 7, 8, 81 and 82: 7 hides the office spinner,
     * 8/81/82 show both spinners and forbid a staff filter without an office, and any other value
     * hides the whole spinner row.
     */
    private val listType = PrefsCache.getUser()

    // viewModel
    private lateinit var officeModel: ChoiceSignViewModel
    private lateinit var model: VisitViewModel
    private lateinit var adapter: VisitAssetManagerListAdapter

    // 分页
    private var pageNum = 1
    /**
     * Re-read from the search box on every request, so a typed but unsubmitted keyword is picked
     * up by the next refresh of any kind.
     */
    private var searchKeyword = ""

    // 运营个体
    private var selectedOfficeId: Int? = null
    /**
     * Parallel to the office spinner entries: index 0 holds 0 for the "全部" entry, so a spinner
     * index maps directly to an id here.
     */
    private val officeIds = arrayListOf<Int>()

    // 业务人员
    private var selectedUserId: Int? = null
    /**
     * Same layout as officeIds, paired with the staff spinner; index 0 holds 0 for "全部".
     */
    private val userIds = arrayListOf<Int>()

    // 资产ID
    private var assetId = -1

    // 定位
    private var locationHelper: LocationHelper? = null
    /**
     * Kept as strings once a fix is known; while both are non-empty, later unbind or scrap actions
     * skip the location request.
     */
    private var latitude: String? = null
    private var longitude: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visit_record)

        // Both view models are scoped to this activity and are built by NewInstanceFactory, which
        // needs public no-arg constructors.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(VisitViewModel::class.java)
        officeModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ChoiceSignViewModel::class.java)
        adapter = VisitAssetManagerListAdapter()

        initView()
        setupAdapterListeners()
        observeViewModels()
        // Runs after the observers exist, so the office or staff lists it requests are received by
        // the observers registered above.
        updateSpinnerVisibility()

        refreshList(1)
    }

    /* ---------- 初始化 ---------- */
    private fun initView() {
        initOfficeSpinner()
        initUserSpinner()
        val btSureAdd = findViewById<Button>(R.id.bt_sure_add)

        // The add button is shown only when isPendingStatus() returns true.
        btSureAdd.visibility = if (isPendingStatus()) VISIBLE else GONE
        mBackLayout.throttleClick {
            finish()
        }
        btSureAdd.throttleClick {
            VisitAssetAddActivity.start(this)
        }
        RV_list_view.adapter = adapter

        all_visit_record_srl.setOnRefreshListener { onRefresh(it) }
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
        // Load more starts in the ended state; the list observer switches it back on after the
        // first response arrives.
        adapter.loadMoreModule.loadMoreEnd(false)

        // Captured by the listener below, so the timestamp persists between IME actions and limits
        // searches to one per 500 ms.
        var lastEditAction = 0L
        search_Edt.setOnEditorActionListener { _, actionId, _ ->
            val action3 = actionId == EditorInfo.IME_ACTION_SEARCH
            if (action3) {
                val currentTime = System.currentTimeMillis()
                // Example: a second search press 300 ms after the first is ignored; presses are
                // also dropped while a pull-to-refresh is running.
                if (currentTime - lastEditAction > 500) {
                    lastEditAction = currentTime
                    if (all_visit_record_srl.isRefreshing().not()) {
                        refreshList(1)
                        KeyboardUtils.hideSoftInput(this)
                    }
                }
            }
            // Returning true only for the search action leaves every other IME action to default
            // handling.
            action3
        }
        search_Edt.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(p: Editable?) {
                if (p.isNullOrEmpty().not()) iv_search_delete.visibility = VISIBLE
                else iv_search_delete.visibility = GONE
            }
        })

        // Clears the keyword first so the page-1 reload lists assets without any search filter.
        iv_search_delete.throttleClick { clearSearchInput();refreshList(1) }

    }

    private fun initOfficeSpinner() {
        spinner.setOnSpinnerItemSelectedListener { _, _, index, _ ->
            if (officeIds.isNotEmpty()) {
                // Example: offices A (id 5) and B (id 9) give officeIds [0, 5, 9]; picking index 2
                // selects 9 and loads B's staff list.
                selectedOfficeId = officeIds[index]
                // Index 0 yields 0, which counts as non-positive: no office is sent and the staff
                // spinner is emptied.
                if (isNullOrNonPositive(selectedOfficeId))
                    selectedOfficeId = null.also {
                        userIds.clear()
                        spinner_select_man.setItems(userIds, true)
                    }
                else officeModel.loadOfficeShopList(selectedOfficeId)

                // Any office change resets the staff filter, since the previous staff list
                // belonged to another office.
                spinner_select_man.setText("")
                selectedUserId = null
            }
            // Reloads even while officeIds is still empty.
            refreshList(1)
        }

        spinner.setOnSpinnerUPDownClickListener(object : SpinnerStateListener {
            override fun onSpinnerOpened() {
                spinner.background = AppCompatResources.getDrawable(this@VisitAssetManagerListActivity, R.drawable.icon_bg_shape_up)
            }

            override fun onSpinnerClosed() {
                spinner.background = AppCompatResources.getDrawable(this@VisitAssetManagerListActivity, R.drawable.bg_gray_radius_10)
            }
        })

        spinner.setPopupBackG(AppCompatResources.getDrawable(this, R.drawable.bg_white_radius_10))
    }

    private fun initUserSpinner() {
        spinner_select_man.setOnSpinnerItemSelectedListener { _, _, index, _ ->
            if (userIds.isNotEmpty()) {
                selectedUserId = userIds[index]
                if (isNullOrNonPositive(selectedUserId)) selectedUserId = null
                refreshList(1)
            }
        }

        spinner_select_man.setOnSpinnerUPDownClickListener(object : SpinnerStateListener {
            override fun onSpinnerOpened() {
                spinner_select_man.background = AppCompatResources.getDrawable(this@VisitAssetManagerListActivity, R.drawable.icon_bg_shape_up)
            }

            override fun onSpinnerClosed() {
                spinner_select_man.background = AppCompatResources.getDrawable(this@VisitAssetManagerListActivity, R.drawable.bg_gray_radius_10)
            }
        })

        spinner_select_man.setPopupBackG(AppCompatResources.getDrawable(this, R.drawable.bg_white_radius_10))
    }

    /* ---------- 列表交互 ---------- */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        // Disabled so a load-more cannot start during pull-to-refresh; the list observer
        // re-enables it when the response arrives.
        adapter.loadMoreModule.isEnableLoadMore = false
        refreshList(1)
    }

    private fun onLoadMore() {
        // pageNum already holds data.next from the last response, so this requests the page after
        // the ones shown.
        refreshList(pageNum)
    }

    /**
     * Single entry for every list request; when offline it only finishes the refresh spinners and
     * shows an error page with a retry button.
     */
    private fun refreshList(pageNum: Int) {
        if (!NetworkUtils2.isNetworkAvailable()) {
            all_visit_record_srl.finishRefresh()
            // Only a running load-more is marked failed, so its footer can be retried.
            if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
            adapter.setEmptyView(createEmptyView()); ToastUtils.showLong(R.string.unused_network)
        } else {
            adapter.setEmptyView(R.layout.simple_data_loading_anim)
            // Stored before the request so the observer can tell page 1, which replaces the list,
            // from later pages, which append.
            this@VisitAssetManagerListActivity.pageNum = pageNum
            getLoading()?.showWithDelay()
            searchKeyword = if (search_Edt?.text.isNullOrEmpty()) "" else search_Edt.text.toString()

            // 这些类型按运营个体筛选业务人员，未选运营个体时不带业务人员
            if (listType == 8 || listType == 81 || listType == 82) {
                // Example: type 82 with no office selected and staff id 12 sends staff null.
                selectedUserId = if (isNullOrNonPositive(selectedOfficeId)) null else selectedUserId
            }

            // The page size 10 here must match the size < 10 check in the list observer, which
            // decides when paging ends.
            val req = AssetListReq(this.pageNum, searchKeyword, selectedOfficeId, selectedUserId, 10)
            model.fetchAssetList(req)
        }
    }

    private fun setupAdapterListeners() {
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Assumes every adapter item is an AssetInfoBean.
                val visitRecord = adapter.data[position] as AssetInfoBean
                when (view.id) {
                    R.id.avi_image_view -> {
                        ShopBigPicDialog().apply {
                            arguments = Bundle().apply { putString("img_url", visitRecord.img_url) }
                            show(supportFragmentManager, "big")
                        }
                    }

                    R.id.ttv_asset_record -> {
                        // asset_id goes through nullToDefaultInt before the record screen is
                        // opened.
                        VisitAssetManagerRecordActivity.start(this@VisitAssetManagerListActivity, visitRecord.asset_id.nullToDefaultInt())
                    }
                }
            }
        })

        // Index 0 transfers, 1 unbinds with opCode 1 and 3 scraps with opCode 2; any other index
        // does nothing.
        adapter.setOnSpinnerItemSelectListener { index, asset ->
            when (index) {
                0 -> VisitAssetTransferActivity.start(this, asset)
                1 -> { // 解绑
                    AssetAbandonedDialog().apply {
                        arguments = Bundle().apply { putInt("apply_option", 1) }
                        onConfirm {
                            // Saved in the field because the submit may run later, after an
                            // asynchronous location fix.
                            assetId = asset.asset_id.nullToDefaultInt()
                            // Location is requested only when either coordinate is missing;
                            // otherwise the stored pair is reused.
                            if (latitude.isNullOrEmpty() || longitude.isNullOrEmpty()) requestLocation(1) else requestScrapInfo(1)
                        }
                        show(supportFragmentManager, "unbind")
                    }
                }

                3 -> { // 报废
                    AssetAbandonedDialog().apply {
                        onConfirm {
                            assetId = asset.asset_id.nullToDefaultInt()
                            if (latitude.isNullOrEmpty() || longitude.isNullOrEmpty()) requestLocation(2) else requestScrapInfo(2)
                        }
                        show(supportFragmentManager, "asset")
                    }
                }
            }
        }

        model.textResult.observe(this, {
            getLoading()?.dismissWithDelay()
            if (ObjectUtils.isEmpty(it)) return@observe
            // Code "1" reloads from page 1; a non-empty message is shown whatever the code.
            if (it.code == "1") refreshList(1)
            if (it.msg.isNullOrEmpty().not()) ToastUtils.showLong(it.msg)
        })

    }

    private fun observeViewModels() {
        model.assetListResult.observe(this, { result ->
            getLoading()?.dismissWithDelay()
            val data = result?.data
            val list = data?.list
            all_visit_record_srl.finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            // Missing data or list ends paging and leaves the items already shown in place.
            if (data == null || list == null) adapter.loadMoreModule.loadMoreEnd(false)
            else {
                if (pageNum == 1) adapter.setList(list) else adapter.addData(list)
                // A short page, such as 7 items against the size of 10, is treated as the last
                // one.
                if ((list.size < 10)) adapter.loadMoreModule.loadMoreEnd(false)
                else adapter.loadMoreModule.loadMoreComplete()

                // The server's next-page value becomes the page that onLoadMore will request.
                pageNum = data.next
            }
        })

        officeModel.choiceShopList.observe(this, {
            val list = it?.data?.list ?: return@observe
            officeIds.clear()
            // Index 0 is 0 so it lines up with the "全部" name added at index 0 of the spinner
            // texts.
            officeIds.add(0, 0)
            officeIds.addAll(list.map { v -> v.office_id.nullToDefaultInt() })

            val names = arrayListOf<String>().apply {
                add(0, "全部")
                addAll(list.map { it.office_name.orEmpty() })
            }
            spinner.setItems(names, true)
        })

        // Staff list, loaded either for the chosen office or, for type 7, once at start-up with no
        // office given.
        officeModel.officeShopList.observe(this, {
            val list = it?.data?.list ?: return@observe
            userIds.clear()
            userIds.add(0, 0)
            userIds.addAll(list.map { v -> v.uid.nullToDefaultInt() })

            val names = arrayListOf<String>().apply {
                add(0, "全部")
                addAll(list.map { it.name.orEmpty() })
            }
            spinner_select_man.setItems(names, true)
        })

        // Any post of true on this key forces a reload from page 1.
        LiveDataBus.observe(this, "asset_refresh_key", Boolean::class.java) {
            if (it) refreshList(1)
        }
    }

    /**
     * Decides which spinners show from listType and starts loading their data.
     */
    private fun updateSpinnerVisibility() {
        if (listType == 7) {
            spinner.visibility = GONE
            officeModel.loadOfficeShopList()
        } else if (listType == 8 || listType == 81 || listType == 82) {
            officeModel.loadChoiceShopList()
        } else LL_spinner_view.visibility = GONE
    }

    // --- 区域 定位相关
    private fun requestLocation(opCode: Int) {
        // The work happens in onPermissionsAccess; the remaining callback overrides only log or
        // defer to the base class.
        PermissionRequest.create().requestCode(1024).permissions(Manifest.permission.ACCESS_FINE_LOCATION).showRationale(true)
            .rationale(PermissionRationale(StringUtils.getString(R.string.app_name), StringUtils.getString(R.string.permission_rationale_location)))
            .callback(object : PermissionCallback() {

                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)

                    val act = this@VisitAssetManagerListActivity
                    val locationInstance = LocationHelper(act, act.supportFragmentManager).apply {
                        // A cached position is used at once; return@apply leaves only the apply
                        // block, so locationHelper is still assigned below.
                        val mLatLongBean = LocationHelper.getCachedLatLng()
                        if (mLatLongBean != null) {
                            latitude = mLatLongBean.latitude.toString()
                            longitude = mLatLongBean.longitude.toString()
                            requestScrapInfo(opCode)

                            return@apply
                        }
                        requestLocation {
                            LogUtils.d("腾讯地图 经度：${getCurrentLocation()?.longitude}  纬度：${getCurrentLocation()?.latitude}")
                            // Kotlin's toString on a null value yields the text "null", so that
                            // text marks a missing fix.
                            val _latitude = getCurrentLocation()?.latitude.toString()
                            val _longitude = getCurrentLocation()?.longitude.toString()
                            if (_latitude == "null" || _longitude == "null") {
                                getLoading()?.dismissWithDelay()
                                ToastUtils.showLong(StringUtils.getString(R.string.loc_err_4))
                                return@requestLocation
                            }
                            latitude = _latitude
                            longitude = _longitude
                            requestScrapInfo(opCode)
                        }
                    }
                    // The field keeps the helper referenced while its location callback may still
                    // be pending.
                    act.locationHelper = locationInstance
                }

                override fun onDismissAsk(requestCode: Int, permissions: MutableList<String>, firstDismissAsk: Boolean): Boolean {
                    LogUtils.d("linmei", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: MutableList<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("linmei", "弹出默认的权限详情设置提示弹出框")
                }
            }).request()
    }

    /**
     * index 1 calls submitAssetScrapInfo and any other value calls saveAssetScrap, both with the
     * stored assetId and coordinates; the result returns through textResult.
     */
    private fun requestScrapInfo(index: Int) {
        if (!NetworkUtils2.isNetworkAvailable()) ToastUtils.showLong(R.string.unused_network)
        else {
            getLoading()?.showWithDelay()

            if (index == 1) model.submitAssetScrapInfo(AssetScrapInfoReq(assetId, latitude, longitude))
            else model.saveAssetScrap(AssetScrapInfoReq(assetId, latitude, longitude))
        }
    }

    // ---------- 刷新 ----------------------------------------------------------------------------------------------------------

    // 删除搜索关键词
    private fun clearSearchInput() {
        // 清空搜索框
        search_Edt.text.clear()
        // 清空搜索关键词
        searchKeyword = ""
        // 隐藏删除图标
        iv_search_delete.visibility = GONE
    }

    /**
     * The error page is inflated without attaching it to the list; its retry button reloads page
     * 1.
     */
    private fun createEmptyView() = layoutInflater.inflate(R.layout.error_page_layout, RV_list_view, false).apply {
        findViewById<Button>(R.id.goto_refresh).throttleClick { refreshList(1); }
    }

    // ---------- 刷新 ----------------------------------------------------------------------------------------------------------
}
