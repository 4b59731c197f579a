package helper

import android.content.Context
import cn.jpush.android.api.JPushMessage

/** Receives the results of the push service's tag, alias and mobile-number operations. */
interface PushResultCallback {
    fun onTagResult(context: Context?, message: JPushMessage)
    fun onCheckTagResult(context: Context?, message: JPushMessage)
    fun onAliasResult(context: Context?, message: JPushMessage)
    fun onMobileNumberResult(context: Context?, message: JPushMessage)
}

/** Hands the push receiver the callback the app has set for operation results, if any. */
class PushResultDispatcher {
    fun resolve(): PushResultCallback? = callback

    companion object {
        @JvmStatic
        var callback: PushResultCallback? = null
    }
}
