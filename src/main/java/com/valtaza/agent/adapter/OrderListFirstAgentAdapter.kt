/*
 * Binds Order items into rows of a list that supports load-more paging. convert fills in the time
 * line, read marker, top badge and order number, then passes the row to bindOrderDetails for the
 * customer fields, goods, quantity and voucher image. The edit icon is registered as a child click
 * view in init, so taps on it reach the adapter's child-click listener. Rows are recycled, so each
 * bind sets or clears every view, even when the order has no data for it.
 */
package com.valtaza.agent.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.modules.Order

import app.clipboard.GlideImageLoader

import app.util.LocationDialogHelper

class OrderListFirstAgentAdapter:BaseQuickAdapter<Order, BaseViewHolder>(R.layout.item_order_agent_firs_sub), LoadMoreModule{
    init {
        addChildClickViewIds(R.id.iv_edit)
    }
    override fun convert(helper: BaseViewHolder, item: Order) {
        // verify_time takes priority. order_time is shown only when verify_time is null or empty,
        // and otherwise the text is blanked so a recycled row shows no old time.
        if (item.verify_time.isNullOrEmpty()) {
            if (!item.order_time.isNullOrEmpty()) {
                helper.setText(R.id.tv_verify_time,String.format(context.getString(R.string.order_distribution_time_02) ,item.order_time.toString()))
            } else {
                helper.setText(R.id.tv_verify_time, "")
            }
        } else {
            helper.setText(R.id.tv_verify_time,String.format(context.getString(R.string.order_check_first_time) ,item.verify_time.toString()))
        }
        // A read value of 1 loads the noread image; any other value loads the read image.
        if (item.read==1){
            Glide.with(context).load(R.mipmap.image_order_noread).into(helper.getView<ImageView>(R.id.iv_is_read))
        }else{
            Glide.with(context).load(R.mipmap.image_order_read).into(helper.getView<ImageView>(R.id.iv_is_read))
        }

        if (item.status==9){
            helper.getView<TextView>(R.id.tv_top).visibility=View.VISIBLE
        }else{
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            helper.getView<TextView>(R.id.tv_top).visibility= View.INVISIBLE
        }
        helper.setText(R.id.tv_ordernum,String.format(context.getString(R.string.order_no) ,item.order_no.toString()))
        // 订单详细信息
        bindOrderDetails(helper, item)
    }

    fun bindOrderDetails(holder: BaseViewHolder, item: Order) {
        // An empty name puts the same placeholder text into the name, contact and mobile fields,
        // whatever contact and mobile hold.
        if (item.name.isNullOrEmpty()) {
            holder.setText(R.id.tv_name, "(待金鹿业务人员转单确认)")
            holder.setText(R.id.tv_person_name, "(待金鹿业务人员转单确认)")
            holder.setText(R.id.tv_mobile, "(待金鹿业务人员转单确认)")
        } else {
            holder.setText(R.id.tv_name, item.name)
            holder.setText(R.id.tv_person_name, item.contact)
            holder.setText(R.id.tv_mobile, item.mobile)
        }
        holder.setText(R.id.tv_content, item.goods_name)

        val amountFormat = LocationDialogHelper()
        // s_num is turned into text and passed through formatNumber before it fills the
        // order_num_first template.
        holder.setText(R.id.tv_total, String.format(context.getString(R.string.order_num_first), amountFormat.formatNumber(item.s_num.toString())))

        item.picture?.let {
            val imageView = holder.getView<ImageView>(R.id.iv_voucher)
            GlideImageLoader.load(context, it, imageView, 3)
        }
        // Without this step a recycled row would keep the previous order's voucher. Glide's clear
        // also cancels any pending load into the view.
        if (item.picture == null) {
            val imageView = holder.getView<ImageView>(R.id.iv_voucher)
            Glide.with(context).clear(imageView)
            imageView.setImageDrawable(null)
        }
    }
}
