/*
 * Dialog that inflates the new-order layout in a window set to a system overlay type with a
 * transparent background. Tapping tv_go_order calls onGoOrderListener, which is bound once the
 * view exists. The view cache is cleared when the view is destroyed.
 */
package com.valtaza.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

class NewOrderDialog : DialogFragment() {

    /** View 缓存 */
    private val viewCache = mutableMapOf<Int, View>()
    /*-----------------------------------------------------*/
    /** 暴露 按钮操作 回调*/
    var onGoOrderListener: ((Any) -> Unit)? = null

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }

    /*-----------------------------------------------------*/
    /** 内容页面 清除缓存 */
    fun clearViewCache() {
        viewCache.clear()
    }

    /*-----------------------------------------------------*/
    /** 内容页面 绑定按钮方法 */
    fun bindGoOrderButton(view: View?) {
        // A null view, or a layout without tv_go_order, leaves no click listener set.
        val tvGoOrder = view?.findViewById<TextView>(R.id.tv_go_order)
        tvGoOrder?.setOnClickListener {
            // The listener receives an empty string as its argument. If no listener is set, the
            // tap does nothing.
            onGoOrderListener?.invoke("")
        }
    }

    /*-----------------------------------------------------*/

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        //设置类型
        val window = dialog?.window
        // TYPE_APPLICATION_OVERLAY is the overlay type apps must use from Android O onward. Older
        // versions use TYPE_SYSTEM_ALERT. Both types need the overlay permission.
        when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.O -> {
                //适配8.0以下
                window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
            }

            else -> {
                //              适配8.0以上
                window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            }
        }

        // 1. 布局view, 初始化弹窗
        val view = inflater.inflate(R.layout.dialog_new_order_dialog, container, false)

        //去除背景（默认有padding,和背景）
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Empties the cache along with the view, so a re-created view starts clean.
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //绑定 按钮操作
        bindGoOrderButton(view)
    }

}
