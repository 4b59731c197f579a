/*
 * Lists selectable entries, each showing its content text and a select icon, and routes cslRoot
 * clicks to the item-child-click listener. The icon depends only on item.selected, so flipping
 * that flag and notifying the adapter redraws the row.
 */
package com.valtaza.agent.adapter

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.api.data.CancelBean

class CancelListAdapter : BaseQuickAdapter<CancelBean,BaseViewHolder>(R.layout.item_cancel),
    LoadMoreModule {
    init {
        addChildClickViewIds(R.id.cslRoot)
    }

    override fun convert(holder: BaseViewHolder, item: CancelBean) {
        holder.setText(R.id.tv_content,item.content)
        val ivSelect = holder.getView<AppCompatImageView>(R.id.iv_select)
        // Both branches set the background, so a recycled row never keeps the icon of the item it
        // showed before.
        if (item.selected){
            ivSelect.setBackgroundResource(R.mipmap.ic_select_01)
        }else{
            ivSelect.setBackgroundResource(R.mipmap.ic_select)
        }
    }
}
