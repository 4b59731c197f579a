/*
 * Shows a bottom dialog where the user searches a paged list of shops, optionally near the
 * device's position, and passes the tapped shop to a registered callback before closing.
 * onViewCreated builds the view model, loading indicator and adapter, reads the source type from
 * the arguments, wires the search box and list, subscribes to results, then asks for fine location
 * permission. Once permission is granted, a cached or fresh position fills latitude and longitude
 * and triggers loadPage(1). loadPage records the page number and keyword and asks the view model
 * for rows. The result observer replaces or appends rows depending on pageNo, then stores the
 * response's next page in pageNo for load-more to reuse.
 */
package com.valtaza.agent.activity.kpi.visit

import android.Manifest
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.AssetShopInfo
import com.valtaza.agent.activity.kpi.visit.model.VisitAssetShopReq
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.base.BaseLoading
import kotlin.math.roundToInt
import network.NetworkUtils2
import app.clipboard.onClickThrottled
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import app.util.AppUtils2
import app.text.watcher.SimpleTextWatcher

//查询资方
class AssetTransferDialog : DialogFragment() {
    /**
     * Assigned in onViewCreated, so no load may run before the view exists.
     */
    private lateinit var viewModel: VisitViewModel
    /**
     * Holds the trimmed search text captured by the latest loadPage call; clearSearch resets it to
     * empty.
     */
    private var searchKeyword = ""
    /**
     * Holds the requested page until a response arrives, then the response's next value. The
     * observer reads it before overwriting it, so a page-1 response replaces the list and any
     * other page appends.
     */
    private var pageNo = 1
    private var loading: BaseLoading? = null
    private lateinit var adapter: SelectShopInfoListAdapter
    /**
     * When no callback is registered, tapping a shop only closes the dialog.
     */
    private var shopSelectedCallback: ((AssetShopInfo) -> Unit)? = null
    /**
     * Read from the fragment arguments with a default of 0 and sent with every request.
     */
    private var sourceType = 0
    /**
     * Stays null until a position is known; null values are sent as they are.
     */
    private var latitude: String? = null
    private var longitude: String? = null

    //定位帮助类
    private var locationHelper: LocationHelper? = null

    private fun initSearchView() {           //初始化搜索·
        requireView().findViewById<EditText>(R.id.search_Edt)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                // Belongs to this listener instance, so throttling applies only to the keyboard
                // search action.
                private var lastSearchTime = 0L
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // The search action is consumed even when it is throttled. All other editor
                    // actions return false and keep their default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        val currentTime = System.currentTimeMillis()
                        // 防抖，500ms以内的连续点击不处理
                        if (currentTime - lastSearchTime > 500) {
                            lastSearchTime = currentTime

                            loadPage(1)

                            KeyboardUtils.hideSoftInput(requireActivity())
                        }
                        return true
                    }
                    return false
                }
            })
        requireView().findViewById<EditText>(R.id.search_Edt)
            .addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    // Null and empty text both produce "", which hides the delete icon.
                    val inputText = s?.takeIf { it.isNotEmpty() }?.toString() ?: ""
                    if (inputText.isNotEmpty()) {
                        requireView().findViewById<ImageView>(R.id.iv_search_delete).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_search_delete).visibility =
                            View.GONE
                    }
                }
            })
        requireView().findViewById<ImageView>(R.id.iv_search_delete)
            .onClickThrottled {
                clearSearch()
                // After the box is cleared, this reloads the first page without a keyword filter.
                loadPage(1)
            }
    }

    fun setOnShopSelectedListener(callback: (AssetShopInfo) -> Unit) {
        shopSelectedCallback = callback
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Sets up the window before the view is returned: a transparent background, bottom
        // gravity, full width, and 70% of screen height, so a 2000 px screen gives 1400 px.
        return dialog?.window!!.run {
            // Inflated against the window's content view to get layout params, but not attached;
            // the fragment attaches the returned view.
            val view = inflater.inflate(
                R.layout.activity_visit_asset_transfer,
                findViewById(android.R.id.content), false
            )
            setBackgroundDrawable(ColorDrawable(0))
            setGravity(Gravity.BOTTOM)
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (ScreenUtils.getScreenHeight() * 0.7).roundToInt() // 屏幕高度70%
            )
            setWindowAnimations(R.style.Animation_LikeToast)
            view
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory requires VisitViewModel to have a no-argument constructor; the
        // instance is scoped to this dialog.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[VisitViewModel::class.java]
        loading = BaseLoading(
            requireContext()
        )
        adapter = SelectShopInfoListAdapter()
        // The source type is read and the observer is subscribed before the permission request,
        // which is what first triggers loadPage(1).
        readSourceType()
        setupRecyclerView()
        observeShopList()
        requestLocationPermission()
    }

    private fun setupRecyclerView() {           //初始化  RecyclerView 列表
        initSearchView()
        requireView().findViewById<RecyclerView>(R.id.Rv_shop_view).adapter = adapter
        adapter.run {
            // Load-more requests the pageNo the observer last stored from the response's next
            // value.
            loadMoreModule.setOnLoadMoreListener { onLoadMoreRequested() }
            setOnItemClickListener { adapter, view, position -> onShopItemClicked(adapter, view, position) }
        }
    }

    private fun observeShopList() {           //监听 资方列表
        // The observer follows this dialog's view lifecycle.
        viewModel.assetShopResult.observe(viewLifecycleOwner, Observer {
            // A response without a list ends load-more and leaves the rows already shown
            // unchanged.
            loading?.dismissWithDelay()
            val list = it?.data?.list
            if (list == null) {
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd()
                return@Observer
            }
            adapter.loadMoreModule.isEnableLoadMore = true
            if (pageNo == 1) adapter.setList(list) else adapter.addData(list)
            // 10 matches the page size sent in loadPage. Fewer than 10 rows, e.g. 7, marks the
            // last page; exactly 10 allows one more request.
            if (list.size < 10) adapter.loadMoreModule.loadMoreEnd() else adapter.loadMoreModule.loadMoreComplete()
            // data is non-null at this point because list came from it.
            it.data?.let { pageNo = it.next }
        })
    }

    private fun onShopItemClicked(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // The cast relies on the adapter holding AssetShopInfo rows.
        val data = adapter.data[position] as AssetShopInfo
        shopSelectedCallback?.invoke(data)
        dismiss()
    }

    private fun onLoadMoreRequested() = loadPage(pageNo)    //加载分页

    private fun loadPage(page: Int = 1) {
        // When offline, it shows a toast and leaves pageNo and searchKeyword unchanged, so no
        // request is made.
        if (!NetworkUtils2.isConnected()) {
            ToastUtils.showLong(R.string.net_work_error)
            return
        }
        // Set on every load so that an empty result shows the placeholder layout.
        adapter.setEmptyView(R.layout.holder_empty_view)
        pageNo = page
        // The text is read on every call, including load-more, so later pages use whatever is
        // currently typed.
        searchKeyword = requireView().findViewById<EditText>(R.id.search_Edt).text.toString().trim()
        loading?.showWithDelay()
        // Sends the keyword, latitude, longitude, page number, page size 10 and source type.
        viewModel.getVisitAssetShop(VisitAssetShopReq(searchKeyword,latitude, longitude,pageNo , 10 , sourceType))
    }

    private fun clearSearch() = requireView().findViewById<EditText>(R.id.search_Edt).let {
        it.text.clear()
        searchKeyword = ""
        requireView().findViewById<ImageView>(R.id.iv_search_delete).visibility = View.GONE
    }

    /**
     * The argument key comes from AssetAgentTransferDialog, so the caller must store the source
     * type under that dialog's key.
     */
    private fun readSourceType() = AppUtils2.nullToDefaultInt(arguments?.getInt(AssetAgentTransferDialog.getArgKey(), 0)).let { sourceType = it }

    //位置信息
    private fun requestLocationPermission() {
        // 请求权限
        PermissionRequest.create()
            .requestCode(1024)
            .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
            .showRationale(true)
            .rationale(PermissionRationale(StringUtils.getString(R.string.idcard_permission_title), StringUtils.getString(R.string.wx_permission_description)))
            .callback(object :
                PermissionCallback() {
                // Runs only after permission is granted; every location-based load starts here.
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    // 创建LocationHelper并请求定位
                    locationHelper = LocationHelper(requireContext(), childFragmentManager).apply {
                        // A cached position loads at once; otherwise a fresh location request is
                        // made first.
                        val cachedLatLng = LocationHelper.getCachedLatLng()
                        if (cachedLatLng == null) {
                            requestLocation {
                                LogUtils.d(
                                    "腾讯地图 经度：${currentLocation?.longitude}  纬度：${currentLocation?.latitude}"
                                )
                                // toString on a null coordinate gives the text "null", so the
                                // string comparison below detects a missing fix.
                                val currentLatitude = currentLocation?.latitude.toString()
                                val currentLongitude = currentLocation?.longitude.toString()
                                if (currentLatitude == "null" || currentLongitude == "null") {
                                    // Dismisses any pending loading indicator and shows a failure
                                    // toast; latitude, longitude and the list are left untouched.
                                    loading?.dismissWithDelay()
                                    ToastUtils.showLong(StringUtils.getString(R.string.get_location_info_failed))
                                    return@requestLocation
                                }
                                latitude = currentLatitude
                                longitude = currentLongitude
                                // 定位成功后加载数据
                                loadPage(1)
                            }
                        } else {
                            latitude = cachedLatLng.latitude.toString()
                            longitude = cachedLatLng.longitude.toString()
                            // 已有定位时直接加载数据
                            loadPage(1)
                        }
                    }
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                }

                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: List<String>,
                    firstDismissAsk: Boolean
                ): Boolean {
                    // Logs that permission was denied with "don't ask again" and returns the
                    // superclass decision unchanged.
                    LogUtils.d("xiaoming", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("xiaoming", "弹出默认的权限详情设置提示弹出框")
                }
            }).request()
    }
}
