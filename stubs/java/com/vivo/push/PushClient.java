// Stand-in for the vivo push SDK (not served by the registry): only the members the app calls.
// No push service is reached: turning push on fails with a non-zero state.
package com.vivo.push;

import android.content.Context;
import com.vivo.push.listener.IPushQueryActionListener;

/** The vivo push client. Without the vivo push service every call fails. */
public class PushClient {
    /** The state reported when the device has no push service. */
    public static final int STATE_NOT_SUPPORTED = 101;
    private static final PushClient INSTANCE = new PushClient();

    private PushClient() {}

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(STATE_NOT_SUPPORTED);
    }

    public void getRegId(IPushQueryActionListener listener) {
        listener.onFail(STATE_NOT_SUPPORTED);
    }
}
