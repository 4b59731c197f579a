/*
 * Lists distributors by name for a selection dialog, with paging from LoadMoreModule; taps on the
 * name text reach the owner as child clicks.
 */
package com.valtaza.agent.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.order.bean.Distributor

class DialogSelectAdapter : BaseQuickAdapter<Distributor, BaseViewHolder>(R.layout.item_select_item),
    LoadMoreModule {
    init {
        addChildClickViewIds(R.id.item_select_tickler_tv)
    }

    override fun convert(helper: BaseViewHolder, item: Distributor) {
        helper.setText(R.id.item_select_tickler_tv, item.name)
    }

}
