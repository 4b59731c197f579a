/*
 * Binds message rows with the time, an optional icon, the title and the content, and reports taps
 * on the check button through the child click listener.
 */
package com.valtaza.agent.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haibin.calendarview.R
import com.valtaza.agent.api.data.PromotionBean
import app.clipboard.GlideImageLoader

/**
 * 消息列表adapter
 */
class PromotionMsgAdapter : BaseQuickAdapter<PromotionBean, BaseViewHolder>(R.layout.item_promotion_msg),
    LoadMoreModule {

    init {
        addChildClickViewIds(R.id.btnCheck)
    }

    override fun convert(holder: BaseViewHolder, item: PromotionBean) {
        //设置时间
        holder.setText(R.id.txt_time, item.create_time)
        //设置图标
        item.icon?.let {
            GlideImageLoader.loadUrlPlain(context, it, holder.getView(R.id.im_icon))
        }
        holder.setText(R.id.txtTitle, item.title)
        holder.setText(R.id.txt_text, item.content)
    }
}
