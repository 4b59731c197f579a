/*
 * A dialog fragment that shows a remarks layout across the top of the screen, full width, as tall
 * as its content, on a transparent background, and closes from its close image. Besides the
 * standard show, it offers showSafely. That method sets two private DialogFragment fields by
 * reflection, then adds itself in a transaction committed with commitAllowingStateLoss, so the add
 * is not refused after the manager's state is saved. If either field cannot be reached, it falls
 * back to show.
 */
package com.valtaza.agent.view

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valtaza.agent.R
import viewext.throttleClick

class StatisticsDescriptionDialog : DialogFragment() {
    
    private val viewCache = mutableMapOf<Int, View>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val myDialog = dialog
        val window = myDialog?.window
        val view = inflater.inflate(R.layout.d_today_statistics_remarks, container, false)
        // Each window call is null-safe, so with no dialog window the layout is still returned
        // without these settings.
        window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        window?.setGravity(Gravity.TOP)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initCloseButton(view)
    }

    private fun initCloseButton(view: View) {
        view.findViewById<ImageView>(R.id.img_close).throttleClick {
            dismiss()
        }
    }
    
    /**
     * 反射重置显示状态后，以 commitAllowingStateLoss 方式添加对话框
     */
    fun showSafely(manager: androidx.fragment.app.FragmentManager, tag: String?) {
        try {
            // 使用反射重置DialogFragment的内部状态
            val dismissedField = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissedField.isAccessible = true
            dismissedField.set(this, false)
            
            val shownByMeField = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shownByMeField.isAccessible = true
            shownByMeField.set(this, true)
        } catch (e: Exception) {
            // 如果反射失败，使用标准方法
            show(manager, tag)
            return
        }
        
        // 使用事务方式添加
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        // Unlike commit, this does not throw after onSaveInstanceState, but the add may be lost if
        // the activity is later restored.
        transaction.commitAllowingStateLoss()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
