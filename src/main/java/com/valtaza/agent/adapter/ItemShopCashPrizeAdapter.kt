/*
 * Binds one row of a prize ranking: a position-based medal and rank number, the name, and two
 * formatted ticket counts, with the column for the current sort mode colored to stand out. The
 * selected uid gets a green background, and other rows alternate grey and white. setSortMode and
 * setSelectedUid only store values for later binds.
 */
package com.valtaza.agent.adapter

import app.util.AppUtils2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.api.data.TopList
import com.valtaza.network.R

/**
 * 中奖终端排名
 */
class ItemShopCashPrizeAdapter : BaseQuickAdapter<TopList, BaseViewHolder>(R.layout.item_shop_cash_prize_sort_list), LoadMoreModule {
    private var sortMode = 5
    private var selectedUid = -1
    override fun convert(holder: BaseViewHolder, item: TopList) {
        // Mode 5 highlights the ticket_number column in orange, and mode 6 highlights the
        // yf_ticket_number column in brown; other values leave both colors as last set.
        when (sortMode) {
            5 -> {
                holder.setTextColorRes(R.id.tv_shop_heni, R.color.orange)
                        .setTextColorRes(R.id.tv_shop_yf_ticket, R.color.colorPrimary)
            }
            6 -> {
                holder.setTextColorRes(R.id.tv_shop_heni, R.color.colorPrimary)
                        .setTextColorRes(R.id.tv_shop_yf_ticket, R.color.brown)
            }
        }
        holder.setText(R.id.tv_shop_tongxin_name, item.name)
                .setText(R.id.tv_shop_num, (holder.adapterPosition + 1).toString())
                .setText(R.id.tv_shop_heni, AppUtils2.formatNumber(item.ticket_number.toString()))
                .setText(R.id.tv_shop_yf_ticket, AppUtils2.formatNumber(item.yf_ticket_number.toString()))

        when (holder.adapterPosition) {
            0 -> {
                holder.setGone(R.id.iv_rank_img, false)
                        .setBackgroundResource(R.id.iv_rank_img, R.drawable.ic_rank_first)
            }
            1 -> {
                holder.setGone(R.id.iv_rank_img, false)
                        .setBackgroundResource(R.id.iv_rank_img, R.drawable.ic_rank_second)
            }
            2 -> {
                holder.setGone(R.id.iv_rank_img, false)
                        .setBackgroundResource(R.id.iv_rank_img, R.drawable.ic_rank_third)
            }
            else -> {
                holder.setGone(R.id.iv_rank_img, true)
            }
        }
        // Even positions are grey and odd ones white, so position 0 is grey and position 1 is
        // white; the selected row overrides that stripe.
        if (selectedUid == item.uid){
            holder.setBackgroundResource(R.id.cl_root, R.color.green_light_10)
        } else{
            if (holder.adapterPosition % 2 == 0)
                holder.setBackgroundResource(R.id.cl_root, R.color.grey_2)
            else
                holder.setBackgroundResource(R.id.cl_root, R.color.white)
        }


    }

    fun setSelectedUid(uid: Int) {
        selectedUid = uid
    }

    fun setSortMode(sort: Int) {
        sortMode = sort
    }
}
