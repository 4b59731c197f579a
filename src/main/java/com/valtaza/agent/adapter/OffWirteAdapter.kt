/*
 * Lists tickets with a check box on each row; the source passed to the constructor picks which
 * title field is shown.
 */
package com.valtaza.agent.adapter

import androidx.appcompat.widget.AppCompatCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.api.data.ShopActTicketBean
import com.valtaza.network.R

class OffWirteAdapter (from: Int) : BaseQuickAdapter<ShopActTicketBean, BaseViewHolder>(R.layout.item_off_write_ticket), LoadMoreModule {

    var source: Int
    init {
        source = from
        addChildClickViewIds(R.id.ck_off_write_select)
    }

    override fun convert(holder: BaseViewHolder, item: ShopActTicketBean) {
        // Source 0 shows title, and any other value shows act_title.
        if (source == 0){
            holder.setText(R.id.tv_ticket_title,item.title)
        }else{
            holder.setText(R.id.tv_ticket_title,item.act_title)
        }
        // The check box is set from item.check on every bind, so a recycled row shows the current
        // item's state.
        holder.getView<AppCompatCheckBox>(R.id.ck_off_write_select).isChecked = item.check
    }
}
