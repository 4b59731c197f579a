/*
 * Shows a Compose call-number form inside a dialog fragment and hands the entered string back to
 * the caller. show passes a CallNumberContent to setup, which supplies the layout and style ids
 * and later binds the inflated view. bindContent finds the ComposeView with id cmp and renders
 * CallNumberLayoutCompose from the given model. Cancel only dismisses, while confirm first calls
 * the callback with this dialog and the string and then dismisses. adjustDialogWidth widens the
 * window relative to the app screen width.
 */
package com.valtaza.agent.compose.ui.dialog

import android.content.Context
import android.view.View
import android.view.Window
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import app.callnumber.CallNumberLayoutCompose
import com.blankj.utilcode.util.ScreenUtils
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment
import com.valtaza.network.R
import callback.DialogContentCallback

class CallNumberDialog : ABaseDialogFragment() {

    /**
     * Returns this same instance after setup receives the content callback, so callers can chain
     * or keep a reference.
     */
    fun show(
        context: Context,
        model: DialogVirtualModel,
        onConfirm: (CallNumberDialog, String) -> Unit
    ): CallNumberDialog {
        setup(context, CallNumberContent(model, onConfirm,this))
        return this
    }

    /**
     * The owning dialog is carried as ta because onConfirm must receive a CallNumberDialog, while
     * bindContent only gets a BaseDialogFragment.
     */
    class CallNumberContent(
        private val model: DialogVirtualModel,
        private val onConfirm: (CallNumberDialog, String) -> Unit,
        private val ta:CallNumberDialog
    ) : DialogContentCallback {

        override fun getLayoutId(): Int {
            return R.layout.callnumber_layout
        }

        override fun getStyleId(): Int {
            return R.style.CommonContentDialogStyle
        }

        override fun bindContent(dialog: BaseDialogFragment?, contentView: View?) {
            // A null contentView leaves the dialog without content, and both buttons dismiss
            // through dialog?.dialog, so nothing is dismissed when the fragment holds no Dialog.
            contentView?.let { view ->
                view.findViewById<ComposeView>(R.id.cmp).also { composeView ->
                    composeView.setContent {
                        // 关闭Compose组合清除所有相关的
                        composeView.setViewCompositionStrategy(
                            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
                        )
                        CallNumberLayoutCompose(
                            state = model,
                            onCancel = {
                                dialog?.dialog?.dismiss()
                            }, onConfirm = {
                            onConfirm.invoke(ta, it)
                            dialog?.dialog?.dismiss()
                        })
                    }
                }
            }
        }

        /**
         * These three hooks do nothing here.
         */
        override fun onShow(dialog: BaseDialogFragment?) {

        }

        override fun onDismiss(dialog: BaseDialogFragment?) {

        }

        override fun onWindowReady(window: Window?) {

        }

    }

    override fun adjustDialogWidth() {
        dialog?.let {
            it.window?.let { window ->
                val width = (ScreenUtils.getAppScreenWidth() * 0.94).toInt()
                // Width is 94 percent of the app screen width, truncated to Int; for example, 1080
                // px gives 1015. Height keeps the value already in the window attributes.
                window.setLayout(width, window.attributes.height)
            }
        }
    }

}
