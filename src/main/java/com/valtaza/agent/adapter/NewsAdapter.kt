/*
 * Binds news items to item_fragment_news rows in a load-more list. A full bind fills in the time,
 * title, digest, view and like counts, the like background and the cover. A bind with payload 1
 * refreshes only the like count and the like state. formatCount shortens large counts, and
 * setBackgroundRes picks the drawable for the like background.
 */
package com.valtaza.agent.adapter

import android.view.View
import androidx.annotation.DrawableRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.api.data.NewsBean
import app.clipboard.GlideImageLoader
import com.valtaza.network.R

class NewsAdapter : BaseQuickAdapter<NewsBean, BaseViewHolder>(R.layout.item_fragment_news), LoadMoreModule {

    @DrawableRes
    private var backgroundRes: Int = R.drawable.pre_like_bg

    init {
        addChildClickViewIds(R.id.likeView, R.id.likeLayout)
    }

    override fun convert(helper: BaseViewHolder, item: NewsBean) {

        helper.setVisible(R.id.likeView, true)
        helper.setGone(R.id.container, true)
        helper.setText(R.id.tvPostTime, item.posts_time)
        helper.setText(R.id.tvTitle, item.title)
        helper.setText(R.id.tvDesc, item.digest)
        helper.setText(R.id.tvViewNum, formatCount(item.pv))
        helper.setText(R.id.tvLikeNum, formatCount(item.give))
        helper.setBackgroundResource(R.id.preLikeLayout, backgroundRes)
        // is_give 1 selects preLikeLayout and any other value clears it, so a recycled row never
        // keeps the previous item's state.
        if (item.`is_give` == 1){
            helper.getView<View>(R.id.preLikeLayout).isSelected = true
        }else{
            helper.getView<View>(R.id.preLikeLayout).isSelected = false
        }
        item.cover?.let { GlideImageLoader.loadRoundedUrlWithDefault(context, it,helper.getView(R.id.bigImg),5) }
    }

    /**
     * Payload 1 redraws only the like count and the selected state; other payload values change
     * nothing.
     */
    override fun convert(holder: BaseViewHolder, item: NewsBean, payloads: List<Any>) {
        for (pos in payloads.indices) {
            if (payloads[pos] == 1){
                holder.setText(R.id.tvLikeNum, formatCount(item.give))
                if (item.`is_give` == 1){
                    holder.getView<View>(R.id.preLikeLayout).isSelected = true
                }else{
                    holder.getView<View>(R.id.preLikeLayout).isSelected = false
                }
            }
        }
    }

    // Counts above 10000 are shown in units of ten thousand
    fun formatCount(num: Int): String{
        // For example, 12345 gives 0.0001 * 12345 = 1.2345, formatted as 1.23万, while exactly
        // 10000 stays 10000; String.format uses the default locale for the decimal sign.
        return if ( num > 10000 ){
            val tenThousands = String.format("%.2f", 0.0001 * num)
            "${tenThousands}万"
        }else{
            num.toString()
        }
    }

    /**
     * Only rows bound after this call use the new drawable; nothing here refreshes rows already
     * shown.
     */
    fun setBackgroundRes(@DrawableRes res: Int) {
        backgroundRes = res
    }

}
