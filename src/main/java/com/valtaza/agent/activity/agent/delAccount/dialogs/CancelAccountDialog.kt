/*
 * Shows a two-button confirmation dialog for deleting the account. show() passes a
 * CancelDialogListener to initDialog, and that listener supplies the layout and style and wires
 * the buttons in bindContent. Each button runs its callback first and then dismisses the dialog,
 * so caller code runs while the dialog is still showing.
 */
package com.valtaza.agent.activity.agent.delAccount.dialogs

import android.content.Context
import android.view.View
import android.view.Window
import androidx.appcompat.widget.AppCompatTextView
import callback.DialogContentCallback
import app.clipboard.onClickThrottled
import com.valtaza.agent.R
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment

/**
 * 注销账号确认弹窗
 */
class CancelAccountDialog : ABaseDialogFragment() {
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun clearViews() {
        viewCache.clear()
    }

    /**
     * Returns the same instance so the caller can keep it. Both callbacks are held by the listener
     * rather than by the dialog, and onCancel may be left null.
     */
    fun show(
        context: Context,
        onConfirm: () -> Unit,
        onCancel: (() -> Unit)? = null
    ): CancelAccountDialog {
        super.initDialog(context, CancelDialogListener(onCancel, this, onConfirm))
        return this
    }

    private class CancelDialogListener(
        val onCancel: (() -> Unit)?,
        val owner: CancelAccountDialog,
        val onConfirm: () -> Unit
    ) : DialogContentCallback {
        override fun bindContent(dialog: BaseDialogFragment, contentView: View?) {
            // With a null content view no button is wired, so neither callback can ever run.
            contentView?.let {
                it.findViewById<AppCompatTextView>(R.id.cancelBtn).onClickThrottled {
                    // 触发 取消回调
                    onCancel?.invoke()
                    // A null onCancel makes this button only close the dialog.
                    owner.dismiss()
                }
                it.findViewById<AppCompatTextView>(R.id.confirmBtn).onClickThrottled {
                    // 触发 确认回调
                    onConfirm()
                    owner.dismiss()
                }
            }
        }


        /**
         * Layout, style and bindContent are the only hooks doing work; show, dismiss and window
         * hooks stay empty.
         */
        override fun onShow(dialog: BaseDialogFragment) {
        }

        override fun getLayoutId(): Int {
            return R.layout.dialog_cancel_account
        }

        override fun getStyleId(): Int {
            return com.valtaza.network.R.style.CommonContentDialogStyle
        }

        override fun onDismiss(dialog: BaseDialogFragment) {
        }

        override fun onWindowReady(window: Window?) {
        }
    }
}
