/*
 * Binds each Sku to an item_commodity_list row showing its title, quantity, price, style and icon.
 * A state value set through setState decides whether quantity and price are masked with asterisks.
 * The state is read only while a row binds, so a new state shows on rows bound after it is set.
 */
package com.valtaza.agent.order.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.order.bean.Sku
import app.clipboard.GlideImageLoader
import app.util.formatNumber
import app.util.formatPrice
import app.util.CommonUtils.isPendingRefund
import app.util.CommonUtils.joinSkuNames

/**
 * 订单商品列表。
 */
class CommodityListAdapter : BaseQuickAdapter<Sku, BaseViewHolder>(R.layout.item_commodity_list), LoadMoreModule {

    /**
     * Stays 0 until setState is called, and is passed to isPendingRefund on every bind.
     */
    private var state = 0
    fun setState(state: Int) {
        this.state = state
    }

    /**
     * When isPendingRefund is true, both quantity and price show asterisks and the real numbers
     * are not formatted.
     */
    override fun convert(helper: BaseViewHolder, item: Sku) {
        helper.setText(R.id.tv_commodity_name, item.title)
                .setText(R.id.buy_num, "需求数量：" + (if (isPendingRefund(state)) "***" else item.buy_num.toString().formatNumber()) + " 箱")

        bindPayment(helper, item)

        helper.setText(R.id.buy_price, "价格：" + if (isPendingRefund(state)) "¥***箱" else "¥" + item.buy_price.toString().formatPrice() + "/箱")

        // A null icon loads the default, so a recycled row does not keep another item's picture.
        // The 4 is passed to the loader as the corner radius.
        GlideImageLoader.loadRoundedUrlWithDefault(context, item.icon, helper.getView(R.id.img_sku), 4)
    }

    /**
     * 填充款式文案。
     */
    fun bindPayment(helper: BaseViewHolder, item: Sku) {
        // The text from joinSkuNames for attr_str follows the style prefix.
        helper.setText(R.id.tv_goods_style, "款式：" + joinSkuNames(item.attr_str))
    }
}
