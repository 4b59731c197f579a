// Stand-in for the Xiaomi push SDK (not served by the registry): only the members the app calls.
// No push service is reached: no register id is issued and no message arrives.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The receiver of push callbacks; the app overrides what it handles. */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {}

    public void onCommandResult(Context context, MiPushCommandMessage message) {}
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {}
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {}
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {}
    public void onRequirePermissions(Context context, String[] permissions) {}
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {}
}
