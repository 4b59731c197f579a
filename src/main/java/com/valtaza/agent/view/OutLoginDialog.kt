/*
 * Shows a bottom sheet with an enter button and a cancel button. Enter passes an empty string to
 * the registered callback, and cancel dismisses the dialog. The callback is read when the button
 * is clicked, so setCallback only has to run before the user taps enter, not before the listeners
 * are bound. onCreateView styles the window and inflates the layout, and onViewCreated wires the
 * throttled listeners. showSafely can add the dialog even after the host's state has been saved.
 */
package com.valtaza.agent.view

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.valtaza.agent.R

import app.clipboard.ViewClickThrottle

class OutLoginDialog : DialogFragment() {
    private val viewCache = mutableMapOf<Int, View>()
    private var callback: ((Any) -> Unit)? = null

    /**
     * 绑定点击监听器
     */
    @SuppressLint("SetTextI18n")
    private fun bindClickListeners(root: View?) {

        // Both lookups are null-safe, so a layout without one of these ids leaves that button with
        // no listener instead of failing.
        val btnEnter = root?.findViewById<TextView>(R.id.btn_enter)
        val btnCancel = root?.findViewById<TextView>(R.id.btn_cancel)

        btnEnter?.let {
            ViewClickThrottle.throttleClick(it) {
                // Enter does not dismiss the dialog, so closing it after the callback runs is up
                // to the caller.
                callback?.invoke("")
            }
        }
        btnCancel?.let {
            ViewClickThrottle.throttleClick(it) {
                dismiss()
            }
        }
    }

    fun setCallback(block: (Any) -> Unit) {
        this.callback = block
    }

    fun showSafely(manager: FragmentManager, tag: String?) {
        // 通过反射把弹窗标记为已显示，再以 commitAllowingStateLoss 提交；反射失败时退回 show()
        try {
            val dismissedField = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissedField.isAccessible = true
            dismissedField.set(this, false)

            val shownByMeField = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shownByMeField.isAccessible = true
            shownByMeField.set(this, true)
        } catch (e: Exception) {
            show(manager, tag)
            return
        }
        // This point is reached only when both fields were set. Unlike the commit inside show(),
        // commitAllowingStateLoss does not throw IllegalStateException when the manager's state is
        // already saved.
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commitAllowingStateLoss()
    }

    // region 生命周期
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 设置Dialog样式为底部弹窗
        val window = dialog!!.window!!
        // The window must exist here, so this fragment works only when shown as a dialog. The
        // content view is passed as parent only so the layout's params resolve, and attachToRoot
        // false leaves attaching the view to DialogFragment.
        val root = window.findViewById<ViewGroup>(android.R.id.content)
        val view = inflater.inflate(R.layout.dialog_out_login, root, false)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        window.setWindowAnimations(R.style.BottomDialogSlideAnim)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindClickListeners(view)

    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }

}
