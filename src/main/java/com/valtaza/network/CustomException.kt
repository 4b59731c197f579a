package com.valtaza.network

import java.io.IOException

/**
 * Thrown by RetrofitFactory's interceptor when the device is offline or the server answers with a
 * non-2xx status; an IOException, so OkHttp hands it to the request's error callback.
 */
class CustomException(message: String?) : IOException(message)
