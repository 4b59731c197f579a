/*
 * Shows a notice dialog with a transparent window background and one confirm button that dismisses
 * it. showSafely can add the dialog through a transaction allowed after state saving. If its
 * reflective flag setting fails, it uses the normal show path instead.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valtaza.agent.R
import viewext.onClick

class NoShopDisDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog = dialog
        val window = dialog?.window
        val view = inflater.inflate(R.layout.employee_dialog_no_shop_dis, container, false)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindButtons(view)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }

    private fun bindButtons(view: View?) {
        // requireView is used rather than the parameter; it is set by the time onViewCreated calls
        // this.
        val btnSendShopConfirm = requireView().findViewById<AppCompatButton>(R.id.btn_no_shop_confirm)
        btnSendShopConfirm.onClick {
            dismiss()
        }
    }

    fun showSafely(manager: FragmentManager, tag: String?) {
        try {
            // 使用反射强制设置 Fragment 的 mDismissed 字段为 false
            val dismissedField = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissedField.isAccessible = true
            dismissedField.set(this, false)

            // 同时设置 mShownByMe 为 true
            val shownByMeField = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shownByMeField.isAccessible = true
            shownByMeField.set(this, true)
        } catch (e: Exception) {
            // 反射失败时使用原方法
            show(manager, tag)
            return
        }

        // 手动添加 Fragment 到 FragmentManager
        manager.beginTransaction().apply {
            add(this@NoShopDisDialog, tag)
            // This allows the commit after the host has saved its state; the transaction is then
            // lost if the host is later restored.
            commitAllowingStateLoss()
        }
    }

}
