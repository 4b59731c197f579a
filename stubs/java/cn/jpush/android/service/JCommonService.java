// Stand-in for the JPush Android SDK (not served by the registry): only the members the app calls.
// No push service is reached; nothing arrives unless a test or the app hands it in.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The SDK's long-lived service that the app subclasses and declares. */
public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
