/*
 * Shows each string as a button label in tv_sorting. Taps on btn_sorting go to the owner's child
 * click listener, which receives the position and can read the string from the data list.
 */
package com.valtaza.agent.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R

class DataArrayAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_sorting_btn),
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
