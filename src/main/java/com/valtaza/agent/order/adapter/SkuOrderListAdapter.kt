/*
 * Binds a product (Sku) row: formatted title, quantity, unit price per box, style names and a
 * rounded icon. When CommonUtils.isPendingRefund(privacyMode) is true the quantity and price are
 * masked with asterisks.
 */
package com.valtaza.agent.order.adapter

import android.widget.ImageView
import app.clipboard.GlideImageLoader
import app.util.CommonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.order.bean.Sku

class SkuOrderListAdapter : BaseQuickAdapter<Sku, BaseViewHolder>(R.layout.item_sku) {

    /**
     * Read on every convert, so a change affects rows bound after it.
     */
    var privacyMode = 0

    override fun convert(helper: BaseViewHolder, item: Sku) {
        helper.setText(R.id.tvName, CommonUtils.formatTitle(item.title))
            .setText(R.id.tvTotalCount, if (CommonUtils.isPendingRefund(privacyMode)) "***" else CommonUtils.formatNumber(item.buy_num.toString()))
        bindPaymentType(helper, item)
        // A price of zero or below shows a note that the price is settled once the delivery
        // provider is chosen, and the masking is not applied.
        if (item.buy_price > 0) {
            helper.setText(R.id.tvPrice, "价格：" + if (CommonUtils.isPendingRefund(privacyMode)) "¥***箱" else "¥" + CommonUtils.formatPrice(item.buy_price.toString()) + "/箱")
        } else {
            helper.setText(R.id.tvPrice, "价格：确定配送商后才能确定价格")
        }

        // A null icon skips loading, leaving the view with whatever image it already held.
        item.icon?.let {
            GlideImageLoader.loadRoundedUrlWithDefault(
                context,
                it,
                helper.getView<ImageView>(R.id.imgProduct),
                4
            )
        }
    }

    private fun bindPaymentType(helper: BaseViewHolder, item: Sku) {
        // Style line built from the attribute names joined by CommonUtils.
        helper.setText(R.id.tvPaymentType, "款式：" + CommonUtils.joinSkuNames(item.attr_str))
    }
}
