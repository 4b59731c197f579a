/*
 * Lists Order rows in the item_salesman_select layout with load-more paging, and convert leaves
 * each row's views as the layout inflates them.
 */
package com.valtaza.agent.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.modules.Order

class SalesManAdapter : BaseQuickAdapter<Order, BaseViewHolder>(R.layout.item_salesman_select), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: Order) {

    }
}
