/*
 * Builds a list row in code: an optional left icon, a title with right-aligned sub-text beside it,
 * a tip line below and an optional right arrow. The constructor reads every setting from the
 * LayoutItemView styleable attributes into fields. buildLayout then creates the five children from
 * those fields and wires them together with one ConstraintSet. The setters change a field and push
 * it straight to the matching child view, which exists from construction on.
 */
package com.valtaza.agent.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.blankj.utilcode.util.SizeUtils
import com.valtaza.agent.R

/**
 * 列表项控件
 * */
class LayoutItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {


    /**
     * These initial values are replaced in init, and the attribute defaults used there differ in
     * places: sub and tip text default to gray and not bold, and tip size defaults to 10.
     */
    private var titleTextSize = 14f
    private var titleTextColor = Color.BLACK

    private var title: String? = null

    private var subTextSize = 12f
    private var subText: String? = null

    private var tipText: String? = null
    private var titleTextBold = true
    private var subTextColor = Color.BLACK
    private var subTextBold = true
    private var tipTextColor = Color.BLACK
    private var tipTextSize = 12f
    private var tipTextBold=true

    private var tipTopPadding = 2

    private var arrowResId = -1
    private var arrowVisible = false

    private var iconResId = -1
    private var iconVisible = false

    private lateinit var titleTextView:AppCompatTextView
    private lateinit var subTextView:AppCompatTextView
    private lateinit var imageViewArrow:AppCompatImageView
    private lateinit var tipsTextView:AppCompatTextView
    private lateinit var iconView:AppCompatImageView

    init {
        context.apply {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.LayoutItemView)
            title = ta.getString(R.styleable.LayoutItemView_title)
            // getDimension returns pixels for a declared attribute, and the 14f fallback is also
            // used as pixels, since buildLayout sets sizes with COMPLEX_UNIT_PX. An attribute of
            // 14sp at scale 2 becomes 28 px, while no attribute gives 14 px.
            titleTextSize = ta.getDimension(R.styleable.LayoutItemView_titleTextSize, 14f)
            titleTextColor =
                ta.getColor(R.styleable.LayoutItemView_titleTextColor, Color.BLACK)
            titleTextBold = ta.getBoolean(R.styleable.LayoutItemView_titleTextBold, true)
            subText = ta.getString(R.styleable.LayoutItemView_subText)
            subTextSize = ta.getDimension(R.styleable.LayoutItemView_subTextSize, 12f)
            subTextColor =
                ta.getColor(R.styleable.LayoutItemView_subTextColor, Color.GRAY)
            subTextBold = ta.getBoolean(R.styleable.LayoutItemView_subTextBold, false)
            tipText = ta.getString(R.styleable.LayoutItemView_tipText)
            tipTextSize = ta.getDimension(R.styleable.LayoutItemView_tipTextSize, 10f)
            tipTextColor = ta.getColor(R.styleable.LayoutItemView_tipTextColor, Color.GRAY)
            tipTextBold = ta.getBoolean(R.styleable.LayoutItemView_tipTextBold, false)
            // The fallback is 2 dp converted to pixels, e.g. 6 px at density 3, and it becomes the
            // tip's top margin.
            tipTopPadding = ta.getDimensionPixelSize(R.styleable.LayoutItemView_tipTopPaddingDp, SizeUtils.dp2px(2f))
            arrowVisible = ta.getBoolean(R.styleable.LayoutItemView_arrowVisible, false)
            // The arrow always gets a drawable, falling back to the default mipmap, so
            // setArrowVisible(true) shows something even without this attribute.
            arrowResId = ta.getResourceId(R.styleable.LayoutItemView_arrowResId, R.mipmap.img_small_arrow)
            iconVisible = ta.getBoolean(R.styleable.LayoutItemView_iconVisible, false)
            iconResId = ta.getResourceId(R.styleable.LayoutItemView_iconResId, -1)
            // 销毁
            ta.recycle()
        }

        buildLayout(context)
    }


    private fun buildLayout(context: Context) {


        //连接父布局, app:layout_constraintLeft_toLeftOf="parent" 对应 iconView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT
//左
        iconView = AppCompatImageView(context).apply {
            // Every child needs a generated id, because the ConstraintSet below connects views
            // only by id.
            id = generateViewId()
            val clpLPIC = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setMaxHeight(SizeUtils.dp2px(20f))
            setMaxWidth(SizeUtils.dp2px(20f))
            clpLPIC.setMargins(0, 0, SizeUtils.dp2px(5f), 0)
            layoutParams = clpLPIC
            // The image is set only when the icon is shown, so a hidden icon needs no iconResId.
            if(iconVisible){
                setImageResource(this@LayoutItemView.iconResId)
            }
            visibility = if(iconVisible) VISIBLE else GONE

            addView(this)
        }

//中间左上 标题
        titleTextView = AppCompatTextView(context).apply {
            id = generateViewId()
            text = title
            setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)
            setTextColor(titleTextColor)
            typeface = if(titleTextBold) Typeface.defaultFromStyle(Typeface.BOLD) else Typeface.defaultFromStyle(Typeface.NORMAL)
            layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(this)
        }
//标题右侧 副文本
        subTextView = AppCompatTextView(context).apply {
            id = generateViewId()
            text = subText
            setTextSize(TypedValue.COMPLEX_UNIT_PX, subTextSize)
            setTextColor(subTextColor)
            gravity = Gravity.RIGHT
            typeface = if(subTextBold) Typeface.defaultFromStyle(Typeface.BOLD) else Typeface.defaultFromStyle(Typeface.NORMAL)
            // Width 0 lets the sub-text fill the space between the title and the arrow, and right
            // gravity keeps its text against the arrow.
            val clpSub = ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
            clpSub.setMargins(0, 0, 3, 0)
            layoutParams = clpSub
            addView(this)

        }

//右
        imageViewArrow = AppCompatImageView(context).apply {
            id = generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setImageResource(arrowResId)
            addView(this)

        }

//左下 描述
        tipsTextView = AppCompatTextView(context).apply {
            id = generateViewId()
            // Width 0 stretches the tip from the title's left edge to the arrow's right edge, per
            // the constraints below.
            val clpUnit = ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
            clpUnit.setMargins(0, tipTopPadding, 0, 0)
            layoutParams = clpUnit
            text = tipText
            // An empty tip starts hidden, and setTipText makes it visible again.
            if(tipText.isNullOrEmpty()){
                visibility = GONE
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, tipTextSize)
            setTextColor(tipTextColor)
            typeface = if(tipTextBold)   Typeface.defaultFromStyle(Typeface.BOLD) else  Typeface.defaultFromStyle(Typeface.NORMAL)
            gravity = Gravity.RIGHT
            addView(this)

        }

        // clone copies the params of the children already added, including the 0 widths and
        // margins, so the connects below only add constraints. The children must therefore be
        // added before this line.
        val clpRoot = ConstraintSet()
        clpRoot.clone(this)

        // The icon is centered vertically in the parent. Its link to the title, together with the
        // title's link back to it, starts a horizontal chain with the sub-text, which ends at the
        // arrow.
        clpRoot.connect(iconView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        clpRoot.connect(iconView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
        clpRoot.connect(iconView.id, ConstraintSet.RIGHT, titleTextView.id, ConstraintSet.LEFT)
        clpRoot.connect(iconView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

        // Title
        clpRoot.connect(titleTextView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        clpRoot.connect(titleTextView.id, ConstraintSet.LEFT, iconView.id, ConstraintSet.RIGHT)
        // Title and tip link to each other and to the parent's top and bottom, forming a vertical
        // chain that stacks the two lines.
        clpRoot.connect(titleTextView.id, ConstraintSet.BOTTOM, tipsTextView.id, ConstraintSet.TOP)
        clpRoot.connect(titleTextView.id, ConstraintSet.RIGHT, subTextView.id, ConstraintSet.LEFT)
        // arrow
        clpRoot.connect(imageViewArrow.id, ConstraintSet.TOP, titleTextView.id, ConstraintSet.TOP)
        // The arrow is pinned to the parent's right and centered on the title line, and the
        // sub-text is centered the same way.
        clpRoot.connect(imageViewArrow.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
        clpRoot.connect(imageViewArrow.id, ConstraintSet.BOTTOM, titleTextView.id, ConstraintSet.BOTTOM)
        // sub
        clpRoot.connect(subTextView.id, ConstraintSet.TOP, titleTextView.id, ConstraintSet.TOP)
        clpRoot.connect(subTextView.id, ConstraintSet.RIGHT, imageViewArrow.id, ConstraintSet.LEFT)
        clpRoot.connect(subTextView.id, ConstraintSet.LEFT, titleTextView.id, ConstraintSet.RIGHT)
        clpRoot.connect(subTextView.id, ConstraintSet.BOTTOM, titleTextView.id, ConstraintSet.BOTTOM)
        // tip
        clpRoot.connect(tipsTextView.id, ConstraintSet.TOP, titleTextView.id, ConstraintSet.BOTTOM)
        clpRoot.connect(tipsTextView.id, ConstraintSet.RIGHT, imageViewArrow.id, ConstraintSet.RIGHT)
        clpRoot.connect(tipsTextView.id, ConstraintSet.LEFT, titleTextView.id, ConstraintSet.LEFT)
        clpRoot.connect(tipsTextView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        clpRoot.applyTo(this)
        // This is set after applyTo because applyTo writes back the visibility captured by clone,
        // which would otherwise override it.
        imageViewArrow.visibility = if(this.arrowVisible)  VISIBLE else GONE
    }

    /**
     * Like the other setters, this may be called any time after construction, because init has
     * already created the child views.
     */
    fun setArrowVisible(visible: Boolean) {
        this.arrowVisible = visible
        imageViewArrow.visibility = if(this.arrowVisible)  VISIBLE else GONE
    }

    fun getTitle(): String? {
        return title
    }
    fun setSubText(text: String) {
        this.subText = text
        subTextView.text = this.subText
    }

    /**
     * This shows the tip even for an empty string, whereas buildLayout hides an empty tip.
     */
    fun setTipText(text: String) {
        this.tipText = text
        tipsTextView.text = this.tipText
        tipsTextView.visibility = VISIBLE
    }

    fun setTipTextColor(color: Int) {
        this.tipTextColor = color
        tipsTextView.setTextColor(this.tipTextColor)
    }

    /**
     * The value goes to setPadding in pixels and adds to the top margin from buildLayout instead
     * of replacing it: with a 6 px margin, setTipTopPadding(4) leaves 10 px above the text.
     */
    fun setTipTopPadding(padding_dp: Int) {
        this.tipTopPadding = padding_dp
        tipsTextView.setPadding(0, this.tipTopPadding, 0, 0)
    }

    fun setTitleText(text: String){
        this.title = text
        titleTextView.text = this.title
    }


}
