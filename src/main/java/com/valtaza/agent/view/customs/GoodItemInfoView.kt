/*
 * A horizontal row that shows a label on the left and, depending on viewType, a value text, an
 * image or an input box on the right. Styled attributes set the starting values in init, which
 * builds the children once. The chained setters only store new values, so refresh() or
 * buildViews() must be called afterwards for them to appear. Each build removes every child and
 * recreates it, reassigning labelView and the right-hand view field. In the edit variants, typed
 * text passes through filterNumeric against maxValue, and each change is posted on
 * LiveDataBusHelper under action with indexType and pNo.
 */
package com.valtaza.agent.view.customs

import android.content.Context
import android.os.Build
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.util.LiveDataBusHelper
import app.util.addAfterTextChangedListener
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.valtaza.agent.R
import com.bumptech.glide.load.resource.bitmap.FitCenter
import app.clipboard.loadUrlWithTransform
import java.math.BigDecimal

/**
 * 自定义分组属性View
 *
 */
class GoodItemInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null) :
    LinearLayoutCompat(context, attrs) {
    //标题信息
    var labelView: AppCompatTextView? = null                //标题左View
    var valueView: AppCompatTextView? = null                //标题右View
    var editView: AppCompatEditText? = null                //标题右View
    var iconView: AppCompatImageView? = null                //标题右View
    /**
     * When true, each label gets a red asterisk. It is read only inside buildViews, so set it
     * before refresh().
     */
    private var must = false
    var minValue: Float = 0f
    var childViews = mutableMapOf<Int, View>()

    /**
     * viewType stores the ordinal, not the enum, so the g_viewtype integer in XML must follow this
     * order. A value outside these five builds no children at all.
     */
    enum class ViewType { IMG, TEXT, EDIT ,EDIT_IMG,EDIT_NO}//0:文本+图片 1:文本+文本 2:文本+编辑框 3:文本+图片(带左边距) 4:文本+不可编辑框
    private var labelText = ""  //左文字显示内容
    private var valueText = ""  //右文字显示内容
    /**
     * Passed to the EditText at build time. The numeric filter only acts when the field's
     * inputType equals the number class with the decimal flag.
     */
    private var inputType = 0x00002002
    private var imageUrl = ""  //图片url
    private var labelSize = 0   //左文字大小
    private var labelColor = 0  //左文字颜色
    var labelBold = false       //左文字加粗
    var viewType: Int //展示类型
    var imageSize  = 0          //图片大小
    private var valueColor: Int  //右侧文本颜色
    private var valueSizeInt: Int  //右侧文本大小
    var valueBold = false       //右侧文本加粗
    /**
     * filterNumeric reads this on every keystroke, so a new bound applies without rebuilding.
     */
    var maxValue = Float.MAX_VALUE    //输入最大数量
    /**
     * While this is empty, text changes are not posted.
     */
    var action   = ""   //输入变化通知标识
    var indexType   = -1          //输入变化通知携带的位置
    var pNo = ""          //所属商品位置
    /**
     * A value of zero or less keeps the label at wrap_content. Only the edit layouts use it.
     */
    private var labelWidth  = -1

    init {
        // Attributes missing from XML fall back to 12sp text, 52dp images, color_333333 and the
        // TEXT layout. The array is recycled before the children are built.
        val array = context.obtainStyledAttributes(attrs, R.styleable.GoodItemInfoView)
        //初始化参数
        labelText   = array.getString(R.styleable.GoodItemInfoView_g_labeltext) ?: ""
        labelSize   = array.getDimensionPixelSize(R.styleable.GoodItemInfoView_g_labelsize, SizeUtils.sp2px(12f))
        labelColor  = array.getColor(R.styleable.GoodItemInfoView_g_labelcolor, ColorUtils.getColor(R.color.color_333333))
        labelBold   = array.getBoolean(R.styleable.GoodItemInfoView_g_labelbold, false)
        viewType    = array.getInt(R.styleable.GoodItemInfoView_g_viewtype, ViewType.TEXT.ordinal)
        imageSize   = array.getDimensionPixelSize(R.styleable.GoodItemInfoView_g_imagesize, SizeUtils.dp2px(52f))
        valueText   = array.getString(R.styleable.GoodItemInfoView_g_valuetext) ?: ""
        valueColor  = array.getColor(R.styleable.GoodItemInfoView_g_valuecolor, ColorUtils.getColor(R.color.color_333333))
        valueSizeInt   = array.getDimensionPixelSize(R.styleable.GoodItemInfoView_g_valuesize, SizeUtils.sp2px(12f))
        valueBold   = array.getBoolean(R.styleable.GoodItemInfoView_g_valuebold, false)
        imageUrl    = array.getString(R.styleable.GoodItemInfoView_g_imageurl) ?: ""
        array.recycle()

        //初始化ViewGroup
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        //添加子View
        buildViews()
        maxValue = Float.MAX_VALUE
        action = ""
        indexType = -1
        pNo = ""
        labelWidth  = -1
    }

    fun getLeftWith(): Int{
        // Measures the built label with SizeUtils and returns its width in px. It returns 44dp
        // when no label exists.
        return labelView?.run { SizeUtils.measureView(this)[0] } ?: SizeUtils.dp2px(44f)
    }

    // 小数输入时，超过最大值或无法解析的内容被拦截
    private fun filterNumeric(editText:AppCompatEditText,view: GoodItemInfoView,source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        // With any other input type, every edit passes unchanged, because null keeps the input.
        return if(editText.inputType == (InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)){
            if(
                try {
                    // The candidate is the existing text with the replaced range swapped for the
                    // new input, and an empty candidate is kept so the field can be cleared;
                    // returning "" drops the keystroke and null keeps it. With maxValue 99 and "9" already
                    // entered, typing "9" gives "99" and is kept, but a third "9" gives "999" and
                    // is dropped. Input that BigDecimal cannot parse, such as a lone ".", is
                    // dropped as well.
                    val candidate = dest.toString().replaceRange(dstart, dend, source?.subSequence(start, end) ?: "").toString()
                    candidate.isNotEmpty() && BigDecimal(candidate)
                        .compareTo(BigDecimal(view.maxValue.toString())) > 0
                }catch (e:NumberFormatException){e.printStackTrace();true}
            ) "" else null
        }else null
    }

    private fun handleFocusChange(view: View, hasFocus: Boolean) {

    }

    /**
     * 创建TextView
     */
    fun createTextView(
        textStr: String,
        textColor: Int,
        textSizePx: Int,
        boldValue: Boolean,
        width: Int = LayoutParams.WRAP_CONTENT,  //宽度
        height: Int = LayoutParams.WRAP_CONTENT, //高度
        weight: Float = 0f,         //权重
        gravityValue: Int = Gravity.START,      //对齐方式
        must: Boolean = false
    ):
            AppCompatTextView {
        // The text is a span built by SpanUtils, so size, color and bold are set on the span
        // rather than on the view. create() puts the result into this TextView.
        return AppCompatTextView(context).apply {
            this.layoutParams = LayoutParams(width, height, weight)
            gravity = gravityValue
            SpanUtils.with(this).run {
                append(textStr).setFontSize(textSizePx).setForegroundColor(textColor).apply {
                    if (boldValue) setBold()
                }
                if(must){
                    // The asterisk reuses the label's size and bold setting so both render alike.
                    // Its color comes from the network module's resources.
                    append("*").setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b)).setFontSize(textSizePx).apply {
                        if (boldValue) setBold()
                    }
                }
                create()
            }
        }
    }

    fun createEditText(
        textStr: String,
        textColor: Int,
        textSizePx: Int,
        boldValue: Boolean,
        width: Int = LayoutParams.MATCH_PARENT,  //宽度
        height: Int = LayoutParams.WRAP_CONTENT, //高度
        weight: Float = 0f,         //权重
        gravityValue: Int = Gravity.START,      //对齐方式
        hoverPadding : Int = SizeUtils.dp2px(10f),   //水平边距
        verPadding   : Int = SizeUtils.dp2px(3f),    //垂直边距
        isEdit  : Boolean = true,     //是否可编辑
        inputTypeValue  : Int = 0x00002002
    ):
            AppCompatEditText {
        return AppCompatEditText(context).apply {
            // setPadding here applies to the EditText, because LayoutParams has no such method.
            // setMargins leaves a 14dp gap after the label.
            this.layoutParams = LayoutParams(width, height, weight).apply {
                setPadding(hoverPadding, verPadding, hoverPadding, verPadding)
                setMargins(SizeUtils.dp2px(14f),0,0,0)
            }
            setText(textStr)
            setTextColor(textColor)
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                textSizePx.toFloat()
            ) //textSize保存的是px值，这里使用px单位，避免系统字体缩放的影响；
            gravity = gravityValue
            paint.isFakeBoldText = boldValue
            isEnabled = isEdit
            background = ResourceUtils.getDrawable(R.drawable.shape_8bcbc8c8_corHi)
            inputType = inputTypeValue
            // Assigning a new array replaces any default filters, so this numeric filter is the
            // only one.
            filters = arrayOf(InputFilter{ source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int ->
                filterNumeric(this,this@GoodItemInfoView,source, start, end, dest, dstart, dend)
            })
            // A cleared field posts "0" instead of an empty string. For example, deleting "12"
            // sends Triple("0", indexType, pNo).
            addAfterTextChangedListener {
                if (action.isNotEmpty()){
                    (it.ifEmpty { "0" }).run {
                        LiveDataBusHelper.postKeyValue(action, Triple::class.java, Triple(this,indexType,pNo))
                    }
                }
            }
            setOnFocusChangeListener { view, b ->
                handleFocusChange(view,b)
            }
        }
    }

    /**
     * 设置显示类型
     */
    fun setViewType(rightType: ViewType) = apply {
        // Only stores the ordinal. refresh() is needed to rebuild with the new type.
        this.viewType = rightType.ordinal
    }

    fun refresh() = buildViews()

    /**
     * 初始化子view
     */
    fun buildViews() {
        // Clearing the children first stops repeated builds from stacking duplicate rows.
        if (childCount>0) this.removeAllViews()
        if (viewType == ViewType.TEXT.ordinal){
            //添加标题文本左View
            labelView = createTextView(labelText, labelColor, labelSize, labelBold,must = must).apply {
                addView(this)
            }
            // Zero width with weight 1 lets the value fill the space left by the label, with its
            // text aligned to the end.
            valueView = createTextView(
                valueText,
                valueColor,
                valueSizeInt,
                valueBold,
                0,
                LayoutParams.WRAP_CONTENT,
                1f,
                Gravity.END
            ).apply {
                addView(this)
            }

        }else if(viewType == ViewType.IMG.ordinal){
            //添加标题文本左View
            labelView = createTextView(
                labelText,
                labelColor,
                labelSize,
                labelBold, 0, LayoutParams.WRAP_CONTENT, 1f,must = must
            ).apply {
                addView(this)
            }
            //添加右侧图片View
            iconView = AppCompatImageView(context).apply {
                layoutParams = LayoutParams(imageSize, imageSize)
                // View.setForeground works on every view only from API 23. Older devices show the
                // image without the svg_right overlay.
                if (Build.VERSION.SDK_INT>=23) foreground = ResourceUtils.getDrawable(R.drawable.svg_right)
                addView(this)
                context.loadUrlWithTransform(imageUrl, this, radius = 0, crop = FitCenter())
            }
        }else if (viewType==ViewType.EDIT.ordinal||viewType == ViewType.EDIT_NO.ordinal){
            //添加标题文本左View
            labelView = createTextView(labelText, labelColor, labelSize, labelBold, width = if(labelWidth<=0) LayoutParams.WRAP_CONTENT else labelWidth, must = must).apply {
                addView(this)
            }
            //添加标题编辑文本右View
            editView = createEditText(
                valueText,
                valueColor,
                valueSizeInt,
                valueBold,
                isEdit = viewType != ViewType.EDIT_NO.ordinal,
                inputTypeValue = inputType
            ).apply {
                addView(this)
            }
        }else if(viewType == ViewType.EDIT_IMG.ordinal){
            //添加标题文本左View
            labelView = createTextView(labelText, labelColor, labelSize, labelBold,width = if(labelWidth<=0) LayoutParams.WRAP_CONTENT else labelWidth,must = must).apply {
                addView(this)
            }
            //添加右侧图片View
            iconView = AppCompatImageView(context).apply {
                // Unlike IMG, the label keeps its natural or fixed width here, and the image sits
                // 14dp after it instead of at the far edge.
                layoutParams = LayoutParams(imageSize, imageSize).apply { setMargins(SizeUtils.dp2px(14f),0,0,0) }
                if (Build.VERSION.SDK_INT>=23) foreground = ResourceUtils.getDrawable(R.drawable.svg_right)
                addView(this)
                context.loadUrlWithTransform(imageUrl, this, radius = 0, crop = FitCenter())
            }
        }
    }

    /**
     * 设置监听标识
     */
    fun setActionInfo(action:String,indexType:Int,p_no:String) = apply {
        // All three values are read each time the text changes, so they can be swapped without a
        // rebuild.
        this.action = action
        this.indexType = indexType
        this.pNo = p_no
    }

    fun setLabelText(text:String) = apply{
        labelText = text
    }

    fun setLabelColor(color:Int) = apply{
        labelColor = color
    }

    fun setLabelSize(textSize:Int) = apply{
        labelSize  = textSize
    }

    /**
     * Applies only to the edit and edit-image layouts, on the next buildViews().
     */
    fun setLabelWidth(with:Int) = apply{
        this.labelWidth = with
    }

    fun setMust(must:Boolean) = apply{
        this.must = must
    }

    /**
     * maxValue applies from the next keystroke through filterNumeric, with no rebuild needed.
     */
    fun setRange(min:Float,max:Float) = apply {
        this.maxValue = max
        this.minValue = min
    }

    /**
     * Writes the same field as setValueTextSize. The size is in px and is applied with
     * COMPLEX_UNIT_PX for edit boxes.
     */
    fun setValueSize(size:Int) = apply {
        this.valueSizeInt = size
    }

    /**
     * Only the IMG and EDIT_IMG layouts load this URL, and only on the next build.
     */
    fun setImageUrl(urlString :String) = apply{
        imageUrl = urlString
    }

    /**
     * Becomes the right text or the edit box's starting text on the next build. Setting it does
     * not change a box that is already shown.
     */
    fun setValueText(text:String) = apply{
        valueText = text
    }

    fun setValueColor(color:Int) = apply{
        valueColor = color
    }

    /**
     * The max-value filter is enforced only when this value equals the number class with the
     * decimal flag.
     */
    fun setInputType(inputTypeValue:Int) = apply{
        inputType = inputTypeValue
    }

    fun setValueTextSize(textSize:Int) = apply{
        valueSizeInt  = textSize
    }

}
