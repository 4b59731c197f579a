/*
 * A dialog fragment that shows a title and one confirm button. show gives setupDialog a callback
 * that holds the title, the button text, the action and this fragment. When the content is bound,
 * the callback fills in the layout. A tap on the button runs the action and then closes the
 * dialog.
 */
package com.valtaza.agent.activity.agent.dialog

import android.content.Context
import android.view.View
import android.view.Window
import androidx.appcompat.widget.AppCompatTextView
import callback.DialogContentCallback
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment
import com.valtaza.network.R
import app.util.Quadruple
import app.clipboard.onClickThrottled

/**
 * 说明：支付迁移弹窗
 */
class MigrationPay: ABaseDialogFragment() {

    /**
     * Returns the same instance so that calls can be chained. Passing this lets the callback
     * dismiss the fragment later.
     */
    fun show(context: Context, title: String, confirmStr: String, values: Array<Quadruple<String, Int, Int, Boolean>>, onDefine: () -> Unit): MigrationPay {
        setupDialog(context, MigrationPayCallback(title, confirmStr, onDefine, this))
        return this
    }

    class MigrationPayCallback(private val title: String, private val confirmStr: String, private val onDefine: () -> Unit, private val pay: MigrationPay): DialogContentCallback {

        override fun getLayoutId(): Int = R.layout.dia_migration_pay

        override fun getStyleId(): Int = R.style.CommonContentDialogStyle

        override fun bindContent(dialog: BaseDialogFragment, contentView: View?) {
            // When contentView is null, no text is set and the button gets no click handler.
            contentView?.let { dialogView ->
                val titleView = dialogView.findViewById<AppCompatTextView>(R.id.txt_title)
                titleView.text = title

                val cancelButton = dialogView.findViewById<AppCompatTextView>(R.id.txt_confirm)
                cancelButton.text = confirmStr
                // onDefine runs before dismiss, so the action still runs while the dialog is
                // attached.
                cancelButton.onClickThrottled {
                    onDefine.invoke()
                    pay.dismiss()
                }
            }
        }

        /**
         * The show, dismiss and window hooks do no work here.
         */
        override fun onShow(dialog: BaseDialogFragment) {  }

        override fun onDismiss(dialog: BaseDialogFragment) {  }

        override fun onWindowReady(window: Window?) {  }

    }
}
