/*
 * Fills each view_red_shop_item row from a REDShopBean. It writes the title, a start~end time
 * range, the formatted counts, the amounts inside the common_yuan string, and a status icon.
 * BaseQuickAdapter calls convert once for each item it binds, and LoadMoreModule adds its
 * load-more support to this adapter.
 */
package com.valtaza.agent.activity.agent.delAccount.data

import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import app.util.AppUtils2

class REDShopListAdapter :
    BaseQuickAdapter<REDShopBean, BaseViewHolder>(R.layout.view_red_shop_item), LoadMoreModule {
    /**
     * Numbers reach AppUtils2 as strings through toString, so a pur_amount of 12.5f is passed as
     * "12.5".
     */
    override fun convert(helper: BaseViewHolder, item: REDShopBean) {
        // A null title or time becomes an empty string, so a missing end_time still shows as
        // "<start>~".
        helper.setText(R.id.tv_month, item.title ?: "")
            .setText(R.id.tv_time, (item.start_time ?: "") + "~" + (item.end_time ?: ""))
            .setText(
                R.id.tv_sale_complete_num,
                AppUtils2.formatCount(item.pur_completed_num.toString())
            )
            .setText(
                R.id.tv_quota_amount,
                StringUtils.getString(
                    R.string.common_yuan,
                    AppUtils2.formatAmount(item.pur_amount.toString())
                )
            )
            .setText(
                R.id.tv_discount_complete_num,
                AppUtils2.formatCount(item.dis_completed_num.toString())
            )
            .setText(
                R.id.tv_discount_amount,
                StringUtils.getString(
                    R.string.common_yuan,
                    AppUtils2.formatAmount(item.dis_amount.toString())
                )
            )

        // Only statuses 1 and 2 set an icon; any other value clears iv_state.
        when (item.status) {
            1 -> {
                helper.setImageResource(R.id.iv_state, R.mipmap.ic_font_start)
            }
            2 -> {
                helper.setImageResource(R.id.iv_state, R.mipmap.ic_font_end)
            }
            else -> {
                // Recycled view holders can still show the icon of an earlier row, so the image is
                // cleared here.
                helper.setImageDrawable(R.id.iv_state, null)
            }
        }
    }
}
