/*
 * Shows three text cells side by side in a horizontal row. Each cell's text, color, size, gravity
 * and padding are read from styled attributes once, at construction, and kept in fields.
 * buildViews is the only method that creates children. It discards any existing children and
 * rebuilds them from those fields, so a value that must survive a rebuild has to be stored in its
 * field and not only on the live view. The setters write the field and, through safe calls, the
 * current view. setShowThirdTextView is the one setter that triggers a rebuild.
 */
package com.valtaza.agent.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.valtaza.network.R

/**
 * 一行显示三部分内容的自定义布局
 */
class RowLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    /**
     * These references stay null until buildViews runs and are replaced on every rebuild, which is
     * why the setters reach them only through safe calls.
     */
    private var firstTextView: AppCompatTextView? = null
    private var secondTextView: AppCompatTextView? = null
    private var thirdTextView: AppCompatTextView? = null
    private var thirdTextContainer: ConstraintLayout? = null
    /**
     * Nothing in this class assigns it, so with its false start value buildViews takes the
     * plain-text branch for the third cell.
     */
    private var useConstraintLayout: Boolean = false


    private var firstText: String? = null
    /**
     * Colors hold resolved ARGB ints and sizes hold pixels, because buildViews applies sizes with
     * COMPLEX_UNIT_PX.
     */
    private var firstTextColor: Int = 0
    private var firstTextSize: Float = 0f
    /**
     * Only the value 1 centers the cell's text; any other value left-aligns it.
     */
    private var firstGravity: Int = 0
    private var firstPaddingLeft: Int = 0
    private var firstPaddingRight: Int = 0
    private var firstPaddingTop: Int = 0
    private var firstPaddingBottom: Int = 0

    // Second TextView attributes
    private var secondText: String? = null
    private var secondTextColor: Int = 0
    private var secondTextSize: Float = 0f
    private var secondGravity: Int = 0
    private var secondPaddingLeft: Int = 0
    private var secondPaddingRight: Int = 0
    private var secondPaddingTop: Int = 0
    private var secondPaddingBottom: Int = 0

    // Third TextView attributes

    private var showThirdTextView: Boolean = false
    private var thirdText: String? = null
    private var thirdTextColor: Int = 0
    private var thirdTextSize: Float = 0f
    private var thirdGravity: Int = 0
    private var thirdPaddingLeft: Int = 0
    private var thirdPaddingRight: Int = 0
    private var thirdPaddingTop: Int = 0
    private var thirdPaddingBottom: Int = 0

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        // 获取并应用属性（下标为 R.styleable.RowLayout 中各属性的位置）
        val typedArray = context.obtainStyledAttributes(attrs, com.valtaza.agent.R.styleable.RowLayout)

        // first TextView Attributes
        firstText = typedArray.getString(5)
        // Defaults when an attribute is absent: black text, 12sp converted to pixels, and zero
        // padding on every side.
        firstTextColor = typedArray.getColor(6, ColorUtils.getColor(R.color.black))
        firstTextSize = typedArray.getDimension(7, SizeUtils.sp2px(12f).toFloat())
        // A default of 0 left-aligns the first two cells, while the third cell's default of 1 (at
        // index 16) centers it.
        firstGravity = typedArray.getInt(0, 0)
        firstPaddingLeft = typedArray.getDimensionPixelSize(2, SizeUtils.dp2px(0f))
        firstPaddingRight = typedArray.getDimensionPixelSize(3, 0)
        firstPaddingTop = typedArray.getDimensionPixelSize(4, SizeUtils.dp2px(0f))
        firstPaddingBottom = typedArray.getDimensionPixelSize(1, SizeUtils.dp2px(0f))

        secondText = typedArray.getString(13)
        secondTextColor = typedArray.getColor(14, ColorUtils.getColor(R.color.black))
        secondTextSize = typedArray.getDimension(15, SizeUtils.sp2px(12f).toFloat())
        secondGravity = typedArray.getInt(8, 0)
        secondPaddingLeft = typedArray.getDimensionPixelSize(10, SizeUtils.dp2px(0f))
        secondPaddingRight = typedArray.getDimensionPixelSize(11, 0)
        secondPaddingTop = typedArray.getDimensionPixelSize(12, SizeUtils.dp2px(0f))
        secondPaddingBottom = typedArray.getDimensionPixelSize(9, SizeUtils.dp2px(0f))
        // Defaults to true, so the third cell is built unless the attribute turns it off.
        showThirdTextView = typedArray.getBoolean(21, true)
        thirdText = typedArray.getString(22)
        thirdTextColor = typedArray.getColor(23, ColorUtils.getColor(R.color.black))
        thirdTextSize = typedArray.getDimension(24, SizeUtils.sp2px(12f).toFloat())
        thirdGravity = typedArray.getInt(16, 1)
        thirdPaddingLeft = typedArray.getDimensionPixelSize(18, SizeUtils.dp2px(0f))
        thirdPaddingRight = typedArray.getDimensionPixelSize(19, 0)
        thirdPaddingTop = typedArray.getDimensionPixelSize(20, SizeUtils.dp2px(0f))
        thirdPaddingBottom = typedArray.getDimensionPixelSize(17, SizeUtils.dp2px(0f))

        // Every value has already been copied into fields, so the typed array can be released
        // before the views are built from those fields.
        typedArray.recycle()
        buildViews(context)

    }

    /**
     * 动态构建布局内容，每次调用时根据当前属性重新构造视图。
     */
    fun buildViews(context: Context) {
        if (childCount > 0) removeAllViews()//防止重复调用时视图叠加

        // 创建第一个 TextView
        firstTextView = AppCompatTextView(context).apply {
            id = View.generateViewId()
            text = firstText
            // The stored size is already in pixels, so it is applied with the pixel unit to avoid
            // a second scaling.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, firstTextSize)
            setTextColor(firstTextColor)
            layoutParams =
                LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            gravity = if (firstGravity == 1) Gravity.CENTER else Gravity.LEFT
            setPadding(
                firstPaddingLeft,
                firstPaddingTop,
                firstPaddingRight,
                firstPaddingBottom
            )
        }
        addView(firstTextView)

        // 创建第二个 TextView
        secondTextView = AppCompatTextView(context).apply {
            id = View.generateViewId()
            text = secondText
            setTextSize(TypedValue.COMPLEX_UNIT_PX, secondTextSize)
            setTextColor(secondTextColor)
            // With three cells each has weight 1, so each gets a third of the width; without the
            // third cell this one takes weight 2, so the first cell gets one third and this one
            // two thirds.
            layoutParams = LayoutParams(
                0, LayoutParams.WRAP_CONTENT, if (showThirdTextView) 1f else 2f
            )
            gravity = if (secondGravity == 1) Gravity.CENTER else Gravity.LEFT
            setPadding(
                secondPaddingLeft,
                secondPaddingTop,
                secondPaddingRight,
                secondPaddingBottom
            )
        }
        addView(secondTextView)

        // 根据属性控制第三个TextView的显示
        if (showThirdTextView) {
            // Picks between a third cell wrapped in a ConstraintLayout with a trailing arrow icon
            // and a plain weighted text cell.
            if (useConstraintLayout) {
                //第三个布局和图片形成约束增加的方法
                thirdTextContainer = ConstraintLayout(context).apply {
                    // The wrapper takes the weighted third of the row, while the text inside only
                    // wraps its content.
                    layoutParams =
                        LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                }

                thirdTextView = AppCompatTextView(context).apply {
                    // A real id is required because the ConstraintSet connections below refer to
                    // this view by id.
                    id = View.generateViewId()
                    text = thirdText
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, thirdTextSize)
                    setTextColor(thirdTextColor)
                    layoutParams =
                        LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT
                        )
                    // 文字右侧的图标
                    setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.mipmap.icon_right_arrow_04,
                        0
                    )
                    // This value is in raw pixels, not dp.
                    compoundDrawablePadding = 5
                    setPadding(
                        thirdPaddingLeft,
                        thirdPaddingTop,
                        thirdPaddingRight,
                        thirdPaddingBottom
                    )
                }
                thirdTextContainer?.addView(thirdTextView)

                // 使用 ConstraintSet 动态管理 ConstraintLayout 的约束
                val constraintSet = ConstraintSet().apply {
                    // Runs after the text has been added to the container, so the clone captures
                    // that child before constraints are attached to it.
                    clone(thirdTextContainer) // 克隆当前布局的约束
                    // Tying all four sides to the parent centers the text both horizontally and
                    // vertically in the wrapper, so thirdGravity has no effect in this branch.
                    connect(
                        thirdTextView!!.id,
                        ConstraintSet.TOP,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.TOP
                    )
                    connect(
                        thirdTextView!!.id,
                        ConstraintSet.LEFT,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.LEFT
                    )
                    connect(
                        thirdTextView!!.id,
                        ConstraintSet.RIGHT,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.RIGHT
                    )
                    connect(
                        thirdTextView!!.id,
                        ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.BOTTOM
                    )
                    // The connections take effect only once they are written back to the
                    // container.
                    applyTo(thirdTextContainer) // 应用约束到布局
                }
                addView(thirdTextContainer)
            } else {
                //第三个布局和图片没有形成约束的简单方法
                thirdTextView = AppCompatTextView(context).apply {
                    text = thirdText
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, thirdTextSize)
                    setTextColor(thirdTextColor)
                    layoutParams =
                        LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                    // thirdGravity is used only in this plain branch.
                    gravity = if (thirdGravity == 1) Gravity.CENTER else Gravity.LEFT
                    setPadding(
                        thirdPaddingLeft,
                        thirdPaddingTop,
                        thirdPaddingRight,
                        thirdPaddingBottom
                    )
                }
                addView(thirdTextView)
            }
        }

    }


    // Setter 方法

    fun setFirstText(text: String?) {
        // Writing the field as well keeps the text after buildViews rebuilds the children.
        firstText = text
        firstTextView?.text = text
    }

    /**
     * Color and size setters return this so calls can be chained; the text setters return nothing.
     */
    fun setFirstTextColor(@ColorInt color: Int): RowLayout {
        firstTextColor = color
        firstTextView?.setTextColor(color)
        return this
    }

    fun setFirstTextSize(size: Float): RowLayout {
        // The field gets pixels, to match buildViews, while the live view gets the sp value
        // directly. For example, 14 at a scale of 2 stores 28 and displays 14sp, which is 28px.
        firstTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, resources.displayMetrics)
        firstTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        return this
    }

    fun setSecondText(text: String?) {
        secondText = text
        secondTextView?.text = text
    }

    fun setSecondTextColor(@ColorInt color: Int): RowLayout {
        secondTextColor = color
        secondTextView?.setTextColor(color)
        return this
    }

    fun setSecondTextSize(size: Float): RowLayout {
        secondTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, resources.displayMetrics)
        secondTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        return this
    }


    fun setThirdText(text: String?) {
        thirdText = text
        thirdTextView?.text = text
    }

    fun setThirdTextColor(@ColorInt color: Int): RowLayout {
        thirdTextColor = color
        thirdTextView?.setTextColor(color)
        return this
    }

    fun setThirdTextSize(size: Float): RowLayout {
        thirdTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, resources.displayMetrics)
        thirdTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        return this
    }



    /**
     * The pair's first value goes to the first cell and its second value to the second cell.
     */
    fun setTextColorByPair(colorPair: Pair<Int, Int>): RowLayout {
        setFirstTextColor(colorPair.first)
        setSecondTextColor(colorPair.second)
        return this
    }

    /**
     * Reuses the pair setter for the first two cells, then sets the third.
     */
    fun setTextColorByTriple(colorTriple: Triple<Int, Int, Int>): RowLayout {
        setTextColorByPair(Pair(colorTriple.first, colorTriple.second))
        setThirdTextColor(colorTriple.third)
        return this
    }

    fun setTextByPair(textPair: Pair<String, String>) {
        setFirstText(textPair.first)
        setSecondText(textPair.second)
    }

    fun setTextByTriple(textTriple: Triple<String, String, String>) {
        setTextByPair(Pair(textTriple.first, textTriple.second))
        setThirdText(textTriple.third)
    }

    /**
     * Rebuilds every child from the stored fields, so texts, colors and sizes set earlier survive,
     * and the old view references are replaced.
     */
    fun setShowThirdTextView(status: Boolean) {
        showThirdTextView = status
        buildViews(context)
    }

    fun setTextSizeByPair(textSizePair: Pair<Float, Float>) {
        setFirstTextSize(textSizePair.first)
        setSecondTextSize(textSizePair.second)
    }

    fun setTextSizeByTriple(textSizePair: Triple<Float, Float, Float>) {
        setTextSizeByPair(Pair(textSizePair.first, textSizePair.second))
        setThirdTextSize(textSizePair.third)
    }

    /**
     * Only the live view changes here; the padding fields stay as they were, so a later buildViews
     * restores the attribute padding.
     */
    fun setFirstPadding(paddingLeft: Int, paddingTop: Int, paddingRight: Int, paddingBottom: Int): RowLayout {
        firstTextView?.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        return this
    }

    companion object
}
