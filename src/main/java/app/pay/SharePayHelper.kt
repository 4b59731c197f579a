/*
 * Routes share, save and payment actions to WeChat or Alipay. Each public method either creates a
 * fresh WeChat API handle and checks that WeChat is installed, or checks the Alipay package by
 * name. It then sends a WeChat request, opens an Alipay deep link, or hands off to ShareHandler or
 * WxPayManager; if the target app is missing it logs and shows a toast instead. No state is kept
 * between calls, and the two share-icon helpers supply the thumbnails used by the mini-program and
 * Alipay shares.
 */
package app.pay

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import android.util.Log

import app.share.ShareHandler

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import app.clipboard.BitmapLoader
import app.util.BitmapRounder

import permission.PermissionManager

import app.wxpay.WxPayManager
import com.valtaza.agent.R

import permissiondata.Permission

import permissionlistener.PermissionCallback

import java.util.HashMap

class SharePayHelper {
    /**
     * 分享图片到微信
     * @param context Context
     * @param shareType Int 1-分享给好友 2-分享到朋友圈 3、4-保存到相册
     * @param mUrl String  如果是base64，type为4 如果是url，type为3
     */
    fun shareImageToWeChat(context: Context, shareType: Int, mUrl: String) {
        // The handle is created with the signature-check flag set to true, and this method never
        // calls registerApp, unlike the two mini-program launch methods.
        val mIWXAPI = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true)
        // A shareType outside 1 to 4 matches no branch, so the call does nothing.
        when (shareType) {
            1,2 -> {
                if (mIWXAPI.isWXAppInstalled) {
                    //在微信的API接口中，分享图片主要用到的就是WXImageObject这个类。
                    //将图片解码成bitmap位图
                    val bmp = BitmapLoader().load(mUrl)
                    //初始化 WXImageObject 和 WXMediaMessage 对象
                    val imgObj = WXImageObject(bmp)
                    val msg = WXMediaMessage()
                    msg.mediaObject = imgObj
                    //构造一个Req
                    val req = SendMessageToWX.Req()
                    req.transaction = System.currentTimeMillis().toString() //transaction字段用于唯一标识一个请求
                    req.message = msg
                    // Type 1 targets a chat session and type 2 targets the Moments timeline; the
                    // installed-app check above covers both.
                    req.scene =
                        if (shareType == 1) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
                    //调用api接口，发送数据到微信
                    mIWXAPI.sendReq(req)
                } else {
                    Log.w("osh", "您的设备未安装微信客户端")
                    ToastUtils.showLong("您的设备未安装微信客户端")
                }
            }
            3,4 -> { //保存图片到相册
                // The storage permission is requested before any decoding, so the bitmap is only
                // loaded inside onGranted and a denial does no image work.
                PermissionManager.getInstance().request(Manifest.permission.WRITE_EXTERNAL_STORAGE,object :PermissionCallback{
                    override fun onGranted(permission: Permission?) {
                        // Type 3 treats mUrl as a location for BitmapLoader, while type 4 treats
                        // it as a base64 payload decoded with NO_WRAP and then turned into a
                        // bitmap from the raw bytes.
                        val targetBitmap = if (shareType == 3)BitmapLoader().load(mUrl)else ImageUtils.bytes2Bitmap(Base64.decode(mUrl, Base64.NO_WRAP))
                        //判断是否保存成功
                        if (targetBitmap != null && ImageUtils.save2Album(BitmapRounder.round(targetBitmap, 10),Bitmap.CompressFormat.PNG) != null) {
                            ToastUtils.showLong("图片已保存到相册")
                        }
                    }

                    override fun onDenied(permission: Permission?) {
                        // A denial only shows a toast, and the request is not repeated.
                        ToastUtils.showLong("请打开存储权限！！")
                    }
                })
            }
        }

    }

    /**
     * 微信支付  跳转到小程序
     * @param context Context
     * @param oid Int 订单id
     * @param payStart Int
     * @param pay_type Int
     * @param d_amount Float
     */
    fun launchWeChatPayMiniProgram(
        context: Context,
        oid: Int,
        payStart: Int,
        pay_type: Int,
        d_amount: Float
    ) {
        val iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
        if (iwxapi.isWXAppInstalled) {
            val req = WXLaunchMiniProgram.Req()
            req.userName = "YOUR_MINI_PROGRAM_ID" // 拉起的原始ID
            // The query is built with string templates and is not URL-encoded. For example, oid 7,
            // payStart 1, pay_type 2 and d_amount 12.5 give
            // "pages/store/pay?oid=7&pay_start=1&pay_type=2&d_amount=12.5".
            req.path =
                "pages/store/pay?oid=$oid&pay_start=$payStart&pay_type=$pay_type&d_amount=$d_amount" // 拉起小程序页面的可带参路径
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
            // registerApp is called on this fresh handle immediately before sendReq, so each
            // launch registers the app again.
            iwxapi.registerApp("YOUR_WECHAT_APP_ID")
            iwxapi.sendReq(req)
        } else {
            Log.w("osh", "您的设备未安装微信客户端")
            ToastUtils.showLong(StringUtils.getString(R.string.WechatCheck))
        }


    }

    /**
     * 跳转支付宝支付
     * @param context Context
     * @param oid Int
     * @param pay_type Int
     * @param d_amount Float
     */
    fun payWithAlipay(context: Context, oid: Int, pay_type: Int, d_amount: Float) {
        if (AppUtils.isAppInstalled("com.eg.android.AlipayGphone")){
            // The whole parameter string is encoded as one value, so its & and = stay inside the
            // query parameter and do not split the outer deep link. For example,
            // "oid=7&pay_type=2&d_amount=12.5" becomes "oid%3D7%26pay_type%3D2%26d_amount%3D12.5".
            val encodeString = EncodeUtils.urlEncode("oid=$oid&pay_type=$pay_type&d_amount=$d_amount")
            val intent = Intent(
                "android.intent.action.VIEW",
                Uri.parse(
                    "alipays://platformapi/startapp?appId=YOUR_ALIPAY_APP_ID&page=pages/pay/pay&query="  + encodeString
                )
            )
            // NEW_TASK lets startActivity work when the caller passes a non-Activity context such
            // as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }else{
            Log.w("osh", "您的设备未安装支付宝客户端")
            ToastUtils.showLong(StringUtils.getString(R.string.AlipayCheck))
        }
    }


    /**
     * 分享小程序到微信
     * @param context Context
     * @param oid Int
     * @param title String
     * @param des String
     * @param d_amount Float
     */
    fun shareMiniProgramToWeChat(
        context: Context,
        oid: Int,
        title: String,
        des: String,
        d_amount: Float
    ) {
        val iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
        if (iwxapi.isWXAppInstalled) {

            val miniProgramObj = WXMiniProgramObject()
            // This web page is the fallback target for WeChat clients that cannot open
            // mini-programs.
            miniProgramObj.webpageUrl = "http://www.qq.com" // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID"     // 小程序原始id
            // The order id and amount are inserted into the path unencoded, and pay_behalf is
            // fixed at 1.
            miniProgramObj.path =
                "pages/store/confirmReceipt?oid=$oid&d_amount=$d_amount&pay_behalf=1" //小程序页面路径
            val msg = WXMediaMessage(miniProgramObj)
            msg.title = title                    // 小程序消息title
            // The thumbnail bytes come from the same mipmap icon that getShareBitmap uses for the
            // Alipay share.
            msg.thumbData = getShareThumbBytes(context)
            msg.description = des     // 小程序消息desc

            val req = SendMessageToWX.Req()
            req.message = msg
            req.scene = SendMessageToWX.Req.WXSceneSession    // 目前支持会话
            iwxapi.sendReq(req)
        } else {
            Log.w("osh", "您的设备未安装微信客户端")
            ToastUtils.showLong("您的设备未安装微信客户端")
        }
    }

    /**
     * 分享到支付宝
     * @param context Context
     * @param oid Int 订单id
     * @param title String 分享标题
     * @param des String 分享描述
     * @param d_amount Float
     */
    fun shareToAlipay(context: Context, oid: Int, title: String, des: String, d_amount: Float) {
        if (AppUtils.isAppInstalled("com.eg.android.AlipayGphone")){
            // The encoding works as in payWithAlipay, with dev fixed at 0 and pay_behalf fixed at
            // 1 added to the query.
            val encodeString = EncodeUtils.urlEncode("oid=$oid&dev=0&d_amount=$d_amount&pay_behalf=1")
            val url = "alipays://platformapi/startapp?appId=YOUR_ALIPAY_APP_ID&page=pages/store/confirmReceipt/index&query=" + encodeString
            // ShareHandler receives the deep link, the title, the description and a bitmap of the
            // share icon bounded to 350 by 350.
            ShareHandler.getInstance().shareLink(url,title,des,getShareBitmap())
        }else{
            Log.w("osh", "您的设备未安装支付宝客户端")
            ToastUtils.showLong(StringUtils.getString(R.string.AlipayCheck))
        }
    }

    /**
     * 获取分享图片
     * @return Bitmap
     */
    fun getShareBitmap(): Bitmap{
        // ImageUtils decodes the resource within a maximum size of 350 by 350, which limits memory
        // for the share image.
        return ImageUtils.getBitmap(
            R.mipmap.icon_share_images,350,350
        )
    }

    /**
     * 获取分享图片字节数组
     * @param context Context
     * @return ByteArray
     */
    fun getShareThumbBytes(context: Context): ByteArray{
        // The full drawable is converted to a byte array by ImageUtils, without the 350 bound used
        // in getShareBitmap.
        val drawable = context.getDrawable(R.mipmap.icon_share_images)
        return ImageUtils.drawable2Bytes(drawable)
    }

    /**
     * 微信支付 有回调
     * @param context Context
     * @param payUrl String
     * @param onCall 支付回调
     */
    fun payWithWeChatCallback(
        context: Context,
        payUrl: String,
        onCall: (Int, HashMap<String, Any>) -> Unit
    ) {
        // A new WxPayManager is built on every call, and its status and result map are forwarded
        // to onCall unchanged.
        WxPayManager.create(
            context,
            "YOUR_WECHAT_APP_ID"
        ).pay(payUrl) { status: Int, map: HashMap<String, Any> ->
            onCall.invoke(
                status,
                map
            )
        }
    }

    /**
     * 通用跳转小程序 路径带参数
     * @param context Context
     * @param path String 路径 如：/page/user/home?id=111
     */
    fun openWeChatMiniProgramPath(context: Context, path: String) {
        // This follows the same flow as launchWeChatPayMiniProgram, but it targets a different
        // mini-program id and uses the caller's path exactly as given, including any query string.
        val iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
        if (iwxapi.isWXAppInstalled) {
            val req = WXLaunchMiniProgram.Req()
            req.userName = "YOUR_OTHER_MINI_PROGRAM_ID" // 拉起的原始ID
            req.path = path // 拉起小程序页面的可带参路径
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
            iwxapi.registerApp("YOUR_WECHAT_APP_ID")
            iwxapi.sendReq(req)
        } else {
            Log.w("osh", "您的设备未安装微信客户端")
            ToastUtils.showLong("您的设备未安装微信客户端")
        }
    }


}
