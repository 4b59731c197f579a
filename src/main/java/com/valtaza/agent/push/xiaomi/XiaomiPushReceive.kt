/*
 * Handles Xiaomi MiPush callbacks. Each handler calls its superclass method first and then logs
 * the payload as JSON. The register-result callback is the one handler that does more than log: it
 * hands the registration ID to PushHelper together with the ROM info. Clicked, arrived and
 * pass-through messages are only logged and never acted on.
 */
package com.valtaza.agent.push.xiaomi

import android.content.Context
import app.push.PushHelper
import app.util.RomUtils
import app.util.CommonUtils.toJsonOrNull
import com.blankj.utilcode.util.LogUtils
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import com.xiaomi.mipush.sdk.MiPushClient

class XiaomiPushReceive : PushMessageReceiver() {

    override fun onCommandResult(context: Context?,cmd: MiPushCommandMessage?) {
        super.onCommandResult(context,cmd)
        LogUtils.d("XiaomiPushReceive=>onCommandResult: CMD => ${toJsonOrNull(cmd)}")
    }

    //厂商发通知，用户点击通知栏进入应用
    override fun onNotificationMessageClicked(context: Context,message: MiPushMessage?) {
        super.onNotificationMessageClicked(context,message)
        LogUtils.d("XiaomiPushReceive=>onNotificationMessageClicked: ${toJsonOrNull(message)}")

    }

    //透传消息
    override fun onReceivePassThroughMessage(context: Context?,msg: MiPushMessage?) {
        super.onReceivePassThroughMessage(context,msg)
        LogUtils.d("XiaomiPushReceive=>onReceivePassThroughMessage: ${toJsonOrNull(msg)}")

    }

    //注册结果
    override fun onReceiveRegisterResult(context: Context?,message: MiPushCommandMessage?) {
        super.onReceiveRegisterResult(context,message)
        LogUtils.d("XiaomiPushReceive=>onReceiveRegisterResult: ${toJsonOrNull(message)}")

        // This upload runs on every register result callback. It uses MiPushClient.getRegId(context), not anything
        // read from message.
        val regId =MiPushClient.getRegId(context)
        // regId goes to uploadToken without a null or empty check, so whatever getRegId returns is
        // uploaded.
        PushHelper.getInstance().uploadToken(RomUtils.getRomInfo(), regId)
    }

    /**
     * Permissions the SDK reports as required are only logged; nothing here requests them.
     */
    override fun onRequirePermissions(context: Context?,list: Array<out String>?) {
        super.onRequirePermissions(context,list)
        LogUtils.d("XiaomiPushReceive=>onRequirePermissions: ${toJsonOrNull(list)}")
    }

    override fun onNotificationMessageArrived(context: Context?,message: MiPushMessage?) {
        super.onNotificationMessageArrived(context,message)
        // This log line has no class-name prefix, unlike the other handlers, so searching the log
        // for the class name will not find it.
        LogUtils.d("onNotificationMessageArrived: ${toJsonOrNull(message)}")

    }

}
