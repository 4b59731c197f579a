package appeal.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * One-line input that shows hint in hintStyle while text is empty. With leadingIcon the hint
 * starts cursorBrush after the leading edge, clear of the cursor line; otherwise it is laid out
 * like the text itself. The cursor takes the text colour.
 */
@Composable
fun hintTextField(
    text: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    hint: String = "",
    leadingIcon: Boolean = false,
    textStyle: TextStyle = LocalTextStyle.current,
    hintStyle: TextStyle = textStyle,
    cursorBrush: Dp = 1.dp,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
) {
    BasicTextFieldPlaceholder(
        value = text,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = textStyle,
        keyboardOptions = keyboardOptions,
        singleLine = true,
        cursorBrush = SolidColor(textStyle.color.takeOrElse { Color.Black }),
        placeholder = {
            Box(Modifier.fillMaxWidth()) {
                Text(
                    text = hint,
                    style = hintStyle,
                    modifier = if (leadingIcon) Modifier.padding(start = cursorBrush) else Modifier
                )
            }
        }
    )
}
