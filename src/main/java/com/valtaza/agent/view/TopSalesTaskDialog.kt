/*
 * Shows a full-width task dialog anchored to the bottom, whose body depends on the cached login
 * user. The body is either a count from the "receiver" argument or a prompt line with an arrow
 * image. onCreateView styles the window and inflates the layout. onViewCreated then picks the body
 * and wires two clicks. The optional callback set through setCallback fires only from the main
 * card, so it must be set before the card is tapped.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.utils.PrefsCache
import modifier.click

//网点领任务弹窗
class TopSalesTaskDialog : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val window = dialog?.window
        // The window is dereferenced with !!, so this throws if the fragment is not shown as a
        // dialog.
        val v = inflater.inflate(R.layout.layout_top_sale_dialog, window!!.findViewById(android.R.id.content), false)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(Gravity.BOTTOM)//可设置dialog的位置
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)//设置dialog宽高
        window.setWindowAnimations(R.style.AnimBottom)//弹出和消失的动画
        return v
    }

    /**
     * Optional; when it is unset, tapping the card only dismisses the dialog.
     */
    private var callback: ((Any) -> Unit)? = null

    fun setCallback(callback: (Any) -> Unit) {
        this.callback = callback
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bean = PrefsCache.getLoginBean()
        val mPageIndex = arguments
        // Shows "0" when the arguments or the key are missing, and is hidden in two of the three
        // branches below.
        requireView().findViewById<TextView>(R.id.top_checkTask).text = mPageIndex?.getString("receiver")?:"0"
        requireView().findViewById<TextView>(R.id.dialog_bt_bottom).setOnClickListener { dismiss() }
        // There are three cases. If operate_province is 1, the go_find_suit prompt is shown.
        // Otherwise, if operate_paper is 0, the count is shown. Any other value, including a null
        // login bean or user_info, shows the ext_go_my prompt.
        if (bean?.user_info?.operate_province==1){
            requireView().findViewById<TextView>(R.id.topInfo1).visibility=View.GONE
            requireView().findViewById<TextView>(R.id.top_checkTask).visibility=View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.tv_TextView).visibility=View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.tv_TextView).text=StringUtils.getString(R.string.go_find_suit)
            requireView().findViewById<AppCompatImageView>(R.id.img_tv_TextView).visibility=View.VISIBLE
        }else{
            if (bean?.user_info?.operate_paper == 0){
                requireView().findViewById<TextView>(R.id.topInfo1).visibility=View.VISIBLE
                requireView().findViewById<TextView>(R.id.top_checkTask).visibility=View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_TextView).visibility=View.GONE
                requireView().findViewById<AppCompatImageView>(R.id.img_tv_TextView).visibility=View.GONE
            }else{
                requireView().findViewById<TextView>(R.id.topInfo1).visibility=View.GONE
                requireView().findViewById<TextView>(R.id.top_checkTask).visibility=View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.tv_TextView).visibility=View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_TextView).text=StringUtils.getString(R.string.ext_go_my)
                requireView().findViewById<AppCompatImageView>(R.id.img_tv_TextView).visibility=View.VISIBLE
            }
        }
        // Passes an empty string, so the callback's argument carries no data; the dialog is
        // dismissed right after.
        requireView().findViewById<ConstraintLayout>(R.id.cly1).click {
            callback?.invoke("")
            dismiss()
        }
    }

}
