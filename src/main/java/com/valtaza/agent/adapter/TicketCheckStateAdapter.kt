/*
 * Lists ticket check records in one of two looks chosen by mode. Mode 1 uses the normal
 * backgrounds and shows name, check time and staff with a masked phone; any other mode uses the
 * pass backgrounds and shows goods_name and order_time. Each row fills a nested
 * TicketTypeInfoAdapter from item.list and has a foldable section whose open state lives in
 * item.IsUnfold. The arrow click runs toggleUnfold, which updates the flag, the section and the
 * arrow icon. Changing mode does not rebind rows that are already drawn.
 */
package com.valtaza.agent.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.TKCheckIngBean

class TicketCheckStateAdapter :
    BaseQuickAdapter<TKCheckIngBean, BaseViewHolder>(R.layout.item_ticket_check_state_layout),
    LoadMoreModule {
    /**
     * Read on every convert call; setMode writes the same field.
     */
    @JvmField
    var mode = 0

    init {
        // Taps on iv_code go to the adapter's child click listener.
        addChildClickViewIds(R.id.iv_code)
    }

    override fun convert(holder: BaseViewHolder, item: TKCheckIngBean) {
        if (mode == 1) {
            holder.setBackgroundResource(
                R.id.iv_code,
                R.mipmap.radus_ticket_check_normal_r_selector
            )
                .setBackgroundResource(
                    R.id.ll_img_arrow,
                    R.mipmap.radus_ticket_check_normal_left_selector
                )
                .setBackgroundResource(
                    R.id.v_line_bot,
                    R.mipmap.radus_ticket_check_normal_l_selector
                )
                .setText(R.id.tv_ticket_name, item.name.toString())
                .setText(R.id.tv_ticket_time, "核销时间：${item.create_time}")
                .setGone(R.id.tv_ticket_return_time, false)
                .setText(
                    R.id.tv_ticket_return_time,
                    "核销人员：${item.s_name} ${AppUtils2.maskPhone(item.s_mobile)}"
                )
        } else {
            holder.setBackgroundResource(
                R.id.iv_code,
                R.mipmap.radus_ticket_check_pass_r_selector
            )
                .setBackgroundResource(
                    R.id.ll_img_arrow,
                    R.mipmap.radus_ticket_check_pass_left_selector
                )
                .setBackgroundResource(
                    R.id.v_line_bot,
                    R.mipmap.radus_ticket_check_pass_l_selector
                )
                .setText(R.id.tv_ticket_name, item.goods_name.toString())
                .setText(R.id.tv_ticket_time, "申请时间：${item.order_time}")
                .setGone(R.id.tv_ticket_return_time, true)
        }
        holder.setText(R.id.tv_no, item.order_no.toString())
            .setText(R.id.tv_ticket_num, item.num.toString())
        // The layout may lack mRecyclerView, so getViewOrNull is used; a new TicketTypeInfoAdapter
        // replaces the old one on each bind.
        val recyclerView = holder.getViewOrNull<RecyclerView>(R.id.mRecyclerView)
        if (recyclerView != null) {
            val mAdapter = TicketTypeInfoAdapter()
            recyclerView.adapter = mAdapter
            mAdapter.setList(item.list)
        }
        // 箭头View
        val imageArrow = holder.getViewOrNull<View>(R.id.ll_img_arrow)
        // ll_unfold is the foldable container, held here under the name mRecyclerView as a plain
        // View.
        val mRecyclerView = holder.getViewOrNull<View>(R.id.ll_unfold)
        // The expanded state is stored on item.IsUnfold, so it survives recycling. A null value
        // counts as folded.
        if (item.IsUnfold == true) {
            mRecyclerView?.visibility = View.VISIBLE
            updateArrow(true, holder)
        } else {
            mRecyclerView?.visibility = View.GONE
            updateArrow(false, holder)
        }
        // The listener is replaced on each bind, so it captures this row's current item and
        // holder.
        imageArrow?.setOnClickListener {
            toggleUnfold(mRecyclerView, item, this, holder, it)
        }
    }

    companion object {
        @JvmStatic
        fun toggleUnfold(
            mRecyclerView: View?,
            item: TKCheckIngBean,
            mAdapter: TicketCheckStateAdapter,
            holder: BaseViewHolder,
            v: View
        ) {
            // Nothing happens if the row has no ll_unfold. When unfolding, the section and arrow
            // change at once only if type_name is null or empty. Otherwise only IsUnfold changes,
            // and the section opens on the next convert.
            if (mRecyclerView != null) {
                if (mRecyclerView.visibility == View.GONE) {
                    item.IsUnfold = true
                    if (item.type_name.isNullOrEmpty()) {
                        mRecyclerView.visibility = View.VISIBLE
                        mAdapter.updateArrow(true, holder)
                    }
                } else {
                    // Folding always clears the flag, hides the section and points the arrow down.
                    item.IsUnfold = false
                    mRecyclerView.visibility = View.GONE
                    mAdapter.updateArrow(false, holder)
                }
            }
        }
    }

    /**
     * Shows arrow_up_black when expanded and arrow_down_black when folded.
     */
    fun updateArrow(isExpanded: Boolean, holder: BaseViewHolder) {
        holder.setImageResource(
            R.id.iv_image_arrow,
            if (isExpanded) R.mipmap.arrow_up_black else R.mipmap.arrow_down_black,
        )
    }

    /**
     * Same as assigning mode; call notifyDataSetChanged afterward to restyle bound rows.
     */
    fun setMode(type: Int) {
        mode = type
    }
}
