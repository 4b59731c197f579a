/*
 * Shows a payment-password dialog whose body is a Compose screen hosted in a ComposeView from an
 * inflated layout. showWithListener hands initDialog a callback that supplies the layout, the
 * style and the content binding. bindContent renders PaymentPasswordDialogCompose with the given
 * InputState and wires up its three actions, each of which dismisses the dialog. A successful
 * verification first passes the entered value to the caller, and forgot-password first opens the
 * settings activity with type 1.
 */
package com.valtaza.agent.compose.activity.paymentPassword.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import callback.DialogContentCallback
import com.blankj.utilcode.util.ScreenUtils
import com.valtaza.agent.compose.activity.paymentPassword.PaymentPasswordSettingsActivity
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment
import com.valtaza.network.R
import app.pay.password.InputState
import app.pay.password.PaymentPasswordDialogCompose

class PaymentPasswordDialog : ABaseDialogFragment() {
    private val contentViews: MutableMap<Int, View> = mutableMapOf()

    override fun clearViews() {
        contentViews.clear()
    }

    override fun adjustDialogWidth() {
        dialog?.window?.apply {
            // Width is 94% of the app screen width, truncated to an int, and the current height is
            // kept; for example, a 1080 px wide screen gives 1015 px. Nothing happens when the
            // dialog or its window is null.
            setLayout(
                (ScreenUtils.getAppScreenWidth() * 0.94).toInt(),
                attributes.height
            )
        }
    }

    /**
     * 创建支付密码弹窗
     * @param context 上下文
     * @param model 支付密码弹窗模型
     * @param onVerifySuccess 支付密码验证成功回调
     * @return PaymentPasswordDialog
     */
    fun showWithListener(
        context: Context,
        model: InputState,
        onVerifySuccess: (value: String) -> Unit
    ):PaymentPasswordDialog {
        // Returns this so calls can chain, and the Compose content is built in bindContent rather
        // than here.
        initDialog(context, object : DialogContentCallback {
            override fun getLayoutId(): Int = R.layout.dialog_payment_password_compose

            override fun bindContent(dialog: BaseDialogFragment, contentView: View?) {
                // A null content view leaves the dialog without any Compose content.
                contentView?.let {
                    val passwordCompose = it.findViewById<ComposeView>(R.id.passwordCompose)
                    passwordCompose.setContent {
                        // The composition is disposed when the hosting view tree's lifecycle is
                        // destroyed rather than when the view detaches from the window.
                        passwordCompose.setViewCompositionStrategy(
                            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
                        )
                        // The verify-success action runs the caller's callback before dismissing,
                        // so the callback runs while the dialog is still showing.
                        PaymentPasswordDialogCompose(
                            model = model,
                            onDismissDialog = {
                                this@PaymentPasswordDialog.dismiss()
                            },
                            onForgotPassword = {
                                val intent =
                                    Intent(context, PaymentPasswordSettingsActivity::class.java)
                                val bundle = Bundle()
                                // 添加数据到Bundle
                                bundle.putInt("_key_type", 1)
                                // 将Bundle添加到Intent
                                intent.putExtras(bundle)
                                startActivity(intent)
                                dismiss()
                            },
                            onVerifySuccess = {
                                onVerifySuccess(it)
                                dismiss()
                            }
                        )
                    }
                }
            }

            override fun getStyleId(): Int {
                return R.style.CommonContentDialogStyle
            }

            override fun onShow(dialog: BaseDialogFragment) {

            }

            override fun onDismiss(dialog: BaseDialogFragment) {

            }

            override fun onWindowReady(dialog: Window) {

            }

        })
        return this
    }
}
