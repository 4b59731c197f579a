/*
 * Binds each SelectTypeEntity into selecttype_item_layout for a list: its icon resource goes into
 * imageview and its title into desctextview, through BaseQuickAdapter's chained view-holder
 * setters.
 */
package com.valtaza.agent.utils.scancode

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.modules.SelectTypeEntity

class SelectTypeAdapter(list: MutableList<SelectTypeEntity>?) :
    BaseQuickAdapter<SelectTypeEntity, BaseViewHolder>(R.layout.selecttype_item_layout, list) {
    override fun convert(holder: BaseViewHolder, item: SelectTypeEntity) {
        holder.setImageResource(R.id.imageview, item.icon)
            .setText(R.id.desctextview, item.title)
    }
}
