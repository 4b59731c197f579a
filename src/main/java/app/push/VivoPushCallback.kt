/*
 * Turns vivo's turnOnPush callback into the result of a suspended coroutine. State 0 chains a
 * regId query whose callback resumes the same continuation; any other state resumes it with an
 * exception.
 */
package app.push

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient

class VivoPushCallback(private val continuation: CancellableContinuation<String>) : IPushActionListener {

    override fun onStateChanged(state: Int) {
        LogUtils.e("Fox turnOnPush =$state")
        if (0 == state) {
            //如果注册成功，则获取regId
            PushClient.getInstance(Utils.getApp())
                .getRegId(VivoRegIdCallback(continuation))
        } else {
            continuation.resumeWithException(IllegalStateException("turnOnPush state=$state"))
        }
    }

}
