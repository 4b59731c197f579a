/*
 * Routes JSON messages from page JavaScript to native actions for the full web view: postMessage
 * parses a method, optional params and a required callback name, then dispatches to one handler.
 * Most handlers answer by building a {code, message, data} object and passing it with the callback
 * name to the hosting activity's invokeJsCallback; closeWindow and onPayComplete send no callback.
 * Handlers use the shared api handle to launch mini programs and share pages, start activities for
 * URLs and the lightweight web view, or read device info. A failure inside a handler becomes a
 * fail callback carrying the exception message.
 */
package app.jsbridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.msepay.sdk.activity.LiteWebViewActivity;
import com.tencent.msepay.sdk.activity.WebViewActivity;

import app.jsresult.JsResult;
import app.sdkutil.ActivityLauncher;
import app.sdkutil.SdkLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

/**
 * JSBridge接口，处理WebView中JS端发来的消息
 */
public class MicroPayBridge {
    /* 日志打印TAG */
    public static final String LOG_TAG = "a";

    /**
     * Hosts the WebView; it supplies invokeJsCallback and handlePayComplete and is the context for
     * starting activities and reading display metrics.
     */
    public final WebViewActivity activity;
    /**
     * Messaging SDK handle; openMiniProgram and shareToWechat pass their built requests to its
     * sendReq.
     */
    public final IWXAPI api;
    

    public MicroPayBridge(WebViewActivity activity, IWXAPI api) {
        this.activity = activity;
        this.api = api;
    }

    /**
     * 在tag后追加当前时间戳
     * 
     * @param tag 标签
     * @return 追加时间戳之后的字符串
     */
    public final String appendTimestamp(String tag) {
        // A null tag yields only the millisecond count, so the result never starts with the text
        // null.
        if (tag == null) {
            return String.valueOf(System.currentTimeMillis());
        }

        // For example, tag webpage gives webpage followed by the current epoch milliseconds;
        // shareToWechat uses this as the request's transaction id.
        return tag + System.currentTimeMillis();
    }

    /**
     * 关闭窗口
     */
    public void closeWindow() {
        activity.finish();
    }

    /**
     * 执行回调函数
     * 
     * @param callbackName 要回调的函数名
     * @param result       回调的数据
     */
    public void sendCallback(String callbackName, JsResult result) {
        // An exception while building the payload is only logged, so the page then receives no
        // callback at all.
        try {
            JSONObject jsonObj = new JSONObject();
            // The payload always has the keys code, message and data taken from the JsResult;
            // every fail path in this class fills data with an empty object.
            jsonObj.put("code", result.getStatus().getCode());
            jsonObj.put("message", result.getMessage());
            jsonObj.put("data", result.getData());
            activity.invokeJsCallback(callbackName, jsonObj.toString());
        } catch (Exception e) {
            SdkLog.error(LOG_TAG, e, "callback");
        }
    }

    /**
     * 判断当前客户端版本是否支持指定 JSAPI 接口
     * 
     * @param params       数据
     * @param callbackName 回调函数名
     */
    public void canIUse(JSONObject params, String callbackName) {
        SdkLog.debug(LOG_TAG, "canIUse, data = " + params);
        try {
            // When the message had no params, params is null and this throws, so the catch sends a
            // fail callback instead of an answer.
            String method = params.getString("method");
            // This list must match the names dispatched in postMessage; a name missing here makes
            // the page believe a working API is unsupported.
            String[] methodList = {"MicroPay.openWechatMiniProgram", "MicroPay.shareToWechat", "MicroPay.openURL",
                    "MicroPay.onPayComplete", "MicroPay.canIUse", "MicroPay.getSystemInfo", "MicroPay.closeWindow",
                    "MicroPay.openWebview",};
            boolean result = false;
            for (int i = 0; i < methodList.length; i++) {
                if (methodList[i].equals(method)) {
                    result = true;
                    break;
                }
            }
            // An unsupported name still gets a success call; the answer is in data.result, e.g.
            // MicroPay.foo yields {result: false}.
            sendCallback(callbackName, new JsResult(JsResult.Status.success, "success", new JSONObject().put(
                    "result", result)));
        } catch (Exception e) {
            sendCallback(callbackName, new JsResult(JsResult.Status.fail, e.getMessage(), new JSONObject()));
            SdkLog.error(LOG_TAG, e, "canIUse");
        }
    }

    /**
     * 映射软件环境参数值
     * 
     * @param version 软件版本参数值
     * @return 小程序类型
     */
    public final int toMiniProgramType(String version) {
        // Any value other than develop or trial, including release, a typo or an empty string,
        // falls through to the release build.
        if ("develop".equals(version)) {
            return WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
        }

        if ("trial".equals(version)) {
            return WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
        }

        return WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_RELEASE;
    }

    /**
     * 获得系统信息
     * 
     * @param params       数据
     * @param callbackName 回调函数名
     */
    public void getSystemInfo(JSONObject params, String callbackName) {
        SdkLog.debug(LOG_TAG, "getSystemInfo, data = " + params);

        try {
            DisplayMetrics dm = new DisplayMetrics();
            // Sizes come from the activity's default display, so they are physical pixels for its
            // current orientation.
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            JSONObject obj = new JSONObject();
            obj.put("model", Build.MODEL);
            obj.put("screenWidth", dm.widthPixels); // 屏幕宽度（像素）
            obj.put("screenHeight", dm.heightPixels); // 屏幕高度（像素）
            obj.put("system", "Android " + Build.VERSION.RELEASE);
            obj.put("platform", "android");
            obj.put("SDKVersion", "1.0.2");

            sendCallback(callbackName, new JsResult(JsResult.Status.success, "success", obj));
        } catch (Exception e) {
            sendCallback(callbackName, new JsResult(JsResult.Status.fail, e.getMessage(), new JSONObject()));
            SdkLog.error(LOG_TAG, e, "getSystemInfo");
        }
    }

    /**
     * 通知落地页支付完成情况
     * 
     * @param params       数据
     * @param callbackName 回调函数名
     */
    public void onPayComplete(JSONObject params, String callbackName) {
        SdkLog.debug(LOG_TAG, "onPayComplete, data = " + params);

        // No callback is sent here; the outcome is left to the activity, and params may be null
        // when the message had none.
        activity.handlePayComplete(params);
    }

    /**
     * 图片链接转为bytes
     * 
     * @param imageUrl 图片URL
     * @return 返回图片的bytes
     */
    public final byte[] imageUrlToBytes(String imageUrl) {
        try {
            // Runs synchronously on the caller's thread, so the download blocks the bridge call;
            // the WebView invokes postMessage on its own background thread, not the UI thread.
            URL url = new URL(imageUrl);
            InputStream in = url.openStream();
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed before the result is checked, whether decoding succeeded,
                // returned null or threw.
                in.close();
            }
            // 无法解码为图片时不设置缩略图
            if (bitmap == null) {
                return new byte[0];
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value is ignored; the byte count depends on the
            // image itself, and shareToWechat later checks it against 32 KB.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return stream.toByteArray();
        } catch (IOException e) {
            SdkLog.error(LOG_TAG, e, "imageUrlToBytes");
            // Network and malformed-URL errors return an empty array like an undecodable image,
            // which the caller reads as no thumbnail; runtime exceptions propagate to the caller's
            // catch.
            return new byte[0];
        }
    }

    /**
     * 打开微信小程序
     * 
     * @param params       数据
     * @param callbackName 回调函数名
     * @return 返回当前JSAPI名称
     */
    public String openMiniProgram(JSONObject params, String callbackName) {
        SdkLog.debug(LOG_TAG, "openMiniProgram, params = " + params + ", callbackName = " + callbackName);

        try {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            // mp_username is required and throws if absent; mp_path defaults to empty and
            // mp_version to release.
            req.userName = params.getString("mp_username");
            req.path = params.optString("mp_path", "");
            req.miniprogramType = toMiniProgramType(params.optString("mp_version", "release"));

            api.sendReq(req);

            // Success is reported right after handing the request to the SDK, without looking at
            // what sendReq returns, so it means the request was sent, not that the mini program
            // opened.
            sendCallback(callbackName, new JsResult(JsResult.Status.success, "success", new JSONObject()));
        } catch (Exception e) {
            sendCallback(callbackName, new JsResult(JsResult.Status.fail, e.getMessage(), new JSONObject()));
            SdkLog.error(LOG_TAG, e, "openMiniProgram");
        }
        return "openMiniProgram";
    }

    /**
     * 使用浏览器打开
     * 
     * @param params       数据
     * @param callbackName 回调函数名
     * @return 返回当前JSAPI名称
     */
    public String openUrl(JSONObject params, String callbackName) {
        SdkLog.debug(LOG_TAG, "openUrl, params = " + params);

        try {
            Uri uri = Uri.parse(params.getString("url"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Restricting to browsable handlers and clearing any explicit component and selector
            // leaves the system to choose an app by implicit matching of the URI alone.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            JsResult result = ActivityLauncher
                    .start(activity, intent);
            // The launcher's status and message are forwarded, but its data is always replaced
            // with an empty object.
            result.setData(new JSONObject());
            sendCallback(callbackName, result);
        } catch (Exception e) {
            sendCallback(callbackName, new JsResult(JsResult.Status.fail, e.getMessage(), new JSONObject()));
            SdkLog.error(LOG_TAG, e, "openUrl");
        }
        return "openUrl";
    }

    /**
     * 打开webview
     * 
     * @param params       数据
     * @param callbackName 回调函数名
     * @return 返回当前JSAPI名称
     */
    public String openWebview(JSONObject params, String callbackName) {
        try {
            String url = params.getString("url");
            // Defaults to true when absent or not convertible to a boolean.
            boolean isFinish = params.optBoolean("isFinish", true);
            // 启动LiteWebViewActivity执行逻辑
            Intent intent = new Intent(activity, LiteWebViewActivity.class);
            // 设置必要的参数
            intent.putExtra("url", url);
            intent.putExtra("isFinish", isFinish);
            // 启动Activity
            JsResult result = ActivityLauncher
                    .start(activity, intent);
            result.setData(new JSONObject());
            sendCallback(callbackName, result);
        } catch (Exception e) {
            sendCallback(callbackName, new JsResult(JsResult.Status.fail, e.getMessage(), new JSONObject()));
            SdkLog.error(LOG_TAG, e, "openWebview");
        }
        return "openWebview";
    }
    /**
     * 分享网页到微信好友
     * 
     * @param params       数据
     * @param callbackName 回调函数名
     * @return 返回当前JSAPI名称
     */
    public String shareToWechat(JSONObject params, String callbackName) {
        SdkLog.debug(LOG_TAG, "shareToWechat, params = " + params + ", callbackName = " + callbackName);

        try {
            WXWebpageObject webObj = new WXWebpageObject();
            // shareUrl is required; title falls back to a fixed default and description to empty.
            webObj.webpageUrl = params.getString("shareUrl");

            WXMediaMessage message = new WXMediaMessage(webObj);
            message.title = params.optString("title", "腾讯微企付"); // 标题
            message.description = params.optString("description", ""); // 描述

            // 可选，缩略图
            String imageUrl = params.optString("imageUrl", "");

            if (!imageUrl.isEmpty()) {
                byte[] thumb = imageUrlToBytes(imageUrl);

                // 32 * 1024 = 32768 bytes: a 40000-byte thumbnail is dropped with a warning and
                // the page is still shared without one; an empty array from a failed download is
                // skipped too.
                if (thumb.length > 32 * 1024) {
                    SdkLog.warn(LOG_TAG, "shareToWechat", "缩略图大小不能超过32KB");
                } else if (thumb.length > 0) {
                    message.thumbData = thumb;
                }
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = appendTimestamp("webpage");
            req.message = message;
            // Targets a chat session rather than the timeline or favorites scenes.
            req.scene = SendMessageToWX.Req.WXSceneSession;

            api.sendReq(req);

            sendCallback(callbackName, new JsResult(JsResult.Status.success, "success", new JSONObject()));
        } catch (Exception e) {
            sendCallback(callbackName, new JsResult(JsResult.Status.fail, e.getMessage(), new JSONObject()));
            SdkLog.error(LOG_TAG, e, "shareToWechat");
        }

        return "shareToWechat";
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
            // Expected shape is {method, params, callback}; invalid JSON goes straight to the
            // catch with only a log entry.
            JSONObject jsonObj = new JSONObject(message);
            String method = jsonObj.getString("method"); // 必填，接口名称
            JSONObject params = null; // 不必填，参数，object类型

            // params stays null when absent; handlers that read it then fail inside their own
            // catch and report failure through the callback.
            if (jsonObj.has("params")) {
                params = jsonObj.getJSONObject("params");
            }
            // callback is required for every method, even closeWindow; a message without it throws
            // here and nothing is dispatched.
            String callbackName = jsonObj.getString("callback"); // 以webview上挂载的window对象为上下文执行回调函数名

            // Names must match canIUse's list; an unknown method is ignored without any callback.
            if (method.equals("MicroPay.openWechatMiniProgram")) {
                openMiniProgram(params, callbackName);
            } else if (method.equals("MicroPay.shareToWechat")) {
                shareToWechat(params, callbackName);
            } else if (method.equals("MicroPay.openURL")) {
                openUrl(params, callbackName);
            } else if (method.equals("MicroPay.onPayComplete")) {
                onPayComplete(params, callbackName);
            } else if (method.equals("MicroPay.canIUse")) {
                canIUse(params, callbackName);
            } else if (method.equals("MicroPay.getSystemInfo")) {
                getSystemInfo(params, callbackName);
            } else if (method.equals("MicroPay.closeWindow")) {
                closeWindow();
            } else if (method.equals("MicroPay.openWebview")) {
                openWebview(params, callbackName);
            }
        } catch (Exception e) {
            // No callback is attempted because the callback name may not have been read yet.
            SdkLog.error(LOG_TAG, e, "postMessage");
        }
    }

}
