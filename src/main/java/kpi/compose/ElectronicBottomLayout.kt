/*
 * Lays out one equal-width button per ElectronicBottomItem in a row. Each button shows its item's
 * text and passes the item's type to onClick.
 */
package kpi.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import app.theme.Dimens
import modifier.click

@Composable
fun ElectronicBottomLayout(
    modifier: Modifier = Modifier,
    list: List<ElectronicBottomItem>,
    onClick: (Int) -> Unit = {}
) {

    // spacedBy puts the dp17 gap only between boxes, not at the row's edges.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(Dimens.dp17),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // Each box has weight 1f, so n items share the width left after the gaps equally, and an
        // empty list draws nothing. The clip comes before border and background, so both are drawn
        // inside item.shape. heightIn keeps each box at least dp48 tall.
        list.forEach { item ->
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .heightIn(min = Dimens.dp48)
                    .clip(item.shape)
                    .click(200L) { onClick(item.type) }
                    .border(item.border, item.shape)
                    .background(item.bgColor)
                    .padding(vertical = Dimens.dp2),
                contentAlignment = Alignment.Center
            ) {

                // contentAlignment centers the Text in its box, so the style's textAlign only
                // shows when the label wraps onto several lines.
                Text(
                    text = item.text,
                    style = item.textStyle
                )

            }
        }

    }

}
