/*
 * Draws a horizontal strip of selectable text labels, one for each HomeTabItem, with thin vertical
 * dividers between them. Label styles a single item from its own selected flag, and LabelRow lays
 * the labels out and reports taps by list index. No selection state is kept here, so the caller
 * must update the items' selected flags for the highlight to move.
 */
package appeal.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import tab.HomeTabItem
import modifier.VerSpacerLine
import modifier.click

/**
 * A selected item gets the selected text style and a filled background; any other item gets the
 * plain style on a transparent background.
 */
@Composable
fun Label(
    value: HomeTabItem,
    style: TextStyle = TextStyle(
        color = ColorPalette.instance.argb4278190104,
        fontSize = TextSizes.instance.sp12,
        fontWeight = FontWeight.Normal
    ),
    selectedStyle: TextStyle = TextStyle(
        color = ColorPalette.instance.whiteAlias,
        fontSize = TextSizes.instance.sp12,
        fontWeight = FontWeight.Medium
    ),
    selectedColor: Color = ColorPalette.instance.argb4279728126,
    onSelect: () -> Unit
) {
    val text = value.title
    val textStyle = if (value.selected) {
        selectedStyle
    } else {
        style
    }

    val backgroundColor = if (value.selected) {
        selectedColor
    } else {
        Color.Transparent
    }

    // Background comes before padding in the chain, so the fill covers the padded area as well as
    // the text.
    val modifier = Modifier
        .click(
            block = {
                onSelect()
            }
        )
        .background(backgroundColor)
    Text(
        text = text,
        modifier = modifier
            .padding(
                horizontal = Dimens.instance.dp8,
                vertical = Dimens.instance.dp6
            ),
        style = textStyle
    )
}

/**
 * The default modifier's IntrinsicSize.Min height lets the dividers stretch to the tallest label.
 * Clip and border share shape10, and passing any modifier drops all three.
 */
@Composable
fun LabelRow(
    modifier: Modifier = Modifier
        .height(IntrinsicSize.Min)
        .clip(ShapeTheme.shape10)
        .border(
            Dimens.instance.dp0_5,
            ColorPalette.instance.argb4291546326,
            ShapeTheme.shape10
        ),
    tables: List<HomeTabItem>,
    onSelect: (Int) -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Only the tapped index goes to onSelect. An empty list gives an empty row.
        tables.forEachIndexed { index, it ->
            Label(
                value = it,
                onSelect = {
                    onSelect(index)
                }
            )
            // Divider between labels, none after the last one
            if (index != tables.lastIndex)
                // The divider matches the border's 0.5dp width and colour.
                VerSpacerLine(
                    Dimens.instance.dp0_5,
                    ColorPalette.instance.argb4291546326
                )
        }
    }
}
