/*
 * Shows each area's areaName in the card-type row and registers ll_root for child clicks; the
 * index constructor argument is not used by the code here.
 */
package com.valtaza.agent.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.api.data.AreaCodeBean

class CityAdapter(index: Int) :
    BaseQuickAdapter<AreaCodeBean, BaseViewHolder>(R.layout.layout_item_card_type),
    LoadMoreModule {

    init {
        addChildClickViewIds(R.id.ll_root)
    }

    override fun convert(holder: BaseViewHolder, item: AreaCodeBean) {
        holder.setText(R.id.txt_title, item.areaName)
    }
}
