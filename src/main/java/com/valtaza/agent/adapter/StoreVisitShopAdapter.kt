/*
 * Binds visit step items into a timeline row layout. The connector lines above and below each row
 * are hidden at the list ends, so the steps read as one continuous track. The constructor's
 * visitMode chooses the step titles and whether step 2 counts as an order step. Only an order step
 * can swap the camera icon for the yellow order icon and show the order status text.
 */
package com.valtaza.agent.adapter

import android.annotation.SuppressLint
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.VisitStepListItem
import com.valtaza.agent.utils.PrefsCache

/**
 * visitMode is passed to getStepName for every row, and when it is 0 or 1 it makes step 2 an order
 * step.
 */
class StoreVisitShopAdapter(@JvmField val visitMode: Int = 0) :
    BaseQuickAdapter<VisitStepListItem, BaseViewHolder>(R.layout.item_store_visit),
    LoadMoreModule {

    init {
        // Taps on iv_photo reach whatever child click listener is set on this adapter.
        addChildClickViewIds(R.id.iv_photo)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: VisitStepListItem) {
        // Both ends are set on every bind, because a recycled holder keeps the visibility from its
        // last row; a single-item list (size 1, position 0) hides both lines.
        if (holder.absoluteAdapterPosition == 0) {
            holder.setGone(R.id.v_top_line, true)
        } else {
            holder.setGone(R.id.v_top_line, false)
        }
        if ((data.size - 1) == holder.absoluteAdapterPosition) {
            holder.setGone(R.id.v_bottom_line, true)
        } else {
            holder.setGone(R.id.v_bottom_line, false)
        }
        // Example: visitMode 1 with step 2 is an order step, while visitMode 2 with step 2 is not.
        val isOrder = visitMode in 0..1 && item.step == 2
        val textView = holder.getView<AppCompatTextView>(R.id.tv_time)
        if (isOrder) {
            val visitState = PrefsCache.getUser()
            // Any value other than 0 or 4 shows the yellow order icon, and 0 or 4 falls back to
            // the camera icon.
            if (visitState != 0 && visitState != 4) {
                val drawable = AppCompatResources.getDrawable(context, R.mipmap.icon_order_yellow)
                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // set to its minimum size first.
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                textView.setCompoundDrawables(null, null, drawable, null)
            } else {
                val drawable = AppCompatResources.getDrawable(context, R.mipmap.icon_camera)
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                textView.setCompoundDrawables(null, null, drawable, null)
            }
        } else {
            val drawable = AppCompatResources.getDrawable(context, R.mipmap.icon_camera)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            textView.setCompoundDrawables(null, null, drawable, null)
        }
        holder.setText(R.id.tv_title, item.getStepName(visitMode))
            .setText(R.id.tv_time, item.create_time ?: "")
        if (isOrder) {
            // A non-empty status shows inside 【】; otherwise, and for all non-order rows, the view
            // is hidden to clear recycled state.
            if (item.order?.status_name.isNullOrEmpty().not()) {
                holder.setGone(R.id.tv_shop_info, false)
                    .setText(R.id.tv_shop_info, "【${item.order?.status_name}】")
            } else {
                holder.setGone(R.id.tv_shop_info, true)
            }
        } else {
            holder.setGone(R.id.tv_shop_info, true)
        }
    }
}
