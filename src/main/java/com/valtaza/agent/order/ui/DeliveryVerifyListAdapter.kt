/*
 * Binds each Sku of the delivery list to an item row with its title, box count, line total, style
 * text and rounded icon. The activity fills the adapter once through setList when the order
 * response arrives.
 */
package com.valtaza.agent.order.ui

import app.util.AppUtils2

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.order.bean.Sku

import app.clipboard.GlideImageLoader

class DeliveryVerifyListAdapter : BaseQuickAdapter<Sku, BaseViewHolder>(R.layout.item_apply_order_list), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: Sku) {
        // Both quantity fields show buy_num, once with the demand label and once bare.
        holder.setText(R.id.tv_order_list_product_title, item.title)
            .setText(R.id.tv_order_list_product_num1, "需求数量：${item.buy_num} 箱")
            .setText(R.id.tv_order_list_product_num2, "${item.buy_num} 箱")
            .setText(
                R.id.tv_order_list_product_agent_price,
                "¥${AppUtils2.formatMoney((item.buy_price * item.buy_num).toString())}"
            )
        setAttrText(holder, item)
        // A null icon is requested too: it replaces the previous item's request, and the loader
        // shows its default image for it.
        GlideImageLoader.loadRoundedUrlWithDefault(
            context,
            item.icon,
            holder.getView(R.id.iv_order_list_product_img),
            radius = 4
        )
    }

    private fun setAttrText(holder: BaseViewHolder, item: Sku) {
        // The joined attr_str is shown after the style label, and it is rebound on every convert,
        // so recycled rows never keep an old item's text.
        val attr_str = AppUtils2.joinSkuNames(item.attr_str)
        holder.setText(R.id.tv_order_list_attr, "款式：$attr_str")
    }
}
