/*
 * Shows a centred confirmation dialog with a sure button and a delete button. Only the sure button
 * runs the callback registered through setOnSureListener before closing; delete just closes. The
 * window is made transparent so the layout's own background shows. Its width is set to 90% of the
 * screen, e.g. 972 px on a 1080 px wide screen, and its height follows the content.
 */
package com.valtaza.agent.activity.agent.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ScreenUtils
import com.valtaza.agent.R
import app.clipboard.onClickThrottled
import kotlin.math.roundToInt

class CancelPicInfoDialog : DialogFragment() {
    /**
     * Stays null until setOnSureListener is called; confirming then only dismisses.
     */
    private var onSureCallback: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val window = dialog?.window
        val view = inflater.inflate(
            R.layout.ui_dialog_pic_info_cancel,
            window?.findViewById(Window.ID_ANDROID_CONTENT),
            false
        )
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // 配置对话框大小和位置
        window?.setLayout(
            (ScreenUtils.getScreenWidth()*0.9).roundToInt(), // 宽度为屏幕的90%
            WindowManager.LayoutParams.WRAP_CONTENT // 高度自适应
        )
        window?.setGravity(Gravity.CENTER)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
    }

    private fun setupClickListeners() {
        requireView().findViewById<TextView>(R.id.tvSure)?.apply {
            onClickThrottled {
                // The callback is invoked before dismiss is requested.
                onSureCallback?.invoke()
                dismiss()
            }
        }

        requireView().findViewById<TextView>(R.id.tvDelete)?.apply {
            onClickThrottled {
                dismiss()
            }
        }
    }

    fun setOnSureListener(callback: () -> Unit){
            this.onSureCallback = callback
    }
}
