/*
 * Builds a horizontal stepper with a minus label, a numeric EditText and a plus label in one
 * rounded row, with dividers between them. The value is held in currentValue. The buttons change
 * it through applyDelta, typing changes it through the TextWatcher, and setCurrentText changes it
 * from code. Each of these paths writes text into the field, so the watcher is the one place that
 * calls the change listener. Call setRange before the user edits, because it stores the bounds
 * without touching the shown value.
 */
package com.valtaza.agent.view.customs

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.valtaza.network.R
import app.clipboard.onClickThrottled
import com.valtaza.agent.R as DR

/**
 * description: LinearLayout控制点击直接加或减
 */
class CustomEditAASubtract @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) :
    LinearLayoutCompat(context, attrs) {
    //最大值，默认不设限
    private var maxValue = Long.MAX_VALUE
    /**
     * Floor for the minus button, and also the value taken when the field is emptied.
     */
    private var minValue = 0L
    /**
     * Starts at 0 with the default bounds and is written into the field by buildLayout as the
     * first text.
     */
    private var currentValue = minValue
    private var inputField: AppCompatEditText? = null

    // 监听内容变化
    private var onChangeListener: ((Long) -> Unit)? = null

    fun setOnValueChangeListener(block: (Long) -> Unit) {
        onChangeListener = block
    }

    /**
     * Only stores the bounds. currentValue is re-clamped on the next typed change or button press,
     * not here.
     */
    fun setRange(min: Long, max: Long) {
        maxValue = max
        minValue = min
    }

    //获取或设置文本框内容
    fun getCurrentText(): String {
        return currentValue.toString()
    }

    /**
     * The setText call re-enters the watcher, which lowers a value above maxValue to maxValue and
     * reports it if it differs from lastValue.
     */
    fun setCurrentText(value: String) {
        currentValue = value.toLong()
        inputField?.setText(currentValue.toString())
    }

    /**
     * Last value passed to the listener. It starts at -1, so with the default minimum of 0 the
     * first change to any non-negative value is reported; for example, typing 5 reports 5.
     */
    private var lastValue: Long = -1

    /**
     * Container styling is applied first, then buildLayout adds the three children in order:
     * minus, field, plus.
     */
    init {
        // 设置容器属性
        orientation = HORIZONTAL
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )
        showDividers = SHOW_DIVIDER_MIDDLE
        dividerDrawable = ResourceUtils.getDrawable(DR.drawable.shape_linear_line_1_color_e2e2e2)
        // 设置圆角背景
        background = ResourceUtils.getDrawable(DR.drawable.bg_r4p)
        // 创建子视图
        buildLayout()
    }

    fun buildLayout() {
        val vPadding = SizeUtils.dp2px(8f)
        // 创建减号视图
        val minusSign = AppCompatTextView(context).apply {
            setTextSize(
                TypedValue.COMPLEX_UNIT_SP, 24f
            ) // 转换SP到Pixels
            setTextColor(ColorUtils.getColor(R.color.color_707070))
            text = "-" // 减号文本
            paint.isFakeBoldText = true
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            val ppPadding = SizeUtils.dp2px(22f)
            setPadding(ppPadding, vPadding, ppPadding, vPadding)
            gravity = Gravity.CENTER_VERTICAL
            onClickThrottled(100) {
                applyDelta(-1)
            }
        }
        addView(minusSign)

        // 创建文本框
        val textView = AppCompatEditText(context).apply {
            layoutParams = LayoutParams(
                0, LayoutParams.WRAP_CONTENT, 1f
            )
            setPadding(0, vPadding, 0, vPadding)
            isSingleLine = true // 设置为不换行
            maxLines = 1 // 最大行数
            ellipsize = TextUtils.TruncateAt.END // 超出文本部分使用省略号表示
            setTextSize(
                TypedValue.COMPLEX_UNIT_SP, 24f
            ) // 转换SP到Pixels
            setTextColor(ColorUtils.getColor(DR.color.text_333333))
            paint.isFakeBoldText = true
            (layoutParams as LayoutParams).gravity = Gravity.CENTER
            background = null
            // 设置默认值
            setText(currentValue.toString()) // 设置默认值
            inputType = InputType.TYPE_CLASS_NUMBER
            gravity = Gravity.CENTER
            // Ten digits keep the parsed value at or below 9999999999, which fits in a Long.
            filters = arrayOf(InputFilter.LengthFilter(10)) // 限制输入为10个字符
        }
        // 添加文本变化监听器
        textView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Do nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Do nothing
            }

            override fun afterTextChanged(s: Editable?) {
                // An empty field falls back to minValue. That value is shown as a hint rather than
                // as text, so the user can keep typing into an empty box.
                if (s == null || s.isEmpty()) {
                    currentValue = minValue
                    textView.hint = currentValue.toString()
                } else {
                    currentValue = s.toString().trim().toLong()
                    // With max 50, typing 75 sets the value to 50 and rewrites the text. That
                    // setText runs this watcher again with "50", which is in range, so it does not
                    // recurse further, and the cursor is moved to the end.
                    if (currentValue > maxValue) {
                        currentValue = maxValue // 设置为最大值
                        val newText = currentValue.toString()
                        textView.setText(newText) // 更新文本框内容
                        textView.setSelection(newText.length) // 设置光标位置到末尾
                    }
                }
                // In the 75→50 case the nested call reports 50 and records it. When the outer call
                // resumes, it finds lastValue equal to currentValue, so the listener fires once.
                if (lastValue != currentValue) {
                    onChangeListener?.invoke(currentValue)
                    lastValue = currentValue
                }
            }
        })
        inputField = textView
        addView(textView)

        // 创建加号视图
        val plusSign = AppCompatTextView(context).apply {
            setTextSize(
                TypedValue.COMPLEX_UNIT_SP, 24f
            ) // 转换SP到Pixels
            setTextColor(ColorUtils.getColor(R.color.color_707070))
            text = "+" // 加号文本
            paint.isFakeBoldText = true
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            val ppPadding = SizeUtils.dp2px(22f)
            setPadding(ppPadding, vPadding, ppPadding, vPadding)
            gravity = Gravity.CENTER_VERTICAL
            onClickThrottled(100) {
                applyDelta(1)
            }
        }
        addView(plusSign)
    }

    /**
     * With min 0 and value 0, pressing minus gives -1, which is clamped back to 0. The text is
     * still rewritten, but the watcher sees lastValue unchanged and skips the listener. After a
     * button press, the soft keyboard is closed if it is open.
     */
    private fun applyDelta(value: Long) {
        currentValue += value
        // 确保 currentValue 在允许的范围内
        if (currentValue < minValue) {
            currentValue = minValue
        }
        if (currentValue > maxValue) {
            currentValue = maxValue // 设置为最大值
        }
        inputField?.run {
            setText(currentValue.toString())
            val text = getText()
            setSelection(text?.length ?: 0)

            var isKeyboardVisible = KeyboardUtils.isSoftInputVisible(ActivityUtils.getTopActivity())
            if (isKeyboardVisible) {
                KeyboardUtils.hideSoftInput(this)
            }
        }
    }
}
