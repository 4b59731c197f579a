/*
 * Shows a full-width dialog anchored to the bottom, with two task counts passed in through
 * fragment arguments and a bottom button that closes it. onCreateView styles the host window and
 * inflates the layout. onViewCreated then fills the two counts and wires the button, so arguments
 * must be set before the dialog is shown.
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
import androidx.fragment.app.DialogFragment
import com.valtaza.agent.R
import modifier.click

//领任务弹窗
class TopDistributorTaskDialog : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val window = dialog?.window
        // The window is dereferenced with !!, so the fragment must be shown as a dialog. The
        // content view only supplies layout params because attachToRoot is false.
        val v = inflater.inflate(R.layout.layout_top_distributor_dialog, window!!.findViewById(android.R.id.content), false)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(Gravity.BOTTOM)//可设置dialog的位置
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)//设置dialog宽高
        window.setWindowAnimations(R.style.AnimBottom)//弹出和消失的动画
        return v
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mPageIndex = arguments
        // Both missing arguments and a missing key show "0".
        requireView().findViewById<TextView>(R.id.top_checkTask).text = mPageIndex?.getString("apply")?:"0"
        requireView().findViewById<TextView>(R.id.top_distributorTask).text = mPageIndex?.getString("receiver")?:"0"
        requireView().findViewById<TextView>(R.id.dialog_bt_bottom).click {
            dismiss()
        }
    }
}
