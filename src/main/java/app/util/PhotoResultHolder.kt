/*
 * Holds a single global photo-result callback; each assignment replaces the previous one, which
 * stays set until it is overwritten.
 */
package app.util

import android.net.Uri

class PhotoResultHolder {
    companion object {
        var photoResultCallback: ((Uri, Int?, Int?, TakePhotoIntegrityAnnotation) -> Unit)? = null
    }
}
