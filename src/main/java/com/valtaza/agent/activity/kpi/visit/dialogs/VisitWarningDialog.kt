/*
 * Presents one of two dialog contents, chosen by which show method is called: a Compose list of
 * warning strings, or a titled confirm/cancel prompt. Each show method hands the base showDialog a
 * DialogContentCallback that supplies the layout and style and binds the views. The callback keeps
 * a reference back to this dialog so its controls can dismiss it. Both methods return the same
 * instance for chaining, and both callbacks leave the show, dismiss and window hooks empty.
 */
package com.valtaza.agent.activity.kpi.visit.dialogs

import android.content.Context
import android.view.View
import android.view.Window
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import app.clipboard.onClickThrottled
import com.valtaza.network.R
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment
import callback.DialogContentCallback
import app.theme.ShapeTheme
import ui.deliveryProviderListContent

class VisitWarningDialog : ABaseDialogFragment() {

    fun showWarnings(context: Context, list: List<String>): VisitWarningDialog {
        super.showDialog(context, WarningListCallback(list, this))
        return this
    }

    fun showConfirm(
        context: Context,
        title: String,
        onDetermine: () -> Unit
    ): VisitWarningDialog {
        super.showDialog(context, DetermineCallback(title, onDetermine, this))
        return this
    }

    /**
     * Puts the warning strings into the layout's composeView.
     */
    internal class WarningListCallback(
        private val list: List<String>,
        private val visitDialog: VisitWarningDialog
    ) :
        DialogContentCallback {
        override fun getLayoutId(): Int {
            return R.layout.layout_visit_warn_list
        }

        override fun getStyleId(): Int {
            return com.valtaza.network.R.style.CommonContentDialogStyle
        }

        override fun bindContent(fragment: BaseDialogFragment?, contentView: View?) {
            // Because of the safe calls, a missing content view or composeView leaves the dialog
            // showing its bare layout with nothing bound.
            contentView?.findViewById<ComposeView>(R.id.composeView)?.apply {
                setContent {
                    // Ties disposal of the composition to the view tree lifecycle, so it is
                    // released when the dialog's view is destroyed.
                    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                    deliveryProviderListContent(
                        Modifier
                            .fillMaxWidth()
                            .clip(ShapeTheme.shape3),
                        list
                    ) {
                        // The trailing lambda given to deliveryProviderListContent closes the
                        // dialog; when it fires is decided by that function.
                        visitDialog.dismiss()
                    }
                }
            }
        }

        override fun onDismiss(fragment: BaseDialogFragment?) {

        }

        override fun onShow(fragment: BaseDialogFragment?) {

        }

        override fun onWindowReady(window: Window?) {

        }

    }

    /**
     * Backs the confirmation prompt: title fills tv_title, and onDetermine runs only from the
     * confirm button.
     */
    internal class DetermineCallback(
        private val title: String,
        private val onDetermine: () -> Unit,
        private val visitDialog: VisitWarningDialog
    ) :
        DialogContentCallback {
        override fun getLayoutId(): Int {
            return R.layout.layout_visit_location_error_dialog
        }

        override fun getStyleId(): Int {
            return com.valtaza.network.R.style.CommonContentDialogStyle
        }

        override fun bindContent(fragment: BaseDialogFragment?, contentView: View?) {
            contentView?.apply {
                // These three ids must exist in the layout; a missing one fails when its text or
                // listener is set.
                findViewById<AppCompatTextView>(R.id.tv_title).text = title
                findViewById<AppCompatTextView>(R.id.tv_confirm).onClickThrottled {
                    // onDetermine runs before dismiss, while the dialog is still shown, and an
                    // exception thrown there skips the dismiss.
                    onDetermine()
                    visitDialog.dismiss()
                }
                findViewById<AppCompatTextView>(R.id.tv_cancel).onClickThrottled {
                    // Cancel only closes the dialog and never calls onDetermine.
                    visitDialog.dismiss()
                }
            }
        }

        override fun onDismiss(fragment: BaseDialogFragment?) {

        }

        override fun onShow(fragment: BaseDialogFragment?) {

        }

        override fun onWindowReady(window: Window?) {

        }

    }
}
