/*
 * A counter view with a title, a subtitle, a minus button, a numeric edit field, a plus button and
 * an error line, all inflated into this ConstraintLayout. init reads the styled attributes into
 * fields, then initViews binds the child views and shows the start value, and only after that
 * attaches the text watcher and the click listeners. A click calls increase or decrease, which go
 * through applyNumber; its setText fires afterTextChanged, which checks the text against
 * minValue..maxValue and notifies the NumberChangeListeners. typeOperation picks how bad input is
 * handled: 0 shows an error and leaves the text as typed, while 1 and 2 clamp it back through
 * applyNumber. Most setM* setters only store a field, and of these fields only minValue, maxValue,
 * interval, typeOperation and the two button colors are read again after initViews.
 */
package com.valtaza.agent.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import app.clipboard.ToastHelper

/**
 * +
 * 1
 * -
 * 自定义计数器
 */
class AdditionSubtractionInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, TextWatcher {

    /**
     * Last accepted value. increase and decrease start from it, and applyNumber and
     * afterTextChanged overwrite it.
     */
    private var number = 1//用户显示的值
    private var interval = 1//增加和减少的固定值
    private lateinit var titleView: AppCompatTextView//标题
    private lateinit var subTitleView: AppCompatTextView//更新提示信息
    private lateinit var lessButton: AppCompatTextView
    private lateinit var addButton: AppCompatTextView
    private lateinit var errorView: AppCompatTextView
    private lateinit var editText: AppCompatEditText //相当于 EditText ，可以是文本输入框也可以是纯文本
    private var minValue = 1//最小值
    private var maxValue = Int.MAX_VALUE//最大值
    /**
     * 0 shows an error for out-of-range or unparsable text. 1 and 2 clamp the value through
     * applyNumber. 1 also sets the edit field width from layoutWidth and may show the max toast.
     * Any other value accepts only in-range text and ignores the rest.
     */
    private var typeOperation = 0//操作类型
    private var isBoldTitle = false//标题是否加粗
    private var errorText = "error"//错误消息
    private var errorTextSize = 13//错误消息尺寸大小
    private var errorTextColor = Color.RED//错误消息颜色

    private var editTextStr = "" //文本默认内容
    private var addText: String? = ""
    private var lessText: String? = ""
    /**
     * Passed as is to ConstraintSet.constrainWidth, so it is in pixels. It is applied only in
     * initViews, and only when typeOperation is 1.
     */
    private var layoutWidth = 48
    private var titleShow = true //是否展示
    private var titleString: String = "" //标题
    private var titleColor = Color.BLACK //标题颜色
    private var titleTextSize: Int = 16 //标题尺寸

    private var subTitleString: String = "" //标题更新提示信息
    private var subTitleColor: Int = Color.BLACK
    private var subTitleTextSize: Int = 16

    @DrawableRes
    private var editTextBackground = R.drawable.re_use_input_edit_bg  //Editor 背景
    private var editTextSize = 16 //文本尺寸
    private var editTextColor = Color.BLACK //文本颜色
    @ColorInt
    private var btnTextColor = Color.BLACK  //按钮文字颜色
    private var btnTextSize = 22  //按钮文字大小
    @ColorInt
    private var btnNotClickTextColor = Color.GRAY

    private var subTitleShow = false  //是否展示  subTitleShow
    private var subTitleThruText = false
    /**
     * applyNumber shows lessTips as a toast whenever it gets a value below minValue, in every
     * mode. addTips only decides whether the mode 1 max toast appears; that toast shows the
     * formatted resource string, not addTips.
     */
    private var lessTips: String? = null
    private var addTips: String? = null

    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.AdditionSubtractionInputView, 0, 0)
        titleString = typedArray.getString(R.styleable.AdditionSubtractionInputView_titleText) ?: ""
        titleColor =
            typedArray.getColor(R.styleable.AdditionSubtractionInputView_titleColor, Color.BLACK)
        titleTextSize =
            typedArray.getInt(R.styleable.AdditionSubtractionInputView_titleTextSize, 16)
        isBoldTitle =
            typedArray.getBoolean(R.styleable.AdditionSubtractionInputView_isBoldTitle, false)

        subTitleString = typedArray.getString(R.styleable.AdditionSubtractionInputView_subTitleText) ?: ""
        subTitleColor = typedArray.getColor(R.styleable.AdditionSubtractionInputView_subTitleColor,
            ColorUtils.getColor(R.color.r_999999))
        subTitleTextSize =
            typedArray.getInt(R.styleable.AdditionSubtractionInputView_subTitleTextSize, 12)
        subTitleThruText =
            typedArray.getBoolean(R.styleable.AdditionSubtractionInputView_subTitleThruText, false)
        subTitleShow =
            typedArray.getBoolean(R.styleable.AdditionSubtractionInputView_subTitleShow, false)
        titleShow =
            typedArray.getBoolean(R.styleable.AdditionSubtractionInputView_titleShow, true)

        maxValue =
            typedArray.getInt(R.styleable.AdditionSubtractionInputView_maxValue, maxValue)
        minValue =
            typedArray.getInt(R.styleable.AdditionSubtractionInputView_minValue, minValue)
        lessText =
            typedArray.getString(R.styleable.AdditionSubtractionInputView_lessText)
        addText =
            typedArray.getString(R.styleable.AdditionSubtractionInputView_addText)
        btnTextColor =
            typedArray.getColor(R.styleable.AdditionSubtractionInputView_btnTextColor, ColorUtils.getColor(com.valtaza.network.R.color.black))

        btnNotClickTextColor =
            typedArray.getColor(R.styleable.AdditionSubtractionInputView_btnNotClickTextColor, ColorUtils.getColor(R.color.colorBtnNotClick))

        // toString() on a missing attribute gives non-digit text, so initViews then starts from
        // minValue.
        editTextStr =
            typedArray.getString(R.styleable.AdditionSubtractionInputView_editText).toString()
        editTextColor =
            typedArray.getColor(R.styleable.AdditionSubtractionInputView_editTextColor, Color.BLACK)
        editTextSize =
            typedArray.getInt(R.styleable.AdditionSubtractionInputView_editTextSize, 16)
        btnTextSize =
            typedArray.getInt(R.styleable.AdditionSubtractionInputView_btnTextSize, 22)
        layoutWidth =
            typedArray.getInt(R.styleable.AdditionSubtractionInputView_editTextWidth, 48)
        typeOperation =
            typedArray.getInt(R.styleable.AdditionSubtractionInputView_typeOperation, 0)
        editTextBackground = typedArray.getResourceId(R.styleable.AdditionSubtractionInputView_editTextBackground,R.drawable.re_use_input_edit_bg)

        errorText =
            typedArray.getString(R.styleable.AdditionSubtractionInputView_errorText) ?: ""
        errorTextColor =
            typedArray.getColor(R.styleable.AdditionSubtractionInputView_errorTextColor, Color.RED)
        errorTextSize =
            typedArray.getInt(R.styleable.AdditionSubtractionInputView_errorTextSize, 13)

        // Every attribute read must come before recycle, because the TypedArray must not be used
        // after it.
        typedArray.recycle()

        // Runs last so every field read from the attributes is already set when the views are
        // configured.
        initViews(context)
    }

    /**
     * increased display and number.
     */
    fun increase() {
        // Example: number 3, interval 2, maxValue 4 gives applyNumber(5), which clamps to 4 and
        // greys the add button. With the default maxValue of Int.MAX_VALUE, number + interval can
        // wrap to a negative value, which applyNumber then clamps to minValue.
        applyNumber(number + 1 * interval)
    }

    fun decrease() {
        // Goes below minValue only through applyNumber's clamp, which also shows lessTips if it is
        // set. With an interval of 0, a click reapplies the same value and still notifies
        // listeners through afterTextChanged.
        applyNumber(number + -1 * interval)
    }

    /**
     *  TextWatcher 文本改变后的回调，解析输入的数字并校验是否在 最小值与最大值的区间内
     */
    override fun afterTextChanged(s: Editable?) {
        // Set by the mode 0 branches so the finally block keeps their error visible.
        var hadShowError = false
        try {
            // Empty text counts as minValue without parsing. Non-numeric text, or digits beyond
            // Int range, throw NumberFormatException and go to the catch.
            val text: Int = if (s.isNullOrEmpty()) minValue else s.toString()
                .toInt()
            // 范围内的数值
            if (text in minValue..maxValue) { //检测 更改后的数值是否在 最大最小值的区间内， 比如 1 - 200
                // Listeners below are notified even when the value did not change, for example
                // when applyNumber's own setText re-enters here.
                if (text != number) { //如果 不等取更改值
                    number = text
                }
                //通知监听
                numberListeners?.forEach { call ->
                    call.onNumberChanged(this, number)
                }
                return
            }
            //出错
            when (typeOperation) {
                0 -> { //超出区间以提示异常
                    //number 超出了区间
                    hadShowError = true
                    // The text is left as typed, and only number is moved to the nearer bound.
                    // With a range of 1..10, typing 15 gives number 10 and typing 0 gives number
                    // 1, each with an out-of-range error.
                    number = if (text >= minValue) maxValue else minValue //如果更改后的值大于最小值 切给了最大值， 那么 number 在区间内 设最大值 否则最小值
                    showError(StringUtils.getString(R.string.out_of_range), true)
                }
                1, 2 -> {
                    var newNum: Int
                    // Text below minValue other than 0 is also clamped to minValue by applyNumber.
                    // Trace with 1..10 and typed 15: applyNumber(10) sets the text "10", which
                    // re-enters this method on the in-range path and notifies; the outer call then
                    // notifies again with 10.
                    if (text == 0) {
                        applyNumber(minValue)
                        newNum = minValue
                    } else {
                        applyNumber(if (text > maxValue) maxValue else text) //  text 在区间 设自己 否则最大值
                        newNum = number
                    }
                    numberListeners?.forEach { call ->
                        call.onNumberChanged(this, newNum) // number changed
                    }
                }
                else -> {
                }
            }
        } catch (e: NumberFormatException) {
            // Reached for text such as a lone sign or digits that overflow Int.
            e.printStackTrace()
            when (typeOperation) {
                0 -> {
                    hadShowError = true
                    // The text stays as typed while number falls back to minValue.
                    number = minValue //默认值最小值
                    showError(StringUtils.getString(R.string.number_format_error), true)
                }
                1, 2 -> {
                    // Writes the last accepted number back into the field. That setText re-enters
                    // afterTextChanged with parsable text.
                    applyNumber(number)
                    numberListeners?.forEach {
                        it.onNumberChanged(this, number)
                    }
                }
                else -> {
                }
            }
        } finally {
            // Every path that did not show an error hides any error left from earlier input.
            if (!hadShowError) {
                hideError()
            }
        }
    }


    /**
     * Created on the first addListener; until then, removeListener does nothing. Duplicates are
     * kept, so a listener added twice is called twice.
     */
    private var numberListeners: MutableList<NumberChangeListener>? = null

    fun addListener(call: NumberChangeListener) {
        if (numberListeners == null) {
            numberListeners = mutableListOf()
        }
        numberListeners?.add(call)
    }

    fun removeListener(call: NumberChangeListener) {
        numberListeners?.remove(call)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * dispatch number change
     */
    interface NumberChangeListener {
        /**
         * when target number changed.
         * @param number Current Number.
         */
        fun onNumberChanged(view: View, number: Int)
    }

    /**
     * 将数值限制在区间内后显示，并更新按钮颜色
     */
    @SuppressLint("SetTextI18n")
    fun applyNumber(num: Int) {
        // Clamps the value, writes it into the edit field and recolors the buttons;
        // afterTextChanged then handles the listeners.
        var applyNum: Int = num
        if (applyNum < minValue) {
            lessTips?.let {
                ToastHelper.show(it)
            }
            applyNum = minValue
        }
        // After the lower clamp, applyNum is at least minValue. So the second branch is reached
        // for values above maxValue, and the else branch, which keeps the old number, only when
        // minValue exceeds maxValue.
        if (typeOperation == 1){
            number = when {
                applyNum in minValue..maxValue -> {
                    applyNum
                }
                applyNum > minValue -> {
                    addTips?.let {
                        ToastHelper.show(
                            StringUtils.getString(R.string.dialog_max_number_tips, maxValue.toString())
                        )
                    }
                    maxValue
                }
                else -> {
                    number
                }
            }
        }else {
            // Same clamp without toasts. Example with 1..10: 12 becomes 10 and -3 becomes 1.
            number = when {
                applyNum in minValue..maxValue -> {
                    applyNum
                }
                applyNum > maxValue -> {
                    maxValue
                }
                applyNum < minValue -> {
                    minValue
                }
                else -> {
                    minValue
                }
            }
        }
        // Once the watcher is attached in initViews, this setText triggers afterTextChanged, which
        // is where listeners hear of the change.
        editText.setText(number.toString())
        val spanText = editText.text
        if (spanText != null) {
            // Moves the cursor to the end of the new text so typing continues after the digits.
            editText.setSelection(spanText.length)
        }
        // The first match wins, so when minValue equals maxValue only the minus button is greyed.
        when (number) {
            minValue -> {
                setButtonTextColors(lessColor = btnNotClickTextColor)
            }
            maxValue -> {
                setButtonTextColors(addColor = btnNotClickTextColor)
            }
            else -> {
                setButtonTextColors()
            }
        }
    }


    /**
     * initial views
     */
    fun initViews(context: Context) {
        // Inflating with this as the root attaches the layout's children directly to this view, so
        // the findViewById calls below find them.
        inflate(context, R.layout.qmui_additionsubtraction_layout, this)

        titleView = findViewById(R.id.title)//标题
        titleView.text = titleString
        titleView.visibility = if (titleShow) View.VISIBLE else View.GONE  //是否展示
        titleView.setTextColor(titleColor)
        if (isBoldTitle){
            //加粗
            titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize.toFloat())

        subTitleView = findViewById(R.id.titleSub)
        subTitleView.text = subTitleString
        if (subTitleShow) {
            subTitleView.visibility = View.VISIBLE
        } else {
            subTitleView.visibility = View.GONE
        }
        subTitleView.setTextColor(subTitleColor)
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, subTitleTextSize.toFloat())
        if (subTitleThruText) {
            // OR keeps the paint's existing flags and adds the strike-through.
            subTitleView.paint.flags = subTitleView.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG  //中间加一条删除线
        }

        lessButton = findViewById(R.id.lessBtn)//减少
        if (!lessText.isNullOrEmpty()) {
            lessButton.text = lessText
        }
        lessButton.setTextColor(btnTextColor)
        lessButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, btnTextSize.toFloat())

        addButton = findViewById(R.id.addBtn) //添加
        if (!addText.isNullOrEmpty()) {
            addButton.text = addText
        }
        addButton.setTextColor(btnTextColor)
        addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, btnTextSize.toFloat())

        errorView = findViewById(R.id.errorTv)  //提示错误
        errorView.text = errorText
        errorView.setTextColor(errorTextColor)
        errorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, errorTextSize.toFloat())

        editText = findViewById(R.id.numberEd)
        editText.setText(editTextStr)
        editText.setTextColor(editTextColor)
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, editTextSize.toFloat())
        editText.setBackgroundResource(editTextBackground)
        // Narrows the edit field by cloning the inner layout's constraints, changing the width and
        // applying them back.
        if (typeOperation == 1) {
            val selfClause = ConstraintSet()
            val addSubView = findViewById<ConstraintLayout>(R.id.cons_addition_layout)
            selfClause.clone(addSubView)
             selfClause.constrainWidth(editText.id,layoutWidth)
            selfClause.applyTo(addSubView)
        }
        // Runs before the watcher is added, so showing the start value does not pass through
        // afterTextChanged or notify anyone.
        applyNumber(if (TextUtils.isDigitsOnly(editTextStr)) editTextStr.toInt() else minValue)
        editText.addTextChangedListener(this)
        lessButton.setOnClickListener(this)
        addButton.setOnClickListener(this)
    }

    /**
     * Applies to the views at once, unlike the setM* setters, but leaves the stored style fields
     * unchanged. spanWidth is in pixels.
     */
    fun setEditTextStyle(textColor: Int, textSize: Int, backGroundRes: Int,spanWidth: Int,) {
        this.editText.setTextColor(textColor)
        this.editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
        this.editText.setBackgroundResource(backGroundRes)

        val selfClause = ConstraintSet()
        val addSubView = findViewById<ConstraintLayout>(R.id.cons_addition_layout)
        selfClause.clone(addSubView)
        selfClause.constrainWidth(this.editText.id,spanWidth)
        selfClause.applyTo(addSubView)
    }

    /**
     * Defaults are read at call time, so a later setMBtnTextColor changes what the no-argument
     * call applies.
     */
    fun setButtonTextColors(
        addColor: Int = btnTextColor,
        lessColor: Int = btnTextColor,
    ) {
        this.lessButton.setTextColor(lessColor)
        this.addButton.setTextColor(addColor)
    }

    /**
     * Empty text is ignored and leaves the old message. With isShow false, only the text changes
     * and visibility stays as it was.
     */
    fun showError(errorStr: String, isShow: Boolean) {
        if (errorStr.isEmpty()){
            return
        }
        if (isShow) showErrorView()
        errorView.text = errorStr
    }

    fun showErrorView() {
        if (errorView.visibility != View.VISIBLE) {
            errorView.visibility = View.VISIBLE
        }
    }

    fun hideError() {
        if (errorView.visibility != View.GONE) {
            errorView.visibility = View.GONE
        }
    }

    /**
     * Buttons are told apart by view id. Any other id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.lessBtn -> {
                decrease()
            }
            R.id.addBtn -> {
                increase()
            }
            else -> {
            }
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Same as setTypeOperation without the invalidate call. The edit field width set for mode 1 in
     * initViews is not redone.
     */
    fun setMTypeOperation(f: Int) {
        this.typeOperation = f
    }

    fun getMTypeOperation(): Int {
        return this.typeOperation
    }

    fun setMTitleShow(m: Boolean) {
        this.titleShow = m
    }

    fun getMTitleShow(): Boolean {
        return this.titleShow
    }

    fun setMErrorText(s: String) {
        this.errorText = s
    }

    fun getMErrorText(): String {
        return this.errorText
    }


    fun setMTitleTextSize(i: Int) {
        this.titleTextSize = i
    }

    fun getMTitleTextSize(): Int {
        return this.titleTextSize
    }

    fun setMAdditionSubtractionSize(i: Int) {
        this.btnTextSize = i
    }

    fun getMAdditionSubtractionSize(): Int {
        return this.btnTextSize
    }

    fun setMBtnNotClickTextColor(t: Int) {
        this.btnNotClickTextColor = t
    }

    fun getMBtnNotClickTextColor(): Int {
        return this.btnNotClickTextColor
    }

    fun setMBtnTextColor(u: Int) {
        this.btnTextColor = u
    }

    fun getMBtnTextColor(): Int {
        return this.btnTextColor
    }

    fun setMEdTextBackground(i: Int) {
        this.editTextBackground = i
    }

    fun getMEdTextBackground(): Int {
        return this.editTextBackground
    }

    fun setMEdTextColor(i: Int) {
        this.editTextColor = i
    }

    fun getMEdTextColor(): Int {
        return this.editTextColor
    }

    fun setMEdTextSize(i: Int) {
        this.editTextSize = i
    }

    fun getMEdTextSize(): Int {
        return this.editTextSize
    }

    fun setMEdTextStr(s: String) {
        this.editTextStr = s
    }

    fun getMEdTextStr(): String {
        return this.editTextStr
    }

    fun setMErrorTextColor(i: Int) {
        this.errorTextColor = i
    }

    fun getMErrorTextColor(): Int {
        return this.errorTextColor
    }

    fun setMErrorTextSize(i: Int) {
        this.errorTextSize = i
    }

    fun getMErrorTextSize(): Int {
        return this.errorTextSize
    }

    fun setMIsBoldTitle(n: Boolean) {
        this.isBoldTitle = n
    }

    fun getMIsBoldTitle(): Boolean {
        return this.isBoldTitle
    }

    fun setMLayoutWidth(i: Int) {
        this.layoutWidth = i
    }

    fun getMLayoutWidth(): Int {
        return this.layoutWidth
    }

    fun setMTitleColor(h: Int) {
        this.titleColor = h
    }

    fun getMTitleColor(): Int {
        return this.titleColor
    }

    fun setMTitleString(g: String) {
        this.titleString = g
    }

    fun getMTitleString(): String {
        return this.titleString
    }

    fun setMTitleSubColor(p: Int) {
        this.subTitleColor = p
    }

    fun getMTitleSubColor(): Int {
        return this.subTitleColor
    }

    fun setMTitleSubShow(s: Boolean) {
        this.subTitleShow = s
    }

    fun getMTitleSubShow(): Boolean {
        return this.subTitleShow
    }

    fun setMTitleSubString(o: String) {
        this.subTitleString = o
    }

    fun getMTitleSubString(): String {
        return this.subTitleString
    }

    fun setMTitleSubTextSize(q: Int) {
        this.subTitleTextSize = q
    }

    fun getMTitleSubTextSize(): Int {
        return this.subTitleTextSize
    }

    fun setMTitleSubThruText(r: Boolean) {
        this.subTitleThruText = r
    }

    fun getMTitleSubThruText(): Boolean {
        return this.subTitleThruText
    }

    /**
     * The current number is not re-clamped here. The new bound is applied at the next applyNumber
     * or text change.
     */
    fun setMaxValue(i: Int) {
        this.maxValue = i
    }

    fun getMaxValue(): Int {
        return this.maxValue
    }

    /**
     * Like setMaxValue, this takes effect only at the next applyNumber or text change.
     */
    fun setMinValue(i: Int) {
        this.minValue = i
    }

    fun getMinValue(): Int {
        return this.minValue
    }

    /**
     * increase adds this amount and decrease subtracts it, so a negative interval swaps the two
     * buttons.
     */
    fun setInterval(i: Int) {
        this.interval = i
    }

    fun getInterval(): Int {
        return this.interval
    }

    /**
     * Replaces the message without changing its visibility.
     */
    fun setErrorText(errorStr: String) {
        showError(errorStr, false)
    }

    fun getNumber(): Int {
        return this.number
    }

    /**
     * INVISIBLE keeps the buttons' space in the layout, so the field does not move.
     */
    fun disableButtons() {
        this.lessButton.visibility = View.INVISIBLE
        this.addButton.visibility = View.INVISIBLE
        this.editText.isEnabled = false
        this.editText.isClickable = false
    }

    /**
     * Values outside minValue..maxValue are ignored without notice. An accepted value reaches
     * listeners through applyNumber's setText.
     */
    fun setNumber(number: Int) {
        if (number in minValue..maxValue) {
            applyNumber(number)
        }
    }

    /**
     * Returns the raw text, which in mode 0 can differ from getNumber after bad input.
     */
    fun getEditText(): String {
        return editText.text.toString()
    }

    /**
     * invalidate only requests a redraw. The new mode applies to the next click or text change.
     */
    fun setTypeOperation(type: Int) {
        this.typeOperation = type
        invalidate()
    }

    fun getTextTitleView() = this.titleView

    fun getTitleText() = titleView.text.toString()

    fun setTitleText(text: String) {
        titleView.text = text
    }

    fun setTitleShow(bool: Boolean) {
        titleView.visibility = if (bool) View.VISIBLE else View.GONE
    }

    fun setAdditionSubtractionSize(size:Int) {
        lessButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,size.toFloat())
        addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,size.toFloat())
    }

    fun setTitleTextSize(size: Int) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat());
    }

    /**
     * Visibility follows whether the text is empty, not subTitleShow.
     */
    fun setSubText(text: String) {
        subTitleString = text
        subTitleView.text = text  //标题更新提示信息
        subTitleView.visibility =
            if (subTitleString.isEmpty()) View.GONE else View.VISIBLE  //是否展示  subTitleShow
    }

    //低于最小值时的提示
    fun setLessTips(text: String) {
        this.lessTips = text
    }

    //设置后 超过最大值时提示
    fun setAddTips(text: String) {
        this.addTips = text
    }

}
