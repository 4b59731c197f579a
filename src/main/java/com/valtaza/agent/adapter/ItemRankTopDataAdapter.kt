/*
 * Binds one row of a ranking list: a medal for the first three positions, a rank number from the
 * position, the name, a formatted shop count, an avatar, and a secondary label chosen by the sort
 * type. A selected uid recolors that row's three texts, and each view's layout color is cached on
 * first sight so other rows can be restored. setSortType and setSelectedUid only store values;
 * rows already on screen change only when they are bound again.
 */
package com.valtaza.agent.adapter

import android.content.res.ColorStateList
import android.widget.ImageView
import android.widget.TextView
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
    private var sortType: Int = 1
    private var selectedUid = -1

    /**
     * Keyed by view id, so one color is kept per text view across all holders; the first holder to
     * bind fills it.
     */
    private val defaultTextColors = HashMap<Int, ColorStateList>()

    private fun setRowTextColor(holder: BaseViewHolder, viewId: Int, selected: Boolean) {
        val textView = holder.getView<TextView>(viewId)
        // getOrPut runs before any recolor of that id, so the cached value is the inflated layout
        // color, not colorAccent.
        val normal = defaultTextColors.getOrPut(viewId) { textView.textColors }
        if (selected) holder.setTextColorRes(viewId, R.color.colorAccent) else textView.setTextColor(normal)
    }

    override fun convert(holder: BaseViewHolder, item: TopListData) {
        // Positions 0, 1 and 2 get the first, second and third medal; every later row hides the
        // icon, which also clears a medal left by an earlier bind of a reused holder.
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
        // The matching row is recolored; every other row gets its layout color back.
        val selected = selectedUid == item.uid
        setRowTextColor(holder, R.id.tv_top_name, selected)
        setRowTextColor(holder, R.id.tv_top_num, selected)
        setRowTextColor(holder, R.id.tv_top_rank_num, selected)

        holder.setText(R.id.tv_top_name, item.name)
                .setText(R.id.tv_top_rank_num, AppUtils2.formatNumber(item.shop_number.toString()))
                .setText(R.id.tv_top_num, (holder.adapterPosition + 1).toString())
        // With no picture, no load is started and the image view is cleared.
        if (item.picture == null) holder.getView<ImageView>(R.id.civ_rmd_icon).setImageDrawable(null)
        item.picture?.let { it ->
            val imageView = holder.getView<ImageView>(R.id.civ_rmd_icon)
            GlideImageLoader.loadUrl(context, it, imageView)
        }
        // Types 4 and 5 both show office_name; any other value leaves the label as it was.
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

    fun setSelectedUid(uid: Int) {
        selectedUid = uid
    }

    fun setSortType(type: Int) {
        sortType = type
    }
}
