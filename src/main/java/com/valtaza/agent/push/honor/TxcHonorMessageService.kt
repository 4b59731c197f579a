/*
 * Handles Honor push callbacks: incoming data messages are only logged, and each non-empty new
 * token is logged and then uploaded through PushHelper with the ROM info from RomUtils.
 */
package com.valtaza.agent.push.honor

import app.push.PushHelper
import app.util.RomUtils
import app.util.CommonUtils.toJsonOrNull
import com.blankj.utilcode.util.LogUtils
import com.hihonor.push.sdk.HonorMessageService
import com.hihonor.push.sdk.HonorPushDataMsg

class TxcHonorMessageService : HonorMessageService() {

    override fun onMessageReceived(message: HonorPushDataMsg?) {
        super.onMessageReceived(message)
        LogUtils.d("TxcHonorMessageService=>onMessageReceived: ${toJsonOrNull(message)}")
    }

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        // A null or empty token returns here, so it is neither logged nor uploaded.
        if (token.isNullOrEmpty()) return
        LogUtils.d("TxcHonorMessageService=>onNewToken: token => $token")
        // 上传token
        PushHelper.getInstance().uploadToken(RomUtils.getRomInfo(), token)
    }

}
