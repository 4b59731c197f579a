// Stand-in for the Alipay share SDK (not served by the registry): only the members the app calls.
package com.alipay.share.sdk.openapi;

/** Receives the requests and answers that the Alipay app hands back. */
public interface IAPAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
