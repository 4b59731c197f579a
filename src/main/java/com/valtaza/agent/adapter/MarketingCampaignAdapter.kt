/*
 * Lists marketing events with a title, a date range built from the formatted start and end dates,
 * and a banner image picked by actType. Taps on llyt_bg are reported as child clicks.
 */
package com.valtaza.agent.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.api.data.MarketingEvenBean
import app.util.concatStrings
import app.util.CommonUtils

class MarketingCampaignAdapter :
    BaseQuickAdapter<MarketingEvenBean, BaseViewHolder>(R.layout.item_marketing_campaign),
    LoadMoreModule {
    init {
        addChildClickViewIds(R.id.llyt_bg)
    }

    override fun convert(holder: BaseViewHolder, item: MarketingEvenBean) {
        holder.setText(R.id.tv_activity_title, item.actTitle)
        val formatDate1 = CommonUtils.formatDate(item.actStartDate)
        val formatDate2 = CommonUtils.formatDate(item.actEndDate)
        // Gives text of the form 活动时间： followed by start~end, each date passed through
        // CommonUtils.formatDate.
        holder.setText(R.id.tv_activity_time, "活动时间：".plus(concatStrings(formatDate1, "~", formatDate2)))

        // Only actType 1, 2 and 3 set an image; null or any other value leaves the image view as
        // it is.
        item.actType?.let {
            when (it) {
                1 -> {
                    holder.setImageResource(R.id.ciic_activity_img, R.mipmap.bg_agreement)
                }

                2 -> {
                    holder.setImageResource(R.id.ciic_activity_img, R.mipmap.bg_intention)
                }

                3 -> {
                    holder.setImageResource(R.id.ciic_activity_img, R.mipmap.bg_promotion)
                }
            }
        }
    }
}
