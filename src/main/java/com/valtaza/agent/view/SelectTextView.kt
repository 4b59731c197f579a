/*
 * Builds a two-tab selector from an inflated layout with two ConstraintLayout tabs that each hold
 * text views. The first text view of a tab shows its title and carries the underline drawable; the
 * second shows a subtitle set through setSubData. The init block reads the styled attributes,
 * applies colors and titles, makes this view the click handler of both tabs and selects tab 0. A
 * click restyles both tabs through setSelectStatus and reports the new index to
 * OnTabSelectListener only when the index changed. currentType holds the selected index, 0 or 1,
 * and is shared by the click path and callers.
 */
package com.valtaza.agent.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R

@SuppressLint("CustomViewStyleable")
@Suppress("NonConstantResourceId")
class SelectTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    companion object {}

    /**
     * Receives the tab view and its index when a click changes the selection; while null, clicks
     * only restyle the tabs.
     */
    private var onSelectTextListener: OnTabSelectListener? = null

    /**
     * 默认 位置
     */
    private var defaultType = 0

    /**
     * 当前 位置
     */
    var currentType: Int = defaultType

    /**
     * Whether the selected tab's text is drawn bold; the attribute defaults to true.
     */
    private var boldSelected: Boolean = false

    /**
     * 字体大小
     */
    private var textSize: Int = 0

    /**
     * tab 标题
     */
    private lateinit var tabTitles: Array<CharSequence>

    /**
     * 第一个及第二个可点击view
     */
    private lateinit var tabLayout1: ConstraintLayout
    private lateinit var tabLayout2: ConstraintLayout

    init {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.SelectTextView)
        // Falls back to the app's default selector when the attribute is absent; a state list is
        // needed because the selected state set in setSelectStatus chooses the color.
        val textColors = attributes.getColorStateList(R.styleable.SelectTextView_selectTextColor)
            ?: ContextCompat.getColorStateList(context, R.color.common_default_text_selector)

        boldSelected = attributes.getBoolean(R.styleable.SelectTextView_selectTextBold, true)
        // Pixel size of the selected tab's text, 14sp by default; unselected tabs use this size
        // minus 2sp.
        textSize = attributes.getDimensionPixelSize(R.styleable.SelectTextView_selectTextSize, SizeUtils.sp2px(14f))
        // A missing or empty title array falls back to a string resource; either way it needs at
        // least two entries, since indices 0 and 1 are read below.
        tabTitles = attributes.getTextArray(R.styleable.SelectTextView_selectTextTitles)
            ?.takeIf {
                it.isNotEmpty()
            }
            ?: StringUtils.getStringArray(R.array.table_arrays_def).toMutableList<CharSequence>().toTypedArray()

        // Called only after every attribute has been read, because the typed array cannot be used
        // once recycled.
        attributes.recycle()

        // Inflates with this view as parent and attaches the result, so the findViewById calls
        // below find the tab layouts.
        inflate(context, R.layout.layout_select_text, this)


        tabLayout1 = findViewById(R.id.itemTabLayout1)
        tabLayout1.run {
            // Every text view child of the tab gets the color list, but only child 0 gets the
            // title; child 1 is left for the subtitle.
            for (i in 0 until childCount) {
                val childAt = getChildAt(i)
                if (childAt is AppCompatTextView) {
                    childAt.apply {
                        setTextColor(textColors)

                        if (i == 0) {
                            this.text = tabTitles[0]
                        }
                    }
                }
            }
        }

        tabLayout2 = findViewById(R.id.itemTabLayout2)
        tabLayout2.run {
            for (i in 0 until childCount) {
                val childAt = getChildAt(i)
                if (childAt is AppCompatTextView) {
                    childAt.apply {
                        setTextColor(textColors)

                        if (i == 0) {
                            this.text = tabTitles[1]
                        }
                    }
                }
            }
        }



        // Both tabs share this view as their click handler, and onClick tells them apart by id.
        tabLayout1.setOnClickListener(this)
        tabLayout2.setOnClickListener(this)

        // currentType is still 0 here, so tab 0 starts selected without calling the listener.
        setSelectIndex(currentType)
    }

    /**
     * Resets both tabs to unselected before styling v as selected, so exactly one tab looks active
     * when v is a tab; passing any other view leaves both unselected.
     */
    private fun setSelectStatus(v: View) {
        tabLayout1.run {
            for (i in 0 until childCount) {
                val childAt = getChildAt(i)
                if (childAt is AppCompatTextView) {
                    childAt.apply {
                        isSelected = false
                        typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                        // Unselected text is 2sp smaller than the configured size, e.g. 14sp is
                        // shown as 12sp.
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, this@SelectTextView.textSize.toFloat() - SizeUtils.sp2px(2f))

                        // Giving the unselected title the same bottom drawable keeps its bottom
                        // spacing equal to the selected one, so titles do not shift when the
                        // selection moves.
                        if (i == 0) {
                            // 设置透明色 确保drawableBottom占位不显示
                            val defaultDrawable = ResourceUtils.getDrawable(R.drawable.icon_select_bottom).apply {
                                setTint(ColorUtils.getColor(com.huawei.hms.scankit.R.color.transparent))
                            }

                            setCompoundDrawablesWithIntrinsicBounds(null, null, null, defaultDrawable)
                        }
                    }
                }
            }
        }

        // Same reset as for the first tab.
        tabLayout2.run {
            for (i in 0 until childCount) {
                val childAt = getChildAt(i)
                if (childAt is AppCompatTextView) {
                    childAt.apply {
                        isSelected = false
                        typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, this@SelectTextView.textSize.toFloat() - SizeUtils.sp2px(2f))

                        if (i == 0) {
                            // 设置透明色 确保drawableBottom占位不显示
                            val defaultDrawable = ResourceUtils.getDrawable(R.drawable.icon_select_bottom).apply {
                                setTint(ColorUtils.getColor(com.huawei.hms.scankit.R.color.transparent))
                            }

                            setCompoundDrawablesWithIntrinsicBounds(null, null, null, defaultDrawable)
                        }
                    }
                }
            }
        }

        // Only a ConstraintLayout is styled as selected; setting isSelected switches the color
        // state list to its selected color.
        if (v is ConstraintLayout) {
            v.run {
                for (i in 0 until childCount) {
                    val childAt = getChildAt(i)
                    if (childAt is AppCompatTextView) {
                        childAt.apply {
                            isSelected = true
                            typeface = if (boldSelected) Typeface.defaultFromStyle(Typeface.BOLD) else Typeface.defaultFromStyle(Typeface.NORMAL)
                            setTextSize(TypedValue.COMPLEX_UNIT_PX, this@SelectTextView.textSize.toFloat())

                            if (i == 0) {
                                // Loads the underline again by resource id, without the
                                // transparent tint, so it shows under the selected title.
                                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.icon_select_bottom)
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * select records whether the index changes, so tapping the selected tab again restyles it but
     * skips the callback. Example: with currentType 0, tapping the second tab sets 1 and calls the
     * listener once.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.itemTabLayout1 -> {
                val select = currentType != 0
                currentType = 0
                setSelectStatus(v)
                if (select) {
                    onSelectTextListener?.onTabSelected(v, currentType)
                }
            }

            R.id.itemTabLayout2 -> {
                val select = currentType != 1
                currentType = 1
                setSelectStatus(v)
                if (select) {
                    onSelectTextListener?.onTabSelected(v, currentType)
                }
            }
        }
    }

    fun setOnSelectTextListener(call: OnTabSelectListener) {
        onSelectTextListener = call
    }

    /**
     * Only restyles: it neither updates currentType nor calls the listener, and indices other than
     * 0 and 1 change nothing.
     */
    fun setSelectIndex(index: Int) {
        when (index) {
            0 -> setSelectStatus(tabLayout1)
            1 -> setSelectStatus(tabLayout2)
        }
    }

    /**
     * 设置副标题
     */
    fun setSubData(pair: Pair<String, String>) {
        // Logs the pair serialized as JSON.
        LogUtils.d("setSubData: ${GsonUtils.toJson(pair)}")
        // Child 1 of each tab holds the subtitle; if it is not an AppCompatTextView, the value is
        // dropped without notice.
        val firstChildAt = tabLayout1.getChildAt(1)
        if (firstChildAt is AppCompatTextView) {
            firstChildAt.text = pair.first
        }

        val secChildAt = tabLayout2.getChildAt(1)
        if (secChildAt is AppCompatTextView) {
            secChildAt.text = pair.second
        }
    }

    /**
     * type is 0 for the first tab and 1 for the second.
     */
    interface OnTabSelectListener {
        fun onTabSelected(v: View, type: Int)
    }
}
