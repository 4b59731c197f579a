/*
 * Presenter for the payment record detail screen. It fills state from the launch bundle and turns
 * a caller-supplied bitmap into a rounded image. That image is either saved to the album once
 * permission is granted or sent to a WeChat chat. State keeps its initial value until
 * onRestoreState gets a bundle carrying "_entity". The image actions never read state.
 */
package app.billdetails

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import app.mvi.ScreenPresenter
import app.util.BitmapRounder
import app.util.PermissionRequests
import app.util.showShortToast
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valtaza.agent.R
import com.valtaza.agent.api.data.QueryPayDetailBean
import com.valtaza.agent.utils.PrefsCache

class OrderReturnRecordViewModel constructor(initState: OrderReturnRecordNewState) :
    ScreenPresenter<OrderReturnRecordNewState>(initState) {

    override fun onRestoreState(bundle: Bundle?) {
        super.onRestoreState(bundle)
        bundle ?: return
        // If the bundle has no parcelable under "_entity", the method returns without touching
        // state, so the payer name is read only after this succeeds.
        val detailBean = bundle.getParcelable<QueryPayDetailBean>("_entity") ?: return
        // Falls back to an empty string when the login bean, user_info or name is missing, the
        // same fallback the payer row applies.
        val userName = PrefsCache.getLoginBean()?.user_info?.name ?: ""
        setState { copy(detail = detailBean, userName = userName) }
    }

    /**
     * 创建微信分享api
     */
    fun Context.createWxApi(): IWXAPI {
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        return api
    }

    /**
     * 保存图片到系统相册
     */
    fun saveImage(bitmap: Bitmap) {
        // Rounding and saving happen only inside the callback passed to requestAlbumPermission.
        PermissionRequests.requestAlbumPermission {
            val round = BitmapRounder.round(bitmap, 10)
            val out = ImageUtils.save2Album(round, Bitmap.CompressFormat.PNG)
            // A null save result ends the callback before the confirmation toast.
            out ?: return@requestAlbumPermission
            showShortToast("图片已保存到相册")
        }
    }

    /**
     * 分享微信
     */
    fun shareToWeChat(context: Context, bitmap: Bitmap?) {
        // A null bitmap returns before the WeChat API is created.
        bitmap ?: return
        val wxApi = context.createWxApi()
        // Without WeChat installed, the method shows a long toast and nothing is rounded or sent.
        if (!wxApi.isWXAppInstalled) {
            ToastUtils.showLong(StringUtils.getString(R.string.wx_not_intall))
            return
        }
        // 初始化WXImageObject和WXMediaMessage对象
        val round = BitmapRounder.round(bitmap, 10)
        val wxImage = WXImageObject(round)
        val wxMediaMessage = WXMediaMessage()
        wxMediaMessage.mediaObject = wxImage
        round.recycle()

        // 构造一个Req
        val req = SendMessageToWX.Req()
        // transaction字段用于唯一标识一个请求
        req.transaction = System.currentTimeMillis().toString()
        req.message = wxMediaMessage
        // WXSceneSession targets a single chat rather than moments or favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession
        // 调用api接口，发送数据到微信
        wxApi.sendReq(req)
    }
}
