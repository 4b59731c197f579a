/*
 * Turns a URI naming an absolute local path, with the file scheme or no scheme, into a File; asset
 * URIs and other schemes map to null.
 */
package app.image.mapper

import app.image.util.getFilePath
import app.image.util.isAssetUri
import android.content.ContentResolver
import android.net.Uri
import app.image.request.Options
import java.io.File

class FileUriMapper : Mapper<Uri, File> {
    override fun map(data: Uri, options: Options): File? {
        if (!data.isFileUri()) return null
        return when {
            // With the file scheme only the path part is used; with no scheme the whole string is
            // taken as the path.
            data.scheme == "file" -> data.path?.let(::File)
            else -> File(data.toString())
        }
    }

    fun Uri.isFileUri(): Boolean {
        return when {
            isAssetUri(this) -> false
            // If the scheme is not set, assume it's a file.
            scheme == null || scheme == ContentResolver.SCHEME_FILE -> {
                // Absolute path.
                path.orEmpty().startsWith('/') && getFilePath(this) != null
            }
            else -> false
        }
    }
}
