/*
 * Binds rows of a shop ranking list. convert highlights the column chosen by sortType and fills in
 * the shop name and three formatted ticket counts. It derives the rank number, the top-three icon
 * and the striped background from the row's adapter position. sortType is read on every bind.
 */
package com.valtaza.agent.adapter

import app.util.AppUtils2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.api.data.ShopDataList
import com.valtaza.network.R

/**
 * 店铺排行榜数据适配器
 */
class ShopCashPrizeAdapter : BaseQuickAdapter<ShopDataList, BaseViewHolder>(R.layout.item_shop_paihang), LoadMoreModule {


    /**
     * Values 5, 6 and 7 highlight the total, issued and unissued columns; any other value changes
     * no column colour.
     */
    @JvmField
    var sortType = 5 //排序类型

    @JvmField
    var selectedPosition = -1


    override fun convert(holder: BaseViewHolder, item: ShopDataList) {

        when (sortType) {
            //总排行
            5 -> {
                holder.setTextColorRes(R.id.paihang_total, R.color.red)
                    .setTextColorRes(R.id.paihang_yifafang, R.color.write_56)
                    .setTextColorRes(R.id.paihang_weifafang, R.color.write_56)
            }
            //已发放
            6 -> {
                holder.setTextColorRes(R.id.paihang_total, R.color.write_56)
                    .setTextColorRes(R.id.paihang_yifafang, R.color.gree_white_bg_348)
                    .setTextColorRes(R.id.paihang_weifafang, R.color.write_56)

            }
            //未发放
            7 -> {

                holder.setTextColorRes(R.id.paihang_total, R.color.write_56)
                    .setTextColorRes(R.id.paihang_yifafang, R.color.write_56)
                    .setTextColorRes(R.id.paihang_weifafang, R.color.white_bg_348)

            }
        }

        //设置数据
        holder.setText(R.id.paihang_shop_name, item.shop_name) //店铺名称
            .setText(R.id.paihang_txt, (holder.adapterPosition + 1).toString()) //排行
            .setText(R.id.paihang_total, AppUtils2.formatInteger(item.ticket_number.toString())) //总排行
            .setText(R.id.paihang_yifafang, AppUtils2.formatInteger(item.yf_ticket_number.toString())) //已发放
            .setText(R.id.paihang_weifafang, AppUtils2.formatInteger(item.wf_ticket_number.toString())) //未发放

        //前3名显示名次图标，其余隐藏
        when (holder.adapterPosition) {
            // The rank is position plus one, so position 0 is rank 1 with the first-place icon.
            // Only positions 0 to 2 show an icon; later rows hide it.
            0 -> {//第一名
                holder.setGone(R.id.shop_item_avater_name, false)
                    .setBackgroundResource(R.id.shop_item_avater_name, R.mipmap.paihang_one_3x)
            }

            1 -> {//第二名
                holder.setGone(R.id.shop_item_avater_name, false)
                    .setBackgroundResource(R.id.shop_item_avater_name, R.mipmap.paihang_second_3x)

            }

            2 -> {//第三名
                holder.setGone(R.id.shop_item_avater_name, false)
                    .setBackgroundResource(R.id.shop_item_avater_name, R.mipmap.paihang_third_3x)

            }

            else -> {
                holder.setGone(R.id.shop_item_avater_name, true)
            }
        }

        //偶数颜色
        if (holder.adapterPosition.rem(2) == 0) {
            // Even positions (0, 2, ...) get gray_F7 and odd ones white, so the stripes start with
            // gray on the first row.
            holder.setBackgroundResource(R.id.item_shop_pailie, R.color.gray_F7)
        } else {
            holder.setBackgroundResource(R.id.item_shop_pailie, R.color.white)

        }
    }


    /**
     * 设置排行榜类型
     */
    fun setSortType(sort: Int) {
        // Only assigns sortType; rows already on screen keep their column colours until they are
        // bound again.
        sortType = sort
    }
}
