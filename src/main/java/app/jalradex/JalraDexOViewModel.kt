package app.jalradex

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Looper
import app.mvi.ScreenPresenter
import permission.PermissionRationale
import app.repository.AgentApiRepository
import app.util.PermissionRequests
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
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.ds.JalraDexOActivity
import com.valtaza.agent.api.data.JalraDexResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.valtaza.agent.modules.DeviceLocationInfo
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache

/**
 * Presenter for the JalraDexO screen; it also receives its own single location fixes as the Tencent
 * listener.
 */
@SuppressLint("CheckResult")
class JalraDexOViewModel(initial: JalraDexOState)
    : ScreenPresenter<JalraDexOState>(initial), TencentLocationListener {
    /**
     * LazyThreadSafetyMode.NONE skips locking, so each of these three is built on first use
     * without any guard against two threads reaching it at once.
     */
    private val apiService by lazy(LazyThreadSafetyMode.NONE) { AgentApiRepository.getInstance() }
    private val sceneId by lazy(LazyThreadSafetyMode.NONE) { PrefsCache.getUserType() }
    private val locationManager by lazy(LazyThreadSafetyMode.NONE) { TencentLocationManager.getInstance(Utils.getApp()) }

    /**
     * Runs inside withState so the request uses the current visitQueryFull, and brackets the call
     * with the loading flag.
     */
    fun submitVisit() {
        withState {
            // onPause and onResume are reused here only as loading toggles: onPause sets loading
            // to true, and both the success and error callbacks call onResume to clear it again.
            onPause()
            apiService.queryCheckOVisit(it.visitQueryFull).subscribe({ wrapper ->
                onResume()
                // A response code of "1" closes JalraDexOActivity. Any other code leaves the
                // screen open and shows the server's msg as a toast.
                if (wrapper.code == "1") {
                    ActivityUtils.finishActivity(JalraDexOActivity::class.java)
                } else {
                    wrapper.msg.showShortToast()
                }
            }, { throwable ->
                onResume()
                // A failed request only clears loading and prints the stack trace, with no message
                // shown to the user.
                throwable.printStackTrace()
            })
        }
    }

    override fun onResume() {
        setState { copy(loading = false) }
    }

    /**
     * With a null bundle the method returns before touching state, so fetchVisitStatus is not run.
     */
    override fun onRestoreState(savedState: Bundle?) {
        super.onRestoreState(savedState)
        if (savedState == null) {
            return
        }
        // Missing keys fall back to 0, "" or false, so a bundle without "_key_sid" yields mStoreID
        // = 0.
        val storeId = savedState.getInt("_key_sid", 0)
        val visitId = savedState.getInt("step_visit_id", 0)
        val tempLat = savedState.getString("_lat", "")
        val tempLng = savedState.getString("_lng", "")
        val isVisited = savedState.getBoolean("_key_visit_record", false)
        val visitSituation = savedState.getBoolean("_visit_situation", false)
        setState {
            copy(
                mStoreID = storeId,
                mVisitID = visitId,
                userType = sceneId,
                mLat = tempLat,
                mLng = tempLng,
                mVisitRecord = isVisited,
                mVisitSituation = visitSituation
            )
        }
        // Runs only after the restored values are set, because it branches on the state those
        // values produce.
        fetchVisitStatus()
    }

    /**
     * A null location shows a failure toast. A non-null location with a code other than ERROR_OK
     * is dropped with no message.
     */
    override fun onLocationChanged(tencentLocation: TencentLocation?, code: Int, msg: String?) {
        if (tencentLocation == null) {
            ToastUtils.showShort(StringUtils.getString(R.string.txt_location_failure))
            return
        }
        if (code == TencentLocation.ERROR_OK) {
            val address = tencentLocation.address ?: ""
            val helper = LocationHelper(Utils.getApp())
            val locationInfo = DeviceLocationInfo(
                tencentLocation.latitude,
                tencentLocation.longitude,
                tencentLocation.address ?: "",
                System.currentTimeMillis()
            )
            // Each successful fix is also saved through LocationHelper with the current time,
            // before state is updated.
            helper.saveLastLocation(locationInfo)
            setState {
                copy(
                    lat = tencentLocation.latitude.toString(),
                    lng = tencentLocation.longitude.toString(),
                    address = address
                )
            }
        }
    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
    }

    override fun onPause() {
        setState { copy(loading = true) }
    }

    fun checkPermissionAndLocate() {
        // If the permission is already granted, the fix is requested at once. Otherwise
        // requestLocation is passed as the callback to the permission request.
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestLocation()
        } else {
            PermissionRequests.requestLocationPermission(
                PermissionRationale(
                    StringUtils.getString(R.string.txt_request_location_permission),
                    StringUtils.getString(R.string.txt_must_location_permission)
                )
            ) { requestLocation() }
        }
    }

    fun requestLocation() {
        // The coordinate type is set to GCJ-02 on the shared manager before each single
        // fresh-location request.
        val code = locationManager.apply {
            setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02)
        }.requestSingleFreshLocation(null, this, Looper.getMainLooper())
        // Every returned code is logged, and codes other than 1, 2 and 3 fall to the generic
        // branch.
        when (code) {
            1 -> LogUtils.d("activate: 设备缺少使用腾讯定位服务需要的基本条件")
            2 -> LogUtils.d("activate: manifest 中配置的 key 不正确")
            3 -> LogUtils.d("activate: 自动加载libtencentloc.so失败")
            else -> LogUtils.d("activate: 地图错误码: $code")
        }
    }

    /**
     * visitRecordFlag picks the path: when it is set, the stored visit log is loaded; otherwise
     * the device is located.
     */
    fun fetchVisitStatus() = withState { state ->
        if (state.visitRecordFlag) {
            onPause()
            apiService.queryCheckOVisitLog(state.visitQueryById).subscribe({ wrapper ->
                onResume()
                if (wrapper.code == "1") {
                    // The untyped data is round-tripped through JSON to get a JalraDexResult.
                    val itemByType = GsonUtils.fromJson(
                        GsonUtils.toJson(wrapper.data),
                        JalraDexResult::class.java
                    )
                    // The converted log replaces resultLog; a failed request leaves it unchanged.
                    setState { copy(resultLog = itemByType) }
                } else {
                    wrapper.msg.showShortToast()
                }
            }, { throwable ->
                onResume()
                throwable.printStackTrace()
            })
        } else {
            // The permission prompt is shown from the main thread, as withState runs off it.
            viewModelScope.launch(Dispatchers.Main) { checkPermissionAndLocate() }
        }
    }

    fun updateAddress(text: String) {
        // The text is written to note, and an empty string is stored as null, so "" becomes null
        // while "abc" stays "abc".
        setState { copy(note = text.ifEmpty { null }) }
    }
}
