/*
 * Handles Huawei HMS push callbacks: incoming messages are only logged, and each new token is
 * logged, then uploaded with the ROM info through PushHelper when it is non-empty.
 */
package com.valtaza.agent.push.hw

import app.push.PushHelper
import app.util.RomUtils
import app.util.CommonUtils.toJsonOrNull
import com.blankj.utilcode.util.LogUtils
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage

class TxcHmsMessageService :  HmsMessageService() {

    override fun onMessageReceived(message: RemoteMessage?) {
        super.onMessageReceived(message)
        LogUtils.d("TxcHmsMessageService=>onMessageReceived: json = ${toJsonOrNull(message)}")
    }

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        LogUtils.d("TxcHmsMessageService=>onNewToken: token = $token")
        // This check comes after the log call, so null or empty tokens are still logged but never
        // uploaded.
        if (token.isNullOrEmpty()) return
        // 上传token
        PushHelper.getInstance().uploadToken(RomUtils.getRomInfo(), token)
    }

}
