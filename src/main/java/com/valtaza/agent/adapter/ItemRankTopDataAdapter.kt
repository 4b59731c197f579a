package com.valtaza.agent.adapter

import android.widget.ImageView
import app.clipboard.GlideImageLoader
import app.util.AppUtils2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.modules.TopListData
import com.valtaza.network.R

/**
 * 终端排名正数据
 */
class ItemRankTopDataAdapter() : BaseQuickAdapter<TopListData, BaseViewHolder>(R.layout.item_data_rank_list_top), LoadMoreModule {
    /**
     * Picks which field fills tv_top_dept: 1 dealer, 2 city, 3 area, 4 and 5 office. Any other
     * value leaves that text unchanged.
     */
    private var sortType: Int = 1
    /**
     * -1 means no row is highlighted, as long as no item has uid -1.
     */
    private var selectedUid = -1

    override fun convert(holder: BaseViewHolder, item: TopListData) {
        // The first three positions get a medal image. Every other row hides it explicitly, so a
        // recycled view does not keep a medal.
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
        // Only the matching row is recolored; no other color is set here.
        if (selectedUid == item.uid) {
            holder.setTextColorRes(R.id.tv_top_name, R.color.colorAccent)
                    .setTextColorRes(R.id.tv_top_num, R.color.colorAccent)
                    .setTextColorRes(R.id.tv_top_rank_num, R.color.colorAccent)
        }

        holder.setText(R.id.tv_top_name, item.name)
                .setText(R.id.tv_top_rank_num, AppUtils2.formatNumber(item.shop_number.toString()))
                .setText(R.id.tv_top_num, (holder.adapterPosition + 1).toString())
        // With no picture, no load is started and the image view is left as it is.
        item.picture?.let { it ->
            val imageView = holder.getView<ImageView>(R.id.civ_rmd_icon)
            GlideImageLoader.loadUrl(context, it, imageView)
        }
        when (sortType) {
            1 -> {
                holder.setText(R.id.tv_top_dept, item.fdealer_name)
            }
            2 -> {
                holder.setText(R.id.tv_top_dept, item.city)
            }
            3 -> {
                holder.setText(R.id.tv_top_dept, item.area)
            }
            4 -> {
                holder.setText(R.id.tv_top_dept, item.office_name)
            }
            5 -> {
                holder.setText(R.id.tv_top_dept, item.office_name)
            }
        }
    }

    /**
     * Takes effect on the next bind; nothing here redraws the list.
     */
    fun setSelectedUid(uid: Int) {
        selectedUid = uid
    }

    fun setSortType(type: Int) {
        sortType = type
    }
}
