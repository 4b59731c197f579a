/*
 * Runs an attendance clock-in screen as a Mavericks view model. It asks for location permission,
 * fills the state's location model with coordinates and an address, then asks for camera
 * permission and takes one compressed photo. The photo path goes to saveLocalFile, which uploads
 * it and sends a clock-in request built from the stored address, coordinates and the returned
 * image URL. After a successful clock-in it reloads the summary through loadClockInIndex. The
 * location should be gathered before the photo, because the clock-in request reads the location
 * model from state when the upload starts.
 */
package app.attendance

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentManager
import app.location.LocationRepository
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import app.repository.AgentApiRepository
import app.util.AppUtils2
import app.util.ImageEngineProvider
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.valtaza.agent.R
import com.valtaza.agent.activity.attendance.AttendanceManagementState
import com.valtaza.agent.modules.ClockInIndexResult
import com.valtaza.agent.modules.ClockinReq
import com.valtaza.agent.modules.ImageResult
import com.valtaza.agent.modules.LocationModel
import com.valtaza.agent.modules.PreviewPicturesModel
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.network.ResponWrap
import com.valtaza.network.ToolslbsResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import com.airbnb.mvrx.MavericksViewModel
import java.io.File
import kotlin.coroutines.resume

/**
 * Every change to the screen goes through setState on AttendanceManagementState. Network results
 * arrive in Rx subscribe callbacks and are written back the same way, so the class keeps no UI
 * state of its own beyond the location helper.
 */
class AttendanceViewModel(initState: AttendanceManagementState) : MavericksViewModel<AttendanceManagementState>(initState) {


    /**
     * The unsynchronized lazy builds the repository on first access. It assumes apiService is not
     * first touched from two threads at once.
     */
    private val apiLazy = lazy(LazyThreadSafetyMode.NONE) { AgentApiRepository.getInstance() }
    val apiService: AgentApiRepository get() = apiLazy.value
    /**
     * Used only by queryAddress, as a fallback when the device location comes back without an
     * address.
     */
    private var geocoder: LocationRepository = LocationRepository.getInstance()

    /**
     * Keeps the last created helper so it is not dropped when onPermissionsAccess returns. It is
     * replaced on each granted location request.
     */
    private var locationHelper: LocationHelper? = null

    /**
     * Stores the URL and sets show to true. clearPreview later hides it but keeps the URL.
     */
    fun showPreviewUrl(url: String) {
        setState { copy(preview = PreviewPicturesModel(url = url, show = true)) }
    }

    /**
     * Needs a Context and a FragmentManager because LocationHelper is built from both once
     * permission is granted.
     */
    fun requestLocation(context: Context, fm: FragmentManager) {
        // Blanking lat and lng first means isLatLngEffective stays false, and an earlier fix is
        // not reused, until a new location arrives.
        setState { copy(locationModel = locationModel.copy(lat = "", lng = "")) }
        // setForceAsk and a rationale pair are passed to the permission library. The request code
        // 1024 is the same one openCamera uses.
        PermissionRequest.create()
            .setRequestCode(1024)
            .addPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            .setForceAsk(true)
            .setRationale(
                PermissionRationale(
                    StringUtils.getString(R.string.agent_permission_location),
                    StringUtils.getString(R.string.agent_permission_location_rationale_message)
                )
            )
            .setCallback(object : PermissionCallback() {
                // Reached when the user has chosen not to be asked again. It only logs and keeps
                // the base class result.
                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: MutableList<String>,
                    firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d("devuser", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                // The only path that fetches a location. The denial callbacks below only log, so
                // lat and lng stay blank after a refusal.
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    val helper = LocationHelper(context, fm)
                    // Asks at level 1 and reads getCurrentLocation inside the callback. A null
                    // location shows a toast and leaves the model blank.
                    helper.requestLocationWithLevel(1) {
                        val location = helper.getCurrentLocation()
                        // On success submitClockIn becomes true, and an empty or null address from
                        // the helper is stored as an empty string.
                        if (location != null) {
                            setState {
                                copy(
                                    locationModel = locationModel.copy(
                                        submitClockIn = true,
                                        lat = location.getLatitude().toString(),
                                        lng = location.getLongitude().toString(),
                                        address = location.getAddress().takeIf { !it.isNullOrEmpty() } ?: ""
                                    )
                                )
                            }
                            //如果兼容模式并且为空，那么手动获取定位
                            withState { state ->
                                state.apply {
                                    // Mavericks runs queued setState reducers before withState
                                    // blocks, so this reads the coordinates just stored. With
                                    // valid coordinates and no address, the address is looked up
                                    // separately.
                                    if (locationModel.isLatLngEffective() && locationModel.address.isEmpty()) {

                                        LogUtils.d("AttendanceManagementViewModel=>onPermissionsAccess: 触发地址兼容模式")
                                        queryAddress(locationModel)
                                    }
                                }
                            }
                        } else {
                            ToastUtils.showLong(StringUtils.getString(R.string.agent_cannot_get_location))
                        }
                    }
                    // Assigned right after the request is started, not inside its callback.
                    locationHelper = helper
                }

                // Plain denial only logs, so the screen shows no message of its own.
                override fun onPermissionsDismiss(requestCode: Int, permissions: MutableList<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("devuser", "权限被拒绝")
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("devuser", "弹出默认的权限详情设置提示弹出框")
                }
            })
            .start()
    }

    /**
     * Opens the camera for one photo only after CAMERA permission is granted. The result goes
     * straight into saveLocalFile, which starts the upload and clock-in.
     */
    fun openCamera(activity: Activity) {

        PermissionRequest.create()
            .setRequestCode(1024)
            .addPermission(Manifest.permission.CAMERA)
            .setForceAsk(true)
            .setRationale(
                PermissionRationale(
                    StringUtils.getString(R.string.agent_permission_camera),
                    StringUtils.getString(R.string.agent_permission_camera_rationale_message)
                )
            )
            .setCallback(object : PermissionCallback() {
                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: MutableList<String>,
                    firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d("devuser", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                // The camera is configured for a single image with direct return. The photo is
                // written to the picture cache directory and compressed at quality 60, with 1000
                // as the minimum compress size, and a 3:2 aspect ratio is set.
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    PictureSelector.create(activity)
                        .openCamera(PictureMimeType.ofImage())
                        .setPictureUIStyle(PictureSelectorUIStyle.ofNewStyle())
                        .selectionMode(PictureConfig.SINGLE)
                        .isPreviewImage(true)
                        .isSingleDirectReturn(true)
                        .isCompress(true)
                        .synOrAsy(true)
                        .setOutputCameraPath(AppUtils2.getPictureCacheDir())
                        .withAspectRatio(3, 2)
                        .cutOutQuality(60)
                        .compressQuality(60)
                        .minimumCompressSize(1000)
                        .imageEngine(ImageEngineProvider.getInstance())
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            // Cancelling leaves state untouched, and no loading flag has been set
                            // yet.
                            override fun onCancel() {
                            }

                            // A null or empty result shows a failure toast and uploads nothing.
                            override fun onResult(result: MutableList<LocalMedia>?) {
                                if (result.isNullOrEmpty()) {
                                    ToastUtils.showShort(R.string.agent_take_picture_failed)
                                } else {

                                    // The first item is preferred. If it has no compress path, the
                                    // first item that has one is used instead, so for example a
                                    // list whose items have compress paths "" and "a.jpg" uploads
                                    // "a.jpg".
                                    var localMedia = result.getOrNull(0)
                                    if (localMedia?.compressPath.isNullOrEmpty()) {
                                        localMedia = result.find { !it?.compressPath.isNullOrEmpty() } //查找有效的
                                    }
                                    // When no item carries a compress path, a toast is shown and
                                    // no upload starts.
                                    if (localMedia != null) {
                                        //进入保存打卡数据阶段
                                        saveLocalFile(localMedia.getCompressPath())
                                    } else {
                                        ToastUtils.showLong(R.string.agent_cannot_take_picture_landscape)
                                    }
                                }
                            }
                        })
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: MutableList<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("devuser", "权限被拒绝")
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("devuser", "弹出默认的权限详情设置提示弹出框")
                }
            })
            .start()
    }

    @SuppressLint("CheckResult")
    fun saveLocalFile(path: String) {
        // Setting loading and localFile together makes the spinner appear before any network work
        // starts.
        setState { copy(loading = true, localFile = path) }
        // With an empty path nothing is launched and loading stays true until clearLoading is
        // called.
        withState { state ->
            if (state.localFile.isNotEmpty()) {


                // The coroutine runs the upload on the IO dispatcher. Later setState calls from
                // here are safe because Mavericks accepts them from any thread.
                viewModelScope.launch {
                    withContext(Dispatchers.IO) {
                        try {
                            // Bridges the Rx upload into a suspend call. Errors are turned into a
                            // ResponWrap with code "0" and the error message, so an upload failure
                            // takes the non-"1" branch below instead of throwing.
                            val resp = suspendCancellableCoroutine<ResponWrap<Any>> {
                                apiService.clockInPictureUpload(File(state.localFile)).apply {
                                    subscribe({ value ->
                                        it.resume(value)
                                    }, { e ->
                                        val errorWrap = ResponWrap<Any>("", "0", e.message ?: "")
                                        it.resume(errorWrap)
                                    })
                                }
                            }
                            // Only code "1" counts as success, both for the upload here and for
                            // the clock-in and index calls.
                            if (resp.code == "1") {
                                // The untyped data is round-tripped through JSON to get an
                                // ImageResult whose url is sent with the clock-in.
                                val imageResult = GsonUtils.fromJson<ImageResult>(GsonUtils.toJson(resp.data), ImageResult::class.java)
                                state.apply {
                                    // Address, lat and lng come from the state snapshot taken when
                                    // withState ran, not from any later location update.
                                    apiService.clockin(ClockinReq(locationModel.address, locationModel.lat, locationModel.lng, imageResult.url)).apply {
                                        subscribe({
                                            if (it.code == "1") {
                                                // On success loading is not cleared here.
                                                // loadClockInIndex clears it in each of its
                                                // outcomes.
                                                loadClockInIndex()
                                            } else {

                                                setState { copy(loading = false) }
                                            }
                                            // The server message is shown whether the clock-in
                                            // succeeded or failed.
                                            if (!it.msg.isNullOrEmpty()) {
                                                ToastUtils.showShort(it.msg)
                                            }
                                        }, {
                                            setState { copy(loading = false) }
                                            it.printStackTrace()
                                        })
                                    }
                                }
                            } else {
                                // Upload rejected by the server, or the error turned into code
                                // "0". The message is shown if present, then loading is cleared.
                                if (!resp.msg.isNullOrEmpty()) {
                                    ToastUtils.showShort(resp.msg)
                                }
                                setState { copy(loading = false) }
                            }

                        } catch (e: Exception) {
                            // Covers exceptions thrown while subscribing or while parsing
                            // ImageResult.
                            setState { copy(loading = false) }
                            e.printStackTrace()
                        } finally {
                            // Runs once this block finishes, whatever the outcome. It empties both
                            // the camera output directory and the picture directory.
                            FileUtils.deleteFilesInDir(AppUtils2.getPictureCacheDir())
                            FileUtils.deleteFilesInDir(AppUtils2.getPictureDir())
                        }
                    }

                }

            }
        }
    }

    /**
     * Lets the screen drop the spinner itself, for example when saveLocalFile received an empty
     * path.
     */
    fun clearLoading() {
        setState {
            copy(loading = false)
        }
    }

    /**
     * Hides the preview but keeps its URL in state.
     */
    fun clearPreview() {
        setState {
            copy(preview = preview.copy(show = false))
        }
    }


    @SuppressLint("CheckResult")
    private fun queryAddress(locationModel: LocationModel) {
        // The repository takes longitude first, then latitude.
        geocoder.fetchLbs(locationModel.lng, locationModel.lat).apply {
            subscribe({
                if (it.code == "1") {
                    val resp = GsonUtils.fromJson<ToolslbsResp>(GsonUtils.toJson(it.data), ToolslbsResp::class.java)
                    // A null parse result changes nothing. The address then stays empty.
                    if (resp != null) {
                        setState {
                            // Copies from the current state, not the model passed in. Only the
                            // address is replaced, and only while the stored coordinates are still
                            // the ones that were looked up.
                            if (this.locationModel.lat != locationModel.lat || this.locationModel.lng != locationModel.lng) this
                            else copy(locationModel = this.locationModel.copy(address = resp.getAddress().takeIf { !it.isNullOrEmpty() } ?: ""))
                        }
                    }
                } else {
                    // A non-success code is only logged, so the address stays empty and the user
                    // sees no message.
                    LogUtils.d("AttendanceManagementViewModel=>queryAddress: it.code=" + (it.msg ?: ""))
                }
            }, {
                it.printStackTrace()
            })
        }
    }

    /**
     * Fetches the clock-in summary. It is called after a successful clock-in and can also be
     * called directly.
     */
    fun loadClockInIndex() {
        apiService.clockInIndex().apply {
            subscribe({
                // On code "1" the data is converted to ClockInIndexResult through a JSON
                // round-trip.
                if (it.code == "1") {
                    val result = GsonUtils.fromJson<ClockInIndexResult>(GsonUtils.toJson(it.data), ClockInIndexResult::class.java)

                    setState {
                        // Stores the summary, copies its clockInText into the location model, and
                        // ends the loading started by saveLocalFile.
                        copy(loading = false, result = result, locationModel = locationModel.copy(clockInText = result.clockInText))
                    }
                } else {
                    if (!it.msg.isNullOrEmpty()) {
                        ToastUtils.showShort(it.msg)
                    }
                    // A non-success code shows the server message if there is one, and still
                    // clears loading.
                    setState { copy(loading = false) }
                }
            }, {
                // A network or parse error also clears loading, so the spinner never stays after
                // this call fails.
                setState { copy(loading = false) }

                it.printStackTrace()
            })
        }

    }

}
