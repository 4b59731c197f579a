/*
 * Draws a rounded selector row that shows the current choice beside an arrow, and opens a dropdown
 * of the same width when tapped. FilterAnyCompose keeps its own state: whether the menu is open,
 * the items, the chosen position and the row's measured width. Picking an item closes the menu,
 * stores that position for the row and the highlight, and then passes the item to onSelect.
 * FilterListCompose feeds a FilterModel into the generic selector and shows the model's hint until
 * an item is chosen.
 */
package app.checkstore

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import app.ui.dropdown.CustomizeDropdownMenu
import com.valtaza.agent.api.data.FilterItem
import com.valtaza.agent.api.data.FilterModel
import modifier.click

/**
 * Generic selector: onContent draws the row from the chosen item, and itemContent draws each menu
 * entry with a flag that is true only for the chosen position.
 */
@Composable
fun <T : Any> FilterAnyCompose(
    modifier: Modifier = Modifier,
    selectedIndex: Int = -1,
    list: List<T>,
    enabled: () -> Boolean = { true },
    onSelect: (data: T) -> Unit,
    onContent: @Composable (data: T?) -> Unit,
    itemContent: @Composable (
        selected: Boolean,
        data: T
    ) -> Unit = CellKind.DefaultLambdas.defaultItemContent()
) {
    // 从上面开始显示
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // One flag drives both the menu's expanded state and the arrow's rotation; tapping the row
        // toggles it and dismissing clears it.
        var checked by remember { mutableStateOf(false) }
        // A new list instance resets the shown items, and index returns to selectedIndex.
        var dropList by remember(list) { mutableStateOf(list) }
        // Keyed on list and selectedIndex, so the local pick survives recomposition until the caller
        // passes a different list or value, which then replaces it.
        var index by remember(list, selectedIndex) { mutableStateOf(selectedIndex) }
        // Row width in pixels from onSizeChanged; it is 0 until the first layout reports a size.
        var width by remember { mutableStateOf(0) }

        // onSizeChanged is first in the chain, so it reports the full row width including border
        // and padding, which the menu then matches.
        Row(
            Modifier
                .onSizeChanged { width = it.width }
                .fillMaxWidth()
                .clip(CircleShape)
                .background(ColorPalette.whiteAlias)
                .click(enabled = enabled()) { checked = !checked }
                .border(
                    Dimens.dp0_5,
                    ColorPalette.argb4292203989,
                    CircleShape
                )
                .padding(vertical = Dimens.dp6)
                .padding(horizontal = Dimens.dp15),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A negative index, such as the default -1, means nothing is chosen, so onContent
            // receives null.
            onContent(if (index >= 0) dropList[index] else null)
            // The arrow is turned 90 degrees while the menu is closed and 0 while it is open.
            Image(
                painterResource(com.valtaza.agent.R.mipmap.arrow_down),
                contentDescription = "",
                modifier = Modifier.rotate(degrees = if (checked) 0f else 90f)
            )
        }
        // 下拉选择区
        val density = LocalDensity.current
        // The pixel width becomes dp at the current density, so 600 px at density 2 gives a 300 dp
        // menu; its height is capped at Dimens.dp200.
        CustomizeDropdownMenu(
            expanded = checked,
            onDismissRequest = { checked = false },
            modifier = Modifier
                .clip(ShapeTheme.shape10)
                .background(ColorPalette.whiteAlias)
                .width(with(density) { width.toDp() })
                .heightIn(max = Dimens.dp200)
        ) {
            // Each entry is tied to its position in dropList, and that position is what index
            // stores.
            dropList.forEachIndexed { position, type ->
                Box(
                    Modifier
                        .fillMaxWidth()
                        .click {
                            // The menu closes and the local index updates before onSelect runs, so
                            // the row shows the pick even if the caller passes nothing new back.
                            checked = false
                            index = position
                            onSelect(type)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // With index at -1, no entry is marked as selected.
                    itemContent(position == index, type)
                }
            }
        }
    }
}

@Composable
fun FilterListCompose(
    modifier: Modifier = Modifier,
    model: FilterModel,
    onSelect: (data: FilterItem) -> Unit
) {
    // enabled is a lambda reading model.isEnable, so the row's clickability is read again whenever
    // the row recomposes.
    FilterAnyCompose(
        modifier = modifier,
        selectedIndex = model.index,
        list = model.list,
        enabled = { model.isEnable },
        onSelect = onSelect,
        onContent = {
            if (it == null)
                Text(
                    model.hint,
                    style = TextStyle(
                        color = ColorPalette.argb4288256409,
                        fontSize = TextSizes.sp11,
                        fontWeight = FontWeight.Normal
                    )
                )
            else
                Text(
                    it.name,
                    style = TextStyle(
                        color = ColorPalette.argb4278190104,
                        fontSize = TextSizes.sp11,
                        fontWeight = FontWeight.Medium
                    )
                )
        },
        itemContent = CellKind.DefaultLambdas.listItemContent()
    )
}
