/*
 * Shows each item's branchName in the card-type row by setting the title view's text directly, and
 * registers ll_root for child clicks so a tap on the row reaches the item-child-click listener.
 */
package com.valtaza.agent.adapter

import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.api.data.CiticBranchBean

class CITICIndustryAdapter : BaseQuickAdapter<CiticBranchBean, BaseViewHolder>(R.layout.layout_item_card_type),
    LoadMoreModule {

    init {
        addChildClickViewIds(R.id.ll_root)
    }

    override fun convert(holder: BaseViewHolder, item: CiticBranchBean) {
        holder.getView<AppCompatTextView>(com.valtaza.network.R.id.txt_title).text = item.branchName
    }
}
