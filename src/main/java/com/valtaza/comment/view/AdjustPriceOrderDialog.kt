/*
 * Shows a dialog, 85% of the screen wide, that displays the current total price from its arguments
 * and collects an adjusted amount. The caller stores the price under adjustPriceKey and registers
 * a callback before showing the dialog. The confirm button passes the trimmed input to that
 * callback and closes the dialog.
 */
package com.valtaza.comment.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.clipboard.onClickThrottled
import watcher.AbnormalItem
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.comment.R
import kotlin.math.roundToInt

class AdjustPriceOrderDialog : DialogFragment() {

    /**
     * Maps layout ids to the views found for them; a lookup that finds nothing caches null, so
     * every later call for that id also returns null.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    private fun <T : View> getCachedView(id: Int): T? {
        return viewCache.getOrPut(id) {
            view?.findViewById<T>(id)
        } as? T
    }

    private var confirmCallback: ((String) -> Unit)? = null

    fun setOnConfirmListener(callback: (String) -> Unit) {
        confirmCallback = callback
    }

    companion object {
        /**
         * Argument key under which the caller stores the current total price that setupViews
         * reads.
         */
        var adjustPriceKey: String = "adjust_price"
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_adjust_price_order, dialog?.window?.findViewById(Window.ID_ANDROID_CONTENT), false)

        // 设置背景透明
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // 设置宽度
        val screenWidth = ScreenUtils.getScreenWidth()
        // The width is 85% of the screen, rounded, so a 1080 px screen gives 918 px; the height
        // wraps the content.
        dialog?.window?.setLayout((screenWidth * 0.85).roundToInt(), ViewGroup.LayoutParams.WRAP_CONTENT)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        // A missing key gives "" and a null arguments bundle gives null, which the next check
        // turns into "", so the label then reads 当前总价： with nothing after it.
        var adjust_price: String? = arguments?.getString(adjustPriceKey, "")
        if (adjust_price.isNullOrEmpty()){
            adjust_price = ""
        }
        getCachedView<TextView>(R.id.tv_current_price)!!.text = "当前总价：$adjust_price"

        // 取消按钮点击事件
        getCachedView<Button>(R.id.bt_cancel)!!.onClickThrottled {
            dismiss()
        }

        getCachedView<EditText>(R.id.et_adjust_price)!!.addTextChangedListener(AbnormalItem(getCachedView<EditText>(R.id.et_adjust_price)!!))

        // 确定按钮点击事件
        getCachedView<Button>(R.id.bt_confirm)!!.onClickThrottled {
            val adjustPrice = getCachedView<EditText>(R.id.et_adjust_price)!!.text.toString().trim()
            // Without a registered callback, a confirm click does nothing and the dialog stays
            // open. With one, an input of " 12 " is passed as "12", while blank input only shows a
            // toast.
            if (confirmCallback != null) {
                if (adjustPrice.isEmpty()) {
                    ToastUtils.showLong("调整金额不能为空！")
                } else {
                    confirmCallback?.invoke(adjustPrice)
                    dismiss()
                }
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }
}
