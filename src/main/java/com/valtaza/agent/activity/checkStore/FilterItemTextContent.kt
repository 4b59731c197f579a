/*
 * Renders the text of a filter field inside a box that is only as wide as its content. When
 * nothing is chosen it shows the hint from the shared filter model; otherwise it shows the chosen
 * item's name. Both branches share font size and weight and differ only in text and color alpha.
 */
package com.valtaza.agent.activity.checkStore

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.valtaza.agent.api.data.FilterItem
import com.valtaza.agent.api.data.FilterModel
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes

/**
 * Holds a Compose State, so reading state.value inside the composable makes the hint recompose
 * when the model changes.
 */
class FilterItemTextContent(
    private val state: State<FilterModel>,
) {
    @Composable
    fun FilterItemText(item: FilterItem?) {
        Box(
            modifier = Modifier
                .wrapContentWidth()
                .padding(
                    vertical = Dimens.dpActivityOverlay
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            if (item == null) {
                // No selection yet: show the hint in a faded text color
                Text(
                    state.value.hint,
                    style = TextStyle(
                        color = ColorPalette.activityCheckStoreRegimeFrameLineBackground.copy(alpha = 0.6f),
                        fontSize = TextSizes.activitySpTextOverlay1,
                        fontWeight = FontWeight.Normal,
                    )
                )

            } else {
                // Uses the hint's color at full opacity, so a chosen value reads stronger than the
                // 0.6-alpha placeholder.
                Text(
                    item.name,
                    style = TextStyle(
                        color = ColorPalette.activityCheckStoreRegimeFrameLineBackground,
                        fontSize = TextSizes.activitySpTextOverlay1,
                        fontWeight = FontWeight.Normal,
                    )
                )
            }

        }
    }
}
