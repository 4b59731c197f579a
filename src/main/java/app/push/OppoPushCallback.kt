/*
 * Receives the results of the Heytap push SDK's calls and only logs each one, ignoring the
 * response codes. None of these callbacks pass data back to PushHelper, which gets the OPPO
 * registration ID by polling instead.
 */
package app.push

import com.blankj.utilcode.util.LogUtils
import com.heytap.msp.push.callback.ICallBackResultService

class OppoPushCallback : ICallBackResultService {

    override fun onSetPushTime(responseCode: Int, message: String?) {
        LogUtils.e("Fox onSetPushTime =$message")
    }

    override fun onGetPushStatus(responseCode: Int, state: Int) {
        LogUtils.e("Fox onGetPushStatus state =$state")
    }

    override fun onGetNotificationStatus(responseCode: Int, state: Int) {
        LogUtils.e("Fox onGetNotificationStatus =$state")

    }

    /**
     * The registration ID is only logged here and is not uploaded; refreshOppoToken in PushHelper
     * reads it separately through getRegisterID.
     */
    override fun onRegister(responseCode: Int, registerID: String?, packageName: String?, miniPackageName: String?) {
        LogUtils.e("Fox registerID =$registerID")
    }

    override fun onUnRegister(responseCode: Int, packageName: String?, miniPackageName: String?) {
        LogUtils.e("Fox onUnRegister =$miniPackageName")
    }

    /**
     * Errors go no further than the log, so a failed registration leaves refreshOppoToken polling
     * for an ID.
     */
    override fun onError(errorCode: Int, message: String?, packageName: String?, miniPackageName: String?) {
        LogUtils.e("Fox onError =$message")
    }
}
