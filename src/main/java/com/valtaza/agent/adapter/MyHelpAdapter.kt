/*
 * Shows red-packet help records whose look depends on the adapter-wide helpType rather than on
 * each item. helpType 0 shows the icon and a withdrawable status; helpType 1 shows the get-help
 * text and a not-withdrawable status. Each row also builds a two-part brand title and shows the
 * money, a fixed congratulation line and the order number.
 */
package com.valtaza.agent.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.modules.RedPackListBean

class MyHelpAdapter(var helpType: Int) :
    BaseQuickAdapter<RedPackListBean, BaseViewHolder>(R.layout.item_my_help),
    LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: RedPackListBean) {
        // A helpType other than 0 or 1 runs neither branch, so the icon, the get-help text and the
        // status keep what the layout or the previous bind left.
        when (helpType) {
            0 -> {
                val image: ImageView = helper.getView(R.id.iv_icon)
                val tv_get_help: AppCompatTextView = helper.getView(R.id.tv_get_help)
                image.visibility = View.VISIBLE
                tv_get_help.visibility = View.GONE
                helper.setText(R.id.tv_status, StringUtils.getString(R.string.can_withdraw))
            }

            1 -> {
                val image: ImageView = helper.getView(R.id.iv_icon)
                val tv_get_help: AppCompatTextView = helper.getView(R.id.tv_get_help)
                image.visibility = View.GONE
                tv_get_help.visibility = View.VISIBLE
                helper.setText(R.id.tv_status, StringUtils.getString(R.string.cannot_withdraw))
            }
        }
        val tv_brand: TextView = helper.getView(R.id.tv_brand)
        // Only brand 1 maps to brand_type_one; every other value uses brand_type_other.
        val brand = if (item.brand == 1) R.string.brand_type_one else R.string.brand_type_other


        // The title is the brand name in bold black 14dp, followed by the red_packet label
        // (helpType 0) or red_packet_2 (any other helpType) in green 14dp.
        SpanUtils.with(tv_brand)
            .append(StringUtils.getString(brand))
            .setFontSize(14, true)
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            .setBold()
            .append(
                StringUtils.getString(
                    if (helpType == 0) {
                        R.string.red_packet
                    } else {
                        R.string.red_packet_2
                    }
                )
            )
            .setFontSize(14, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_32CD32))
            .create()

        helper.setText(R.id.tv_help_money, item.money)
        helper.setText(R.id.tv_shop_no, "恭喜你为商家助力")
        // The order line is 订单号: followed by order_no exactly as stored.
        helper.setText(R.id.tv_help_order_no, "订单号:" + item.order_no)
    }
}
