/*
 * Drives an overseer sign-out screen whose state is restored from a saved bundle and then either
 * loaded from the server or filled in from a fresh device location. onRestoreState copies the
 * saved IDs and coordinates into state and calls checkOverseerStatus. That call fetches the
 * existing check result when hasVisitRecord is set, and otherwise asks for location permission and
 * requests one location fix. observeState submits queryBody to one of two endpoints chosen by
 * pageType and finishes the check activity when the reply code is "1". Every network call is
 * bracketed by onPause and onResume, which set and clear the loading flag in state.
 */
package overseer

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Looper
import app.mvi.ScreenPresenter
import app.overseer.PageType
import permission.PermissionRationale
import app.repository.AgentApiRepository
import app.util.requestLocationPermission
import app.util.showMessage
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
import com.valtaza.agent.activity.overseer.OverseerCheckOActivity
import com.valtaza.agent.api.data.OverseerCheckResult
import com.valtaza.agent.modules.DeviceLocationInfo
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@SuppressLint("CheckResult")
class OverseerLocationViewModel(state: OverseerCheckOState) : ScreenPresenter<OverseerCheckOState>(state), TencentLocationListener {
    /**
     * Created on first use with no synchronization, so these lazy fields assume access from a
     * single thread.
     */
    private val apiService by lazy(LazyThreadSafetyMode.NONE) { AgentApiRepository.getInstance() }

    /**
     * Read once from preferences, then copied into state as userType on each restore.
     */
    private val configValue by lazy(LazyThreadSafetyMode.NONE) { PrefsCache.getUserType() }

    private val locationManager by lazy(LazyThreadSafetyMode.NONE) {
        TencentLocationManager.getInstance(Utils.getApp())
    }

    fun activateLocation() {
        val manager = locationManager
        // The coordinate type must be set before the request so the returned latitude and
        // longitude use the GCJ-02 system.
        manager.coordinateType = TencentLocationManager.COORDINATE_TYPE_GCJ02
        // Asks for one fresh fix delivered to onLocationChanged on the main looper; the return
        // code only chooses which log line is written.
        val error = manager.requestSingleFreshLocation(null, this, Looper.getMainLooper())
        when (error) {
            1 -> LogUtils.d("activate: 设备缺少使用腾讯定位服务需要的基本条件")
            2 -> LogUtils.d("activate: manifest 中配置的 key 不正确")
            3 -> LogUtils.d("activate: 自动加载libtencentloc.so失败")
            else -> LogUtils.d("activate: 地图错误码: $error")
        }
    }

    /**
     * Sets loading before submitting; both the success and error paths clear it again, so the flag
     * cannot stay stuck after either outcome.
     */
    fun observeState() = withState {
        onPause()
        // The Terminal page type posts to the sign-out endpoint, and any other type posts to the
        // sign-out record endpoint; both handle the reply the same way.
        if (it.pageType == PageType.Terminal) {
            apiService.submitOverseerSignOut(it.queryBody)
                .subscribe({ wrap ->
                    onResume()
                    // A code of "1" means success and closes the check activity; any other code
                    // shows the server's message and keeps the screen open.
                    if (wrap.code == "1") {
                        ActivityUtils.finishActivity(OverseerCheckOActivity::class.java)
                    } else showMessage(wrap.msg)
                }, { e ->
                    onResume()
                    e.printStackTrace()
                    ToastUtils.showShort(e.message ?: e.toString())
                })
        } else {
            apiService.submitOverseerSignOutRecord(it.queryBody)
                .subscribe({ wrap ->
                    onResume()
                    if (wrap.code == "1") {
                        ActivityUtils.finishActivity(OverseerCheckOActivity::class.java)
                    } else showMessage(wrap.msg)
                }, { e ->
                    onResume()
                    e.printStackTrace()
                    ToastUtils.showShort(e.message ?: e.toString())
                })
        }
    }


    /**
     * Used here only to clear the loading flag after a request finishes.
     */
    override fun onResume() {
        setState { copy(loading = false) }
    }

    override fun onRestoreState(savedState: Bundle?) {
        super.onRestoreState(savedState)
        // With no saved bundle, state keeps its initial values and no status check runs.
        savedState ?: return
        val sid = savedState.getInt("_key_sid", 0)
        val aid = savedState.getInt("audit_id", 0)
        val lat = savedState.getString("_lat", "")
        val lng = savedState.getString("_lng", "")
        // Missing keys fall back to 0, an empty string, false, or the Terminal page type value.
        val type = savedState.getInt("page_type", PageType.Terminal.value)
        val record = savedState.getBoolean("_key_visit_record", false)
        setState {
            copy(
                mStoreID = sid,
                mAuditID = aid,
                mLat = lat,
                mLng = lng,
                mVisitRecord = record,
                userType = configValue,
                pageType = PageType.fromType(type)
            )
        }
        // Runs only after the restored IDs and flags are in state, because checkOverseerStatus
        // reads hasVisitRecord, pageType and parameterBody from it.
        checkOverseerStatus()
    }


    /**
     * A null location shows the failure toast; a non-null location with a non-OK error code is
     * ignored without any message.
     */
    override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {
        if (location == null) {
            ToastUtils.showShort(StringUtils.getString(R.string.location_failed_tip))
            return
        }
        if (error == TencentLocation.ERROR_OK) {
            // A null address becomes an empty string, both in the saved last location and in
            // state.
            val address = location.address ?: ""
            LocationHelper(Utils.getApp()).saveLastLocation(
                DeviceLocationInfo(
                    location.latitude,
                    location.longitude,
                    location.address ?: "",
                    System.currentTimeMillis()
                )
            )
            // Coordinates are stored as strings made with Double.toString.
            setState {
                copy(
                    lat = location.latitude.toString(),
                    lng = location.longitude.toString(),
                    address = address
                )
            }
        }
    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {}

    /**
     * Marks state as loading before each network call.
     */
    override fun onPause() = setState { copy(loading = true) }

    /**
     * Runs on the main dispatcher; when permission is missing, the location request only starts
     * after the permission callback fires.
     */
    fun checkPermissionAndLocate() {
        viewModelScope.launch(Dispatchers.Main) {
            val granted = PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
            if (granted) activateLocation()
            else requestLocationPermission(
                PermissionRationale(StringUtils.getString(R.string.permission_t1), StringUtils.getString(R.string.permission_m1))
            ) { activateLocation() }
        }
    }

    fun checkOverseerStatus() = withState {
        // Existing records are loaded from the server; otherwise the screen needs a live location
        // instead.
        if (it.hasVisitRecord) {
            onPause()
            if (it.pageType == PageType.Terminal) {
                apiService.queryCheckOOverseerList(it.parameterBody).subscribe({ wrap ->
                    onResume()
                    if (wrap.code == "1") {
                        // The untyped data payload is serialized to JSON and parsed again to turn
                        // it into an OverseerCheckResult.
                        val body = GsonUtils.fromJson(GsonUtils.toJson(wrap.data), OverseerCheckResult::class.java)
                        setState { copy(resultLog = body) }
                    } else showMessage(wrap.msg)
                }, { e ->
                    onResume()
                    e.printStackTrace()

                })
            } else {
                apiService.queryCheckOOverseerLog(it.parameterBody).subscribe({ wrap ->
                    onResume()
                    if (wrap.code == "1") {
                        val body = GsonUtils.fromJson(GsonUtils.toJson(wrap.data), OverseerCheckResult::class.java)
                        setState { copy(resultLog = body) }
                    } else showMessage(wrap.msg)
                }, { e ->
                    onResume()
                    e.printStackTrace()
                })
            }
        } else {
            checkPermissionAndLocate()
        }
    }

    /**
     * Blank input clears the note: "" stores null, while "ok" stores "ok".
     */
    fun updateText(text: String) = setState { copy(note = text.ifEmpty { null }) }
}
