/*
 * Shows a paged, searchable list of assets and lets the user act on each one: transfer it, mark it
 * idle, or submit one of two scrap-style requests that need a location. Lists are loaded through
 * VisitViewModel, and the office and person filters come from ChoiceSignViewModel. fetchAssets
 * builds each request from the search box, the selected office and person ids, and pageIndex. The
 * assetListResult observer then replaces or appends rows and stores the server's next page for
 * load-more. The scrap actions store assetId, obtain latitude and longitude once through the
 * location permission flow, then submit; a successful result reloads page one.
 */
package com.valtaza.agent.activity.kpi.visit

import android.Manifest
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.ShopBigPicDialog
import com.valtaza.agent.activity.kpi.visit.model.AssetInfoBean
import com.valtaza.agent.activity.kpi.visit.model.AssetListReq
import com.valtaza.agent.activity.kpi.visit.model.AssetScrapInfoReq
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.customs.spinner.NiceSpinner
import com.valtaza.agent.viewmodel.ChoiceSignViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import app.util.isNullOrNonPositive
import ext.isPendingStatus
import app.util.toIntOrDefault
import network.NetworkUtils2
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import app.ui.spinner.SpinnerStateListener
import app.text.watcher.SimpleTextWatcher

class VisitAssetShopListFragment : BaseFragment() {
    
    /**
     * Serves the asset list and both scrap submissions; assigned in onViewCreated before any
     * method that reads it.
     */
    private lateinit var model: VisitViewModel
    /**
     * Supplies the office list and the per-office person list that fill the two filter spinners.
     */
    private lateinit var officeModel: ChoiceSignViewModel
    private lateinit var adapter: VisitAssetManagerListAdapter
    /**
     * Null means no office filter; it is set from officeIds by spinner position.
     */
    private var selectedOfficeId: Int? = null
    /**
     * Null means no person filter; it is cleared whenever the office changes, and for some roles
     * also in fetchAssets when no office is chosen.
     */
    private var selectedUserId: Int? = null
    private var locationHelper: LocationHelper? = null
    private var latitude: String? = null // 纬度
    private var longitude: String? = null // 经度
    /**
     * Holds the page being requested until a response arrives, then the server's next page, which
     * load-more sends back.
     */
    private var pageIndex = 1
    private var searchKeyword = ""
    /**
     * Parallel to the office spinner entries; index 0 holds 0 for the leading "全部" entry, so
     * position 0 maps to no filter.
     */
    private val officeIds = ArrayList<Int>()
    /**
     * Asset targeted by the pending scrap action, set when a dialog is confirmed and read by
     * sendScrapInfo; -1 when the item has no asset_id.
     */
    private var assetId = -1
    /**
     * Parallel to the person spinner entries, with the same leading 0 for "全部".
     */
    private val userIds = ArrayList<Int>()

    // 角色类型
    private val roleType: Int = PrefsCache.getRole()

    override fun getLayoutId(): Int = R.layout.fragment_asset_shop_list

    override fun onFirstVisible() {
    }

    /**
     * The adapter must exist before initViews, which attaches it and registers on its
     * loadMoreModule; a lateinit read before that would throw.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // 初始化 ViewModel
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(VisitViewModel::class.java)
        officeModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(ChoiceSignViewModel::class.java)
        
        // 初始化 RecyclerView 和 Adapter
        adapter = VisitAssetManagerListAdapter()
        initViews()
        
        // 设置点击监听
        setupAdapterListeners()
        
        // 观察数据变化
        observeViewModels()
        
        // 根据角色设置 Spinner 可见性
        updateSpinnerVisibility()
        
        // 加载数据
        fetchAssets()
    }

    /**
     * Runs after the view exists, since every lookup here uses requireView().
     */
    private fun initViews() {
        // 设置办事处 Spinner 监听
        setupOfficeSpinner()

        // 设置人员选择 Spinner 监听
        setupUserSpinner()

        // 按钮
        val remindBtn = requireView().findViewById<Button>(R.id.bt_sure_add)
        // The add button is shown only while isPendingStatus() holds.
        remindBtn.visibility = if (isPendingStatus()) View.VISIBLE else View.GONE
        remindBtn.onRxClick {
            VisitAssetAddActivity.start(requireContext())
        }

        // RecyclerView
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.RV_list_view)
        recyclerView.adapter = adapter
        
        // 设置下拉刷新
        val smartRefreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl)
        // A pull-to-refresh always restarts at page one.
        smartRefreshLayout.setOnRefreshListener{
            // Load-more is turned off during a refresh so the two cannot run at once; the list
            // observer or the offline branch turns it back on.
            adapter.loadMoreModule.isEnableLoadMore = false
            fetchAssets(1)
        }
        
        // 设置上拉加载更多
        adapter.loadMoreModule.setOnLoadMoreListener {
            // pageIndex here is the next value stored by the previous response, not the page last
            // shown.
            fetchAssets(pageIndex)
        }
        
        // 设置加载更多结束状态
        adapter.loadMoreModule.loadMoreEnd()
        
        // 搜索部分
        val searchEdt = requireView().findViewById<EditText>(R.id.search_Edt)
        // Captured by the listener below, so the timestamp persists between IME actions.
        var lastSearchTime: Long = 0 // 上次搜索时间
        searchEdt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val currentTime = System.currentTimeMillis()
                // Example: two search presses 300 ms apart send only one request; presses 600 ms
                // apart send two.
                if (currentTime - lastSearchTime > 500) { // 500ms内不能重复点击
                    lastSearchTime = currentTime
                    val smartRefresh = requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl)
                    if (!smartRefresh.isRefreshing) { // 避免重复刷新
                        fetchAssets(1) // 搜索，重置为第一页
                        KeyboardUtils.hideSoftInput(requireActivity())
                    }
                }
                // The search action is consumed even when it was throttled or skipped.
                true
            } else {
                false
            }
        }
        
        // 监听搜索框文本变化
        searchEdt.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Only toggles the clear icon; the keyword itself is read again in fetchAssets.
                val keyword = if (s.isNullOrEmpty()) "" else s.toString()
                if (keyword.isNotEmpty()) {
                    requireView().findViewById<ImageView>(R.id.iv_search_delete).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_search_delete).visibility = View.GONE
                }
            }
        })
        
        // 清除搜索
        requireView().findViewById<ImageView>(R.id.iv_search_delete).onRxClick {
            // The text is cleared first so fetchAssets reads an empty keyword.
            clearSearchInput()
            fetchAssets(1)
        }
    }

    private fun setupOfficeSpinner() {
        // Positions map directly into officeIds, which the office observer keeps aligned with the
        // spinner's names.
        requireView().findViewById<NiceSpinner>(R.id.spinner).setOnSpinnerItemSelectedListener { _, _, position, _ ->
            if (officeIds.isNotEmpty()) {
                selectedOfficeId = officeIds[position]
                // Choosing "全部" (stored id 0) or an id that fails isNullOrNonPositive removes the
                // office filter and empties the person spinner.
                if (selectedOfficeId.isNullOrNonPositive()) {
                    selectedOfficeId = null
                    userIds.clear()
                    requireView().findViewById<NiceSpinner>(R.id.spinner_select_man).attachDataSource(userIds, true)
                } else {
                    // 加载人员选择 Spinner
                    officeModel.loadOfficeShopList(selectedOfficeId)
                }
                requireView().findViewById<NiceSpinner>(R.id.spinner_select_man).setText("")
                selectedUserId = null
            }
            // Runs even when officeIds is empty, reloading page one with the current filters.
            fetchAssets()
        }

        // 监听 spinner 的点击动作
        requireView().findViewById<NiceSpinner>(R.id.spinner).setOnSpinnerUPDownClickListener(object : SpinnerStateListener {
            // Swaps the background so the opened and closed states of the dropdown look different.
            override fun onSpinnerOpened() {
                requireView().findViewById<NiceSpinner>(R.id.spinner).setBackground(AppCompatResources.getDrawable(requireContext(), R.drawable.shape_choice_shop_type_up_bg))
            }

            override fun onSpinnerClosed() {
                requireView().findViewById<NiceSpinner>(R.id.spinner).setBackground(AppCompatResources.getDrawable(requireContext(), R.drawable.shape_choice_shop_type_bg))
            }

        })
        val background = AppCompatResources.getDrawable(requireContext(), R.drawable.shape_spinner_pop_bg)
        requireView().findViewById<NiceSpinner>(R.id.spinner).setPopupBackG(background)
    }

    private fun setupUserSpinner() {
        // Example: with userIds [0, 15, 27], position 2 filters by person 27 and position 0 clears
        // the filter.
        requireView().findViewById<NiceSpinner>(R.id.spinner_select_man).setOnSpinnerItemSelectedListener { _, _, position, _ ->
            if (userIds.isNotEmpty()) {
                selectedUserId = userIds[position]

                if (selectedUserId.isNullOrNonPositive()) {
                    selectedUserId = null
                }
                fetchAssets()
            }
        }

        requireView().findViewById<NiceSpinner>(R.id.spinner_select_man).setOnSpinnerUPDownClickListener(object : SpinnerStateListener {
            override fun onSpinnerOpened() {
                requireView().findViewById<NiceSpinner>(R.id.spinner_select_man).setBackground(AppCompatResources.getDrawable(requireContext(), R.drawable.shape_choice_shop_type_up_bg))
            }

            override fun onSpinnerClosed() {
                requireView().findViewById<NiceSpinner>(R.id.spinner_select_man).setBackground(AppCompatResources.getDrawable(requireContext(), R.drawable.shape_choice_shop_type_bg))
            }

        })
        val background = AppCompatResources.getDrawable(requireContext(), R.drawable.shape_spinner_pop_bg)
        requireView().findViewById<NiceSpinner>(R.id.spinner_select_man).setPopupBackG(background)
    }

    private fun observeViewModels() {
        // 资产列表数据观察
        model.assetListResult.observe(viewLifecycleOwner) { response ->
            loading?.dismissWithDelay()
            
            // A missing list is treated as the last page, so no further load-more is attempted.
            if (response?.data?.list == null) {
                requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd()
                return@observe
            }
            
            requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            
            response.data?.list?.let { list ->
                if (pageIndex == 1) {
                    // 第一页，替换数据
                    adapter.setList(list)
                } else {
                    // 加载更多，追加数据
                    adapter.addData(list)
                }

                // 判断是否加载完成
                if (list.size < 10) { // 每页固定10条
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }
            }
            
            // 保存当前页码
            response.data?.let {
                // Taken from the response rather than incremented locally, so the server decides
                // which page comes next.
                pageIndex = it.next
            }
        }
        
        // 办事处列表数据观察
        officeModel.choiceShopList.observe(viewLifecycleOwner) { response ->
            if (response == null) return@observe
            
            // Rebuilding both lists from one response keeps ids and names at matching positions.
            response.data?.list?.let { list ->
                // 保存办事处ID列表
                officeIds.clear() // 清除之前的数据
                officeIds.add(0, 0) // 第一项为"全部"
                officeIds.addAll(list.map { it.office_id.toIntOrDefault() })
                // 保存办事处名称列表
                val officeNames = ArrayList<String?>()
                officeNames.add(0, "全部")
                officeNames.addAll(list.map { it.office_name })
                requireView().findViewById<NiceSpinner>(R.id.spinner).attachDataSource(officeNames, true)
            }
        }

        officeModel.officeShopList.observe(viewLifecycleOwner) { response ->
            if (response == null) return@observe

            // For role 7 this is the only filter, loaded without an office id from
            // updateSpinnerVisibility.
            response.data?.list?.let { list ->
                // 保存人员ID列表
                userIds.clear() // 清除之前的数据
                userIds.add(0, 0) // 第一项为"全部"
                userIds.addAll(list.map { it.uid.toIntOrDefault() })
                // 保存人员名称列表
                val nameList = ArrayList<String?>()
                nameList.add(0, "全部")
                nameList.addAll(list.map { it.name })
                requireView().findViewById<NiceSpinner>(R.id.spinner_select_man).attachDataSource(nameList, true)
            }
        }

        // Another screen can post true on this key to make the list reload page one.
        LiveDataBus.observe(this, "asset_refresh_key", Boolean::class.java) {
            if (it) fetchAssets()
        }
    }
    
    private fun setupAdapterListeners() {
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener(){
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The row is read from the adapter's current data at click time, so it reflects
                // any reloads.
                val item = adapter.data[position] as AssetInfoBean
                when(view.id){
                    R.id.avi_image_view -> {
                        val dialog = ShopBigPicDialog()
                        val bundle = Bundle()
                        bundle.putString("img_url", item.img_url)
                        dialog.arguments = bundle
                        dialog.show(requireFragmentManager(), "big")
                    }
                    // Opens the record screen with -1 when the asset has no id.
                    R.id.ttv_asset_record -> VisitAssetManagerRecordActivity.start(requireContext(), item.asset_id ?: -1)
                }
            }
        })

        // The row's action menu position chooses the action: 0 transfer, 1 and 3 open the confirm
        // dialog, 2 idle.
        adapter.setOnSpinnerItemSelectListener { position, item ->
            when (position) {
                0 -> {
                    VisitAssetTransferActivity.start(requireContext(), item)
                }
                1 -> {
                    val dialog = AssetAbandonedDialog()
                    val bundle = Bundle()
                    // Only the type 1 dialog receives apply_option; the type 3 branch shows the
                    // dialog without arguments.
                    bundle.putInt("apply_option", 1)
                    dialog.arguments = bundle
                    dialog.onConfirm {
                        assetId = item.asset_id ?: -1

                        // 判断是否有经纬度
                        if (latitude.isNullOrEmpty() || longitude.isNullOrEmpty()) {
                            requestLocation(1)
                        } else {
                            sendScrapInfo(1)
                        }
                    }
                    dialog.show(requireFragmentManager(), "unbind")
                }
                2 -> {
                    VisitAssetIdleActivity.start(requireContext(), item)
                }
                3 -> {
                    val dialog = AssetAbandonedDialog()
                    dialog.onConfirm {
                        assetId = item.asset_id ?: -1

                        // 判断是否有经纬度
                        if (latitude.isNullOrEmpty() || longitude.isNullOrEmpty()) {
                            requestLocation(2)
                        } else {
                            sendScrapInfo(2)
                        }
                    }
                    dialog.show(requireFragmentManager(), "asset")
                }
            }
        }

        // 提交结果观察
        model.textResult.observe(viewLifecycleOwner) { response ->
            loading?.dismissWithDelay()

            if (ObjectUtils.isEmpty(response)) {
                return@observe
            }

            // Only code "1" reloads the list; any message is shown whatever the code.
            if (response.code == "1") {
                // 提交成功后刷新列表
                fetchAssets()
            }

            if (!response.msg.isNullOrEmpty()) {
                ToastUtils.showLong(response.msg)
            }
        }
    }
    
    /**
     * Defaults to page one, so every caller without an argument resets paging and replaces the
     * list.
     */
    private fun fetchAssets(page: Int = 1) {
        if (!NetworkUtils2.isConnected()) {
            // Offline, the refresh is ended, load-more is switched back on and the error view with
            // a retry button is shown instead of sending a request.
            requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.not_network)
            return
        }
        // Replaces any network error view left from an earlier offline attempt.
        adapter.setEmptyView(R.layout.layout_empty_view)
        // Set before the request so the response observer knows whether to replace or append.
        pageIndex = page
        loading?.showWithDelay()

        // 搜索关键词
        val searchEdt = view?.findViewById<EditText>(R.id.search_Edt)
        // Reads the live text instead of searchKeyword, so typed but unsubmitted text is also
        // sent.
        searchKeyword = if (searchEdt?.text.isNullOrEmpty()) "" else searchEdt!!.text.toString()

        // For these roles a person filter without an office is dropped before the request.
        if (roleType == 8 || roleType == 81 || roleType == 82) {
            // 判断是选的部门还是某一个人
            selectedUserId = if (selectedOfficeId.isNullOrNonPositive()) {
                null
            } else {
                selectedUserId
            }
        }

        // The final 10 is the page size that the list observer compares against.
        val req = AssetListReq(
            pageIndex,
            searchKeyword,
            selectedOfficeId,
            selectedUserId,
            10
        )
        
        model.fetchAssetList(req)
    }
    
    private fun clearSearchInput() {
        val searchEdt = requireView().findViewById<EditText>(R.id.search_Edt)
        searchEdt.text.clear()
        searchKeyword = ""
        requireView().findViewById<ImageView>(R.id.iv_search_delete).visibility = View.GONE
    }
    
    private fun createEmptyView(): View {
        // Inflated against the RecyclerView for layout parameters but not attached; the adapter
        // shows it as its empty view.
        val emptyView = layoutInflater
            .inflate(R.layout.layout_network_error, requireView().findViewById<RecyclerView>(R.id.RV_list_view), false)
        
        emptyView.findViewById<Button>(R.id.bt_go_again).onRxClick {
            // Retry goes back through the connectivity check in fetchAssets.
            fetchAssets(1)
        }
        
        return emptyView
    }
    
    private fun updateSpinnerVisibility() {
        when(roleType){
            // Hides only the office spinner and loads the person list with no office id, so only a
            // person filter is offered.
            7 -> {
                requireView().findViewById<NiceSpinner>(R.id.spinner).visibility = View.GONE
                officeModel.loadOfficeShopList()
            }
            8, 81, 82 -> {
                // Loads the office list; people load once an office is chosen.
                officeModel.loadChoiceShopList()
            }
            else -> {
                // 隐藏 Spinner 区域
                requireView().findViewById<LinearLayoutCompat>(R.id.LL_spinner_view).visibility = View.GONE
            }
        }
    }

    /**
     * 请求定位权限
     * type 1:解绑  2:废弃
     */
    private fun requestLocation(type: Int = 2) {
        // Success continues in onPermissionsAccess; on denial no submission is made.
        PermissionRequest.create()
            .requestCode(1024)
            .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
            .showRationale(true)
            .rationale(PermissionRationale(StringUtils.getString(R.string.permission_location_reason), StringUtils.getString(R.string.label_open)))
            .callback(object : PermissionCallback() {
                override fun onDismissAsk(requestCode: Int, permissions: List<String>, neverAsk: Boolean): Boolean {
                    LogUtils.d("devuser", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, neverAsk)
                }

                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    // 进行定位请求
                    val helper = LocationHelper(requireContext(), requireFragmentManager())
                    // 先判断下有没有缓存地址
                    val cacheLatLng = LocationHelper.getCachedLatLng()
                    if (cacheLatLng == null) {
                        helper.requestLocation {
                            LogUtils.d("腾讯地图 经度：${helper.getCurrentLocation()?.longitude}  纬度：${helper.getCurrentLocation()?.latitude}")
                            // A null location becomes the string "null" through Kotlin's nullable
                            // toString, which the next check relies on.
                            val latStr: String = helper.getCurrentLocation()?.latitude.toString()
                            val lontStr: String = helper.getCurrentLocation()?.longitude.toString()

                            // Coordinates are stored only when both are present, so a failed
                            // attempt leaves the request path open for the next confirmation.
                            if (latStr != "null" && lontStr != "null") {
                                latitude = latStr
                                longitude = lontStr

                                sendScrapInfo(type)
                            }else{
                                loading?.dismissWithDelay()
                                ToastUtils.showLong(StringUtils.getString(R.string.not_get_location))
                            }
                        }
                    } else {
                        latitude = cacheLatLng.latitude.toString()
                        longitude = cacheLatLng.longitude.toString()
                        sendScrapInfo(type)
                    }
                    // The helper is kept in a field after the location request has been started.
                    locationHelper = helper
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("devuser", "弹出默认的权限详情设置提示弹出框")
                }
            }).request()
    }

    /**
     * type 1 goes to submitAssetScrapInfo and any other value to saveAssetScrap; both send the
     * same assetId and coordinates.
     */
    private fun sendScrapInfo(type: Int = 2) {
        if (!NetworkUtils2.isConnected()) {
            ToastUtils.showLong(R.string.not_network)
            return
        }

        // The loading indicator is dismissed by the textResult observer when the result arrives.
        loading?.showWithDelay()

        // 提交
        if (type == 1) {
            model.submitAssetScrapInfo(
                AssetScrapInfoReq(
                    assetId,
                    latitude,
                    longitude
                )
            )
        } else {
            model.saveAssetScrap(
                AssetScrapInfoReq(
                    assetId,
                    latitude,
                    longitude
                )
            )
        }
    }

}
