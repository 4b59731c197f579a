/*
 * Binds each ticket type to a row showing its name and count, with a nested list of its entries
 * drawn by TicketDetailsInfoAdapter. Tapping the details label calls the shared toggleVisibility
 * helper, which flips only that nested list between GONE and VISIBLE.
 */
package com.valtaza.agent.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.TkTicketTypeListBean

class TicketTypeInfoAdapter  :
    BaseQuickAdapter<TkTicketTypeListBean, BaseViewHolder>(R.layout.tk_ticket_type_info_item_layout) {


    override fun convert(holder: BaseViewHolder, item: TkTicketTypeListBean) {
        // The divider is hidden only on the first row, so lines fall between rows and never above
        // the list.
        if (holder.adapterPosition==0){
            holder.setGone(R.id.line,true)
        }else{
            holder.setGone(R.id.line,false)
        }
        holder.setText(R.id.tv_type_name, item.name ?: "")
            .setText(
                R.id.order_tv_total_amount,
                "${item.num}"
            )
        val detailsRv = holder.getViewOrNull<RecyclerView>(R.id.details_rv)
        detailsRv?.apply {
            // A fresh nested adapter is set on every bind, so a recycled row shows only the
            // current item's entries.
            val adapter = TicketDetailsInfoAdapter()
            this.adapter = adapter
            adapter.setList(item.list)
        }

        holder.getViewOrNull<TextView>(R.id.tv_details)?.setOnClickListener {
            toggleVisibility(detailsRv,it)
        }
    }
    companion object {
        fun toggleVisibility(
            detailsRv: RecyclerView?,
            it: View
        ) {
            detailsRv?.apply {
                if (visibility == View.GONE) {
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }
        }
    }
}
