/*
 * Drives the lost-visit screen. setLocationState stores the visit identifiers and then calls
 * loadDetail, which takes one of two paths based on visitRecordFlag. When the flag is set, the
 * saved loss record for mVisitID is fetched and copied into the state. Otherwise the reason list
 * is loaded and location permission is requested, which leads to a single fresh location fix that
 * fills lat, lng and address. submit posts lossBody and closes the visit screens on success, while
 * the loading flag is raised by onPause before each request and cleared by onResume when it ends.
 */
package app.evvonor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.annotation.SuppressLint
import android.os.Looper
import androidx.core.net.toFile
import app.mvi.ScreenPresenter
import permission.PermissionRationale
import app.repository.AgentApiRepository
import app.util.TakePhotoLauncher
import app.util.compressFile
import app.util.requestCameraPermission
import app.util.requestLocationPermission
import app.util.showShortToast
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.LostVisitActivity
import com.valtaza.agent.activity.kpi.visit.VisitRecordActivity
import com.valtaza.agent.api.data.BodyAssetsReq
import com.valtaza.agent.api.data.LossReasonResult
import com.valtaza.agent.api.data.LossResultInfo
import com.valtaza.agent.modules.DeviceLocationInfo
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import kotlin.LazyThreadSafetyMode
import com.valtaza.agent.BaseExtendActivity

/**
 * The Disposable returned by each subscribe call is not kept, which the CheckResult lint would
 * otherwise flag.
 */
@SuppressLint("CheckResult")
internal class LostVisitViewModel(
    initialState: LostVisitState
) : ScreenPresenter<LostVisitState>(initialState), TencentLocationListener {

    /**
     * LazyThreadSafetyMode.NONE skips locking, so the repository and the user type are each
     * fetched once, on first access.
     */
    private val apiService by lazy(LazyThreadSafetyMode.NONE) { AgentApiRepository.getInstance() }
    private val configInt by lazy(LazyThreadSafetyMode.NONE) { PrefsCache.getUserType() }
    /**
     * onResume and onPause act as loading toggles here: onPause sets loading to true before a
     * network call, and onResume clears it in both the success and the error callbacks.
     */
    override fun onResume() {
        setState { copy(loading = false) }
    }

    override fun onPause() {
        setState { copy(loading = true) }
    }

    internal fun setLocationState(
        storeId: Int,
        visitId: Int,
        coVisitId: Int,
        lat: String,
        lng: String,
        isShowRecordButton: Boolean,
        isShowModifyButton: Boolean,
        visitRecordType: Int?
    ) {
        setState {
            copy(
                mStoreID = storeId,
                mVisitID = visitId,
                mCoVisitID = coVisitId,
                mLat = lat,
                mLng = lng,
                mVisitRecord = isShowRecordButton,
                mVisitSituation = isShowModifyButton,
                userType = configInt,
                visitMode = visitRecordType
            )
        }
        // Runs after the state update so that loadDetail reads this visit's mVisitID from the
        // state.
        loadDetail()
    }

    private fun requestLocation() {
        // Set before the request so that the latitude and longitude delivered to onLocationChanged
        // are GCJ-02 coordinates.
        locationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02)
        // One-shot request whose callbacks reach this listener on the main looper. The returned
        // code is only logged; the fix itself arrives through onLocationChanged.
        val error = locationManager.requestSingleFreshLocation(
            null,
            this,
            Looper.getMainLooper()
        )
        when (error) {
            1 -> LogUtils.d("activate: 设备缺少使用腾讯定位服务需要的基本条件")
            2 -> LogUtils.d("activate: manifest 中配置的 key 不正确")
            3 -> LogUtils.d("activate: 自动加载libtencentloc.so失败")
            else -> LogUtils.d("activate: 地图错误码: $error")

        }
    }

    /**
     * A null location shows a toast. A non-OK errorInt returns silently and leaves lat, lng and
     * address as they were.
     */
    override fun onLocationChanged(tencentLocation: TencentLocation?, errorInt: Int, msg: String?) {
        if (tencentLocation == null) {
            ToastUtils.showShort(StringUtils.getString(R.string.string_location_error))
            return
        }
        if (errorInt == TencentLocation.ERROR_OK) {
            val address: String = tencentLocation.address ?: ""
            val currentLatLng = LatLng(tencentLocation.latitude, tencentLocation.longitude)
            val locationHelper = LocationHelper(Utils.getApp())
            val locationInfo = DeviceLocationInfo(
                lat = tencentLocation.latitude,
                lng = tencentLocation.longitude,
                lastTimeMillisecond = System.currentTimeMillis(),
                address = tencentLocation.address ?: ""
            )
            // Persists the fix with the current wall-clock time, so LocationHelper can offer it as
            // the last known location.
            locationHelper.saveLastLocation(locationInfo)
            // Coordinates are kept as strings, so a latitude of 31.23 becomes "31.23", and a
            // missing address becomes an empty string.
            setState {
                copy(
                    lat = tencentLocation.latitude.toString(),
                    lng = tencentLocation.longitude.toString(),
                    address = address,
                )
            }
        }
    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
    }

    fun checkPhotoUpload() {
        withState {
            // An existing loss record is read-only, so no new photo is taken.
            if (it.visitRecordFlag) return@withState
            viewModelScope.launch(Dispatchers.Main) {
                requestCameraPermission(
                    PermissionRationale(
                        StringUtils.getString(R.string.camera_rationale_title),
                        StringUtils.getString(R.string.camera_rationale_message)
                    ),
                    onPermissionsAccess = {
                        TakePhotoLauncher.launchWithCallback { uri, type, width ->
                            viewModelScope.launch(Dispatchers.IO) {
                                // Runs on the IO dispatcher so that compression stays off the main
                                // thread.
                                try {
                                    // toFile accepts only file-scheme URIs and throws for any
                                    // other scheme, which sends control to the catch block.
                                    val file = uri.toFile()
                                    val compressFile = file.compressFile()
                                    // 压缩失败时使用原图
                                    setState {
                                        copy(
                                            picture = compressFile?.absolutePath ?: file.absolutePath
                                        )
                                    }

                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    // The conversion is retried inside runCatching, so a second
                                    // failure leaves picture unchanged instead of throwing.
                                    runCatching { uri.toFile().absolutePath }.getOrNull()?.let { path ->
                                        setState { copy(picture = path) }
                                    }
                                }
                            }
                        }
                    })
            }
        }
    }

    internal fun loadDetail() {
        // Raises loading before either request. Each callback below clears it again.
        onPause()
        withState {
            if (it.visitRecordFlag) {
                it.mVisitID.let { visitId ->
                    apiService.queryLoss(BodyAssetsReq(visitId)).subscribe({
                        // Loading is cleared before parsing, so an early return on a null result
                        // still resets it.
                        onResume()
                        if (it.code == "1") {
                            // The untyped data is round-tripped through JSON to get a
                            // LossResultInfo. A null result returns and leaves the state
                            // untouched, and missing fields become empty strings.
                            val result = GsonUtils.fromJson(GsonUtils.toJson(it.data), LossResultInfo::class.java) ?: return@subscribe
                            setState {
                                copy(
                                    reasonText = result.reason ?: "",
                                    createTime = result.create_time ?: "",
                                    name = result.name ?: "",
                                    shop_name = result.shop_name ?: "",
                                    picture = result.img_url ?: "",
                                    lat = result.lat ?: "",
                                    lng = result.lng ?: "",
                                    address = result.address ?: "",
                                    note = result.note ?: ""
                                )
                            }
                        } else showShortToast(it.msg)
                    }, {
                        onResume()
                        it.printStackTrace()
                    })
                }
            } else {
                // On a non-"1" code the reason list stays as it was and no toast is shown.
                // onResume still runs.
                apiService.queryLossReason().subscribe({
                    if (it.code == "1") {
                        // 解析返回结果
                        val result = GsonUtils.fromJson(GsonUtils.toJson(it.data), LossReasonResult::class.java)
                        setState {
                            copy(
                                reasonList = result.list ?: emptyList()
                            )
                        }
                    }
                    onResume()
                }, {
                    onResume()
                    it.printStackTrace()
                })
                // Called without waiting for the reason list, so the location permission prompt
                // and the reason request proceed in parallel.
                showAlert()
            }
        }
    }

    internal fun submit() {
        withState {
            onPause()
            // The body is logged exactly as it will be posted.
            LogUtils.d("LostVisitViewModel=>submit: body = ${GsonUtils.toJson(it.lossBody)}")
            apiService.submitLoss(it.lossBody).subscribe({
                onResume()
                showShortToast(it.msg)
                // The server message is shown for every response, but only code "1" closes the
                // screens.
                if (it.code == "1") {
                    finishAllActivities()
                }
            }, {
                onResume()
                it.printStackTrace()
                // Falls back to toString when the throwable has no message.
                ToastUtils.showShort(it.message ?: it.toString())
            })
        }
    }

    private fun finishAllActivities() {
        // Finishes the instances of each listed activity class, so both the record screen and this
        // screen close after a successful submit.
        activityClasses.forEach { activityClass ->
            ActivityUtils.finishActivity(activityClass)
        }
    }

    internal fun showAlert() {
        viewModelScope.launch(Dispatchers.Main) {
            // A denied permission shows the location error toast. A granted one starts the single
            // location request.
            requestLocationPermission(
                PermissionRationale(
                    StringUtils.getString(R.string.location_rationale_title),
                    StringUtils.getString(R.string.location_rationale_message)
                ),
                onPermissionsDismiss = {
                    ToastUtils.showShort(StringUtils.getString(R.string.string_location_error))
                },
                onPermissionsAccess = { requestLocation() }
            )
        }
    }

    fun setText(text: String) {
        setState {
            copy(
                reasonText = text
            )
        }
    }

    fun validateRemark() {
        withState {
            // The preview opens only when a picture path exists, so an empty or null path does
            // nothing.
            if (it.picture.isNullOrEmpty()) {
                return@withState
            }
            setState {
                copy(previewImageModel = previewImageModel.copy(open = true, path = picture ?: ""))
            }
        }
    }

    fun setRemark(text: String) {
        setState {
            copy(
                note = text.ifEmpty { null }
            )
        }
    }

    /**
     * Only closes the preview; validateRemark is what opens it.
     */
    fun toggleSelection() {
        setState {
            copy(
                previewImageModel = previewImageModel.copy(open = false)
            )
        }
    }

    private val locationManager by lazy(LazyThreadSafetyMode.NONE) { TencentLocationManager.getInstance(Utils.getApp()) }
    /**
     * The screens that finishAllActivities closes, in this order, after a successful submit.
     */
    val activityClasses by lazy(LazyThreadSafetyMode.NONE) {
        listOf<Class<out BaseExtendActivity>>(
            VisitRecordActivity::class.java,
            LostVisitActivity::class.java
        )
    }
}
