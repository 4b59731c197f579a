/*
 * Builds a settings-style list row entirely in code: a left icon, a title, an optional
 * red-envelope badge, a flexible spacer, optional grey right text and a right arrow, with a thin
 * divider along the bottom. XML attributes are read once in init. initViews then creates each
 * child with a generated id and adds it. Only after all children exist does it clone them into a
 * ConstraintSet, wire the constraints and apply the set. Public setters later change the icons and
 * texts in place.
 */
package com.valtaza.base.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.base.R

class ItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    private lateinit var mItemIcon: AppCompatImageView
    private var itemText = String()
    private var itemTextSize = 16f
    private var itemTextColor = Color.BLACK
    /**
     * Holds a drawable id; -1 after init means the attribute was absent, and initViews then leaves
     * that image empty.
     */
    private var itemIconRes = 0
    /**
     * Only the value 1 gives a bold title typeface; any other value gives normal.
     */
    private var itemTextBold = 0
    private var itemArrowIconRes: Int = 0
    private lateinit var mItemTextView: AppCompatTextView
    private lateinit var mItemImageRedEnvelope: AppCompatImageView
    private lateinit var mItemArrowIcon: AppCompatImageView
    private lateinit var mSpaceView: Space
    private lateinit var mItemLine: View
    /**
     * Public so callers can style the right text directly; setItemRightText only changes its text.
     */
    lateinit var mItemRightTextView: AppCompatTextView
    private lateinit var mCenterGuideline: Guideline

    init {
        /** 获取自定义属性的值 */
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemView)
        itemIconRes = typedArray.getResourceId(R.styleable.ItemView_itemViewIcon, -1)
        itemText = typedArray.getString(R.styleable.ItemView_itemViewText) ?: ""
        // getDimension returns pixels, which is why the title later uses COMPLEX_UNIT_PX; the
        // default is 16sp converted to px.
        itemTextSize = typedArray.getDimension(
            R.styleable.ItemView_itemViewTextSize, SizeUtils.sp2px(16f).toFloat()
        )
        itemTextColor = typedArray.getColor(R.styleable.ItemView_itemViewTextColor, Color.BLACK)
        itemTextBold = typedArray.getInteger(R.styleable.ItemView_itemViewTextBold, 0)
        itemArrowIconRes = typedArray.getResourceId(R.styleable.ItemView_itemViewArrowIcon, -1)
        // Recycling before initViews is possible because every needed value has already been
        // copied into a field.
        typedArray.recycle()
        initViews()
    }

    private fun initViews() {
        val iconWidth = SizeUtils.dp2px(30f)
        val marginLeft = SizeUtils.dp2px(10f)
        val paddingLeft = SizeUtils.dp2px(15f)
        val paddingRight = SizeUtils.dp2px(20f)
        val verticalPadding = SizeUtils.dp2px(27f)
        // Only 15dp left padding on the row itself; the row gets its height from the 27dp vertical
        // padding on the two text views.
        setPadding(paddingLeft, 0, 0, 0)
        /** 创建icon控件 */
        mItemIcon = AppCompatImageView(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            )
            maxWidth = iconWidth
            maxHeight = iconWidth
            /** 设置前图标属性 */
            if (itemIconRes != -1) setImageResource(itemIconRes)
        }.also { addView(it) }
        /** 创建标题文本控件 */
        mItemTextView = AppCompatTextView(context).apply {
            id = View.generateViewId()
            text = itemText
            setTextColor(itemTextColor)
            // Pixel unit matches itemTextSize, which is already in px.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize)
            typeface = if (itemTextBold == 1) {
                Typeface.defaultFromStyle(Typeface.BOLD)
            } else {
                Typeface.defaultFromStyle(Typeface.NORMAL)
            }
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(marginLeft, 0, 0, 0)
            }
            // 27dp above and below the title sets the row height, for example one 16sp text line
            // plus 54dp.
            setPadding(0, verticalPadding, 0, verticalPadding)
        }.also { addView(it) }
        /** 创建红包icon图标 */
        mItemImageRedEnvelope = AppCompatImageView(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            )
            maxWidth = iconWidth
            maxHeight = iconWidth
            if (itemIconRes != -1)  setImageResource(itemIconRes)
            // Hidden until setRedEnvelope shows it; GONE removes it from layout, so the spacer
            // takes its width.
            visibility = View.GONE
        }.also { addView(it) }
        /** 创建右侧箭头图标控件 */
        mItemArrowIcon = AppCompatImageView(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            ).apply {
                // Leaves a 20dp gap between the arrow and the row's right edge.
                setMargins(0, 0, paddingRight, 0)
            }
            if (-1 != itemArrowIconRes)  setImageResource(itemArrowIconRes)
        }.also { addView(it) }
        /** 创建右标题文本控件 */
        mItemRightTextView  = AppCompatTextView(context).apply {
            id = View.generateViewId()
            text = String()
            setTextColor(Color.parseColor("#979797"))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.sp2px(14f).toFloat())
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(marginLeft, 0, 0, 0)
            }
            // Right padding of 10dp keeps the right text off the arrow it is anchored to.
            setPadding(0, verticalPadding, marginLeft, verticalPadding)
        }.also { addView(it) }
        /** 占位控件 */
        mSpaceView = Space(context).apply {
            id = View.generateViewId()
            // Width 0 is match-constraint: the spacer stretches between the badge and the arrow,
            // taking the free width and pushing the arrow to the right edge.
            layoutParams = LayoutParams(
                0, LayoutParams.WRAP_CONTENT
            )
        }.also { addView(it) }
        /** 创建参考线垂直居中 */
        mCenterGuideline = Guideline(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(
                0, SizeUtils.dp2px(1f)
            ).apply {
                // Horizontal orientation makes the guideline run across the row, so the 0.5
                // percent below is measured along the row height.
                orientation = LinearLayout.HORIZONTAL
            }
            /** Guideline 设置为 0.5f 表示垂直方向中点位置 */
            setGuidelinePercent(0.5f)
        }.also { addView(it) }
        // Divider is 0.5dp high; width 0 lets its constraints stretch it from the title's left
        // edge to the right edge.
        mItemLine = View(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(
                0, SizeUtils.dp2px(0.5f)
            )
            setBackgroundColor(ColorUtils.getColor(R.color.color_f3f3f3))
        }.also { addView(it) }
        /** 创建与依赖 ConstraintLayout 关系的 ConstraintSet */
        val constraintSet = ConstraintSet().apply {
            // Cloning copies the current layout params of the children, so it must follow all
            // addView calls; a child added later gets no constraints from this set.
            clone(this@ItemView)
            setPadding(paddingLeft, 0, 0, 0)
            /** 设置 Left Icon 约束 */
            connect(mItemIcon.id, ConstraintSet.TOP,
                0, ConstraintSet.TOP
            )
            // Target id 0 is ConstraintSet.PARENT_ID, so these links attach to the row itself.
            connect(mItemIcon.id, ConstraintSet.LEFT,
                0,ConstraintSet.LEFT,
            )
            connect(mItemIcon.id, ConstraintSet.BOTTOM,
                0,ConstraintSet.BOTTOM
            )
            // This link and the title's left link below are two-way; the same pattern through
            // badge, spacer and arrow forms one horizontal chain from parent left to parent right.
            connect(
                mItemIcon.id, ConstraintSet.RIGHT,
                mItemTextView.id, ConstraintSet.LEFT
            )
            /** 设置 Text 约束 */
            connect(mItemTextView.id, ConstraintSet.LEFT,
                mItemIcon.id,ConstraintSet.RIGHT
            )
            connect(mItemTextView.id, ConstraintSet.TOP,
                0, ConstraintSet.TOP
            )
            connect(mItemTextView.id, ConstraintSet.BOTTOM,
                0, ConstraintSet.BOTTOM
            )
            connect(
                mItemTextView.id, ConstraintSet.RIGHT,
                mItemImageRedEnvelope.id, ConstraintSet.LEFT
            )
            /** 设置 RedEnvelope Icon 约束 */
            connect(mItemImageRedEnvelope.id, ConstraintSet.LEFT,
                mItemTextView.id,ConstraintSet.RIGHT
            )
            // The badge has only this vertical link, so its bottom sits on the row's vertical
            // middle and it rises into the upper half.
            connect(mItemImageRedEnvelope.id, ConstraintSet.BOTTOM,
                mCenterGuideline.id,ConstraintSet.BOTTOM
            )
            connect(
                mItemImageRedEnvelope.id, ConstraintSet.RIGHT,
                mSpaceView.id,ConstraintSet.LEFT
            )
            /** 设置 Space 约束 */
            connect(mSpaceView.id, ConstraintSet.LEFT,
                mItemImageRedEnvelope.id,ConstraintSet.RIGHT
            )
            connect(mSpaceView.id, ConstraintSet.TOP,
                0, ConstraintSet.TOP
            )
            connect(mSpaceView.id, ConstraintSet.BOTTOM,
                0, ConstraintSet.BOTTOM
            )
            connect(
                mSpaceView.id, ConstraintSet.RIGHT,
                mItemArrowIcon.id, ConstraintSet.LEFT
            )
            /** 设置 Right Icon 约束 */
            connect(mItemArrowIcon.id, ConstraintSet.TOP,
                0, ConstraintSet.TOP
            )
            connect(mItemArrowIcon.id, ConstraintSet.BOTTOM,
                0, ConstraintSet.BOTTOM
            )
            // Pinning the arrow to parent right closes the chain; its top and bottom links center
            // it vertically.
            connect(mItemArrowIcon.id, ConstraintSet.RIGHT,
                0, ConstraintSet.RIGHT
            )
            connect(
                mItemArrowIcon.id, ConstraintSet.LEFT,
                mSpaceView.id, ConstraintSet.RIGHT
            )
            /** 设置底部横线约束 */
            connect(mItemLine.id, ConstraintSet.BOTTOM,
                0, ConstraintSet.BOTTOM
            )
            connect(mItemLine.id, ConstraintSet.RIGHT,
                0, ConstraintSet.RIGHT
            )
            // Starting under the title's left edge indents the divider past the icon.
            connect(
                mItemLine.id, ConstraintSet.LEFT,
                mItemTextView.id, ConstraintSet.LEFT
            )
            /** 设置 Right Text 约束 */
            connect(
                mItemRightTextView.id, ConstraintSet.TOP,
                0, ConstraintSet.TOP
            )
            connect(
                mItemRightTextView.id, ConstraintSet.BOTTOM,
                0, ConstraintSet.BOTTOM
            )
            // The right text has no left link and is outside the chain, so it ends just left of
            // the arrow and is vertically centered over the spacer area.
            connect(
                mItemRightTextView.id, ConstraintSet.RIGHT,
                mItemArrowIcon.id, ConstraintSet.LEFT
            )
        }
        // Writes the constraints into the children's layout params.
        constraintSet.applyTo(this)
    }

    /**
     * With mIsRedEnvelope false, resRedIcon is ignored and the badge is hidden; with true, the
     * badge is shown with resRedIcon.
     */
    fun setRedEnvelope(@DrawableRes resRedIcon: Int = -1, mIsRedEnvelope: Boolean = false) {
        if (mIsRedEnvelope) {
            mItemImageRedEnvelope.visibility = View.VISIBLE
            mItemImageRedEnvelope.setImageResource(resRedIcon)
        } else {
            mItemImageRedEnvelope.visibility = View.GONE
        }
    }

    fun setItemArrowIcon(@DrawableRes resIcon: Int) {
        mItemArrowIcon.setImageResource(resIcon)
    }

    /**
     * @title 设置左边图标、标题、右边箭头
     */
    fun setItemByTriple(triple: Triple<Int, String, Int>) {
        // first is the left icon drawable, second the title and third the arrow drawable.
        setItemIcon(triple.first)
        setItemText(triple.second)
        setItemArrowIcon(triple.third)
    }

    fun setItemIcon(@DrawableRes resIcon: Int) {
        mItemIcon.setImageResource(resIcon)
    }

    fun setItemRightText(text: String) {
        mItemRightTextView.text = text
    }

    fun setItemText(text: String) {
        mItemTextView.text = text
    }

    fun setItemText(@StringRes strRes: Int) {
        // Resolves the string resource and then delegates, so both overloads end in the same
        // TextView update.
        setItemText(StringUtils.getString(strRes))
    }
}
