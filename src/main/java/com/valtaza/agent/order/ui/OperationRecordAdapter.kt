/*
 * Binds each Act to one timeline row that shows its name, event and update time. The row's
 * position decides the styling: the first row gets a red dot and black text with the top connector
 * hidden. Every other row gets a plain dot and grey text. The last row hides the bottom connector,
 * so a single-item list hides both connectors.
 */
package com.valtaza.agent.order.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.order.bean.Act

class OperationRecordAdapter : BaseQuickAdapter<Act, BaseViewHolder>(R.layout.item_operation_record) {
    /**
     * Every branch sets both the shown and the hidden state, because recycled holders keep
     * whatever a previous row set.
     */
    override fun convert(holder: BaseViewHolder, item: Act) {
        // The newest record is highlighted and has no line above it
        if (holder.adapterPosition == 0) {
            holder.setGone(R.id.v_top_line, true)
                .setBackgroundResource(R.id.iv_point, R.drawable.icon_point_red)
                .setTextColorRes(R.id.tv_name, com.valtaza.network.R.color.black)
                .setTextColorRes(R.id.tv_result_event, com.valtaza.network.R.color.black)
                .setTextColorRes(R.id.tv_operation_time, com.valtaza.network.R.color.black)
        } else {
            holder.setGone(R.id.v_top_line, false)
                .setBackgroundResource(R.id.iv_point, R.drawable.icon_point)
                .setTextColorRes(R.id.tv_name, R.color.color_4E5969)
                .setTextColorRes(R.id.tv_result_event, R.color.color_4E5969)
                .setTextColorRes(R.id.tv_operation_time, R.color.color_4E5969)
        }
        // data.size is the adapter's current list. Here, with three items, position 2 hides the
        // bottom line, while positions 0 and 1 show it.
        if (holder.adapterPosition == data.size - 1) {
            holder.setGone(R.id.v_bottom_line, true)
        } else {
            holder.setGone(R.id.v_bottom_line, false)
        }
        // Texts are set after the styling, and the same way for every row, so only colours and
        // connectors differ by position.
        holder.setText(R.id.tv_name, item.name)
            .setText(R.id.tv_result_event, item.event)
            .setText(R.id.tv_operation_time, item.update_time)
    }
}
