package app.util

import android.content.Context
import android.net.Uri
import java.io.File

/** Copies a picked image into the cache and compresses it; see [compressUri]. */
object ImageCompressUtil {
    fun compressUri(uri: Uri?, context: Context): File? = uri.compressUri(context)
}
