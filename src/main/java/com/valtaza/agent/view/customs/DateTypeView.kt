/*
 * Shows a row of date-type labels inflated from view_date_type and tracks which one is selected.
 * Each text label gets a sequential tag. The index setter marks only the label whose tag matches,
 * and the getter reads back the tag of the first selected label. Clicks route through the index
 * setter, so a click moves the selection.
 */
package com.valtaza.agent.view.customs

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import listener.PositionClickListener
import com.valtaza.agent.R
import app.clipboard.onClickThrottled

class DateTypeView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : LinearLayoutCompat(context, attributeSet) {

	private var container: LinearLayoutCompat? = null

    init {
        val ta = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.DateTypeView
        )
        // Uses the textColorSelect attribute when it is set, otherwise tl_date_type. The color
        // list lets each label's color follow its selected state.
        val colorStateList = ta.getColorStateList(R.styleable.DateTypeView_textColorSelect)
        	?: ContextCompat.getColorStateList(context, R.color.tl_date_type)
        ta.recycle()

        inflate(context, R.layout.view_date_type, this)
        // The cast requires the inflated root to be a LinearLayoutCompat holding the labels.
        container = getChildAt(0) as LinearLayoutCompat

        container?.let {
            // idx counts only text children, so tags run 0, 1, 2… even when other views sit
            // between them. For example, children [text, view, text] get tags 0 and 1.
            var idx = 0
            for (i in 0 until it.childCount) {
                val child = it.getChildAt(i)
                if (child is AppCompatTextView) {
                    child.apply {
                        tag = idx++
                        setTextColor(colorStateList)
                        // Tests the child position, not the tag, so a label starts selected only
                        // when it is the very first child.
                        if (i == 0) {
                            isSelected = true
                        }
                    }
                    // Assigning index deselects every other label before this one is marked.
                    child.onClickThrottled {
						index = it.tag as Int
                    }
                }
            }
        }
    }

    fun setListener(call: PositionClickListener?) {
        //TODO 点击回调
    }

    /**
     * Returns 0 both when the first label is selected and when nothing is selected or there is no
     * container.
     */
    var index: Int
        get() {
            return container?.run {
                for (i in 0 until childCount) {
                    getChildAt(i).let { child ->
                        if (child is AppCompatTextView &&
                            child.isSelected
                        ) {
                            return@run child.tag as Int
                        }
                    }
                }
                return@run 0
            } ?: 0
        }
        set(value) {
			container?.run {
                for (i in 0 until childCount) {
                    getChildAt(i).let { child ->
                        if (child is AppCompatTextView) {
                            // Each label is recomputed, so a value that matches no tag leaves
                            // every label deselected.
                            child.isSelected = (child.tag as Int) == value
                        }
                    }
                }
            }
        }

	/**
	 * Replaces the colors applied in init for every text label.
	 */
	fun setTextColorSelect(color: ColorStateList) {
        container?.run {
            for (i in 0 until childCount) {
                getChildAt(i).let { child ->
                    if (child is AppCompatTextView) {
                        child.setTextColor(color)
                    }
                }
            }
        }
    }
}
