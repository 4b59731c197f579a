/*
 * Two separate helpers. load fetches and decodes an image over HttpURLConnection and turns every
 * failure into null. createQrBitmap encodes text with ZXing into a black-on-white bitmap, and
 * createBitmap only forwards to it.
 */
package app.clipboard

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import java.net.HttpURLConnection
import java.net.URL

/**
 * Loads a bitmap from an image address (blocking: call it off the main thread), and draws text
 * as a QR code bitmap.
 */
class BitmapLoader {
    fun load(url: String?): Bitmap? {
        if (url.isNullOrEmpty()) return null
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection
            // Ten-second connect and read limits, so a stalled server ends in null.
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            try {
                // decodeStream gives null for bytes that are not an image.
                connection.inputStream.use { BitmapFactory.decodeStream(it) }
            } finally {
                // Runs even when reading throws, so the connection is always released.
                connection.disconnect()
            }
        } catch (e: Exception) {
            null
        }
    }

    fun createBitmap(text: String?, size: Int = 600): Bitmap? = createQrBitmap(text, size)

    fun createQrBitmap(text: String?, size: Int = 600): Bitmap? {
        if (text.isNullOrEmpty()) return null
        // The UTF-8 hint lets non-ASCII text encode. Margin 1 keeps a one-module quiet zone.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1))
        // Row-major fill: index i is x = i % size, y = i / size. With size 600, i = 1205 is pixel
        // (5, 2).
        val pixels = IntArray(size * size) { i -> if (matrix.get(i % size, i / size)) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
    }
}
