/*
 * Shows visit order details, and each row gets one of two layouts chosen by how many skus it has.
 * The delegate set up in init maps each row to type 1 or 2 and registers a layout for each type.
 * convert then reads helper.itemViewType and fills either the single-sku fields (price, name,
 * quantity, style, image) or the multi-sku summary (totals, up to two thumbnails and a more
 * arrow). ll_container is registered for the base adapter's child clicks.
 */
package com.valtaza.agent.order.adapter

import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.VisitOrderDetailsResp
import com.valtaza.agent.order.bean.Sku
import app.clipboard.loadRoundedUrl as loadRadiusImage
import app.util.AppUtils

/**
 * The view type of every row comes from that row's own sku count.
 */
class SkuListAdapter : BaseDelegateMultiAdapter<VisitOrderDetailsResp, BaseViewHolder>(null) {
    /**
     * These values serve as view type ids and are also compared with the sku count in getItemType,
     * so type 1 means exactly one sku.
     */
    private val singleType = 1
    private val multiType = 2

    init {
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<VisitOrderDetailsResp>() {
            override fun getItemType(
                data: List<VisitOrderDetailsResp>,
                position: Int
            ): Int {
                // The item at this position is read. A count of 1 gives the single-sku
                // layout; 2, more, zero or a null sku list give the multi-sku layout.
                val size= data[position].sku?.size
                return when {
                    size==singleType -> singleType
                    size==multiType -> multiType
                    else -> multiType
                }
            }
        })
        getMultiTypeDelegate()?.run {
            addItemType(singleType, R.layout.item_single_sku)?.addItemType(multiType, R.layout.item_multi_sku)
        }
        addChildClickViewIds(R.id.ll_container)
    }

    override fun convert(helper: BaseViewHolder, item: VisitOrderDetailsResp) {
        // When the sku list is null, nothing in the row is bound.
        item.sku?.let {
            when(helper.itemViewType){
                singleType->{
                    // Only rows with exactly one sku reach this branch, so it[0] exists. A price
                    // above zero shows a formatted price per case; zero or less shows that the
                    // price is fixed only after the distributor is chosen.
                    it[0].buy_price.let {price->
                        if (price>0.0) {
                            helper.setText(R.id.tv_sku_price, "价格：¥${AppUtils.formatPrice(price.toString())}/箱")
                        }else{
                            helper.setText(R.id.tv_sku_price, "价格：确定配送商后才能确定价格")
                        }
                    }
                    helper.setText(R.id.tv_sku_name, it[0].title)
                        .setText(R.id.tv_sku_num, "需求数量：${AppUtils.formatNumber(it[0].buy_num.toString())} 箱")
                    bindPayType(helper, it[0])
                    it[0].icon?.let { icon ->
                        context.loadRadiusImage(icon, helper.getView(R.id.iv_sku_1),4)
                    }
                }
                multiType->{
                    // Totals come from item.order, not from the sku list; if order is null, the
                    // string "null" is passed to formatNumber.
                    helper.setText(R.id.tv_sku_num_total, "共${AppUtils.formatNumber(item.order?.sku_num.toString())}个商品")
                        .setText(R.id.tv_sku_buy_num, "需求${AppUtils.formatNumber(item.order?.buy_num.toString())}箱")
                    // The arrow is hidden and both images cleared first because a recycled holder
                    // may still show a previous row's thumbnails; the arrow is shown again only
                    // for three or more skus.
                    helper.setGone(R.id.iv_arrow_more, true)
                    helper.setImageDrawable(R.id.iv_sku_1, null)
                    helper.setImageDrawable(R.id.iv_sku_2, null)
                    // Size 0 can reach this layout because empty lists map to the multi type, and
                    // it shows no thumbnails.
                    when(it.size){
                        0->{}
                        1->{
                            it[0].icon?.let { icon ->
                                context.loadRadiusImage(icon, helper.getView(R.id.iv_sku_1),4)
                            }
                        }
                        2->{
                            it[0].icon?.let { icon ->
                                context.loadRadiusImage(icon, helper.getView(R.id.iv_sku_1),4)
                            }
                            it[1].icon?.let { icon ->
                                context.loadRadiusImage(icon, helper.getView(R.id.iv_sku_2),4)
                            }
                        }
                        else->{
                            it[0].icon?.let { icon ->
                                context.loadRadiusImage(icon, helper.getView(R.id.iv_sku_1),4)
                            }
                            it[1].icon?.let { icon ->
                                context.loadRadiusImage(icon, helper.getView(R.id.iv_sku_2),4)
                            }
                            // With three skus or more, only the first two icons are drawn and the
                            // arrow signals that there are more.
                            helper.setGone(R.id.iv_arrow_more, false)
                        }
                    }
                }
            }

        }
    }

    private fun bindPayType(holder: BaseViewHolder, item: Sku){
        // Sets the style label to "款式：" followed by AppUtils.displayText of the sku's attr_str.
        holder.setText(R.id.tv_sku_type,"款式：${AppUtils.displayText(item.attr_str)}")
    }


}
