/*
 * Package-name helpers: checking allow-list prefixes, reading app labels, matching prefixes at dot
 * boundaries and building Bag entries for unlisted apps.
 */
package app.util

import android.content.pm.PackageInfo
import com.blankj.utilcode.util.Utils
import com.valtaza.agent.api.data.Bag

private val PACKAGE_REGEX = Regex("^[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z0-9_]+)*$")


/**
 * Trailing dots are removed, so "com.example." becomes "com.example". Empty or malformed names
 * throw IllegalArgumentException.
 */
fun normalizePrefix(packagePrefix: String): String {
    val normalized = packagePrefix.trim().trimEnd('.')
    require(normalized.isNotEmpty()) { "packagePrefix must not be empty" }
    require(PACKAGE_REGEX.matches(normalized)) { "Invalid packagePrefix: $packagePrefix" }
    return normalized
}

fun PackageInfo?.appLabel(defName: String = ""): String {
    val label = this?.applicationInfo?.loadLabel(Utils.getApp().packageManager)
    return if (!label.isNullOrEmpty()) label.toString() else defName
}

/**
 * Tries the full name, then each shorter prefix cut at a dot. For "com.a.b" it tries "com.a.b",
 * "com.a" and "com"; lastIndexOf then returns -1, which ends the loop.
 */
fun Set<String>.containsPackagePrefix(packageName: String): Boolean {
    var end = packageName.length
    while (end > 0) {
        if (packageName.substring(0, end) in this) return true
        end = packageName.lastIndexOf('.', end - 1)
    }
    return false
}

fun defaultBags(): List<Bag> = PackageFilter.getUnlistedPackages().map { info ->
    Bag(info.packageName, info.appLabel())
}
