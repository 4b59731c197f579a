/*
 * Holds composable lambdas that draw a report screen's tab indicator, its tab labels and a filter
 * field's current value. Each is stored as a value rather than declared as a function, so it can
 * be handed over directly as slot content. None of them keeps state: the tab positions, selected
 * index, selected flag and chosen filter item all come from the caller on every recomposition.
 */
package overseer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import appeal.ui.tabCustomIndicatorOffset
import com.valtaza.agent.api.data.FilterItem
import com.valtaza.agent.api.data.FilterPopModel
import com.valtaza.agent.api.data.TTableData

object ReportComposables {
    /**
     * Draws the underline for the tab at selectedIndex, placed by tabCustomIndicatorOffset from
     * that tab's position and Dimens.dp20; an index outside tabPositions makes the list lookup
     * throw IndexOutOfBoundsException.
     */
    val tabIndicatorContent: @Composable (List<TabPosition>, Int) -> Unit = { tabPositions, selectedIndex ->
        TabRowDefaults.Indicator(
            Modifier.tabCustomIndicatorOffset(
                tabPositions[selectedIndex],
                Dimens.dp20
            ),
            height = Dimens.dp2_5, color = ColorPalette.argb4279728126
        )
    }
    /**
     * Renders a tab label from item.title, with an optional badge from item.subString overlaid on
     * the Box's top-end corner.
     */
    val reportItemContent: @Composable (Boolean, TTableData) -> Unit = { selected, item ->
        Box(modifier = Modifier.wrapContentSize()) {
            // A selected tab gets bold sp15 text in its own colour, and an unselected one gets
            // normal-weight sp14 text, so the label grows slightly when selected.
            Text(
                text = item.title, modifier = Modifier
                    .padding(horizontal = Dimens.dp15, vertical = Dimens.dp3),
                style = if (selected) TextStyle(
                    color = ColorPalette.argb4281545523,
                    fontSize = TextSizes.sp15,
                    fontWeight = FontWeight.Bold
                ) else TextStyle(
                    color = ColorPalette.argb4288256409,
                    fontSize = TextSizes.sp14,
                    fontWeight = FontWeight.Normal
                )
            )
            // Null and empty subString both skip the badge, so the !! below only runs after a
            // non-empty value has been seen.
            if (item.subString.isNullOrEmpty().not()) {
                // The badge is a fixed dp15 circle; clip comes before size and background so the
                // fill is cut to the circle, and longer text is cut off rather than widening it.
                Text(
                    text = item.subString!!,
                    modifier = Modifier
                        .clip(CircleShape)
                        .size(Dimens.dp15)
                        .background(ColorPalette.argb4293263360)
                        .align(Alignment.TopEnd),
                    style = TextStyle(
                        color = ColorPalette.whiteAlias,
                        fontSize = TextSizes.sp10,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center
                    )
                )
            }
        }
    }

    /**
     * Shows what a filter field currently holds: subItem is the chosen option, or null when
     * nothing has been chosen yet.
     */
    val filterItemContent: @Composable (FilterItem?, FilterPopModel) -> Unit = { subItem, filter ->
        Box(modifier = Modifier.wrapContentWidth().padding(vertical = Dimens.dp3)) {
            // With no selection, the filter's hint is shown as a placeholder in the normal text
            // colour at 60% alpha.
            if (subItem == null) {
                Text(
                    text = filter.hint,
                    style = TextStyle(
                        color = ColorPalette.argb4288256409.copy(alpha = 0.6f),
                        fontSize = TextSizes.sp12,
                        fontWeight = FontWeight.Normal
                    )
                )
            } else {
                // A chosen option shows its name at full opacity, with the same size and weight as
                // the hint.
                Text(
                    text = subItem.name,
                    style = TextStyle(
                        color = ColorPalette.argb4288256409,
                        fontSize = TextSizes.sp12,
                        fontWeight = FontWeight.Normal
                    )
                )
            }
        }
    }
}
