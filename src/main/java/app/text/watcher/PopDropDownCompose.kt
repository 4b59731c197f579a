/*
 * A dropdown selector: a clickable row shows the current item through onContent plus an arrow, and
 * tapping it toggles a popup listing the model's items. The row and the popup share four
 * remembered states: expanded, the item list, the selected index and the row's measured pixel
 * width. The row must be measured before the popup opens so that the popup matches the row's
 * width. Picking an item closes the popup, stores the index locally and then reports it through
 * onSelect.
 */
package app.text.watcher

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import app.theme.ColorPalette
import app.theme.Dimens
import com.valtaza.agent.api.data.FilterItem
import com.valtaza.agent.api.data.FilterPopModel
import modifier.click
import modifier.paddingEnd

/**
 * Rendering of the selected value, the arrow and each list entry is delegated to the three
 * composable lambdas; this function only owns layout, state and click handling.
 */
@Composable
fun PopDropDownCompose(
    modifier: Modifier = Modifier,
    model: FilterPopModel,
    arrowIconContent: @Composable (isFlag: Boolean) -> Unit = PopDropDownSingletons.arrowIconContent,
    onSelect: (Int, FilterItem) -> Unit,
    onContent: @Composable (selected: FilterItem?, model: FilterPopModel) -> Unit,
    itemContent: @Composable (index: Int, item: FilterItem, isLast: Boolean) -> Unit = PopDropDownSingletons.itemContent,
) {
    var expanded by remember { mutableStateOf(false) }
    // Keyed on model.list, so passing a new list instance resets the copy; otherwise the same list
    // is kept across recompositions.
    var items by remember(model.list) { mutableStateOf(model.list) }
    // Re-initialised whenever the list or model.index changes, so a parent-supplied index
    // overrides a local pick. A negative value means nothing is selected.
    var index by remember(model.list, model.index) { mutableStateOf(model.index) }
    // Pixel width of the row, 0 until the first layout pass reports a size.
    var width by remember { mutableStateOf(0) }

    val dimens = Dimens.instance
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .onSizeChanged {
                    // Stored in pixels and converted to dp inside the popup, so the menu is
                    // exactly as wide as this row.
                    width = it.width
                }
                .click(enabled = model.isEnable) {
                    expanded = !expanded //取反
                }
                .clip(model.clip)
                .let {
                    // Clip is applied before border and background, so both follow the model's
                    // shape. The white fill appears only when a border is set.
                    if (model.border != null) {
                        it
                            .border(model.border, model.clip)
                            .background(ColorPalette.instance.whiteAlias)
                    } else {
                        it
                    }
                }
                .padding(vertical = dimens.dp6)
                .padding(horizontal = dimens.dp15),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With index -1, onContent receives null and can draw a placeholder.
            val showItem = if (index >= 0) items[index] else null
            onContent(showItem, model)
            arrowIconContent(expanded)
        }
        if (expanded) {
            // Anchored at TopStart of the Box, so the popup covers the row instead of opening
            // below it. A dismiss request only closes it and leaves the selection unchanged.
            Popup(alignment = Alignment.TopStart, onDismissRequest = { expanded = false }) {
                Column(
                    modifier = Modifier
                        .clip(model.clip)
                        .background(ColorPalette.instance.whiteAlias)
                        .width(with(LocalDensity.current) { width.toDp() })
                        .heightIn(max = model.maxHeightForPop.dp)
                        .let {
                            if (model.border != null) {
                                it.border(model.border, model.clip)
                            } else {
                                it
                            }
                        }
                        .verticalScroll(rememberScrollState())
                ) {
                    items.forEachIndexed { i, item ->
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .click {
                                    // The popup closes and the local index updates before onSelect
                                    // runs, so the row shows the new item even if the caller
                                    // ignores the callback.
                                    expanded = false
                                    index = i
                                    onSelect(i, item)
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            //控件
                            itemContent(i, item, i == items.lastIndex)

                            //添加箭头
                            if (i == 0) {
                                // Only the first entry gets an arrow overlay at its end, so the
                                // popup's top row stands in for the arrow of the row it covers.
                                Box(
                                    modifier = Modifier.align(Alignment.CenterEnd)
                                        .paddingEnd(dimens.dp15),
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    // This only runs while the popup is shown, so expanded is always
                                    // true here and the arrow shows its open state.
                                    arrowIconContent(expanded)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
