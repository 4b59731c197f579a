/*
 * Provides static no-op hooks for each stage of an image request: start, mapping, keying,
 * fetching, size resolution, decoding, transformation, state changes, and success, cancel or
 * error. Every hook takes the listener and request first, then that stage's data, and every body
 * is empty, so calling any of them has no effect. The thread annotations record where each hook is
 * expected to run: main thread for lifecycle, mapping, keying, size and state hooks, and worker
 * thread for fetch, decode and transform.
 */
package app.imageloader

import android.graphics.Bitmap
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import app.image.transition.Transition
import coil.b_2
import coil.request.ImageRequest
import coil.size.d_2
import decode.DecodeOutput
import decode.DecodeStep
import diskcache.ExpireListKt
import diskcache.ReviewSection
import request.ErrorResult
import request.Options
import request.SuccessResult

/**
 * Default handlers for image request events; they do nothing.
 */
object ImageRequestEvents {

    @MainThread
    @JvmStatic
    fun onStart(listener: b_2, request: ImageRequest) {
    }

    @MainThread
    @JvmStatic
    fun mapStart(listener: b_2, request: ImageRequest, data: Any) {
    }

    @MainThread
    @JvmStatic
    fun mapEnd(listener: b_2, request: ImageRequest, output: Any) {
    }

    @MainThread
    @JvmStatic
    fun keyStart(listener: b_2, request: ImageRequest, key: Any) {
    }

    @MainThread
    @JvmStatic
    fun keyEnd(listener: b_2, request: ImageRequest, key: String) {
    }

    @MainThread
    @JvmStatic
    fun onSuccess(listener: b_2, request: ImageRequest, result: SuccessResult) {
    }

    @MainThread
    @JvmStatic
    fun onCancel(listener: b_2, request: ImageRequest) {
    }

    @MainThread
    @JvmStatic
    fun onError(listener: b_2, request: ImageRequest, result: ErrorResult) {
    }

    @WorkerThread
    @JvmStatic
    fun fetchStart(listener: b_2, request: ImageRequest, fetcher: ExpireListKt, options: Options) {
    }

    @WorkerThread
    @JvmStatic
    fun fetchEnd(
        listener: b_2,
        request: ImageRequest,
        fetcher: ExpireListKt,
        options: Options,
        result: ReviewSection,
    ) {
    }

    @MainThread
    @JvmStatic
    fun resolveSizeStart(listener: b_2, request: ImageRequest) {
    }

    @MainThread
    @JvmStatic
    fun resolveSizeEnd(listener: b_2, request: ImageRequest, size: d_2) {
    }

    @WorkerThread
    @JvmStatic
    fun decodeStart(listener: b_2, request: ImageRequest, decoder: DecodeStep, options: Options) {
    }

    @WorkerThread
    @JvmStatic
    fun decodeEnd(listener: b_2, request: ImageRequest, decoder: DecodeStep, options: Options, result: DecodeOutput) {
    }

    /**
     * The transform pair receives the bitmap going into the transformation and the bitmap that
     * comes out of it.
     */
    @WorkerThread
    @JvmStatic
    fun transformStart(listener: b_2, request: ImageRequest, input: Bitmap) {
    }

    @WorkerThread
    @JvmStatic
    fun transformEnd(listener: b_2, request: ImageRequest, output: Bitmap) {
    }

    @MainThread
    @JvmStatic
    fun onStateCreated(listener: b_2, request: ImageRequest, transition: Transition) {
    }

    @MainThread
    @JvmStatic
    fun onStateChanged(listener: b_2, request: ImageRequest, transition: Transition) {
    }

}
