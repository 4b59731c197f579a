/*
 * Runs a shop sign-in screen in one of two modes, chosen when saved arguments are restored.
 * Read-only mode loads an existing record by exec id. Editable mode asks for location permission,
 * takes one fresh location fix and lets the user take a photo, then submits the photo, coordinates
 * and address. Every result lands in one state object through setState, and the locating and
 * loading flags stop a request from starting while another is still running. The view model is its
 * own location listener, so onCleared must unregister it.
 */
package app.promoting.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Looper
import androidx.core.net.toFile
import app.mvi.ScreenPresenter
import permission.PermissionRationale
import app.repository.AgentApiRepository
import app.util.PermissionRequests
import app.util.TakePhotoLauncher
import app.util.compressFile
import app.util.CommonUtils.nowString
import appeal.ui.PreviewImageModel
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.valtaza.agent.R
import com.valtaza.agent.modules.SomeonePromotingSignInDetailRequest
import com.valtaza.agent.modules.SomeonePromotingStartRequest
import com.valtaza.agent.utils.PrefsCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

@SuppressLint("CheckResult")
class SignInViewModel(initialState: SomeonePromotingSignInState) :
    ScreenPresenter<SomeonePromotingSignInState>(initialState),
    TencentLocationListener {

    /**
     * Built on first use; NONE mode does no synchronization on that first access.
     */
    private val apiService by lazy(LazyThreadSafetyMode.NONE) { AgentApiRepository.instance() }

    private val locationManager by lazy(LazyThreadSafetyMode.NONE) {
        TencentLocationManager.getInstance(Utils.getApp())
    }

    /**
     * Unregisters before super so a pending single fix cannot call back into a cleared view model.
     */
    override fun onCleared() {
        locationManager.removeUpdates(this)
        super.onCleared()
    }

    override fun onRestoreState(restoredState: Bundle?) {
        restoredState ?: return
        // getInt returns 0 for a missing key, and the > 0 checks below treat 0 as "no record".
        val navigationShopId = restoredState.getInt(KEY_SHOP_ID)
        val navigationExecId = restoredState.getInt(KEY_EXEC_ID)
        // Without an explicit flag, mode follows the exec id: id 12 gives read-only true, id 0
        // gives false.
        val navigationReadOnly =
            restoredState.getBoolean(KEY_READ_ONLY, navigationExecId > 0)
        setState {
            copy(
                shopId = navigationShopId,
                execId = navigationExecId,
                readOnly = navigationReadOnly,
                shopName = restoredState.getString(KEY_SHOP_NAME) ?: "",
            )
        }
        // A read-only screen with exec id 0 fetches nothing and shows only the shop fields.
        if (navigationReadOnly) {
            if (navigationExecId > 0) {
                fetchSignInDetail(SomeonePromotingSignInDetailRequest(navigationExecId))
            }
        } else {
            requestLocationPermission()
        }
    }

    /**
     * 申请定位权限并触发单次定位。
     */
    fun requestLocationPermission() {
        // Returns early in read-only mode or while a fix is pending, so repeated taps start only
        // one request.
        withState { state ->
            if (state.readOnly || state.locating) return@withState
            // Set before the permission dialog appears. It stays true after a grant until
            // onLocationChanged clears it.
            setState { copy(locating = true) }
            // 拒绝授权时解除"定位中"状态，授权后发起定位
            viewModelScope.launch(Dispatchers.Main) {
                PermissionRequests.requestLocationPermission(
                    rationale = PermissionRationale(
                        title = StringUtils.getString(R.string.app_permission_location_rationale_title),
                        message = StringUtils.getString(R.string.app_permission_location_rationale_msg),
                    ),
                    onDenied = { setState { copy(locating = false) } },
                    onGranted = { requestLocation() },
                )
            }
        }
    }

    fun requestLocation() {
        locationManager.apply {
            // 坐标系锁定为 GCJ-02
            setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02)
            // A null request with the main looper means the single result is delivered to
            // onLocationChanged on the main thread.
            requestSingleFreshLocation(null,
                this@SignInViewModel,
                Looper.getMainLooper())
        }
    }

    fun showPreview(path: String) {
        // An empty path opens no preview.
        if (path.isEmpty()) return
        setState { copy(previewImageModel = PreviewImageModel(true, path)) }
    }

    fun submitSignIn() {
        // The state's isSubmittable gate and the loading flag together allow only one submission
        // at a time.
        withState { state ->
            if (!state.isSubmittable || state.loading) return@withState
            setState { copy(loading = true) }
            val imgFile = File(state.picture ?: "")
            // An empty address is sent as null rather than as an empty string.
            apiService.startSomeonePromoting(
                SomeonePromotingStartRequest(
                    img = imgFile,
                    shop_id = state.shopId,
                    lat = state.lat,
                    lng = state.lng,
                    address = state.address.ifEmpty { null },
                ),
            ).subscribe({

                // Only code "1" counts as success. Every other code clears loading and shows the
                // server message if there is one.
                if (it.code == "1") {
                    val execId = it.data?.exec_id
                    // A success reply also needs a positive exec id. Without one, readOnly is set,
                    // which makes pickPhoto and requestLocationPermission return early and so
                    // locks the screen.
                    if (execId != null && execId > 0) {
                        setState { copy(loading = false, submittedExecId = execId) }
                    } else {
                        // exec_id 缺失或不为正数时视为异常
                        setState { copy(loading = false, readOnly = true) }
                        ToastUtils.showShort("签到结果异常，请返回后刷新")
                    }
                } else {
                    setState { copy(loading = false) }
                    val msg: CharSequence? = it.msg
                    if (!msg.isNullOrEmpty()) ToastUtils.showShort(msg)
                }
            }, {
                // The error callback clears loading so the user can submit again.
                setState { copy(loading = false) }
                ToastUtils.showShort(R.string.app_net_error)
                it.printStackTrace()
            })
        }
    }

    fun pickPhoto() {
        withState { state ->
            if (state.readOnly || state.loading) return@withState
            viewModelScope.launch(Dispatchers.Main) {
                PermissionRequests.requestCameraPermission(
                    rationale = PermissionRationale(
                        title = StringUtils.getString(R.string.app_permission_camera_rationale_title),
                        message = StringUtils.getString(R.string.app_permission_camera_rationale_msg),
                    ),
                ) {
                    TakePhotoLauncher.launchWithCallback { uri, _, _ ->
                        val timeStr = nowString("yyyy-MM-dd HH:mm:ss")
                        val user = PrefsCache.loginBean()?.user_info?.name.orEmpty()
                        // File work runs on the IO dispatcher, off the main thread.
                        viewModelScope.launch(Dispatchers.IO) {
                            // 压缩失败时使用原图
                            val file = uri.toFile()
                            // compressFile returning null falls back to the uncompressed photo.
                            val finalFile: File = file.compressFile() ?: file
                            setState {
                                copy(
                                    picture = finalFile.absolutePath,
                                    createTime = timeStr,
                                    name = user,
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    fun clearPreview() {
        setState {
            // Only the open flag changes; the stored path stays in the model.
            copy(previewImageModel = previewImageModel.copy(open = false))
        }
    }

    override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {
        // A fix is used only when it is non-null and the error code is ERROR_OK. Coordinates are
        // stored as strings, and a null address becomes "".
        if (location != null && error == TencentLocation.ERROR_OK) {
            setState {
                copy(
                    lat = location.latitude.toString(),
                    lng = location.longitude.toString(),
                    address = location.address ?: "",
                    locating = false,
                )
            }
        } else {
            // Both branches clear locating, so requestLocationPermission can be called again after
            // a failure.
            setState { copy(locating = false) }
            // Shows the SDK's reason if it is non-empty; otherwise shows the generic
            // location-failed text.
            ToastUtils.showShort(
                reason.takeIf { !it.isNullOrEmpty() }
                    ?: StringUtils.getString(R.string.app_location_failed),
            )
        }
    }

    /**
     * Status updates are ignored; only the final fix matters.
     */
    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {}

    /**
     * 回看模式：用 exec_id 从后端拉详情，直接落进 state 让 UI 展示。
     */
    fun fetchSignInDetail(request: SomeonePromotingSignInDetailRequest) {
        // Unlike submitSignIn, this does not check loading first, so each call issues its own
        // request.
        setState { copy(loading = true) }
        apiService.getSomeonePromotingSignInDetail(request).subscribe({
            if (it.code == "1") {
                val detail = it.data
                // Missing detail fields become empty strings. picture may stay null when the reply
                // has no image URL.
                setState {
                    copy(
                        loading = false,
                        picture = detail?.img_url,
                        createTime = detail?.create_time.orEmpty(),
                        name = detail?.name.orEmpty(),
                        shopName = detail?.shop_name.orEmpty(),
                        lat = detail?.lat.orEmpty(),
                        lng = detail?.lng.orEmpty(),
                        address = detail?.address.orEmpty(),
                    )
                }
            } else {
                setState { copy(loading = false) }
                val msg: CharSequence? = it.msg
                if (!msg.isNullOrEmpty()) ToastUtils.showShort(msg)
            }
        }, {
            setState { copy(loading = false) }
            ToastUtils.showShort(R.string.app_net_error)
            it.printStackTrace()
        })
    }

    /**
     * Bundle keys that onRestoreState reads.
     */
    private companion object {
        private const val KEY_SHOP_ID = "someone_promoting_sign_in_shop_id"
        private const val KEY_EXEC_ID = "someone_promoting_sign_in_exec_id"
        private const val KEY_READ_ONLY = "someone_promoting_sign_in_read_only"
        private const val KEY_SHOP_NAME = "someone_promoting_sign_in_shop_name"
    }
}
