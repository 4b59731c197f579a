/*
 * Builds a dialog that adds the box-code and pull-ring coupon counts into a styled headline and
 * lists each non-zero count on its own styled line. show passes initDialog a callback object that
 * supplies the style, the layout and the content binding. Only bindContent does work; the other
 * hooks are empty. Tapping the see-details text closes the dialog and then runs the caller's
 * action.
 */
package com.valtaza.agent.activity.cashCoupon.dialog

import android.content.Context
import android.view.View
import android.view.Window
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.runtime.internal.StabilityInferred
import callback.DialogContentCallback
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment
import viewext.onClick

/**
 * 描述: 兑换明细
 */
@StabilityInferred(parameters = 0)
class ExchangeDialog : ABaseDialogFragment(){


    /**
     * Takes two coupon counts, and the headline shows their sum, so counts of 3 and 2 display 5.
     * Returns this same instance so the caller can keep a reference to it.
     */
    fun show(context: Context, boxCodeNumber: Int, pullRingNumber: Int, onClickDetails: () -> Unit): ExchangeDialog {

        initDialog(context, object : DialogContentCallback {

            override fun getStyleId(): Int {
                return com.valtaza.network.R.style.CommonContentDialogStyle
            }

            override fun getLayoutId(): Int {
                return R.layout.dialog_exchange_layout
            }

            // No window changes are made here; the look comes from the style returned above.
            override fun onWindowReady(window: Window) {

            }

            override fun bindContent(dialog: BaseDialogFragment, contentView: View?) {
                // Nothing is bound when the content view is null.
                contentView?.let {
                    val mContentValue = it.findViewById<AppCompatTextView>(R.id.mContentValue)
                    val mExchangeDetails = it.findViewById<AppCompatTextView>(R.id.mExchangeDetails)
                    // The headline has three spans: prefix text in black at 23dp, the total in
                    // bold at 22dp in a highlight colour, then the coupon word in black at 23dp.
                    SpanUtils.with(mContentValue)
                        .append(StringUtils.getString(R.string.exchange_dialog_content_01))
                        .setForegroundColor(ColorUtils.getColor(R.color.color_FF000000))
                        .setFontSize(23, true)

                        .append(StringUtils.getString(R.string.exchange_dialog_content_02,boxCodeNumber + pullRingNumber))
                        .setForegroundColor(ColorUtils.getColor(R.color.color_FFFC3312))
                        .setFontSize(22, true)
                        .setBold()

                        .append(StringUtils.getString(R.string.coupon))
                        .setForegroundColor(ColorUtils.getColor(R.color.color_FF000000))
                        .setFontSize(23, true)
                        .create()

                    // One builder collects both detail lines, and create below applies them to the
                    // text view together.
                    val spanUtils = SpanUtils.with(mExchangeDetails)
                    // A count of zero or less skips its line. appendLine ends the box-code line
                    // with a line break, so with counts 3 and 2 the pull-ring line starts on a new
                    // line.
                    if (boxCodeNumber > 0){
                        spanUtils.append(StringUtils.getString(R.string.box_code_number))
                            .setForegroundColor(ColorUtils.getColor(R.color.color_FF333333))
                            .setFontSize(16, true)

                            .append(boxCodeNumber.toString())
                            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                            .setFontSize(16, true)

                            .appendLine(StringUtils.getString(R.string.coupon))
                            .setForegroundColor(ColorUtils.getColor(R.color.color_FF333333))
                            .setFontSize(16, true)
                    }
                    if (pullRingNumber > 0){
                        // The product name string is formatted with an empty argument. This line
                        // ends without a trailing break.
                        spanUtils.append(StringUtils.getString(R.string.product_name, ""))
                            .setForegroundColor(ColorUtils.getColor(R.color.color_FF333333))
                            .setFontSize(16, true)

                            .append(pullRingNumber.toString())
                            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                            .setFontSize(16, true)

                            .append(StringUtils.getString(R.string.coupon))
                            .setForegroundColor(ColorUtils.getColor(R.color.color_FF333333))
                            .setFontSize(16, true)
                    }

                    // Builds the details text. When both counts are 0, no spans were added before
                    // this call.
                    spanUtils.create()

                    val mSeeDetails = it.findViewById<AppCompatTextView>(R.id.mSeeDetails)
                    mSeeDetails.onClick {
                        // Dismisses first, so the caller's action runs while the dialog is already
                        // closing.
                        dismiss()
                        onClickDetails.invoke()
                    }
                }
            }

            override fun onShow(dialog: BaseDialogFragment) {

            }

            override fun onDismiss(dialog: BaseDialogFragment) {

            }

        })
        return this
    }
}
