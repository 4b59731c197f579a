// Stand-in for the Xiaomi push SDK (not served by the registry): only the members the app calls.
// No push service is reached: no register id is issued and no message arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;

/** The Xiaomi push client. Without the push service no register id is issued. */
public class MiPushClient {
    private static String regId;

    private MiPushClient() {}

    public static void registerPush(Context context, String appId, String appKey) {}

    /** The register id, or null while none has been issued. */
    public static String getRegId(Context context) {
        return regId;
    }
}
