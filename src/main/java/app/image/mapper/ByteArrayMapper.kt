/*
 * Exposes a byte array as a ByteBuffer by wrapping it, so the buffer shares the array.
 */
package app.image.mapper

import app.image.request.Options
import java.nio.ByteBuffer

class ByteArrayMapper : Mapper<ByteArray, ByteBuffer> {
    override fun map(data: ByteArray, options: Options): ByteBuffer {
        return ByteBuffer.wrap(data)
    }
}
