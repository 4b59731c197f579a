/*
 * Horizontal LinearLayoutCompat that reads its label array and an initial selection from its XML
 * attributes when inflated.
 */
package com.valtaza.agent.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat
import com.valtaza.agent.R

class TitleTableSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet ?= null
): LinearLayoutCompat(context, attrs) {
    var textArray: Array<CharSequence>
    var selectedIndex: Int = -1
    init {
        orientation = HORIZONTAL
        val array = context.obtainStyledAttributes(attrs, R.styleable.TitleTableSelectView)
        textArray = array.getTextArray(R.styleable.TitleTableSelectView_ttsvData)
        // Falls back to -1 when the selectedType attribute is not set.
        selectedIndex = array.getResourceId(R.styleable.TitleTableSelectView_selectedType, -1)
        array.recycle()
    }
}
