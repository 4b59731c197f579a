package com.valtaza.agent.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.modules.GoodsEntity

/** The product library's goods, each with the choice button its screen listens to. */
class ProductLibraryAdapter : BaseQuickAdapter<GoodsEntity, BaseViewHolder>(R.layout.item_product_library) {
    init {
        addChildClickViewIds(R.id.mConfirmLayout)
    }

    override fun convert(holder: BaseViewHolder, item: GoodsEntity) {
        holder.setText(R.id.tv_product_library_name, item.name)
    }
}
