/*
 * Styles each brand tag in a selectable brand list and registers the tag itself as a clickable
 * child.
 */
package com.valtaza.agent.adapter

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.api.data.BrandBean
import com.valtaza.network.R

/**
 * 品牌标签
 */
class ShopBrandAdapter : BaseQuickAdapter<BrandBean, BaseViewHolder>(R.layout.item_select_brand), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.brand_title)
    }

    /**
     * Three exclusive styles: selected wins over zmSelect, so an item with both flags gets the
     * blue selected look. zmSelect alone gives the dark blue style, and neither flag gives the
     * gray default. Every branch sets text, background and colour, so a recycled tag never keeps
     * an earlier style.
     */
    override fun convert(holder: BaseViewHolder, item: BrandBean) {
        if (item.selected) {
            //被选中
            holder.setText(R.id.brand_title, item.name)
                .setBackgroundResource(R.id.brand_title, R.drawable.btn_style_blue_18_dp5)
                .setTextColor(R.id.brand_title, ColorUtils.getColor(R.color.white_bg_348))
        } else if (item.zmSelect) {
            //战马
            holder.setText(R.id.brand_title, item.name)
                .setBackgroundResource(R.id.brand_title, R.drawable.btn_style_dark_blue_18_dp22)
                .setTextColor(R.id.brand_title, ColorUtils.getColor(R.color.blue_25C6E2))

        } else {
            //没被选中
            holder.setText(R.id.brand_title, item.name)
                .setBackgroundResource(R.id.brand_title, R.drawable.btn_style_gray_18_dp9)
                .setTextColor(R.id.brand_title, ColorUtils.getColor(R.color.black))
        }
    }


}
