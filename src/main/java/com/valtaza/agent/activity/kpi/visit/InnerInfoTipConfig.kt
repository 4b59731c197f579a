package com.valtaza.agent.activity.kpi.visit

import android.view.View
import android.view.Window
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import com.valtaza.base.dialog.BaseDialogFragment
import com.valtaza.network.R

import callback.DialogContentCallback

import app.clipboard.onClickThrottled

// 内部提示弹窗的内容配置。
class InnerInfoTipConfig(
    private val message: CharSequence,
    private val dialog: VisitReviewDetailsActivity.InnerInfoTipDialog,
    private val onConfirm: () -> Unit,
) : DialogContentCallback {
    override fun getLayoutId(): Int = R.layout.layout_inner_info_tip_config

    override fun getStyleId(): Int = R.style.CommonContentDialogStyle

    override fun onWindowReady(window: Window?) = Unit

    override fun onDismiss(dialog: BaseDialogFragment?) = Unit

    /**
     * Nothing is bound when contentView is null. A missing messageView leaves the text unset.
     */
    override fun bindContent(dialog: BaseDialogFragment?, contentView: View?) {
        contentView?.let { view ->
            val messageView: TextView? = view.findViewById(R.id.messageView)
            messageView?.text = message
            // this.dialog is the tip dialog held by the config. The onBindView parameter of the
            // same name shadows it.
            val dismissClick = TipDismissClick(this.dialog)
            // Both buttons use throttled clicks, so rapid taps don't repeat dismiss or confirm.
            view.findViewById<AppCompatButton>(R.id.cancelButton).onClickThrottled { dismissClick.onDismissClick(it) }
            val confirmClick = TipConfirmClick(onConfirm, this.dialog)
            view.findViewById<AppCompatButton>(R.id.confirmButton).onClickThrottled { confirmClick.onConfirmClick(it) }
        }
    }

    override fun onShow(dialog: BaseDialogFragment?) = Unit
}
