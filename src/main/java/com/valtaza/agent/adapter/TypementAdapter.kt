/*
 * Binds each agent into the same row layout as the shop list, with name, contact and phone,
 * address, and an optional picture loaded from its URL; LoadMoreModule supplies load-more paging.
 */
package com.valtaza.agent.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.order.bean.Agent
import app.clipboard.loadUrl

class TypementAdapter : BaseQuickAdapter<Agent, BaseViewHolder>(R.layout.layout_item_shop),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: Agent) {
        helper.setText(R.id.tv_personWithTitle1, item.name)
        // Unlike the shop list, the phone number is shown as given, not passed through maskPhone.
        helper.setText(
            R.id.tv_personMobile1,
            item.contact + "  " + item.mobile
        )
        helper.setText(
            R.id.tv_personWithTitle2,
            item.address
        )
        item.picture?.let { it1 ->
            val iv = helper.getView<ImageView>(R.id.tv_text_add)
            context.loadUrl(it1, iv)
        }
    }


}
