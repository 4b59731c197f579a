/*
 * Parses a string into a Uri with toUri; this mapper never returns null.
 */
package app.image.mapper

import android.net.Uri
import androidx.core.net.toUri
import app.image.request.Options

class StringUriMapper : Mapper<String, Uri> {
    override fun map(data: String, options: Options): Uri {
        return data.toUri()
    }
}
