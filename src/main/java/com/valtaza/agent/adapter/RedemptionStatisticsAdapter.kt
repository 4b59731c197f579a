/*
 * Binds daily statistics rows whose columns sit in a horizontal scroll view kept at one shared
 * offset across all rows by syncScroll. viewMode and issueMode pick which item fields fill the
 * same four number columns, and whether the extra tv_1 and tv_2 columns show. Both modes are read
 * at bind time, so changing them needs a rebind of the rows on screen.
 */
package com.valtaza.agent.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.util.CommonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.api.datamodule.OrderDataEntityList
import com.valtaza.agent.view.CustomHorizontalScrollView
import com.valtaza.network.R

class RedemptionStatisticsAdapter : BaseQuickAdapter<OrderDataEntityList, BaseViewHolder>(R.layout.item_redem_statistics_child),
    LoadMoreModule {

    // 0 shows the shop columns, any other value the user and quantity columns
    var viewMode = 0

    // In shop mode, shows the issue columns instead of the per-brand shop columns
    var issueMode = false

    val scrollViews = ArrayList<CustomHorizontalScrollView>()
    var syncing = false
    var scrollX = 0
    private var scrollListener: ((Int) -> Unit)? = null

    fun setScrollListener(block: (Int) -> Unit) {
        scrollListener = block
    }

    // Scrolls every row's horizontal view to the same offset
    private fun syncScroll(from: Any?, scrollX: Int, oldScrollX: Int, scrollY: Int, oldScrollY: Int) {
        // Returns early while a sync is in progress, so a scroll fired by scrollTo on another row
        // cannot loop back.
        if (syncing) return
        syncing = true
        scrollViews.forEach { sv ->
            sv.scrollTo(scrollX, 0)
        }
        scrollListener?.invoke(scrollX)
        this.scrollX = scrollX
        syncing = false
    }


    override fun convert(holder: BaseViewHolder, item: OrderDataEntityList) {
        holder.getViewOrNull<CustomHorizontalScrollView>(R.id.csv)?.let { csv ->

            csv.setOnCustomScrollChangeListener { v, newX, oldX, newY, oldY ->
                syncScroll(v, newX, oldX, newY, oldY)
            }
            csv.scrollTo(scrollX, 0)
            // Each row view is added to scrollViews once, on its first bind.
            if (!scrollViews.contains(csv)) {
                scrollViews.add(csv)
                // Reapplies the shared offset after layout, once the row's content has a width to
                // scroll within.
                csv.viewTreeObserver.addOnGlobalLayoutListener { csv.scrollTo(scrollX, 0) }
            }
        }
        // Hidden first on every bind, and only the shop-with-issue branch shows it again, so
        // reused rows never keep it from another mode.
        holder.getView<AppCompatTextView>(R.id.tv_2).visibility = View.GONE

        if (viewMode == 0) {

            // The date is month and day joined by a dash; for example, month 3 and day 7 give
            // "3-7".
            holder.setText(R.id.tv_date_order, "${item.month}-${item.day}")
            holder.setText(R.id.tv_new_shop, CommonUtils.formatText(item.ex_shop.toString()))
            if (issueMode) {
                holder.setText(R.id.tv_order_1, CommonUtils.formatText(item.exshopnd1issue7.toString()))
                holder.setText(R.id.tv_order_2, CommonUtils.formatText(item.exshopnd2issue4.toString()))
                holder.getView<AppCompatTextView>(R.id.tv_1).visibility = View.VISIBLE
                holder.setText(R.id.tv_1, CommonUtils.formatText(item.exshopnd1issue6.toString()))
                holder.getView<AppCompatTextView>(R.id.tv_2).visibility = View.VISIBLE
                holder.setText(R.id.tv_2, CommonUtils.formatText(item.exshopnd2issue2.toString()))
            } else {
                holder.setText(R.id.tv_order_1, CommonUtils.formatText(item.nd1_ex_shop.toString()))
                holder.setText(R.id.tv_order_2, CommonUtils.formatText(item.nd2_ex_shop.toString()))
                // tv_1 is set to visible or gone in each branch, so no branch inherits its state
                // from a reused row.
                holder.getView<AppCompatTextView>(R.id.tv_1).visibility = View.GONE
            }


        } else {
            // Here tv_new_shop, tv_order_1, tv_order_2 and tv_1 show nd1_ex_user, nd2_ex_user,
            // nd1_ex_qty and nd2_ex_qty, in that order.
            holder.setText(R.id.tv_date_order, "${item.month}-${item.day}")
            holder.setText(R.id.tv_new_shop, CommonUtils.formatText(item.nd1_ex_user.toString()))
            holder.setText(R.id.tv_order_1, CommonUtils.formatText(item.nd2_ex_user.toString()))
            holder.setText(R.id.tv_order_2, CommonUtils.formatText(item.nd1_ex_qty.toString()))
            holder.getView<AppCompatTextView>(R.id.tv_1).visibility = View.VISIBLE
            holder.setText(R.id.tv_1, CommonUtils.formatText(item.nd2_ex_qty.toString()))
        }
    }
}
