/*
 * Shows a paged, searchable list of agent-managed assets and lets the user add, transfer, scrap or
 * discard them. onViewCreated builds two fragment-scoped view models and the adapter, wires views
 * and observers, then calls loadData. loadData packs the search text and the office and salesman
 * filters into an AssetListReq, and the assetListResult observer fills or appends rows and stores
 * the server's next page. The user level, read once from PrefsCache, decides which filter spinners
 * show and which option lists are fetched. Scrap and discard share the assetId, latitude and
 * longitude fields: a confirm stores the asset id, obtains coordinates if none are held, and
 * submitScrap sends them; one result observer then reloads the list.
 */
package com.valtaza.agent.activity.kpi.visit

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Observer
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
import com.valtaza.network.ResponWrap
import app.util.isNullOrNonPositive
import ext.isPendingStatus
import app.util.toIntSafe
import app.ui.spinner.SpinnerStateListener
import network.NetworkUtils2
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.text.watcher.SimpleTextWatcher

/**
 * Every view is looked up through requireView() when needed, so none of these helpers may run
 * before onViewCreated.
 */
class VisitAssetAgentListFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_visit_asset_agent_list
    private lateinit var model: VisitViewModel
    private lateinit var adapter: VisitAssetAgentManagerListAdapter
    /**
     * Page to request next: loadData sets it to the page it asks for, then the list observer
     * replaces it with data.next from the response, which onLoadMore passes back.
     */
    private var page = 1
    /**
     * Copy of the search box text, re-read on each loadData and reset by clearSearch.
     */
    private var keyword = ""
    /**
     * Filter ids sent in AssetListReq; null means no filter, that is all offices or all salesmen.
     */
    private var officeId: Int? = null
    private var userId: Int? = null
    /**
     * Asset targeted by the pending scrap or discard, set on dialog confirm before submitScrap
     * reads it; -1 when the item has no asset_id.
     */
    private var assetId=-1
    /**
     * Coordinates kept as text once obtained; while either is null or empty a confirm goes through
     * locateAndSubmit first, and later confirms reuse the stored values.
     */
    private var latitude: String? = null
    private var longitude: String? = null
    private lateinit var locationHelper: LocationHelper
    private lateinit var officeModel: ChoiceSignViewModel
    /**
     * Ids aligned index for index with the office spinner labels, with 0 at index 0 for the
     * leading 全部 entry, so a spinner position maps straight to an id.
     */
    private val officeIds = ArrayList<Int?>()
    private val userIds = ArrayList<Int?>()

    // 当前登录用户等级
    private val moduleType = PrefsCache.getUserLevel()

    /**
     * Order matters: the adapter must exist before initViews and the observers use it, and
     * loadData comes last so the first request runs with every listener and observer already
     * attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 初始化ViewModel
        model =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[VisitViewModel::class.java]
        officeModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[ChoiceSignViewModel::class.java]
        adapter = VisitAssetAgentManagerListAdapter()
        initViews()
        bindAdapterListeners()
        observeViewModels()
        setupSpinnerVisibility()
        loadData()
    }

    private fun initViews() {
        // 办公室选项
        setupOfficeSpinner()
        // 用户选择
        setupUserSpinner()

        val btAdd = requireView().findViewById<Button>(R.id.bt_sure_add)
        // The add button shows only when isPendingStatus() returns true.
        btAdd.visibility =
            if (isPendingStatus()) View.VISIBLE else View.GONE
        onRxClick(btAdd) {
            // 新增
            VisitAssetAgentAddActivity.start(requireContext())
        }

        // 列表
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.RV_list_view)
        recyclerView.adapter = adapter
        // 刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl)
            .setOnRefreshListener { onRefresh(it) }
        // 加载
        adapter.loadMoreModule.setOnLoadMoreListener {
            onLoadMore()
        }

        // Load-more starts in the ended state so scrolling cannot fire a request before the first
        // page arrives; the list observer re-enables it.
        adapter.loadMoreModule.loadMoreEnd()
        // 搜索相关
        val searchEdt = requireView().findViewById<EditText>(R.id.search_Edt)
        var lastClickTime = 0L
        // The search key is debounced to 500 ms: two search actions 300 ms apart run loadData only
        // once, and none runs while a pull-to-refresh is in progress.
        searchEdt.setOnEditorActionListener { _: TextView, i: Int, _: KeyEvent? ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                val currentTime = System.currentTimeMillis()
                if ((currentTime - lastClickTime) > 500L) {
                    lastClickTime = currentTime
                    // 刷新中无法搜索
                    if (!requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).isRefreshing) {
                        loadData()
                        KeyboardUtils.hideSoftInput(requireActivity()) // 收起键盘
                    }
                }
                // The search action is reported as handled even when the debounce or a running
                // refresh skipped it.
                true
            } else {
                false
            }
        }
        // Keeps the clear icon visible only while the box holds text.
        searchEdt.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    requireView().findViewById<ImageView>(R.id.iv_search_delete).visibility =
                        View.VISIBLE
                } else
                    requireView().findViewById<ImageView>(R.id.iv_search_delete).visibility =
                        View.GONE
            }
        })

        // Clearing the box empties the keyword and reloads from page 1.
        onRxClick(requireView().findViewById<ImageView>(R.id.iv_search_delete)) {
            clearSearch()
            loadData()
        }
    }

    /**
     * 清空搜索框
     */
    private fun clearSearch() {
        // Clearing the text also triggers the text watcher, which hides the icon as well.
        requireView().findViewById<EditText>(R.id.search_Edt).text.clear()
        keyword = ""
        requireView().findViewById<ImageView>(R.id.iv_search_delete).visibility = View.GONE
    }

    private fun bindAdapterListeners() {
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The tapped row is read from the adapter's data at the clicked position, then the
                // child view id picks the action.
                val item = adapter.data[position] as AssetInfoBean
                when (view.id) {
                    R.id.item_asset_agent_manager_action -> {
                        // Opens the record screen; a missing asset_id is passed as -1.
                        VisitAssetAgentManagerRecordActivity.start(
                            requireContext(),
                            item.asset_id ?: -1
                        )
                    }

                    R.id.item_asset_agent_manager_image -> {
                        val shopBigPicDialog = ShopBigPicDialog()
                        val bundle = Bundle()
                        // The picture dialog receives its image address under the img_url
                        // argument.
                        bundle.putString("img_url", item.img_url)
                        shopBigPicDialog.arguments = bundle
                        shopBigPicDialog.show(requireFragmentManager(), "big")
                    }

                }

            }

        })


        // type 0 opens the transfer screen; types 1 and 2 both open an AssetAbandonedDialog, which
        // differ only in the apply_option argument (1 for type 1, none for type 2) and in which
        // request submitScrap sends.
        adapter.setItemSelectedListener { type, item ->
            // 转让
            if (type == 0) {
                VisitAssetAgentTransferActivity.start(requireContext(), item)
            }
            // 资产
            if (type == 1) {
                val assetAbandonedDialog = AssetAbandonedDialog()
                assetAbandonedDialog.arguments = Bundle().apply {
                    putInt("apply_option", 1)
                }
                assetAbandonedDialog.onConfirm {
                    // The id is stored in the field because submitScrap reads assetId, not the
                    // item.
                    assetId = item.asset_id ?: -1
                        // Without stored coordinates the location is obtained first and
                        // submitScrap runs from that callback; otherwise the request goes out at
                        // once.
                        if (latitude.isNullOrEmpty() || longitude.isNullOrEmpty()) {
                            locateAndSubmit(1)
                        } else {
                            submitScrap(1)
                        }
                }
                assetAbandonedDialog.show(requireFragmentManager(), "bind")
            }
            // 废弃
            if (type == 2) {
                val wasteDialog = AssetAbandonedDialog()
                wasteDialog.onConfirm {
                    assetId = item.asset_id ?: -1
                    if (latitude.isNullOrEmpty() || longitude.isNullOrEmpty()) {
                        locateAndSubmit(2)
                    } else {
                        submitScrap(2)
                    }
                }
                wasteDialog.show(requireFragmentManager(), "asset")
            }
        }

        // Type 1 reports on textResult and type 2 (submitAssetScrap) on scrapResultEvent(): one handler for both.
        val assetHandleResult = Observer<ResponWrap<*>> { resultWrap ->
            loading?.dismissWithDelay()
            // A null or empty wrapper only dismisses the loading indicator.
            if (ObjectUtils.isEmpty(resultWrap)) return@Observer
            // Code "1" reloads page 1 so the asset's new state shows; any non-empty message is
            // shown as a toast whatever the code.
            if (resultWrap.code == "1") {
                loadData()
            }
            if (!resultWrap.msg.isNullOrEmpty()) {
                ToastUtils.showLong(resultWrap.msg)
            }
        }
        model.textResult.observe(viewLifecycleOwner, assetHandleResult)
        model.scrapResultEvent().observe(viewLifecycleOwner, assetHandleResult)
    }

    private fun observeViewModels() {
        // 资产列表
        model.assetListResult.observe(viewLifecycleOwner) { resultWrap ->
            loading?.dismissWithDelay()
            // Each response ends the pull-to-refresh and re-enables the load-more that onRefresh
            // switched off.
            val data = resultWrap?.data
            val list = data?.list
            requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl)
                .finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            // A null list ends paging and leaves the rows already shown untouched.
            if (list == null) {
                adapter.loadMoreModule.loadMoreEnd()
                return@observe
            }
            // Page 1 replaces all rows; later pages are appended.
            if (page == 1) {
                adapter.setList(list)
            } else {
                adapter.addData(list)
            }
            if (list.size < 10) { //小于每页请求条数则完成加载并不再触发加载更多
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                adapter.loadMoreModule.loadMoreComplete() //重新设置状态
            }
            // Example: the first response holds 10 rows and next=2, so load-more completes and
            // page becomes 2; scrolling calls loadData(2), and if 4 rows come back they are
            // appended and load-more ends.
            if (data != null) {
                page = data.next
            }
        }
        // 办公室列表
        officeModel.choiceShopList.observe(viewLifecycleOwner) { resultWrap ->
            val officeList = resultWrap?.data?.list ?: return@observe
            // Example: two offices whose ids convert to 5 and 9 give officeIds [0, 5, 9] beside
            // labels [全部, A, B]; picking position 2 filters by office 9.
            val serverIds: List<Int?> = officeList.map { it.office_id.toIntSafe() }
            officeIds.clear()
            officeIds.add(0, 0) // 前面加了个全部
            officeIds.addAll(serverIds)
            val strings = officeList.map { it.office_name }
            // 默认第一个加上个选择全部
            val dateList = ArrayList<String?>()
            dateList.add(0, "全部")
            dateList.addAll(strings)
            val spinner = requireView().findViewById<NiceSpinner>(R.id.spinner)
            spinner.attachDataSource(dateList, true)
        }
        // 业务员列表
        officeModel.officeShopList.observe(viewLifecycleOwner) { resultWrap ->
            val officeShopList = resultWrap?.data?.list ?: return@observe
            // Same layout for salesmen: userIds[i] matches label i of spinner_select_man, with 0
            // under 全部.
            val serverIds: List<Int?> = officeShopList.map { it.uid.toIntSafe() }
            userIds.clear()
            userIds.add(0, 0) // 前面加了个全部
            userIds.addAll(serverIds)
            val strings = officeShopList.map { it.name }
            // 默认第一个加上个选择全部
            val dateList = ArrayList<String?>()
            dateList.add(0, "全部")
            dateList.addAll(strings)
            val spinner = requireView().findViewById<NiceSpinner>(R.id.spinner_select_man)
            spinner.attachDataSource(dateList, true)
        }

        //接收刷新数据的刷新
        LiveDataBus.observe(
            viewLifecycleOwner,
            "asset_agent_refresh_key",
            Boolean::class.java,
            Observer<Boolean> { t ->
                if (t) {
                    loadData()
                }
            }
        )
    }

    /**
     * 加载数据
     */
    private fun loadData(next: Int = 1) {
        // 检查网络
        val networkStat = NetworkUtils2.isConnected()
        // Offline: the refresh spinner is stopped, a running load-more is marked failed so it can
        // be retried, and no request is sent.
        if (!networkStat) { // 没有网络
            requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).finishRefresh()
            if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
            // The retry view replaces the normal empty layout; its button calls loadData again.
            adapter.setEmptyView(createEmptyView()) // 自定义一个空页面处理无网络情况
            ToastUtils.showLong(R.string.network_error_retry)
            return
        } else { // 防止自定义页面未移除
            // Restores the normal empty layout so the retry view does not stay once the network is
            // back.
            adapter.setEmptyView(R.layout.layout_empty_list)
        }
        // Recorded before the request so the list observer can tell a first page (replace) from a
        // later one (append).
        page = next
        loading?.showWithDelay()
        keyword =
            requireView().findViewById<EditText>(R.id.search_Edt)?.text?.let {
                if (it.isEmpty()) "" else it.toString()
            } ?: ""
        // For levels 8, 81 and 82 a salesman filter without an office is dropped, so the request
        // never carries a userId while officeId is null or non-positive.
        if (moduleType == 8 || moduleType == 81 || moduleType == 82) {
            // 办事处ID未选择，userId也置空为全部用户
            userId = if (officeId.isNullOrNonPositive()) null else userId
        }
        // The page size 10 here is the same 10 the list observer compares with to detect the last
        // page.
        val assetListReq = AssetListReq(next, keyword, officeId, userId, 10)
        model.loadAssetList(assetListReq)
    }

    /**
     * 没有网络 显示自定页面
     */
    private fun createEmptyView(): View {
        // Inflated with the RecyclerView as parent for layout params but not attached; the adapter
        // shows it as the empty view.
        val view = layoutInflater.inflate(
            R.layout.layout_network_error_retry,
            requireView().findViewById<RecyclerView>(R.id.RV_list_view),
            false
        )
        val btReload: Button = view.findViewById(R.id.bt_reload)
        onRxClick(btReload) {
            loadData()
        }
        return view
    }

    /**
     * 刷新
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        // Load-more is switched off during pull-to-refresh so both cannot request at once; the
        // list observer turns it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        loadData()
    }

    /**
     * 加载更多
     */
    private fun onLoadMore() {
        // Requests the page the last response named as next.
        loadData(page)
    }

    private fun setupOfficeSpinner() {
        val spinner = requireView().findViewById<NiceSpinner>(R.id.spinner)
        // Any office pick reloads page 1, even before officeIds is filled.
        spinner.setOnSpinnerItemSelectedListener { _, _, position, _ ->
            // 改变状态
            if (officeIds.isNotEmpty()) {
                officeId = officeIds[position]
                // A null or non-positive id drops the office filter and empties the salesman list;
                // a real id fetches that office's salesmen, which refill userIds through the
                // officeShopList observer.
                if (officeId.isNullOrNonPositive()) {
                    // 置空请求业务员的ID
                    officeId = null
                    userIds.clear()
                    requireView().findViewById<NiceSpinner>(R.id.spinner_select_man)
                        .attachDataSource(userIds, true)
                } else
                    officeModel.loadOfficeShopList(officeId)
                // 业务员改为全部
                requireView().findViewById<NiceSpinner>(R.id.spinner_select_man).setText("")
                // The salesman filter always resets to all on an office change, so a salesman from
                // the old office is never sent with the new one.
                userId = null
            }
            loadData(1)
        }
        // 展开收起是图片要变化
        spinner.setOnSpinnerUPDownClickListener(object : SpinnerStateListener {
            // Open and closed states swap the spinner background drawable.
            override fun onSpinnerOpened() {
                spinner.setBackground(
                    AppCompatResources.getDrawable(
                        requireContext(),
                        R.drawable.bg_spinner_open
                    )
                )
            }

            override fun onSpinnerClosed() {
                spinner.setBackground(
                    AppCompatResources.getDrawable(
                        requireContext(),
                        R.drawable.bg_spinner_normal
                    )
                )
            }
        })
        // Sets the drawable used behind the dropdown list.
        spinner.setPopupBackG(
            AppCompatResources.getDrawable(
                requireContext(),
                R.drawable.bg_spinner_popup_window
            )
        )
    }

    private fun setupUserSpinner() {
        // 用户选择
        val spinnerSelectMan: NiceSpinner = requireView().findViewById(R.id.spinner_select_man)
        // Picks are ignored until userIds holds entries; a null or non-positive id means all
        // salesmen, and each accepted pick reloads page 1.
        spinnerSelectMan.setOnSpinnerItemSelectedListener { parent, view, position, id ->
            // 改变状态
            if (userIds.isNotEmpty()) {
                userId = userIds[position]
                if (userId.isNullOrNonPositive()) {
                    userId = null
                }
                loadData()
            }
        }
        // 展开收起是图片要变化
        spinnerSelectMan.setOnSpinnerUPDownClickListener(object : SpinnerStateListener {
            override fun onSpinnerOpened() {
                spinnerSelectMan.setBackground(
                    AppCompatResources.getDrawable(
                        requireContext(),
                        R.drawable.bg_spinner_open
                    )
                )
            }

            override fun onSpinnerClosed() {
                spinnerSelectMan.setBackground(
                    AppCompatResources.getDrawable(
                        requireContext(),
                        R.drawable.bg_spinner_normal
                    )
                )
            }
        })

        spinnerSelectMan.setPopupBackG(
            AppCompatResources.getDrawable(
                requireContext(),
                R.drawable.bg_spinner_popup_window
            )
        )
    }

    private fun setupSpinnerVisibility() {
        // Level 7 hides the office spinner and loads the salesman list without an office id.
        if (moduleType == 7) {
            requireView().findViewById<NiceSpinner>(R.id.spinner).visibility = View.GONE
            officeModel.loadOfficeShopList()
        } else if (moduleType == 8 || moduleType == 81 || moduleType == 82) {
            // Levels 8, 81 and 82 start from the office list; salesmen load only after an office
            // is chosen.
            officeModel.loadChoiceShopList()
        } else {
            // Any other level hides the whole filter row, so both ids stay null.
            requireView().findViewById<LinearLayoutCompat>(R.id.LL_spinner_view).visibility =
                View.GONE
        }
    }

    @SuppressLint("CheckResult")
    private fun locateAndSubmit(type: Int=2) {
        // Fine location permission is requested with code 1024 and a rationale; only the granted
        // path goes on to submitScrap.
        PermissionRequest.create().requestCode(1024).permissions(
            Manifest.permission.ACCESS_FINE_LOCATION
        ).showRationale(true).rationale(
            PermissionRationale(
                StringUtils.getString(R.string.location_permission_request),
                StringUtils.getString(R.string.location_permission_visit)
            )
        ).callback(object : PermissionCallback() {
            override fun onDismissAsk(
                requestCode: Int,
                permissions: MutableList<String>,
                firstDismissAsk: Boolean
            ): Boolean {
                LogUtils.d("devlog", "权限被拒绝并禁止再次询问")
                return super.onDismissAsk(
                    requestCode,
                    permissions,
                    firstDismissAsk
                )
            }

            override fun onPermissionsAccess(requestCode: Int) {
                super.onPermissionsAccess(requestCode)
                val helper = LocationHelper(requireContext(), requireFragmentManager())
                // A cached fix from LocationHelper is used directly; otherwise a fresh location is
                // requested and the submit waits for its callback.
                val cachedLatLng = LocationHelper.getCachedLatLng()
                if (cachedLatLng == null) {
                    helper.requestLocation {
                        LogUtils.d(
                            "腾讯地图 经度：${helper.currentLocation?.longitude}  纬度：${helper.currentLocation?.latitude}"
                        )
                        // toString on a null coordinate gives the text "null", so comparing
                        // against it detects a missing fix.
                        val lat = helper.currentLocation?.latitude.toString()
                        val lng = helper.currentLocation?.longitude.toString()
                        if (lat != "null" && lng != "null") {
                            latitude = lat
                            longitude = lng
                            submitScrap(type)
                        } else {
                            // Without a fix nothing is submitted and the stored coordinates stay
                            // unset, so the next confirm tries locating again.
                            loading?.dismissWithDelay()
                            ToastUtils.showLong(StringUtils.getString(R.string.location_unavailable))
                        }
                    }
                } else {
                    latitude = cachedLatLng.latitude.toString()
                    longitude = cachedLatLng.longitude.toString()
                    submitScrap(type)
                }
                locationHelper = helper
            }

            override fun onPermissionsDismiss(
                requestCode: Int,
                permissions: MutableList<String>
            ) {
                super.onPermissionsDismiss(
                    requestCode,
                    permissions
                )

            }

            override fun openAppDetails() {
                super.openAppDetails()
                LogUtils.d("devlog", "弹出默认的权限详情设置提示弹出框")
            }

        }).request()
    }

    /**
     * 提交
     */
    private fun submitScrap(type: Int=2) {
        // 检查网络
        val networkStat = NetworkUtils2.isConnected()
        // Offline, nothing is sent and the loading indicator is not shown.
        if (!networkStat) { // 没有网络
            ToastUtils.showLong(R.string.network_error_retry)
            return
        }
        // The indicator is dismissed by the shared result observer once either request reports
        // back.
        loading?.showWithDelay()
        // Type 1 sends submitAssetScrapInfo, and any other type sends submitAssetScrap. Both send the
        // same asset id and coordinates.
        if (type==1) model.submitAssetScrapInfo(
            AssetScrapInfoReq(
                asset_id = assetId,
                lat = latitude,
                lng = longitude
            )
        )
        else
            model.submitAssetScrap(
                AssetScrapInfoReq(
                    asset_id = assetId,
                    lat = latitude,
                    lng = longitude
                )
            )

    }

    /**
     * Left empty; the first load is started from onViewCreated.
     */
    override fun onFirstVisible() {

    }
}
