/*
 * Shows a dialog with a title, an optional body text and one or two buttons, all configured
 * through an arguments bundle keyed by the companion constants. onCreateView inflates the layout
 * and sizes the window to 85% of the screen width over a transparent background. onViewCreated
 * clears the view cache, then reads the arguments, binds the texts and builds the buttons, in that
 * order, because the later steps use the fields that readArguments fills. A button click passes
 * its view id to the callback unless it is the cancel id, and then the dialog is dismissed.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.valtaza.network.R
import app.clipboard.onClickThrottled
import kotlin.math.roundToInt

class SalesInfoRelevantDialog : DialogFragment() {

    private var title: String = ""
    private var text: String = ""
    /**
     * A value of 1 builds one button, 2 builds cancel and confirm, and any other value builds no
     * buttons.
     */
    private var buttonType: Int = 2  // 默认显示取消和确定两个按钮
    private var sureText: String = "确定"
    private var cancelText: String = "取消"
    /**
     * Receives the id of the clicked button; it is kept in this field and not in the arguments.
     */
    private var onButtonClick: ((Int) -> Unit)? = null

    // 缓存视图组件的 Map
    private val viewCache = mutableMapOf<Int, View>()

    // 辅助函数，用来缓存和获取视图
    private fun getCachedView(viewId: Int): View? {
        // 如果缓存中没有该视图，调用 findViewById 并缓存
        return viewCache.getOrPut(viewId) {
            // The early return leaves getCachedView without inserting anything, so a view that was
            // not found is looked up again on the next call.
            view?.findViewById(viewId)
                ?: return null  // 找不到视图时不缓存
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The dialog's content area gets a minimum height of 210dp; the inflated layout uses it
        // only for layout params, since it is not attached.
        val container_ = dialog?.window?.findViewById<ViewGroup>(android.R.id.content)?.apply {
            minimumHeight = SizeUtils.dp2px(210f)
        }

        // 弹窗布局
        val view = inflater.inflate(R.layout.dialog_sales_info_relevant, container_, false)
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // On a 1080px-wide screen the window becomes 918px wide.
            setLayout((ScreenUtils.getScreenWidth() * 0.85).roundToInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clearing the cache stops views from an earlier view hierarchy from being reused.
        viewCache.clear()
        // 获取传递过来的参数
        readArguments()
        // 动态设置标题和文本
        bindTitleAndText()
        addButtons(view, buttonType)
    }

    fun addButtons(view: View, buttonType: Int) {
        val btnContainer = view.findViewById<LinearLayout>(com.valtaza.agent.R.id.mLLBtnContainer)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { setMargins(14, 5, 17, 2) }

        btnContainer?.removeAllViews() // 清空之前的按钮，避免重复添加

        when (buttonType) {
            // 单个按钮
            1 -> {
                // The single button reuses the cancel id, so tapping it only dismisses the dialog
                // without calling the callback, and its label ignores cancelText.
                val button = createButton(com.valtaza.agent.R.id.tv_cancel_button, "我知道了", layoutParams, true)
                btnContainer.addView(button, layoutParams)
            }
            // 取消和确定两个按钮
            2 -> {
                val cancelButton = createButton(com.valtaza.agent.R.id.tv_cancel_button, cancelText, layoutParams)
                btnContainer.addView(cancelButton, layoutParams)

                val confirmButton = createButton(com.valtaza.agent.R.id.tv_confirm_button, sureText, layoutParams, true)
                btnContainer.addView(confirmButton, layoutParams)
            }
        }

    }


    fun readArguments() {
        arguments?.apply {
            // Missing keys fall back to an empty title and body, the default labels, and two
            // buttons.
            title = getString(TITLE_KEY, "")
            text = getString(TEXT_KEY, "")
            sureText = getString(BUTTON_SURE_TEXT_KEY, "确定")
            cancelText = getString(BUTTON_CANCEL_TEXT_KEY, "取消")
            buttonType = getInt(BUTTON_TYPE_KEY, 2)  // 获取传递的按钮类型，默认为两个按钮
        }
    }

    // 动态设置标题和文本
    fun bindTitleAndText() {
        (getCachedView(com.valtaza.agent.R.id.tv_dialog_title) as TextView).text = title
        // An empty body hides the text view entirely instead of leaving a blank gap.
        if (text.isNullOrEmpty()) {
            (getCachedView(com.valtaza.agent.R.id.tv_dialog_text) as TextView).visibility = View.GONE
        } else {
            (getCachedView(com.valtaza.agent.R.id.tv_dialog_text) as TextView).visibility = View.VISIBLE
            (getCachedView(com.valtaza.agent.R.id.tv_dialog_text) as TextView).text = text
        }
    }

    // 动态创建按钮
    fun createButton(buttonId: Int, buttonText: String, layoutParams: LinearLayout.LayoutParams, isPrimaryButton: Boolean = false): TextView {
        return TextView(context).apply {
            width = SizeUtils.dp2px(120f)
            height = SizeUtils.dp2px(40f)
            this.id = buttonId
            text = buttonText
            if (isPrimaryButton) {
                // Reads the buttonType field, not the addButtons parameter, so the primary button
                // widens to 160dp only when the field is 1.
                if (buttonType == 1) width = SizeUtils.dp2px(160f)
                setTextColor(ColorUtils.getColor(R.color.white))
                setBackgroundResource(R.drawable.identity_background_blue_20) // Confirm button style
            } else {
                setTextColor(ColorUtils.getColor(R.color.black))
                setBackgroundResource(R.drawable.identity_background_re20) // Cancel button style
            }
            gravity = Gravity.CENTER
            this.layoutParams = layoutParams
            onClickThrottled {
                // tv_cancel_button 只关闭弹窗，不触发回调
                if (buttonId != com.valtaza.agent.R.id.tv_cancel_button) {
                    // Confirm and any other non-cancel id reach the callback with their view id.
                    onButtonClick?.invoke(buttonId)
                }
                // Dismissal follows every click, including cancel.
                dismiss()
            }
        }
    }

    // 设置按钮点击事件的回调
    fun setOnButtonClick(onButtonClick: (Int) -> Unit) {
        this.onButtonClick = onButtonClick
    }

    companion object {
        /**
         * The setters are private, so callers can read these keys to build the arguments bundle
         * but cannot change them.
         */
        var TITLE_KEY = "sales_title"
            private set
        var TEXT_KEY = "sales_text"
            private set
        var BUTTON_SURE_TEXT_KEY = "buttonSureText"
            private set
        var BUTTON_CANCEL_TEXT_KEY = "buttonCancelText"
            private set
        var BUTTON_TYPE_KEY = "buttonType"  // 用于存储按钮类型
            private set
    }
}
