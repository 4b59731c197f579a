// Stand-in for the Alipay share SDK (not served by the registry): only the members the app calls.
package com.alipay.share.sdk.openapi;

/** The answer to a share: 0 success, -2 cancelled, -3 unsupported, -4 denied. */
public class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
}
