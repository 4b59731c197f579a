package net.lorralin

import okhttp3.internal.http2.ErrorCode
import java.io.IOException

/**
 * IOException that carries the reset ErrorCode as a field and also includes it in the message.
 */
class StreamResetException(
    @JvmField val errorCode: ErrorCode
) : IOException("stream was reset: $errorCode")
