/*
 * Binds customer records to a distributor row: avatar, names, contact with a masked mobile,
 * address and an optional store time, then a ticket label, an invite label and a colored type tag.
 * The record's condition is converted to an Int, with -1 as the default, and it drives two checks.
 * styleFor uses it to pick the tag text and background. isSpecialCondition uses it to hide the
 * invite label for dealer, customer and three-client records. Offline mode hides both labels
 * whatever the record holds. Delete taps arrive as child clicks on tv_delete.
 */
package com.valtaza.agent.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.api.data.CustomerBean
import com.valtaza.agent.modules.DistributorItemStyle
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.network.R
import app.clipboard.GlideImageLoader
import app.util.AppUtils2

class CustomerAdapter : BaseQuickAdapter<CustomerBean, BaseViewHolder>(R.layout.adapter_distributor), LoadMoreModule {
    /**
     * Unlike the other codes this one is mutable. styleFor tests it first, so setting it to 1, 2,
     * 4 or 6 makes that code render as salesman. isSpecialCondition never reads it.
     */
    var salesmanCondition = 0
    /**
     * Codes 3 and 5 have no name here, so they, like the -1 default, take the shop style in
     * styleFor unless salesmanCondition is set to them.
     */
    val dealerCondition = 1
    val customerCondition = 2
    val supervisorCondition = 4
    val threeClientCondition = 6
    init {
        addChildClickViewIds(R.id.tv_delete)
    }

    override fun convert(holder: BaseViewHolder, item: CustomerBean) {
        val picture = item.picture
        if (picture != null) {
            GlideImageLoader.loadRoundedUrl(
                context,
                picture,
                holder.getView<ImageView>(R.id.iv_shop_head),
                5
            )
        }
        holder.setText(R.id.tv_shop_name, item.y_name ?: "")
            .setText(R.id.tv_shop_title, item.name)
        // Each span pair puts the label string in maincolor and the value in black65, both at 12
        // sp, because the second argument of setFontSize marks the size as sp.
        SpanUtils.with(holder.getView<TextView>(R.id.tv_contact))
            .append(StringUtils.getString(R.string.lxr))
            .setForegroundColor(ColorUtils.getColor(R.color.maincolor))
            .setFontSize(12, true)
            .append(item.contact + " " + AppUtils2.maskPhone(item.mobile))
            .setForegroundColor(ColorUtils.getColor(R.color.black65))
            .setFontSize(12, true)
            .create()
        SpanUtils.with(holder.getView<TextView>(R.id.tv_shop_address))
            .append(StringUtils.getString(R.string.dz))
            .setForegroundColor(ColorUtils.getColor(R.color.maincolor))
            .setFontSize(12, true)
            .append(item.address.toString())
            .setForegroundColor(ColorUtils.getColor(R.color.black65))
            .setFontSize(12, true)
            .create()
        // 存进时间
        val storeTime = item.store_time
        // This block only shows and fills the view. The setGone call after it hides the view again
        // for a null or empty time, which a recycled holder needs.
        if (!storeTime.isNullOrEmpty()) {
            holder.getView<AppCompatTextView>(R.id.tv_store_time).visibility = View.VISIBLE
            SpanUtils.with(holder.getView<TextView>(R.id.tv_store_time))
                .append(StringUtils.getString(R.string.ckjc_time))
                .setForegroundColor(ColorUtils.getColor(R.color.maincolor))
                .setFontSize(12, true)
                .append(item.store_time.toString())
                .setForegroundColor(ColorUtils.getColor(R.color.black65))
                .setFontSize(12, true)
                .create()
        }
        holder.setGone(R.id.tv_store_time, item.store_time.isNullOrEmpty())
        // In offline mode both labels are hidden, and none of the ticket or invite rules below
        // run.
        if(AppUtils2.isOfflineMode()){
            holder.setGone(R.id.tv_ticket_label, true)
                .setGone(R.id.tv_label, true)
        } else {

            // 有邀请券时显示标签
            if (AppUtils2.nullToDefaultInt(item.invite_ticket)>0) {
                holder.setGone(R.id.tv_ticket_label, false)
            } else {
                holder.setGone(R.id.tv_ticket_label, true)
            }

            // 经销商、客户、三期客户不显示标签
            if (isSpecialCondition(item)) {
                holder.setGone(R.id.tv_label, true)
            } else {
                val invite_price = item.invite_price
                val tvLabel = holder.getView<AppCompatTextView>(R.id.tv_label)
                // The label needs a non-null invite_price and a user value other than 305. A price
                // of 0 takes the my_hb icon with hongbao text in hb_red. Any other price takes
                // sign_free with hello text in green.
                if (invite_price != null && PrefsCache.getUser() != 305) {
                    tvLabel.visibility = View.VISIBLE
                    if (invite_price != 0) {
                        val leftIcon = AppCompatResources.getDrawable(context, R.drawable.sign_free)
                        // setCompoundDrawables draws with the drawable's own bounds, so without
                        // this call the icon would have zero size and not appear.
                        leftIcon?.setBounds(
                            0,
                            0,
                            leftIcon.minimumWidth,
                            leftIcon.minimumHeight
                        ) // 设置图标尺寸
                        tvLabel.setCompoundDrawables(leftIcon, null, null, null)
                        tvLabel.text = StringUtils.getString(R.string.hello)
                        tvLabel.setTextColor(ColorUtils.getColor(R.color.green))
                        tvLabel.background =
                            AppCompatResources.getDrawable(context, R.drawable.shape_et_rectangle)
                    } else {
                        val leftIcon = AppCompatResources.getDrawable(context, R.drawable.my_hb)
                        leftIcon?.setBounds(
                            0,
                            0,
                            leftIcon.minimumWidth,
                            leftIcon.minimumHeight
                        ) // 设置图标尺寸
                        tvLabel.setCompoundDrawables(leftIcon, null, null, null)
                        tvLabel.text = StringUtils.getString(R.string.hongbao)
                        tvLabel.setTextColor(ColorUtils.getColor(R.color.hb_red))
                        tvLabel.background =
                            AppCompatResources.getDrawable(context, R.drawable.shape_red_rectangle)
                    }
                } else {
                    tvLabel.visibility = View.GONE
                }
            }
        }

        // 店包类型标签
        val condition = AppUtils2.toIntOrDefault(item.condition, -1)
        // Example: condition 4 gets the supervisor text on shape_yellow_1. A condition that
        // converts to the -1 default gets the shop text on shape_red_1.
        val style = styleFor(condition)
        holder.setText(R.id.tv_num, style.des)
        holder.setBackgroundResource(R.id.tv_num, style.background)
    }

    /**
     * Each call builds a new DistributorItemStyle and reads the string resource again, once per
     * bound row.
     */
    fun styleFor(condition: Int): DistributorItemStyle {
        return when (condition) {
            salesmanCondition -> DistributorItemStyle(StringUtils.getString(R.string.item_alias_salesman), R.drawable.shape_red_1)
            dealerCondition -> DistributorItemStyle(StringUtils.getString(R.string.item_alias_dealer), R.drawable.shape_purple_1)
            customerCondition -> DistributorItemStyle(StringUtils.getString(R.string.item_alias_customers), R.drawable.shape_blue_1)
            supervisorCondition -> DistributorItemStyle(
                StringUtils.getString(R.string.item_alias_supervisor),
                R.drawable.shape_yellow_1
            )
            threeClientCondition -> DistributorItemStyle(StringUtils.getString(R.string.item_alias_three_client), R.drawable.shape_yellow_1)
            else -> DistributorItemStyle(StringUtils.getString(R.string.item_alias_shop), R.drawable.shape_red_1)
        }
    }

    /**
     * Converts condition the same way convert does, so both agree. Salesman (0) and supervisor (4)
     * records are not special and can show the invite label.
     */
    fun isSpecialCondition(item: CustomerBean): Boolean {
        val condition = AppUtils2.toIntOrDefault(item.condition, -1)
        return condition == dealerCondition || condition == customerCondition || condition == threeClientCondition
    }

}
