/*
 * Draws one row of a filter list as a full-width column that holds the item's name and, when
 * enabled, a divider line beneath it. The row reads the shared filter model to decide two things.
 * One is whether this item is the current selection, which gets a filled background and white
 * text. The other is whether dividers are turned on.
 */
package com.valtaza.agent.activity.checkStore

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.valtaza.agent.api.data.FilterItem
import com.valtaza.agent.api.data.FilterModel
import modifier.HorSpacerLine
import modifier.paddingStart
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes

class FilterRowContent(
    private val state: State<FilterModel>,
) {

    @Composable
    fun FilterRow(index: Int, item: FilterItem, isLast: Boolean) {
        // Read from the shared State during composition, so changing the selection in the model
        // recomposes the rows and moves the highlight.
        val selectItem = state.value.getSelectItem()

        // The selected row is highlighted by name match
        if (selectItem?.name == item.name) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The background is applied before the padding, so the fill covers the padded area
                // and not only the text bounds.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(ColorPalette.activityCheckStoreCommonInnerTitleTextColor)
                        .padding(vertical = Dimens.dpActivityOverlay4)
                        .paddingStart(Dimens.dpActivityOverlay2),
                    contentAlignment = Alignment.TopStart
                ) {
                    // White text on the filled background keeps the selected name readable.
                    val contentColor = ColorPalette.whiteAlias
                    Text(
                        item.name,
                        style = TextStyle(
                            color = contentColor,
                            fontSize = TextSizes.activitySpTextOverlay1,
                            fontWeight = FontWeight.Normal
                        )
                    )
                }
                // A divider appears only when the model enables dividers and this is not the last
                // row, so the list does not end with a trailing line.
                if (state.value.isDivider && !isLast) {
                    HorSpacerLine(
                        Dimens.dpActivityLine1,
                        ColorPalette.activityCheckStoreCommonInnerSubTitleTextColor,
                    )
                }
            }
        } else {
            // Unselected rows keep the same layout, padding and text style but have no background,
            // so switching the selection changes only colors, not row height.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = Dimens.dpActivityOverlay4)
                        .paddingStart(Dimens.dpActivityOverlay2),
                    contentAlignment = Alignment.TopStart
                ) {
                    // This is the same color the filter field uses for a chosen value.
                    val contentColor =
                        ColorPalette.activityCheckStoreRegimeFrameLineBackground
                    Text(
                        item.name,
                        style = TextStyle(
                            color = contentColor,
                            fontSize = TextSizes.activitySpTextOverlay1,
                            fontWeight = FontWeight.Normal
                        )
                    )
                }
                // Same divider rule as the selected branch.
                if (state.value.isDivider && !isLast) {
                    HorSpacerLine(
                        Dimens.dpActivityLine1,
                        ColorPalette.activityCheckStoreCommonInnerSubTitleTextColor,
                    )
                }
            }
        }
    }
}
