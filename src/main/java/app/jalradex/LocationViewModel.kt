package app.jalradex

import permission.PermissionRationale
import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Looper
import androidx.core.net.toFile
import app.mvi.ScreenPresenter
import app.repository.AgentApiRepository
import app.util.PermissionRequests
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
import com.valtaza.agent.activity.kpi.ds.JalraDexIActivity
import com.valtaza.agent.api.data.JalraDexResult
import com.valtaza.agent.modules.DeviceLocationInfo
import com.valtaza.agent.utils.LocationHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import permission.PermissionCallback
import permission.PermissionRequest
import com.valtaza.agent.R

/**
 * Presenter for the visit-check screen that holds a JalraDexIState and also receives Tencent
 * location callbacks, so location results are written straight into the same state the requests
 * read from.
 */
@SuppressLint("CheckResult")
class LocationViewModel(state: JalraDexIState) : ScreenPresenter<JalraDexIState>(state),
  TencentLocationListener {

  /**
   * NONE means the lazy value is created without locking on first use, so these two properties are
   * expected to be touched from one thread at a time.
   */
  private val apiService by lazy(LazyThreadSafetyMode.NONE) { AgentApiRepository.getInstance() }
  private val locationManager by lazy(LazyThreadSafetyMode.NONE) { TencentLocationManager.getInstance(Utils.getApp()) }

  /**
   * Submits the check built from the current state's checkParameter; loading is raised first via
   * onPause and cleared via onResume on both the success and the error path, so the spinner always
   * ends once the request settles.
   */
  fun observeDetailState() {
    withState { model ->
      onPause()
      apiService.queryCheckIVisit(model.checkParameter)
        .subscribe({ resp ->
          onResume()
          // Only the code "1" counts as success and closes JalraDexIActivity; any other code
          // leaves the screen open and shows the server's msg.
          if (resp.code == "1") {
            // 核实成功
            ActivityUtils.finishActivity(JalraDexIActivity::class.java)
          } else {
            showShortToast(resp.msg)
          }
        }, { throwable ->
          onResume()
          throwable.printStackTrace()
          // Falls back to toString when the throwable carries no message, so the toast is never
          // empty of context.
          showShortToast(throwable.message ?: throwable.toString())
        })
    }
  }

  /**
   * In copy mode no photo is taken; otherwise the camera permission is requested on the main
   * thread, because the prompt needs it while withState may run elsewhere.
   */
  fun loadIfNeeded() {
    withState { model ->
      if (model.visitRecordCopy) return@withState
      viewModelScope.launch(Dispatchers.Main) {
        // setForceAsk(true) asks again even after an earlier denial, and request code 1024 ties
        // the callbacks below to this request.
        PermissionRequest.create().requestCode(1024).permission(Manifest.permission.CAMERA)
          .setForceAsk(true).rationale(
            PermissionRationale(
              StringUtils.getString(R.string.camera_permission_request),
              StringUtils.getString(R.string.camera_permission_visit)
            )
          ).callback(object : PermissionCallback() {
            override fun onDismissAsk(
              requestCode: Int, permissions: MutableList<String>, firstDismissAsk: Boolean
            ): Boolean {
              LogUtils.d("权限被拒绝并禁止再次询问")
              return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
            }

            // Only on a granted permission does the camera open; the captured URI is processed off
            // the main thread on Dispatchers.IO.
            override fun onPermissionsAccess(requestCode: Int) {
              super.onPermissionsAccess(requestCode)
              TakePhotoLauncher.launchWithCallback { uri, _, _ ->
                viewModelScope.launch(Dispatchers.IO) {
                  try {
                    val picFile = uri.toFile()
                    val compressedFile = picFile.compressFile()
                    // When compressFile returns null the original file's path is stored instead,
                    // e.g. a failed compression still leaves picture pointing at the raw photo.
                    setState { copy(picture = compressedFile?.absolutePath ?: picFile.absolutePath) }
                  } catch (e: Exception) {
                    e.printStackTrace()
                    // After an exception the raw path is tried once more; if converting the URI
                    // throws again, picture keeps its previous value.
                    runCatching { uri.toFile().absolutePath }.getOrNull()?.let { path -> setState { copy(picture = path) } }
                  }
                }
              }
            }

            override fun onPermissionsDismiss(requestCode: Int, permissions: MutableList<String>) {
              super.onPermissionsDismiss(requestCode, permissions)
              LogUtils.d("权限被拒绝")
            }

            override fun openAppDetails() {
              super.openAppDetails()
              LogUtils.d("弹出默认的权限详情设置提示弹出框")
            }
          }).request()
      }
    }
  }

  /**
   * Overridden to do nothing but clear loading, which is why the request methods call it as the
   * end marker of a network call.
   */
  override fun onResume() {
    setState { copy(loading = false) }
  }

  /**
   * Missing keys fall back to Bundle defaults: 0 for the ints, false for the booleans, and "" for
   * the two coordinate strings.
   */
  override fun onRestoreState(bundle: Bundle?) {
    super.onRestoreState(bundle)
    if (bundle == null) return
    setState {
      copy(
        mStoreID = bundle.getInt("_key_sid"),
        mVisitID = bundle.getInt("step_visit_id"),
        mLat = bundle.getString("_lat") ?: "",
        mLng = bundle.getString("_lng") ?: "",
        mVisitRecord = bundle.getBoolean("_key_visit_record"),
        mVisitSituation = bundle.getBoolean("_visit_situation")
      )
    }
    // Refreshing right after restoring means either the visit log is reloaded or a new location
    // fix is requested, depending on copy mode.
    refreshRecord()
  }

  override fun onLocationChanged(location: TencentLocation?, code: Int, reason: String?) {
    // A null location only shows the failure toast; state is left untouched.
    if (location == null) {
      ToastUtils.showShort(StringUtils.getString(R.string.location_failed_tip))
      return
    }
    // Non-OK codes are dropped silently, so lat, lng and address keep their last good values; an
    // OK fix is also saved with the current time as the last known location.
    if (code == TencentLocation.ERROR_OK) {
      val address: String = location.address ?: ""
      LocationHelper(Utils.getApp()).saveLastLocation(
        DeviceLocationInfo(
          location.latitude,
          location.longitude,
          location.address ?: "",
          System.currentTimeMillis()
        )
      )
      setState {
        copy(
          lat = location.latitude.toString(), lng = location.longitude.toString(), address = address
        )
      }
    }
  }

  /**
   * Status updates from the location service are ignored.
   */
  override fun onStatusUpdate(name: String?, status: Int, description: String?) = Unit
  /**
   * Overridden to do nothing but raise loading, pairing with onResume around each request.
   */
  override fun onPause() {
    setState { copy(loading = true) }
  }


  /**
   * Only ever closes the image preview, whatever the preview's current open value.
   */
  fun toggleSelection() {
    setState { copy(previewImageModel = previewImageModel.copy(open = false)) }
  }

  /**
   * Locates immediately when fine location is already granted; otherwise the fix starts only from
   * the onGranted callback, so a denial leaves no location request running.
   */
  fun checkLocationPermission() {
    if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
      startSingleLocation()
    } else {
      PermissionRequests.requestLocationPermission(
        PermissionRationale(
          title = StringUtils.getString(R.string.location_permission_request),
          message = StringUtils.getString(R.string.location_permission_single)
        ), onGranted = { startSingleLocation() })
    }
  }

  fun refreshRecord(){
    withState { model ->
      if (model.visitRecordCopy) {
        onPause()
        apiService.queryCheckIVisitLog(model.queryVisit).subscribe({ resp ->
          onResume()
          if (resp.code == "1") {
            // Serializing resp.data and parsing it again turns the loosely typed payload into a
            // JalraDexResult.
            val jalraDexResult = GsonUtils.fromJson(
              GsonUtils.toJson(resp.data), JalraDexResult::class.java
            )
            setState { copy(resultLog = jalraDexResult) }
          }
        }, { throwable ->
          onResume()
          throwable.printStackTrace()
        })
      } else {
        // Outside copy mode no log is fetched. The screen needs a fresh location instead; the
        // permission prompt is shown from the main thread, as withState runs off it.
        viewModelScope.launch(Dispatchers.Main) { checkLocationPermission() }
      }
    }
  }

  /**
   * Opens the preview only when priceTrueModel has a non-empty imageUrl; the reducer reads
   * imageUrl again from the state it receives, hence the ?: "" guard.
   */
  fun ensureImageLoaded() {
    withState { model ->
      if (model.priceTrueModel.imageUrl.isNullOrEmpty())return@withState
      setState {
        copy(
          previewImageModel = previewImageModel.copy(
            open = true, path = priceTrueModel.imageUrl ?: ""
          )
        )
      }
    }
  }

  /**
   * Asks for one fresh fix with this presenter as listener on the main looper, so
   * onLocationChanged runs on the main thread.
   */
  fun startSingleLocation() {
    with(locationManager) {
      setCoordinateType(1)
      // The returned code is only logged: 1 to 3 get specific messages and every other value goes
      // to the generic line; no retry or user feedback follows.
      when (val error = requestSingleFreshLocation(null, this@LocationViewModel, Looper.getMainLooper())) {
        1 -> LogUtils.d("activate: 设备缺少使用腾讯定位服务需要的基本条件")
        2 -> LogUtils.d("activate: manifest 中配置的 key 不正确")
        3 -> LogUtils.d("activate: 自动加载libtencentloc.so失败")
        else -> LogUtils.d("activate: 地图错误码: $error")
      }
    }
  }

}
