/*
 * Routes a chosen photo source. "camera" requests camera permission with a rationale whose tip
 * depends on photoType, then opens the camera through ReselectAction once permission is granted.
 * "photo" opens the picker for the same type. Any other value does nothing.
 */
package com.valtaza.agent.activity.certification.citic

import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import permission.PermissionRationale
import app.util.PermissionRequests

internal class PhotoSourceSelector(
    private val photoType: Int,
    private val activity: CITICMergeActivity,
    private val tag: String
) : (String) -> Unit {
    override fun invoke(it: String) {
        when (it) {
            "camera" -> {
                val tip = when (photoType) {
                    // Types 0 and 1 get the ID-card direction tip, while every other type, for
                    // example 2, gets weixiu_photograph.
                    1, 0 -> R.string.idcard_direction_photograph
                    else -> R.string.weixiu_photograph
                }
                PermissionRequests.requestCameraPermission(
                    PermissionRationale(StringUtils.getString(R.string.shiming), StringUtils.getString(tip)),
                    onGranted = ReselectAction(activity, tag, photoType)
                )
            }
            "photo" -> activity::launchPicker.invoke(photoType)
        }
    }
}
