/*
 * Binds one row of a relation list: a medal for the top three positions, a green background for
 * the selected uid, otherwise grey on even and white on odd positions, then the name, formatted
 * shop count and rank number.
 */
package com.valtaza.agent.adapter

import app.util.AppUtils2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.api.data.TopList
import com.valtaza.network.R

/**
 * 关系终端列表
 */
class ItemShopRelationAdapter : BaseQuickAdapter<TopList, BaseViewHolder>(R.layout.item_shop_relation_list), LoadMoreModule {
    private var selectedUid = -1
    override fun convert(holder: BaseViewHolder, item: TopList) {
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
        // The highlight depends only on uid, so selecting a uid and rebinding moves the green to
        // whichever row carries it, wherever it sits.
        if (selectedUid == item.uid){
            holder.setBackgroundResource(R.id.cl_root, R.color.green_light_10)
        } else{
            if (holder.adapterPosition % 2 == 0)
                holder.setBackgroundResource(R.id.cl_root, R.color.grey_2)
            else
                holder.setBackgroundResource(R.id.cl_root, R.color.white)
        }
        holder.setText(R.id.tv_shop_tongxin_name, item.name)
                .setText(R.id.tv_shop_relation_num, AppUtils2.formatNumber(item.shop_number.toString()))
                .setText(R.id.tv_shop_num, (holder.adapterPosition + 1).toString())
    }

    /**
     * Only stores the uid; the caller must rebind rows, for example by notifying a data change,
     * before the highlight moves.
     */
    fun setSelectedUid(uid: Int) {
        selectedUid = uid
    }
}
