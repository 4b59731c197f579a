/*
 * Binds ShopDataList rows into a ranked list with three count columns, with paging through
 * LoadMoreModule. boxType, set through setBoxType, chooses which column is highlighted in every
 * row. Each row's adapter position drives its rank text, the rank icon for the first three rows
 * and the alternating background.
 */
package com.valtaza.agent.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.api.data.ShopDataList
import com.valtaza.network.R
import app.util.CommonUtils

class ShopOpenBoxAdapter : BaseQuickAdapter<ShopDataList, BaseViewHolder>(R.layout.item_cwk),
    LoadMoreModule {

    /**
     * The default 2 highlights z_boxes. A value other than 2, 3 or 4 matches no branch, so the
     * columns keep the colors the view already had.
     */
    private var boxType = 2
    var selectedIndex = -1

    override fun convert(helper: BaseViewHolder, item: ShopDataList) {
        helper.setText(R.id.shop_title, item.shop_name)
            .setText(R.id.shop_rank, "${helper.adapterPosition + 1}")
            .setText(R.id.z_boxes, CommonUtils.formatCount(item.scan_number.toString()))
            .setText(R.id.h_num, CommonUtils.formatCount(item.hn_scan_number.toString()))
            .setText(R.id.b1fs, CommonUtils.formatCount(item.zm_scan_number.toString()))
        // Type 3 highlights h_num with c_cheng_46, while types 2 and 4 use blue resources for
        // their columns.
        when(boxType){
            2->{
                helper.setTextColorRes(R.id.z_boxes, R.color.c_blue_41)
                helper.setTextColorRes(R.id.h_num, R.color.c_black_9d)
                helper.setTextColorRes(R.id.b1fs, R.color.c_black_9d)
            }
            3->{
                helper.setTextColorRes(R.id.z_boxes, R.color.c_black_9d)
                helper.setTextColorRes(R.id.h_num, R.color.c_cheng_46)
                helper.setTextColorRes(R.id.b1fs, R.color.c_black_9d)
            }
            4->{
                helper.setTextColorRes(R.id.z_boxes, R.color.c_black_9d)
                helper.setTextColorRes(R.id.h_num, R.color.c_black_9d)
                helper.setTextColorRes(R.id.b1fs, R.color.c_blue)
            }
        }
        // Positions 0, 1 and 2 get their own rank image, and position 3 onward hides the icon. The
        // visible branches set visibility again because a recycled view may arrive with the icon
        // hidden.
        when (helper.adapterPosition) {
            0 -> {
                helper.setGone(R.id.icon_trank, false)
                helper.setBackgroundResource(R.id.icon_trank, R.mipmap.ic_one_rank)
            }

            1 -> {
                helper.setGone(R.id.icon_trank, false)
                helper.setBackgroundResource(R.id.icon_trank, R.mipmap.ic_two_rank)
            }

            2 -> {
                helper.setGone(R.id.icon_trank, false)
                helper.setBackgroundResource(R.id.icon_trank, R.mipmap.ic_three_rank)
            }

            else -> {
                helper.setGone(R.id.icon_trank, true)
            }
        }
        // Even positions get c_ff_f0 and odd ones white. For example, rank 1 (position 0) is
        // tinted and rank 2 (position 1) is white.
        if (helper.adapterPosition % 2 ==0){
            helper.setBackgroundResource(R.id.root_li, R.color.c_ff_f0)
        }else{
            helper.setBackgroundResource(R.id.root_li, R.color.white)
        }

    }

    /**
     * This only stores the type; bound rows change color only when they are bound again.
     */
    fun setBoxType(type :Int){
        this.boxType = type
    }

}
