/*
 * List adapter that binds each SelectTypeEntity into an adapter_select_type row, setting its icon
 * image and title text.
 */
package com.valtaza.agent.activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.modules.SelectTypeEntity

internal class SelectTypeAdapter(list: MutableList<SelectTypeEntity>) :
    BaseQuickAdapter<SelectTypeEntity, BaseViewHolder>(R.layout.adapter_select_type, list) {
    override fun convert(holder: BaseViewHolder, item: SelectTypeEntity) {
        // setImageResource returns the holder, so the title is set in the same chain.
        holder.setImageResource(R.id.icon, item.icon)
            .setText(R.id.title, item.title)
    }
}
