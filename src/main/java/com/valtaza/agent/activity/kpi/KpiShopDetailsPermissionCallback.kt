/*
 * Runs the given callback when permissions are granted; the other outcomes only write debug logs
 * under the "lihua" tag. All four overrides also call their PermissionCallback base method.
 */
package com.valtaza.agent.activity.kpi

import com.blankj.utilcode.util.LogUtils
import permission.PermissionCallback

class KpiShopDetailsPermissionCallback(private val callback: () -> Unit) : PermissionCallback() {

    override fun onPermissionsAccess(requestCode: Int) {
        // The base handling runs first, so it has finished before the caller's callback runs.
        super.onPermissionsAccess(requestCode)
        LogUtils.d("lihua", "权限已通过")
        callback.invoke()
    }

    override fun onPermissionsDismiss(requestCode: Int, permissions: MutableList<String>) {
        super.onPermissionsDismiss(requestCode, permissions)
        LogUtils.d("lihua", "权限被拒绝")
    }

    override fun onDismissAsk(
        requestCode: Int, permissions: MutableList<String>, firstDismissAsk: Boolean
    ): Boolean {
        LogUtils.d("lihua", "权限被拒绝并禁止再次询问")
        // Returns the base class result unchanged, so logging is the only added behaviour.
        return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
    }

    override fun openAppDetails() {
        super.openAppDetails()
        LogUtils.d("lihua", "弹出默认的权限详情设置提示弹出框")
    }
}
