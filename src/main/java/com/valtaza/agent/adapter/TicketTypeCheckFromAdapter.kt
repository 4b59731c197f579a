/*
 * Binds one ticket-source row in a list that supports load-more. The row shows the source name,
 * order number, time, an optional sender line, a ticket-type summary block and a nested
 * TicketTypeInfoAdapter list inside an expandable area. The open state is stored on the item in
 * IsUnfold, so it survives rebinding and recycling. Rows with a type_name stay collapsed, and the
 * arrow in the summary block is updated only for rows without a type_name.
 */
package com.valtaza.agent.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.TkTicketFromBean
import com.valtaza.agent.api.data.TkTicketTypeListBean

class TicketTypeCheckFromAdapter :
    BaseQuickAdapter<TkTicketFromBean, BaseViewHolder>(R.layout.item_ticket_type_check_from),
    LoadMoreModule {

    init {
        // Registered so that clicks on this view reach the adapter's child click listener.
        addChildClickViewIds(R.id.iv_arrow_brand)
    }

    /**
     * 动态添加子项View
     */
    fun addTicketTypeViews(
        list: List<TkTicketTypeListBean>?,
        lastView: LinearLayoutCompat,
        item: TkTicketFromBean
    ) {
        // Cleared first so a reused holder does not keep the previous row's summary.
        lastView.removeAllViews()
        // With no ticket types the summary shows the type name in brackets plus the count;
        // otherwise it shows only the count.
        if (list.isNullOrEmpty()) {
            val childView = LayoutInflater.from(context)
                .inflate(R.layout.layout_ticket_type_check_no_type, null)
            childView.findViewById<TextView>(R.id.tv_type_name).text = "【"+ (item.type_name ?: "") +"】"
            childView.findViewById<TextView>(R.id.tv_ticket_num).text = item.num.toString()
            lastView.addView(childView)
        } else {
            val childView = LayoutInflater.from(context)
                .inflate(R.layout.layout_ticket_type_check, null)
            childView.findViewById<TextView>(R.id.tv_ticket_num).text = item.num.toString()
            lastView.addView(childView)
        }
    }

    /**
     * Looks up the arrow inside the given container, and changes nothing if the container is null
     * or holds no iv_arrow.
     */
    fun updateArrow(lastView: LinearLayoutCompat?, up: Boolean) {
        lastView?.findViewById<ImageView>(R.id.iv_arrow)?.setImageResource(if (up) R.mipmap.arrow_up else R.mipmap.arrow_down)
    }

    override fun convert(holder: BaseViewHolder, item: TkTicketFromBean) {

        //获取方式
        holder.setText(R.id.tv_ticket_from, item.name.toString())
            .setText(R.id.tv_ticket_from_phone, item.order_no ?: "")
            .setText(R.id.tv_ticket_time, "获券时间：" + item.create_time)

        val orderType = if (item.order_type == 0) "店铺名称：" else "配送商名称："
        // For example, f_name "A" with a null f_uid gives "A(ID:0)".
        val name = "${item.f_name ?: ""}(ID:${item.f_uid ?: 0})"

        // A null or empty f_name hides the whole sender line, so orderType and name are not shown.
        if (item.f_name.isNullOrEmpty()) {
            holder.setGone(R.id.ll_virtual_from, true)
        } else {
            holder.setText(R.id.tv_ticket_from_name, AppUtils2.concatStrings(name))
                .setText(R.id.tv_ticket_shop, orderType)
                .setGone(R.id.ll_virtual_from, false)
        }

        //订单号后的箭头图片
        if (item.source == 0) {
            // Source 0 gets an arrow after the order number, and other sources clear it explicitly
            // so a reused holder does not keep the arrow.
            AppUtils2.setRightDrawableOnly(
                AppCompatResources.getDrawable(
                    context,
                    R.mipmap.icon_push_arrow
                ), holder, R.id.tv_ticket_from_phone
            )
        } else {
            AppUtils2.setRightDrawableOnly(null, holder, R.id.tv_ticket_from_phone)
        }

        /**
         * 券列表
         */
        val viewCheckType = holder.getViewOrNull<LinearLayoutCompat>(R.id.ll_type)
        viewCheckType?.let {
            addTicketTypeViews(item.list, it, item)
        }

        //数据列表
        holder.getViewOrNull<RecyclerView>(R.id.rv_list)?.let { recyclerView ->
            val ticketTypeAdapter = TicketTypeInfoAdapter()
            recyclerView.adapter = ticketTypeAdapter
            // The nested list gets the same item.list that chose the summary layout above.
            ticketTypeAdapter.setList(item.list)
        }

        /**
         * 展开收起
         */
        val llItemView = holder.getViewOrNull<View>(R.id.ll_ticket_from)
        val expand = holder.getViewOrNull<View>(R.id.layout_expandable)

        // A null IsUnfold counts as collapsed.
        if (item.IsUnfold == true) {
            expand?.visibility = View.VISIBLE
            if (item.type_name.isNullOrEmpty()) {
                updateArrow(viewCheckType, true)
            }
        } else {
            expand?.visibility = View.GONE
            if (item.type_name.isNullOrEmpty()) {
                updateArrow(viewCheckType, false)
            }
        }

        llItemView?.setOnClickListener {
            if (expand == null) return@setOnClickListener

            // Rows with a type_name always collapse on click and never open.
            if (!item.type_name.isNullOrEmpty()) {
                item.IsUnfold = false
                expand.visibility = View.GONE
                return@setOnClickListener
            }

            // Visibility is read at click time and IsUnfold is written to match it, so the next
            // bind restores the same state.
            if (expand.isGone) {
                item.IsUnfold = true

                if (item.type_name.isNullOrEmpty()) {
                    expand.visibility = View.VISIBLE
                    updateArrow(viewCheckType, true)
                }
            } else {
                item.IsUnfold = false

                expand.visibility = View.GONE
                if (item.type_name.isNullOrEmpty()) {
                    updateArrow(viewCheckType, false)
                }
            }
        }
    }
}
