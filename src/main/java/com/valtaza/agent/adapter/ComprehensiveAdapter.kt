/*
 * Binds news entries to one row layout with load-more support. Each row shows title, digest, date
 * and cover, adds read and like counts through formatCount only for non-article entries, and picks
 * the like icon from is_give. Taps on ll_info and tv_action go to the adapter's child click
 * listener.
 */
package com.valtaza.agent.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.api.data.NewsBean
import app.clipboard.GlideImageLoader

class ComprehensiveAdapter : BaseQuickAdapter<NewsBean, BaseViewHolder>(R.layout.adapter_comprehensive), LoadMoreModule {

    /**
     * 格式化数量，超过1万显示为x.xx万
     */
    fun formatCount(num: Int): String {
        // Only values strictly above 10000 are scaled: 12345 becomes 1.2345 and prints 1.23万,
        // while exactly 10000 prints 10000.
        return if (num > 10000) {
            String.format("%.2f", num * 0.0001) + "万"
        } else {
            num.toString()
        }
    }

    init {
        addChildClickViewIds(R.id.ll_info)
        addChildClickViewIds(R.id.tv_action)
    }

    override fun convert(helper: BaseViewHolder, item: NewsBean) {
        // 非文章时显示阅读数和点赞数
        if (!item.article) {
            helper.setText(R.id.tv_arclink_read, formatCount(item.pv))
                .setText(R.id.tv_arclink_zan, formatCount(item.give))
        }
        helper.setText(R.id.tv_arclink_title, item.title)
            .setText(R.id.tv_arclink_excerpt, item.digest)
            .setText(R.id.tv_arclink_date, item.posts_time)

        // 处理点赞状态
        if (item.is_give == 1) {
            // Only is_give equal to 1 gets the liked icon; any other value, 0 included, gets the
            // default one.
            helper.setBackgroundResource(R.id.iv_arclink_zan, R.drawable.ic_go_zan_et)
        } else {
            helper.setBackgroundResource(R.id.iv_arclink_zan, R.drawable.ic_go_zan)
        }

        // 使用 ?.let 安全处理可空的 cover
        item.cover?.let { cover ->
            GlideImageLoader.loadRoundedUrlWithDefault(
                context,
                cover,
                helper.getView<ImageView>(R.id.iv_arclink_image),
                10
            )
        }
    }
}
