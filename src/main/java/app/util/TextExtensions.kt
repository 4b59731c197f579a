/*
 * Adds EditText and TextView helpers: a listener that gets the text after each change as a String,
 * plus readers for the raw text, the trimmed text and emptiness. Each helper is exposed both as a
 * property and as a function, and every function delegates to its property.
 */
package app.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

fun EditText.addAfterTextChangedListener(afterTextChanged: (String) -> Unit) {
    // Each call registers a new watcher, and watchers added earlier stay attached.
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // A null Editable arrives as the text "null", since toString on a nullable value gives
            // that string.
            afterTextChanged.invoke(s.toString())
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // No-op
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // No-op
        }
    })
}

/**
 * EditText 扩展方法：检查是否为空（仅去除两端空白后判断）
 */
val EditText.isEditTextEmpty: Boolean
    get() = getTrimmedEditText.isEmpty()

/**
 * EditText 扩展方法：获取文本的字符串形式
 */
val EditText.getEditTextString: String
    get() = this.text.toString()

/**
 * TextView 扩展方法：获取文本的字符串形式
 */
val TextView.getTextViewString: String
    get() = this.text.toString()

/**
 * EditText 扩展方法：获取去格式后的文本（仅去除两端空白）
 */
val EditText.getTrimmedEditText: String
    get() = getEditTextString.trim()

/**
 * TextView 扩展方法：获取去格式后的文本（仅去除两端空白）
 */
val TextView.getTrimmedTextViewText: String
    get() = getTextViewString.trim()

/** The same texts in the call form some callers write: `etBuy.getEditTextString()`. */
fun EditText.getEditTextString(): String = getEditTextString
fun EditText.getTrimmedEditText(): String = getTrimmedEditText
/**
 * Without this name, the JVM signature would clash with the isEditTextEmpty property getter,
 * isEditTextEmpty(EditText).
 */
@JvmName("editTextEmpty")
fun EditText.isEditTextEmpty(): Boolean = isEditTextEmpty
/**
 * The extension function above already compiles to getTrimmedEditText(EditText), so this top-level
 * function needs a different JVM name.
 */
@JvmName("trimmedEditTextOf")
fun getTrimmedEditText(editText: EditText): String = editText.getTrimmedEditText
