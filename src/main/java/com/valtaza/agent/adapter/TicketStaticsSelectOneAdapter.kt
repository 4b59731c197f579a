/*
 * Binds one brand row of ticket statistics: the brand name, its total count, its icon and a nested
 * list of ticket types built by TicketStaticsSelectTwoAdapter. Clicks reported by that inner list
 * are forwarded to ItemClickListener with this row's brand added. Tapping the header area opens or
 * closes the inner list and flips its arrow.
 */
package com.valtaza.agent.adapter

import android.view.View
import android.widget.ImageView
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.TKCarListBrand
import app.clipboard.loadRoundedUrlWithDefault

class TicketStaticsSelectOneAdapter :
    BaseQuickAdapter<TKCarListBrand, BaseViewHolder>(R.layout.item_ticket_statics_select_one) {

    private var itemClickListener: ItemClickListener? = null

    override fun convert(holder: BaseViewHolder, item: TKCarListBrand) {

        // The bottom block is hidden only on the final row; with 5 rows, position 4 hides it and
        // positions 0 to 3 show it.
        if (holder.adapterPosition == data.size - 1) {
            holder.setGone(R.id.ll_bottom, true)
        } else {
            holder.setGone(R.id.ll_bottom, false)
        }

        holder.setText(R.id.tv_brand, item.brand_name ?: "")
            .setText(R.id.tv_num_select_all, item.num.toString())

        item.spu_icon?.let {
            val view: ImageView = holder.getView(R.id.iv_brand_logo)
            context.loadRoundedUrlWithDefault(it, view, 4)
        }

        //设置数据列表
        val rvCarList = holder.getViewOrNull<RecyclerView>(R.id.rv_list)
        rvCarList?.let { recyclerView ->
            val brandInfoAdapter = TicketStaticsSelectTwoAdapter()
            recyclerView.adapter = brandInfoAdapter
            brandInfoAdapter.setList(item.list)
            brandInfoAdapter.setTypeClickListener(object : TicketStaticsSelectTwoAdapter.TypeClickListener {
                override fun onTypeClick(position: Int, type: Int) {
                    // position and type come from the inner adapter, and brand tells the receiver
                    // which outer row they belong to.
                    itemClickListener?.onItemClick(position, type, item.brand)
                }
            })
        }
        holder.getViewOrNull<View>(R.id.ll_expand)?.let { llItemView ->
            llItemView.setOnClickListener {
                if (rvCarList == null) return@setOnClickListener

                // The open or closed state lives only in the list's visibility, not in the item,
                // and binding does not reset it, so a recycled holder keeps whatever state it had.
                if (rvCarList.isGone) {
                    holder.setImageResource(R.id.iv_expand_arrow, R.mipmap.arrow_top)
                    rvCarList.visibility = View.VISIBLE
                } else {
                    rvCarList.visibility = View.GONE
                    holder.setImageResource(R.id.iv_expand_arrow, R.mipmap.arrow_bottom)
                }
            }
        }
    }

    fun setItemClickListener(click: ItemClickListener) {
        itemClickListener = click
    }

    fun interface ItemClickListener {
        fun onItemClick(position: Int, type: Int, brand: Int)
    }
}
