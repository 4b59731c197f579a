/*
 * Shows visit steps as a vertical timeline. Each row gets a label for its step code and its
 * create_time. The connector line1 is hidden on the first row and line2 on the last, so lines only
 * join neighbouring steps. For step 2, the linked order's status name appears in brackets.
 */
package com.valtaza.agent.adapter

import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.VisitStepListItem

class DeliveryStoreVisitShopAdapter : BaseQuickAdapter<VisitStepListItem, BaseViewHolder>(R.layout.item_visit_shop),
    LoadMoreModule {
    init {
        // Taps on visitShopItem reach the child-click listener.
        addChildClickViewIds(R.id.visitShopItem)
    }

    override fun convert(holder: BaseViewHolder, item: VisitStepListItem) {
        if (holder.absoluteAdapterPosition == 0) {
            holder.setGone(R.id.line1, true)
        } else {
            holder.setGone(R.id.line1, false)
        }
        // In a single-item list, the row is both first and last, so both lines are hidden.
        if (data.size - 1 == holder.absoluteAdapterPosition) {
            holder.setGone(R.id.line2, true)
        } else {
            holder.setGone(R.id.line2, false)
        }
        // Unknown step codes show an empty label.
        val mStr = when (item.step) {
            1 -> StringUtils.getString(R.string.string_go_shop_sign)
            2 -> StringUtils.getString(R.string.visit_order_tab)
            3 -> StringUtils.getString(R.string.shop_love_take_photos)
            4 -> StringUtils.getString(R.string.string_out_shop_sign)
            5 -> StringUtils.getString(R.string.offline_expense_receipt)
            6 -> StringUtils.getString(R.string.take_photo_of_asset)
            7 -> StringUtils.getString(R.string.lost_visit_registration)
            else -> {
                ""
            }
        }
        // A null create_time shows as empty text.
        holder.setText(R.id.content, mStr).setText(R.id.time, item.create_time ?: "")
        if (item.step == 2) {
            // An order that is null or has an empty status name hides the status cell.
            if (item.order?.status_name != null && item.order?.status_name!!.isNotEmpty()) {
                holder.setGone(R.id.orderStatsName, false)
                    .setText(R.id.orderStatsName, "【" + item.order?.status_name + "】")

            } else {
                holder.setGone(R.id.orderStatsName, true)
            }
        } else {
            holder.setGone(R.id.orderStatsName, true)
        }
    }
}
