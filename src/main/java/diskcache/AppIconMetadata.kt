/*
 * DiskCache metadata carrying a package name, drawable resource id and screen density.
 */
package diskcache

import androidx.annotation.DrawableRes

class AppIconMetadata(
    val packageName: String,
    @DrawableRes val resId: Int,
    val density: Int
) : DiskCache.Metadata()
