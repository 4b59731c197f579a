/*
 * Paged list adapter that inflates order_item_complete for each String item; convert binds
 * nothing, so every row shows the layout unchanged.
 */
package com.valtaza.agent.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R

class OrderListCompleteAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.order_item_complete),
    LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: String) {

    }
}
