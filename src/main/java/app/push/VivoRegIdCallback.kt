/*
 * Resumes the waiting coroutine with the vivo regId. Both a null result and a failure become an
 * empty string, which uploadToken discards.
 */
package app.push

import kotlinx.coroutines.CancellableContinuation
import com.blankj.utilcode.util.LogUtils
import com.vivo.push.listener.IPushQueryActionListener
import kotlin.coroutines.resume

class VivoRegIdCallback(private val continuation: CancellableContinuation<String>)
    : IPushQueryActionListener {

    override fun onSuccess(parameter: String?) {
        continuation.resume(parameter ?: "")
    }

    /**
     * Failure resumes normally rather than with an exception, so refreshVivoToken finishes without
     * uploading.
     */
    override fun onFail(error: Int?) {
        LogUtils.d("onSuccess: error => $error")
        continuation.resume("")
    }

}
