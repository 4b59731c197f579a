/*
 * Builds an order summary dialog with three text lines, a close icon, and confirm and cancel
 * buttons. show hands a ContentBinder to showContent, and the binder supplies the layout and style
 * ids. In bindContent the binder fills the texts and wires the clicks. Each click ends in dismiss
 * on the OrderDialog the binder holds, after the matching optional callback runs.
 */
package com.valtaza.agent.activity.kpi.dialog

import android.content.Context
import android.view.View
import android.view.Window
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import callback.ClickCallback
import com.blankj.utilcode.util.StringUtils
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment
import com.valtaza.network.R
import callback.DialogContentCallback
import app.clipboard.onClickThrottled

class OrderDialog : ABaseDialogFragment() {

    /**
     * Returns this so the caller keeps a handle to the shown dialog; every argument except context
     * may be null.
     */
    fun show(
        context: Context,
        orderContent: Triple<String, String, String>?,
        confirmBtnAction: Pair<CharSequence, ClickCallback>?,
        cancelBtnAction: Pair<CharSequence, ClickCallback>?
    ): OrderDialog {
        showContent(
            context,
            ContentBinder(orderContent, this, confirmBtnAction, cancelBtnAction)
        )

        return this
    }

    class ContentBinder(
        val orderContent: Triple<String, String, String>?,
        val orderDialog: OrderDialog,
        val confirmBtnAction: Pair<CharSequence, ClickCallback>?,
        val cancelBtnAction: Pair<CharSequence, ClickCallback>?
    ) : DialogContentCallback {
        /**
         * Empty, like onDismiss and onWindowReady; all view work happens in bindContent.
         */
        override fun onShow(dialog: BaseDialogFragment) {
        }

        override fun getLayoutId(): Int = R.layout.dialog_order

        override fun getStyleId(): Int = R.style.CommonContentDialogStyle

        override fun bindContent(dialog: BaseDialogFragment, contentView: View?) {
            // A null contentView binds nothing; a null orderContent leaves the three texts at the
            // layout's values while the buttons are still wired.
            contentView?.let { rootView ->
                orderContent?.let {
                    rootView.findViewById<AppCompatTextView>(R.id.txvExist).text = it.first
                    rootView.findViewById<AppCompatTextView>(R.id.txvExistRecommend).text = it.second
                    rootView.findViewById<AppCompatTextView>(R.id.txvAdviseAll).text = it.third
                }
                //收拢
                rootView.findViewById<AppCompatImageView>(R.id.imvClose).onClickThrottled {
                    orderDialog.dismiss()
                }

                //确定
                rootView.findViewById<AppCompatTextView>(R.id.btnSure).let { view ->
                    view.text = confirmBtnAction?.first ?: StringUtils.getString(R.string.confirm)
                    // The label falls back to R.string.confirm when confirmBtnAction is null; a
                    // click calls its callback with the button and an empty string before
                    // dismissing, or only dismisses.
                    view.onClickThrottled {
                        confirmBtnAction?.second?.onClick(view, "")
                        orderDialog.dismiss()
                    }
                }

                //取消
                rootView.findViewById<AppCompatTextView>(R.id.btnCancel).let { view ->
                    view.text = cancelBtnAction?.first ?: StringUtils.getString(R.string.choice_gh)
                    // Same pattern as confirm, with R.string.choice_gh as the default label.
                    view.onClickThrottled {
                        cancelBtnAction?.second?.onClick(view, "")
                        orderDialog.dismiss()
                    }
                }
            }
        }

        override fun onDismiss(dialog: BaseDialogFragment) {
        }

        override fun onWindowReady(window: Window) {
        }

    }

}
