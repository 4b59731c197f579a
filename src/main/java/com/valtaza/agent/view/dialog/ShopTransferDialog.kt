/*
 * Shows a dialog in which the user picks one shop from a spinner and then confirms or cancels.
 * setupDialog passes a ShopTransferContentBinder to initDialog and returns the same dialog so
 * calls can be chained. Once the content view exists, bindContent builds one label per
 * ShopTransfer, loads the labels into the spinner and wires the two buttons. Each button runs its
 * optional callback before dismissing the dialog. The spinner's labels are built from list in
 * order, so a spinner position is also an index into list.
 */
package com.valtaza.agent.view.dialog

import android.content.Context
import android.view.View
import android.view.Window
import androidx.appcompat.widget.AppCompatTextView
import callback.ClickCallback
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.api.data.ShopTransfer
import com.valtaza.agent.view.customs.spinner.NiceSpinner
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment
import com.valtaza.network.R
import callback.DialogContentCallback
import app.clipboard.ViewClickThrottle

class ShopTransferDialog : ABaseDialogFragment() {

    /**
     * Emptied by clearViews.
     */
    private val viewCache = mutableMapOf<Int, View>()

    override fun clearViews() {
        viewCache.clear()
    }

    /**
     * Both button pairs are optional; with a null pair the button still dismisses the dialog.
     */
    fun setupDialog(context: Context,
                    list: List<ShopTransfer>,
                    confirmBtnAction: Pair<CharSequence, ClickCallback>? = null,
                    cancelBtnAction: Pair<CharSequence, ClickCallback>? = null): ShopTransferDialog {
        // The binder's constructor takes cancel, dialog and confirm in that order, unlike this
        // method's parameters.
        super.initDialog(context, ShopTransferContentBinder(list, cancelBtnAction, this, confirmBtnAction))
        return this
    }

    private class ShopTransferContentBinder(private val list : List<ShopTransfer>,
                                            private val cancelBtnAction: Pair<CharSequence, ClickCallback>?,
                                            private val shopTransferDialog: ShopTransferDialog,
                                            private val confirmBtnAction: Pair<CharSequence, ClickCallback>?
    ) : DialogContentCallback {

        override fun bindContent(dialog: BaseDialogFragment, contentView: View?) {
            // With a null content view nothing is bound and neither button gets a handler.
            contentView?.let {
                val spinner = it.findViewById<NiceSpinner>(R.id.spinner)
                val dataset = list.map {
                    // A null name or mobile becomes an empty string, so every shop still gets a
                    // label and positions stay aligned with list.
                    StringUtils.getString(R.string.txc_blink_shop_prefix, it.name ?: "", it.mobile ?: "")
                }
                spinner.setItems(dataset)
                // Selection changes are only logged; the chosen index is read from the spinner
                // when confirm is pressed.
                spinner.setOnSpinnerItemSelectedListener { parent, view, position, id ->
                    val selectedItem = parent.getItemAt(position) as String
                    LogUtils.d("initView: $selectedItem")
                }


                ViewClickThrottle.onClickThrottled(
                    contentView.findViewById<AppCompatTextView>(R.id.tv_left),
                ) {
                    // The cancel callback gets the clicked view and null in place of an index.
                    cancelBtnAction?.second?.onClick(it, null)
                    shopTransferDialog.dismiss()
                }
                // The confirm action receives the index currently selected in the spinner
                ViewClickThrottle.onClickThrottled(contentView.findViewById<AppCompatTextView>(R.id.tv_right)) {
                    // Because the labels mirror list, picking the third of three shops passes 2,
                    // which is list[2].
                    confirmBtnAction?.second?.onClick(it, spinner.selectedIndex)
                    shopTransferDialog.dismiss()
                }
            }
        }

        override fun getStyleId(): Int {
            return R.style.CommonContentDialogStyle
        }

        /**
         * This layout must contain the spinner, tv_left and tv_right ids that bindContent looks
         * up.
         */
        override fun getLayoutId(): Int {
            return R.layout.dialog_bind_shop
        }

        override fun onWindowReady(window: Window) {

        }

        override fun onShow(dialog: BaseDialogFragment) {

        }

        override fun onDismiss(dialog: BaseDialogFragment) {

        }
    }

}
