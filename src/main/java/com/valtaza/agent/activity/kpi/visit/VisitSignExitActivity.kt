/*
 * Records the user leaving a store visit: it gets one location fix, shows it on a fixed map and
 * submits the sign-out with typed notes. preInit reads the intent extras first, then initView2
 * builds the screen and asks for location permission, whose callback runs initLocationManager,
 * which either requests a fresh fix or, for an existing record, loads the stored sign-in. Both a
 * live fix (onLocationChanged) and a stored sign-in (showSignInResult) end in updateMapLocation
 * and set signLocation, which submitSign requires. A response with code "1" clears the cached
 * sign-in key, posts a bus event and closes the screen.
 */
package com.valtaza.agent.activity.kpi.visit

import android.Manifest
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.util.CommonUtils
import app.util.LiveDataBusHelper
import app.util.PermissionRequests
import app.util.getTrimmedEditText

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.MapView
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.UiSettings
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.SignInResult
import com.valtaza.agent.activity.kpi.visit.model.SignOutPar
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitSignExitViewModel
import com.valtaza.agent.api.data.JoinActingBean
import com.valtaza.agent.api.datamodule.SignOutDeliveryProviderReq
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.repository.BuriedViewModel
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.utils.SensorEventHelper
import com.valtaza.base.view.SimpleActionBar

import permission.PermissionRationale

class VisitSignExitActivity : AbBaseActivity<VisitSignExitViewModel>(), TencentLocationListener, SimpleActionBar.SimpleActionBarBackListener {

    private var title: String = ""
    /**
     * -1 means no store id was passed, and submitSign then refuses to send.
     */
    private var storeId = -1
    /**
     * Read once, on first use, from PrefsCache.getUserType with no locking; every
     * CommonUtils.isExtendedCondition check in this class tests this value.
     */
    private val storeIdValue by lazy(LazyThreadSafetyMode.NONE) { PrefsCache.getUserType() }

    /**
     * Defaults to 1 and is only read by initView2 to choose the step title when visitFromType is 3
     * or 4.
     */
    private var visitType = 1
    private var tencentMap: TencentMap? = null
    private var locationManager: TencentLocationManager? = null
    private var uiSettings: UiSettings? = null
    /**
     * Kept so the next redraw can reuse its rotation and so sensorHelper can turn it.
     */
    private var mapLocationMarker: Marker? = null
    private var accuracyCircle: CircleOptions? = null
    private var address = ""
    /**
     * Null until a live fix or a stored sign-in arrives; the submit button and submitSign both
     * stop on null.
     */
    private var signLocation: LatLng? = null
    private var shopLocation: LatLng? = null
    private var joinActing: JoinActingBean? = null

    private var visitId: Int? = null

    /**
     * When isExtendedCondition holds and no positive value was passed, preInit copies visitId
     * here, so both ids match.
     */
    private var coVisitId: Int? = null

    /**
     * 3 and 4 pick the delivery requests in loadVisitData and submitSign; any other value picks
     * the regular visit requests.
     */
    private var visitFromType: Int = -1

    // True when only an existing record is shown
    private var isVisitRecord: Boolean = false
    private var sensorHelper: SensorEventHelper? = null

    lateinit var buriedViewModel:BuriedViewModel
    override fun initView2() {
        super.initView2()
        val actionBar = findViewById<SimpleActionBar>(R.id.simpleActionBar)
        when (visitFromType) {
            3, 4 -> {
                actionBar.setTextTitle("${title}")
                if (visitType == 1 && CommonUtils.isExtendedCondition(storeIdValue)) {
                    findViewById<AppCompatTextView>(R.id.signInToTakePicturesTitleTv).text = StringUtils.getString(R.string.xsk_qd_step1)
                }
            }
            else -> {
                // The ids differ only when a separate positive co-visit id came in the extras,
                // which marks a cooperative visit.
                if (CommonUtils.isExtendedCondition(storeIdValue) && visitId != coVisitId) {
                    actionBar.setTextTitle(StringUtils.getString(R.string.cooperative_visit_sign_off))

                    findViewById<AppCompatTextView>(R.id.signInToTakePicturesTitleTv).text = StringUtils.getString(R.string.xsk_qd_step1)
                }
            }
        }

        actionBar.setSimpleActionBarListener(this@VisitSignExitActivity)

        // initLocationManager runs from this callback, so no fix or record load happens before the
        // permission request completes.
        PermissionRequests.requestLocationPermission(PermissionRationale(StringUtils.getString(R.string.location_permission_request), StringUtils.getString(R.string.location_permission_record))) { initLocationManager() }
        tencentMap = findViewById<MapView>(R.id.mapView).getMap()
        tencentMap?.let {
            uiSettings = it.getUiSettings()
            // With the location button and all gestures disabled, the map stays on whatever
            // updateMapLocation centers it on.
            uiSettings?.isMyLocationButtonEnabled = false
            uiSettings?.setAllGesturesEnabled(false)
        }
        sensorHelper = SensorEventHelper(this)

        // Relocate on demand
        findViewById<AppCompatImageView>(R.id.signInLocationTitleTv).bindRxClick {
            // Permission is checked again on each tap, because it may have been revoked since the
            // screen opened.
            if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                ToastUtils.showShort(StringUtils.getString(R.string.dwcg))
                requestLocation()
            } else {
                ToastUtils.showShort(StringUtils.getString(R.string.dwsb))
            }
        }

        findViewById<AppCompatTextView>(R.id.submitBtn).bindRxClick {
            if (signLocation != null) submitSign() else ToastUtils.showShort("定位信息无")
        }

        // Read-only when viewing a record
        if (isVisitRecord) {
            findViewById<AppCompatEditText>(R.id.notesEditText).isEnabled = false
            findViewById<FrameLayout>(R.id.bottomBtnLayout).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.signInLocationTitleTv).visibility = View.GONE
        }

    }

    override fun preInit() {
        super.preInit()
        intent.extras?.let {
            title = it.getString("_title", "")
            storeId = it.getInt("_key_sid", -1)

            joinActing = it.getParcelable("_entity")
            visitType = it.getInt("_key_type", 1)
            shopLocation = LatLng(it.getDouble("_shop_lat", 0.0), it.getDouble("_shop_lng", 0.0))
            // Either flag puts the screen in read-only mode, which shows the stored sign-in
            // instead of a live fix.
            isVisitRecord = (it.getBoolean("_key_visit_record") || it.getBoolean("_visit_exit"))
            visitId = it.getInt("step_visit_id", -1)
            coVisitId = it.getInt("step_visit_office_id", -1)
            // Example: step_visit_id 42 with no step_visit_office_id gives coVisitId -1, which is
            // replaced by 42; initView2 then sees equal ids and keeps the default title.
            if (CommonUtils.isExtendedCondition(storeIdValue) && (coVisitId ?: 0) <= 0) {
                coVisitId = visitId
            }
            visitFromType = it.getInt("_visit_from_type", -1)
            LogUtils.d("initParameter: $joinActing, mVisitID = $visitId, mCoVisitID = $coVisitId mStoreID = $storeId, mCatHistory = $isVisitRecord")
        }
    }

    override fun loadData2() {
        super.loadData2()

        viewModel?.run {
            responseLiveData.observe(this@VisitSignExitActivity, Observer {
                loading?.dismissWithDelay()
                // The loading dialog is dismissed before the null check, so a null response still
                // clears it.
                it ?: return@Observer
                // Only code "1" counts as success; other codes leave the screen open with no
                // message here.
                if (it.code == "1") {
                    PrefsCache.removeKeys("_key_sign_in")
                    val bundle = Bundle()
                    bundle.putInt("_key_sid", storeId)
                    bundle.putBoolean("_visit_exit", true)
                    // The bundle carries the store id and _visit_exit true to whatever listens on
                    // event_bus_visit_step.
                    LiveDataBusHelper.postKeyValue("event_bus_visit_step", Bundle::class.java, bundle)
                    finish()
                }

            })

            signInLiveData.observe(this@VisitSignExitActivity, Observer {
                loading?.dismissWithDelay()
                it ?: return@Observer
                showSignInResult(it)
            })
        }

    }

    fun updateMapLocation(latLng: LatLng, address: String, accuracy: Double = 100.0) {
        findViewById<AppCompatTextView>(R.id.currentLocationInformationTv).text = address
        tencentMap?.let {
            // The rotation is read before clearAllOverlays removes the old marker, so the new
            // marker keeps the sensor's last heading.
            val rotationAngle = mapLocationMarker?.rotation ?: 0f
            it.clearAllOverlays()
            // The circle radius is the fix accuracy in meters, or 100 when the caller passes none,
            // as showSignInResult does.
            accuracyCircle = CircleOptions().center(latLng).fillColor(ColorUtils.getColor(R.color.imui_map_location_circle_color)).radius(accuracy).strokeWidth(0f)
            it.addCircle(accuracyCircle)

            mapLocationMarker = it.addMarker(MarkerOptions(latLng).icon(
                    BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.icon_direction))).anchor(0.5f, 0.5f)
                    .rotation(rotationAngle))

            // Zoom 18 centers the camera closely on the new point each time.
            it.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18f))

            // sensorHelper gets the new marker, because the one it held was removed with the
            // overlays.
            sensorHelper?.setMarker(mapLocationMarker)
        }
    }

    fun initLocationManager() {
        locationManager = TencentLocationManager.getInstance(this)
        // GCJ-02 coordinates
        locationManager?.setCoordinateType(1)
        // Read-only screens load the saved sign-in point; others ask for a current fix.
        if (isVisitRecord) {
            loadVisitData()
        } else {
            requestLocation()
        }
    }

    override fun provideViewModel(): VisitSignExitViewModel? {
        buriedViewModel =   ViewModelProvider(this).get(BuriedViewModel::class.java)
        return null
    }

    private fun requestLocation() {
        try {
            locationManager?.run {
                // A single fix is delivered to onLocationChanged on the main looper; the returned
                // code only selects a log message, with codes 1 to 3 logged separately and every
                // other value logged by number.
                val error = requestSingleFreshLocation(null, this@VisitSignExitActivity, Looper.getMainLooper())
                when (error) {
                    1 -> {
                        LogUtils.d("activate: 设备缺少使用腾讯定位服务需要的基本条件")
                    }
                    2 -> {
                        LogUtils.d("activate: manifest 中配置的 key 不正确")
                    }
                    3 -> {
                        LogUtils.d("activate: 自动加载libtencentloc.so失败")
                    }
                    else -> {
                        LogUtils.d("activate: 地图错误码: $error")
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception from the location SDK is logged and shown as a toast instead of ending
            // the activity.
            e.printStackTrace()
            ToastUtils.showShort("地图定位错误")
        }
    }

    /**
     * Requests the stored sign-in of this visit for display.
     */
    fun loadVisitData() {
        loading?.dismissWithDelay()
        when (visitFromType) {
            3, 4 -> viewModel?.requestVisitSignIn(visitId)
            else -> {
                // The same id choice as submitSign: coVisitId under the extended condition, else
                // visitId.
                val finalVisitId = if (CommonUtils.isExtendedCondition(storeIdValue)) {
                    coVisitId
                } else {
                    visitId
                }
                viewModel?.requestSignIn(finalVisitId)
            }
        }
    }

    private fun submitSign() {
        if (signLocation == null) {
            ToastUtils.showShort(R.string.wdwdbn)
            return
        }

        // Checked before the loading dialog is shown, so this early return leaves no dialog open.
        if (storeId == -1) {
            ToastUtils.showShort(R.string.sbmlwfqd)
            return
        }
        val notes = getTrimmedEditText(findViewById<AppCompatEditText>(R.id.notesEditText))
        loading?.showWithDelay()
        when (visitFromType) {
            // Delivery visits send visitId through CommonUtils.intOrDefault as a number, while the
            // branch below sends its ids and coordinates as strings.
            3, 4 -> viewModel?.requestSignOutDelivery(SignOutDeliveryProviderReq(visit_id = CommonUtils.intOrDefault(visitId), b_uid = storeId, lat = signLocation!!.latitude.toString(), lng = signLocation!!.longitude.toString(), address = address, note = notes))
            else -> {
                val finalVisitId = if (CommonUtils.isExtendedCondition(storeIdValue)) {
                    coVisitId
                } else {
                    visitId
                }
                // Example: extended condition, visitId 42, coVisitId 57, storeId 9 gives visit_id
                // "57" and shop_id "9".
                viewModel?.requestSignOut(SignOutPar(visit_id = "$finalVisitId", shop_id = "$storeId", note = notes, lat = "${signLocation!!.latitude}", lng = "${signLocation!!.longitude}", address = address))
            }
        }
        // Both events are reported as soon as the request is sent, whatever its result.
        buriedViewModel.reportEvent("direction_sensor_info","方向位置展示")
        buriedViewModel.reportEvent("local_info","位置信息")
    }

    private fun showSignInResult(signInResult: SignInResult) {
        // Empty or null notes are shown as two spaces rather than a blank field.
        findViewById<AppCompatEditText>(R.id.notesEditText).setText(if (signInResult.note.isNullOrEmpty()) "  " else signInResult.note)

        signLocation = LatLng(signInResult.lat.toDouble(), signInResult.lng.toDouble())

        updateMapLocation(signLocation!!, signInResult.address)
    }


    override fun onBack(view: View) {
        finish()
    }


    override fun onDestroy() {
        // Location updates are removed before the activity is torn down, so no fix reaches this
        // listener afterwards.
        locationManager?.removeUpdates(this)
        super.onDestroy()
        // The MapView gets each lifecycle call forwarded by hand here and in the overrides below.
        findViewById<MapView>(R.id.mapView).onDestroy()
    }

    override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {
        // A missing location gives a failure toast no matter what the error code is.
        if (location == null) {
            ToastUtils.showShort(StringUtils.getString(R.string.dwsb))
            return
        }
        when (error) {
            // Only ERROR_OK updates the address and sign point; other codes leave the previous
            // values unchanged.
            TencentLocation.ERROR_OK -> {
                address = location.address ?: ""
                signLocation = LatLng(location.latitude, location.longitude)
                updateMapLocation(signLocation!!, address, location.accuracy.toDouble())
            }
            else -> {}
        }
    }


    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
    }

    public override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).onPause()
        // The direction sensor is stopped while paused and restarted in onResume.
        sensorHelper?.stop()
    }

    public override fun onRestart() {
        super.onRestart()
        findViewById<MapView>(R.id.mapView).onRestart()
    }

    public override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView).onResume()
        sensorHelper?.start()
    }

    public override fun onStop() {
        super.onStop()
        findViewById<MapView>(R.id.mapView).onStop()
    }

    override fun getLayoutId(): Int {
        // The layout must contain every view id this class looks up, such as mapView,
        // notesEditText and submitBtn.
        return R.layout.layout_sign_out_operation
    }

}
