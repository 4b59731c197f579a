/*
 * Shows a notice about a return-goods verification order that is either newly received or
 * modified, with one confirm button wired to a callback. Instances are meant to come from
 * building, which sets the mode and source name before showing, and bindViews reads them once in
 * onViewCreated. The window spans the full width and three quarters of the screen height, and an
 * outside tap does not cancel it.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ScreenUtils
import com.valtaza.agent.R
import app.clipboard.ViewClickThrottle
import kotlin.math.roundToInt

class BranchOfficeDialog : DialogFragment() {
    private var confirmCallback: ((Any) -> Unit)? = null
    fun setConfirmCallback(block: (Any) -> Unit) {
        this.confirmCallback = block
    }

    private var sourceName: String? = null
    private var isModified = false

    companion object{
        /**
         * Uses apply so both fields are set on the new instance before it is returned.
         */
        fun building(isModified :Boolean , source: String?):BranchOfficeDialog{
            return BranchOfficeDialog().apply {
                this.isModified = isModified
                this.sourceName = source
            }
        }
    }

    private fun bindViews(view: View) {
        val headImage = view.findViewById<ImageView>(R.id.headImage)
        val nameTv = view.findViewById<TextView>(R.id.nameTv)
        val statusTv = view.findViewById<TextView>(R.id.statusTv)
        val icon = view.findViewById<TextView>(R.id.icon)
        val orderTypeTv = view.findViewById<TextView>(R.id.orderTypeTv)
        val confirmTv = view.findViewById<TextView>(R.id.confirmTv)
        statusTv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC)
        orderTypeTv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC)
        // Modified mode shows the source name as the title, the add icon and a visible status
        // label. Otherwise the title is fixed, the source name goes into the middle text, and the
        // status label is hidden and cleared.
        if (isModified){
            nameTv.text = sourceName
            headImage.background = context?.let { AppCompatResources.getDrawable(it, R.drawable.ic_orderdialog_add) }
            statusTv.visibility = View.VISIBLE
            statusTv.text = "已修改"
            icon.text = "相应订单的"
            orderTypeTv.text = "返货核销数量"
        }else{
            nameTv.text = "收到一笔"
            headImage.background = context?.let { AppCompatResources.getDrawable(it, R.drawable.ic_wechat_red_envelope) }
            statusTv.visibility = View.GONE
            statusTv.text = ""
            icon.text = "来自$sourceName".plus("的")
            orderTypeTv.text = "返货核销订单"
        }


        ViewClickThrottle.onClickThrottled(confirmTv) {
            confirmCallback?.invoke("")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val window = dialog?.window
        val view = inflater.inflate(R.layout.dialog_branch_office, (window?.findViewById(android.R.id.content)), false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // -1 is MATCH_PARENT for the width, and the height is 75% of the screen; for example, 2400
        // px gives 1800 px after rounding.
        window?.setLayout(-1, (ScreenUtils.getScreenHeight() * 0.75).roundToInt())
        dialog?.setCanceledOnTouchOutside(false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }



    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
