/*
 * Handles debounced child clicks in the discount list adapter held in disRef. A click on a row's
 * container toggles that row and clears every other row with the same type_id, so each type keeps
 * at most one selected row. Selecting a row also marks the purchase bean as selected, checks its
 * checkbox and posts true on the choose_purchase_start bus key. It then turns off selection in the
 * purchase adapter and reports the holder's position to that adapter's listener.
 */
package com.valtaza.agent.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import app.util.LiveDataBusHelper
import app.adapter.click.DebounceItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.DisListNewBean
import com.valtaza.agent.api.data.NewPurDisBean
import kotlin.jvm.internal.Ref

class ItemSelectionClickListener(
    private val disRef: Ref.ObjectRef<DisNewAdapter?>,
    private val bean: NewPurDisBean,
    private val holder: BaseViewHolder,
    private val purAdapter: PurchaseNewAdapter
) : DebounceItemClickListener(600) {
    override fun onDebouncedItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // This is read before the loop so its type_id is known while each other row is compared.
        val clickData = disRef.element!!.data[position] as DisListNewBean
        if (view.id == R.id.cl_container) {
            disRef.element!!.data.forEachIndexed { index, disListNewBean ->
                if (position == index) {
                    // xor 1 turns 0 into 1 and 1 into 0. Deselecting clears only this row and
                    // leaves the bean and the checkbox as they were.
                    disListNewBean.is_selected = disListNewBean.is_selected xor 1
                    if (disListNewBean.is_selected == 1) {
                        bean.is_selected = 1
                        holder.getView<AppCompatCheckBox>(R.id.cb_dictate_seletion).isChecked = true
                        LiveDataBusHelper.setKeyValue("choose_purchase_start", Boolean::class.java, true)
                        purAdapter.setSelectable(status = false)
                        purAdapter.getListener()?.onSelected(holder.layoutPosition)
                    }
                } else if (clickData.type_id == disListNewBean.type_id) {
                    disListNewBean.is_selected = 0
                }
            }
            // One full refresh after the loop redraws every row whose flag changed.
            disRef.element!!.notifyDataSetChanged()
        }
    }
}
