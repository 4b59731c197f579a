/*
 * Binds the second level of the ticket statistics tree. Each row shows a type name and count and
 * can expand into a block that is built by hand from item.list, where each entry lists its own
 * child entries. Rows with t_type 0 are expandable and toggle that block with an up or down arrow.
 * Any other t_type shows a fixed icon and reports clicks through TypeClickListener with the row
 * position and its t_type.
 */
package com.valtaza.agent.adapter

import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isGone
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.TkTicketTypeListBean
import com.valtaza.agent.api.data.TkTicketTypeListOneBean
import com.valtaza.agent.api.data.TkTicketTypeListTwoBean

class TicketStaticsSelectTwoAdapter :
    BaseQuickAdapter<TkTicketTypeListBean, BaseViewHolder>(R.layout.item_ticket_statics_select_two) {

        init {
            addChildClickViewIds(R.id.ll_item)
        }

    /**
     * 动态添加子项View
     */
    fun addSecondLevelViews(list: List<TkTicketTypeListTwoBean>?, lastView: LinearLayoutCompat) {
        // Clearing first keeps a rebind from stacking duplicate children in a reused holder.
        lastView.removeAllViews()
        list?.forEach {
            // Inflated with no parent, so the XML root's layout parameters are dropped and addView
            // supplies default ones.
            val childView = LayoutInflater.from(context)
                .inflate(R.layout.layout_dynamic_item, null)
            childView.findViewById<TextView>(R.id.tv_car_id).text = it.name ?: ""
            childView.findViewById<TextView>(R.id.tv_car_num).text = it.num.toString()
            lastView.addView(childView)
        }
    }

    fun addThirdLevelViews(list: List<TkTicketTypeListOneBean>?, threeView: LinearLayoutCompat) {
        threeView.removeAllViews()
        list?.forEach {
            val childView = LayoutInflater.from(context)
                .inflate(R.layout.layout_dynamic_item_three, null)
            childView.findViewById<TextView>(R.id.tv_car_id).text = it.name ?: ""
            childView.findViewById<TextView>(R.id.tv_car_num).text = it.num.toString()

            val llThird = childView.findViewById<LinearLayoutCompat>(R.id.ll_item_three)

            // Each third-level entry gets its own child block filled from its own list, which
            // gives two nested levels inside the row.
            addSecondLevelViews(it.list, llThird)

            threeView.addView(childView)
        }
    }

    override fun convert(holder: BaseViewHolder, item: TkTicketTypeListBean) {

        if (holder.adapterPosition == data.size - 1) {
            holder.setGone(R.id.ll_bottom, true)
        } else {
            holder.setGone(R.id.ll_bottom, false)
        }

        holder.setText(R.id.tv_type, item.name ?: "")
            .setText(R.id.tv_num, item.num.toString())

        // The block's children are rebuilt on every bind, but its current visibility is left as it
        // is.
        val viewOrNull = holder.getViewOrNull<LinearLayoutCompat>(R.id.ll_item_three)
        if (viewOrNull != null) {
            addThirdLevelViews(item.list, viewOrNull)
        }

        //区分类型设置对应的最后的样式 展开收起状态下的不同
        if (item.t_type == 0) {
            if (viewOrNull != null) {
                if (viewOrNull.isGone) {
                    holder.setImageResource(R.id.iv_expand_arrow, R.mipmap.arrow_bottom)
                } else {
                    holder.setImageResource(R.id.iv_expand_arrow, R.mipmap.arrow_top)
                }
            }
        } else {
            holder.setImageResource(R.id.iv_expand_arrow, R.mipmap.icon_promote_mine)
        }

        /**
         * 点击事件 展开收起
         */
        holder.getViewOrNull<TextView>(R.id.ll_item)?.let { llItemView ->
            llItemView.setOnClickListener {
                // With no expandable block in the layout, clicks are ignored, even on rows that
                // would otherwise report through the listener.
                if (viewOrNull == null) return@setOnClickListener

                val isGone = viewOrNull.isGone
                LogUtils.e("==is gone=" + isGone)
                //有子类则展开收起
                if (item.t_type == 0) {
                    // Going through the holder changes the block and its arrow together: a shown
                    // block gets arrow_top and a hidden one gets arrow_bottom.
                    if (viewOrNull.isGone) {
                        holder
                            .setGone(R.id.ll_item_three, false)
                            .setImageResource(R.id.iv_expand_arrow, R.mipmap.arrow_top)
                    } else {
                        holder
                            .setGone(R.id.ll_item_three, true)
                            .setImageResource(R.id.iv_expand_arrow, R.mipmap.arrow_bottom)
                    }
                } else {
                    //无子类则回调点击
                    typeClickListener?.onTypeClick(holder.adapterPosition, item.t_type)
                }
            }
        }
    }

    /**
     * Read only when a click happens, so it can be set after rows are bound.
     */
    private var typeClickListener: TypeClickListener? = null

    fun setTypeClickListener(click: TypeClickListener) {
        typeClickListener = click
    }

    interface TypeClickListener {
        fun onTypeClick(position: Int, type: Int)
    }
}
