/*
 * Fills a card-pack row with the name, order number, receive time and four separate counts (num_1
 * to num_4), then styles it by item.type. Type 0 uses the selected background, hides cslStatus and
 * draws the label and quantity in white; type 1 uses the normal background, shows cslStatus and
 * draws them in the theme colour. The quantity is a SpanUtils string: num in bold 18sp, a 6-unit
 * gap, then R.string.only at 10sp. For example, num 3 with type 1 gives a bold theme-coloured "3"
 * followed by a smaller unit word.
 */
package com.valtaza.agent.adapter

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.modules.CardPackListBean

class CardPackageAdapter :
    BaseQuickAdapter<CardPackListBean, BaseViewHolder>(R.layout.item_card_pak), LoadMoreModule {

    var enabled = true
    fun setFirstTabSelected(selected: Boolean) { enabled = selected }
    override fun convert(helper: BaseViewHolder, item: CardPackListBean) {
        helper.setText(R.id.txt_card_pak_name, item.name)
        // The Chinese prefixes are literal, not string resources, so they are not localised.
        helper.setText(R.id.txt_card_pak_order_no, "卡券来源:订单号${item.order_no}")
        helper.setText(R.id.txt_card_pak_time, "获券时间:${item.create_time}")
        helper.setText(R.id.txt_home_number, item.num_1.toString())
        helper.setText(R.id.txt_2_horse, item.num_2.toString())
        helper.setText(R.id.txt_linked_number, item.num_3.toString())
        helper.setText(R.id.txt_all_card_number, item.num_4.toString())
        // Only types 0 and 1 are handled; for any other value, no background, status, colour or
        // quantity is set in this call.
        when (item.type) {
            0 -> {
                helper.setBackgroundResource(R.id.iv_bg, R.mipmap.pak_card_bg_select)
                // setVisible(false) makes cslStatus invisible but keeps its space in the layout.
                helper.setVisible(R.id.cslStatus, false)
                helper.setTextColor(R.id.txt_card_label, ColorUtils.getColor(com.valtaza.network.R.color.white))
                SpanUtils.with(helper.getView(R.id.txt_card_num))
                    .append(item.num.toString()).setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
                    .setBold().setFontSize(18, true)
                    .appendSpace(6)
                    .append(StringUtils.getString(R.string.only))
                    .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
                    .setFontSize(10, true)
                    .create()
            }
            1 -> {
                helper.setBackgroundResource(R.id.iv_bg, R.mipmap.pak_card_bg_normal)
                helper.setVisible(R.id.cslStatus, true)
                helper.setTextColor(
                    R.id.txt_card_label,
                    ColorUtils.getColor(R.color.txc_theme_color)
                )
                SpanUtils.with(helper.getView(R.id.txt_card_num))
                    .append(item.num.toString()).setForegroundColor(ColorUtils.getColor(R.color.txc_theme_color))
                    .setBold().setFontSize(18, true)
                    .appendSpace(6)
                    .append(StringUtils.getString(R.string.only))
                    .setForegroundColor(ColorUtils.getColor(R.color.txc_theme_color))
                    .setFontSize(10, true)
                    .create()
            }
        }
    }
}
