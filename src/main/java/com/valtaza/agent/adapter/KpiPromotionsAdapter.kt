/*
 * Binds promotion list rows for a list screen that can page in more rows: each row gets an icon
 * chosen by the promotion type, a title, a start-to-end time line, a colored status badge, a
 * styled limit tag, an optional KPI line and an optional channel description. The constructor mode
 * is fixed for the adapter's lifetime. Together with the item status and the user role cached in
 * PrefsCache, it decides which of these views are visible. convert sets visibility in two passes,
 * first by status and then by mode, so the later pass decides the final state of kpi_text in modes
 * 1, 2 and 6.
 */
package com.valtaza.agent.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.api.data.ShopProListBean
import com.valtaza.agent.modules.toDes
import com.valtaza.agent.utils.PrefsCache
import app.util.AppUtils2

/**
 * mode is never changed after construction. Values 1, 2 and 6 enable the limit tag and KPI text,
 * and 3 hides the store type dot. Any other value keeps the limit tag and KPI text hidden for
 * every status.
 */
class KpiPromotionsAdapter(private val mode: Int) :
    BaseQuickAdapter<ShopProListBean, BaseViewHolder>(R.layout.item_kpi_promotions), LoadMoreModule {
    init {
        // Registers the addAudit button so its taps reach the child-click listener set on this
        // adapter instead of the row click listener.
        addChildClickViewIds(R.id.addAudit)
    }

    override fun convert(holder: BaseViewHolder, item: ShopProListBean) {
        // Only types 1 to 5 set order_img; no image is set for any other type.
        when (item.type) {
            1 -> {
                holder.setImageResource(R.id.order_img, R.mipmap.supplement_order)
            }
            2 -> {
                holder.setImageResource(R.id.order_img, R.mipmap.button_red_packet_icon)
            }
            3 -> {
                holder.setImageResource(R.id.order_img, R.mipmap.quota_icon)
            }
            4 -> {
                holder.setImageResource(R.id.order_img, R.mipmap.new_user_red_envelope_icon)
            }
            5 -> {
                holder.setImageResource(R.id.order_img, R.mipmap.trade_in_red_packet_icon)
            }
        }

        holder.setText(R.id.title, item.title)

        // Fills the two placeholders of shop_pro_start_time with start_time and end_time, in that
        // order.
        holder.setText(
            R.id.subheading,
            StringUtils.getString(R.string.shop_pro_start_time, item.start_time, item.end_time)
        )
        // Mode 3 hides the store type dot; every other mode shows it.
        if (mode == 3) {
            holder.getView<AppCompatTextView>(R.id.store_type_dot).visibility = View.GONE
        } else {
            holder.getView<AppCompatTextView>(R.id.store_type_dot).visibility = View.VISIBLE
        }
        // Status badge and limit text depend on the item status and the adapter mode
        val storeTypeStatus = holder.getView<AppCompatImageView>(R.id.storeTypeStatus)
        // Statuses other than 0, 1 and 3 clear the badge and hide kpi_text and status_tag.
        when (item.status) {
            // Status 0 uses the red badge. In modes 1, 2 and 6 it shows the limit tag and hides
            // kpi_text, but the mode pass further down can show kpi_text again.
            0 -> {
                storeTypeStatus.setBackgroundResource(R.mipmap.shape_status_tag_red)
                when (mode) {
                    1, 2, 6 -> {
                        holder.setGone(R.id.kpi_text, true)
                        holder.setGone(R.id.status_tag, false)
                        var statusTagText = ""
                        statusTagText =
                            if (item.type != 3) {
                                StringUtils.getString(R.string.string_agent_my_limit)
                            } else {
                                StringUtils.getString(R.string.string_activity_limit_title)
                            }
                        // Builds the tag as two lines: the label at 12sp, then the formatted
                        // pur_pending_num in the highlight color at 14sp, followed by the unit
                        // text at 10sp.
                        SpanUtils.with(holder.getView(R.id.status_tag))
                            .appendLine(statusTagText)
                            .setForegroundColor(ColorUtils.getColor(R.color.c_FF4A5A71))
                            .setFontSize(12, true)
                            .append(AppUtils2.formatAmount(item.pur_pending_num.toString()))
                            .setForegroundColor(ColorUtils.getColor(R.color.highlight))
                            .setFontSize(14, true)
                            .append(StringUtils.getString(R.string.shop_pro_text_unit))
                            .setForegroundColor(ColorUtils.getColor(R.color.c_FF4A5A71))
                            .setFontSize(10, true)
                            .create()
                    }

                    else -> {
                        holder.setGone(R.id.kpi_text, true)
                        holder.setGone(R.id.status_tag, true)
                        holder.setGone(R.id.tv_extra_info, true)
                    }
                }
            }
            // Status 1 uses the orange badge. Unlike status 0, it makes kpi_text visible for types
            // other than 3 before the mode pass runs.
            1 -> {
                storeTypeStatus.setBackgroundResource(R.mipmap.shape_status_tag_orange)
                when (mode) {
                    1, 2, 6 -> {
                        var statusTagText = ""
                        if (item.type != 3) {
                            statusTagText = StringUtils.getString(R.string.string_agent_my_limit)
                            holder.setGone(R.id.kpi_text, false)
                        } else {
                            statusTagText = StringUtils.getString(R.string.string_activity_limit_title)
                            holder.setGone(R.id.kpi_text, true)
                        }
                        holder.setGone(R.id.status_tag, false)
                        SpanUtils.with(holder.getView(R.id.status_tag))
                            .appendLine(statusTagText)
                            .setForegroundColor(ColorUtils.getColor(R.color.c_FF4A5A71))
                            .setFontSize(12, true)
                            .append(AppUtils2.formatAmount(item.pur_pending_num.toString()))
                            .setForegroundColor(ColorUtils.getColor(R.color.highlight))
                            .setFontSize(14, true)
                            .append(StringUtils.getString(R.string.shop_pro_text_unit))
                            .setForegroundColor(ColorUtils.getColor(R.color.c_FF4A5A71))
                            .setFontSize(10, true)
                            .create()
                    }

                    else -> {
                        holder.setGone(R.id.kpi_text, true)
                        holder.setGone(R.id.status_tag, true)
                        holder.setGone(R.id.tv_extra_info, true)
                    }
                }
            }
            // Status 3 uses the gray badge and hides the limit tag. Here kpi_text is hidden only
            // for type 3, again subject to the mode pass below.
            3 -> {
                storeTypeStatus.setBackgroundResource(R.mipmap.shape_status_tag_gray)
                when (mode) {
                    1, 2, 6 -> {
                        holder.setGone(R.id.kpi_text, item.type == 3)
                        holder.setGone(R.id.status_tag, true)
                    }

                    else -> {
                        holder.setGone(R.id.kpi_text, true)
                        holder.setGone(R.id.status_tag, true)
                        holder.setGone(R.id.tv_extra_info, true)
                    }
                }
            }
            else -> {
                storeTypeStatus.background = null
                holder.setGone(R.id.kpi_text, true)
                holder.setGone(R.id.status_tag, true)
            }
        }
        // This pass runs after the status pass, so for modes 1, 2 and 6 it sets the final
        // visibility of kpi_text. Other modes skip it and keep the result of the status pass.
        if (mode == 1) {
            // completed_rate is scaled by 100 before formatting because the text ends with a
            // literal % sign.
            val completedRate = item.completed_rate * 100
            // Only role codes 0 and 4 see the KPI line; it is hidden for every other role in modes
            // 1, 2 and 6.
            val roleCode = PrefsCache.getUser()
            if (roleCode == 0 || roleCode == 4) {
                if (item.type != 3) {
                    holder.getView<AppCompatTextView>(R.id.kpi_text).visibility = View.VISIBLE
                    SpanUtils.with(holder.getView(R.id.kpi_text))
                        .appendLine(StringUtils.getString(R.string.my_kpi_text))
                        .setForegroundColor(ColorUtils.getColor(R.color.c_FF4A5A71))
                        .setFontSize(12, true)
                        .append(AppUtils2.formatPercent(completedRate.toString()))
                        .setForegroundColor(ColorUtils.getColor(R.color.c_FFF22400))
                        .setFontSize(14, true)
                        .append("%")
                        .setForegroundColor(ColorUtils.getColor(R.color.c_FF4A5A71))
                        .setFontSize(10, true)
                        .create()
                } else {
                    // Type 3 never shows the KPI percentage in mode 1, whatever the role.
                    holder.getView<AppCompatTextView>(R.id.kpi_text).visibility = View.GONE
                }
            } else {
                holder.getView<AppCompatTextView>(R.id.kpi_text).visibility = View.GONE
            }
        } else if (mode == 2 || mode == 6) {
            val roleCode = PrefsCache.getUser()
            if (roleCode == 0 || roleCode == 4) {
                // In modes 2 and 6 the KPI line shows status_text as plain text instead of a
                // percentage, and it is hidden when that text is null or empty.
                if (item.status_text.isNullOrEmpty()) {
                    holder.getView<AppCompatTextView>(R.id.kpi_text).visibility = View.GONE
                } else {
                    holder.getView<AppCompatTextView>(R.id.kpi_text).visibility = View.VISIBLE
                    holder.setText(R.id.kpi_text, item.status_text)
                }
            } else {
                holder.getView<AppCompatTextView>(R.id.kpi_text).visibility = View.GONE
            }
        }

        // A null channel_list is treated as empty. When toDes gives an empty string the
        // description row is hidden; otherwise that string fills the goods_channel_list format.
        val storeTitle = (item.channel_list ?: emptyList()).toDes()
        if (storeTitle.isEmpty()) {
            holder.setGone(R.id.offer_description, true)
        } else {
            holder.setVisible(R.id.offer_description, true)
                .setText(
                    R.id.offer_description,
                    StringUtils.getString(R.string.goods_channel_list, storeTitle)
                )
        }
    }

}
