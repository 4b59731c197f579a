/*
 * Binds OrderState rows with a title, a hint text and an image. A placeholder resource loads when
 * img is null or empty; otherwise the URL loads with rounded corners of radius 4.
 */
package com.valtaza.agent.order.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.modules.OrderState
import app.clipboard.GlideImageLoader

class StateOrderAdapter : BaseQuickAdapter<OrderState, BaseViewHolder>(R.layout.order_commission_list_item) {

    override fun convert(helper: BaseViewHolder, item: OrderState) {
        helper.setText(R.id.mTitleTxv, item.name)
            .setText(R.id.mHintTxv, item.state)


        if (item.img == null || item.img?.isEmpty() == true) {
            GlideImageLoader.loadResIdPlain(context, R.mipmap.def_item_bac, helper.getView(R.id.img_view))
        } else {
            item.img?.let {
                GlideImageLoader.loadRoundedUrlWithDefault(
                    context,
                    it, helper.getView(R.id.img_view),
                    4
                )
            }
        }

        // Only the last row hides its separator, found by comparing the holder position with the
        // data size at bind time.
        if (helper.adapterPosition == data.size - 1)
            helper.setGone(R.id.bottom_line, true)
        else
            helper.setGone(R.id.bottom_line, false)
    }
}
