package app.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * What the update check sends and the settings screen shows after "V": the app's version name,
 * or null when the package manager does not know the package.
 */
class DeviceIdProvider {

    fun getDeviceId(context: Context): String? = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
