/*
 * Binds a card-pack entry into a detail row: its name, an optional order-number line, an optional
 * horse icon, a formatted time, and a quantity built with SpanUtils as the number in bold black
 * 16sp, a 6-unit gap, then the R.string.only text in black 10sp. cslCardRoot is registered for
 * child clicks. Every optional view is explicitly set to either VISIBLE or GONE, so recycled rows
 * never keep another item's visibility.
 */
package com.valtaza.agent.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.modules.CardPackListBean

class CardDetailsAdapter  :
    BaseQuickAdapter<CardPackListBean, BaseViewHolder>(R.layout.item_card_details), LoadMoreModule {
    init {
        addChildClickViewIds(R.id.cslCardRoot)
    }

    override fun convert(holder: BaseViewHolder, item: CardPackListBean) {
        with(holder) {
            setText(R.id.tv_name, item.name)//卡券名称
            // Null and "" both hide the order line; any other value is shown through the
            // order_number_ format string.
            if (item.order_no.isNullOrEmpty()){
                getView<AppCompatTextView>(R.id.tv_order_num).visibility = View.GONE
            }else{
                getView<AppCompatTextView>(R.id.tv_order_num).visibility = View.VISIBLE
                setText(R.id.tv_order_num,StringUtils.getString(R.string.order_number_, item.order_no))//订单号
            }

            // The horse icon shows whenever oid is non-null and is removed from layout when it is
            // null.
            item.oid?.let {
                it.toInt()
                getView<AppCompatImageView>(R.id.iv_horse).visibility = View.VISIBLE
            } ?: run {
                getView<AppCompatImageView>(R.id.iv_horse).visibility = View.GONE
            }

            // The time is passed to the get_coupons_time_ format string, and the quantity span
            // that follows replaces the whole text of tv_card_num.
            setText(
                R.id.tv_time,
                StringUtils.getString(R.string.get_coupons_time_, item.create_time)
            )//时间
            //数量
            SpanUtils.with(getView(R.id.tv_card_num))
                .append(item.num.toString()).setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                .setBold().setFontSize(16, true)
                .appendSpace(6)
                .append(StringUtils.getString(R.string.only)).setForegroundColor(
                    ColorUtils.getColor(
                        com.valtaza.network.R.color.black
                    )
                )
                .setFontSize(10, true)
                .create()


        }
    }
}
