/*
 * Wraps a platform EditText for Compose so the search field gets the native keyboard search
 * action. Creating the view and attaching its listeners happen once, in factory. update reapplies
 * the hint, colours, size and text on every recomposition. The rememberUpdatedState holders let
 * the listeners, which are installed only once, always call the latest lambdas.
 */
package search

import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.viewinterop.AndroidView
import app.theme.TextSizes

/**
 * A one-line search field: an AppCompatEditText inside Compose. Each edit reaches [onValueChange];
 * the keyboard's search key calls [onImeSearch]. [text] is set into the field only when it differs
 * from what the field holds, so typing keeps its cursor.
 */
@Composable
fun searchAppCompatEditView(
    text: String,
    hint: String,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = TextStyle(color = Color.Black, fontSize = TextSizes.sp12),
    hintTextStyle: TextStyle = TextStyle(color = Color.Gray, fontSize = TextSizes.sp12),
    onFocusChange: (Boolean) -> Unit = {},
    onImeSearch: () -> Unit = {},
    onValueChange: (String) -> Unit,
) {
    // The listeners are created once in factory, so they read these holders instead of capturing
    // the first lambdas. Without them, a newer onValueChange passed on recomposition would never
    // be called.
    val valueChange by rememberUpdatedState(onValueChange)
    val focusChange by rememberUpdatedState(onFocusChange)
    val imeSearch by rememberUpdatedState(onImeSearch)
    AndroidView(
        modifier = modifier,
        factory = { context ->
            AppCompatEditText(context).apply {
                // Clearing the background removes the EditText's default underline drawable, and
                // the zero padding lets the field fit the surrounding Compose layout.
                background = null
                isSingleLine = true
                imeOptions = EditorInfo.IME_ACTION_SEARCH
                setPadding(0, 0, 0, 0)
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    // This also fires for the setText in update, so the caller hears back the text
                    // it pushed in. A null Editable is reported as an empty string.
                    override fun afterTextChanged(s: Editable?) {
                        valueChange(s?.toString() ?: "")
                    }
                })
                setOnFocusChangeListener { _, hasFocus -> focusChange(hasFocus) }
                // Returning true consumes the search action, so the editor skips its default
                // handling; other actions fall through.
                setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        imeSearch()
                        true
                    } else {
                        false
                    }
                }
            }
        },
        update = { edit ->
            edit.hint = hint
            if (textStyle.color != Color.Unspecified) edit.setTextColor(textStyle.color.toArgb())
            if (hintTextStyle.color != Color.Unspecified) edit.setHintTextColor(hintTextStyle.color.toArgb())
            if (textStyle.fontSize != TextUnit.Unspecified) {
                edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, textStyle.fontSize.value)
            }
            if (edit.text?.toString() != text) {
                edit.setText(text)
                // After an outside change the cursor moves to the end; for example, a query
                // cleared to "" puts it at 0.
                edit.setSelection(text.length)
            }
        }
    )
}
