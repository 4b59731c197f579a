/*
 * Keeps the field's horizontal gravity in step with its text. It is re-checked after every edit,
 * so an empty field starts at the beginning (where the hint shows) and a filled one aligns to the
 * end, always vertically centred.
 */
package com.valtaza.comment.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatEditText

/**
 * Input of a form row: the hint sits at the start while the field is empty, typed text is
 * right-aligned.
 */
class AutoRightEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = alignText()
        })
        // The superclass constructor has already applied any XML text before the watcher exists,
        // so alignment is set once here.
        alignText()
    }

    private fun alignText() {
        // Null counts as empty, so cleared text moves back to the start.
        val horizontal = if (text.isNullOrEmpty()) Gravity.START else Gravity.END
        gravity = horizontal or Gravity.CENTER_VERTICAL
    }
}
