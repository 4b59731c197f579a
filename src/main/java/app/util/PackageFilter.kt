/*
 * Finds installed non-system apps, other than this app, whose package names are not covered by an
 * allow-list. The allow-list is read from two bundled JSON assets. It is parsed on first access
 * under a synchronized lazy and shared after that. Each listed name matches as a prefix at dot
 * boundaries.
 */
package app.util

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.stream.JsonReader

object PackageFilter {
    /**
     * If loading throws, the lazy stays uninitialized, so the next access tries again.
     */
    private val allowedPackagesLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { buildAllowedPackages() }
    val allowedPackages: Set<String> get() = allowedPackagesLazy.value

    private fun buildAllowedPackages(): Set<String> = buildSet {
        addAll(readPackageNames("haiwai.json"))
        addAll(readPackageNames("guonei.json"))
    }


    fun getUnlistedPackages(): List<PackageInfo> {
        val pm = Utils.getApp().packageManager
        // From Android 13 the PackageInfoFlags overload is used; flags of 0 ask for no extra
        // package details.
        val all = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            pm.getInstalledPackages(PackageManager.PackageInfoFlags.of(0))
        else pm.getInstalledPackages(0)
        return all
            .filter { (it.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 0 && it.packageName != Utils.getApp().packageName }
            .filter { !allowedPackages.containsPackagePrefix(it.packageName) }
    }

    /**
     * Expects a JSON array of objects and reads only the "pkg" field of each, skipping the other
     * fields. Missing or blank names are dropped. Every other name passes through normalizePrefix,
     * which throws on invalid text. Any failure is logged and then rethrown.
     */
    private fun readPackageNames(assetName: String): Set<String> {
        try {
            Utils.getApp().assets.open(assetName).bufferedReader().use { reader ->
                JsonReader(reader).use { jr ->
                    val out = mutableSetOf<String>()
                    jr.beginArray()
                    while (jr.hasNext()) {
                        var pkg: String? = null
                        jr.beginObject()
                        while (jr.hasNext()) {
                            if (jr.nextName() == "pkg") pkg = jr.nextString() else jr.skipValue()
                        }
                        jr.endObject()
                        pkg?.trim()?.takeIf { it.isNotEmpty() }?.let { out.add(normalizePrefix(it)) }
                    }
                    jr.endArray()
                    // Returning from inside both use blocks closes the JsonReader and the buffered
                    // reader.
                    return out
                }
            }
        } catch (e: Exception) {
            LogUtils.e("Failed to load asset $assetName: ${e.message}")
            throw e
        }
    }
}
