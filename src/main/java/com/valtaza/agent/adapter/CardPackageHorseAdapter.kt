/*
 * Fills a horse card-pack row with the name, order number, receive time, quantity and two counts
 * (num_1 and num_2), then styles it by item.type. Type 0 removes cslStatus from the layout, uses
 * white text and the normal horse background; type 1 shows cslStatus, uses black text and the
 * selected background.
 */
package com.valtaza.agent.adapter

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.modules.CardPackListBean

class CardPackageHorseAdapter :
    BaseQuickAdapter<CardPackListBean, BaseViewHolder>(R.layout.item_card_horse_pak), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: CardPackListBean) {
        helper.setText(R.id.txt_card_pak_name, item.name)
        helper.setText(R.id.txt_card_pak_order_no, "卡券来源:订单号${item.order_no}")
        // setText returns the holder, so the quantity is set in the same chain, as plain text
        // without spans.
        helper.setText(R.id.txt_card_pak_time, "获券时间:${item.create_time}").setText(
            R.id.txt_card_num,
            item.num.toString()
        )
        helper.setText(R.id.txt_home_number, item.num_1.toString())
        helper.setText(R.id.txt_2_horse, item.num_2.toString())
        when (item.type) {
            0 -> {
                // setGone(true) hides cslStatus and frees its space; setGone(false) in the type-1
                // branch makes it visible again.
                helper.setGone(R.id.cslStatus, true)
                    .setTextColor(R.id.txt_card_num, ColorUtils.getColor(com.valtaza.network.R.color.white))
                    .setTextColor(R.id.txt_card_label, ColorUtils.getColor(com.valtaza.network.R.color.white))
                    .setBackgroundResource(R.id.iv_horse_bg, R.mipmap.pak_horse_normal)
            }

            1 -> {
                helper.setGone(R.id.cslStatus, false)
                    .setTextColor(R.id.txt_card_num, ColorUtils.getColor(com.valtaza.network.R.color.black))
                    .setTextColor(R.id.txt_card_label, ColorUtils.getColor(com.valtaza.network.R.color.black))
                    .setBackgroundResource(R.id.iv_horse_bg, R.mipmap.pak_horse_select)
            }
        }

    }
}
