/*
 * Handles the result of the location permission request made from the point list. When the
 * permission is granted, it builds the point's full address, formats its coordinates and opens a
 * navigation dialog. Denials and the settings prompt are only logged and then passed to the base
 * class.
 */
package com.valtaza.agent.activity.agent

import app.util.AppUtils2
import app.util.LocationDialogHelper
import com.blankj.utilcode.util.LogUtils
import com.valtaza.agent.modules.PointBean

class PermissionCallback(
    private val bean: PointBean,
    private val activity: OfflineCashPrizeActivity
) : permission.PermissionCallback() {
    /**
     * Called when the user denies the permission and chooses not to be asked again; the base class
     * decides the return value.
     */
    override fun onDismissAsk(requestCode: Int, permissions: MutableList<String>, firstDismissAsk: Boolean): Boolean {
        LogUtils.d("sampledev","权限被拒绝并禁止再次询问");
        return super.onDismissAsk(requestCode, permissions, firstDismissAsk)

    }
    override fun onPermissionsAccess(requestCode: Int) {
        super.onPermissionsAccess(requestCode)
        LogUtils.d("sampledev","权限已通过");
        val longitude = AppUtils2.formatCoordinate(bean.longitude)
        val latitude = AppUtils2.formatCoordinate(bean.latitude)
        val address = buildString {
            append(bean.province ?: "")
            append(bean.city ?: "")
            append(bean.district ?: "")
            append(bean.town ?: "")
            append(bean.address ?: "")
        }

        // Navigation opens only when both formatted coordinates are non-empty; otherwise the tap
        // does nothing after the permission is granted.
        if (longitude.isNotEmpty() && latitude.isNotEmpty()) {
            val locationDialogHelper = LocationDialogHelper()
            locationDialogHelper.showNavigationDialog(activity,activity.supportFragmentManager, address,longitude,latitude )
        }

    }

    override fun onPermissionsDismiss(requestCode: Int, permissions: MutableList<String>) {
        super.onPermissionsDismiss(requestCode, permissions)
        LogUtils.d("sampledev","权限被拒绝")
    }

    override fun openAppDetails() {
        super.openAppDetails()
        LogUtils.d("sampledev","弹出默认的权限详情设置提示弹出框")
    }
}
