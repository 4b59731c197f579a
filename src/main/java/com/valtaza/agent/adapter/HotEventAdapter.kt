/*
 * Binds ADBean ads into home_hot_item with a title, a digest and a rounded image loaded through
 * GlideImageLoader. Clicks on home_hot_history are forwarded.
 */
package com.valtaza.agent.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ADBean
import app.clipboard.GlideImageLoader

/**
 * 广告数据展示
 */
class HotEventAdapter : BaseQuickAdapter<ADBean, BaseViewHolder>(
    R.layout.home_hot_item
), LoadMoreModule {
    init {
        addChildClickViewIds(R.id.home_hot_history)
    }
    override fun convert(helper: BaseViewHolder, item: ADBean) {
        helper.setText(R.id.home_hor_title, item.title)
        helper.setText(R.id.home_hor_desc, item.digest)
        // With a null img no load is made, so a recycled row keeps the image it showed before.
        item.img?.let {
            GlideImageLoader.loadRoundedUrlWithDefault(
                context,
                it,helper.getView<View>(R.id.home_hor_img) as ImageView,5)
        }
    }
}
