/*
 * Context extensions that read the app's label, hand an APK file to the system installer, and
 * check whether the active network is Wi-Fi, all through services of the receiving Context.
 */
package app.util2

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

fun Context.getAppName(): String {
    val packageInfo =
        packageManager.getPackageInfo(packageName, 0)
    return packageInfo?.applicationInfo?.loadLabel(packageManager).toString()
}

fun Context.installApk(apkPath: String?) {
    if (apkPath.isNullOrEmpty() == true)
        return

    val intent = Intent(Intent.ACTION_VIEW)
    val file = File(apkPath)
    if (Build.VERSION.SDK_INT >=
        Build.VERSION_CODES.N
    ) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) // 给目标应用一个临时授权
        intent.setDataAndType(
            FileProvider.getUriForFile(
                this,
                packageName + ".fileprovider",
                file
            ),
            "application/vnd.android.package-archive"
        )
    } else {
        intent.setDataAndType(
            Uri.fromFile(file),
            "application/vnd.android.package-archive"
        )
    }
    // NEW_TASK is needed because the receiver may be a Context that is not an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}


fun Context.isWifiConnected(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    return connectivityManager?.activeNetworkInfo?.type == ConnectivityManager.TYPE_WIFI
}
