/*
 * Binds the same way as DataArrayAdapter but uses the item_data_type_arrange layout: each string
 * fills tv_sorting, and taps on btn_sorting reach the owner through the child click listener.
 */
package com.valtaza.agent.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R

class DataTypeArrangeAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_data_type_arrange),
    LoadMoreModule {
    init {
        addChildClickViewIds(
            R.id.btn_sorting,
        )
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_sorting, item)
    }
}
