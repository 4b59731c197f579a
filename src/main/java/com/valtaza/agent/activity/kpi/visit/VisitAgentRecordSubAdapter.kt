/*
 * Renders one visit's steps as a vertical timeline, where each row gets a step label, its creation
 * time, optional order status and a button whose visibility depends on the user type. The
 * connector lines are chosen from the row's position against the full data list, so the first row
 * has no top line and the last row has no bottom line.
 */
package com.valtaza.agent.activity.kpi.visit

import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.activity.kpi.visit.model.VisitStepListItem
import com.valtaza.agent.utils.PrefsCache

/**
 * 业代子拜访记录
 */
class VisitAgentRecordSubAdapter(list: List<VisitStepListItem>) : BaseQuickAdapter<VisitStepListItem, BaseViewHolder>(R.layout.item_visit_sub_record), LoadMoreModule {

    /**
     * The list is set once at construction, which is why the parent adapter builds a new instance
     * per record.
     */
    init {
        setList(list)
    }

    override fun convert(holder: BaseViewHolder, item: VisitStepListItem) {
        // Example with three steps: position 0 hides the top line, positions 1 and 2 show it.
        if (holder.adapterPosition == 0) {
            holder.setGone(R.id.view_top_line, true)
        } else {
            holder.setGone(R.id.view_top_line, false)
        }

        // With three steps only position 2 matches data.size - 1 and hides the bottom line; a
        // single step hides both lines.
        if ((data.size - 1) == holder.adapterPosition) {
            holder.setGone(R.id.view_line, true)
        } else {
            holder.setGone(R.id.view_line, false)
        }

        // Step codes 1 to 6 map to fixed label strings; any other code shows an empty label rather
        // than failing.
        val hostUrl = when (item.step) {
            1 -> StringUtils.getString(R.string.string_go_shop_sign)
            2 -> StringUtils.getString(R.string.visit_order_tab)
            3 -> StringUtils.getString(R.string.shop_love_take_photos)
            4 -> StringUtils.getString(R.string.inventory_information)
            5 -> StringUtils.getString(R.string.string_out_shop_sign)
            6 -> StringUtils.getString(R.string.string_asset_shop_sign)
            else -> ""
        }

        holder.setText(R.id.tv_step_text, hostUrl)
        holder.setText(R.id.tv_create_date, item.create_time ?: "")

        //提单：状态更具提单对象状态来
        if (item.step == 2) {
            // Only the order step shows a status, wrapped in 【】, and only when the order has a
            // status name; a missing order also hides it.
            if (item.order?.status_name == null) {
                holder.setGone(R.id.tv_step_order, true)
            } else {
                holder.setGone(R.id.tv_step_order, false)
                holder.setText(R.id.tv_step_order, "【${item.order?.status_name ?: ""}】")
            }
        } else {
            holder.setGone(R.id.tv_step_order, true)
        }

        //上传按钮
        //以下状态不显示上传按钮
        if (item.step == 2) {
            // On the order step, user types 7, 8 and 81 to 84 make the button invisible;
            // setVisible keeps its space, unlike the setGone calls above.
            val statusCode = PrefsCache.getUserType()
            when (statusCode) {
                7, 8, 81, 82, 83, 84 -> {
                    holder.setVisible(R.id.llyt_close_btn, false)
                }
                else -> {
                    holder.setVisible(R.id.llyt_close_btn, true)
                }
            }
        } else {
            // Every non-order step always shows the button, whatever the user type.
            holder.setVisible(R.id.llyt_close_btn, true)
        }

    }


}
