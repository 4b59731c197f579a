/*
 * Binds each item's branchName into the shared card-type row and registers ll_root as a
 * child-click view, so taps on a row reach the adapter's item-child-click listener; LoadMoreModule
 * adds paged loading.
 */
package com.valtaza.agent.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.api.data.UnionPayBean

class BranchAdapter : BaseQuickAdapter<UnionPayBean, BaseViewHolder>(R.layout.layout_item_card_type),
    LoadMoreModule {

    init {
        addChildClickViewIds(R.id.ll_root)
    }

    override fun convert(holder: BaseViewHolder, item: UnionPayBean) {
        holder.setText(R.id.txt_title, item.branchName)
    }
}
