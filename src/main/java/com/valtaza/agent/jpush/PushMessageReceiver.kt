/*
 * Receives JPush SDK callbacks and routes them into the app. Custom messages are rebroadcast
 * inside the app while NoticeMessageActivity is showing. A newly arrived notification posts
 * SystemMsg on EventBus, and its extras parsed as PushMessageBean may also post a
 * SystemVoiceEvent. A tapped notification opens PromotionMessageActivity or NoticeMessageActivity.
 * Tag, alias and mobile-number results go first to the callback from PushResultDispatcher, then to
 * the superclass. The remaining callbacks only log.
 */
package com.valtaza.agent.jpush

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageService
import com.google.gson.Gson
import com.valtaza.agent.activity.agent.NoticeMessageActivity
import com.valtaza.agent.activity.kpi.PromotionMessageActivity
import com.valtaza.agent.modules.PushMessageBean
import com.valtaza.agent.order.event.SystemMsg
import com.valtaza.agent.order.event.SystemVoiceEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import helper.PushResultDispatcher
import com.blankj.utilcode.util.StringUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class PushMessageReceiver : JPushMessageService() {
    @JvmField
    val logTag = "PushMessageReceiver"

    /**
     * 广播消息
     */
    fun broadcastCustomMessage(context: Context, message: CustomMessage) {
        // When NoticeMessageActivity.isShowing() is false the message is dropped; nothing is kept
        // for later delivery.
        if (NoticeMessageActivity.isShowing()) {
            val data = message.message
            val extras = message.extra
            val msgIntent = Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION")
            msgIntent.putExtra("message", data)
            // Extras are attached only if they parse as a JSON object with at least one key, so
            // "{}" or malformed text is left out, but the message itself is still broadcast.
            if (!StringUtils.isEmpty(extras)) {
                try {
                    val extraJson = JSONObject(extras)
                    if (extraJson.length() > 0) {
                        msgIntent.putExtra("extras", extras)
                    }
                } catch (e: JSONException) {

                }

            }
            // LocalBroadcastManager delivers only to receivers registered inside this app's
            // process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent)
        }
    }

    /**
     * 设置标记逻辑处理
     */
    override fun onTagOperatorResult(context: Context?, jPushMessage: JPushMessage) {
        // A new dispatcher is made on every call; when resolve() yields null the result reaches
        // only the superclass handler, which always runs after the callback.
        val cb = PushResultDispatcher().resolve()
        cb?.onTagResult(context, jPushMessage)
        super.onTagOperatorResult(context, jPushMessage)
    }

    /**
     * 检测标记逻辑处理
     */
    override fun onCheckTagOperatorResult(context: Context?, jPushMessage: JPushMessage) {
        // The same pattern as the tag result: optional callback first, then the superclass.
        val cb = PushResultDispatcher().resolve()
        cb?.onCheckTagResult(context, jPushMessage)
        super.onCheckTagOperatorResult(context, jPushMessage)
    }

    /**
     * 别名设置逻辑处理
     */
    override fun onAliasOperatorResult(context: Context?, jPushMessage: JPushMessage) {
        val cb = PushResultDispatcher().resolve()
        cb?.onAliasResult(context, jPushMessage)
        super.onAliasOperatorResult(context, jPushMessage)
    }

    /**
     * 手机号码设置逻辑处理
     */
    override fun onMobileNumberOperatorResult(context: Context?, jPushMessage: JPushMessage) {
        val cb = PushResultDispatcher().resolve()
        cb?.onMobileNumberResult(context, jPushMessage)
        super.onMobileNumberOperatorResult(context, jPushMessage)
    }

    /**
     * 连接状态改变
     */
    override fun onConnected(context: Context?, isConnected: Boolean) {
        // Connection changes are only logged, at error level.
        Log.e(logTag, "[onConnected] $isConnected")
    }

    /**
     * 收到注册ID
     */
    override fun onRegister(context: Context?, registrationId: String) {
        Log.e(logTag, "[onRegister] $registrationId")
    }

    /**
     * 接收自定义消息
     */
    override fun onMessage(context: Context, message: CustomMessage) {
        Log.e(logTag, "[onMessage] $message")
        broadcastCustomMessage(context, message)
    }

    /**
     * 接收通知
     */
    override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage) {
        Log.e(logTag, "[onNotifyMessageArrived] $message")
        // SystemMsg is posted for every arrival, before parsing, so it goes out even when the
        // extras are unreadable or the type is unknown.
        EventBus.getDefault().post(SystemMsg())
        val gson = Gson()
        // A parse exception or a null bean ends the method here, so no voice event is posted.
        val bean = (try {
            gson.fromJson(message.notificationExtras, PushMessageBean::class.java)
        } catch (e: Exception) {
            null
        }) ?: return
        // Only "offline_order" passes bean.id along; any other type posts nothing beyond
        // SystemMsg.
        when (bean.type) {
            "store_order" -> EventBus.getDefault()
                .post(SystemVoiceEvent("store_order"))
            "offline_order" -> EventBus.getDefault()
                .post(SystemVoiceEvent("offline_order", bean.id))
            "store_new_order" -> EventBus.getDefault()
                .post(SystemVoiceEvent("store_new_order"))
            "new_order" -> EventBus.getDefault()
                .post(SystemVoiceEvent("new_order"))
            else -> {
            }
        }

    }

    /**
     * 通知被点击打开
     */
    override fun onNotifyMessageOpened(context: Context, message: NotificationMessage) {
        Log.e(logTag, "[onNotifyMessageOpened] $message")
        // Any exception from starting the activity is swallowed, so the tap
        // then opens nothing.
        try {
            val gson = Gson()
            // If parsing fails the bean is null, so bean?.type is null and the else branch opens
            // NoticeMessageActivity.
            val bean = try {
                gson.fromJson(message.notificationExtras, PushMessageBean::class.java)
            } catch (e: Exception) {
                null
            }
            // Only an exact "pro" type opens the promotion screen; every other type goes to the
            // notice screen.
            if (bean?.type == "pro") {
                //打开自定义的Activity
                val intent = Intent(context, PromotionMessageActivity::class.java)
                val bundle = Bundle()
                // Both branches pass the title and content under the same bundle keys, so either
                // activity reads them the same way.
                bundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", message.notificationTitle)
                bundle.putString("cn.jpush.android.ALERT", message.notificationContent)
                intent.putExtras(bundle)
                // NEW_TASK is needed because this context is a service, not an activity; CLEAR_TOP
                // removes any activities above an existing instance of the target.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                context.startActivity(intent)
            } else {
                //打开自定义的Activity
                val intent = Intent(context, NoticeMessageActivity::class.java)
                val bundle = Bundle()
                bundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", message.notificationTitle)
                bundle.putString("cn.jpush.android.ALERT", message.notificationContent)
                intent.putExtras(bundle)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                context.startActivity(intent)
            }
        } catch (err: Throwable) {

        }

    }

    /**
     * 通知被清除
     */
    override fun onNotifyMessageDismiss(context: Context?, message: NotificationMessage) {
        Log.e(logTag, "[onNotifyMessageDismiss] $message")
    }

    /**
     * 通知栏按钮点击事件
     */
    override fun onMultiActionClicked(context: Context?, intent: Intent) {
        Log.e(logTag, "[onMultiActionClicked] 用户点击了通知栏按钮")
        // The intent must carry extras, because !! throws otherwise; the string under this key
        // picks the branch below.
        val nActionExtra = intent.extras!!.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA")

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            Log.d(logTag, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null")
            return
        }
        // Each known value only writes its own log line; no other action is taken.
        when (nActionExtra) {
            "my_extra1" -> Log.e(logTag, "[onMultiActionClicked] 用户点击通知栏按钮一")
            "my_extra2" -> Log.e(logTag, "[onMultiActionClicked] 用户点击通知栏按钮二")
            "my_extra3" -> Log.e(logTag, "[onMultiActionClicked] 用户点击通知栏按钮三")
            else -> Log.e(logTag, "[onMultiActionClicked] 用户点击通知栏按钮未定义")
        }
    }

    /**
     * 接收通知设置回执
     */
    override fun onNotificationSettingsCheck(context: Context?, isOn: Boolean, source: Int) {
        // The superclass handles the check first; this override only adds a log line.
        super.onNotificationSettingsCheck(context, isOn, source)
        Log.e(logTag, "[onNotificationSettingsCheck] isOn:$isOn,source:$source")
    }

    /**
     * 命令执行回调
     */
    override fun onCommandResult(context: Context?, cmdMessage: CmdMessage) {
        // Command results are logged and not acted on.
        Log.e(logTag, "[onCommandResult] $cmdMessage")
    }
}
