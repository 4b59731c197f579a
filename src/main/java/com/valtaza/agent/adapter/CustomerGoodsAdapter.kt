/*
 * Binds each SkuItem as a goods card: item.icon is loaded into iv_icon through GlideImageLoader,
 * short_name becomes the title, and a styled price line is built into tv_price.
 */
package com.valtaza.agent.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.api.data.SkuItem
import app.clipboard.GlideImageLoader

class CustomerGoodsAdapter :
    BaseQuickAdapter<SkuItem, BaseViewHolder>(R.layout.item_customer_goods),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: SkuItem) {
        val itemIcon = holder.getView<AppCompatImageView>(R.id.iv_icon)
        GlideImageLoader.loadUrlWithPlaceholder(itemIcon.context, item.icon, itemIcon, listener = null)
        holder.setText(R.id.tv_title, item.short_name)
        val tvPrice = holder.getView<AppCompatTextView>(R.id.tv_price)
        // Each setter styles the segment appended just before it: the value prefix and the amount
        // are bold red, the slash is grey and the piece unit is red. The amount is b_price unless
        // it is null or empty, then price, then "0.00"; for example, b_price "" and price "12.50"
        // shows 12.50.
        SpanUtils.with(tvPrice)
            .append(StringUtils.getString(R.string.value))
            .setBold()
            .setForegroundColor(ColorUtils.getColor(R.color.color_FF2525))
            .append(if (item.b_price.isNullOrEmpty()) item.price ?: "0.00" else item.b_price ?: "0.00")
            .setBold()
            .setForegroundColor(ColorUtils.getColor(R.color.color_FF2525))
            .append("/")
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.color_707070))
            .append(StringUtils.getString(R.string.piece))
            .setForegroundColor(ColorUtils.getColor(R.color.color_FF2525))
            .create()
    }
}
