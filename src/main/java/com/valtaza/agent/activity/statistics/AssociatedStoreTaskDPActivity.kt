/*
 * Shows nearby stores both as clustered markers on a map and as a paged list in a bottom sheet,
 * both filled from the view model's responses. Location fixes set currentLatLng, redraw the
 * position marker and accuracy circle, and trigger a store request. In operate-province mode,
 * camera moves also trigger requests centred on the map target. requestData stores the requested
 * page in nextPage, and the observer uses it to decide whether to replace or append, then
 * overwrites it with the server's next cursor for onLoadMore. List rows open calling, navigation,
 * scanning or association screens, and every lifecycle callback is forwarded to the MapView.
 */
package com.valtaza.agent.activity.statistics

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.shop.ShopClusterItem
import app.shop.ShopClusterRenderer
import app.util.AppUtils2
import app.util.LocationDialogHelper
import app.util.PermissionRequests
import app.util.WaterMarkHelper
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.LocationSource
import com.tencent.tencentmap.mapsdk.maps.MapView
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.UiSettings
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.Circle
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.ClusterManager
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.algo.NonHierarchicalDistanceBasedAlgorithm
import com.valtaza.agent.R
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.api.data.AssociatedStoreDp
import com.valtaza.agent.api.data.AssociatedStoreDpReset
import com.valtaza.agent.api.data.AssociatedStoreRequest
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.PrivateMobileParameter
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.utils.SensorEventHelper
import com.valtaza.agent.viewmodel.AssociatedStoreTaskDPViewModel
import com.valtaza.base.view.SimpleActionBar
import com.valtaza.agent.utils.scancode.ViewStyler
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale

/**
 * Acts as the map's LocationSource and as the listener for location fixes, so the map's
 * my-location layer and this activity share one location manager and request.
 */
class AssociatedStoreTaskDPActivity : AbBaseActivity<AssociatedStoreTaskDPViewModel>(), SimpleActionBar.SimpleActionBarListener, LocationSource, TencentLocationListener {
    private var adapter: BaseQuickAdapter<AssociatedStoreDp, BaseViewHolder>? = null
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private var map: TencentMap? = null
    private var locationManager: TencentLocationManager? = null
    private var locationRequest: TencentLocationRequest? = null
    private var uiSettings: UiSettings? = null
    private var locationChangedListener: LocationSource.OnLocationChangedListener? = null
    private var locationMarker: Marker? = null
    private var accuracyCircle: CircleOptions? = null
    private var accuracyCircleOverlay: Circle? = null
    private var sensorEventHelper: SensorEventHelper? = null
    private var currentLatLng: LatLng? = null
    /**
     * Sort code sent as AssociatedStoreRequest.sort; the one sort button that is wired sets it to
     * 1.
     */
    private var sortType = 1
    private var clusterManager: ClusterManager<ShopClusterItem>? = null
    /**
     * True for role codes 7, 8, 81 and 82; onClickMenu then opens AbnormalShopListActivity.
     */
    private var isAbnormal = false
    /**
     * Stays false until the first response arrives, so camera-driven reloads in
     * onCameraChangeFinished cannot fire before the initial load.
     */
    private var hasLoadedData = false
    /**
     * Selects where queries are centred: on the map camera target when true, on the device fix
     * when false.
     */
    private var isOperateProvince = true
    /**
     * Holds -1 until initData reads the role; the operate-province observer branch compares it
     * with 7, 8, 81, 82 and 305.
     */
    private var userIdentity = -1
    /**
     * Last total reported by the server; it is passed to MyTaskActivity as "_taskNumber".
     */
    private var taskNumber: Int = 0

    override fun getLayoutId(): Int = R.layout.activity_associated_store_task_dpk

    /**
     * Runs setup in a dependent order: the map must be fetched before setupClusterManager, which
     * runs last and builds the ClusterManager on it. Location updates start only once permission
     * is held.
     */
    override fun initData() {
        super.initData()
        AppUtils2.refreshUserPhone(this)

        // 检查省份和角色
        isOperateProvince = PrefsCache.loginBean?.user_info?.operate_province == 1
        val role = PrefsCache.getUser()
        userIdentity = role
        isAbnormal = (role == 7 || role == 8 || role == 81 || role == 82)
        // Resets the header before any data arrives: the unlinked-store row is hidden and the
        // title shows a count of 0.
        updateNearbyCount()

        // 初始化排序按钮
        findViewById<AppCompatTextView>(R.id.sortDistance).bindRxClick { setSortType(1) }
        // Marks the distance button as selected without sending a request, since no location
        // exists yet at this point.
        setSortType(1, false)

        // 初始化地图
        map = (findViewById<View>(R.id.mapView) as MapView).map
        map?.let {
            uiSettings = it.uiSettings
            // The built-in button is turned off because backToCurrentPositionIv does the same job
            // and can also trigger a fresh fix.
            uiSettings?.isMyLocationButtonEnabled = false
        }
        sensorEventHelper = SensorEventHelper(this)
        (findViewById<View>(R.id.simpleActionBar) as SimpleActionBar).setSimpleActionBarListener(this)
        // 初始化适配器
        adapter = object : BaseQuickAdapter<AssociatedStoreDp, BaseViewHolder>(R.layout.item_shop_card), LoadMoreModule {
            override fun convert(holder: BaseViewHolder, item: AssociatedStoreDp) {
                holder.setBackgroundResource(R.id.associateShopBtn, R.drawable.bg_round_shop_number_10)
                holder.setBackgroundColor(R.id.shopNumberLayout, ColorUtils.getColor(R.color.profit_green))
                holder.setText(R.id.shopNameTv, item.shop_name)
                holder.setText(R.id.shopAddressTv, item.address)
                // Example: a distance of 850 prints "850m", using the raw string; 2345 becomes
                // 2345/1000f = 2.345, formatted to one decimal as "2.3km".
                val distance = AppUtils2.intOrDefault(item.distance)
                holder.setText(R.id.shopDistanceTv, StringUtils.getString(R.string.distance_m, if (distance < 1000) "${item.distance}m" else "${NumberUtils.format(distance / 1000f, 1)}km"))
                if (isOperateProvince) {
                    holder.setVisible(R.id.shopPhoneTv, false)
                    holder.setVisible(R.id.shopContactLayout, false)
                } else {
                    holder.setVisible(R.id.shopPhoneTv, false)
                    holder.setVisible(R.id.shopContactLayout, false)
                }
            }
        }
        // Child clicks reach setOnItemChildClickListener only for the view ids registered here.
        adapter?.addChildClickViewIds(R.id.callBtn, R.id.callLayout, R.id.associateShopBtn, R.id.shopDistanceTv)
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(adapter, view, position)
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
        val divider = DividerItemDecoration(recyclerView.context, RecyclerView.VERTICAL)
        divider.setDrawable(ResourceUtils.getDrawable(R.drawable.shape_recycle_divider))
        recyclerView.addItemDecoration(divider)
        // Load-more starts in the ended state, so no page is fetched before the first response;
        // the observer re-enables it on every response.
        adapter?.loadMoreModule?.apply {
            setOnLoadMoreListener { onLoadMore() }
            // Lets load-more trigger even when the first page does not fill the screen.
            isEnableLoadMoreIfNotFullPage = true
            loadMoreEnd(false)
        }

        // 初始化BottomSheet
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.bottom_sheet_layout) as LinearLayoutCompat)
        bottomSheetBehavior?.apply {
            // The sheet opens half expanded, so the map and the list are both visible at start.
            state = BottomSheetBehavior.STATE_HALF_EXPANDED
            var adjustReservedHeight = 0
            ((findViewById<View>(R.id.peekShowView) as ConstraintLayout).layoutParams as? ViewGroup.MarginLayoutParams)
                ?.let {
                    // The status bar height is added both as a top margin on peekShowView and to
                    // the peek height, so the visible strip is not covered by the bar.
                    adjustReservedHeight = BarUtils.getStatusBarHeight()
                    it.topMargin = adjustReservedHeight
                }
            // Example: if peekShowView measures 120 px and the status bar is 60 px, the collapsed
            // sheet stays 180 px tall.
            setPeekHeight((SizeUtils.getMeasuredHeight(findViewById<View>(R.id.peekShowView) as ConstraintLayout) + adjustReservedHeight))
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {}
                // Hides the return-to-location button once the sheet slides above 0.6, where it
                // would be covered.
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    (findViewById<View>(R.id.backToCurrentPositionIv) as AppCompatImageView)
                        .visibility = if (slideOffset > 0.6f) View.INVISIBLE else View.VISIBLE
                }
            })
        }

        // 返回当前位置按钮
        findViewById<AppCompatImageView>(R.id.backToCurrentPositionIv).bindRxClick {
            val latLng = currentLatLng
            val tencentMap = map
            // With a known fix the camera just recentres; without one a single fresh location is
            // requested, and drawLocation then moves the camera.
            if (latLng != null && tencentMap != null) {
                tencentMap.moveCamera(CameraUpdateFactory.newLatLng(latLng))
            } else {
                requestSingleLocation()
            }
        }

        // 启动定位
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            startLocationUpdates()
        } else {
            PermissionUtils.permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        startLocationUpdates()
                    }

                    override fun onDenied() {
                        // On denial no location setup happens, so currentLatLng stays null and
                        // requests that depend on it are skipped.
                        ToastUtils.showShort(StringUtils.getString(R.string.permission_location_granted))
                    }
                })
                .request()
        }

        // 初始化地图聚合管理器
        setupClusterManager()
    }

    override fun preInit() {
        super.preInit()
        // Runs before the base class continues its own preInit work.
        AppUtils2.checkActivity(this)
    }

    override fun initViewObservable() {
        super.initViewObservable()
        getViewModel()?.apply {
            // Each response updates the list, the markers, the paging cursor and the header counts
            // together, so all of them describe the same result set.
            getDpResetLiveData().observe(this@AssociatedStoreTaskDPActivity) { dpReset: AssociatedStoreDpReset? ->
                hasLoadedData = true
                loading?.dismissWithDelay()
                takeIf { adapter != null }?.apply {
                    // Re-enabled because initData and previous last pages leave load-more ended.
                    adapter!!.loadMoreModule.isEnableLoadMore = true
                    dpReset?.let {
                        // nextPage still holds the page that requestData sent, so 0 here means a
                        // fresh query: the list and the markers are replaced instead of appended.
                        if (nextPage == 0) {
                            adapter!!.data.clear()
                            adapter!!.setList(dpReset.list)
                            updateClusterItems(dpReset.list ?: emptyList(), true)
                        } else {
                            adapter!!.addData(dpReset.list ?: emptyList())
                            updateClusterItems(dpReset.list ?: emptyList(), false)
                        }
                        // A page shorter than 10 items is treated as the last. Example: 7 items
                        // calls loadMoreEnd, while 10 items calls loadMoreComplete and lets
                        // onLoadMore ask for dpReset.next.
                        if ((dpReset.list ?: emptyList()).size < 10) {
                            adapter!!.loadMoreModule.loadMoreEnd(false)
                        } else {
                            adapter!!.loadMoreModule.loadMoreComplete()
                        }

                        // 更新数据
                        nextPage = dpReset.next
                        if (adapter!!.data.isEmpty()) {
                            // Only shown once the adapter holds no rows at all after this response
                            // is applied.
                            setupEmptyView()
                        }
                        // In operate-province mode, role codes 7, 8, 81, 82 and 305 get the red
                        // "unlinked" count row; other roles only store the total in taskNumber.
                        // Both update the title.
                        if (isOperateProvince) {
                            dpReset.total?.let { count ->
                                val totalCount = count.toInt()
                                if (userIdentity == 7 || userIdentity == 8 || userIdentity == 81 || userIdentity == 82 || userIdentity == 305) {
                                    SpanUtils.with(findViewById(R.id.unlinkedStoreNumberTv))
                                        .append(StringUtils.getString(R.string.profit_no))
                                        .setForegroundColor(ColorUtils.getColor(R.color.text_color_b1))
                                        .setFontSize(12, true)
                                        .append(totalCount.toString())
                                        .setForegroundColor(ColorUtils.getColor(R.color.profit_red))
                                        .setFontSize(12, true)
                                        .append(StringUtils.getString(R.string.shop_count))
                                        .setForegroundColor(ColorUtils.getColor(R.color.text_color_b1))
                                        .setFontSize(12, true)
                                        .create()
                                    findViewById<LinearLayoutCompat>(R.id.unlinkedStoreLayout).visibility = View.VISIBLE
                                } else {
                                    taskNumber = totalCount
                                }
                                (findViewById<View>(R.id.nearbyTasksTitleTv) as AppCompatTextView).text = StringUtils.getString(R.string.nearby_tasks, totalCount)
                            } ?: run {
                                // A missing total leaves the header as it was.
                                LogUtils.d("initViewObservable: total is NULL TAG_COMMON")
                            }
                        } else {
                            // Outside operate-province mode the unlinked row is always shown, with
                            // the total formatted by formatThousandsInt, and taskNumber and the
                            // title are updated for every role.
                            dpReset.total?.let { count ->
                                val totalCount = count.toInt()
                                SpanUtils.with(findViewById(R.id.unlinkedStoreNumberTv))
                                    .append(StringUtils.getString(R.string.no_shop_count))
                                    .setForegroundColor(ColorUtils.getColor(R.color.text_color_b1))
                                    .setFontSize(12, true)
                                    .append(AppUtils2.formatThousandsInt(totalCount))
                                    .setForegroundColor(ColorUtils.getColor(R.color.profit_red))
                                    .setFontSize(12, true)
                                    .append(StringUtils.getString(R.string.shop_count))
                                    .setForegroundColor(ColorUtils.getColor(R.color.text_color_b1))
                                    .setFontSize(12, true)
                                    .create()
                                findViewById<LinearLayoutCompat>(R.id.unlinkedStoreLayout).visibility = View.VISIBLE

                                if (isAbnormal) {
                                    taskNumber = totalCount
                                    (findViewById<View>(R.id.nearbyTasksTitleTv) as AppCompatTextView).text = StringUtils.getString(R.string.nearby_tasks, totalCount)
                                } else {
                                    taskNumber = totalCount
                                    (findViewById<View>(R.id.nearbyTasksTitleTv) as AppCompatTextView).text = StringUtils.getString(R.string.nearby_tasks, totalCount)
                                }
                            }
                        }
                    } ?: run {
                        // A null response ends paging, so the spinner stops instead of waiting for
                        // more.
                        LogUtils.d("AssociatedStoreTaskDPActivity=>" + "initViewObservable:loadMoreEnd  " + System.currentTimeMillis())
                        adapter!!.loadMoreModule.loadMoreEnd(false)
                    }
                }
            }
            // Removes only the first row whose shopId matches the emitted id. The loop breaks
            // right after removeAt because the size was cached and later indexes have shifted.
            dpkCount.observe(this@AssociatedStoreTaskDPActivity) { integer ->
                integer?.let {
                    if (adapter != null) {
                        // Markers already in the cluster manager are left as they are; only the
                        // list row goes.
                        val size: Int = adapter!!.data.size
                        for (index in 0 until size) {
                            val item: AssociatedStoreDp = adapter!!.data[index]
                            if (item.shopId == it) {
                                adapter!!.removeAt(index)
                                break
                            }
                        }
                    }
                }
            }
            // Same first-match removal as dpkCount, driven by a second LiveData.
            lazyDpkCount.observe(this@AssociatedStoreTaskDPActivity) { integer ->
                integer?.let {
                    if (adapter != null) {
                        val size: Int = adapter!!.data.size
                        for (index in 0 until size) {
                            val item: AssociatedStoreDp = adapter!!.data[index]
                            if (item.shopId == integer) {
                                adapter!!.removeAt(index)
                                break
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called by the map once the my-location layer is enabled; storing the listener is what lets
     * onLocationChanged call drawLocation.
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        locationChangedListener = listener
        requestSingleLocation()
    }

    override fun deactivate() {
        // Clearing the manager and request makes later requestSingleLocation calls do nothing
        // until startLocationUpdates runs again.
        locationManager?.removeUpdates(this)
        locationManager = null
        locationRequest = null
        locationChangedListener = null
    }

    /**
     * Paging cursor shared by requestData, the response observer and onLoadMore; 0 means the first
     * page.
     */
    private var nextPage = 0
    /**
     * Sent as the request's type field for every query made here.
     */
    private var defaultType: Int = 2

    // 设置排序类型
    private fun setSortType(type: Int, click: Boolean = true) {
        if (type == 1) {
            selectSortView((findViewById<View>(R.id.sortDistance) as AppCompatTextView))
        }
        sortType = type
        if (click) {
            // Without a fix (currentLatLng null) requestData only logs, so nothing is fetched
            // until the first location arrives.
            if (!isOperateProvince) {
                requestData(type, currentLatLng, 0, defaultType)
            } else {
                map?.let { requestData(type, it.cameraPosition.target, 0, defaultType) }
            }
        }
    }

    // 设置空视图
    private fun setupEmptyView() {
        adapter?.apply {
            isUseEmpty = true
            setEmptyView(R.layout.layout_empty_item)
            emptyLayout?.let {
                it.bindRxClick {
                    getViewModel()?.apply {
                        requestData(sortType, currentLatLng, 0, defaultType)
                    }
                }
            }
        }
    }

    // 选择排序视图
    private fun selectSortView(view: View) {
        // Selection is exclusive: every child of layoutSort is selected only when its id matches,
        // and a view already selected returns early.
        if (view.isSelected) return
        if ((findViewById<View>(R.id.layoutSort) as LinearLayoutCompat).childCount != 0) {
            (findViewById<View>(R.id.layoutSort) as LinearLayoutCompat).children.forEach { it ->
                it.isSelected = it.id == view.id
            }
        }
    }

    // 更新集群项
    private fun updateClusterItems(listData: List<AssociatedStoreDp>, clear: Boolean = false) {
        clusterManager?.apply {
            if (clear) {
                this.clearItems()
                this.cluster()
            }
            // Each store becomes one cluster item with its parsed latitude and longitude, a shared
            // logo icon, its shop id and its name; clicks and info windows later read shop_id and
            // shop_name from it.
            val items = mutableListOf<ShopClusterItem>()
            listData.forEach {
                items.add(
                    ShopClusterItem(
                        LatLng(
                            AppUtils2.parseDoubleOrZero(it.l_latitude),
                            AppUtils2.parseDoubleOrZero(it.l_longitude)
                        ), R.mipmap.ic_custom_logo, AppUtils2.intOrDefault(it.shopId), it.shop_name
                    )
                )
            }
            addItems(items)
            // Re-clustering after addItems is what makes the new batch show up on the map.
            cluster()
        }
    }

    // 绘制定位点和地图效果
    private fun drawLocation(location: TencentLocation) {
        map?.apply {
            val locationLatLng = LatLng(location.latitude, location.longitude)
            currentLatLng = locationLatLng
            // Read before the old marker is removed, so the sensor-driven heading
            // carries over to the new marker.
            val bearing = locationMarker?.rotation ?: 0F
            // Each fix redraws the location: the previous accuracy circle and marker are removed,
            // then added again.
            locationMarker?.remove()
            accuracyCircleOverlay?.remove()
            accuracyCircle = CircleOptions().apply {
                center(locationLatLng)
                fillColor(ColorUtils.getColor(R.color.text_color_1b72fc80))
                // The radius is the fix's reported accuracy in metres, so a fix with accuracy 25
                // draws a 25 m disc.
                radius(location.accuracy.toDouble())
                strokeWidth(0F)
            }
            accuracyCircleOverlay = addCircle(accuracyCircle)
            locationMarker = addMarker(
                MarkerOptions(locationLatLng).icon(
                    BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(resources, R.mipmap.navi_map_gps_locked)
                    )
                ).anchor(0.5F, 0.5F).rotation(bearing)
            )
            // Every fix recentres at zoom 18. In operate-province mode, once data has loaded, this
            // camera move also ends in onCameraChangeFinished and starts another request.
            moveCamera(CameraUpdateFactory.newLatLngZoom(locationLatLng, 18F))
            // The sensor helper rotates whichever marker it holds, so it must get the newly added
            // one.
            sensorEventHelper?.setCurrentMarker(locationMarker)
        }
    }

    /**
     * 显示拨号对话框
     */
    @SuppressLint("MissingPermission")
    private fun showCallDialog(mobile: String?, shopID: Int?) {
        // The dialog is given only the shop id, wrapped in PrivateMobileParameter.
        LocationDialogHelper().dialPhoneVia(
            this, this.supportFragmentManager, "", DialogVirtualModel(
                PrivateMobileParameter(shop_id = shopID), true
            )
        )
    }

    // 设置集群管理器
    private fun setupClusterManager() {
        // Built on the map field, so it has to run after initData has assigned the map.
        clusterManager = ClusterManager<ShopClusterItem>(this, map).apply {
            val algorithm = NonHierarchicalDistanceBasedAlgorithm<ShopClusterItem>(this@AssociatedStoreTaskDPActivity)
            // Items closer than 40 at a zoom level are grouped by this distance-based algorithm.
            algorithm.setMaxDistanceAtZoom(40)
            setAlgorithm(algorithm)
            val renderer = object : ShopClusterRenderer(this@AssociatedStoreTaskDPActivity, map, this) {
                // Nothing runs while the camera is moving; work starts only once it stops.
                override fun onCameraChange(cameraPosition: CameraPosition?) {}
                override fun onCameraChangeFinished(cameraPosition: CameraPosition?) {
                    // Each finished camera move in operate-province mode re-queries page 0 at the
                    // new centre and restyles the fixed anchor pin, but only after the first
                    // response has set hasLoadedData.
                    if (isOperateProvince && hasLoadedData) {
                        cameraPosition?.let { requestData(sortType, it.target, 0, defaultType) }
                        val anchorView = findViewById<View>(R.id.fixedAnchorPointIv) as AppCompatImageView
                        ViewStyler.style(anchorView)
                    }
                }
            }
            // Cluster counts are grouped into these bucket thresholds for display, so large groups
            // show a bucket value rather than an exact count.
            renderer.setBuckets(intArrayOf(10, 20, 50, 100, 200, 300, 600, 1000))
            // Groups smaller than 10 items are drawn as individual store markers.
            renderer.setMinClusterSize(10)
            setRenderer(renderer)
            // Map camera, marker and info-window events are routed to the cluster manager, which
            // dispatches them to the renderer and the item listeners below.
            map?.let {
                it.setOnCameraChangeListener(this)
                it.setOnMarkerClickListener(this)
                it.setInfoWindowAdapter(this)
                it.setOnInfoWindowClickListener(this)
            }
            setOnClusterItemClickListener { item -> onClusterItemClick(item) }
            setClusterItemInfoWindowAdapter(object : ClusterManager.ClusterItemInfoWindowAdapter<ShopClusterItem> {
                override fun getInfoContents(item: ShopClusterItem): View? = null
                // The popup for a single store is just its name, built by createItemView; the
                // pressed state uses the same view.
                override fun getInfoWindow(item: ShopClusterItem): View? {
                    LogUtils.d("getInfoWindow: $item")
                    return createItemView(item)
                }

                override fun getInfoWindowPressState(item: ShopClusterItem): View? = createItemView(item)
            })
        }
    }

    // 点击集群项回调
    private fun onClusterItemClick(item: ShopClusterItem): Boolean {
        LogUtils.d("configDefaultClusterManager: ${item.shop_id}")
        adapter?.apply {
            data.forEachIndexed { index, shop ->
                if (shop.shopId != null && shop.shopId == item.shop_id) {
                    recyclerView.scrollToPosition(index)
                }
            }
            notifyDataSetChanged()
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return false
    }

    // 创建门店信息视图
    private fun createItemView(item: ShopClusterItem?): View {
        // A new view is inflated on every call, showing only the shop name.
        val baseInfoView = ViewUtils.layoutId2View(R.layout.app_shop_marker_base_info)
        baseInfoView.findViewById<AppCompatTextView>(R.id.storeInfoBtn).text = item?.shop_name
        return baseInfoView
    }

    /**
     * Asks for fine location with a rationale under request code 1024. On grant it opens the
     * navigation dialog for the store's address and coordinates; a store with no address gets no
     * dialog.
     */
    private fun callWithPermission(value: AssociatedStoreDp) {
        PermissionRequest.create().requestCode(1024)
            .permission(Manifest.permission.ACCESS_FINE_LOCATION)
            .showRationale(true).rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.authority_location),
                    StringUtils.getString(R.string.location_tips),
                )
            ).callback(object : PermissionCallback() {
                override fun onPermissionsDismiss(what: Int, permissions: List<String>) {
                    super.onPermissionsDismiss(what, permissions)
                    LogUtils.d("demo_dev", "权限被拒绝")
                }

                override fun onPermissionsAccess(what: Int) {
                    super.onPermissionsAccess(what)
                    LogUtils.d("demo_dev", "权限已通过")
                    value.address?.let { address ->

                        LocationDialogHelper().showNavigationDialog(
                            this@AssociatedStoreTaskDPActivity,
                            this@AssociatedStoreTaskDPActivity.supportFragmentManager,
                            address,
                            value.l_longitude.toString(),
                            value.l_latitude.toString()
                        )
                    }
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("demo_dev", "弹出默认的权限详情设置提示弹出框")
                }

                override fun onDismissAsk(
                    what: Int,
                    permissions: List<String>, boolean: Boolean
                ): Boolean {
                    LogUtils.d("demo_dev", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(what, permissions, boolean)
                }
            }).request()
    }

    // 启动定位更新
    private fun startLocationUpdates() {
        // Fixes are requested in GCJ-02 coordinates, the system the map uses, so markers line up
        // with the tiles.
        locationManager = TencentLocationManager.getInstance(this)?.apply { setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02) }
        // Interval of 3000 ms for the shared request object that requestSingleLocation uses.
        locationRequest = TencentLocationRequest.create().apply { setInterval(3000) }
        map?.apply {
            // Enabling the my-location layer after registering this class as the source is what
            // leads the map to call activate.
            setLocationSource(this@AssociatedStoreTaskDPActivity)
            isMyLocationEnabled = true
        }
    }

    // 请求数据
    private fun requestData(type: Int = 1, latLng: LatLng?, page: Int = 0, searchType: Int = defaultType) {
        nextPage = page
        latLng?.let {
            loading?.showWithDelay()
            val request = AssociatedStoreRequest(
                sort = type, type = searchType, lng = it.longitude, lat = it.latitude, next = page, real_lng = currentLatLng?.longitude, real_lat = currentLatLng?.latitude
            )
            getViewModel()?.fetchDpReset(request)
        } ?: LogUtils.d("requestDefData latlng is NULL")
    }

    // 请求单次定位
    private fun requestSingleLocation() {
        // Needs both the manager and the request from startLocationUpdates; otherwise it does
        // nothing, or only logs when the request is missing.
        locationManager?.let { manager ->
            locationRequest?.let { request ->
                val result = manager.requestSingleFreshLocation(request, this, Looper.myLooper())
                // The return code is only logged: 1 to 3 have specific messages, and every other
                // value goes to the generic branch.
                when (result) {
                    1 -> LogUtils.d("activate: 设备缺少使用腾讯定位服务需要的基本条件")
                    2 -> LogUtils.d("activate: manifest 中配置的 key 不正确")
                    3 -> LogUtils.d("activate: 自动加载libtencentloc.so失败")
                    else -> LogUtils.d("activate: 地图错误码: $result")
                }
            } ?: LogUtils.d("activate: mTencentLocationRequest is NULL")
        }
    }

    // 处理子项点击事件
    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The position comes from the adapter callback, so it indexes the current data list.
        val data = adapter.data.get(position) as AssociatedStoreDp
        when (view.id) {
            R.id.callLayout -> {
                showCallDialog(data.mobile, data.shopId)
            }

            R.id.shopDistanceTv -> callWithPermission(data)
            R.id.callBtn -> {
                // Scanning starts only after camera permission is granted.
                PermissionRequests.requestCameraPermission {
                    EnvelopeScanActivity.launchForScan(this@AssociatedStoreTaskDPActivity, 0)
                }

            }

            R.id.associateShopBtn -> {
                postBuriedClickEventById(R.id.associateShopBtn)
                val intent = Intent(this, AssociateShopActivity::class.java)
                val bundle = Bundle()
                // The shop id is passed as an Int extra named "shop_id"; a null id goes through
                // intOrDefault first.
                bundle.putInt("shop_id", AppUtils2.intOrDefault(data.shopId))
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }

    /**
     * Continues from the cursor saved from the last response, centred the same way as the current
     * mode's queries.
     */
    private fun onLoadMore() {
        getViewModel()?.apply {
            requestData(sortType, if (isOperateProvince) map?.cameraPosition?.target else currentLatLng, nextPage, defaultType)
        }
    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {}
    /**
     * Each successful fix updates currentLatLng and re-requests with the current nextPage. The
     * marker is drawn only if the map has activated this source; failed fixes are ignored.
     */
    override fun onLocationChanged(location: TencentLocation, error: Int, reason: String?) {
        if (error == TencentLocation.ERROR_OK) {
            // In operate-province mode the fixed centre pin appears once a fix exists.
            if (isOperateProvince) {
                (findViewById<View>(R.id.fixedAnchorPointIv) as AppCompatImageView).visibility = View.VISIBLE
            }
            val locationLatLng = LatLng(location.latitude, location.longitude)
            currentLatLng = locationLatLng
            requestData(sortType, locationLatLng, nextPage, defaultType)
            if (locationChangedListener != null) {
                drawLocation(location)
            }
        }
    }

    override fun onBack(view: View) {
        finish()
    }

    /**
     * Checked in order: operate-province users go to the province list, abnormal roles to their
     * list, and others need a fix before MyTaskActivity opens with the location and taskNumber.
     */
    override fun onClickMenu(view: View) {
        if (isOperateProvince) {
            startActivity(Intent(this, ProShopListActivity::class.java))
        } else if (isAbnormal) {
            startActivity(Intent(this, AbnormalShopListActivity::class.java))
        } else if (currentLatLng == null) {
            ToastUtils.showShort(StringUtils.getString(R.string.tip_location_load))
        } else {
            postBuriedClickEvent("my_task")
            val intent = Intent(this, MyTaskActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("_location", currentLatLng)
            bundle.putInt("_taskNumber", taskNumber)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    /**
     * The MapView gets each lifecycle event forwarded to it; here the watermark is also added over
     * the layout every time the activity starts.
     */
    override fun onStart() {
        (findViewById<View>(R.id.mapView) as MapView).onStart()
        super.onStart()
        WaterMarkHelper.instance
            .addWatermark(this, (findViewById<View>(R.id.watermarkLayout) as FrameLayout))
    }

    /**
     * The compass listener is removed while paused and registered again in onResume, so the marker
     * only rotates while the screen is visible.
     */
    override fun onPause() {
        (findViewById<View>(R.id.mapView) as MapView).onPause()
        super.onPause()
        if (sensorEventHelper != null) {
            sensorEventHelper!!.unregisterSensorListener()
        }
    }

    override fun onResume() {
        (findViewById<View>(R.id.mapView) as MapView).onResume()
        super.onResume()
        if (sensorEventHelper != null) {
            sensorEventHelper!!.registerSensorListener()
        }
    }

    override fun onStop() {
        (findViewById<View>(R.id.mapView) as MapView).onStop()
        super.onStop()
    }

    override fun onDestroy() {
        (findViewById<View>(R.id.mapView) as MapView).onDestroy()
        super.onDestroy()
    }

    override fun onRestart() {
        (findViewById<View>(R.id.mapView) as MapView).onRestart()
        super.onRestart()
    }

    /**
     * Hides the unlinked-store row and writes the count into the title; with the default argument
     * the title shows 0.
     */
    private fun updateNearbyCount(number: Int = 0) {
        findViewById<LinearLayoutCompat>(R.id.unlinkedStoreLayout).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.nearbyTasksTitleTv).text = StringUtils.getString(R.string.nearby_tasks, number)
    }

    companion object
}
