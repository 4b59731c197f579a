/*
 * Bridges a CameraX provider future to a suspended coroutine. As the future's listener it resumes
 * the continuation with the provider, cancels it if the future was cancelled, or resumes it with
 * the unwrapped failure.
 */
package com.valtaza.agent

import androidx.camera.lifecycle.ProcessCameraProvider
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

class CameraFutureCallback(
    private val cont: CancellableContinuation<ProcessCameraProvider>,
    private val future: ListenableFuture<ProcessCameraProvider>
) : Runnable {
    override fun run() {
        try {
            cont.resume(future.get())
        } catch (e: Throwable) {
            // get() wraps failures in ExecutionException, so the cause is what reaches the caller.
            val cause = e.cause ?: e
            if (e is CancellationException) {
                cont.cancel(cause)
            } else {
                cont.resumeWithException(cause)
            }
        }
    }
}
