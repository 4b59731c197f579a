/*
 * Reports itself as always focused, so TextView behaviour that checks focus, such as marquee
 * scrolling, runs without real focus.
 */
package com.valtaza.comment.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class AutoFocusableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    override fun isFocused(): Boolean = true

}
