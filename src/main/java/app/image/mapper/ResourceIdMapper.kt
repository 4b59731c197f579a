/*
 * Turns a numeric resource id into an android.resource URI in the calling app's package after
 * checking that the id exists; an unknown id yields null.
 */
package app.image.mapper

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.core.net.toUri
import app.image.request.Options

class ResourceIdMapper : Mapper<Any, Uri?> {
    override fun map(data: Any, options: Options): Uri? {
        // The input must be a Number, and it is narrowed to Int.
        val resId = (data as Number).toInt()
        return resId.resourceIdToUri(options)
    }

    fun @receiver:DrawableRes Int.isValidResource(context: Context): Boolean {
        return try {
            // Lookup the resource name to see if the resource exists.
            context.resources.getResourceEntryName(this) != null
        } catch (e: Resources.NotFoundException) {
            // getResourceEntryName throws NotFoundException for an unknown id, and the catch turns
            // that into false.
            false
        }
    }

    fun @receiver:DrawableRes Int.resourceIdToUri(options: Options): Uri? {
        return if (!isValidResource(options.context)) {
            null
        } else {
            "android.resource://${options.context.packageName}/$this".toUri()
        }
    }
}
