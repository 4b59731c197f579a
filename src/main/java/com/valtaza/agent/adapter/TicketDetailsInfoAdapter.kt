/*
 * Shows each TkTicketTypeListOneBean as a name and count row, with a null name shown as empty text
 * and num turned into text with toString.
 */
package com.valtaza.agent.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.TkTicketTypeListOneBean

class TicketDetailsInfoAdapter :
    BaseQuickAdapter<TkTicketTypeListOneBean, BaseViewHolder>(R.layout.item_ticket_details_info_layout) {

    override fun convert(holder: BaseViewHolder, item: TkTicketTypeListOneBean) {
        holder.setText(R.id.tv_excepted, item.name ?: "")
            .setText(R.id.tv_ticket_num, item.num.toString())
    }
}
