/*
 * Renders a three-level ticket type breakdown. Each top row shows a type's name and count.
 * addTypeRows inflates its second-level entries by hand into a LinearLayoutCompat, and
 * addDetailRows fills each entry with third-level rows. Because these views are built inside
 * convert, every bind clears and rebuilds them. Second-level rows with t_type 0 expand and
 * collapse with an arrow icon. Other rows show a select icon only in the last top row, and a tap
 * there is reported to the OnTypeSelectListener given through setClickListener.
 */
package com.valtaza.agent.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.TkTicketTypeListBean
import com.valtaza.agent.api.data.TkTicketTypeListOneBean
import com.valtaza.agent.api.data.TkTicketTypeStateBean

class TicketTypeSelectInfoAdapter :
    BaseQuickAdapter<TkTicketTypeStateBean, BaseViewHolder>(R.layout.tk_ticket_type_select_item_layout) {
    init {
        addChildClickViewIds(R.id.tv_details)
    }

    /**
     * Set by setClickListener and read by onTypeClick; while it is null, select taps do nothing.
     */
    private var clickListener: OnTypeSelectListener? = null
    override fun convert(holder: BaseViewHolder, item: TkTicketTypeStateBean) {
        if (holder.adapterPosition == data.size - 1) {
            holder.setVisible(R.id.line, false)
        } else {
            holder.setGone(R.id.line, false)
        }
        holder.setText(R.id.tv_type_name, item.name ?: "")
            .setText(
                R.id.order_tv_total_amount,
                "${item.num}"
            )
        // The expand arrow appears only when the type has second-level entries.
        if (item.list.isNullOrEmpty()) {
            holder.setGone(R.id.iv_details, true)
        } else {
            holder.setGone(R.id.iv_details, false)
        }
        // This container holds the second-level rows, and its visibility is what onDetailsToggle
        // switches.
        val itemInfoLl = holder.getViewOrNull<LinearLayoutCompat>(R.id.details_rv)
        itemInfoLl?.apply {
            val ticketTypeList = item.list
            addTypeRows(ticketTypeList, itemInfoLl, holder)

        }
        holder.getViewOrNull<TextView>(R.id.tv_details)?.setOnClickListener {
            onDetailsToggle(itemInfoLl, holder, it)
        }

    }

    fun addTypeRows(
        data: List<TkTicketTypeListBean>?,
        threeView: LinearLayoutCompat,
        holder: BaseViewHolder
    ) {
        // Clears rows left from an earlier bind of this recycled view, since rows are appended
        // rather than replaced.
        threeView.removeAllViews()
        // 动态向 LinearLayoutCompat 中添加行
        data?.forEach {
            val inflate = LayoutInflater.from(context)
                .inflate(R.layout.tk_ticket_type_select_item_layout_child_one, null)
            val typeName = inflate.findViewById<TextView>(R.id.two_tv_type_name)
            typeName.text = it.name ?: ""
            inflate.findViewById<TextView>(R.id.two_order_tv_total_amount).text =
                it.num.toString()
            val ivIcon = inflate.findViewById<ImageView>(R.id.iv_details)
            val details = inflate.findViewById<LinearLayoutCompat>(R.id.details_rv)
            // For t_type 0 the arrow shows only if there are detail rows, and it points according
            // to whether the details container is currently visible.
            if (it.t_type==0){
                if (it.list.isNullOrEmpty()){
                    ivIcon.visibility = View.GONE
                }else{
                    ivIcon.visibility = View.VISIBLE
                }
                details?.apply {
                    if (this.visibility!=View.GONE){
                        ivIcon.setImageResource(R.mipmap.jiantou)
                    }else{
                        ivIcon.setImageResource(R.mipmap.jiantou_xia)
                    }
                }
            }else{
                // 只有最后一组显示选择图标
                if (holder.adapterPosition==this.data.size-1) {
                    // With 3 top-level items, only rows under adapter position 2 get the select
                    // icon, and onTypeClick applies the same check before notifying.
                    ivIcon.visibility = View.VISIBLE
                    ivIcon.setImageResource(R.mipmap.select)
                }else{
                    ivIcon.visibility = View.GONE
                }
            }

            inflate.findViewById<TextView>(R.id.tv_click)?.setOnClickListener { v->
                onTypeClick(details,it,ivIcon,holder,this,v)
            }
            // Detail rows are built before the row is attached, so each second-level row arrives
            // already filled.
            addDetailRows(it.list, details)
            threeView.addView(inflate)
        }
    }

    fun addDetailRows(
        itemInfoData: MutableList<TkTicketTypeListOneBean>?,
        lastView: LinearLayoutCompat
    ) {
        lastView.removeAllViews()
        // 动态向 LinearLayoutCompat 中添加行
        itemInfoData?.forEach {
            val inflate = LayoutInflater.from(context)
                .inflate(R.layout.tk_ticket_type_select_item_layout_child_two, null)
            inflate.findViewById<TextView>(R.id.two_tv_type_name).text = it.name ?: ""
            inflate.findViewById<TextView>(R.id.two_order_tv_total_amount).text =
                it.num.toString()

            // 将行添加到 LinearLayoutCompat 中
            lastView.addView(inflate)
        }
    }
    interface OnTypeSelectListener {

        /**
         * Receives the top-level adapter position and the tapped row's t_type, which is never 0 on
         * this path.
         */
        fun onTypeSelected(index: Int, tType: Int)
    }
    fun setClickListener(click: OnTypeSelectListener) {
        clickListener = click
    }
    companion object{
        /**
         * Handles a tap on a second-level row. For t_type 0 it flips the details container and
         * swaps the arrow to match, using the same icons addTypeRows chooses on first draw. For
         * other types it notifies the listener only when the row sits in the last top-level item.
         * Nothing happens when the row has no details container.
         */
        fun onTypeClick(
            details: LinearLayoutCompat?,
            it: TkTicketTypeListBean,
            ivIcon: ImageView,
            holder: BaseViewHolder,
            adapter: TicketTypeSelectInfoAdapter,
            v: View
        ) {
            details?.apply {
                if (it.t_type==0){
                    if (this.visibility==View.GONE){
                        this.visibility = View.VISIBLE
                        ivIcon.setImageResource(R.mipmap.jiantou)
                    }else{
                        this.visibility = View.GONE
                        ivIcon.setImageResource(R.mipmap.jiantou_xia)
                    }
                }else{
                    if (holder.adapterPosition==adapter.data.size-1){
                        adapter.clickListener?.onTypeSelected(holder.adapterPosition,it.t_type)
                    }
                }
            }
        }
        /**
         * Reads the current state from the container view but changes it through the holder by the
         * same id, so the container and the iv_details arrow switch together.
         */
        fun onDetailsToggle(
            itemLl: LinearLayoutCompat?,
            holder: BaseViewHolder,
            it: View
        ) {
            itemLl?.apply {
                LogUtils.e("==is gone=${visibility==View.GONE}")
                if (visibility==View.GONE){
                    holder.setGone(R.id.details_rv, false).setImageResource(R.id.iv_details,R.mipmap.jiantou)
                }else{
                    holder.setGone(R.id.details_rv, true).setImageResource(R.id.iv_details,R.mipmap.jiantou_xia)
                }
            }
        }
    }
}
