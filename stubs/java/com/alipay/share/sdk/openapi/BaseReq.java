// Stand-in for the Alipay share SDK (not served by the registry): only the members the app calls.
package com.alipay.share.sdk.openapi;

/** A request that the Alipay app sends to this app. */
public class BaseReq {
    public String transaction;
}
