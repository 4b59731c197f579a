/*
 * A centered dialog that shows a fixed list of SKU rows and returns the rows the user ticks.
 * onViewCreated creates the adapter and then calls setupList, which chooses one of two fixed
 * lists, marks the IDs passed under SELECTED_IDS as locked, and wires the row taps and both
 * buttons. A row has two flags: isSelected means the caller chose it earlier, so it is locked and
 * shown with its own icon; isSelect is the user's toggle in this dialog. Confirming sends only the
 * isSelect rows to the callback given to setOnConfirmListener.
 */
package com.valtaza.agent.activity.agent.dialog

import app.evvonor.getProductName
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.SKuBeanInfo
import viewext.onClick
import app.util.CommonUtils.productNameOf
import app.util.toSkuLabel
import kotlin.math.roundToInt

class SelectSkuProductDialog : DialogFragment() {
    /**
     * Stays null until setOnConfirmListener is called; if it is still null, confirming just
     * dismisses the dialog.
     */
    private var confirmCallback: ((List<SKuBeanInfo>) -> Unit)? = null
    /**
     * Created in onViewCreated before setupList runs, because setupList reads it at once.
     */
    private lateinit var innerAdapter: SkuAdapter

    fun containsSku(selectList: List<String>, sku: String): Boolean {
        return selectList.contains(sku)
    }

    /**
     * Must run after the view exists, since it calls requireView.
     */
    fun setupList() {
        // IDs the caller already chose. If there are no arguments or no list under SELECTED_IDS,
        // this stays empty and no row is locked.
        val selected = mutableListOf<String>().also { list ->
            arguments?.getStringArrayList(SELECTED_IDS)?.let { ids ->
                list.addAll(ArrayList(ids))
            }
        }
        // Is 1 when the key is missing, and null when there are no arguments at all. Both differ
        // from 2, so both cases take the first list.
        val type = arguments?.getInt("select_option_type", 1)

        if (type != 2) {
            val allSkus = arrayListOf(
                SKuBeanInfo("ND1-1",productNameOf("ND1-1"), isSelect = false, isSelected = containsSku(selected, "ND1-1")),
                SKuBeanInfo("ND1-2",productNameOf("ND1-2"), isSelect = false, isSelected = containsSku(selected, "ND1-2")),
                SKuBeanInfo("ND2-3",productNameOf("ND2-3"), isSelect = false, isSelected = containsSku(selected, "ND2-3")),
                SKuBeanInfo("ND2-11",productNameOf("ND2-11"), isSelect = false, isSelected = containsSku(selected, "ND2-11")),
                SKuBeanInfo("ND2-9",productNameOf("ND2-9"), isSelect = false, isSelected = containsSku(selected, "ND2-9")),
                SKuBeanInfo("ND2-7",productNameOf("ND2-7"), isSelect = false, isSelected = containsSku(selected, "ND2-7")),
                SKuBeanInfo("ND2-2",productNameOf("ND2-2"), isSelect = false, isSelected = containsSku(selected, "ND2-2")),
                SKuBeanInfo("ND3-1",productNameOf("ND3-1"), isSelect = false, isSelected = containsSku(selected, "ND3-1")),
                SKuBeanInfo("ND3-2",productNameOf("ND3-2"), isSelect = false, isSelected = containsSku(selected, "ND3-2"))
            )
            innerAdapter.setList(allSkus)
        }else{
            // Only type 2 replaces the tip text; the other branch keeps the layout's text.
            requireView().findViewById<TextView>(R.id.tv_tip2).text = "选择竞品"
            val allSkus = arrayListOf(
                SKuBeanInfo("ND3-G",getProductName("ND3-G"), false, containsSku(selected, "ND3-G")),
                SKuBeanInfo("ND3-X",getProductName("ND3-X"), false, containsSku(selected, "ND3-X")),
                SKuBeanInfo("ND3-H",getProductName("ND3-H"), false, containsSku(selected, "ND3-H"))
            )

            innerAdapter.setList(allSkus)
        }

        // The adapter is filled with setList first and then attached to the RecyclerView.
        requireView().findViewById<RecyclerView>(R.id.RvSKUList).adapter = innerAdapter
        innerAdapter.setOnItemClickListener { adapter, view, i ->
            val item = adapter.data[i] as SKuBeanInfo
            // items already selected by the caller cannot be toggled
            if (item.isSelected){
                return@setOnItemClickListener
            }
            item.isSelect = !item.isSelect
            // Redraws every row, so convert sets each icon again.
            adapter.notifyDataSetChanged()
        }

        requireView().findViewById<TextView>(R.id.tvSure).onClick {
            // Returns only the rows ticked in this dialog, not the locked ones.
            val selectedList = innerAdapter.data.filter { it.isSelect }
            confirmCallback?.invoke(selectedList)
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvDelete).onClick {
            dismiss()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val window = dialog?.window
        val rootView =
            inflater.inflate(R.layout.dialog_result, window?.findViewById<ViewGroup>(android.R.id.content), false)
        // A transparent window background means only the inflated layout's own background shows.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Width is 90% of the screen, rounded. For example, a 1080 px screen gives 972 px, and the
        // height wraps the content.
        window?.setLayout((ScreenUtils.getScreenWidth() * 0.9).roundToInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.CENTER)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        innerAdapter = SkuAdapter()
        setupList()
    }

    fun setOnConfirmListener(block: (List<SKuBeanInfo>) -> Unit) {
        confirmCallback = block
    }

    companion object {
        /**
         * Argument key for an ArrayList of SKU IDs that are shown as locked.
         */
        const val SELECTED_IDS = "SELECTED_IDS"
    }

    class SkuAdapter : BaseQuickAdapter<SKuBeanInfo, BaseViewHolder>(R.layout.item_bottom_dialog_layout) {
        override fun convert(holder: BaseViewHolder, item: SKuBeanInfo) {
            // The locked state comes first, so a row with both flags set still gets
            // icon_selected2.
            if (item.isSelected) {
                holder.setImageResource(R.id.ivSelect, R.drawable.icon_selected2)
            } else if(item.isSelect){
                holder.setImageResource(R.id.ivSelect, R.drawable.icon_selected)
            } else{
                holder.setImageResource(R.id.ivSelect, R.drawable.icon_unselected)
            }


            holder.setText(R.id.tvSKU, item.name.toSkuLabel())
        }
    }

}
