package permission

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils

/**
 * Asks for runtime permissions from the activity on top: a rationale dialog first when one is
 * set, then the system prompt; the outcome goes to the callback. Permissions refused with "don't
 * ask again" lead to a prompt for the app's settings page.
 */
class PermissionRequest private constructor() {

    private var requestCode = 0
    private val permissions = LinkedHashSet<String>()
    private var showRationale = false
    private var forceAsk = false
    private var cancelable = false
    private var autoOpenAppDetails = true
    private var interceptDismissAsk = true
    private var rationale: PermissionRationale? = null
    private var alertInfo: PermissionRationale? = null
    private var callback: PermissionCallback? = null

    fun requestCode(code: Int) = apply { requestCode = code }

    fun setRequestCode(code: Int) = requestCode(code)

    fun permission(permission: String) = apply { permissions += permission }

    fun addPermission(permission: String) = permission(permission)

    fun permissions(vararg permissions: String) = apply { this.permissions += permissions }

    fun showRationale(show: Boolean) = apply { showRationale = show }

    /** Asks again even for a permission refused with "don't ask again" earlier. */
    fun setForceAsk(force: Boolean) = apply { forceAsk = force }

    fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

    fun rationale(rationale: PermissionRationale) = apply { this.rationale = rationale }

    fun setRationale(rationale: PermissionRationale) = apply {
        this.rationale = rationale
        showRationale = true
    }

    /** The text of the prompt that leads to the settings page. */
    fun alertInfo(info: PermissionRationale) = apply { alertInfo = info }

    fun setAutoOpenAppDetails(auto: Boolean) = apply { autoOpenAppDetails = auto }

    /** Lets the callback's onDismissAsk take over the "don't ask again" case. */
    fun interceptDismissAsk(intercept: Boolean) = apply { interceptDismissAsk = intercept }

    fun callback(callback: PermissionCallback) = apply { this.callback = callback }

    fun setCallback(callback: PermissionCallback) = callback(callback)

    fun hasPermission(vararg permissions: String): Boolean = permissions.all { isGranted(it) }

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(Utils.getApp(), permission) == PackageManager.PERMISSION_GRANTED

    fun start() = request()

    fun request() {
        val denied = permissions.filterNot { isGranted(it) }
        if (denied.isEmpty()) {
            callback?.onPermissionsAccess(requestCode)
            return
        }
        val activity = ActivityUtils.getTopActivity()
        if (activity == null) {
            callback?.onPermissionsDismiss(requestCode, denied.toMutableList())
            return
        }
        // The system may allow asking again (the user changed it in settings, or reinstalled).
        neverAsk.removeAll { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) || isGranted(it) }
        if (!forceAsk && denied.all { it in neverAsk }) {
            dismissAsk(activity, denied, false)
            return
        }
        val text = rationale
        if (showRationale && text != null) {
            AlertDialog.Builder(activity)
                .setTitle(text.title)
                .setMessage(text.message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok) { _, _ -> ask(activity, denied) }
                .setNegativeButton(android.R.string.cancel) { _, _ ->
                    callback?.onPermissionsDismiss(requestCode, denied.toMutableList())
                }
                .show()
        } else {
            ask(activity, denied)
        }
    }

    private fun ask(activity: Activity, denied: List<String>) {
        ResultDispatcher.getInstance().register(requestCode, ::onResult)
        ActivityCompat.requestPermissions(activity, denied.toTypedArray(), requestCode)
    }

    private fun onResult(activity: Activity, permissions: Array<out String>, grantResults: IntArray) {
        val denied = permissions.filterIndexed { i, _ ->
            grantResults.getOrElse(i) { PackageManager.PERMISSION_DENIED } != PackageManager.PERMISSION_GRANTED
        }
        if (denied.isEmpty()) {
            callback?.onPermissionsAccess(requestCode)
            return
        }
        val blocked = denied.filterNot { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
        if (blocked.isEmpty()) {
            callback?.onPermissionsDismiss(requestCode, denied.toMutableList())
            return
        }
        val first = blocked.any { it !in neverAsk }
        neverAsk += blocked
        dismissAsk(activity, blocked, first)
    }

    private fun dismissAsk(activity: Activity, blocked: List<String>, first: Boolean) {
        if (interceptDismissAsk && callback?.onDismissAsk(requestCode, blocked.toMutableList(), first) == true) return
        if (!autoOpenAppDetails) {
            callback?.onPermissionsDismiss(requestCode, blocked.toMutableList())
            return
        }
        val info = alertInfo ?: rationale
        AlertDialog.Builder(activity)
            .setTitle(info?.title)
            .setMessage(info?.message)
            .setCancelable(cancelable)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                ResultDispatcher.getInstance().registerSettings(requestCode + ResultDispatcher.SETTINGS_OFFSET, ::recheck)
                activity.startActivityForResult(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)),
                    requestCode + ResultDispatcher.SETTINGS_OFFSET
                )
            }
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                callback?.onPermissionsDismiss(requestCode, blocked.toMutableList())
            }
            .show()
        callback?.openAppDetails()
    }

    /** Back from the settings page: granted now, or still refused. */
    private fun recheck() {
        val denied = permissions.filterNot { isGranted(it) }
        if (denied.isEmpty()) callback?.onPermissionsAccess(requestCode)
        else callback?.onPermissionsDismiss(requestCode, denied.toMutableList())
    }

    companion object {
        /** Permissions refused with "don't ask again" in this run of the app. */
        private val neverAsk = HashSet<String>()

        /** The permissions refused with "don't ask again" so far. */
        internal fun refusedForGood(): MutableSet<String> = neverAsk

        @JvmStatic
        fun create(): PermissionRequest = PermissionRequest()

        /** A new request, like create(); also used for plain checks (hasPermission, isGranted). */
        @JvmStatic
        fun getInstance(): PermissionRequest = PermissionRequest()
    }
}
