package app.push

import com.blankj.utilcode.util.LogUtils
import com.heytap.msp.push.callback.ICallBackResultService

/**
 * Only logs results. The register ID is read by PushHelper.refreshOppoToken through getRegisterID,
 * not from onRegister.
 */
class OppoPushCallback : ICallBackResultService {

    override fun onSetPushTime(i: Int, message: String?) {
        LogUtils.e("Fox onSetPushTime =$message")
    }

    override fun onGetPushStatus(i: Int, state: Int) {
        LogUtils.e("Fox onGetPushStatus state =$state")
    }

    override fun onGetNotificationStatus(i: Int, state: Int) {
        LogUtils.e("Fox onGetNotificationStatus =$state")

    }

    override fun onRegister(responseCode: Int, registerID: String?, packageName: String?, miniPackageName: String?) {
        LogUtils.e("Fox registerID =$registerID")
    }

    override fun onUnRegister(i: Int, str: String?, s: String?) {
        LogUtils.e("Fox onUnRegister =$s")
    }

    override fun onError(i: Int, message: String?, s: String?, s1: String?) {
        LogUtils.e("Fox onError =$message")
    }
}
