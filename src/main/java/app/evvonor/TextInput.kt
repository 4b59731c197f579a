/*
 * Holds EditText helpers for date input, a product-code lookup and display-placeholder text. With
 * digitsOnly set, typed text that holds exactly eight digits is passed through formatDateStrict
 * and written back into the field. The listener then reports the result through the caller's
 * callback. The ViewHolder variant keeps its watcher in the view tag, so rebinding a recycled row
 * replaces the old listener instead of stacking another.
 */
package app.evvonor

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import app.util.formatDateStrict
import app.util.CommonUtils.normalizeText
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 输入框辅助类
 */

/**
 * 通用函数：监听日期输入并自动格式化
 *
 * @param et           要监听的 EditText
 * @param format       日期格式，默认 "yyyy-MM-dd"
 * @param digitsOnly   内部自动只取数字判断，是否仅处理数字8位
 * @param onTextChanged 输入变化时回调，参数是去除首尾空白后的输入，数字为8位时为格式化后的日期字符串
 */
inline fun watchFormattedInput(
    et: EditText,
    format: String = "yyyy-MM-dd",
    digitsOnly: Boolean = false,
    crossinline onTextChanged: (String?) -> Unit
) {
    // Shared by the watcher across calls, this flag lets the field's own setText pass without
    // being reformatted.
    var isUpdating = false
    et.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // setText below fires afterTextChanged again synchronously; this return keeps the
            // nested pass from formatting twice or calling back twice.
            if (isUpdating) return

            var input = s?.toString()?.trim()
            if (digitsOnly && input != null) {
                val digits = input.filter { it.isDigit() }
                // Only the digit count decides; the full trimmed input, separators included, goes
                // to formatDateStrict, e.g. ten characters holding eight digits.
                if (digits.length == 8) {
                    input = formatDateStrict(input, format)
                    isUpdating = true
                    et.setText(input)
                    // Moves the cursor to the end so typing continues after the rewritten text.
                    et.setSelection(et.text.length)
                    isUpdating = false
                }
            }

            onTextChanged(input)
        }
    })
}

/**
 * 给 BaseViewHolder 直接绑定格式化输入，自动防止复用重复监听
 */
fun bindFormattedInput(
    holder: BaseViewHolder,
    editTextId: Int,
    value: String?,
    format: String = "yyyy-MM-dd",
    digitsOnly: Boolean = false,
    onTextChanged: (String?) -> Unit
) {
    // Quietly does nothing when the holder has no view with this id.
    val editText = holder.getViewOrNull<EditText>(editTextId) ?: return

    // 如果之前已经添加了监听器，先移除（防止复用混乱）
    (editText.tag as? TextWatcher)?.let { editText.removeTextChangedListener(it) }

    // 初始化显示文本
    if (editText.text.toString() != (value ?: "")) {
        // Done after the old watcher is removed and before the new one is added, so neither
        // watcher fires for the bound value; skipped when equal to avoid resetting the cursor.
        editText.setText(value ?: "")
    }

    // 添加新的监听器
    val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            val input = s?.toString()?.trim()
            if (digitsOnly) {
                if (input != null) {
                    val digits = input.filter { it.isDigit() }
                    if (digits.length == 8) {
                        val formatted = formatDateStrict(input, format)
                        // 如果格式化后的文本不同，更新文本但避免不必要的 set（防止递归）
                        if (formatted != input) {
                            // This setText re-enters this watcher; the formatted != input check is
                            // what ends the nesting once the text already matches.
                            editText.setText(formatted)
                            editText.setSelection(formatted.length)
                        }
                        onTextChanged(formatted)
                    } else {
                        // 数字长度不为8，不格式化，返回原输入
                        onTextChanged(input)
                    }
                } else {
                    onTextChanged(null)
                }
            } else {
                onTextChanged(input)
            }
        }
    }

    editText.addTextChangedListener(watcher)
    // The tag is what the removal step above reads on the next bind of this view.
    editText.tag = watcher // 标记，防止复用时重复添加
}

/** 给 EditText 直接绑定格式化输入（见 watchFormattedInput），format 为空时按 "yyyy-MM-dd" */
fun bindFormattedInput(
    et: EditText,
    format: String? = null,
    digitsOnly: Boolean = false,
    onTextChanged: (String?) -> Unit
) = watchFormattedInput(et, format ?: "yyyy-MM-dd", digitsOnly, onTextChanged)

/**
 * Maps a product code to its display name; two codes share one name, and any unknown code gives an
 * empty string.
 */
fun getProductName(id:String): String {
   return when (id) {
       "ND3-1" -> "芙丝矿泉水330ml"
       "ND3-2" -> "芙丝矿泉水500ml"
       "ND1-1" -> "红牛原味"
       "ND1-2" -> "红牛强化"
       "ND2-1" -> "战马罐装"
       "ND2-2" -> "战马瓶装"
       "ND3-G" -> "风味罐装红牛"
       "ND3-X" -> "风味胶瓶红牛"
       "ND3-H" -> "其他"
       "ND3-3" -> "芙丝矿泉水330ml"
       else -> ""
   }
}
/**
 * 返回格式化后的字符串。
 * - 编辑态 (isEditState = true)：返回经 normalizeText 处理后的输入。
 * - 展示态 (isEditState = false)：如果 formatStr 为 null 或空，则返回占位符 "-"。
 *
 * @param formatStr    格式化的字符串，可以为 null
 * @param isEditState  是否处于编辑状态
 */
fun formatOrDash(
    formatStr: String?,
    isEditState: Boolean,
): String? {
    // A null input is treated as empty in edit mode; in display mode only null or empty becomes
    // "-", so whitespace-only text is returned as it is.
    return if (isEditState) {
        // 编辑态
        normalizeText(formatStr.orEmpty())
    } else {
        // 展示态：优先使用格式化结果
        formatStr.takeIf { !it.isNullOrEmpty() } ?: "-"
    }
}
