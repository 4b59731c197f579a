// Stand-in for the Huawei HMS push SDK (not served by the registry): only the members the app calls.
// No push service is reached: no token is issued and no message arrives.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service that receives push messages and new tokens; the app overrides what it handles. */
public class HmsMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {}

    public void onNewToken(String token) {}
}
