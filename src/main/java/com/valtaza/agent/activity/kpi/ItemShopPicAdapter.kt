package com.valtaza.agent.activity.kpi

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ShopGoodsListBean
import app.clipboard.GlideImageLoader

class ItemShopPicAdapter :
    BaseQuickAdapter<ShopGoodsListBean, BaseViewHolder>(R.layout.item_apply_place_order) {

    /**
     * Clicks on picDelIv go to the adapter's child-click listener, not the item click.
     */
    init {
        addChildClickViewIds(R.id.picDelIv)
    }

    override fun convert(holder: BaseViewHolder, item: ShopGoodsListBean) {
        // A row whose icon is null shows no picture in pic.
        item.icon?.apply {
            GlideImageLoader.loadRoundedUrlWithDefault(context, this, holder.getView(R.id.pic), 4)
        } ?: run {
            // Cancels a load still pending from the row's previous item before clearing the view.
            Glide.with(context).clear(holder.getView<ImageView>(R.id.pic))
            holder.setImageDrawable(R.id.pic, null)
        }
    }
}
