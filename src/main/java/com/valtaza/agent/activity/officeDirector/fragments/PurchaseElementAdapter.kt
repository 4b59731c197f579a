/*
 * Shows purchase groups, one row per MergePurDis, with the group's type_name and a nested
 * RecyclerView that lists its PurUserPro entries through a PurchasePackageAdapter. A click on a
 * nested entry is forwarded to the registered PurchaseClickListener with both the outer row
 * position and the inner entry position.
 */
package com.valtaza.agent.activity.officeDirector.fragments

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.modules.MergePurDis
import com.valtaza.agent.modules.PurUserPro

class PurchaseElementAdapter(private val completionStatus: Boolean = false) :
    BaseQuickAdapter<MergePurDis, BaseViewHolder>(R.layout.item_purchase_record_content) {
    /**
     * Passed to each nested adapter's setAllottedMode when a row binds, so a change affects only
     * rows bound afterwards.
     */
    private var showCompletion = false
    private var clickListener: PurchaseClickListener? = null
    override fun convert(holder: BaseViewHolder, item: MergePurDis) {
        //包装名称view
        holder.setText(R.id.dis_name, item.type_name?:"")

        // A new nested adapter is created on every bind, so nothing from a recycled row's earlier
        // item carries over; a row whose layout has no child_item_list shows only the name.
        with(holder.getViewOrNull<RecyclerView>(R.id.child_item_list)) {
            this?.let {
                val purchaseAdapter = PurchasePackageAdapter(completionStatus).also {
                    it.setAllottedMode(showCompletion)
                }
                it.adapter = purchaseAdapter
                getPurUserPros(item)
                purchaseAdapter.setList(getPurUserPros(item))
                purchaseAdapter.setOnItemClickListener { adapter, view, index ->
                    dispatchItemClick(holder, item, adapter, view, index)
                }
            }
        }
    }



    private fun dispatchItemClick(
        holder: BaseViewHolder,
        item: MergePurDis,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // holder.adapterPosition gives the outer row index and can be RecyclerView.NO_POSITION
        // (-1) while the row is being removed; with no listener set, the click is dropped.
        clickListener?.onPurchaseClick(holder.adapterPosition, position, item)
    }

    fun setClickListener(click: PurchaseClickListener) {
        clickListener = click
    }

    interface PurchaseClickListener {
        /**
         * @param index 一级按钮的坐标
         * @param position 二级按钮的坐标
         */
        fun onPurchaseClick(index: Int, position: Int, item: MergePurDis)
    }

    fun setShowCompletion(showCompletion: Boolean) {
        this.showCompletion = showCompletion
    }

    /**
     * Copies the group's type_id onto each entry in place and returns the same list, so each entry
     * records which group it belongs to.
     */
    fun getPurUserPros(pur: MergePurDis): List<PurUserPro> {
        pur.list.forEach { item ->
            item.type_id = pur.type_id
        }
        return pur.list
    }
}
