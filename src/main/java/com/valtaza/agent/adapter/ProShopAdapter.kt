/*
 * Binds shop rows that show an image, a name, and the contact and mobile joined by a space. Taps
 * on the phone and contact views go to the child click listener.
 */
package com.valtaza.agent.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haibin.calendarview.R
import com.valtaza.agent.modules.ShopBean
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class ProShopAdapter:
    BaseQuickAdapter<ShopBean, BaseViewHolder>(R.layout.item_shop_view), LoadMoreModule {
    var requestOptions =
        RequestOptions().placeholder(R.mipmap.img_default).error(R.mipmap.img_default)
            .transform(RoundedCorners(20))


    init {
        //监听点击事件
        addChildClickViewIds(R.id.txtPhone,R.id.txtName)
    }

    override fun convert(holder: BaseViewHolder, item: ShopBean) {

        // Each bind loads the picture with centre-crop and corners rounded at 20, and shows
        // img_default if the load fails.
        Glide.with(context).load(item.picture)
            .apply(
                RequestOptions().transform(CenterCrop(), RoundedCorners(20))
            )
            .error(R.mipmap.img_default)
            .into(holder.getView<ImageView>(R.id.im_left))
        // The contact and mobile are joined by a single space in one text view.
        holder.setText(R.id.txt_name, item.name)
            .setText(R.id.txtName, item.contact + " " + item.mobile)
    }

}
