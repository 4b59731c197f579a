/*
 * Binds one row of a scan ranking: a medal and rank number from the position, the name, and three
 * formatted scan counts, with the column matching the sort mode colored. A selected uid turns its
 * row green; others alternate grey and white by position. The setters only store state, so visible
 * rows reflect a change once rebound.
 */
package com.valtaza.agent.adapter

import app.util.AppUtils2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.api.data.TopList
import com.valtaza.network.R

/**
 * 扫码+扫码周
 */
class ItemShopOpenBoxAdapter : BaseQuickAdapter<TopList, BaseViewHolder>(R.layout.item_shop_open_box_sort_list), LoadMoreModule {
    private var sortMode = 2
    private var selectedUid = -1
    override fun convert(holder: BaseViewHolder, item: TopList) {
        // Each mode recolors all three columns, so switching modes fully resets them: mode 2 marks
        // the total in orange, mode 3 the hn column in color_67AAFB, and mode 4 the zm column in
        // colorPrimaryDark.
        when (sortMode) {
            2 -> {
                holder.setTextColorRes(R.id.tv_shop_heni, R.color.orange)
                        .setTextColorRes(R.id.tv_shop_heni_youfan, R.color.colorPrimary)
                        .setTextColorRes(R.id.tv_shop_tongxin, R.color.colorPrimary)
            }
            3 -> {
                holder.setTextColorRes(R.id.tv_shop_heni, R.color.colorPrimary)
                        .setTextColorRes(R.id.tv_shop_heni_youfan, R.color.color_67AAFB)
                        .setTextColorRes(R.id.tv_shop_tongxin, R.color.colorPrimary)
            }
            4 -> {
                holder.setTextColorRes(R.id.tv_shop_heni, R.color.colorPrimary)
                        .setTextColorRes(R.id.tv_shop_heni_youfan, R.color.colorPrimary)
                        .setTextColorRes(R.id.tv_shop_tongxin, R.color.colorPrimaryDark)
            }
        }

        // Counts pass through AppUtils2.formatNumber as strings, and the rank is position plus
        // one.
        holder.setText(R.id.tv_shop_tongxin_name, item.name)
                .setText(R.id.tv_shop_num, (holder.adapterPosition + 1).toString())
                .setText(R.id.tv_shop_heni, AppUtils2.formatNumber(item.scan_number.toString()))
                .setText(R.id.tv_shop_heni_youfan, AppUtils2.formatNumber(item.hn_scan_number.toString()))
                .setText(R.id.tv_shop_tongxin, AppUtils2.formatNumber(item.zm_scan_number.toString()))
        // Only the first three positions show a medal; setGone hides it for the rest, which
        // matters because holders are reused.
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
        // selectedUid starts at -1, so no row is highlighted unless an item's uid equals -1 or a
        // uid is set.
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
