package app.image.util

import android.content.ContentResolver
import android.net.Uri

/** A file URI under /android_asset/ names a file of the app's assets, not of the disk. */
fun isAssetUri(uri: Uri): Boolean =
    uri.scheme == ContentResolver.SCHEME_FILE && uri.pathSegments.firstOrNull() == "android_asset"

/** The file path a URI names, or null when it names none. */
fun getFilePath(uri: Uri): String? = uri.path?.takeIf { it.isNotEmpty() }
