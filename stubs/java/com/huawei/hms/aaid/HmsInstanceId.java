// Stand-in for the Huawei HMS push SDK (not served by the registry): only the members the app calls.
// No push service is reached: no token is issued and no message arrives.
package com.huawei.hms.aaid;

import android.content.Context;
import com.huawei.hms.common.ApiException;

/** Gives the device's push token. Without HMS Core there is none: getToken answers null. */
public class HmsInstanceId {
    private HmsInstanceId() {}

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        return null;
    }
}
