/*
 * Shows a withdrawal fee summary built from one AmountWithdraw: the amount, a masked card number,
 * two fee rows and the institution subsidy. show() passes a WithdrawDialogListener to initDialog,
 * and its bindContent fills the views once the layout exists. Some views are read straight from
 * the content view and others through findCachedViewById, which keeps found views in viewCache
 * until clearViews empties it. Each button takes an optional label and ClickCallback pair, falls
 * back to a default label, and always dismisses after its callback.
 */
package com.valtaza.agent.activity.agent.dialog

import android.content.Context
import android.view.View
import android.view.Window
import androidx.appcompat.widget.AppCompatTextView
import callback.DialogContentCallback
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.AmountWithdraw
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment
import app.util.formatAmount
import app.util.lastFourDigits
import callback.ClickCallback
import java.math.BigDecimal

class AmountWithdrawDialog : ABaseDialogFragment() {
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun clearViews() {
        viewCache.clear()
    }

    // 先查缓存，未命中时从根视图查找并缓存
    fun findCachedViewById(id: Int): View? {
        var cached = viewCache[id]
        if (cached == null) {
            cached = view?.findViewById(id)
            if (cached != null) {
                viewCache[id] = cached
            }
        }
        return cached
    }

    fun show(
        context: Context, info: AmountWithdraw,
        confirmBtnAction: Pair<CharSequence, ClickCallback>? = null,
        cancelBtnAction: Pair<CharSequence, ClickCallback>? = null
    ): AmountWithdrawDialog {
        super.initDialog(
            context,
            WithdrawDialogListener(
                info,
                this, confirmBtnAction, cancelBtnAction
            )
        )
        return this
    }

    private class WithdrawDialogListener(
        val withdraw: AmountWithdraw,
        val owner: AmountWithdrawDialog,
        val confirmAction: Pair<CharSequence, ClickCallback>?,
        val cancelAction: Pair<CharSequence, ClickCallback>?
    ) : DialogContentCallback {
        override fun bindContent(dialog: BaseDialogFragment, contentView: View?) {
            contentView?.let {
                // Spaces are removed from the bank number before lastFourDigits, and a fixed run
                // of asterisks is put in front of the result. The casts on cached views throw if
                // the view is missing or of another type.
                it.findViewById<AppCompatTextView>(R.id.tv_string_content_bank_card).text =
                    StringUtils.getString(R.string.z_withdraw_amount, withdraw.money.formatAmount())
                (owner.findCachedViewById(R.id.tv_withdraw_bank_card) as AppCompatTextView).text =
                    "***************" + lastFourDigits(withdraw.bank.replace(" ", ""))

                // 商户服务费
                SpanUtils.with(it.findViewById<AppCompatTextView>(R.id.tv_string_content_agent_pay_fee))
                    .append(StringUtils.getString(R.string.string_bracket_region, withdraw.MerchantServiceAmount.formatAmount()))
                    .setStrikethrough()
                    .setForegroundColor(ColorUtils.getColor(R.color.color_c5c5c5))
                    .setFontSize(15, true)
                    .appendSpace(20)
                    .append( StringUtils.getString(R.string.string_bracket_region, withdraw.SysServiceAmount.formatAmount()))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_544FC5))
                    .setFontSize(15, true)
                    .create()

                // 系统服务费
                val formatMerchantFee = BigDecimal(withdraw.MerchantFee)
                    .divide(BigDecimal(100))
                    .setScale(2, BigDecimal.ROUND_UP)

                // Each fee is divided by 100 and rounded up, away from zero, to two decimals. For
                // example, 155 becomes 1.55, and 0.5 becomes 0.005, which rounds to 0.01.
                val formatSysFee = BigDecimal(withdraw.SysFee)
                    .divide(BigDecimal(100))
                    .setScale(2, BigDecimal.ROUND_UP)

                // Like the row above, this shows the merchant figure struck through in grey, then
                // 20 spaces, then the system figure in colour. toPlainString keeps exponent
                // notation out of formatAmount.
                SpanUtils.with(it.findViewById<AppCompatTextView>(R.id.tv_string_content_sys_pay_fee))
                    .append(StringUtils.getString(R.string.string_next_dollar_region, formatMerchantFee.toPlainString().formatAmount()))
                    .setStrikethrough()
                    .setForegroundColor(ColorUtils.getColor(R.color.color_c5c5c5))
                    .setFontSize(15, true)
                    .appendSpace(20)
                    .append(StringUtils.getString(R.string.string_next_dollar_region, formatSysFee.toPlainString().formatAmount()))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_544FC5))
                    .setFontSize(15, true)
                    .create()

                // 机构补贴
                (owner.findCachedViewById(R.id.tv_string_content_service_charge) as AppCompatTextView).text =
                    StringUtils.getString(R.string.org_subsidy, withdraw.SubsidyAmount.formatAmount())

                val confirmBtn = it.findViewById<AppCompatTextView>(R.id.confirmBtn)
                // A null pair gives the default label and leaves no callback, so the button then
                // only closes the dialog.
                confirmBtn.text = confirmAction?.first ?: StringUtils.getString(R.string.string_confirm)
                confirmBtn.setOnClickListener {
                    // The callback receives the clicked view and runs before dismiss, while the
                    // dialog is still showing.
                    confirmAction?.second?.onClick(
                        it,
                        ""
                    )
                    owner.dismiss()
                }

                // Same pattern as the confirm button, with the page cancel string as the default
                // label.
                val cancelBtn = it.findViewById<AppCompatTextView>(R.id.cancelBtn)
                cancelBtn.text = cancelAction?.first ?: StringUtils.getString(R.string.string_page_cancel)
                cancelBtn.setOnClickListener {
                    cancelAction?.second?.onClick(
                        it,
                        ""
                    )
                    owner.dismiss()
                }
            }
        }

        /**
         * The show, dismiss and window hooks do nothing here; all setup happens in bindContent.
         */
        override fun onShow(dialog: BaseDialogFragment) {
        }

        override fun getLayoutId(): Int {
            return R.layout.dialog_amount_withdraw_fee
        }

        override fun getStyleId(): Int {
            return com.valtaza.network.R.style.CommonContentDialogStyle
        }

        override fun onDismiss(dialog: BaseDialogFragment) {
        }

        override fun onWindowReady(window: Window?) {
        }
    }
}
