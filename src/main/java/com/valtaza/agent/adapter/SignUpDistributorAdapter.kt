/*
 * Binds ShopActList rows into the same item_sign_up layout, showing only the title, a shortened
 * date range, the type tag and the distribution rows. The sign-up title and its time are hidden on
 * every bind, and only taps on cl_check_info are registered as child clicks.
 */
package com.valtaza.agent.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import app.util.CommonUtils

import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ShopActList

class SignUpDistributorAdapter : BaseQuickAdapter<ShopActList, BaseViewHolder>(R.layout.item_sign_up),
    LoadMoreModule {
    init {
        addChildClickViewIds(R.id.cl_check_info)
    }

    override fun convert(holder: BaseViewHolder, item: ShopActList) {

        (holder.getView<View>(R.id.tv_title) as AppCompatTextView).text = item.title
        // Each date has "-" turned into "." and then drops its first five characters, so a
        // yyyy-MM-dd value shows as MM.dd.
        holder.setText(
            R.id.tv_time,
            StringUtils.getString(
                R.string.text_date_,
                item.start_time?.replace("-", ".")?.drop(5),
                item.end_time?.replace("-", ".")?.drop(5)
            )
        )
        // Only types 1 to 4 set a tag background here; type 5 and others get no background.
        when (item.type) {
            1 -> holder.setBackgroundResource(R.id.tv_type_02,R.drawable.bg_tag_month)
            2 -> holder.setBackgroundResource(R.id.tv_type_02,R.drawable.bg_tag_week)
            3 -> holder.setBackgroundResource(R.id.tv_type_02,R.drawable.bg_tag_quarter)
            4 -> holder.setBackgroundResource(R.id.tv_type_02,R.drawable.bg_tag_holiday)
            else -> holder.setBackgroundResource(R.id.tv_type_02, 0)
        }
        holder.setText(R.id.tv_type_02, item.type_name)

        (holder.getView<View>(R.id.tv_sign_up) as AppCompatTextView).visibility = View.GONE
        (holder.getView<View>(R.id.tv_sign_up_time) as AppCompatTextView).visibility = View.GONE
        bindPurDisList(holder, item)
    }

    @SuppressLint("InflateParams")
    fun bindPurDisList(holder: BaseViewHolder, item: ShopActList) {
        val purDisList = item.pur_dis_list
        // Returns when the layout lacks container_distribution. Otherwise it clears the container
        // and adds one inflated item_pur_dis row per entry, or none when pur_dis_list is null.
        val childViewContainer =
            holder.getViewOrNull<LinearLayoutCompat>(R.id.container_distribution) ?: return
        childViewContainer.removeAllViews()

        purDisList?.forEach {

            val context = childViewContainer.context
            val itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_pur_dis, null)
            itemView.findViewById<TextView>(R.id.tv_distribution_name).text =
                it.name?:""
            // When need_num is empty (such as null), only completed_num shows; otherwise both are
            // joined, e.g. 3 and 10 give 3/10.
            itemView.findViewById<TextView>(R.id.tv_distribution_number).text =
                if (ObjectUtils.isEmpty(it.need_num)) {
                    "${it.completed_num}"
                } else {
                    CommonUtils.concatStrings("${it.completed_num}", "/", "${it.need_num}")
                }

            childViewContainer.addView(itemView)
        }

    }


}
