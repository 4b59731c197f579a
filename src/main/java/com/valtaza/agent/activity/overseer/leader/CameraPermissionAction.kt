/*
 * A no-argument callback that asks for camera permission, showing a title and message taken from
 * string resources. It passes a ScannerLauncher built on the same fragment as the grant callback,
 * so scanning is handed off only through the permission request.
 */
package com.valtaza.agent.activity.overseer.leader

import app.util.PermissionRequests
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import permission.PermissionRationale

internal class CameraPermissionAction(
    private val fragment: OverseerFeaturesFragment
) : () -> Unit {
    override fun invoke() {
        PermissionRequests.requestCameraPermission(
            rationale = PermissionRationale(
                title = StringUtils.getString(R.string.permission_camera_title),
                message = StringUtils.getString(R.string.permission_camera_content)
            ),
            onGranted = ScannerLauncher(fragment)
        )
    }
}
