package app.promoting.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import app.theme.ColorPalette
import app.theme.TextSizes

/**
 * A one-line selection field of the promotion form: the chosen value, or the placeholder in the
 * hint colour while nothing is chosen. The caller's modifier carries the shape, border, padding
 * and click.
 */
@Composable
fun selectField(
    fieldValue: String,
    placeholder: String,
    modifier: Modifier = Modifier,
) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = fieldValue.ifEmpty { placeholder },
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = TextStyle(
                color = if (fieldValue.isEmpty()) ColorPalette.textHint else ColorPalette.textColor,
                fontSize = TextSizes.sp14,
            ),
        )
    }
}
