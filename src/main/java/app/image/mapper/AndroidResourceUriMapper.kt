package app.image.mapper

import android.content.ContentResolver
import android.net.Uri
import androidx.core.net.toUri
import app.image.request.Options

class AndroidResourceUriMapper : Mapper<Uri, Uri?> {
    override fun map(data: Uri, options: Options): Uri? {
        if (!data.isAndroidResourceUri()) return null

        val authority = data.authority.orEmpty()
        // Names are looked up in the resources of the package in the authority, not the calling
        // app.
        val resources = options.context.packageManager.getResourcesForApplication(authority)
        val type = data.pathSegments[0]
        val name = data.pathSegments[1]
        val resId = resources.getIdentifier(name, type, authority)
        // getIdentifier returns 0 when nothing matches, so check throws IllegalStateException
        // instead.
        check(resId != 0) { "Invalid android.resource URI: $data" }
        return "android.resource://$authority/$resId".toUri()
    }

    fun Uri.isAndroidResourceUri(): Boolean {
        return scheme == ContentResolver.SCHEME_ANDROID_RESOURCE &&
                !authority.isNullOrBlank() &&
                pathSegments.size == 2
    }
}
