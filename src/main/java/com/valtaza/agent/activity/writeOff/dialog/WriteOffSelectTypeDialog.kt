/*
 * Shows a write-off type picker as a dialog whose body is a Compose screen. create() wraps the
 * choices, the preselected type and two callbacks in a DialogContentBinder and hands it to the
 * base dialog's initDialog. The binder supplies the layout and style and, in bindContent, mounts
 * WriteOffTypeSelect into the layout's ComposeView. Item clicks go to onClickItem together with
 * the dialog, the close action dismisses the dialog, and the dismiss hook runs onCancel.
 */
package com.valtaza.agent.activity.writeOff.dialog

import android.content.Context
import android.view.View
import android.view.Window
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.Lifecycle
import com.blankj.utilcode.util.ScreenUtils
import com.valtaza.network.R
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment
import callback.DialogContentCallback
import app.writeoff.compose.WriteOffTypeSelect
import com.valtaza.network.R as NetworkR

class WriteOffSelectTypeDialog : ABaseDialogFragment() {
    //    默认使用本地计算布局的宽
    override fun adjustDialogWidth() {
        // Returns early while the dialog or its window does not exist yet.
        val dialog = dialog ?: return
        val window = dialog.window ?: return
        // Width is 94% of the app screen width, so 1080 px gives 1015 px after truncation; the
        // height keeps the window's current value.
        val width = (ScreenUtils.getAppScreenWidth() * 0.94).toInt()
        val height = window.attributes.height
        window.setLayout(width, height)
    }

    /**
     * Returns the same instance so a caller can chain straight into showing it; standingType
     * defaults to 0 and is passed through untouched.
     */
    fun create(
        context: Context,
        list: List<Triple<Int, String, String>>,
        standingType: Int = 0,
        onCancel: () -> Unit = {},
        onClickItem: (WriteOffSelectTypeDialog, type: Int) -> Unit
    ): WriteOffSelectTypeDialog {
        super.initDialog(context, DialogContentBinder(list, standingType, onClickItem, this, onCancel))
        return this
    }

    /**
     * Holds the data and callbacks captured in create() and keeps a reference back to the dialog
     * so clicks and the close action can reach it.
     */
    class DialogContentBinder(
        private val items: List<Triple<Int, String, String>>,
        private val standingType: Int,
        private val onClickItem: (WriteOffSelectTypeDialog, type: Int) -> Unit,
        private val owner: WriteOffSelectTypeDialog,
        private val onCancel: () -> Unit
    ) : DialogContentCallback {
        override fun getLayoutId(): Int = R.layout.compose_write_off_type_select_dialog
        override fun getStyleId(): Int = NetworkR.style.CommonContentDialogStyle

        override fun onWindowReady(window: Window) {
        }

        override fun bindContent(
            dialog: BaseDialogFragment, contentView: View?
        ) {
            if (contentView != null) {
                val v = contentView.findViewById<ComposeView>(R.id.composeView)
                v.setContent {
                    // Ties disposal of the composition to the hosting view tree's lifecycle being
                    // destroyed.
                    v.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                    OnLifecycleEventChange { event ->
                        when (event) {
                            Lifecycle.Event.ON_CREATE -> {

                            }

                            else -> {}
                        }
                    }
                    // The third argument forwards the clicked value as the type together with the
                    // dialog; the fourth closes the dialog.
                    WriteOffTypeSelect(
                        items, standingType, { clickIndex ->
                            onClickItem(owner, clickIndex)
                        }, {
                            owner.dismiss()
                        }
                    )
                }
            }
        }

        /**
         * onCancel runs from this dismiss hook, so it fires for any dismissal reported here and
         * not only for a user cancel.
         */
        override fun onDismiss(dialog: BaseDialogFragment) {
            onCancel()
        }

        override fun onShow(dialog: BaseDialogFragment) {
        }
    }
}
