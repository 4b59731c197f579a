/*
 * Drives an overseer check screen: restoring from a Bundle fills state with store, audit,
 * coordinates, visit-record flag and page type, then loads history and, unless the entry is a
 * visit record, gets location permission and one fresh location fix. Location results come back
 * through the TencentLocationListener callbacks, which write latitude, longitude and address into
 * state and cache the fix. Photos are taken after a camera permission request, compressed off the
 * main thread and kept as a file path. Every request shares the loading flag: onPause raises it
 * and onResume lowers it, and both result callbacks call onResume first.
 */
package overseer

import android.Manifest.permission
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Looper
import androidx.core.net.toFile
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
import com.valtaza.agent.R
import com.valtaza.agent.activity.overseer.OverseerCheckIActivity
import com.valtaza.agent.api.data.JalraDexResult
import com.valtaza.agent.modules.DeviceLocationInfo
import com.valtaza.agent.utils.LocationHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import permission.PermissionRationale
import app.mvi.ScreenPresenter
import app.overseer.PageType
import app.repository.AgentApiRepository
import app.util.PermissionRequests
import app.util.TakePhotoLauncher
import app.util.compressFile
import app.util.showShortToast

@SuppressLint("CheckResult")
class OverseerCheckViewModel(initialState: OverseerCheckIState) :
    ScreenPresenter<OverseerCheckIState>(initialState), TencentLocationListener {

    /**
     * NONE mode does no locking, so the first access is expected to come from one thread at a
     * time.
     */
    private val repository by lazy(LazyThreadSafetyMode.NONE) { AgentApiRepository.getInstance() }
    private val locationManager by lazy(LazyThreadSafetyMode.NONE) { TencentLocationManager.getInstance(Utils.getApp()) }

    /**
     * Sets loading before the request; both the success and error callbacks clear it again
     * through onResume.
     */
    fun submitOverseerCheck() = withState {
        // Loading goes up before subscribing, and both the success and the error branch below
        // lower it again.
        onPause()
        // Only Terminal uses the terminal endpoint; every other page type goes to the delivery
        // endpoint further down.
        if (it.pageType == PageType.Terminal) {
            repository.queryOverseerCheckIStoreSituation(it.checkIParameter).subscribe({ res ->
                onResume()
                // Only code "1" counts as success and closes the check activity; any other code
                // shows the server message and keeps the screen open.
                if (res.code == "1") {
                    ActivityUtils.finishActivity(OverseerCheckIActivity::class.java)
                } else {
                    showShortToast(res.msg)
                }
            }, { e ->
                onResume()
                e.printStackTrace()
                // Falls back to toString when the exception has no message, so the toast is never
                // given a null.
                ToastUtils.showShort(e.message ?: e.toString())
            })

        } else {
            repository.queryOverseerCheckIStoreSituationDelivery(it.checkIParameter).subscribe({ res ->
                onResume()
                if (res.code == "1") {
                    ActivityUtils.finishActivity(OverseerCheckIActivity::class.java)
                } else {
                    showShortToast(res.msg)
                }
            }, { e ->
                onResume()
                e.printStackTrace()
                ToastUtils.showShort(e.message ?: e.toString())
            })
        }

    }

    fun pickPhoto() = withState {
        // Does nothing when the state is a visit record.
        if (it.isVisitRecord) return@withState
        viewModelScope.launch(Dispatchers.Main) {
            PermissionRequests.requestCameraPermission(
                PermissionRationale(
                    StringUtils.getString(R.string.camera_permission_rationale_title),
                    StringUtils.getString(R.string.camera_permission_rationale_message),
                )
            ) {
                // Only the URI from the launcher callback is used; its other two arguments are
                // ignored.
                TakePhotoLauncher.launchWithCallback { uri, _, _ ->
                    viewModelScope.launch(Dispatchers.Default) {
                        // Runs on the Default dispatcher so compression does not block the main
                        // thread.
                        try {
                            val file = uri.toFile()
                            val pickedUri = file.compressFile()
                            setState {
                                // compressFile may return null, and in that case the uncompressed
                                // original path is stored instead.
                                copy(picture = pickedUri?.absolutePath ?: file.absolutePath)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // If compression throws, this retries with the original path; if
                            // toFile throws too (it needs a file-scheme URI), picture stays
                            // unchanged.
                            runCatching { uri.toFile().absolutePath }.getOrNull()?.let { path ->
                                setState { copy(picture = path) }
                            }
                        }
                    }
                }
            }
        }
    }

    fun checkLocationPermission() {
        viewModelScope.launch(Dispatchers.IO) {
            // When fine location is already granted, the fix is requested at once; otherwise it is
            // requested only from the permission callback.
            if (PermissionUtils.isGranted(permission.ACCESS_FINE_LOCATION)) {
                requestLocation()
            } else {
                PermissionRequests.requestLocationPermission(
                    PermissionRationale(
                        StringUtils.getString(R.string.location_permission_rationale_title),
                        StringUtils.getString(R.string.location_permission_rationale_message),
                    )
                ) {
                    requestLocation()
                }
            }
        }
    }

    /**
     * Overridden to mean "request in flight": it only raises the loading flag, and onResume
     * lowers it.
     */
    override fun onPause() {
        setState { copy(loading = true) }
    }

    /**
     * The endpoint and its body depend on page type: Terminal sends overseerBody, any other type
     * sends dpParameter.
     */
    fun queryHistory() = withState {
        onPause()
        if (it.pageType == PageType.Terminal) {
            repository.queryOverseerCheckIHistory(it.overseerBody)
                .subscribe({
                    onResume()
                    if (it.code == "1") {
                        // Round-trips the untyped data through JSON to map it onto JalraDexResult;
                        // any non-"1" code leaves the previous historyResult in place.
                        val historyResult = GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            JalraDexResult::class.java
                        )
                        setState {
                            copy(resultLog = historyResult)
                        }
                    }
                }, { e ->
                    onResume()
                    e.printStackTrace()
                    ToastUtils.showShort(e.message ?: e.toString())
                })
        } else {
            // Same success and error handling as the terminal branch, but it calls the dealer
            // history endpoint.
            repository.queryOverseerCheckIHistoryDealer(it.dpParameter)
                .subscribe({
                    onResume()
                    if (it.code == "1") {
                        val historyResult = GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            JalraDexResult::class.java
                        )
                        setState {
                            copy(resultLog = historyResult)
                        }
                    }
                }, { e ->
                    onResume()
                    e.printStackTrace()
                    ToastUtils.showShort(e.message ?: e.toString())
                })
        }

        LogUtils.d("OverseerCheckIViewModel=>initQuery: history = ${it.isVisitRecord}")
        // The location check starts right away and does not wait for the history response.
        if (!it.isVisitRecord) {
            checkLocationPermission()
        }
    }

    fun updateUrl(url: String?) {
        // Null or empty URLs are ignored, so the preview never opens without an image.
        if (url.isNullOrEmpty()) {
            return
        }
        setState {
            // Uses positional arguments of the preview model's copy: true as the first, then the
            // URL.
            copy(previewImageModel = previewImageModel.copy(true, url))
        }
    }

    override fun onRestoreState(bundle: Bundle?) {
        super.onRestoreState(bundle)
        // A null bundle leaves state untouched and skips the history query.
        if (bundle == null) {
            return
        }
        // Missing keys fall back to defaults: ids 0, coordinates "", visit record false, page type
        // Terminal. For example, a bundle without "page_type" makes the screen use the terminal
        // endpoints.
        val getSID = bundle.getInt("_key_sid", 0)
        val audit_id = bundle.getInt("audit_id", 0)
        val tempLat = bundle.getString("_lat", "")
        val tempLng = bundle.getString("_lng", "")
        val visit_record = bundle.getBoolean("_key_visit_record", false)
        val page_type = bundle.getInt("page_type", PageType.Terminal.value)
        setState {
            copy(
                mStoreID = getSID,
                mAuditID = audit_id,
                mLat = tempLat,
                mLng = tempLng,
                mVisitRecord = visit_record,
                pageType = PageType.fromType(page_type)
            )
        }
        // History is loaded on every restore that has a bundle, which in turn may start the
        // location request.
        queryHistory()
    }

    override fun onResume() {
        setState { copy(loading = false) }
    }

    fun requestLocation() {
        locationManager.run {
            // GCJ02 is set before each request, so the reported latitude and longitude use that
            // coordinate system.
            coordinateType = TencentLocationManager.COORDINATE_TYPE_GCJ02
            // Asks for one fix and delivers the callbacks on the main looper; the return value is
            // only logged.
            val error = requestSingleFreshLocation(null, this@OverseerCheckViewModel, Looper.getMainLooper())
            // Codes 1, 2 and 3 get their own log messages; any other value, success included, goes
            // to the generic branch.
            when (error) {
                1 -> {
                    LogUtils.d("activate: 设备缺少使用腾讯定位服务需要的基本条件")
                }
                2 -> LogUtils.d("activate: manifest 中配置的 key 不正确")
                3 -> LogUtils.d("activate: 自动加载libtencentloc.so失败")
                else -> LogUtils.d("activate: 地图错误码: $error")
            }
        }

    }

    override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {
        // A null location shows the failure toast whatever the error code is.
        if (location == null) {
            ToastUtils.showShort(StringUtils.getString(R.string.terminal_inventory_location_failed))
            return
        }
        // A location with any error other than ERROR_OK is dropped without feedback.
        when (error) {
            TencentLocation.ERROR_OK -> {
                val address = location.address ?: ""
                val helper = LocationHelper(Utils.getApp())
                // Caches the fix with the current time in milliseconds, and the address defaults
                // to "" when it is null.
                val deviceLocation = DeviceLocationInfo(
                    location.latitude,
                    location.longitude,
                    location.address ?: "",
                    System.currentTimeMillis(),
                )
                helper.saveLastLocation(deviceLocation)
                LogUtils.d("OverseerCheckIViewModel=>onLocationChanged: --------")
                // Coordinates are stored as strings by toString, so a latitude of 31.2 becomes
                // "31.2".
                setState {
                    copy(
                        lat = location.latitude.toString(),
                        lng = location.longitude.toString(),
                        address = address
                    )
                }
            }
            else -> {}
        }
    }

    /**
     * Status updates have no effect on state.
     */
    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
        // ignore
    }

    fun dismissDialog() {
        // Closes the preview but keeps its URL.
        setState { copy(previewImageModel = previewImageModel.copy(open = false)) }
    }

}
