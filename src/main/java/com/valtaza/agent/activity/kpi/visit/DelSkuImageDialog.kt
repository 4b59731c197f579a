/*
 * Shows a confirmation dialog for deleting an image described by a DeleteListImgParOverseer, drawn
 * with Compose inside a fragment dialog. create passes a content callback to the base class's
 * showContent. That callback fills the layout's ComposeView with confirmDeleteImage. Confirming
 * hands the model to the caller and then dismisses, while cancelling cancels the dialog. The
 * window is resized to 94% of the app screen width.
 */
package com.valtaza.agent.activity.kpi.visit

import android.content.Context
import android.view.View
import android.view.Window
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import overseer.confirmDeleteImage
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import com.blankj.utilcode.util.ScreenUtils
import com.valtaza.agent.api.data.DeleteListImgParOverseer
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment
import com.valtaza.network.R
import callback.DialogContentCallback

/**
执行删除图片弹窗
 */
class DelSkuImageDialog : ABaseDialogFragment(){
    private val viewCache = mutableMapOf<Int, View>()
    override fun adjustDialogWidth() {
        // Returns early while the fragment has no dialog or window yet, so the non-null assertions
        // below cannot throw.
        if(dialog == null || dialog?.window == null) return
        // Keeps the window's current height and scales only the width, e.g. a 1080 px wide app
        // screen gives 1015.2, truncated to 1015 px.
        dialog!!.window!!.setLayout((ScreenUtils.getAppScreenWidth() * 0.94).toInt(), dialog!!.window!!.attributes.height)
    }

    override fun clearViews() {
        viewCache.clear()
    }

    fun create(
        context: Context,
        model: DeleteListImgParOverseer,
        onConfirm: (DeleteListImgParOverseer) -> Unit
    ): DelSkuImageDialog {
        // Returns this so a caller can chain on the same instance.
        super.showContent(context, ComposeDialogContent(model,onConfirm))
        return this
    }
    private class ComposeDialogContent(
        private val overseer: DeleteListImgParOverseer,
        private val onConfirm: (DeleteListImgParOverseer) -> Unit
    ) : DialogContentCallback {
        /**
         * The inflated layout must contain a ComposeView with id composeView; otherwise the safe
         * calls in bindContent leave the dialog empty.
         */
        override fun getLayoutId() = R.layout.dialog_compose

        override fun getStyleId() = com.valtaza.network.R.style.CommonContentDialogStyle

        override fun bindContent(dialog: BaseDialogFragment?, contentView: View?) {
            contentView?.findViewById<ComposeView>(R.id.composeView)?.apply {
                setContent {
                    // Disposes the composition once the view tree's lifecycle owner is destroyed.
                    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                    confirmDeleteImage(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(ShapeTheme.shape7)
                            .background(ColorPalette.whiteAlias)
                            .padding(Dimens.dp25),
                        model = overseer,
                        onCancel = { dialog?.dialog?.cancel() },
                        onConfirm = {
                            onConfirm.invoke(it)
                            dialog?.dialog?.dismiss()
                        }
                    )
                }
            }
        }

        /**
         * The show, dismiss and window-ready hooks do nothing here.
         */
        override fun onShow(dialog: BaseDialogFragment?) {}

        override fun onDismiss(dialog: BaseDialogFragment?) {}

        override fun onWindowReady(window: Window?) {}
    }
}
