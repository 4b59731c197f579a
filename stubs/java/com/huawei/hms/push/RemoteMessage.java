// Stand-in for the Huawei HMS push SDK (not served by the registry): only the members the app calls.
// No push service is reached: no token is issued and no message arrives.
package com.huawei.hms.push;

/** A received push message: its data payload. */
public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
