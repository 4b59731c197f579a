/*
 * Shows the outcome of linking a shop in a dialog fragment. The dialog has a success or failure
 * style and message, is sized to 85% of the screen width and calls an optional callback when
 * dismissed. onCreateView sizes the window and inflates the layout. onViewCreated then reads the
 * arguments and binds the content and close button, which need requireView to be available. The
 * companion is empty, so callers supply the "tip_type_key" and "tip_content_key" arguments
 * themselves; without them the failure style shows with empty text.
 */
package com.valtaza.agent.order.ui

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ScreenUtils
import com.lihang.ShadowLayout
import com.valtaza.agent.R
import kotlin.math.roundToInt
import app.clipboard.onClickThrottled

/**
 * 店铺关联结果提示弹窗
 */
class RegisterShopTipDialog : DialogFragment() {

    companion object {}

    /**
     * Set through setDismissCallback and run from onDismiss; it stays null when no caller sets it.
     */
    private var dismissCallback: (() -> Unit)? = null
    private var tipType = "0"//0失败 1关联成功
    private var tipContent = ""

    private fun bindTipContent() {
        arguments?.apply {
            tipType = getString("tip_type_key","0")
            tipContent = getString("tip_content_key","")
        }
        // Type "1" replaces any passed content with the fixed success text. Any other value,
        // including a missing argument, keeps the passed content and uses the failure gradient and
        // icon.
        if(tipType == "1"){
            tipContent = "关联成功"
            requireView().findViewById<ShadowLayout>(R.id.CL_content_view).setGradientColor(270, Color.parseColor("#DEECFF"), Color.parseColor("#FFFFFF"))
            requireView().findViewById<ImageView>(R.id.ivState).setImageResource(R.mipmap.state_success)
        } else{
            requireView().findViewById<ShadowLayout>(R.id.CL_content_view).setGradientColor(270, Color.parseColor("#FFF5EB"), Color.parseColor("#FFFFFF"))
            requireView().findViewById<ImageView>(R.id.ivState).setImageResource(R.mipmap.state_inform)
        }
        requireView().findViewById<TextView>(R.id.tv_dialog_content).text = tipContent
    }


    /**
     * The close button only dismisses, which also triggers the dismiss callback.
     */
    private fun bindCloseButton() {
        requireView().findViewById<ImageView>(R.id.iv_close).onClickThrottled {
            dismiss()
        }
    }

    /**
     * 设置dialog关闭回调
     */
    fun setDismissCallback(block: () -> Unit) {
        this.dismissCallback = block
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        // 将弹窗宽度设置为屏幕宽度的85%
        val window = dialog?.window
        // The content view is given as parent only for layout params; attachToRoot is false, so
        // the returned view is attached by the fragment.
        val view = inflater.inflate(
            R.layout.register_shop_tip_dialog,
            window?.findViewById<ViewGroup>(android.R.id.content),
            false
        )
        // A transparent window background lets the layout's own shape and shadow show.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // On a 1080 px wide screen the width is 1080 × 0.85 = 918 px, and the height wraps the
        // content.
        window?.setLayout((ScreenUtils.getScreenWidth() * 0.85).roundToInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        return view
    }

    /**
     * The callback runs on any dismissal, not only on the close button.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTipContent()
        bindCloseButton()

    }

}
