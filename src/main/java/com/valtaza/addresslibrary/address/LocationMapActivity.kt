/*
 * Shows a map centred on the device's first location fix and lets the user pick an address from a
 * list of nearby or keyword-searched places, then posts the choice over EventBus and closes.
 * onCreate builds the view model and calls initView, which wires up the list, the map and the
 * LiveData observers. Registering this activity as the map's location source makes the map call
 * activate, which asks for a single fresh fix. onLocationChanged stores that first fix and moves
 * the camera, and each finished camera move asks the view model for nearby places, whose results
 * refill the list. The selected row index is shared by the list click handler, the results
 * observer and the confirm button.
 */
package com.valtaza.addresslibrary.address

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.LocationSource
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.UiSettings
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle
import com.valtaza.addresslibrary.R
import com.valtaza.addresslibrary.SearchViewModel
import com.valtaza.addresslibrary.adapter.AddressMapAdapter
import com.valtaza.base.BaseActivity
import org.greenrobot.eventbus.EventBus
import kotlinx.android.synthetic.main.activity_map_location.*
import loadmore.LoadMoreView
import map.address.AddressInfo
import map.address.MapAddressEvent

// 继承于BaseActivity



/**
 * Demo描述:
 * 此类用作位置获取、定位、搜索附近地理、城市等信息
 *
 */
class LocationMapActivity: BaseActivity(), LocationSource, TencentLocationListener, TencentMap.OnCameraChangeListener {

    /**
     * Assigned in initView from the map view; later methods dereference it with !!, so they must
     * run after initView has set it.
     */
    private var map: TencentMap? = null
    private var uiSettings: UiSettings? = null
    private var locationManager: TencentLocationManager? = null
    private var locationStyle: MyLocationStyle? = null
    private var locationChangedListener: LocationSource.OnLocationChangedListener? = null
    /**
     * Only filled by the first successful fix in onLocationChanged and null until then, so keyword
     * searches typed before a fix arrives are skipped.
     */
    private var location: Location? = null
    private var marker: Marker? = null
    private var pendingChangeCount = 0
    private var lastLatLng: LatLng? = null
    private var city: String? = null

    private lateinit var searchModel: SearchViewModel
    private lateinit var adapter: AddressMapAdapter
    /**
     * Guards onLocationChanged so only the first successful fix recentres the map and adds the
     * marker.
     */
    private var firstLocation = true
    private var selectedItem: AddressInfo? = null
    /**
     * Index into adapter.data of the row shown as checked and returned by the confirm button;
     * reset to 0 whenever new search results replace the list.
     */
    private var selectedIndex: Int = 0

    private fun initAdapter() {
        adapter = AddressMapAdapter()
        rv_address_map_list.layoutManager = LinearLayoutManager(this)
        rv_address_map_list.adapter = adapter

        adapter.loadMoreModule.loadMoreView = LoadMoreView()
        // 监听点击item事件
        adapter.setOnItemClickListener { adapters, view, position ->
            // 重置所有item的勾选状态为false，然后将当前点击的item的勾选状态设置为true
            adapter.data.forEach {
                it.check = false
            }
            selectedIndex = position
            adapter.data[position].check = true
            // The whole list is redrawn because any earlier row may have lost its check, not only
            // the clicked one.
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * 初始化定位
     */
    private fun initLocation() {
        // Must run after map is set in initView, since the lines below dereference map with !!.
        locationManager = TencentLocationManager.getInstance(this)
        // 设置坐标系类型
        locationManager?.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02)
        // With this activity as location source, the map calls activate to start locating and
        // deactivate to stop.
        map!!.setLocationSource(this) //设置定位数据源的监听
        map!!.isMyLocationEnabled = true // 开启定位图层。
        initLocationStyle()
        map!!.setMyLocationStyle(locationStyle)
    }

    /**
     * *
     * 移动地图中心点到定位所在的点。
     */
    private fun moveToLocation() {
        // Zoom 15 with zero tilt and zero bearing, centred on the stored fix.
        val update = CameraUpdateFactory.newCameraPosition(
            CameraPosition(
                location?.let { LatLng(it.latitude, it.longitude) },
                15f,
                0f,
                0f
            )
        )
        marker = map!!.addMarker(location?.let { MarkerOptions(LatLng(it.latitude, it.longitude)) })
        map!!.moveCamera(update)    //移动地图
        // Pinning the marker to the screen centre keeps it over the camera target while the user
        // pans, so the finished camera position is the point the marker shows.
        marker?.setFixingPoint((map!!.mapWidth / 2), (map!!.mapHeight / 2))  //设置mark中心点
    }

    private fun initLocationStyle() {
        locationStyle = MyLocationStyle()
        locationStyle?.strokeWidth(3)
        map!!.setMyLocationStyle(locationStyle)
    }

    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        locationChangedListener = listener
        // Asks for one fix only, delivered to onLocationChanged on the main thread; a result of 0
        // shows nothing, codes 1 to 3 each show their own toast, and any other code is ignored.
        val result = locationManager!!.requestSingleFreshLocation(null, this, Looper.getMainLooper())
        if(result == 1){
            ToastUtils.showLong("设备缺少使用腾讯定位服务需要的基本条件")
        }
        if(result == 2){
            ToastUtils.showLong("manifest 中配置的 key 不正确")
        }
        if(result == 3){
            ToastUtils.showLong("自动加载libtencentloc.so失败")
        }
    }

    override fun deactivate() {
        // Stops location callbacks and drops both the manager and the map's listener.
        locationManager!!.removeUpdates(this)
        locationManager = null
        locationChangedListener = null
    }

    private fun initView(){
        initAdapter()
        map = map_view.map
        uiSettings = map?.uiSettings
        uiSettings?.isMyLocationButtonEnabled = true //显示定位按钮
        // initLocation reads map, so it must follow the assignment above.
        initLocation()

        map?.setOnCameraChangeListener(this)

        // Each non-empty result list replaces the adapter data and checks the first row; a null or
        // empty list only dismisses the loading dialog and keeps the old rows.
        searchModel.searchResults_.observe(this) {
            loading?.dismissWithDelay()
            val addresses = ArrayList<AddressInfo>()
            if (!it.isNullOrEmpty()) {
                it.forEach() { search ->
                    val addressCity = "${search.ad_info?.province}${search.ad_info?.city}${search.ad_info?.district}"
                    addresses.add(
                        AddressInfo(
                            search.title,
                            search.get_distance(),
                            search.address,
                            addressCity,
                            search.location.lat,
                            search.location.lng
                        )
                    )
                }
                selectedIndex = 0
                adapter.setList(addresses)
                adapter.data[0].check = true
                // Ends load-more for this list, so no further pages are requested.
                adapter.loadMoreModule.loadMoreEnd(true)
            }
        }

        // 监听工具接口返回
        searchModel.toolsResults_.observe(this) {
            if (it == null) {
                return@observe
            }
            // Code "1" with data starts a keyword search built from province plus recommend around
            // the current fix; "0" shows the message; any other code is ignored.
            when (it.code) {
                "1" -> {
                    // 处理成功的情况
                    val data = it.data
                    if (data != null) {
                        val keyword = "${data.province}${data.recommend}"
                        searchModel.searchByKeyword(
                            location?.longitude.toString(),
                            location?.latitude.toString(),
                            keyword
                        )
                    }
                }

                "0" -> {
                    ToastUtils.showLong(it.msg)
                }
            }
        }

        tv_map_cancel.onRxClick {
            finish()
        }

        et_search_address.setOnEditorActionListener { v, actionId, event ->
            if (actionId === EditorInfo.IME_ACTION_SEARCH){
                trackEvent("MapSearchInfo")
                val keyword = et_search_address.text.toString().trim()
                val lng = location?.longitude
                val lat = location?.latitude
                if(keyword.isEmpty()){
                    ToastUtils.showLong("请输入搜索关键字")
                } else if(lng != null && lat != null){
                    loading?.showWithDelay()
                    searchModel.searchByKeyword(lng.toString(), lat.toString(), keyword)
                }
                // The keyboard is hidden after every search action, even when nothing was
                // searched.
                KeyboardUtils.hideSoftInput(this)
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            false
        }

        tv_map_ok.onRxClick {
            // With an empty list there is no row to return, so the button does nothing.
            if (adapter.data.isEmpty()) {
                return@onRxClick
            }
            selectedItem = adapter.data[selectedIndex]
            selectedItem?.let {
                // Both the first and second fields take addressdetails. Null strings become empty
                // strings.
                EventBus.getDefault().post(
                    MapAddressEvent(
                        it.addressdetails ?: "",
                        it.addressdetails ?: "",
                        it.latitude,
                        it.longitude,
                        it.addressroad ?: "",
                        it.addresscity
                    )
                )
                // Finishing happens only inside let, after the event has been posted.
                finish()
            }

        }

        et_search_address.setOnClickListener {
            if (et_search_address.text?.isNotEmpty() == true) {
            }
        }
    }

    override fun onCameraChange(p0: CameraPosition?) {

    }

    /**
     * Runs when a camera move ends and searches for places around the new centre, where the pinned
     * marker sits.
     */
    override fun onCameraChangeFinished(position: CameraPosition?) {
        pendingChangeCount = 0

        lastLatLng?.latitude = position?.target?.latitude!!
        lastLatLng?.longitude = position?.target?.longitude!!
        LogUtils.d("location  onCameraChangeFinished  latitude==${lastLatLng?.latitude}   longitude==${lastLatLng?.longitude}")
        // Results arrive through searchResults_, whose observer replaces the list and checks its
        // first row.
        searchModel.searchNearby(position?.target?.longitude!!.toString(),position?.target?.latitude!!.toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_location)
        // NewInstanceFactory builds SearchViewModel with its no-argument constructor, scoped to
        // this activity so it survives configuration changes.
        searchModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(SearchViewModel::class.java)
        // initView reaches the layout's views, so it must follow setContentView.
        initView()
    }

    override fun onDestroy() {
        // The map view is released before the activity's own teardown.
        map_view.onDestroy()
        super.onDestroy()
    }

    override fun onLocationChanged(tencentLocation: TencentLocation?, error: Int, reason: String?) {
        // Needs a successful fix, a listener set by activate and no earlier fix; later or failed
        // callbacks are ignored.
        if (error == TencentLocation.ERROR_OK && locationChangedListener != null && firstLocation) {
            // Copies the Tencent fix into a platform Location that moveToLocation and the keyword
            // searches read.
            location = Location(tencentLocation?.provider)
            location?.latitude = tencentLocation!!.latitude
            location?.longitude = tencentLocation!!.longitude
            location?.accuracy = tencentLocation!!.accuracy
            city = tencentLocation!!.city

            moveToLocation()
            firstLocation = false
        }
    }

    /**
     * Starts this screen from any activity with a plain explicit intent and no extras.
     */
    companion object Navigator {
        fun start(activity: Activity) {
            val intent = Intent(activity, LocationMapActivity::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * Each lifecycle callback is forwarded to the map view so it can pause, resume and release its
     * rendering along with the activity.
     */
    override fun onPause() {
        super.onPause()
        map_view.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        map_view.onRestart()
    }

    override fun onResume() {
        super.onResume()
        map_view.onResume()
    }

    override fun onStart() {
        super.onStart()
        map_view.onStart()
    }

    override fun onStatusUpdate(provider: String?, status: Int, desc: String?) {
        // Provider status changes are only logged.
        Log.v("State changed", provider + "===" + desc)
    }

    override fun onStop() {
        super.onStop()
        map_view.onStop()
    }
}
