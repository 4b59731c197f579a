/*
 * Binds balance transactions, choosing what the shop-name and order-number lines show from
 * item.type and which amount view shows from item.status. Types 7, 8 and 10 label shop_name as the
 * customer, with the order number only for 7 and 10. Type 4 reuses shop_name as a reward date.
 * Other types show each line only when its value is non-empty. Both tv_minus_series and
 * tv_order_no are registered as child click targets.
 */
package com.valtaza.agent.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.modules.BalanceListBean

class MyBalanceAdapter : BaseQuickAdapter<BalanceListBean, BaseViewHolder>(R.layout.item_my_balance),
    LoadMoreModule {
    init {
        addChildClickViewIds(R.id.tv_minus_series)
        addChildClickViewIds(R.id.tv_order_no)
    }

    @SuppressLint("WrongConstant")
    override fun convert(helper: BaseViewHolder, item: BalanceListBean) {
        // item.name fills both tv_transaction_name and tv_change_message.
        helper.setText(R.id.tv_transaction_name, "${item.name}")
        helper.setText(R.id.tv_transaction_time, "${item.create_time}")
            .setText(R.id.tv_change_message, item.name.toString())
        when (item.type) {
            7, 8, 10 -> {
                helper.getView<AppCompatTextView>(R.id.tv_transaction_shop_name).visibility = View.VISIBLE
                helper.setText(R.id.tv_transaction_shop_name, "客户名称: " + "${item.shop_name}")

                // Type 8 falls to the else branch and always hides the order number.
                if (item.type == 7 || item.type == 10) {
                    if (item.order_no.isNullOrEmpty()) {
                        helper.getView<AppCompatTextView>(R.id.tv_order_no).visibility = View.GONE
                    } else {
                        if (null != item.order_no) {
                            helper.getView<AppCompatTextView>(R.id.tv_order_no).visibility = View.VISIBLE
                            // The order line is a span: the order_number string with an empty
                            // argument in light grey, then the number in a darker grey, both 12dp.
                            SpanUtils.with(helper.getView<TextView>(R.id.tv_order_no))
                                .append(StringUtils.getString(R.string.order_number, ""))
                                .setForegroundColor(ColorUtils.getColor(R.color.color_8d8d8d))
                                .setFontSize(12, true)
                                .append("${item.order_no}").setForegroundColor(ColorUtils.getColor(R.color.color_494b50))
                                .setFontSize(12, true)
                                .create()
                        }
                    }
                } else {
                    helper.getView<AppCompatTextView>(R.id.tv_order_no).visibility = View.GONE
                }
            }

            4 -> {
                helper.getView<AppCompatTextView>(R.id.tv_transaction_shop_name).visibility = View.VISIBLE
                // For type 4, shop_name is shown after the 奖励日期 label, and no order line appears.
                helper.setText(R.id.tv_transaction_shop_name, "奖励日期: " + "${item.shop_name}")
                helper.getView<AppCompatTextView>(R.id.tv_order_no).visibility = View.GONE
            }

            else -> {
                // Unlike types 7, 8 and 10, the shop line is hidden here when shop_name is null or
                // empty.
                if (item.shop_name.isNullOrEmpty()) {
                    helper.getView<AppCompatTextView>(R.id.tv_transaction_shop_name).visibility = View.GONE
                } else {
                    helper.getView<AppCompatTextView>(R.id.tv_transaction_shop_name).visibility = View.VISIBLE
                    helper.setText(R.id.tv_transaction_shop_name, "客户名称: " + "${item.shop_name}")
                }
                if (item.order_no.isNullOrEmpty()) {
                    helper.getView<AppCompatTextView>(R.id.tv_order_no).visibility = View.GONE
                } else {
                    if (null != item.order_no) {
                        helper.getView<AppCompatTextView>(R.id.tv_order_no).visibility = View.VISIBLE
                        SpanUtils.with(helper.getView<TextView>(R.id.tv_order_no))
                            .append(StringUtils.getString(R.string.order_number, ""))
                            .setForegroundColor(ColorUtils.getColor(R.color.color_8d8d8d))
                            .setFontSize(12, true)
                            .append("${item.order_no}").setForegroundColor(ColorUtils.getColor(R.color.color_494b50))
                            .setFontSize(12, true)
                            .create()
                    }
                }
            }
        }

        // Defaults are set before the status switch so a recycled row does not keep the other
        // amount view; any status other than 0 or 1 keeps these defaults.
        helper.setVisible(R.id.tv_minus_series, true)
        helper.setVisible(R.id.tv_plus_series, false)

        // Status 0 shows the plus view with the money, so money 12.5 gives "+ 12.5"; status 1
        // shows the minus view, whose text is not set in this method.
        when (item.status) {
            0 -> {
                helper.setVisible(R.id.tv_minus_series, false)
                helper.setVisible(R.id.tv_plus_series, true)
                helper.setText(R.id.tv_plus_series, "+ " + "${item.money}")
            }

            1 -> {
                helper.setVisible(R.id.tv_minus_series, true)
                helper.setVisible(R.id.tv_plus_series, false)
            }
        }

    }
}
