/*
 * Shows nearby shops as a paged list in a bottom sheet over a map, where the same shops also
 * appear as clustered markers. When location permission is granted, the map takes this activity as
 * its location source. The single fix it gets fills myLatLng and calls requestShops, and the view
 * model's reply reaches the observer set up in loadData2, which fills the adapter and the cluster
 * manager together. nextPage, sortType and taskNumber are shared by that observer, paging, the
 * camera listener and the EventBus handler. isPickUpMode and isAbnormalMode, read once from cached
 * login data, choose titles, row content, menu target and badge totals.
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

import app.util.CommonUtils
import app.util.LocationDialogHelper
import app.util.PermissionRequests
import app.util.WaterMarkHelper
import app.clipboard.ToastHelper
import app.shop.AssociatedTaskSucceededEventBus
import app.shop.MyTaskFeedBackEvent
import app.shop.ShopClusterItem
import app.shop.ShopClusterRenderer
import app.shop.ShopEvent
import com.valtaza.agent.utils.scancode.ViewStyler
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NumberUtils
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
import com.tencent.map.sdk.comps.mylocation.IMyLocation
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
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.view.DefaultClusterRenderer
import com.valtaza.agent.R
import com.valtaza.agent.api.data.AssociatedStoreData
import com.valtaza.agent.api.data.AssociatedStoreRequest
import com.valtaza.agent.api.data.AssociatedStoreReset
import com.valtaza.agent.api.data.PickUpShopPostParameter
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.PrivateMobileParameter
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.utils.SensorEventHelper
import com.valtaza.agent.viewmodel.AssociatedStoreTaskViewModel
import com.valtaza.base.view.SimpleActionBar
import com.valtaza.comment.view.AutoFocusableTextView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own LocationSource and location listener, so the map's activate and deactivate calls
 * and the location manager's fixes all land on this instance.
 */
class AssociatedStoreTaskActivity : AbBaseActivity<AssociatedStoreTaskViewModel>(), SimpleActionBar.SimpleActionBarListener, LocationSource, TencentLocationListener {

    /**
     * Page index sent with the next request. requestShops writes the requested page here and each
     * reply overwrites it with reset.next. A value of 0 when a reply arrives means the list is
     * replaced rather than appended.
     */
    private var nextPage = 0
    /**
     * Starts at 2, but initView2 calls selectSort(1, false), so the first location-driven request
     * sends 1.
     */
    private var sortType = 2
    /**
     * Sent as the request's second argument on every call, whatever sortType is.
     */
    private val defaultSortType = 2
    private var clusterManager: ClusterManager<ShopClusterItem>? = null
    /**
     * True for user types 7, 8, 81, 82, 83 and 84; set once in initView2.
     */
    private var isAbnormalMode = false
    /**
     * Becomes true at the first reply of any kind and stays true. Until then, finished camera
     * moves do not trigger reloads.
     */
    private var isResetDone = false
    /**
     * Read from operate_province in the cached login. It is true only when that value equals 1, so
     * a missing login or missing user info gives false.
     */
    private var isPickUpMode = true
    private var userType = -1
    /**
     * Count shown on the menu badge through objectAnimator. It is set from reply totals, raised
     * when a shop id removes a row, and lowered by EventBus events.
     */
    private var taskNumber = 0
    private var adapter: BaseQuickAdapter<AssociatedStoreData, BaseViewHolder>? = null
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private var tencentMap: TencentMap? = null
    private var locationManager: TencentLocationManager? = null
    private var locationRequest: TencentLocationRequest? = null
    private var uiSettings: UiSettings? = null
    private var locationChangedListener: LocationSource.OnLocationChangedListener? = null
    /**
     * moveToLocation removes the marker and the accuracy circle before adding new ones, so only
     * one of each is on the map.
     */
    private var locationMarker: Marker? = null
    private var accuracyCircleOptions: CircleOptions? = null
    private var accuracyCircle: Circle? = null
    private var sensorHelper: SensorEventHelper? = null
    /**
     * Last successful own fix, or null before the first one. While it is null, the locate button
     * re-requests a fix and the my-task menu shows a toast instead.
     */
    private var myLatLng: LatLng? = null

    override fun getLayoutId() = R.layout.activity_associated_store_task

    override fun initView2() {
        super.initView2()
        CommonUtils.refreshUserPhone(this)
        EventBus.getDefault().register(this)
        isPickUpMode = PrefsCache.getLoginBean()?.user_info?.operate_province == 1
        userType = PrefsCache.getUser()
        isAbnormalMode = userType == 7 || userType == 8 || userType == 81 || userType == 82 || userType == 84 || userType == 83
        // Must run after both flags and userType are set, because every branch of updateTitles
        // reads them.
        updateTitles()
        findViewById<AppCompatTextView>(R.id.sortDistance).onRxClick { selectSort(1) }
        findViewById<AppCompatTextView>(R.id.sortRedeem).onRxClick { selectSort(4) }
        findViewById<AppCompatTextView>(R.id.sortRedBull).onRxClick { selectSort(2) }
        findViewById<AppCompatTextView>(R.id.sortWarHorse).onRxClick { selectSort(3) }

        // Highlights the distance sort and sets sortType to 1 without sending a request, because
        // no location is known yet.
        selectSort(1, false)
        val mapView = findViewById<MapView>(R.id.mapView)
        tencentMap = mapView.map
        tencentMap?.let {
            val settings = it.uiSettings
            settings.setMyLocationButtonEnabled(false)
            uiSettings = settings
        }
        sensorHelper = SensorEventHelper(this)
        val actionBar = findViewById<SimpleActionBar>(R.id.simpleActionBar)
        actionBar.setSimpleActionBarListener(this)
        adapter = object : BaseQuickAdapter<AssociatedStoreData, BaseViewHolder>(R.layout.item_associated_store_task, null), LoadMoreModule {
            override fun convert(holder: BaseViewHolder, item: AssociatedStoreData) {
                // select_view is set by onClusterItemClick, so the row for the tapped marker gets
                // the blue background and tint.
                holder.setBackgroundResource(R.id.mainContentView, if (item.select_view) R.drawable.bg_blue_solid_4dp else R.drawable.bg_white_20a_round4dp)
                holder.setBackgroundColor(R.id.layout_item_content, if (item.select_view) ColorUtils.getColor(
                    R.color.white_f6faff) else ColorUtils.getColor(R.color.white))
                holder.setText(R.id.shopNameTv, item.shop_name)
                holder.setText(R.id.shopIdTv, StringUtils.getString(R.string.task_shop_id, item.shopId))
                holder.setText(R.id.h5BoxesTv, StringUtils.getString(R.string.h5_boxes, item.hnBoxNum))
                // Both box counts use the same string resource.
                holder.setText(R.id.smBoxesTv, StringUtils.getString(R.string.h5_boxes, item.zmBoxNum))
                holder.setText(R.id.exchangeSkusTv, StringUtils.getString(R.string.exchange_skus, item.exNum))
                holder.setText(R.id.storeAddressTv, item.address)
                val distance = item.distance
                // Distances under 1000 are shown as stored, in metres; larger ones are shown in
                // kilometres with one decimal. For example, 850 gives 850m and 1500 gives 1.5km.
                holder.setText(R.id.distanceTv, StringUtils.getString(R.string.task_distance, if (distance < 1000) {
                    "${item.distance}m"
                } else {
                    "${NumberUtils.format(item.distance / 1000F, 1)}km"
                }))
                // Pick-up rows hide the exchange info and show the status action only for user
                // types 0 and 4. Other rows show the status action unless abnormal mode is on.
                if (isPickUpMode) {
                    holder.setGone(R.id.exchangeTv, true)
                    holder.setGone(R.id.exchangeSkusTv, true)
                    if (userType == 0 || userType == 4) {
                        holder.setText(R.id.statusTv, StringUtils.getString(R.string.status_pending_open))
                        holder.setVisible(R.id.statusTv, true)
                    } else {
                        holder.setVisible(R.id.statusTv, false)
                    }
                    holder.setVisible(R.id.hnBoxesSalesTv, false)
                    holder.setVisible(R.id.zmBoxesSalesTv, false)
                } else {
                    holder.setText(R.id.statusTv, StringUtils.getString(R.string.status_not_opened))
                    holder.setVisible(R.id.statusTv, !isAbnormalMode)
                    holder.setVisible(R.id.hnBoxesSalesTv, false)
                    holder.setVisible(R.id.zmBoxesSalesTv, false)
                }
            }
        }
        // Only these four child views route taps to on(), which branches on their ids.
        adapter?.addChildClickViewIds(R.id.statusTv, R.id.callTv, R.id.mainContentView, R.id.distanceTv)
        adapter?.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            on(baseQuickAdapter, view, position)
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@AssociatedStoreTaskActivity.adapter
        }
        val dividerItemDecoration = DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(ResourceUtils.getDrawable(R.drawable.item_divider_10))
        recyclerView.addItemDecoration(dividerItemDecoration)

        // Load-more starts in the ended state, so no page request fires before the first reply
        // re-enables it in the reset observer.
        adapter?.loadMoreModule?.apply {
            setOnLoadMoreListener {
                loadMore()
            }
            // Lets the load-more trigger fire even when the rows do not fill the screen.
            isEnableLoadMoreIfNotFullPage = true
            loadMoreEnd()
        }

        BottomSheetBehavior.from(findViewById<View>(R.id.bottom_sheet_layout)).run {
            bottomSheetBehavior = this
            state = BottomSheetBehavior.STATE_HALF_EXPANDED
            val layoutParams = findViewById<ConstraintLayout>(R.id.peekShowView).layoutParams
            // When the peek header has margin params, it is pushed below the status bar and that
            // height is added to the peek height. For example, a 120 px header plus a 60 px status
            // bar gives a 180 px peek. Otherwise only the header height is used.
            val topHeight = if (layoutParams is ViewGroup.MarginLayoutParams) {
                val height = BarUtils.getStatusBarHeight()
                layoutParams.topMargin = height
                height
            } else 0
            peekHeight = SizeUtils.getMeasuredHeight(findViewById<ConstraintLayout>(R.id.peekShowView)) + topHeight
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {}

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // Hides the locate button once the sheet is past 60% of its slide, for example
                    // at 0.7, and shows it again at 0.6 or below.
                    findViewById<AppCompatImageView>(R.id.backToCurrentPositionIv).visibility = if (slideOffset > 0.6f) View.INVISIBLE else View.VISIBLE
                }
            })
        }

        findViewById<AppCompatImageView>(R.id.backToCurrentPositionIv).onRxClick {
            // With a known fix the camera just recentres. Without one, a new single fix is
            // requested, which only works after initLocation has created the manager and the
            // request.
            myLatLng?.let {
                tencentMap?.moveCamera(CameraUpdateFactory.newLatLng(it))
            } ?: kotlin.run {
                activateLocation()
            }
        }
        // initLocation runs only in the granted callback. Without permission there is no fix, and
        // so no first shop request.
        PermissionRequests.requestLocationPermission(PermissionRationale(StringUtils.getString(R.string.hint_permission_for_location), StringUtils.getString(R.string.hint_permission_for_location_tips))) {
            initLocation()
        }
        // The cluster manager is built after tencentMap is read above. addClusterItems does
        // nothing while clusterManager is null.
        setupClusterManager()
    }

    override fun preInit() {
        super.preInit()
        CommonUtils.checkActivity(this)
    }

    override fun loadData2() {
        super.loadData2()
        getViewModel()?.run {
            // Handles every list reply, whether it comes from the first fix, a sort change, a
            // camera stop, the empty view or load-more.
            getResetLiveData().observe(this@AssociatedStoreTaskActivity) { reset: AssociatedStoreReset? ->
                isResetDone = true
                loading?.dismissWithDelay()
                adapter?.apply {
                    // Re-enables the paging that initView2 left ended; the page-size check below
                    // may end it again.
                    loadMoreModule.isEnableLoadMore = true
                    if (reset != null) {
                        // nextPage holds the page last requested, because requestShops stores it
                        // before fetching. So 0 here means a fresh first page.
                        if (nextPage == 0) {
                            findViewById<AutoFocusableTextView>(R.id.taskTipsTv).text = reset.delay_note
                            // Resets the rows and the map markers together, so the list and the
                            // map show the same shops.
                            data.clear()
                            setList(reset.list)
                            addClusterItems(reset.list, true)
                        } else {
                            addData(reset.list)
                            addClusterItems(reset.list)
                        }
                        // A page shorter than 10 is treated as the last one: 9 rows end paging,
                        // while 10 rows leave it open for another loadMore.
                        if (reset.list.size < 10) {
                            loadMoreModule.loadMoreEnd()
                        } else {
                            loadMoreModule.loadMoreComplete()
                        }
                        // The server's next page index is kept for loadMore and for the next
                        // location fix.
                        nextPage = reset.next
                        if (data.isEmpty()) {
                            showEmptyView()
                        }
                        // The six user types checked here are the same ones that set
                        // isAbnormalMode. For them the header shows shopNum and the badge is left
                        // unchanged.
                        if (isPickUpMode) {
                            reset.total?.run {
                                if (userType == 7 || userType == 8 || userType == 81 || userType == 82 || userType == 84 || userType == 83) {
                                    SpanUtils.with(findViewById<AppCompatTextView>(R.id.unlinkedStoreNumberTv))
                                        .append(StringUtils.getString(R.string.unlinked_store_number)).setForegroundColor(ColorUtils.getColor(R.color.black_303)).setFontSize(12, true)
                                        .append(shopNum.toString()).setForegroundColor(ColorUtils.getColor(R.color.red_ff334c)).setFontSize(12, true)
                                        .append(StringUtils.getString(R.string.shixiang)).setForegroundColor(ColorUtils.getColor(R.color.black_303)).setFontSize(12, true).create()
                                } else {
                                    // For other pick-up users the badge shows receiveShop, which
                                    // also becomes the new taskNumber base.
                                    objectAnimator(receiveShop)
                                    taskNumber = receiveShop
                                }
                                findViewById<AppCompatTextView>(R.id.nearbyTasksTitleTv).text = StringUtils.getString(R.string.nearby_tasks, nearbyShop)
                            } ?: LogUtils.d("initViewObservable: total is NULL TAG_COMMON")
                        } else {
                            // Outside pick-up mode the header always shows total_number. The badge
                            // takes abnormal_number or rel_task_number, and the title takes
                            // task_number.
                            reset.total?.run {
                                SpanUtils.with(findViewById<AppCompatTextView>(R.id.unlinkedStoreNumberTv))
                                    .append(StringUtils.getString(R.string.associated_takes_data)).setForegroundColor(ColorUtils.getColor(R.color.black_303)).setFontSize(12, true)
                                    .append(total_number.toString()).setForegroundColor(ColorUtils.getColor(R.color.red_ff334c)).setFontSize(12, true)
                                    .append(StringUtils.getString(R.string.shixiang)).setForegroundColor(ColorUtils.getColor(R.color.black_303)).setFontSize(12, true).create()
                                if (isAbnormalMode) {
                                    taskNumber = abnormal_number
                                    findViewById<AppCompatTextView>(R.id.nearbyTasksTitleTv).text = StringUtils.getString(R.string.nearby_tasks, task_number)
                                } else {
                                    taskNumber = rel_task_number
                                    findViewById<AppCompatTextView>(R.id.nearbyTasksTitleTv).text = StringUtils.getString(R.string.nearby_associated_task, task_number)
                                }
                                objectAnimator(taskNumber)
                            }
                        }
                    } else {
                        // A null reply ends paging without touching the rows or the totals.
                        loadMoreModule.loadMoreEnd()
                    }
                }
            }
            // When a shop id arrives, the first row with that id is removed and taskNumber goes up
            // by one. A null id, or an id with no matching row, changes nothing.
            getShopIdLiveData().observe(this@AssociatedStoreTaskActivity) { id: Int? ->
                if (id == null) return@observe
                adapter?.run {
                    for (position in 0 until data.size) {
                        if (data[position].shopId == id) {
                            removeAt(position)
                            taskNumber++
                            objectAnimator(taskNumber)
                            return@observe
                        }
                    }
                }
            }
            // Same handling for the shared shop-id stream, so either source can remove the row.
            getShopIdLiveDataShared().observe(this@AssociatedStoreTaskActivity) { id: Int? ->
                if (id == null) return@observe
                adapter?.run {
                    for (position in 0 until data.size) {
                        if (data[position].shopId == id) {
                            removeAt(position)
                            taskNumber++
                            objectAnimator(taskNumber)
                            return@observe
                        }
                    }
                }
            }
        }
    }

    /**
     * Each lifecycle handler forwards to the MapView before calling the superclass. The watermark
     * is re-added on every start.
     */
    override fun onStart() {
        findViewById<MapView>(R.id.mapView).onStart()
        super.onStart()
        WaterMarkHelper.addWatermark(this, findViewById<FrameLayout>(R.id.watermarkLayout))
    }

    override fun onRestart() {
        findViewById<MapView>(R.id.mapView).onRestart()
        super.onRestart()
    }

    /**
     * The sensor listener is active only between onResume and onPause.
     */
    override fun onResume() {
        findViewById<MapView>(R.id.mapView).onResume()
        super.onResume()
        sensorHelper?.registerSensorListener()
    }

    override fun onPause() {
        findViewById<MapView>(R.id.mapView).onPause()
        super.onPause()
        sensorHelper?.unregisterSensorListener()
    }

    override fun onStop() {
        findViewById<MapView>(R.id.mapView).onStop()
        super.onStop()
    }

    /**
     * Unregisters the subscriber that initView2 registered.
     */
    override fun onDestroy() {
        findViewById<MapView>(R.id.mapView).onDestroy()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * A feedback event lowers taskNumber by one, and a success event lowers it by its value: 5
     * minus a value of 3 gives a badge of 2. Other ShopEvent types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: ShopEvent) {
        when (event) {
            is MyTaskFeedBackEvent -> {
                taskNumber--
                objectAnimator(taskNumber)
            }
            is AssociatedTaskSucceededEventBus -> {
                taskNumber -= event.value
                objectAnimator(taskNumber)
            }
            else -> {
            }
        }
    }

    /**
     * Called by the map after setMyLocationEnabled(true) in initLocation. The stored listener
     * later decides whether a fix also moves the camera.
     */
    override fun activate(onLocationChangedListener: LocationSource.OnLocationChangedListener?) {
        locationChangedListener = onLocationChangedListener
        activateLocation()
    }

    /**
     * Drops the manager and the request, so activateLocation and the locate button's re-request do
     * nothing until initLocation runs again.
     */
    override fun deactivate() {
        locationManager?.removeUpdates(this)
        locationManager = null
        locationRequest = null
        locationChangedListener = null
    }

    /**
     * 定位回调
     */
    override fun onLocationChanged(tencentLocation: TencentLocation, i: Int, s: String?) {
        // Failed fixes are ignored and leave myLatLng as it was.
        if (i == TencentLocation.ERROR_OK) {
            // The fixed centre pin appears with the first good fix in pick-up mode.
            if (isPickUpMode && findViewById<AppCompatImageView>(R.id.fixedAnchorPointIv).visibility != View.VISIBLE) {
                findViewById<AppCompatImageView>(R.id.fixedAnchorPointIv).visibility = View.VISIBLE
            }
            myLatLng = LatLng(tencentLocation.latitude, tencentLocation.longitude)
            // Each good fix requests the page held in nextPage around the new position.
            requestShops(sortType, myLatLng, nextPage, true, defaultSortType)
            // The camera follows the fix only while the map holds a listener, that is, between
            // activate and deactivate.
            if (locationChangedListener != null) {
                moveToLocation(tencentLocation)
            }
        }
    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {}

    override fun onBack(view: View) = finish()

    /**
     * Pick-up and abnormal users open a list screen directly. Others need a fix first, and pass it
     * along with the current badge count to the next screen.
     */
    override fun onClickMenu(view: View) {
        if (isPickUpMode) {
            startActivity(Intent(this, ProShopListActivity::class.java))
        } else {
            if (isAbnormalMode) {
                startActivity(Intent(this, AbnormalShopListActivity::class.java))
            } else {
                myLatLng ?: kotlin.run {
                    ToastUtils.showShort(StringUtils.getString(R.string.no_location))
                    return
                }
                postBuriedClickEvent("my_task")
                startActivity(Intent(this, MyTaskActivity::class.java).apply {
                    putExtras(Bundle().apply {
                        putParcelable("_location", myLatLng)
                        putInt("_taskNumber", taskNumber)
                    })
                })
            }
        }
    }

    /**
     * Dispatches row child taps by view id; the item is read from the adapter's data at the tapped
     * position.
     */
    private fun on(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        (adapter.data[position] as AssociatedStoreData).run {
            when(view.id) {
                R.id.callTv -> callShop(mobile, shopId)
                // The tap only sends pick-up or bind to the view model. The row stays until a shop
                // id comes back on one of the shop-id streams observed in loadData2.
                R.id.statusTv -> {
                    if (isPickUpMode) {
                        getViewModel()?.pickUpShop(PickUpShopPostParameter(shopId, l_longitude, l_latitude))
                    } else {
                        getViewModel()?.bindShop(shopId)
                    }
                }
                R.id.mainContentView -> {
                    postBuriedClickEventById(R.id.mainContentView)
                    startActivity(Intent(this@AssociatedStoreTaskActivity, AssociateShopActivity::class.java).apply {
                        putExtras(Bundle().apply {
                            putInt("shop_id", shopId)
                        })
                    })
                }
                // Passes the tapped row to showRoute, which asks for fine location before offering
                // navigation.
                R.id.distanceTv -> showRoute(this)
            }
        }
    }

    /**
     * Asks for one fresh fix on the calling thread's looper. It does nothing when there is no
     * manager (permission not yet granted, or after deactivate), and logs and returns when there
     * is no request.
     */
    private fun activateLocation() {
        locationManager?.run {
            val request = locationRequest
            if (request == null) {
                LogUtils.d("activate: mTencentLocationRequest is NULL")
                return
            }
            // Codes 1, 2 and 3 are logged with fixed messages, and any other code is logged as a
            // generic code. The fix itself arrives in onLocationChanged.
            when (val code = requestSingleFreshLocation(request, this@AssociatedStoreTaskActivity, Looper.myLooper())) {
                1 -> LogUtils.d("activate: 设备缺少使用腾讯定位服务需要的基本条件")
                2 -> LogUtils.d("activate: manifest 中配置的 key 不正确")
                3 -> LogUtils.d("activate: 自动加载libtencentloc.so失败")
                else -> LogUtils.d("activate: 地图错误码: $code")
            }
        }
    }

    /**
     * A type outside 1 to 4 changes no highlight, but it is still stored and requested.
     */
    private fun selectSort(type: Int, clickManually: Boolean = true) {
        when (type) {
            1 -> selectSortView(findViewById(R.id.sortDistance))
            2 -> selectSortView(findViewById(R.id.sortRedBull))
            3 -> selectSortView(findViewById(R.id.sortWarHorse))
            4 -> selectSortView(findViewById(R.id.sortRedeem))
        }
        sortType = type
        // A manual change reloads from page 0: around the camera centre in pick-up mode, otherwise
        // around the own fix. The request is skipped while that fix is null.
        if (clickManually) {
            if (isPickUpMode) {
                tencentMap?.run {
                    requestShops(type, cameraPosition.target, 0, true, defaultSortType)
                }
            } else {
                requestShops(type, myLatLng, 0, true, defaultSortType)
            }
        }
    }

    /**
     * Tapping the empty layout retries page 0 with the current sort around the own fix.
     */
    private fun showEmptyView() {
        adapter?.run {
            isUseEmpty = true
            setEmptyView(R.layout.view_item_empty_text)
            emptyLayout?.onRxClick {
                getViewModel()?.run {
                    requestShops(sortType, myLatLng, 0, true, defaultSortType)
                }
            }
        }
    }

    /**
     * Sets the title, menu text, header visibility and nearby-count text for each mode; number
     * defaults to 0 and only feeds the title text. In pick-up mode, user types other than the
     * eight listed leave the bar and header as laid out.
     */
    private fun updateTitles(number: Int = 0) {
        if (isPickUpMode) {
            findViewById<AppCompatTextView>(R.id.sortRedeem).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.sortRedBull).text = StringUtils.getString(R.string.receive_business_worth)
            when (userType) {
                7, 8, 81, 82, 83, 84 -> {
                    findViewById<LinearLayoutCompat>(R.id.unlinkedStoreLayout).visibility = View.VISIBLE
                    findViewById<SimpleActionBar>(R.id.simpleActionBar)?.run {
                        setVisibilityTextMenu(false)
                        setTextTitle(StringUtils.getString(R.string.store_data))
                    }
                    findViewById<AppCompatTextView>(R.id.nearbyTasksTitleTv).text = StringUtils.getString(R.string.nearby_tasks, number)
                    findViewById<AppCompatTextView>(R.id.unlinkedStoreNumberTv).text = ""
                    // The tip shown on a header tap differs for user type 7 and for the other five
                    // listed types.
                    findViewById<AppCompatTextView>(R.id.unlinkedStoreNumberTv).onRxClick { ToastHelper.show(if (userType == 7) StringUtils.getString(R.string.tips_my_store) else StringUtils.getString(R.string.tips_lvjun_my_store)) }
                }
                0, 4 -> {
                    findViewById<LinearLayoutCompat>(R.id.unlinkedStoreLayout).visibility = View.GONE
                    findViewById<SimpleActionBar>(R.id.simpleActionBar)?.run {
                        setMenuText(StringUtils.getString(R.string.view_shop))
                        setTextTitle(StringUtils.getString(R.string.store_data))
                    }
                    findViewById<AppCompatTextView>(R.id.nearbyTasksTitleTv).text = StringUtils.getString(R.string.nearby_associated_task, number)
                }
            }
        } else {
            if (isAbnormalMode) {
                findViewById<LinearLayoutCompat>(R.id.unlinkedStoreLayout).visibility = View.VISIBLE
                findViewById<SimpleActionBar>(R.id.simpleActionBar)?.run {
                    setMenuText(StringUtils.getString(R.string.abnormal_shop))
                    setTextTitle(StringUtils.getString(R.string.list_of_unlinked_stores))
                }
                findViewById<AppCompatTextView>(R.id.nearbyTasksTitleTv).text = StringUtils.getString(R.string.nearby_tasks, number)
                findViewById<AppCompatTextView>(R.id.unlinkedStoreNumberTv).onRxClick { ToastHelper.show(StringUtils.getString(R.string.unlinked_store_tip)) }
            } else {
                findViewById<LinearLayoutCompat>(R.id.unlinkedStoreLayout).visibility = View.GONE
                findViewById<SimpleActionBar>(R.id.simpleActionBar)?.run {
                    setTextTitle(StringUtils.getString(R.string.associated_store_task))
                    setMenuText(StringUtils.getString(R.string.my_task))
                }
                findViewById<AppCompatTextView>(R.id.nearbyTasksTitleTv).text = StringUtils.getString(R.string.nearby_associated_task, number)
            }
        }
    }

    /**
     * 更新菜单角标数字
     */
    private fun objectAnimator(number: Int) {
        // Badge text for the menu. From 1 to 10 it shows the number, above 10 it shows 10+, and 0
        // or a negative value clears it. For example, 7 gives 7, 12 gives 10+ and -1 gives an
        // empty badge.
        if (number in 1..10) {
            findViewById<SimpleActionBar>(R.id.simpleActionBar).setMenuViewSubText(number.toString())
        } else if (number > 10) {
            findViewById<SimpleActionBar>(R.id.simpleActionBar).setMenuViewSubText("10+")
        } else {
            findViewById<SimpleActionBar>(R.id.simpleActionBar).setMenuViewSubText("")
        }
    }

    private fun selectSortView(view: View) {
        // Reselecting the current sort view leaves the highlights unchanged.
        if (view.isSelected) return
        findViewById<LinearLayoutCompat>(R.id.layoutSort).run {
            when (childCount) {
                0 -> {
                }
                else -> {
                    // Only the child whose id matches is selected, so a single sort stays
                    // highlighted.
                    children.forEach {
                        it.isSelected = it.id == view.id
                    }
                }
            }
        }
    }

    /**
     * Runs once permission is granted. The request, with its 3000 ms interval, is stored for
     * activateLocation, and enabling my-location on the map hands control to activate.
     */
    private fun initLocation() {
        locationManager = TencentLocationManager.getInstance(this)
        // 设置坐标系为 GCJ-02
        locationManager?.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02)
        TencentLocationRequest.create().run {
            interval = 3000
            locationRequest = this
        }
        (tencentMap as IMyLocation?)?.run {
            // 设置定位资源
            setLocationSource(this@AssociatedStoreTaskActivity)
            setMyLocationEnabled(true)
        }
    }

    /**
     * Redraws the own position. It keeps the old marker's rotation as the bearing (0 for the first
     * marker), replaces the marker and the accuracy circle, and zooms to level 18.
     */
    private fun moveToLocation(location: TencentLocation) {
        // 获取当前位置经纬度的数据
        var bearing = 0f
        tencentMap?.run {
            val latitude = location.latitude
            val longitude = location.longitude
            myLatLng = LatLng(latitude, longitude)
            val markerRotation = locationMarker?.rotation
            if (markerRotation != null) {
                bearing = markerRotation
            }
            locationMarker?.remove()
            accuracyCircle?.remove()
            accuracyCircleOptions = CircleOptions().run {
                center(myLatLng)
                fillColor(ColorUtils.getColor(R.color.blue_387FFF_26))
                // The circle radius is the fix accuracy, so an accuracy of 30 draws a circle of
                // radius 30 around the position.
                radius(location.accuracy.toDouble())
                strokeWidth(0f)
            }
            accuracyCircle = addCircle(accuracyCircleOptions)
            // myLatLng was set a few lines above, so the non-null assertion holds; the anchor
            // centres the marker on the point.
            locationMarker = addMarker(MarkerOptions(myLatLng!!).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.location_marker))).anchor(0.5f, 0.5f).rotation(bearing))
            moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 18f))
            // The sensor helper receives the new marker, because the previous one was removed.
            sensorHelper?.setCurrentMarker(locationMarker)
        }
    }

    /**
     * Stores next as nextPage before the null check. Even a skipped request (null position)
     * therefore changes the page that the next reply or loadMore uses.
     */
    private fun requestShops(sort: Int, latlng: LatLng?, next: Int, outSide: Boolean, type: Int) {
        nextPage = next
        latlng?.let {
            loading?.showWithDelay()
            // With outSide set, the request also carries the own fix as real_lng and real_lat.
            // This can differ from the search centre when the camera has moved. Every caller here
            // passes true.
            val request = if (outSide) {
                AssociatedStoreRequest(sort, type, it.longitude, it.latitude, next, real_lng = myLatLng?.longitude, real_lat = myLatLng?.latitude)
            } else {
                AssociatedStoreRequest(sort, type, it.longitude, it.latitude, next)
            }
            // The reply arrives through the reset LiveData observed in loadData2.
            getViewModel()?.fetchAssociatedStore(request, outSide)
        } ?: LogUtils.d("requestDefData latlng is NULL")
    }

    /**
     * @param isClear 是否重新加载
     */
    private fun addClusterItems(listData: List<AssociatedStoreData>, isClear: Boolean = false) {
        // With isClear, the old markers are removed and reclustered first. New items are built
        // from l_latitude and l_longitude with the smaller icon, then clustered again.
        clusterManager?.run {
            if (isClear) {
                clearItems()
                cluster()
            }
            val clusterItems: MutableList<ShopClusterItem> = mutableListOf()
            listData.forEach {
                clusterItems.add(ShopClusterItem(LatLng(it.l_latitude.toDouble(), it.l_longitude.toDouble()), R.mipmap.smaller, it.shopId, it.shop_name))
            }
            addItems(clusterItems)
            cluster()
        }
    }

    /**
     * Marks only the row with the same shop id as selected, scrolls it into view and expands the
     * sheet. Returning false leaves the click unconsumed, so the manager's default handling still
     * runs.
     */
    private fun onClusterItemClick(item: ShopClusterItem): Boolean {
        LogUtils.d("configDefaultClusterManager: ${item.shop_id}")
        adapter?.apply {
            data.forEachIndexed { index, associatedStoreData ->
                if (associatedStoreData.shopId == item.shop_id) {
                    recyclerView.scrollToPosition(index)
                    associatedStoreData.select_view = true
                } else {
                    associatedStoreData.select_view = false
                }
            }
            // The whole list is redrawn because any row's select_view may have changed.
            notifyDataSetChanged()
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return false
    }

    /**
     * Builds the cluster manager and wires it as the map's camera, marker and info-window
     * listener. It is stored in clusterManager only at the end.
     */
    private fun setupClusterManager() {
        val manager = ClusterManager<ShopClusterItem>(this, tencentMap)
        // 自定义的聚合algorithm(算法)
        val newAlgorithm = NonHierarchicalDistanceBasedAlgorithm<ShopClusterItem>(this).apply {
            // 自定义聚合算法的MaxDistanceAtZoom值
            setMaxDistanceAtZoom(40)
        }
        // 通过setAlgorithm设置自定义聚合algorithm
        manager.algorithm = newAlgorithm

        val defaultClusterRenderer: DefaultClusterRenderer<ShopClusterItem> = object : ShopClusterRenderer(this, tencentMap, manager) {
            // Camera movement in progress is ignored; only finished moves can reload.
            override fun onCameraChange(cameraPosition: CameraPosition?) {}

            override fun onCameraChangeFinished(cameraPosition: CameraPosition?) {
                // In pick-up mode, every camera stop after the first response reloads page 0
                // around the new map centre, and sends the user's own fix alongside it as
                // real_lng/real_lat.
                if (isPickUpMode && isResetDone) {
                    cameraPosition?.run {
                        requestShops(sortType, target, 0, true, defaultSortType)
                    }
                    // The centre pin is restyled after each such reload.
                    ViewStyler.style(findViewById<AppCompatImageView>(R.id.fixedAnchorPointIv))
                }
            }
        }.apply {
            // Sets the bucket thresholds used for cluster labels, and a minimum group size of 10
            // before items are drawn as a cluster.
            setBuckets(intArrayOf(10, 20, 50, 100, 200, 300, 600, 1000))
            setMinClusterSize(10)
        }

        manager.setRenderer(defaultClusterRenderer)
        tencentMap?.run {
            // 添加用户看图过程中的listener
            setOnCameraChangeListener(manager)
            // 将点击事件传递给聚合管理类
            setOnMarkerClickListener(manager)
            // 添加绘制信息窗口
            setInfoWindowAdapter(manager)
            // 添加点击信息窗口事件
            setOnInfoWindowClickListener(manager)
        }
        // ClusterItem点击监听
        manager.setOnClusterItemClickListener { item -> onClusterItemClick(item) }
        // ClusterItem自定义信息窗口监听
        manager.setClusterItemInfoWindowAdapter(object : ClusterManager.ClusterItemInfoWindowAdapter<ShopClusterItem> {
            // Only getInfoWindow and the pressed state supply a view, and both build the same
            // title-only layout.
            override fun getInfoContents(item: ShopClusterItem?): View? {
                return null
            }

            override fun getInfoWindow(item: ShopClusterItem?): View {
                LogUtils.d("getInfoWindow: $item")
                return createInfoView(item)
            }

            override fun getInfoWindowPressState(item: ShopClusterItem?): View? {
                return createInfoView(item)
            }

        })
        clusterManager = manager
    }

    /**
     * Inflates a fresh view on each call and shows the shop name, or no text when the item is
     * null.
     */
    private fun createInfoView(item: ShopClusterItem?): View {
        val view = ViewUtils.layoutId2View(R.layout.view_cluster_info_window)
        view.findViewById<AppCompatTextView>(R.id.titleTv).text = item?.shop_name
        return view
    }

    /**
     * Requests nextPage around the camera centre in pick-up mode, or around the own fix otherwise,
     * matching the centre that selectSort uses.
     */
    private fun loadMore() {
        getViewModel()?.run {
            val center = if (isPickUpMode) tencentMap?.cameraPosition?.target else myLatLng
            requestShops(sortType, center, nextPage, true, defaultSortType)
        }
    }

    private fun showRoute(data: AssociatedStoreData) {
        // Asks for fine location with request code 1024 and a rationale, forcing the ask, and
        // continues in LocationPermissionCallback.
        PermissionRequest.getInstance().requestCode(1024).permission(Manifest.permission.ACCESS_FINE_LOCATION).setForceAsk(true)
            .rationale(PermissionRationale(StringUtils.getString(R.string.hint_permission_for_location), StringUtils.getString(R.string.permission_location_tips)))
            .callback(LocationPermissionCallback(data, this)).start()
    }

    @SuppressLint("MissingPermission")
    private fun callShop(mobile: String?, shopID: Int?) {
        // A null or empty number only shows a toast.
        if (mobile.isNullOrEmpty()) {
            ToastUtils.showShort(StringUtils.getString(R.string.no_phone_number))
        } else {
            // 调用系统拨号器拨号
            startActivity(IntentUtils.getDialIntent(mobile))
            // After starting the dialer, also opens the helper dialog with the shop id.
            val dialog = LocationDialogHelper()
            dialog.dialPhoneVia(this@AssociatedStoreTaskActivity, supportFragmentManager, "", DialogVirtualModel(PrivateMobileParameter(shop_id = shopID), true))
        }
    }

    /**
     * 权限回调
     */
    class LocationPermissionCallback(private val data: AssociatedStoreData, private val activity: AssociatedStoreTaskActivity) : PermissionCallback() {
        /**
         * 权限被拒绝并禁止再次询问
         */
        override fun onDismissAsk(requestCode: Int, permissions: MutableList<String>, firstDismissAsk: Boolean): Boolean {
            LogUtils.d("devuser", "权限被拒绝并禁止再次询问")
            // Returns whatever the base class decides.
            return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
        }

        /**
         * 权限已通过
         */
        override fun onPermissionsAccess(requestCode: Int) {
            super.onPermissionsAccess(requestCode)
            LogUtils.d("devuser", "权限已通过")
            // Navigation is offered only when the row has an address; the coordinates are passed
            // as text.
            data.address?.apply {
                LocationDialogHelper().showNavigationDialog(activity, activity.supportFragmentManager, this, data.l_longitude.toString(), data.l_latitude.toString())
            }
        }

        /**
         * 权限被拒绝
         */
        override fun onPermissionsDismiss(requestCode: Int, permissions: MutableList<String>) {
            super.onPermissionsDismiss(requestCode, permissions)
            LogUtils.d("devuser", "权限被拒绝")
        }

        /**
         *  弹出默认的权限详情设置提示弹出框
         */
        override fun openAppDetails() {
            super.openAppDetails()
            LogUtils.d("devuser", "弹出默认的权限详情设置提示弹出框")
        }
    }

    companion object

}
