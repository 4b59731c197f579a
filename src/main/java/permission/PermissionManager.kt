/*
 * Checks permissions against the application context and asks the top activity for any that are
 * missing. request answers at once when everything is granted. Otherwise it registers a fresh
 * request code with ResultDispatcher, asks the system, and re-checks when the result arrives.
 * Names still refused with no rationale are added to PermissionRequest.refusedForGood, which check
 * reads to mark a permission blocked. One shared instance holds the request-code counter.
 */
package permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import permissiondata.Permission
import permissionlistener.MultiplePermissionCallback

/**
 * Checks permissions and asks for those not granted from the activity on top, answering through a
 * listener. Without an activity to ask from, what is not granted is reported refused.
 */
class PermissionManager private constructor() {

    /**
     * Each request takes the next code, so overlapping requests register distinct codes with the
     * dispatcher.
     */
    private var nextRequestCode = FIRST_REQUEST_CODE

    fun checkPermissions(vararg names: String): Array<Permission> {
        val activity = ActivityUtils.getTopActivity()
        return names.map { check(activity, it) }.toTypedArray()
    }

    fun request(name: String, callback: permissionlistener.PermissionCallback) {
        request(checkPermissions(name), object : MultiplePermissionCallback {
            // The single-name form wraps the array form and passes on only the first element,
            // which is the one name asked for.
            override fun onGranted(permissions: Array<Permission>) = callback.onGranted(permissions.first())
            override fun onDenied(permissions: Array<Permission>) = callback.onDenied(permissions.first())
        })
    }

    fun request(permissions: Array<Permission>, callback: MultiplePermissionCallback) {
        val refused = permissions.filterNot { it.isGranted }
        if (refused.isEmpty()) {
            callback.onGranted(permissions)
            return
        }
        val activity = ActivityUtils.getTopActivity()
        // With no activity, no system prompt can be shown, so only the not-granted permissions are
        // reported as denied.
        if (activity == null) {
            callback.onDenied(refused.toTypedArray())
            return
        }
        val requestCode = nextRequestCode++
        ResultDispatcher.getInstance().register(requestCode) { from, names, _ ->
            val now = names.map { check(from, it) }
            val stillRefused = now.filterNot { it.isGranted }
            // Names refused that now show no rationale are recorded as refused for good; check
            // later relies on this to set blocked.
            PermissionRequest.refusedForGood() +=
                stillRefused.map { it.name }.filterNot { ActivityCompat.shouldShowRequestPermissionRationale(from, it) }
            // On success the whole input is re-checked, so onGranted receives every requested
            // permission, including those granted before.
            if (stillRefused.isEmpty()) callback.onGranted(permissions.map { check(from, it.name) }.toTypedArray())
            else callback.onDenied(stillRefused.toTypedArray())
        }
        ActivityCompat.requestPermissions(activity, refused.map { it.name }.toTypedArray(), requestCode)
    }

    private fun check(activity: Activity?, name: String): Permission {
        // Grant state comes from the application context; the activity is used only for the
        // rationale test.
        val result = ContextCompat.checkSelfPermission(Utils.getApp(), name)
        // A permission is blocked only when all of these hold: it is not granted, an activity is
        // present, no rationale is shown, and a final refusal was recorded earlier. With a null
        // activity it is never blocked.
        val blocked = result != PackageManager.PERMISSION_GRANTED && activity != null &&
            ActivityCompat.shouldShowRequestPermissionRationale(activity, name).not() &&
            name in PermissionRequest.refusedForGood()
        return Permission(name, result, blocked)
    }

    companion object {
        /**
         * Request codes start at this value and count up by one per request.
         */
        private const val FIRST_REQUEST_CODE = 0x2000
        private val INSTANCE = PermissionManager()

        @JvmStatic
        fun getInstance(): PermissionManager = INSTANCE

        @JvmStatic
        fun instance(): PermissionManager = INSTANCE
    }
}
