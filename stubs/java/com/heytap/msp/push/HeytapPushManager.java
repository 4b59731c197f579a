// Stand-in for the OPPO (Heytap) push SDK (not served by the registry): only the members the app calls.
// No push service is reached: no register id is issued.
package com.heytap.msp.push;

import android.content.Context;
import com.heytap.msp.push.callback.ICallBackResultService;

/** The OPPO push client. No push service stands behind it, so no register id is ever issued. */
public class HeytapPushManager {
    private static String registerId;
    private static ICallBackResultService callback;

    private HeytapPushManager() {}

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callBack) {
        callback = callBack;
    }

    public static String getRegisterID() {
        return registerId;
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }
}
