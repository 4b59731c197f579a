/*
 * Renders a row's visit steps as a vertical timeline. Each item gets a step label chosen from its
 * step code and a formatted creation time. Connector lines are trimmed at the two ends of the
 * list. The list is fixed at construction through setList.
 */
package com.valtaza.agent.activity.kpi.visit

import app.util.CommonUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.VisitSupStepListItem

class VisitSupAgentRecordSubAdapter(list: List<VisitSupStepListItem>) :
    BaseQuickAdapter<VisitSupStepListItem, BaseViewHolder>(R.layout.item_visit_sup_sub_agent_record), LoadMoreModule {

    init {
        setList(list)
    }

    override fun convert(holder: BaseViewHolder, item: VisitSupStepListItem) {
        // The line above the first item and the line below the last item are hidden, so the
        // connector runs only between steps. With a single step, both lines are hidden.
        if (holder.adapterPosition == 0) {
            holder.setGone(R.id.top_line, true)
        } else {
            holder.setGone(R.id.top_line, false)
        }
        if (data.size - 1 == holder.adapterPosition) {
            holder.setGone(R.id.bottom_line, true)
        } else {
            holder.setGone(R.id.bottom_line, false)
        }
        // Step codes 1 to 6 map to localized labels. Any other code, such as 0 or 7, shows an
        // empty label.
        val stepStr = when (item.step) {
            1 -> StringUtils.getString(R.string.string_go_shop_sign_sup)
            2 -> StringUtils.getString(R.string.shop_love_take_photos)
            3 -> StringUtils.getString(R.string.shop_sup_check_info)
            4 -> StringUtils.getString(R.string.take_photo_of_asset)
            5 -> StringUtils.getString(R.string.string_out_shop_sign_sup)
            6 -> StringUtils.getString(R.string.lost_visit_registration)
            else -> ""
        }
        holder.setText(R.id.tv_step_type, stepStr)
            .setText(R.id.tv_step_time, CommonUtils.formatDate(item.create_time))
        // Every row hides the audit text and shows the arrow, whatever its step.
        holder.setGone(R.id.tv_audit, true)
        holder.setVisible(R.id.icon_arrow, true)
    }
}
