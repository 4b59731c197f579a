/*
 * Bottom-sheet dialog that lists the ItemVoucherBean entries passed in its arguments under
 * "voucher_list" in a RecyclerView, with one row per entry bound by the nested adapter.
 */
package com.valtaza.agent.activity.agent.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.order.bean.ItemVoucherBean

class VoucherDetailsDialog : DialogFragment() {

    companion object {}



    /**
     * Same window setup as a bottom sheet: full width, content height, transparent background and
     * slide animation; the view is inflated without being attached.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val dialog = dialog?.window
        val view = inflater.inflate(R.layout.dialog_voucher_details, dialog?.findViewById(android.R.id.content), false)
        dialog?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.setGravity(Gravity.BOTTOM)
        dialog?.setWindowAnimations(R.style.BottomSheetAnimation)
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupVoucherList()
    }
    private fun setupVoucherList() {
        val voucherList =
            arguments?.getParcelableArrayList<ItemVoucherBean>("voucher_list")
        val adapter = VoucherDetailsAdapter()
        // The fragment's view is set by now because this runs from onViewCreated; the list reaches
        // the adapter only after the adapter is attached to the RecyclerView.
        val recyclerView = view?.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView?.adapter = adapter
        adapter.setList(voucherList)
    }

    /**
     * Nested rather than inner, so the adapter holds no reference to the dialog.
     */
    class VoucherDetailsAdapter : BaseQuickAdapter<ItemVoucherBean, BaseViewHolder>(R.layout.item_voucher_details) {

        override fun convert(holder: BaseViewHolder, item: ItemVoucherBean) {
            // Each row shows the name and four counts; every count is turned into a string first
            // because formatAmount is called with text.
            holder.setText(R.id.tv_date, item.name)
                .setText(R.id.tv_normal_uses, AppUtils.formatAmount(item.use.toString()))
                .setText(R.id.tv_normal_issued, AppUtils.formatAmount(item.useing.toString()))
                .setText(R.id.tv_prize_issued, AppUtils.formatAmount(item.used.toString()))
                .setText(R.id.tv_returned, AppUtils.formatAmount(item.uses.toString()))
        }
    }


}
