/*
 * Shows a coupon-expiring dialog whose body is a Compose view hosted in a classic dialog layout.
 * show() passes setupDialog a ContentCallback holding the content, this dialog and the caller's
 * block. When bindContent runs, it finds the ComposeView and renders
 * CouponExpirationContentCompose with two actions. Both actions dismiss the dialog, and the second
 * first hands its Int to block.
 */
package com.valtaza.agent.view.dialog

import android.content.Context
import android.view.View
import android.view.Window
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import coupon.CouponExpirationContent
import coupon.CouponExpirationContentCompose
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment
import com.valtaza.network.R
import callback.DialogContentCallback

/**
 * 优惠券即将过期弹窗
 */
class CouponExpirationDialog : ABaseDialogFragment() {


    /**
     * Keeps a reference to the owning dialog so the Compose actions can dismiss it; the empty
     * window, show and dismiss hooks add no behaviour.
     */
    private class ContentCallback(
        private val content: CouponExpirationContent,
        private val couponDialog: CouponExpirationDialog,
        private val block: (Int) -> Unit
    ) : DialogContentCallback {
        override fun getLayoutId(): Int = R.layout.content_dialog_coupon
        override fun getStyleId(): Int = R.style.CommonContentDialogStyle

        override fun onWindowReady(window: Window) {

        }

        override fun bindContent(dialog: BaseDialogFragment, contentView: View?) {
            contentView?.findViewById<ComposeView>(R.id.Content_compose_view)?.run {
                setContent {
                    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                    CouponExpirationContentCompose(Modifier.fillMaxWidth(),
                        content,
                        {
                            couponDialog.dismiss()
                        },
                        {
                            // block runs before dismiss, so the caller gets the Int before the
                            // dialog is asked to close.
                            block(it)
                            couponDialog.dismiss()
                        })
                }
            }
        }

        override fun onShow(dialog: BaseDialogFragment) {
        }

        override fun onDismiss(dialog: BaseDialogFragment) {
        }
    }

    fun show(
        context: Context?,
        result: CouponExpirationContent,
        block: (Int) -> Unit
    ): CouponExpirationDialog {
        // Returns this so the caller can chain on the configured dialog.
        super.setupDialog(context, ContentCallback(result, this, block))
        return this
    }
}
