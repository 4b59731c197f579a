/*
 * Drives a location sign-in screen in one of two modes chosen by intent extras: a live mode that
 * locates the device, takes a sign-in photo and optionally a plate photo, then submits them, and a
 * record mode that loads an existing sign-in and shows it read-only. Granting the location
 * permission starts locating, and Tencent location callbacks arrive in onLocationChanged, which
 * stores currentLatLng and currentAddress and redraws the map through updateMarker. Photos are
 * kept as local file paths in the image views' tags, and requestSignInRequest later reads them
 * back to build the request. Results come back through view model events observed in loadData2,
 * which either render the record or post a bundle on the event bus and close the screen.
 */
package com.valtaza.agent.activity.kpi.visit

import android.Manifest
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.core.net.toFile
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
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
import com.valtaza.agent.activity.kpi.dialog.ImgBigDialog
import com.valtaza.agent.activity.kpi.visit.model.SignInPar
import com.valtaza.agent.activity.kpi.visit.model.SignInResult
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitSignInViewModel
import com.valtaza.agent.api.data.JoinActingBean
import com.valtaza.agent.api.datamodule.VisitDeliveryProviderSiginReq
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.DeviceLocationInfo
import com.valtaza.agent.repository.BuriedViewModel
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.utils.SensorEventHelper
import com.valtaza.base.view.SimpleActionBar
import app.util.LiveDataBusHelper
import app.util.PermissionRequests
import app.util.TakePhotoLauncher
import app.util.compressFile
import app.util.isExtendedCondition
import app.clipboard.loadUrlWithKey
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import permission.PermissionRationale

/**
 * 定位签到活动
 */
class VisitSignInActivity : AbBaseActivity<VisitSignInViewModel>(), TencentLocationListener,
    SimpleActionBar.SimpleActionBarBackListener {

    /**
     * 当前定位
     */
    private var currentLatLng: LatLng? = null

    // 地图

    private var tencentMap: TencentMap? = null
    /**
     * Created in startLocating; stays null until the location permission is granted, so
     * requestSingleLocation does nothing before then.
     */
    private var locationManager: TencentLocationManager? = null// 定位管理类
    private var uiSettings: UiSettings? = null// UI设置
    /**
     * Replaced on every updateMarker call because the map's overlays are cleared first;
     * sensorHelper is re-bound to each new instance.
     */
    private var marker: Marker? = null// 地图标志
    private var circleOptions: CircleOptions? = null// 定位精度范围
    private var sensorHelper: SensorEventHelper? = null// 传感器帮助类

    /**
     * -1 means no store id came in the extras; requestSignInRequest refuses to submit in that
     * case.
     */
    private var storeId: Int = -1

    private var joinActingBean: JoinActingBean? = null

    /**
     * Filled from "step_visit_id"; a missing extra gives -1, not null.
     */
    private var visitId: Int? = null

    /**
     * Filled from "step_visit_office_id"; for extended office types preInit replaces a value of 0
     * or below with visitId.
     */
    private var coVisitId: Int? = null

    /**
     * True when either "_key_visit_record" or "_visit_sign_int" is set; this switches the screen
     * to read-only display of an existing sign-in.
     */
    private var isVisitRecord: Boolean = false

    /**
     * Selects the flow: 3 or 4 is the delivery branch, 0 is direct entry, and any other value uses
     * the regular visit flow.
     */
    private var fromType = -1

    /**
     * Null when the extra is absent, so an absent extra can be told apart from an explicit 0;
     * plate recognition needs the value 1.
     */
    private var visitMode: Int? = null

    /**
     * 用户职位
     */
    private val officeType: Int by lazy(LazyThreadSafetyMode.NONE) {
        // Read once on first use; LazyThreadSafetyMode.NONE is enough because it is only read from
        // main-thread callbacks in this class.
        PrefsCache.getOfficeType()
    }

    /**
     * Assigned in provideViewModel and used in requestSignInRequest to report events.
     */
    private lateinit var buriedViewModel: BuriedViewModel

    override fun getLayoutId(): Int = R.layout.activity_visit_sign_in

    /**
     * Wires the whole screen: it picks the title, requests the location permission, locks down the
     * map, and binds the photo, relocate and submit buttons. It reads fromType, visitId, coVisitId
     * and isVisitRecord, which preInit fills from the intent extras.
     */
    override fun initView2() {
        super.initView2()
        val simpleActionBar = findViewById<SimpleActionBar>(R.id.simpleActionBar)
        // Title rules: delivery (fromType 3 or 4) uses the "_title" extra, falling back to an
        // empty string; direct entry, or an extended office whose visitId differs from coVisitId,
        // uses the fixed sign-in text; all other cases keep the layout's own title.
        if (fromType == 3 || fromType == 4) {
            val title = intent.extras?.getString("_title", "")
            simpleActionBar.setTextTitle(title.orEmpty())
        } else if (fromType == 0) {
            simpleActionBar.setTextTitle(StringUtils.getString(R.string.visit_sign_in_text))
        } else if (officeType.isExtendedCondition() && visitId != coVisitId) {
            simpleActionBar.setTextTitle(StringUtils.getString(R.string.visit_sign_in_text))
        }
        simpleActionBar.setSimpleActionBarListener(this)
        // startLocating runs only after the permission is granted; if it is denied, nothing is
        // located and submit stops at the missing-location toast.
        PermissionRequests.requestLocationPermission(
            rationale = PermissionRationale(
                StringUtils.getString(R.string.base_location_permission_tips1),
                StringUtils.getString(R.string.base_location_permission_tips)
            ),onGranted = { startLocating() }
        )

        val mapView = findViewById<MapView>(R.id.mapView)
        tencentMap = mapView.map
        // The map is display-only: the my-location button and all gestures are turned off, and
        // updateMarker moves the camera from code.
        tencentMap?.let { map ->
            uiSettings = map.uiSettings
            uiSettings?.let {
                it.isMyLocationButtonEnabled = false
                it.setAllGesturesEnabled(false)
            }
        }

        sensorHelper = SensorEventHelper(this)

        // In live mode the plate section appears only for plate recognition; in record mode it
        // starts hidden and showResultDetails decides later from the loaded data.
        findViewById<LinearLayoutCompat>(R.id.plateInfoLayout).visibility =
            if (!isVisitRecord && isPlateRecognitionMode()) View.VISIBLE else View.GONE

        // Manual relocate button: it fires another single location request only if fine location
        // is granted, and shows the failure hint otherwise.
        findViewById<AppCompatImageView>(R.id.signInLocationTitleTv).bindRxClick {
            if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                ToastUtils.showShort(StringUtils.getString(R.string.visit_location_hint2))
                requestSingleLocation()
            } else {
                ToastUtils.showShort(StringUtils.getString(R.string.visit_location_hint4))
            }
        }

        // The image tag sets the behaviour: a non-null tag means a photo already exists and is
        // previewed, while a null tag opens the camera. A tag can be a SignInResult (a loaded
        // record), a String path (a captured photo), or "" (set in record mode before loading);
        // for "" nothing opens.
        findViewById<CardView>(R.id.cameraCardView).bindRxClick {
            val imgUrlTo = findViewById<AppCompatImageView>(R.id.cameraTakeResult)
            val data = imgUrlTo.tag
            if (data != null) {
                val imgUrl = when (data) {
                    is SignInResult -> {
                        data.img_url
                    }
                    is String -> {
                        data
                    }
                    else -> {
                        ""
                    }
                }
                // An empty URL, such as the "" placeholder from record mode, opens no dialog.
                if (imgUrl.isNotEmpty()) {
                    showImageDialog(imgUrl)
                }
            } else {
                // Capture flow: after camera permission the photo uri is compressed on the IO
                // dispatcher, and the path is then stored and displayed on Main, because view
                // access must happen on the main thread.
                PermissionRequests.requestCameraPermission(
                    rationale = PermissionRationale(
                        StringUtils.getString(R.string.base_camera_permission_tips1),
                        StringUtils.getString(R.string.base_camera_permission_tips2)
                    ),
                    onGranted = {
                        TakePhotoLauncher.launchWithCallback { uri, _, _ ->
                            lifecycleScope.launch(Dispatchers.IO) {
                                try {
                                    // 在后台线程压缩图片
                                    val imgFile = uri.toFile()
                                    val compressedFile = imgFile.compressFile()
                                    withContext(Dispatchers.Main) {
                                        // compressFile may return null, and then the uncompressed
                                        // original file is used, so the tag always ends up holding
                                        // a usable path.
                                        val realFile = if (null == compressedFile) {
                                            imgFile.absolutePath
                                        } else {
                                            compressedFile.absolutePath
                                        }
                                        val imgUrlTo = findViewById<AppCompatImageView>(R.id.cameraTakeResult)
                                        // requestSignInRequest later reads this path back from the
                                        // tag and uploads it as the sign-in image.
                                        imgUrlTo.tag = realFile
                                        this@VisitSignInActivity.loadUrlWithKey(realFile, imgUrlTo, 15)
                                    }
                                } catch (e: Exception) {
                                    // On any failure, the raw uncompressed file is shown instead;
                                    // if even converting the uri to a file fails, the tap does
                                    // nothing.
                                    lifecycleScope.launch(Dispatchers.Main) {
                                        val absolutePath = runCatching { uri.toFile().absolutePath }.getOrNull() ?: return@launch
                                        val imgUrlTo = findViewById<AppCompatImageView>(R.id.cameraTakeResult)
                                        imgUrlTo.tag = absolutePath
                                        this@VisitSignInActivity.loadUrlWithKey(absolutePath, imgUrlTo, 15)
                                    }
                                }
                            }
                        }
                    }
                )
            }
        }

        // Plate photo: in record mode a tap only previews the stored URL; in live mode it captures
        // a photo and sends it to plate recognition.
        findViewById<CardView>(R.id.plateCameraCardView).bindRxClick {
            if (isVisitRecord) {
                val imgUrl = findViewById<AppCompatImageView>(R.id.plateTakeResult).tag as? String
                if (!imgUrl.isNullOrEmpty()) {
                    showImageDialog(imgUrl)
                }
            } else {
                PermissionRequests.requestCameraPermission(
                    rationale = PermissionRationale(
                        StringUtils.getString(R.string.base_camera_permission_tips1),
                        StringUtils.getString(R.string.base_plate_camera_permission_tip)
                    ),
                    onGranted = {
                        TakePhotoLauncher.launchWithCallback { uri, _, _ ->
                            lifecycleScope.launch(Dispatchers.IO) {
                                try {
                                    // 在后台线程压缩图片
                                    val imgFile = uri.toFile()
                                    // Falls back to the original file when compression returns
                                    // null, so recognition always receives a file.
                                    val compressedFile = imgFile.compressFile() ?: imgFile
                                    withContext(Dispatchers.Main) {
                                        val absolutePath = compressedFile.absolutePath
                                        val imgUrlTo = findViewById<AppCompatImageView>(R.id.plateTakeResult)
                                        imgUrlTo.tag = compressedFile.absolutePath
                                        this@VisitSignInActivity.loadUrlWithKey(absolutePath, imgUrlTo, 15)
                                        // The loader shown here is dismissed in the plateNoEvent
                                        // observer in loadData2, which also fills the plate number
                                        // field.
                                        loading?.showWithDelay()
                                        getViewModel()?.recognizePlate(compressedFile)
                                    }
                                } catch (e: Exception) {
                                    lifecycleScope.launch(Dispatchers.Main) {
                                        // Fallback path: recognition still runs on the
                                        // uncompressed file; if the uri cannot become a file, the
                                        // tap does nothing.
                                        val compressedFile = runCatching { uri.toFile() }.getOrNull() ?: return@launch
                                        val absolutePath = compressedFile.absolutePath
                                        val imgUrlTo = findViewById<AppCompatImageView>(R.id.plateTakeResult)
                                        imgUrlTo.tag = compressedFile.absolutePath
                                        this@VisitSignInActivity.loadUrlWithKey(absolutePath, imgUrlTo, 15)
                                        loading?.showWithDelay()
                                        getViewModel()?.recognizePlate(compressedFile)
                                    }
                                }
                            }
                        }
                    }
                )
            }
        }

        findViewById<AppCompatTextView>(R.id.submitBtn).bindRxClick {
            requestSignInRequest()
        }

        // Record mode hides the relocate and submit controls and makes the plate field
        // non-editable, so the screen is view-only.
        if (isVisitRecord) {
            findViewById<AppCompatImageView>(R.id.signInLocationTitleTv).visibility = View.GONE
            findViewById<FrameLayout>(R.id.bottomBtnLayout).visibility = View.GONE
            // An empty tag sends photo taps to the preview branch instead of the camera;
            // showResultDetails later replaces it with the loaded result.
            findViewById<AppCompatImageView>(R.id.cameraTakeResult).tag = ""
            findViewById<AppCompatEditText>(R.id.plateNumberEt).let {
                it.isFocusable = false
                it.isFocusableInTouchMode = false
            }
        }

    }

    /**
     * Reads every launch parameter from the intent extras; when there are no extras, all fields
     * keep their defaults (storeId -1, fromType -1, live mode).
     */
    override fun preInit() {
        super.preInit()
        intent.extras?.let {
            storeId = it.getInt("_key_sid", -1)

            joinActingBean = it.getParcelable("_entity")

            isVisitRecord = it.getBoolean(
                "_key_visit_record",
                false
            ) || it.getBoolean("_visit_sign_int", false)
            visitId = it.getInt("step_visit_id", -1)

            coVisitId = it.getInt("step_visit_office_id", -1)

            fromType = it.getInt("_visit_from_type", -1)

            // getInt would return 0 for a missing key, so containsKey is checked first to keep
            // null for "not provided".
            visitMode = if (it.containsKey("_visit_mode")) {
                it.getInt("_visit_mode")
            } else {
                null
            }

            LogUtils.d("initParameter: mVisitID = $visitId, mCoVisitID = $coVisitId")

            // Extended office types fall back to visitId when no usable co-visit id came in; for
            // example, coVisitId -1 with visitId 42 becomes 42, and initView2 then treats the two
            // as equal when choosing the title.
            if (officeType.isExtendedCondition()) {
                if ((coVisitId ?: 0) <= 0) {
                    coVisitId = visitId
                }
            }

            LogUtils.d("initParameter: $joinActingBean, mStoreID = $storeId, mCatHistory = $isVisitRecord, mVisitID = $visitId, mCoVisitID = $coVisitId")

        }
    }

    /**
     * Registers the observers for the two results the view model reports; each observer dismisses
     * the loader shown before its request.
     */
    override fun loadData2() {
        super.loadData2()

        getViewModel()?.apply {
            plateNoEvent.observe(this@VisitSignInActivity) {
                loading?.dismissWithDelay()
                it?.let { plate ->
                    findViewById<AppCompatEditText>(R.id.plateNumberEt).let { editText ->
                        editText.setText(plate)
                        // Puts the cursor at the end of the recognised plate text so the user can
                        // edit it further.
                        editText.setSelection(plate.length)
                    }
                }
            }

            // A sign-in result either fills the read-only display (record mode) or, after a fresh
            // sign-in, is passed back as a bundle on the event bus and the screen closes.
            signInEvent.observe(this@VisitSignInActivity) {
                loading?.dismissWithDelay()
                it?.let {
                    if (isVisitRecord) {
                        showResultDetails(result = it)
                    } else {
                        Bundle().apply {
                            putInt("_key_sid", it.shop_id)
                            // Which visit key is sent depends on the flow: delivery sends the
                            // returned visit_id under both keys, an extended office sends only the
                            // office key, and everyone else sends only "step_visit_id".
                            if (fromType == 3 || fromType == 4) {
                                putInt("step_visit_id", it.visit_id)
                                putInt("step_visit_office_id", it.visit_id)
                            } else {
                                if (officeType.isExtendedCondition()) {
                                    putInt("step_visit_office_id", it.visit_id)
                                } else {
                                    putInt("step_visit_id", it.visit_id)
                                }
                            }

                            putString("_lat", it.lat)
                            putString("_lng", it.lng)
                            putBoolean("_visit_sign_int", true)
                            // fakeProbability is only ever 0f or 1f, set in onLocationChanged from
                            // the mock-GPS flag, so the flag is 1 only when the last fix was
                            // mocked; with no fix yet it stays 0f, which gives 0.
                            putInt("_key_fake_position", if ((fakeProbability ?: 0f) >= 0.3f) 1 else 0)
                            LiveDataBusHelper.setKeyValue(
                                "event_bus_visit_step",
                                Bundle::class.java,
                                this
                            )
                            finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * Filled from the last successful location fix and sent as the address on a regular sign-in;
     * empty until then.
     */
    private var currentAddress = ""

    /**
     * 显示地址并在地图上标记位置
     *
     * @param latLng LatLng 经纬度
     */
    private fun updateMarker(latLng: LatLng, address: String, radius: Double = 0.0) {
        // Redraws the map for one position: it shows the address text, clears old overlays, draws
        // an accuracy circle when radius is non-zero, places a rotated direction marker, and zooms
        // to it.
        findViewById<AppCompatTextView>(R.id.currentLocationInformationTv).text = address

        LogUtils.d("addMarker: ----->")
        tencentMap?.let { map ->
            LogUtils.d("addMarker: ----->1222")
            // 记录标记的角度
            var markerRotation = marker?.rotation ?: 0f
            map.clearAllOverlays()

            // The default radius of 0.0 means no circle; record mode calls without a radius, while
            // live fixes pass the accuracy. For example, an accuracy of 25 draws a 25-unit circle.
            if (radius != 0.0) {
                // 绘制圆形
                circleOptions = CircleOptions()
                    .center(latLng)
                    .fillColor(ColorUtils.getColor(R.color.color_33ada7f5))
                    .radius(radius)
                    .strokeWidth(0f)

                map.addCircle(circleOptions)
            }

            // 将经纬度转换为 MarkerOptions
            val markerOptions = MarkerOptions(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.resources, R.drawable.ic_direction)))
                .anchor(0.5f, 0.5f)
                .rotation(markerRotation)

            // Clearing and re-adding keeps exactly one marker on the map for each update.
            marker = map.addMarker(markerOptions)
            // 移动地图到新的位置并设置缩放级别
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18f))

            // The sensor helper is re-bound because the previous marker object was removed by
            // clearAllOverlays.
            sensorHelper?.bindMarker(marker)
        }
    }

    /**
     * buriedViewModel is created here, so it exists before requestSignInRequest reports events;
     * this override itself returns null.
     */
    override fun provideViewModel(): VisitSignInViewModel? {
        buriedViewModel = ViewModelProvider(this)[BuriedViewModel::class.java]
        return null
    }

    /**
     * 开始定位
     */
    fun startLocating() {
        // The coordinate type is set on the manager before any request, so every later fix uses
        // it.
        locationManager = TencentLocationManager.getInstance(this)
        locationManager?.setCoordinateType(1)
        // Record mode never locates the device; it loads the saved sign-in, whose stored
        // coordinates are then drawn.
        if (isVisitRecord) {
            requestVisitInfo()
        } else {
            requestSingleLocation()
        }
    }

    /**
     * 直接入口
     *
     * @return Boolean
     */
    private fun isDirectEntry(): Boolean = fromType == 0

    /**
     * 配送
     *
     * @return  Boolean
     */
    private fun isDeliveryMode(): Boolean = fromType == 3 || fromType == 4

    /**
     * 车牌识别
     */
    private fun isPlateRecognitionMode(): Boolean {
        // True only when visitMode is 1 and the flow is neither delivery nor direct entry; for
        // example, fromType 1 with visitMode 1 gives true, while fromType 3 or 0 with visitMode 1
        // gives false.
        return visitMode == 1 && !isDeliveryMode() && !isDirectEntry()
    }

    /**
     * 请求定位
     */
    private fun requestSingleLocation() {
        // With no manager (permission not granted yet), nothing is requested.
        locationManager?.let {
            // 创建一个定位请求
            val request = TencentLocationRequest.create()
            // 设置定位级别
            request.setRequestLevel(1)
            // 使用这个定位请求去请求单次定位，定位结果的回调接口，在主线程回调
            val error = it.requestSingleFreshLocation(request, this, Looper.getMainLooper())
            // 判断返回的结果，其中有几种错误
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

    }

    /**
     * 请求拜访信息
     */
    private fun requestVisitInfo() {
        // Delivery records load by visitId; other records load by coVisitId for extended offices
        // and by visitId otherwise, the same split preInit prepares.
        loading?.showWithDelay()

        if (fromType == 3 || fromType == 4) {
            getViewModel()?.loadSignInDelivery(visitId)
        } else {
            getViewModel()?.loadSignIn(
                if (officeType.isExtendedCondition()) {
                    coVisitId
                } else {
                    visitId
                }
            )
        }
    }

    /**
     * 请求签到
     */
    private fun requestSignInRequest() {
        // Submitting needs a location fix, a store id and a sign-in photo, checked in that order;
        // the first missing one shows its own toast and stops.
        currentLatLng ?: let {
            ToastUtils.showShort(R.string.visit_location_hint)
            return
        }

        if (storeId == -1) {
            ToastUtils.showShort(R.string.visit_store_no_hint)
            return
        }

        // The tag holds the local path saved after capture; a null tag becomes "" and fails the
        // photo check.
        val imgUrl = findViewById<AppCompatImageView>(R.id.cameraTakeResult).tag as String? ?: ""
        if (imgUrl.isEmpty()) {
            ToastUtils.showShort(R.string.visit_sign_in_hint)
            return
        }

        // Can be null when no plate photo was taken; the plate image is then sent as null.
        val plateImgUrl = findViewById<AppCompatImageView>(R.id.plateTakeResult).tag as? String

        LogUtils.d("requestSignIn: imgUrl = $imgUrl")

        loading?.showWithDelay()
        // Delivery sign-ins send only the store, coordinates, photo and coVisitId, while regular
        // sign-ins also send the address, the visit mode and the plate data.
        if (fromType == 3 || fromType == 4) {
            getViewModel()?.requestSignInDelivery(
                VisitDeliveryProviderSiginReq(
                    storeId,
                    currentLatLng!!.latitude.toString(),
                    currentLatLng!!.longitude.toString(),
                    File(imgUrl),
                    coVisitId
                )
            )
        } else {
            getViewModel()?.requestSignIn(
                body = SignInPar(
                    img = File(imgUrl),
                    shop_id = storeId,
                    lat = currentLatLng!!.latitude.toString(),
                    lng = currentLatLng!!.longitude.toString(),
                    address = currentAddress,
                    co_visit_id = visitId,
                    visit_mode = if (isDirectEntry()) { null } else { visitMode },
                    plate_img = if (isPlateRecognitionMode() && plateImgUrl != null) File(plateImgUrl) else null,
                    plate_no = if (isPlateRecognitionMode()) {
                        // The plate text is trimmed and a blank result becomes null, so spaces
                        // alone are never sent as a plate number.
                        findViewById<AppCompatEditText>(R.id.plateNumberEt).text?.toString()?.trim()?.let {
                            if (it.isEmpty()) {
                                null
                            } else {
                                it
                            }
                        }
                    } else {
                        null
                    }
                )
            )
        }

        // Both events are reported once the request is dispatched, whatever its outcome.
        buriedViewModel.reportEvent("direction_sensor_info", "方向位置展示")
        buriedViewModel.reportEvent("local_info", "位置信息")
    }

    /**
     * 展示详情
     *
     * @param result SignInResult
     */
    private fun showResultDetails(
        result: SignInResult
    ) {

        // Fills the read-only view from a loaded sign-in: the photos, the plate info, a text
        // summary and the stored position on the map.
        val imgUrl = result.img_url
        findViewById<AppCompatImageView>(R.id.cameraTakeResult).let {
            // Storing the whole result lets the photo tap branch take img_url from it for the
            // preview.
            it.tag = result
            loadUrlWithKey(imgUrl, it, 15)
        }

        val plateImgUrl = result.plate_img ?: ""
        val plateNo = result.plate_no ?: ""

        findViewById<LinearLayoutCompat>(R.id.plateInfoLayout).visibility =
            if (!isDeliveryMode() && (plateImgUrl.isNotEmpty() || plateNo.isNotEmpty())) View.VISIBLE else View.GONE
        if (findViewById<LinearLayoutCompat>(R.id.plateInfoLayout).visibility != View.GONE) {
            findViewById<AppCompatEditText>(R.id.plateNumberEt).setText(plateNo)
            findViewById<CardView>(R.id.plateCameraCardView).let {
                it.visibility = if (plateImgUrl.isNotEmpty()) View.VISIBLE else View.GONE
                if (plateImgUrl.isNotEmpty()) {
                    findViewById<AppCompatImageView>(R.id.plateTakeResult).let { iv ->
                        iv.tag = plateImgUrl
                        loadUrlWithKey(plateImgUrl, iv, 15)
                    }
                }
            }
        }
        currentLatLng = LatLng(result.lat.toDouble(), result.lng.toDouble())
        findViewById<TextView>(R.id.markText).let {
            // Cleared first, then four lines are appended: time, address, name, and the delivery
            // name or shop name.
            it.text = ""
            it.append(
                "${
                    StringUtils.getString(
                        R.string.visit_sign_in_result_info5,
                        result.create_time
                    )
                }${System.lineSeparator()}"
            )
            it.append(
                "${
                    StringUtils.getString(
                        R.string.visit_sign_in_result_info3,
                        result.address
                    )
                }${System.lineSeparator()}"
            )
            it.append(
                "${
                    StringUtils.getString(
                        R.string.visit_sign_in_result_info4,
                        result.name
                    )
                }${System.lineSeparator()}"
            )
            if (fromType == 3 || fromType == 4) {
                it.append(
                    StringUtils.getString(
                        R.string.visit_sign_in_result_info2,
                        result.b_name
                    )
                )
            } else {
                it.append(
                    StringUtils.getString(
                        R.string.visit_sign_in_result_info2,
                        result.shop_name
                    )
                )
            }

            // The plate section shows a copy of the same summary text.
            findViewById<AppCompatTextView>(R.id.plateMarkText).text = it.text
        }

        // No radius is passed, so the record's position is drawn without an accuracy circle.
        updateMarker(currentLatLng!!, result.address)
    }

    /**
     * 展示大图
     *
     * @param url String
     */
    private fun showImageDialog(url: String) {
        // The activity's simple class name is used as the fragment tag.
        ImgBigDialog(url)
            .show(supportFragmentManager, VisitSignInActivity::class.simpleName)
    }

    override fun onBack(view: View) {
        finish()
    }

    override fun onDestroy() {
        // Location updates for this listener are removed and the manager is dropped before
        // teardown, so no fix arrives after the activity is destroyed.
        locationManager?.removeUpdates(this)
        locationManager = null
        super.onDestroy()
        findViewById<MapView>(R.id.mapView).onDestroy()
    }

    /**
     * Receives each single-fix result. A null location shows the failure hint. For a non-null
     * location the mock flag is always recorded, but the position, address, saved last location
     * and map change only when code is 0.
     */
    override fun onLocationChanged(
        location: TencentLocation?,
        code: Int,
        reason: String?
    ) {
        if (location == null) {
            ToastUtils.showShort(StringUtils.getString(R.string.visit_location_hint4))
            return
        }

        // The mock-GPS read is guarded so that an exception from it never blocks the position
        // update below.
        try {
            fakeProbability = if (location.isMockGps == 1) 1f else 0f
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A non-zero code keeps the previous currentLatLng, so an earlier good fix still allows a
        // sign-in.
        if (code == 0) {
            currentAddress = location.address ?: ""

            currentLatLng = LatLng(location.latitude, location.longitude)

            // The successful fix is also saved as the last known location, stamped with the
            // current time in milliseconds.
            LocationHelper(this, supportFragmentManager)
                .saveLastLocation(
                    DeviceLocationInfo(
                        location.latitude,
                        location.longitude,
                        currentAddress,
                        System.currentTimeMillis()
                    )
                )

            // The SDK accuracy value becomes the radius of the circle around the marker.
            updateMarker(currentLatLng!!, currentAddress, location.accuracy.toDouble())
        }
    }

    /**
     * The MapView gets each lifecycle call forwarded to it, and the heading sensor is registered
     * only while the screen is resumed and unregistered on pause, so it does not run in the
     * background.
     */
    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).onPause()
        sensorHelper?.unregisterSensor()
    }

    override fun onRestart() {
        super.onRestart()
        findViewById<MapView>(R.id.mapView).onRestart()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView).onResume()
        sensorHelper?.registerSensor()
    }

    /**
     * Status changes from the location SDK are ignored; only onLocationChanged is used.
     */
    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {

    }

    override fun onStop() {
        super.onStop()
        findViewById<MapView>(R.id.mapView).onStop()
    }

    /**
     * Starts at 0f and is set to 1f when a fix is mocked; the signInEvent observer turns it into
     * the "_key_fake_position" flag using a 0.3 threshold.
     */
    private var fakeProbability: Float? = 0f
}
