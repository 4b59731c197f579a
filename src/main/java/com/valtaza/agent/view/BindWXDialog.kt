/*
 * Asks the user to bind a WeChat account. It shows a message, and the login button starts a WeChat
 * OAuth request through the Open SDK and then runs the login callback. The message text is kept
 * across recreation under a bundle key, while the caller sets the callbacks after construction.
 * showWithReflection offers a second way to show the dialog that tolerates a FragmentManager whose
 * state is already saved.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valtaza.agent.R
import app.clipboard.onClickThrottled
import app.util.AppConstants

class BindWXDialog(private var content: String = "") : DialogFragment() {
    private var cancelCallback: ((Any) -> Unit)? = null
    private var loginCallback: ((Any) -> Unit)? = null

    /**
     * Builds a new IWXAPI from the current context on each call; the final true asks the SDK to
     * check the app signature.
     */
    private fun getWxApi(): IWXAPI {
        return WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true)
    }


    private fun bindViews(view: View?) {
        val cancelBtn = view?.findViewById<TextView>(R.id.btn1)
        val loginBtn = view?.findViewById<TextView>(R.id.btn2)
        val msg = view?.findViewById<TextView>(R.id.text_login_update)
        msg?.text = content
        cancelBtn?.let {
            cancelBtn.onClickThrottled {
                cancelCallback?.let { it1 -> it1("") }
            }
        }
        loginBtn?.let {
            // launchWxLogin may return early when WeChat is missing, but the login callback still
            // runs after it.
            loginBtn.onClickThrottled {
                launchWxLogin()
                loginCallback?.let { it1 -> it1("") }
            }
        }
    }
    private fun launchWxLogin() {
        if (!getWxApi().isWXAppInstalled) {
            Log.w("osh", "您的设备未安装微信客户端")
            ToastUtils.showLong("您的设备未安装微信客户端")
            return
        }

        // Set only once WeChat is known to be installed, so an aborted attempt leaves the flag
        // unchanged.
        AppConstants.isEnabled = true

        // snsapi_userinfo asks for profile access, and the state string is sent back with the auth
        // response so the receiver can match it.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "diandi_wx_login"
        getWxApi().sendReq(req)
    }

    fun setLoginCallback(block: (Any) -> Unit) {
        this.loginCallback = block
    }

    fun setCancelCallback(block: (Any) -> Unit) {
        this.cancelCallback = block
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            content = it.getString("content1") ?: content
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("content1", content)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val window = dialog?.window
        val view = inflater.inflate(R.layout.dialog_bind_wx, container, false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }


    /**
     * Sets mDismissed and mShownByMe the way show() does, then adds the fragment with
     * commitAllowingStateLoss, which does not throw after onSaveInstanceState. If either field
     * cannot be found or set, it falls back to show() and returns.
     */
    fun showWithReflection(manager: FragmentManager, tag: String?) {
        try {
            // 反射获取DialogFragment的内部字段
            val mDismissedField = DialogFragment::class.java.getDeclaredField("mDismissed")
            mDismissedField.isAccessible = true
            mDismissedField.set(this, false)

            val mShownByMeField = DialogFragment::class.java.getDeclaredField("mShownByMe")
            mShownByMeField.isAccessible = true
            mShownByMeField.set(this, true)

        } catch (e: Exception) {
            // 如果反射失败，回退到普通方法
            show(manager, tag)
            return
        }

        // 使用FragmentTransaction强制显示
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss() // 使用允许状态丢失的提交
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
