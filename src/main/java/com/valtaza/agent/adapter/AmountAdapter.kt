/*
 * Binds QueryBalanceBean balance records into list rows with load-more support. convert writes the
 * item name, date and state, then branches on itemType to choose the amount's sign and colour and
 * whether the fee block shows. bindFeeSpans is the only place that makes ll_fee visible. It fills
 * two styled lines in which the merchant value is struck through and the system value follows.
 * bindInvoiceIcon runs last for every row and sets the invoice icon from invoiceState, showing it
 * only for itemType 2.
 */
package com.valtaza.agent.adapter

import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.util.AppUtils2
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.api.data.QueryBalanceBean

class AmountAdapter :
    BaseQuickAdapter<QueryBalanceBean, BaseViewHolder>(R.layout.rv_item_amount),
    LoadMoreModule {

    init {
        // Clicks on the group view reach the item-child click listener.
        addChildClickViewIds(R.id.group)
    }

    override fun convert(holder: BaseViewHolder, item: QueryBalanceBean) {

        holder.setText(R.id.tv_state, item.itemName)
        holder.setText(R.id.tv_date, item.strCreateTime)
        holder.getView<AppCompatTextView>(R.id.tv_title).text = item.strState

        // 1 and 8 are credits shown in red with "+". 2 is a debit shown in black with "-". 3/7 and
        // 5/6 are the same without fees. Other types clear tv_amount and hide ll_fee.
        when (item.itemType) {
            1, 8 -> {
                holder.getView<AppCompatTextView>(R.id.tv_amount).apply {
                    text = "+" + AppUtils2.formatAmount(item.amount.toString())
                    setTextColor(ColorUtils.getColor(R.color.text_colorF5222D))
                }

                // A credit shows fees only when outMerchantType is 0. The subsidy line is then
                // cleared, so a recycled debit row leaves no text there.
                if (item.outMerchantType == 0) {
                    bindFeeSpans(holder,item)
                    holder.setText(R.id.tv_last_subsidy_amount, "")
                } else {
                    holder.setGone(R.id.ll_fee, true)
                }
            }

            2 -> {
                holder.getView<AppCompatTextView>(R.id.tv_amount).apply {
                    text = "-" + AppUtils2.formatAmount(item.amount.toString())
                    setTextColor(ColorUtils.getColor(R.color.colorBlack))
                }

                // Debits need outMerchantType 1 to show fees, the opposite of the credit rule
                // above.
                if (item.outMerchantType == 1) {
                    bindFeeSpans(holder,item)
                    // The subsidy line is filled only on this path: itemType 2 with
                    // outMerchantType 1. The credit fee path clears it.
                    val subsidy =
                        AppUtils2.formatAmount(item.subsidyAmount.toString())

                    // SpanUtils joins the label (10sp) and the formatted subsidy (12sp), both in
                    // the blue text colour, with a 20-pixel gap. create() writes the result into
                    // the view.
                    SpanUtils.with(holder.getView<TextView>(R.id.tv_last_subsidy_amount))
                        .append(StringUtils.getString(R.string.subsidy))
                        .setForegroundColor(ColorUtils.getColor(R.color.text_color4B86E7))
                        .setFontSize(10, true)
                        .appendSpace(20)
                        .append(StringUtils.getString(R.string.subsidy_amount, subsidy))
                        .setForegroundColor(ColorUtils.getColor(R.color.text_color4B86E7))
                        .setFontSize(12, true)
                        .create()
                } else {
                    holder.setGone(R.id.ll_fee, true)
                }
            }

            3, 7 -> {
                // These types never carry fees, so ll_fee is hidden before the amount is written.
                holder.setGone(R.id.ll_fee, true)
                holder.getView<AppCompatTextView>(R.id.tv_amount).apply {
                    text = "+" + AppUtils2.formatAmount(item.amount.toString())
                    setTextColor(ColorUtils.getColor(R.color.text_colorF5222D))
                }
            }

            5, 6 -> {
                holder.setGone(R.id.ll_fee, true)
                holder.getView<AppCompatTextView>(R.id.tv_amount).apply {
                    text = "-" + AppUtils2.formatAmount(item.amount.toString())
                    setTextColor(ColorUtils.getColor(R.color.colorBlack))
                }
            }

            else -> {
                // Unknown types blank the amount rather than keep a recycled row's value, and hide
                // the fee block.
                holder.setGone(R.id.ll_fee, true)
                holder.setText(R.id.tv_amount, "")
            }
        }
        // 发票状态图标
        bindInvoiceIcon(holder, item)
    }

    /**
     * 费率及服务费（原费率划线显示）
     **/
    fun bindFeeSpans(holder: BaseViewHolder, item: QueryBalanceBean) {

        // Both fee paths rely on this to undo the GONE set by other branches on a recycled row.
        holder.setGone(R.id.ll_fee, false)

        holder.getView<AppCompatTextView>(R.id.tv_ele_order_flow_rate)
            .run {
                val merchantFee = item.merchantFee
                val sysFee = item.sysFee
                // Fees are divided by 100 to give a percentage, e.g. merchantFee 60 gives 0.6
                // before formatting and the "%" suffix.
                val sysFeeRatio = sysFee / 100f
                val merchantRatio = merchantFee / 100f
                // The merchant rate is struck through in grey, and the system rate follows in the
                // 00B1AC colour as the rate that applies.
                SpanUtils.with(this)
                    .append(StringUtils.getString(R.string.ele_order_flow_rate))
                    .setForegroundColor(ColorUtils.getColor(R.color.text_color80))
                    .setFontSize(12, true)
                    .appendSpace(20)
                    .append(AppUtils2.formatAmount(merchantRatio.toString()) + "%")
                    .setStrikethrough()
                    .setForegroundColor(ColorUtils.getColor(R.color.text_color80))
                    .setFontSize(12, true)
                    .appendSpace(20)
                    .append(AppUtils2.formatAmount(sysFeeRatio.toString()) + "%")
                    .setForegroundColor(ColorUtils.getColor(R.color.text_color00B1AC))
                    .setFontSize(12, true)
                    .create()
            }


        holder.getView<AppCompatTextView>(R.id.tv_ele_order_flow)
            .run {
                // Service amounts are shown as stored, with no division, inside the charge_amount
                // string, and are styled like the rate line.
                val mchFeeText =
                    AppUtils2.formatAmount(item.merchantServiceAmount.toString())
                val sysFeeText =
                    AppUtils2.formatAmount(item.sysServiceAmount.toString())
                SpanUtils.with(this)
                    .append(StringUtils.getString(R.string.ele_order_flow))
                    .setForegroundColor(ColorUtils.getColor(R.color.text_color80))
                    .setFontSize(12, true)
                    .appendSpace(20)
                    .append(StringUtils.getString(R.string.charge_amount, mchFeeText))
                    .setStrikethrough()
                    .setForegroundColor(ColorUtils.getColor(R.color.text_color80))
                    .setFontSize(12, true)
                    .appendSpace(20)
                    .append(StringUtils.getString(R.string.charge_amount, sysFeeText))
                    .setForegroundColor(ColorUtils.getColor(R.color.text_color00B1AC))
                    .setFontSize(12, true)
                    .create()

            }
    }

    /**
     * 发票状态图标，仅 itemType=2 时显示
     */
    fun bindInvoiceIcon(holder: BaseViewHolder, item: QueryBalanceBean) {
        // The icon is set below for every row, but it shows only when itemType is 2.
        holder.setGone(R.id.iv_invoice, !(item.itemType == 2))
        // invoiceState goes through toIntOrDefault: 1 gives reject, 2 pass, 3 unsubmitted. Any
        // other result gives the "none" icon.
        when (AppUtils2.toIntOrDefault(item.invoiceState)) {
            1 -> {
                holder.setImageResource(
                    R.id.iv_invoice, R.mipmap.ic_exam_reject_s
                )
            }

            2 -> {
                holder.setImageResource(
                    R.id.iv_invoice, R.mipmap.ic_exam_pass_s
                )
            }

            3 -> {
                holder.setImageResource(
                    R.id.iv_invoice, R.mipmap.ic_exam_unsubmitted_s
                )
            }

            else -> {
                holder.setImageResource(
                    R.id.iv_invoice, R.mipmap.ic_exam_none_s
                )
            }
        }
    }
}
