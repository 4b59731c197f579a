/*
 * Renders SpinnerItem rows from item_spinner and registers tv_Item as a child-click target, so
 * taps on it reach the adapter's item-child-click listener.
 */
package com.valtaza.agent.view.customs.spinner

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.modules.SpinnerItem
import app.util.toDisplayText

class SpinnerQuickAdapter : BaseQuickAdapter<SpinnerItem, BaseViewHolder>(
    R.layout.item_spinner,
), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.tv_Item)
    }

    override fun convert(holder: BaseViewHolder, item: SpinnerItem) {
        with(holder) {
            // Only row 0 hides its divider, so lines separate rows but none sits above the first.
            setGone(R.id.line, absoluteAdapterPosition == 0)
            setText(R.id.tv_Item, item.name.toDisplayText())
        }
    }
}
