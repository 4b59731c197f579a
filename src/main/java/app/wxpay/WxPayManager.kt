package app.wxpay

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信链接支付：用微信打开支付链接。支付结果不在这里返回，页面回到前台后向服务端查询。
 */
class WxPayManager private constructor(private val context: Context, private val appId: String) {

    /**
     * onResult gets STATUS_LAUNCHED once the link is handed to WeChat, STATUS_NO_WECHAT when
     * WeChat is missing and STATUS_FAILED when no app opens the link; the map holds the link and,
     * on failure, the reason.
     */
    fun pay(payUrl: String, onResult: (Int, HashMap<String, Any>) -> Unit) {
        val params = hashMapOf<String, Any>("payUrl" to payUrl)
        if (!WXAPIFactory.createWXAPI(context, appId).isWXAppInstalled) {
            params["msg"] = "您的设备未安装微信客户端"
            onResult(STATUS_NO_WECHAT, params)
            return
        }
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
            onResult(STATUS_LAUNCHED, params)
        } catch (e: Exception) {
            params["msg"] = e.message ?: e.javaClass.simpleName
            onResult(STATUS_FAILED, params)
        }
    }

    companion object {
        const val STATUS_LAUNCHED = 0
        const val STATUS_FAILED = -1
        const val STATUS_NO_WECHAT = -2

        fun create(context: Context, appId: String): WxPayManager = WxPayManager(context, appId)
    }
}
