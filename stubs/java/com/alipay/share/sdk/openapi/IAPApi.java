// Stand-in for the Alipay share SDK (not served by the registry): only the members the app calls.
package com.alipay.share.sdk.openapi;

import android.content.Intent;
import android.os.Bundle;

/** Reads the answer that the Alipay app puts in an intent and hands it to the handler. */
public class IAPApi {
    public static final String EXTRA_ERR_CODE = "_alipay_resp_errcode";
    public static final String EXTRA_ERR_STR = "_alipay_resp_errstr";
    public static final String EXTRA_TRANSACTION = "_alipay_resp_transaction";

    /** False when the intent carries no answer. */
    public boolean handleIntent(Intent intent, IAPAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || !extras.containsKey(EXTRA_ERR_CODE)) return false;
        BaseResp resp = new BaseResp();
        resp.errCode = extras.getInt(EXTRA_ERR_CODE);
        resp.errStr = extras.getString(EXTRA_ERR_STR);
        resp.transaction = extras.getString(EXTRA_TRANSACTION);
        handler.onResp(resp);
        return true;
    }
}
