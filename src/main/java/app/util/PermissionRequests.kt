/*
 * Wrappers that each request one runtime permission, camera, fine location or storage write,
 * through the permission library's builder. The rationale is built from string resources unless
 * the caller passes one in. Each call sets the request code, permission, rationale and callback,
 * and calls request() last. The callback runs the caller's lambda once access is granted. Every
 * override calls its base implementation.
 */
package app.util

import android.Manifest
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import permission.PermissionCallback
import permission.PermissionRationale
import permission.PermissionRequest

/**
 * 请求相机权限
 */
fun requestCameraPermission(
    info: PermissionRationale = PermissionRationale(
        StringUtils.getString(R.string.camera_permission_request),
        StringUtils.getString(R.string.camera_permission_tip)
    ),
    onPermissionsAccess: () -> Unit,
) {
    // All three requests in this file use the same request code, 1024.
    PermissionRequest.create()
        .requestCode(1024)
        .permission(Manifest.permission.CAMERA)
        .showRationale(true)
        .rationale(info)
        .callback(object : PermissionCallback() {
            // When the user has declined and chosen not to be asked again, the result is whatever
            // the base class returns.
            override fun onDismissAsk(requestCode: Int, permissions: MutableList<String>, firstDismissAsk: Boolean): Boolean {
                return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
            }

            // The base handling runs first and the caller's lambda runs after it.
            override fun onPermissionsAccess(requestCode: Int) {
                super.onPermissionsAccess(requestCode)
                onPermissionsAccess()
            }

            // A denial is not passed on to the caller here.
            override fun onPermissionsDismiss(requestCode: Int, permissions: MutableList<String>) {
                super.onPermissionsDismiss(requestCode, permissions)
            }

            // Showing the app details prompt is left entirely to the base implementation.
            override fun openAppDetails() {
                super.openAppDetails()
            }
        })
        .request()
}

/**
 * 获取定位 ACCESS_FINE_LOCATION 权限
 */
fun requestLocationPermission(
    tipInfo: PermissionRationale = PermissionRationale(
        StringUtils.getString(R.string.location_permission_request),
        StringUtils.getString(R.string.location_permission_tip),
    ),
    onPermissionsDismiss: () -> Unit = {},
    onPermissionsAccess: () -> Unit,
) {
    // Unlike the camera request, this one forwards a denial to onPermissionsDismiss, which does
    // nothing by default.
    PermissionRequest.create()
        .requestCode(1024)
        .permission(Manifest.permission.ACCESS_FINE_LOCATION)
        .showRationale(true)
        .rationale(tipInfo)
        .callback(object : PermissionCallback() {
            override fun onDismissAsk(requestCode: Int, permissions: MutableList<String>, firstDismissAsk: Boolean): Boolean {
                LogUtils.d("takeLocation=>onPermissionsAccess: 权限被拒绝并禁止再次询问")
                return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
            }

            override fun onPermissionsAccess(requestCode: Int) {
                super.onPermissionsAccess(requestCode)
                LogUtils.d("takeLocation=>onPermissionsAccess: 权限已通过")
                onPermissionsAccess()
            }

            // The base handling and the log run before the caller's denial lambda.
            override fun onPermissionsDismiss(requestCode: Int, permissions: MutableList<String>) {
                super.onPermissionsDismiss(requestCode, permissions)
                LogUtils.d("takeLocation=>onPermissionsAccess: 权限被拒绝")
                onPermissionsDismiss()
            }

            override fun openAppDetails() {
                super.openAppDetails()
                LogUtils.d("takeLocation=>onPermissionsAccess: 弹出默认的权限详情设置提示弹出框")
            }
        })
        .request()
}

// 存储写入权限
fun requestStoragePermission(
    des: PermissionRationale = PermissionRationale(
        StringUtils.getString(R.string.storage_permission_request),
        StringUtils.getString(R.string.storage_permission_desc)
    ),
    onPermissionsAccess: () -> Unit,
) {
    // Asks for WRITE_EXTERNAL_STORAGE with the same request code and flow as the camera request.
    PermissionRequest.create()
        .requestCode(1024)
        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .showRationale(true)
        .rationale(des)
        .callback(object : PermissionCallback() {
            override fun onDismissAsk(requestCode: Int, permissions: MutableList<String>, firstDismissAsk: Boolean): Boolean {
                LogUtils.d("takeStorageForSave2Album=>onPermissionsAccess: 权限被拒绝并禁止再次询问")
                return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
            }

            override fun onPermissionsAccess(requestCode: Int) {
                super.onPermissionsAccess(requestCode)
                LogUtils.d("takeStorageForSave2Album=>onPermissionsAccess: 权限已通过")
                onPermissionsAccess()
            }

            // A denial here is only logged and no caller lambda runs, so callers hear only about
            // success.
            override fun onPermissionsDismiss(requestCode: Int, permissions: MutableList<String>) {
                super.onPermissionsDismiss(requestCode, permissions)
                LogUtils.d("takeStorageForSave2Album=>onPermissionsAccess: 权限被拒绝")
            }

            // The base implementation shows the details prompt and this override adds a debug log.
            override fun openAppDetails() {
                super.openAppDetails()
                LogUtils.d("takeStorageForSave2Album=>onPermissionsAccess: 弹出默认的权限详情设置提示弹出框")
            }
        })
        .request()
}
