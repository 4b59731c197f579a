/*
 * Shows an invite screen: the invite code arrives in the launch extras, and the screen renders the
 * inviter's avatar and name from the cached login data plus an image built from that code. The
 * save and share buttons both capture the CL_save_local_pic container as a bitmap and round its
 * corners. Saving first asks for storage permission and then writes a PNG to the album. Sharing
 * sends the image to a WeChat chat. Both paths report the "save_pic_info" event through the view
 * model.
 */
package com.valtaza.agent.activity.agent

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout

import app.util.BitmapRounder

import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.repository.BuriedViewModel
import com.valtaza.agent.utils.PrefsCache

import permission.PermissionCallback
import permission.PermissionRequest

import permission.PermissionRationale

import app.clipboard.BitmapLoader
import app.clipboard.loadRoundedUrl

class InviteShopCodeActivity : BaseExtendActivity() {
    companion object Launcher {
        /**
         * Stores the code under "invite_code", the same key that readInviteCode reads back when
         * the activity is created.
         */
        fun start(activity: Context, inviteCode: String) {
            val bundle = Bundle()
            bundle.putString("invite_code", inviteCode)
            activity.startActivity(Intent(activity, InviteShopCodeActivity::class.java).apply {
                putExtras(bundle)
            })
        }
    }

    private val viewModel: BuriedViewModel by viewModels()

    /**
     * Holds "" until readInviteCode runs, and keeps that value if the launch intent carried no
     * extras.
     */
    private var inviteCode: String = ""

    /**
     * readInviteCode must run before showInviteInfo, because the code image is built from
     * inviteCode at that point.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_invite_shop_code)
        readInviteCode()
        initView()
        showInviteInfo()
    }

    /**
     * 读取邀请码
     */
    private fun readInviteCode() {
        // getString with a default of "" returns "" when the key is missing, so inviteCode never
        // becomes null.
        val bundle = intent?.extras
        bundle?.let {
            inviteCode = it.getString("invite_code", "")
        }
    }

    private fun createWxApi(): IWXAPI {
        return WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
    }

    private fun showInviteInfo() {
        // 邀请人头像
        val mUserInfoBean = PrefsCache.getLoginBean()
        // The avatar is loaded only when the cached login data has a headimgurl; otherwise the
        // ImageView keeps whatever the layout gives it.
        val headerUrl = mUserInfoBean?.wx_info?.headimgurl
        headerUrl?.let {
            loadRoundedUrl(
                it,
                findViewById(R.id.iv_invite_head_pic),
                5
            )
        }
        // 邀请人姓名
        findViewById<TextView>(R.id.tv_invite_name).text = mUserInfoBean?.user_info?.name
        // 生成邀请码图片
        val bitmap = BitmapLoader().createBitmap(inviteCode)
        // Glide receives the in-memory Bitmap produced from inviteCode rather than a URL.
        Glide.with(this).load(bitmap).into(findViewById<ImageView>(R.id.iv_invite_code))
    }

    // 申请存储权限，获得权限后把邀请图保存到相册
    private fun requestSavePermission() {
        // A rationale dialog with the permission_explain_title and permission_save_explain strings
        // is shown before the request. The image is captured and saved only in
        // onPermissionsAccess.
        PermissionRequest.create().setRequestCode(1024).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).showRationale(true)
            .setRationale(
                PermissionRationale(
                    StringUtils.getString(R.string.permission_explain_title),
                    StringUtils.getString(R.string.permission_save_explain)
                )
            ).setCallback(object : PermissionCallback() {

                // Runs when the user has denied the permission and chosen not to be asked again.
                // The request only logs this and then defers to the base callback.
                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: MutableList<String>,
                    firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d("权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)


                    val rootView = findViewById<ConstraintLayout>(R.id.CL_save_local_pic)
                    rootView.background =
                        AppCompatResources.getDrawable(this@InviteShopCodeActivity, R.drawable.bg_two_main_color)
                    // 1. view --> bitmap
                    val bitmap = ImageUtils.view2Bitmap(rootView)
                    findViewById<ConstraintLayout>(R.id.CL_save_local_pic).background = null
                    val round = BitmapRounder.round(bitmap, 10)
                    val uri = ImageUtils.save2Album(round, Bitmap.CompressFormat.PNG)
                    // save2Album returns null when writing fails. The success toast and the event
                    // are only produced when a Uri comes back.
                    uri?.let {
                        ToastUtils.showLong(StringUtils.getString(R.string.save_pic_success_tip))
                        viewModel.reportEvent("save_pic_info")
                    }

                }

                // Plain denial: nothing is saved and only a log line is written.
                override fun onPermissionsDismiss(requestCode: Int, permissions: MutableList<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("权限被拒绝")
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("弹出默认的权限详情设置提示弹出框")
                }
            }).request()

    }

    /**
     * 分享好友
     */
    private fun shareToWeChat() {
        // A new IWXAPI is created for each share, and the installed check runs before any bitmap
        // work.
        val wxapi: IWXAPI = createWxApi()
        // 1. 调用 isWXAppInstalled 判断用户是否已安装微信
        if (!wxapi.isWXAppInstalled) {
            ToastUtils.showLong("您的设备未安装微信客户端")
            return
        }
        // 分享 Bitmap 类型的投送步骤
        val rootView = findViewById<ConstraintLayout>(R.id.CL_save_local_pic)
        rootView.background =
            AppCompatResources.getDrawable(this@InviteShopCodeActivity, R.drawable.bg_two_main_color)
        // 1. view --> bitmap
        val bitmap = ImageUtils.view2Bitmap(rootView)
        findViewById<ConstraintLayout>(R.id.CL_save_local_pic).background = null
        val round = BitmapRounder.round(bitmap, 10)

        // 2. 图片放入 WXImageObject 和 WXMediaMessage
        val imgObj = WXImageObject(round)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj

        round.recycle()

        // 3. 组装请求
        val req = SendMessageToWX.Req()
        // Two shares started in the same millisecond would get the same transaction string.
        req.transaction = System.currentTimeMillis().toString() // 用当前时间戳作为请求标识
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession // 分享给好友

        // 4. 调用 API 发送
        wxapi.sendReq(req)

        // The event uses the same name as a successful save. It is sent whatever sendReq returns,
        // because that Boolean result is not checked.
        viewModel.reportEvent("save_pic_info")
    }

    private fun initView() {
        // Both the back layout and the cancel button simply finish the activity.
        findViewById<FrameLayout>(R.id.mBackLayout).bindRxClick {
            finish()
        }

        findViewById<TextView>(R.id.tv_cancel_bt).bindRxClick {
            finish()
        }

        findViewById<ImageView>(R.id.iv_wei_xin).bindRxClick {
            shareToWeChat()
        }

        // Tapping save starts the permission flow, so nothing is written until access has been
        // granted.
        findViewById<ImageView>(R.id.iv_save_pic).bindRxClick {
            requestSavePermission()
        }
    }
}
