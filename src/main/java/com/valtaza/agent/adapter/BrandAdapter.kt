/*
 * Shows each item as a row with its title, its digest in the txt_order_no view and, when the item
 * has an image URL, a logo loaded through GlideImageLoader. Clicks on cslItemRoot go to the
 * item-child-click listener.
 */
package com.valtaza.agent.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.api.data.ADBean
import app.clipboard.GlideImageLoader

class BrandAdapter : BaseQuickAdapter<ADBean, BaseViewHolder>(R.layout.item_accept_details_list),
    LoadMoreModule {
    init {
        addChildClickViewIds(R.id.cslItemRoot)
    }

    override fun convert(helper: BaseViewHolder, item: ADBean) {
        helper.apply {
            setText(R.id.tv_title, item.title)
            setText(R.id.txt_order_no, item.digest)
            // The null check guards the img!! below, and items without an image make no loader
            // call.
            if (item.img != null) {
                GlideImageLoader.loadRoundedUrlWithDefault(
                    this@BrandAdapter.context,
                    item.img!!,
                    getView(R.id.iv_logo),
                    5
                )
            }
        }
    }
}
