/*
 * Shows a bill history in which month header rows and detail rows share one list, with the layout
 * chosen per item by its type field. Headers show the month, a formatted count and a money total.
 * Details show name, time, a plus-prefixed amount and a remote avatar loaded through
 * GlideImageLoader.
 */
package com.valtaza.agent.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.modules.MultipleBillBean
import app.clipboard.GlideImageLoader
import app.util.CommonUtils.formatDecimal
import app.util.formatMoney

/**
 * MultipleBillAdapter继承自BaseMultiItemQuickAdapter，用于处理多类型数据的适配，
 * 包含了MultipleBillBean类型作为数据项，BaseViewHolder则用于管理项的视图绑定，
 * 实现了LoadMoreModule接口以支持加载更多数据的功能。
 */
class MultipleBillAdapter(
) : BaseMultiItemQuickAdapter<MultipleBillBean, BaseViewHolder>(),
    LoadMoreModule {
    /**
     * init registers the layouts under these values at construction, and convert compares
     * item.type against them, so items must carry 0 for a detail row or 1 for a header.
     */
    var detailType: Int = 0
    var headerType: Int = 1

    init {
        addItemType(detailType, R.layout.item_bill)
        addItemType(headerType, R.layout.item_bill_header)
        addChildClickViewIds(R.id.llyt_bill_item, R.id.ciic_head)
    }

    override fun convert(holder: BaseViewHolder, item: MultipleBillBean) {
        when (item.type) {
            headerType -> {
                // The count text reads 共收益, the formatDecimal result, then 笔; the total reads 总计 ￥
                // followed by formatMoney, or nothing after the symbol when money is null.
                holder.setText(
                    R.id.tv_month,
                    item.month
                ).setText(
                    R.id.tv_number, "共收益" + formatDecimal(
                        item.count.toString()
                    ) + "笔"
                )
                    .setText(
                        R.id.tv_total_money,
                        StringBuilder().append("总计 ￥").append(item.money?.let {
                            it.formatMoney()
                        } ?: "").toString()
                    )
            }

            detailType -> {
                // A null money leaves only the plus sign in tv_money.
                holder.setText(
                    R.id.tv_title,
                    item.name
                ).setText(
                    R.id.tv_time,
                    item.create_time
                ).setText(R.id.tv_money, StringBuilder().append('+').append(item.money?.let {
                    it.formatMoney()
                } ?: "").toString())
                val picture = item.picture
                // A null picture clears civ_head.
                if (picture == null) holder.setImageDrawable(R.id.civ_head, null)
                if (picture != null) {
                    val civHead: ImageView = holder.getView(R.id.civ_head)
                    GlideImageLoader.loadUrlWithPlaceholder(
                        context,
                        picture,
                        civHead
                    )
                }
            }
        }
    }
}
