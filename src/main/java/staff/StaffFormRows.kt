/*
 * Supplies the building blocks of the staff form: input and select rows that share one
 * icon-and-title lead-in, plus a condition list item. InputRow and SelectRow both call RowTitle
 * first, so the titles share a fixed Dimens.dp80 column and the values line up, right-aligned, in
 * the weighted space that remains. ConditionItem colours each intro part from its own colour
 * string through introColor.
 */
package staff

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import appeal.ui.BasicTextFieldHint
import com.valtaza.agent.R
import com.valtaza.agent.modules.IntroModel

private val titleStyle = TextStyle(color = ColorPalette.textColor, fontSize = TextSizes.sp15)
/**
 * End alignment puts typed and picked values against the row's right edge.
 */
private val valueStyle = TextStyle(color = ColorPalette.textColor, fontSize = TextSizes.sp15, textAlign = TextAlign.End)

/**
 * Emits its two children straight into the caller's Row, so they sit side by side only inside a
 * Row scope. The fixed title width lines the values up across rows.
 */
@Composable
private fun RowTitle(icon: Painter, title: String) {
    Image(painter = icon, contentDescription = null, modifier = Modifier.size(Dimens.dp20))
    Text(text = title, modifier = Modifier.padding(start = Dimens.dp8).width(Dimens.dp80), style = titleStyle)
}

/**
 * A form row with icon, title and a text input on the right. Text longer than maxLength is cut
 * to it before it reaches onValueChange.
 */
@Composable
fun InputRow(
    icon: Painter,
    title: String,
    hint: String,
    value: String,
    maxLength: Int,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    modifier: Modifier = Modifier,
    onValueChange: (String) -> Unit
) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        RowTitle(icon, title)
        // Cutting with take truncates over-long input instead of rejecting it; for example,
        // maxLength 11 turns a 13-character paste into its first 11 characters. The field still
        // shows value, which the caller controls.
        BasicTextFieldHint(
            value = value,
            onValueChange = { onValueChange(it.take(maxLength)) },
            modifier = Modifier.weight(1f),
            hint = hint,
            singleLine = true,
            textStyle = valueStyle,
            keyboardOptions = keyboardOptions
        )
    }
}

/** A form row with icon and title whose value is picked elsewhere; the hint shows while value is empty. */
@Composable
fun SelectRow(icon: Painter, title: String, value: String, hint: String, modifier: Modifier = Modifier) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        RowTitle(icon, title)
        // The hint is drawn in grey so it reads as a placeholder, while a non-empty value uses the
        // normal text colour.
        Text(
            text = value.ifEmpty { hint },
            modifier = Modifier.weight(1f),
            style = valueStyle.copy(color = if (value.isEmpty()) ColorPalette.gray else ColorPalette.textColor)
        )
        // The down arrow only marks the row as a picker. The row sets no click of its own, so any
        // tap handler comes in through modifier.
        Image(
            painter = painterResource(id = R.mipmap.ic_arrow_down),
            contentDescription = null,
            modifier = Modifier.padding(start = Dimens.dp6).size(Dimens.dp12)
        )
    }
}

/** One selectable condition: its name, its intro lines in their own colours, and a check mark. */
@Composable
fun ConditionItem(name: String, intro: List<IntroModel>, selected: Boolean, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier.padding(horizontal = Dimens.dp15, vertical = Dimens.dp12),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Dimens.dp10)
    ) {
        // The weighted column fills the row up to the check mark, which keeps its fixed
        // Dimens.dp18 size.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(Dimens.dp4)) {
            Text(
                text = name,
                style = TextStyle(
                    color = if (selected) ColorPalette.primary else ColorPalette.textColor,
                    fontSize = TextSizes.sp15,
                    fontWeight = FontWeight.Bold
                )
            )
            if (intro.isNotEmpty()) {
                Text(
                    text = buildAnnotatedString {
                        // Each intro part becomes its own span, so one line can mix colours. Parts
                        // are appended with no separator between them.
                        intro.forEach { part ->
                            withStyle(SpanStyle(color = introColor(part.color))) { append(part.content) }
                        }
                    },
                    style = TextStyle(fontSize = TextSizes.sp13)
                )
            }
        }
        // The check image switches between the selected and empty drawables, following the same
        // flag that colours the name above.
        Image(
            painter = painterResource(id = if (selected) R.drawable.check_selected else R.drawable.check_select_empty),
            contentDescription = null,
            modifier = Modifier.size(Dimens.dp18)
        )
    }
}

// An intro colour such as "#FF6600"; one that does not parse shows grey.
private fun introColor(color: String): Color =
    runCatching { Color(android.graphics.Color.parseColor(color)) }.getOrDefault(ColorPalette.gray)
