// Stand-in for the Honor push SDK (not served by the registry): only the members the app calls.
// No push service is reached: no token is issued and no message arrives.
package com.hihonor.push.sdk;

import android.content.Context;

/** Starts the Honor push client; here it only records that it was started. */
public class HonorPushClient {
    private static final HonorPushClient INSTANCE = new HonorPushClient();
    private boolean initialized;
    private boolean autoInitToken;

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean autoInitToken) {
        this.initialized = true;
        this.autoInitToken = autoInitToken;
    }
}
