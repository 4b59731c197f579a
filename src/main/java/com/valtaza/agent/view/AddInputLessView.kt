/*
 * Builds a horizontal stepper from a minus label, a one-line numeric edit field and a plus label,
 * all created in code from the styled attributes read in init. Clicks on the buttons and on the
 * edit go through onClick to decrease, increase or a direct listener call. Each text change lands
 * in afterTextChanged, which reparses the field into currentDefValue and reports it with the last
 * recorded action. increase, decrease and setValue write the new number into the field, so they
 * also pass through afterTextChanged. lastAction and textWatcherReady are the shared state that
 * decide what the listener receives, while min and max steer clamping, the empty-field value and
 * which button is enabled.
 */
package com.valtaza.agent.view

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.valtaza.agent.R
import kotlin.jvm.JvmOverloads

class AddInputLessView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr), View.OnClickListener, TextWatcher {

    //是否可以输入
    private var inputEnable = false
    private var minTextValue: String = ""
    private var minTextSize = 0f
    private var minTextColor: ColorStateList
    private var minTextBold = false
    private var minPadding = 0
    private var addTextValue: String = ""
    private var addTextSize = 0f
    private var addTextColor: ColorStateList
    private var addTextBold = false
    private var addPadding = 0
    private var inputTextValue: String? = null
    private var inputTextSize = 0f
    private var inputTextColor: ColorStateList
    private var inputTextHint: String? = null  //默认为空
    private var inputTextHintColor: Int
    private var inputTextBackgroundRes = 0
    private var inputTextBold = false
    private var inputTextPadding = 0
    private var inputTextPaddingHorizontal = 0
    private var showLessAndAddBtn = false
    private var valueChangeListener: OnValueChangeListener? = null
    /**
     * Action passed with the next reported change. The buttons set it before writing text, and
     * every report from afterTextChanged or from a click on the edit resets it to ACTION_NUM_TEXT.
     */
    private var lastAction = 0
    /**
     * Gates the listener inside afterTextChanged. It starts false, so the first text change after
     * construction updates currentDefValue without a callback. setValue(.., false) clears it to
     * silence one change, and afterTextChanged sets it true again after every change.
     */
    private var textWatcherReady = false

    @ColorInt
    private var color = Color.GRAY

    private var minusBtn: AppCompatTextView? = null
    private var inputEdit: AppCompatEditText? = null
    private var addBtn: AppCompatTextView? = null


    //当前值
    var currentDefValue = 1

    //加减间隔
    var intervalValue = 1

    //最大值
    var max = Int.MAX_VALUE

    //最小值
    var min = 1

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        orientation = HORIZONTAL
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusable = FOCUSABLE
        }
        isFocusableInTouchMode = true
        gravity = Gravity.CENTER

        // Attributes are read by index into R.styleable.AddInputLessView. max and min are read
        // before the input text, so a missing text defaults to the min from the attributes.
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.AddInputLessView)
        typedArray.getString(17)?.let {
            minTextValue = it
        } ?: run {
            minTextValue = "-"
        }

        minTextSize =
            typedArray.getDimension(21, SizeUtils.sp2px(14F).toFloat())
        minTextColor = typedArray.getColorStateList(19)
            ?: ContextCompat.getColorStateList(context, R.color.inpu_less_text_color_black_gray_view)!!

        minTextBold = typedArray.getBoolean(18, false)

        minPadding =
            typedArray.getDimensionPixelSize(20, SizeUtils.dp2px(8F))

        typedArray.getString(0)?.let {
            addTextValue = it
        } ?: run {
            addTextValue = "+"
        }

        addTextSize =
            typedArray.getDimension(4, SizeUtils.sp2px(14F).toFloat())
        addTextColor = typedArray.getColorStateList(2)
            ?: ContextCompat.getColorStateList(context, R.color.inpu_less_text_color_black_gray_view)!!

        addTextBold = typedArray.getBoolean(1, false)

        addPadding =
            typedArray.getDimensionPixelSize(3, SizeUtils.dp2px(8F))

        color = typedArray.getColor(22, ColorUtils.getColor(R.color.gray))

        showLessAndAddBtn = typedArray.getBoolean(23, true)

        inputEnable = typedArray.getBoolean(16, true)

        max = typedArray.getInt(5, max)
        min = typedArray.getInt(6, min)

        typedArray.getString(7)?.let {
            inputTextValue = it
        } ?: run {
            inputTextValue = min.toString()
        }

        inputTextSize =
            typedArray.getDimension(15, SizeUtils.sp2px(14F).toFloat())
        inputTextColor = typedArray.getColorStateList(10)
            ?: ContextCompat.getColorStateList(context, R.color.inpu_less_text_color_view)!!
        inputTextBold = typedArray.getBoolean(
            9, false
        )

        inputTextPadding =
            typedArray.getDimensionPixelSize(14, SizeUtils.dp2px(2F))

        inputTextPaddingHorizontal =
            typedArray.getDimensionPixelSize(13, SizeUtils.dp2px(0F))

        inputTextBackgroundRes = typedArray.getResourceId(
            8, R.drawable.edit_input_bg
        )

        inputTextHint = typedArray.getString(12)
        inputTextHintColor = typedArray.getColor(
            11, ColorUtils.getColor(R.color.color_797979)
        )

        // Recycled only after the last read; initViews works from the copied fields, not from the
        // TypedArray.
        typedArray.recycle()

        //初始化控件
        initViews(context)

        // Set after initViews, so the first change reported through the watcher carries
        // ACTION_NUM_TEXT unless a button changes lastAction first.
        lastAction = ACTION_NUM_TEXT
    }

    /**
     * Enables or disables the two buttons for a value. The min test comes first, so with min ==
     * max == 5 and number 5, minus is disabled while plus stays enabled. Only the enabled state
     * changes; clickability is left as it was.
     */
    private fun setBtnColorByNumber(number: Int) {
        if (number <= min) {
            setMinusBtnEnable(false)
            setAddBtnEnable(true)
        } else {
            if (number >= max) {
                setMinusBtnEnable(true)
                setAddBtnEnable(false)
            } else {
                setMinusBtnEnable(true)
                setAddBtnEnable(true)
            }
        }
    }

    /**
     * 增加
     */
    fun increase() {
        // Returns without any callback when the value already equals max. Otherwise the step is
        // clamped: 4 + interval 3 with max 6 gives 6, and plus is disabled.
        if (currentDefValue == max) {
            return
        }
        // Set before setText because setText runs afterTextChanged synchronously, and that call
        // reports lastAction to the listener.
        lastAction = ACTION_ADD
        currentDefValue += intervalValue
        if (min > currentDefValue) {
            currentDefValue = min
        } else if (currentDefValue > max) {
            currentDefValue = max
        }
        inputEdit?.apply {
            setText(currentDefValue.toString())
            setSelection(text?.length ?: 0)
        }
        // Runs after the listener has already been called from afterTextChanged, so the listener
        // sees the buttons' previous enabled state.
        setBtnColorByNumber(currentDefValue)
    }

    /**
     * 减少
     */
    fun decrease() {
        // The early return fires only when the value is already below min. With current 2,
        // interval 3 and min 1, 2 - 3 = -1 is reset to 1.
        if (currentDefValue < min) {
            return
        }
        lastAction = ACTION_LESS
        currentDefValue -= intervalValue
        // Any out-of-range result, including one above max, is reset to min rather than to the
        // nearer bound.
        if (min > currentDefValue || currentDefValue > max) {
            currentDefValue = min
        }
        inputEdit?.apply {
            setText(currentDefValue.toString())
            setSelection(text?.length ?: 0)
        }
        setBtnColorByNumber(currentDefValue)
    }

    fun initViews(context: Context) {
        try {
            // Text that does not parse as Int drops into the catch, and both the stored text and
            // currentDefValue fall back to min.
            currentDefValue = inputTextValue?.toInt() ?: min
        } catch (e: Exception) {
            e.printStackTrace()
            inputTextValue = min.toString()
            currentDefValue = min
        }
        minusBtn = AppCompatTextView(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            )
            setPadding(minPadding, minPadding, minPadding, minPadding)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize)
            // Initial enabled state comes from the starting value; later updates come from
            // setBtnColorByNumber.
            isEnabled = currentDefValue > min
            setTextColor(minTextColor)
            text = minTextValue
            typeface = Typeface.defaultFromStyle(if (minTextBold) Typeface.BOLD else Typeface.NORMAL)
            // INVISIBLE, not GONE, so the hidden buttons still take their space and the edit keeps
            // its position.
            visibility = if (showLessAndAddBtn) View.VISIBLE else View.INVISIBLE
            setOnClickListener(this@AddInputLessView)
            addView(this)
        }

        inputEdit = AppCompatEditText(context).apply {
            id = generateViewId()
            // Zero width with weight 1 lets the edit take the width left by the two buttons,
            // capped by maxWidth below.
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            setPadding(
                inputTextPaddingHorizontal,
                inputTextPadding,
                inputTextPaddingHorizontal,
                inputTextPadding
            )
            // The text is set before the watcher is attached, so this initial value never reaches
            // afterTextChanged.
            setText(inputTextValue)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize)
            setTextColor(inputTextColor)
            hint = inputTextHint
            setHintTextColor(inputTextHintColor)
            typeface =
                Typeface.defaultFromStyle(if (inputTextBold) Typeface.BOLD else Typeface.NORMAL)
            setBackgroundResource(inputTextBackgroundRes)
            setSingleLine()
            this.maxLines = 1
            // Nine digits at most keeps typed digit-only input within Int: 999999999 is below
            // 2147483647, so toInt in afterTextChanged cannot overflow on it.
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(9))
            maxWidth = SizeUtils.dp2px(60F)
            if (inputEnable) {
                inputType = InputType.TYPE_CLASS_NUMBER //只能输入数字
            } else {
                inputType = InputType.TYPE_NULL //所有字符均不能显示输入，且禁止设置的键盘
                // With TYPE_NULL and no focus, the field only shows values. It still takes clicks
                // through the listener set below.
                isFocusable = false
                isCursorVisible = false
            }
            gravity = Gravity.CENTER
            addTextChangedListener(this@AddInputLessView)
            setOnClickListener(this@AddInputLessView)
            addView(this)
        }

        addBtn = AppCompatTextView(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            )
            setPadding(addPadding, addPadding, addPadding, addPadding)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, addTextSize)
            setTextColor(addTextColor)
            isEnabled = currentDefValue < max
            text = addTextValue
            typeface = Typeface.defaultFromStyle(if (addTextBold) Typeface.BOLD else Typeface.NORMAL)
            visibility = if (showLessAndAddBtn.not()) View.INVISIBLE else View.VISIBLE
            setOnClickListener(this@AddInputLessView)
            addView(this)
        }
    }

    fun setValueChangeListener(call: OnValueChangeListener) {
        this.valueChangeListener = call
    }

    /**
     * A null clickEnable keeps the current clickability. isEnabled also selects the enabled or
     * disabled colour from the ColorStateList set in initViews.
     */
    fun setMinusBtnEnable(enable: Boolean, clickEnable: Boolean? = null) {
        minusBtn?.apply {
            isEnabled = enable
            if (clickEnable != null) {
                isClickable = clickEnable
            }
        }
    }

    fun setAddBtnEnable(enable: Boolean, clickEnable: Boolean? = null) {
        addBtn?.apply {
            isEnabled = enable
            if (clickEnable != null) {
                isClickable = clickEnable
            }
        }
    }

    /**
     * 在代码中给输入框赋值
     * @call true 表示回调onValueChanged -false 表示不回调onValueChanged
     */
    fun setValue(text: String, call: Boolean = true) {
        // text must parse as Int. textWatcherReady is set before setText, so the synchronous
        // afterTextChanged either reports the value with lastAction or, when call is false, skips
        // the listener.
        this.currentDefValue = text.toInt()
        this.textWatcherReady = call
        inputEdit?.setText(text)
        setBtnColorByNumber(currentDefValue)
    }

    fun clearValueChangeListener() {
        valueChangeListener = null
    }

    /**
     * Views are matched by their generated ids. A click on the edit reports ACTION_NUM_EDIT with
     * the stored value and does not change it.
     */
    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            minusBtn?.id -> {
                decrease()
            }

            addBtn?.id -> {
                increase()
            }

            inputEdit?.id -> {
                valueChangeListener?.onValueChanged(currentDefValue, ACTION_NUM_EDIT)
                lastAction = ACTION_NUM_TEXT
            }
        }
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
    }

    override fun beforeTextChanged(
        s: CharSequence?, start: Int, count: Int, after: Int
    ) {
        //空实现
    }

    /**
     * Reparses the whole text on every change. An empty field sets currentDefValue to min and
     * shows min as the hint, so deleting all digits reports min. After a non-empty change, the
     * cursor moves to the end.
     */
    override fun afterTextChanged(s: Editable?) {
        s?.apply {
            val kk = this.toString()
            if (kk.isNotEmpty()) {
                currentDefValue = kk.toInt()
                if (inputEdit != null) {
                    inputEdit!!.setSelection(inputEdit!!.text?.length ?: 0)
                }
            } else {
                currentDefValue = min
                inputEdit?.apply {
                    hint = min.toString()
                }
            }
            //(textWatcherReady) :setValue 方法传入false的时候手动不去回调onValueChanged
            if (textWatcherReady) {
                valueChangeListener?.onValueChanged(currentDefValue, lastAction)
                lastAction = ACTION_NUM_TEXT
            }
            // Runs whether or not the listener was called, so a false passed to setValue silences
            // just this one change.
            textWatcherReady = true
        }
    }

    /**
     * 是否可以输入
     */
    fun setEditEnable(enable: Boolean) {
        // Only toggles the enabled state and forces clickability true. The inputType and focus set
        // in initViews from inputEnable stay as they are.
        inputEdit?.apply {
            isEnabled = enable
            isClickable = true
        }
    }

    /**
     * 是否可以输入
     */
    fun setInputEnable(enable: Boolean) {
        // Stores the flag only. initViews reads it when building the edit, so a call after that
        // does not reconfigure the existing field.
        this.inputEnable = enable
    }

    /**
     * 输入框背景
     */
    fun setInputTextBackgroundRes(@DrawableRes id: Int) {
        inputTextBackgroundRes = id;
        inputEdit?.setBackgroundResource(id)
    }

    /**
     * 输入框文字是否加粗
     */
    fun setInputTextBold(bold: Boolean) {
        // Applies fake bold to the current paint, leaving inputTextBold and the typeface
        // unchanged.
        inputEdit?.let { it.paint.isFakeBoldText = bold }
    }

    /**
     * Like inputEnable, this is read only in initViews, so the existing buttons keep their
     * visibility.
     */
    fun setShowLessAndAddBtn(show: Boolean) {
        this.showLessAndAddBtn = show
    }

    /**
     * Receives the new value and one of the ACTION_ constants below.
     */
    interface OnValueChangeListener {
        /**
         * @param value 改变后的值
         * @param action 动作
         */
        fun onValueChanged(value: Int, action: Int)
    }

    /**
     * ACTION_ADD and ACTION_LESS come from the buttons, ACTION_NUM_TEXT from typing or setValue,
     * and ACTION_NUM_EDIT only from a click on the edit.
     */
    companion object {
        //动作：加
        const val ACTION_ADD = 1

        //动作：减
        const val ACTION_LESS = 2

        //动作：输入
        const val ACTION_NUM_TEXT = 3

        //动作：点击输入框
        const val ACTION_NUM_EDIT = 4
    }
}
