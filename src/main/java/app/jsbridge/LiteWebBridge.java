/*
 * Handles JSON messages that page JavaScript posts into the lightweight web view: postMessage
 * reads the required method field and, for the close action, finishes the hosting activity. Other
 * methods are ignored, and bad JSON or a missing method is only logged, so the page never gets a
 * reply.
 */
package app.jsbridge;

import android.webkit.JavascriptInterface;

import com.tencent.msepay.sdk.activity.LiteWebViewActivity;

import app.sdkutil.SdkLog;

import org.json.JSONObject;

/**
 * JSBridge接口，处理轻量WebView中JS端发来的消息
 */
public class LiteWebBridge {
    /* 日志打印TAG */
    public static final String LOG_TAG = "b";

    public final LiteWebViewActivity activity;

    public LiteWebBridge(LiteWebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * 关闭窗口
     */
    public void closeWindow() {
        activity.finish();
    }

    /**
     * 供JS调用的接口，处理来自JS端的事件消息
     * 
     * @param message 从JS端发送过来的数据（string类型）
     */
    @JavascriptInterface
    public void postMessage(String message) {
        SdkLog.info(LOG_TAG, "postMessage, message = " + message);

        try {
            JSONObject jsonObj = new JSONObject(message);
            String method = jsonObj.getString("method"); // 必填，接口名称

            if (method.equals("MicroPay.closeWindow")) {
                closeWindow();
            }
        } catch (Exception e) {
            SdkLog.error(LOG_TAG, e, "postMessage");
        }
    }

}
