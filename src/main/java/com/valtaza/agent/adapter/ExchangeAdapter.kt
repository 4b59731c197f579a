/*
 * Fills exchange point rows with name, contact and mobile joined by two spaces, and address; taps
 * on tv_edit reach the child click listener registered in init.
 */
package com.valtaza.agent.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.modules.SupuserList

/**
 * 兑换点 适配器
 */
class ExchangeAdapter : BaseQuickAdapter<SupuserList, BaseViewHolder>(R.layout.item_exchange), LoadMoreModule {
    init {
        addChildClickViewIds(R.id.tv_edit)
    }

    override fun convert(helper: BaseViewHolder, item: SupuserList) {
        helper.setText(R.id.tv_name, item.name)
        helper.setText(R.id.tv_contact, "${item.contact}  ${item.mobile}")
        helper.setText(R.id.tv_address, item.address)
    }
}
