/*
 * Shows filter-type options as selectable chips. Each row displays the item's name, and its
 * isSelect flag chooses the background shape and the text colour, white or black. Taps on catItem
 * go to the owner as child clicks; the adapter itself never changes isSelect.
 */
package com.valtaza.agent.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.api.data.FilterType
import com.valtaza.network.R

class DialogTypeAdapter : BaseQuickAdapter<FilterType, BaseViewHolder>(com.valtaza.network.R.layout.item_filter_select) {
    init {
        // Registering catItem makes taps on the whole chip reach the owner's child-click listener.
        addChildClickViewIds(com.valtaza.network.R.id.catItem)
    }
    override fun convert(helper: BaseViewHolder, item: FilterType) {

        // Only reads the flag; updating it and rebinding is up to the click handler.
        if (item.isSelect) {

            helper.setBackgroundResource(com.valtaza.network.R.id.catItem, com.valtaza.network.R.drawable.selected_shape)
                .setTextColorRes(com.valtaza.network.R.id.catName, com.valtaza.network.R.color.white)

        } else {
            helper.setBackgroundResource(com.valtaza.network.R.id.catItem, com.valtaza.network.R.drawable.unselected_shape)
                .setTextColorRes(com.valtaza.network.R.id.catName, R.color.black)

        }
        helper.setText(com.valtaza.network.R.id.catName, item.name)


    }


}
