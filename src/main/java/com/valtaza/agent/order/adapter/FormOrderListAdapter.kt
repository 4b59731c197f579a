/*
 * Shows order form entries in one of two layouts, chosen by how many SKUs an entry has. Exactly
 * one SKU uses the single layout with price, title, quantity, attributes and one picture; any
 * other count uses the multi layout with totals and up to two pictures. The delegate set in init
 * picks the layout before convert runs, and convert branches on that same item type. Counts and
 * the price are replaced by *** whenever CommonUtils.isPendingRefund is true for the order status,
 * and a missing order or status is passed as 0.
 */
package com.valtaza.agent.order.adapter

import android.widget.ImageView

import app.util.CommonUtils

import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.order.bean.OrderFormResp
import com.valtaza.agent.order.bean.Sku

import com.bumptech.glide.load.resource.bitmap.CenterCrop

import app.clipboard.GlideImageLoader

class FormOrderListAdapter : BaseDelegateMultiAdapter<OrderFormResp, BaseViewHolder>(){

    private val singleSkuType = 1

    private val multiSkuType = 2

   init{
       setMultiTypeDelegate(object : BaseMultiTypeDelegate<OrderFormResp>() {
           // A sku list of size 1 maps to the single layout. Null, 0, 2 or more all map to the
           // multi layout, e.g. 5 SKUs gives multiSkuType.
           override fun getItemType(
               data: List<OrderFormResp>,
               position: Int
           ): Int {
               //通过返回这个item对应的后续的int类型的type值，来确定采用那个布局格式
               //极简写法
               val count = data[position].sku?.size
               return when {
                   count == singleSkuType -> singleSkuType
                   count == multiSkuType -> multiSkuType
                   else -> multiSkuType
               }
           }

       })
       //在这里进行注册默认的多种布局
       getMultiTypeDelegate()?.addItemType(
           singleSkuType, R.layout.item_form_order_single
       )?.addItemType(multiSkuType, R.layout.item_form_order_multi)

       // Taps on tv_address_edit go to the library's child-click listener.
       addChildClickViewIds(R.id.tv_address_edit)

   }
    override fun convert(helper: BaseViewHolder, item: OrderFormResp) {
        // Entries with a null sku list get no binding at all, whichever layout the delegate chose.
        val sku = item.sku ?: return
        if(helper.itemViewType == singleSkuType){
            val price = sku[0].buy_price
            // A buy_price of zero or below shows the placeholder message instead of a price. For
            // example, 12.5 gives 价格：¥ followed by formatPrice("12.5") and /箱, or ¥***箱 while a
            // refund is pending.
            if(price > 0) {
                val order = item.order
                helper.setText(
                    R.id.tv_price, if (CommonUtils.isPendingRefund(order?.status ?: 0)) "价格：¥***箱" else "价格：" + "¥" + CommonUtils.formatPrice(
                        price.toString()
                    ) + "/箱"
                )
            }else{
                helper.setText(R.id.tv_price, "价格：确定配送商后才能确定价格")
            }
            helper.setText(R.id.tv_title, sku[0].title)
                .setText(
                    R.id.tv_quality,
                    "需求数量：" + (
                            if (!CommonUtils.isPendingRefund(item.order?.status ?: 0)) CommonUtils.formatCount(
                                sku[0].buy_num.toString()
                            ) else "***"
                    ) + " 箱"
                )
            bindSkuAttr(helper, sku[0])
            // A null icon skips the image load.
            sku[0].icon?.let {
                GlideImageLoader.loadUrlWithTransform(
                    context,
                    it,
                    helper.getView<ImageView>(R.id.iv_img1),
                    4,
                    transform = CenterCrop()
                )
            }

        }else if(helper.itemViewType == multiSkuType){
            val order = item.order
            helper.setText(
                R.id.tv_num,
                "共" + (if (CommonUtils.isPendingRefund(order?.status ?: 0)) "***" else CommonUtils.formatCount(
                    order?.sku_num.toString()
                )) + "个商品"
            )
                .setText(
                    R.id.tv_demand_quality,
                    StringBuilder().append("需求")
                        .append(if (!CommonUtils.isPendingRefund(order?.status ?: 0)) CommonUtils.formatCount(order?.buy_num.toString()) else "***")
                        .append('箱').toString()
                )
            // The more marker is hidden first and shown only in the three-or-more branch, so a
            // recycled row does not keep it.
            helper.setGone(R.id.tv_num_more, true)
            when (sku.size) {
                // An empty sku list loads no picture.
                0 -> {}
                1 -> {
                    sku[0].icon?.let {
                        GlideImageLoader.loadUrlWithTransform(context, it, helper.getView<ImageView>(R.id.iv_img1), 4, transform = CenterCrop())
                    }
                }

                2 -> {
                    sku[0].icon?.let {
                        GlideImageLoader.loadUrlWithTransform(context, it, helper.getView<ImageView>(R.id.iv_img1), 4, transform = CenterCrop())
                    }
                    sku[1].icon?.let {
                        GlideImageLoader.loadUrlWithTransform(context, it, helper.getView<ImageView>(R.id.iv_img2), 4, transform = CenterCrop())
                    }
                }

                else -> {
                    sku[0].icon?.let {
                        GlideImageLoader.loadUrlWithTransform(context, it, helper.getView<ImageView>(R.id.iv_img1), 4, transform = CenterCrop())
                    }
                    sku[1].icon?.let {
                        GlideImageLoader.loadUrlWithTransform(context, it, helper.getView<ImageView>(R.id.iv_img2), 4, transform = CenterCrop())
                    }
                    helper.setGone(R.id.tv_num_more, false)
                }

            }

        }
    }

    /**
     * Attributes are shown as 款式： followed by CommonUtils.joinSkuNames of attr_str.
     */
    private fun bindSkuAttr(helper: BaseViewHolder, item: Sku){
             helper.setText(R.id.tv_attr,
                 "款式：" + CommonUtils.joinSkuNames(item.attr_str))
        }

}
