// Stand-in for the Honor push SDK (not served by the registry): only the members the app calls.
// No push service is reached: no token is issued and no message arrives.
package com.hihonor.push.sdk;

/** A received push message: its data payload. */
public class HonorPushDataMsg {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
