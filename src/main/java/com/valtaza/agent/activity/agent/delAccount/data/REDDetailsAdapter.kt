/*
 * Binds each REDDetailsBean to a list row: the header shows name, sub_name and an image, and a
 * nested container gets one inflated child view per REDDetailsBubBean. The nested children are
 * removed and rebuilt on every bind, because a recycled row would otherwise still hold the
 * previous item's children.
 */
package com.valtaza.agent.activity.agent.delAccount.data

import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import app.clipboard.GlideImageLoader
import app.util.AppUtils2

/**
 * LoadMoreModule adds the BaseQuickAdapter library's load-more support for paging through further
 * items.
 */
class REDDetailsAdapter : BaseQuickAdapter<REDDetailsBean, BaseViewHolder>(R.layout.red_details_item_item), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: REDDetailsBean) {
        helper.setText(R.id.tv_red_name, item.name ?: "")
                .setText(R.id.tv_red_time, item.sub_name ?: "")
        GlideImageLoader.loadResIdPlain(context, item.img, helper.getView(R.id.iv_red_img))
        // getViewOrNull skips building the nested list when the row layout has no ll_element view.
        helper.getViewOrNull<LinearLayoutCompat>(R.id.ll_element)?.apply {
            removeAllViews()
            item.list?.forEach {
                // inflate with the adapter's context, not the container's
                val itemView = LayoutInflater.from(this@REDDetailsAdapter.context).inflate(R.layout.red_details_items_item, null)
                itemView.findViewById<TextView>(R.id.tv_red_items_where)
                        .text = it.buy_name ?: ""
                itemView.findViewById<TextView>(R.id.tv_red_items_num)
                        .text = AppUtils2.formatCount(it.buy_num.toString())
                itemView.findViewById<TextView>(R.id.tv_red_items_amount)
                        .text = AppUtils2.formatAmount(it.amount.toString())
                addView(itemView)
            }
        }
    }
}
