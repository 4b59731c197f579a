/*
 * Callbacks for per-stream events keyed by stream id: reset, request headers, response headers and
 * body data. noOpListener returns true from each Boolean callback and, for data, skips the bytes
 * so the source ends up past this payload.
 */
package net.lorralin

import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Header
import okio.BufferedSource
import java.io.IOException

interface StreamListener {
    fun onReset(streamId: Int, errorCode: ErrorCode)
    fun onRequest(streamId: Int, requestHeaders: List<Header>): Boolean
    fun onHeaders(streamId: Int, responseHeaders: List<Header>, last: Boolean): Boolean
    @Throws(IOException::class)
    fun onData(streamId: Int, source: BufferedSource, byteCount: Int, last: Boolean): Boolean

    companion object {
        @JvmField
        val noOpListener = object : StreamListener {
            override fun onReset(streamId: Int, errorCode: ErrorCode) {
            }

            override fun onRequest(streamId: Int, requestHeaders: List<Header>): Boolean {
                return true
            }

            override fun onHeaders(streamId: Int, responseHeaders: List<Header>, last: Boolean): Boolean {
                return true
            }

            @Throws(IOException::class)
            override fun onData(streamId: Int, source: BufferedSource, byteCount: Int, last: Boolean): Boolean {
                // Consumes exactly byteCount bytes so the next read on the shared source does not
                // start inside this payload.
                source.skip(byteCount.toLong())
                return true
            }
        }
    }
}
