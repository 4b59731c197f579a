/*
 * Gets a location for the verify confirmation, then shows the confirm dialog with latitude and
 * longitude as strings. A cached position is used at once. Otherwise a location request starts,
 * and the dialog opens from its callback only if both coordinates are present. In both cases the
 * new LocationHelper is handed to the activity.
 */
package com.valtaza.agent.activity.agent

import app.util.CommonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.api.data.VerifyConfirmResult
import com.valtaza.agent.utils.LocationHelper

/**
 * 操作逻辑：获取定位后提交核销确认（优先使用缓存的位置）
 */
internal class LocateAndSubmitAction(
    private val activity: OrderNewDetailsActivity,
    private val result: VerifyConfirmResult
) : () -> Unit {
    override fun invoke() {
        // A helper is built on every call, even when the cached position means it sends no
        // request.
        val locationHelper = LocationHelper(activity, activity.supportFragmentManager)
        val cached = LocationHelper.getCachedLatLng()
        if (cached == null) {
            // This runs when the helper reports back; the check in submitWithLocation chooses
            // between the dialog and a toast.
            locationHelper.requestLocation(Runnable {
                submitWithLocation(locationHelper, activity, result)
            })
        } else {
            OrderNewDetailsActivity.callShowVerifyConfirmDialog(
                activity,
                result,
                cached.latitude.toString(),
                cached.longitude.toString()
            )
        }
        // The helper is stored in both branches, including the cached one.
        OrderNewDetailsActivity.setLocationHelper(activity, locationHelper)
    }

    private fun submitWithLocation(
        locationHelper: LocationHelper,
        activity: OrderNewDetailsActivity,
        result: VerifyConfirmResult
    ) {
        // Both coordinates must have a value. If either is missing, a toast asks the user to turn
        // on location in settings and no dialog is shown.
        if (CommonUtils.hasValue(locationHelper.currentLocation?.latitude) &&
            CommonUtils.hasValue(locationHelper.currentLocation?.longitude)
        ) {
            OrderNewDetailsActivity.callShowVerifyConfirmDialog(
                activity,
                result,
                locationHelper.currentLocation?.latitude.toString(),
                locationHelper.currentLocation?.longitude.toString()
            )
        } else {
            ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
        }
    }
}
