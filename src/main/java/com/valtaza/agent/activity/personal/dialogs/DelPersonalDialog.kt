/*
 * Shows a two-button confirmation dialog whose title, message, button labels and button actions
 * are all optional. show hands a DialogBinder to showDialog, and the base dialog asks that binder
 * for the layout and style and calls bindContent with the inflated view. Each button click runs
 * its callback first and then dismisses the dialog through the parentDialog reference the binder
 * holds.
 */
package com.valtaza.agent.activity.personal.dialogs

import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.runtime.internal.StabilityInferred
import callback.ClickCallback
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment
import com.valtaza.network.R
import callback.DialogContentCallback

/**
 * 删除个人资料
 */
@StabilityInferred(parameters = 0)
class DelPersonalDialog : ABaseDialogFragment() {
    private val viewCache = mutableMapOf<Int, View>()
    override fun clearViews() {
        viewCache.clear()
    }
    /**
     * Returns the same instance so the caller can keep a reference to the dialog it just showed;
     * every argument after context may be left null.
     */
    fun show(
        context: Context,
        content: Pair<String, String>? = null,
        confirmBtnAction: Pair<CharSequence, ClickCallback>? = null,
        cancelBtnAction: Pair<CharSequence, ClickCallback>? = null
    ): DelPersonalDialog {
        // Arguments go in the binder's own order, cancel before confirm, which is the reverse of
        // the order of show's parameters.
        this.showDialog(context, DialogBinder(content, cancelBtnAction, confirmBtnAction, this))
        return this
    }

    private class DialogBinder(
        private val content: Pair<String, String>?,
        private val cancelBtnAction: Pair<CharSequence, ClickCallback>?,
        private val confirmBtnAction: Pair<CharSequence, ClickCallback>?,
        private val parentDialog: DelPersonalDialog
    ) :
        DialogContentCallback {
        override fun onDismiss(dialog: BaseDialogFragment) {}

        override fun getLayoutId(): Int {
            return R.layout.dialog_del_personal
        }

        override fun getStyleId(): Int {
            return R.style.CommonContentDialogStyle
        }

        override fun bindContent(dialog: BaseDialogFragment, contentView: View?) {
            contentView?.let {
                // Without content, the title and message keep whatever text the layout defines.
                content?.let { pair ->
                    val title = contentView.findViewById<TextView>(R.id.title)
                    val message = contentView.findViewById<TextView>(R.id.message)
                    title.text = pair.first
                    message.text = pair.second
                }
                cancelBtnAction?.let { pair ->
                    val cancel = contentView.findViewById<AppCompatTextView>(R.id.cancel)

                    cancel.text = pair.first
                    cancel.setOnClickListener {
                        // The callback receives the clicked view and an empty string, and it runs
                        // before dismiss is called.
                        pair.second.onClick(it,"")
                        parentDialog.dismiss()
                    }
                } ?: contentView.findViewById<AppCompatTextView>(R.id.cancel).setOnClickListener {
                    parentDialog.dismiss()
                }

                // With no confirm action, the confirm button gets no listener here and keeps its
                // layout text.
                confirmBtnAction?.let { pair ->
                    val confirm = contentView.findViewById<AppCompatTextView>(R.id.confirm)
                    confirm.text = pair.first
                    confirm.setOnClickListener {
                        pair.second.onClick(it,"")
                        parentDialog.dismiss()
                    }
                }
            }


        }

        override fun onWindowReady(window: Window) {
        }

        override fun onShow(dialog: BaseDialogFragment) {
        }
    }

}
