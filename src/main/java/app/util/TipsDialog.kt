package app.util

import androidx.appcompat.app.AlertDialog
import androidx.core.net.toFile
import com.blankj.utilcode.util.ActivityUtils
import dialog.TipsDialogModel

/**
 * Asks the tips question on the top activity; on confirm it takes a photo (after the camera
 * permission) and hands its file path to onPhoto. Cancel does nothing.
 */
fun showTipsDialog(model: TipsDialogModel, onPhoto: (String) -> Unit) {
    val activity = ActivityUtils.getTopActivity() ?: return
    AlertDialog.Builder(activity)
        .setTitle(model.title)
        .setMessage(model.content)
        .setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton(android.R.string.ok) { _, _ ->
            requestCameraPermission(onPermissionsAccess = {
                TakePhotoLauncher.launchWithCallback { uri, _, _ -> onPhoto(uri.toFile().absolutePath) }
            })
        }
        .show()
}
