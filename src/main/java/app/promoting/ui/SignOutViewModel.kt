/*
 * Drives a sign-out screen that either shows an existing record read-only or lets the user take a
 * photo, get a location fix and submit. onRestoreState copies the screen arguments into state and
 * picks a path: read-only loads the stored detail, while editable asks for location permission,
 * which leads to one fresh fix delivered to onLocationChanged. choosePhoto and setNote fill in the
 * other fields, and submitSignOut sends them once the state reports itself submittable. Network
 * calls are RxJava subscriptions kept in one CompositeDisposable, which onCleared disposes along
 * with the location listener.
 */
package app.promoting.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Looper
import androidx.core.net.toFile
import app.mvi.ScreenPresenter
import permission.PermissionRationale
import app.repository.AgentApiRepository
import app.util.CommonUtils
import app.util.PermissionRequests
import app.util.TakePhotoLauncher
import app.util.compressFile
import appeal.ui.PreviewImageModel
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.valtaza.agent.R
import com.valtaza.agent.modules.SomeonePromotingSignOutDetail
import com.valtaza.agent.modules.SomeonePromotingSignOutDetailRequest
import com.valtaza.agent.modules.SomeonePromotingSignOutRequest
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.network.ResponWrap
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

@SuppressLint("CheckResult")
class SignOutViewModel(initialState: SomeonePromotingSignOutState) :
    ScreenPresenter<SomeonePromotingSignOutState>(initialState),
    TencentLocationListener {
    /**
     * The repository and the location manager are created only on first use; NONE mode does no
     * locking, so first access is expected from a single thread.
     */
    private val apiLazy = lazy(LazyThreadSafetyMode.NONE) { AgentApiRepository.getInstance() }
    /**
     * Collects the subscriptions from submitSignOut and loadDetail so onCleared can cancel any
     * still in flight.
     */
    private val disposables = CompositeDisposable()
    private val locationLazy = lazy(LazyThreadSafetyMode.NONE) {
        TencentLocationManager.getInstance(Utils.getApp())
    }

    private val api: AgentApiRepository
        get() = apiLazy.value

    private val locationManager: TencentLocationManager
        get() = locationLazy.value

    override fun onRestoreState(bundle: Bundle?) {
        // A null bundle returns here, so no state changes and neither the detail load nor the
        // location request starts.
        val safeBundle = bundle ?: return
        // When the read-only key is absent, readOnly falls back to execId > 0: exec id 17 without
        // the flag opens read-only, while exec id 0 opens editable.
        val execId = safeBundle.getInt("someone_promoting_sign_out_exec_id")
        setState {
            copy(
                shopId = safeBundle.getInt("someone_promoting_sign_out_shop_id"),
                execId = execId,
                readOnly = safeBundle.getBoolean("someone_promoting_sign_out_read_only", execId > 0),
                shopName = safeBundle.getString("someone_promoting_sign_out_shop_name") ?: ""
            )
        }
        // Repeats the same default as the copy above, so the branch always matches the readOnly
        // value just stored.
        if (safeBundle.getBoolean("someone_promoting_sign_out_read_only", execId > 0)) {
            loadDetail()
        } else {
            requestLocationPermission()
        }
    }

    fun clearPreview() {
        // Only the open flag is cleared; the last path stays in the preview model.
        setState { copy(previewImageModel = previewImageModel.copy(open = false)) }
    }

    fun showPreview(path: String) {
        // An empty path is ignored, so a screen without a picture never opens an empty preview.
        if (path.isEmpty()) return
        setState { copy(previewImageModel = PreviewImageModel(true, path)) }
    }

    fun choosePhoto() {
        // Blocked while read-only or while a request is loading. The permission prompt runs on
        // Main; the capture time and user name are taken as the photo returns, then compression
        // moves to IO.
        withState { state ->
            if (state.readOnly || state.loading) return@withState
            viewModelScope.launch(Dispatchers.Main) {
                PermissionRequests.requestCameraPermission(
                    rationale = PermissionRationale(
                        title = StringUtils.getString(R.string.permission_camera_title),
                        message = StringUtils.getString(R.string.permission_camera_message)
                    )
                ) {
                    TakePhotoLauncher.launchWithCallback { uri, _, _ ->
                        val takeTime = CommonUtils.nowString("yyyy-MM-dd HH:mm:ss")
                        // Without a stored login the name is empty.
                        val takeName = PrefsCache.getLoginBean()?.user_info?.name ?: ""
                        viewModelScope.launch(Dispatchers.IO) {
                            val targetFile = uri.toFile()
                            // When compressFile returns null, the uncompressed capture is kept.
                            val compressed = targetFile.compressFile() ?: targetFile
                            setState {
                                copy(
                                    picture = compressed.absolutePath,
                                    createTime = takeTime,
                                    name = takeName
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    fun setNote(value: String) {
        withState { state ->
            if (state.readOnly) return@withState
            // Input longer than 200 characters is cut, e.g. 250 characters keep only the first
            // 200.
            setState { copy(summary = value.take(200)) }
        }
    }

    fun submitSignOut() {
        // Nothing is sent unless isSubmittable passes and no request is pending; loading is set
        // before the call, so a second tap is ignored until a response or error arrives.
        withState { state ->
            if (!state.isSubmittable() || state.loading) return@withState
            setState { copy(loading = true) }
        // Empty address and summary are sent as null rather than as empty strings.
        val request = SomeonePromotingSignOutRequest(
            img = File(state.picture ?: ""),
            exec_id = state.execId,
            lat = state.lat,
            lng = state.lng,
            address = state.address.ifEmpty { null },
            summary = state.summary.ifEmpty { null }
        )
            val signOutCall = api.signOutSomeonePromoting(request)
            // Code "1" means success and sets submitSuccess; any other code clears loading and
            // shows the server message if there is one. Errors show the generic network message,
            // so every outcome resets loading.
            disposables.add(
                signOutCall.subscribe({ responWrap: ResponWrap<Any> ->
                    if (responWrap.code == "1") {
                        setState { copy(loading = false, submitSuccess = true) }
                    } else {
                        setState { copy(loading = false) }
                        val msg = responWrap.msg
                        if (!msg.isNullOrEmpty()) ToastUtils.showShort(msg)
                    }
                }) { throwable: Throwable ->
                    setState { copy(loading = false) }
                    ToastUtils.showShort(R.string.network_error)
                    throwable.printStackTrace()
                }
            )
        }
    }

    private fun loadDetail() {
        // Skips the load when there is no positive exec id, leaving loading untouched.
        withState { state ->
            if (state.execId <= 0) return@withState
            setState { copy(loading = true) }
            val detailCall = api.getSomeonePromotingSignOutDetail(
                SomeonePromotingSignOutDetailRequest(
                    exec_id = state.execId
                )
            )
            disposables.add(
                    detailCall.subscribe({ responWrap: ResponWrap<SomeonePromotingSignOutDetail> ->
                    if (responWrap.code != "1") {
                        setState { copy(loading = false) }
                        val msg = responWrap.msg
                        if (!msg.isNullOrEmpty()) ToastUtils.showShort(msg)
                        return@subscribe
                    }
                    // When data is null, each field falls back to empty and execId keeps its
                    // current value; summary prefers summary, then note.
                    val detail = responWrap.data
                    setState {
                        copy(
                            loading = false,
                            execId = detail?.exec_id ?: execId,
                            picture = detail?.img_url,
                            createTime = detail?.create_time ?: "",
                            name = detail?.name ?: "",
                            shopName = detail?.shop_name ?: "",
                            lat = detail?.lat ?: "",
                            lng = detail?.lng ?: "",
                            address = detail?.address ?: "",
                            summary = detail?.summary ?: detail?.note ?: ""
                        )
                    }
                }) { throwable: Throwable ->
                    setState { copy(loading = false) }
                    ToastUtils.showShort(R.string.network_error)
                    throwable.printStackTrace()
                }
            )
        }
    }

    fun requestLocationPermission() {
        // locating is set before the prompt so repeated calls don't start a second request. A
        // denial clears it here, while a grant clears it later in onLocationChanged.
        withState { state ->
            if (state.readOnly || state.locating) return@withState
            setState { copy(locating = true) }
            viewModelScope.launch(Dispatchers.Main) {
                PermissionRequests.requestLocationPermission(
                    rationale = PermissionRationale(
                        title = StringUtils.getString(R.string.permission_location_title),
                        message = StringUtils.getString(R.string.permission_location_message)
                    ),
                    onDenied = { setState { copy(locating = false) } },
                    onGranted = { requestLocation() }
                )
            }
        }
    }

    private fun requestLocation() {
        // The GCJ-02 coordinate type is set before every request, and one fresh fix is asked for,
        // with the callback on the main looper.
        locationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02)
        locationManager.requestSingleFreshLocation(null, this, Looper.getMainLooper())
    }

    override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {
        // A null location or any non-OK error clears locating and shows the SDK's reason, or the
        // local fallback text when the reason is null or empty.
        if (location == null || error != TencentLocation.ERROR_OK) {
            setState { copy(locating = false) }
            ToastUtils.showShort(reason?.takeIf { it.isNotEmpty() } ?: StringUtils.getString(R.string.sign_out_location_fail))
            return
        }
        // Coordinates are stored as strings, the same form the submit request sends.
        setState {
            copy(
                lat = location.latitude.toString(),
                lng = location.longitude.toString(),
                address = location.address.orEmpty(),
                locating = false
            )
        }
    }

    /**
     * Status events are ignored; only the final fix matters here.
     */
    override fun onStatusUpdate(event: String?, status: Int, info: String?) = Unit

    override fun onCleared() {
        // Cancels pending subscriptions, then unregisters this listener from the location manager,
        // before the base class clears.
        disposables.dispose()
        locationManager.removeUpdates(this)
        super.onCleared()
    }
}
