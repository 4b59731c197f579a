/*
 * Binds TicketBase items into a layout given by the caller, and shows in tv_info the tempStr of
 * the subclass that matches the item's type number.
 */
package com.valtaza.agent.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.DialogSelectManType
import com.valtaza.agent.api.data.DialogTicketType
import com.valtaza.agent.api.data.DialogTimeAfter
import com.valtaza.agent.api.data.DialogTimeSalt
import com.valtaza.agent.api.data.TicketBase

class TicketDetailsViewAdapter(layoutID: Int) :
    BaseQuickAdapter<TicketBase, BaseViewHolder>(layoutID) {

    init {
        // Taps on iv_add and iv_cut reach the adapter's child click listener.
        addChildClickViewIds(R.id.iv_add)
        addChildClickViewIds(R.id.iv_cut)
    }

    override fun convert(holder: BaseViewHolder, item: TicketBase) {
        holder.setText(
            R.id.tv_info,
            when (item.type) {
                1 -> (item as DialogTimeAfter).tempStr
                2 -> (item as DialogTimeSalt).tempStr
                3 -> (item as DialogTicketType).tempStr
                4 -> (item as DialogSelectManType).tempStr
                else -> ""
            }.toString()
        )
    }
}
