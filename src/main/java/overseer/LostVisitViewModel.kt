/*
 * Runs a screen for recording a loss, or for viewing one already recorded, on top of
 * OverseerLostState. onRestoreState copies the bundle's ids and flags into state and then calls
 * loadVisitState. If mVisitRecord is set, loadVisitState fetches the saved record and shows it. If
 * not, it fetches the list of reasons and starts a location fix. pageType chooses between the
 * Terminal endpoints and the delivery endpoints for every network call. onPause and onResume only
 * toggle the loading flag around those calls. The location callback fills lat, lng and address,
 * the camera flow fills picture, and submitVisit sends lossBody and closes two activities on
 * success.
 */
package overseer

import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Looper
import androidx.core.net.toFile
import app.mvi.ScreenPresenter
import app.overseer.PageType
import app.repository.AgentApiRepository
import app.util.TakePhotoLauncher
import app.util.compressFile
import app.util.showShortToast
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.valtaza.agent.R
import com.valtaza.agent.activity.overseer.OverseerLostActivity
import com.valtaza.agent.activity.overseer.terminal.TerminalStepActivity
import com.valtaza.agent.api.data.LossReasonResult
import com.valtaza.agent.api.data.LossResultInfo
import com.valtaza.agent.api.data.OverseerParameterBody
import com.valtaza.agent.modules.DeviceLocationInfo
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale

/**
 * The subscribe calls below discard the Disposable they return, which the CheckResult lint check
 * would otherwise flag.
 */
@SuppressLint("CheckResult")
/**
 * 丢失进场
 */
class LostVisitViewModel(state: OverseerLostState) : ScreenPresenter<OverseerLostState>(state),
    TencentLocationListener {

    /**
     * LazyThreadSafetyMode.NONE skips locking, so these lazies rely on being first touched from a
     * single thread.
     */
    private val apiService by lazy(LazyThreadSafetyMode.NONE) {
        AgentApiRepository.getInstance()
    }

    /**
     * Read once on first access and copied into state by onRestoreState.
     */
    private val userType by lazy(LazyThreadSafetyMode.NONE) {
        PrefsCache.getUser()
    }

    private val locationManager by lazy(LazyThreadSafetyMode.NONE) {
        TencentLocationManager.getInstance(Utils.getApp())
    }

    /**
     * Runs the block with the current state as receiver, so fields such as mVisitRecord, pageType
     * and lossBody can be read by bare name.
     */
    private fun withStateRun(block: OverseerLostState.() -> Unit) = withState { it.block() }

    /**
     * finishActivities closes both of these after a successful submit.
     */
    private val finishTargets by lazy(LazyThreadSafetyMode.NONE) {
        listOf(TerminalStepActivity::class.java, OverseerLostActivity::class.java)
    }


    /**
     * 关闭图片预览
     */
    fun resetSelection() {
        setState {
            // Only the open flag is cleared; the preview path stays in state.
            copy(previewImageModel = previewImageModel.copy(open = false))
        }
    }


    fun requestLocationPermission() {
        // Launched on the main dispatcher so the permission check and the request dialog run on
        // the UI thread.
        viewModelScope.launch(Dispatchers.Main) {
            // Both fine and coarse location must already be granted to skip the prompt; otherwise
            // both are requested together.
            if (PermissionUtils.isGranted(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            ) {
                requestLocation()
            } else {
                PermissionUtils.permission(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
                    .callback(object : PermissionUtils.SimpleCallback {
                        override fun onGranted() {
                            requestLocation()
                        }

                        override fun onDenied() {
                            // On denial only a toast is shown and no fix is requested, so lat, lng
                            // and address keep their previous values.
                            ToastUtils.showShort(StringUtils.getString(R.string.permission_location_tips))
                        }
                    }).request()
            }
        }
    }

    /**
     * 加载状态
     */
    fun loadVisitState() {
        // Sets loading to true; every success and error callback below calls onResume to clear it
        // again.
        onPause()
        withStateRun {
            // A true mVisitRecord means an existing record is shown read-only; false means a new
            // entry, which needs the reason list and the current location.
            if (mVisitRecord) {
                if (pageType == PageType.Terminal) {
                    apiService.queryOverseerLoss(OverseerParameterBody(audit_id = mAuditID))
                        .subscribe({
                            // onResume comes before the code check, so the early return on a null
                            // parse still leaves loading cleared.
                            onResume()
                            if (it.code == "1") {
                                // The untyped payload is serialized back to JSON and parsed as
                                // LossResultInfo; if parsing yields null, state is left unchanged.
                                val data = GsonUtils.toJson(it.data)
                                val result =
                                    GsonUtils.fromJson(data, LossResultInfo::class.java) ?: return@subscribe
                                setState {
                                    // Every missing field becomes an empty string, so the view
                                    // never receives null for these properties.
                                    copy(
                                        reasonText = result.reason.orEmpty(),
                                        picture = result.img_url.orEmpty(),
                                        note = result.note.orEmpty(),
                                        lat = result.lat.orEmpty(),
                                        lng = result.lng.orEmpty(),
                                        address = result.address.orEmpty(),
                                        createTime = result.create_time.orEmpty(),
                                        name = result.name.orEmpty(),
                                        shop_name = result.shop_name.orEmpty()
                                    )
                                }
                            } else {
                                // Any code other than "1" only shows the server message and leaves
                                // state untouched.
                                showShortToast(it.msg)
                            }
                        }, {
                            onResume()
                            it.printStackTrace()
                        })
                } else {
                    // Delivery variant of the same request, with identical mapping into state.
                    apiService.queryOverseerLossDelivery(
                        OverseerParameterBody(
                            audit_id = mAuditID
                        )
                    ).subscribe({
                        onResume()
                        if (it.code == "1") {
                            val data = GsonUtils.toJson(it.data)
                            val result =
                                GsonUtils.fromJson(data, LossResultInfo::class.java) ?: return@subscribe
                            setState {
                                copy(
                                    reasonText = result.reason.orEmpty(),
                                    picture = result.img_url.orEmpty(),
                                    note = result.note.orEmpty(),
                                    lat = result.lat.orEmpty(),
                                    lng = result.lng.orEmpty(),
                                    address = result.address.orEmpty(),
                                    createTime = result.create_time.orEmpty(),
                                    name = result.name.orEmpty(),
                                    shop_name = result.shop_name.orEmpty()
                                )
                            }
                        } else {
                            showShortToast(it.msg)
                        }
                    }, {
                        onResume()
                        it.printStackTrace()
                    })
                }
            } else {
                if (pageType == PageType.Terminal) {
                    apiService.queryOverseerLossReason()
                        .subscribe({
                            // When the code is not "1", no toast is shown and reasonList keeps its
                            // old value; loading is still cleared after the check.
                            if (it.code == "1") {
                                val data = GsonUtils.toJson(it.data)
                                val result = GsonUtils.fromJson(data, LossReasonResult::class.java)
                                setState {
                                    copy(reasonList = result.list.orEmpty())
                                }
                            }
                            onResume()
                        }, {
                            onResume()
                            it.printStackTrace()
                        })
                } else {
                    apiService.queryOverseerLossReasonDelivery()
                        .subscribe({
                            if (it.code == "1") {
                                val data = GsonUtils.toJson(it.data)
                                val result = GsonUtils.fromJson(data, LossReasonResult::class.java)
                                setState {
                                    copy(reasonList = result.list.orEmpty())
                                }
                            }
                            onResume()
                        }, {
                            onResume()
                            it.printStackTrace()
                        })
                }
                // Called straight after the reason request is started, not after it returns, so
                // the location fix and the reason fetch run concurrently.
                requestLocationPermission()
            }
        }
    }

    /**
     * 记录备注
     */
    fun setNote(note: String) {
        setState {
            // An empty note is stored as null, but whitespace is kept as typed: "" becomes null,
            // while " " stays " ".
            copy(note = note.ifEmpty { null })
        }
    }

    /**
     * 设置丢失原因
     */
    fun setReason(reason: String) {
        setState {
            // The reason is stored verbatim, with no check against reasonList.
            copy(reasonText = reason)
        }
    }

    /**
     * 有图片时打开图片预览
     */
    fun validateReason() {
        withStateRun {
            // Opens the preview only when a photo exists: a null or "" picture returns without any
            // state change.
            if (this.picture.isNullOrEmpty()) return@withStateRun
            setState {
                copy(previewImageModel = previewImageModel.copy(open = true, path = this.picture.orEmpty()))
            }
        }
    }

    /**
     * 申请定位
     */
    private fun requestLocation() {
        locationManager.setCoordinateType(1)
        // Passes a null request, this view model as listener and the main looper, so
        // onLocationChanged is delivered on the main thread; the int result is only logged.
        val error = locationManager.requestSingleFreshLocation(
            null, this@LostVisitViewModel,
            Looper.getMainLooper()
        )
        // Codes 1 to 3 get specific log text; any other returned value is logged with its raw
        // number.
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

    /**
     * 提交拜访
     */
    fun submitVisit() {
        withStateRun {
            // The state is read once here, so the lossBody sent is the one built from this
            // snapshot; the body is logged as JSON before sending.
            onPause()
            LogUtils.d("LostVisitViewModel=>submit: body = ${GsonUtils.toJson(lossBody)}")
            if (pageType == PageType.Terminal) {
                apiService.submitLossOverseer(lossBody)
                    .subscribe({
                        onResume()
                        // The server message is toasted whatever the code is; only code "1" closes
                        // the screens.
                        showShortToast(it.msg)
                        if (it.code == "1") {
                            finishActivities()
                        }
                    }, {
                        onResume()
                        it.printStackTrace()
                        // Falls back to toString when the throwable has no message, so the toast
                        // is never empty.
                        ToastUtils.showShort(it.message ?: it.toString())
                    })
            } else {
                apiService.submitLossOverseerDelivery(lossBody)
                    .subscribe({
                        onResume()
                        showShortToast(it.msg)
                        if (it.code == "1") {
                            finishActivities()
                        }
                    }, {
                        onResume()
                        it.printStackTrace()
                        ToastUtils.showShort(it.message ?: it.toString())
                    })
            }
        }
    }

    /**
     * 非拜访记录时申请相机权限并拍照
     */
    fun openCameraIfIdle() {
        withStateRun {
            // In record mode the photo stays fixed, so the camera is never offered.
            if (mVisitRecord) return@withStateRun
            viewModelScope.launch(Dispatchers.Main) {
                // requestCode is passed back to each callback below.
                PermissionRequest.create()
                    .requestCode(1024)
                    .permission(Manifest.permission.CAMERA)
                    .showRationale(true)
                    .rationale(
                        PermissionRationale(
                            StringUtils.getString(R.string.permission_rationale_camera),
                            StringUtils.getString(R.string.permission_rationale_settings)
                        )
                    )
                    .callback(object : PermissionCallback() {

                        override fun onDismissAsk(
                            requestCode: Int,
                            permissions: MutableList<String>,
                            firstDismissAsk: Boolean
                        ): Boolean {
                            LogUtils.d("权限被拒绝并禁止再次询问")
                            // Only adds a log line; the return value is the one super decides.
                            return super.onDismissAsk(
                                requestCode,
                                permissions,
                                firstDismissAsk
                            )
                        }

                        override fun onPermissionsAccess(requestCode: Int) {
                            super.onPermissionsAccess(requestCode)

                            // The captured uri is handled on the IO dispatcher because file
                            // conversion and compression touch the disk.
                            TakePhotoLauncher.launchWithCallback { uri, _, _ ->
                                viewModelScope.launch(Dispatchers.IO) {
                                    try {
                                        val originFile = uri.toFile()
                                        val compressedFile = originFile.compressFile()

                                        setState {
                                            // compressFile may return null; then the uncompressed
                                            // path is stored. For example, a null result keeps
                                            // originFile.absolutePath.
                                            copy(picture = compressedFile?.absolutePath ?: originFile.absolutePath)
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        // If uri.toFile throws again, getOrNull yields null and
                                        // picture keeps its previous value.
                                        val originPath = runCatching { uri.toFile().absolutePath }.getOrNull()
                                        if (originPath != null) {
                                            setState {
                                                // If the compression fails, the original file
                                                // path is kept so the photo is not lost.
                                                copy(picture = originPath)
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        override fun onPermissionsDismiss(
                            requestCode: Int,
                            permissions: MutableList<String>
                        ) {
                            super.onPermissionsDismiss(requestCode, permissions)
                            LogUtils.d("权限被拒绝")
                        }

                        override fun openAppDetails() {
                            super.openAppDetails()
                            LogUtils.d("弹出默认的权限详情设置提示弹出框")
                        }
                    })
                    .request()
            }
        }
    }


    /**
     * Overridden to do nothing but clear loading, and also called directly from the network
     * callbacks above.
     */
    override fun onResume() {
        setState {
            copy(loading = false)
        }
    }

    /**
     * Sets loading; loadVisitState and submitVisit call it before each request.
     */
    override fun onPause() {
        setState {
            copy(loading = true)
        }
    }

    /**
     * 值的恢复
     */
    override fun onRestoreState(savedState: Bundle?) {
        // Missing keys fall back to defaults: ints become 0, strings become "" via orEmpty,
        // visitRecord becomes false and page_type becomes Terminal.
        super.onRestoreState(savedState)
        if (savedState != null) {
            val sid = savedState.getInt("_key_sid")
            // A bundle without "audit_id" gives mAuditID = 0, and loadVisitState then queries with
            // 0.
            val auditId = savedState.getInt("audit_id")
            val lat = savedState.getString("_lat").orEmpty()
            val lng = savedState.getString("_lng").orEmpty()
            val pageType = savedState.getInt("page_type", PageType.Terminal.value)
            val visitRecord = savedState.getBoolean("_key_visit_record")
            setState {
                copy(
                    mStoreID = sid,
                    mAuditID = auditId,
                    mLat = lat,
                    mLng = lng,
                    mVisitRecord = visitRecord,
                    userType = this@LostVisitViewModel.userType,
                    pageType = PageType.fromType(pageType)
                )
            }
        }
        // Runs even when savedState is null, in which case the constructor's state drives which
        // branch loads.
        loadVisitState()
    }

    /**
     * 获取当前位置的坐标
     */
    override fun onLocationChanged(
        location: TencentLocation?,
        code: Int,
        reason: String?
    ) {
        // A null location is treated like a missing permission: a toast is shown and nothing is
        // saved.
        if (location == null) {
            ToastUtils.showShort(StringUtils.getString(R.string.permission_location_tips))
            return
        }
        // Only code 0 updates anything; every other code is dropped without a message.
        if (code == 0) {
            val address = location.address.orEmpty()
            val mStartLocation = LatLng(location.latitude, location.longitude)
            val locationHelper = LocationHelper(Utils.getApp())
            val infoLocal = location.run {
                DeviceLocationInfo(
                    latitude,
                    longitude,
                    this.address.orEmpty(),
                    System.currentTimeMillis()
                )
            }
            // Persists the fix together with the current wall-clock time, alongside updating
            // state.
            locationHelper.saveLastLocation(infoLocal)
            setState {
                // Coordinates are stored as Double.toString text, so a latitude of 31.2304 becomes
                // "31.2304".
                copy(
                    lat = location.latitude.toString(),
                    lng = location.longitude.toString(),
                    address = address
                )
            }
        }
    }

    /**
     * Status changes are ignored; the body exists only to satisfy TencentLocationListener.
     */
    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {

    }

    /**
     * Finishes each class in finishTargets in list order, TerminalStepActivity first and then
     * OverseerLostActivity.
     */
    private fun finishActivities() {
        for (target in finishTargets) {
            ActivityUtils.finishActivity(target)
        }
    }
}
