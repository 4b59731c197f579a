/*
 * Supplies image pages to a banner, starting with no data. Each page is a full-size ImageView that
 * stretches the picture with FIT_XY. Glide loads each ADBean img into it with rounded corners,
 * using the context field, so context must be set before the banner binds any page. The
 * constructor is protected and the class is open, so instances come from subclasses.
 */
package com.valtaza.agent.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.valtaza.agent.api.data.ADBean
import com.valtaza.network.R
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.holder.BannerImageHolder
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

open class BannerForHomeAdapter protected constructor() : BannerAdapter<ADBean, BannerImageHolder>(null) {
    /**
     * If this is read before it is assigned, binding throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    // 创建ImageView，可以灵活设置ImageView的属性，注意：不要在此添加事件。
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerImageHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        return BannerImageHolder(imageView)
    }

    // 绑定数据，参考onBindViewHolder即可，注意：不要在此添加事件。
    override fun onBindView(holder: BannerImageHolder, item: ADBean, position: Int, size: Int) {
        // A null img becomes an empty string. RoundedCorners(10) rounds the bitmap by 10 pixels,
        // and the launcher icon is shown while loading and on failure.
        Glide.with(context)
                .load(item.img?:"")
                .apply(RequestOptions.bitmapTransform(RoundedCorners(10)))
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(holder.imageView)
    }
}
