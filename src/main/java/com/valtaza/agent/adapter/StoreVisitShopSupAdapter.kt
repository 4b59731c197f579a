/*
 * Binds VisitSupStepListItem rows into the same item_store_visit timeline layout as the other
 * visit adapter, with fixed titles chosen by step number and a formatted creation time.
 */
package com.valtaza.agent.adapter

import android.annotation.SuppressLint
import app.util.AppUtils2
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.VisitSupStepListItem

class StoreVisitShopSupAdapter() :
    BaseQuickAdapter<VisitSupStepListItem, BaseViewHolder>(R.layout.item_store_visit),
    LoadMoreModule {

    init {
        // Taps on iv_photo go to the adapter's child click listener.
        addChildClickViewIds(R.id.iv_photo)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: VisitSupStepListItem) {
        if (holder.absoluteAdapterPosition == 0) {
            holder.setGone(R.id.v_top_line, true)
        } else {
            holder.setGone(R.id.v_top_line, false)
        }
        // The last row hides its bottom line, so a one-item list hides both lines.
        if ((data.size - 1) == holder.absoluteAdapterPosition) {
            holder.setGone(R.id.v_bottom_line, true)
        } else {
            holder.setGone(R.id.v_bottom_line, false)
        }
        // Steps 1 to 6 map to fixed string resources, and any other step number gets an empty
        // title.
        val title = when (item.step) {
            1 -> StringUtils.getString(R.string.string_go_shop_sign_sup)
            2 -> StringUtils.getString(R.string.shop_love_take_photos)
            3 -> StringUtils.getString(R.string.shop_sup_check_info)
            4 -> StringUtils.getString(R.string.take_photo_of_asset)
            5 -> StringUtils.getString(R.string.string_out_shop_sign_sup)
            6 -> StringUtils.getString(R.string.lost_visit_registration)
            else -> ""
        }
        holder.setText(R.id.tv_title, title)
            .setText(R.id.tv_time, AppUtils2.formatDateTime(item.create_time))
        // The shop info line is hidden on every row here, since this adapter has no order step.
        holder.setGone(R.id.tv_shop_info, true)
    }
}
