/*
 * Shows `SecondIntentBean` entries as a name over a background taken from the item's `resid`.
 * Clicks on `cl_second_item` reach the host as child clicks.
 */
package com.valtaza.agent.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.api.data.SecondIntentBean
import com.valtaza.network.R

/**
 * 功能展示流处理
 */
class SecondAdapter :
    BaseQuickAdapter<SecondIntentBean, BaseViewHolder>(R.layout.item_second), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.cl_second_item)
    }

    override fun convert(holder: BaseViewHolder, item: SecondIntentBean) {
        holder.setText(R.id.tv_name, item.moduleName)
        holder.setBackgroundResource(R.id.funLayout, item.resid)
    }
}
