/*
 * Shows the text of a filter field in a box that wraps its content width: the hint from the shared
 * filter model when nothing is chosen, otherwise the chosen item's name, both at 14sp normal
 * weight.
 */
package com.valtaza.agent.activity.quarterly

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.ColorPalette
import app.theme.TextSizes
import com.valtaza.agent.api.data.FilterItem
import com.valtaza.agent.api.data.FilterModel

class FilterItemLabel(private val filterState: State<FilterModel>) {
    @Composable
    fun renderLabel(selectedItem: FilterItem?) {
        Box(modifier = Modifier.wrapContentWidth()) {
            // Null means no item has been picked yet; the hint uses the same palette colour as the
            // name but at 60% alpha, so the two cases differ only in opacity.
            if (selectedItem == null) {
                // The hint is read from the State value, so the label recomposes when the model
                // changes.
                val hint = filterState.value.hint
                Text(
                    text = hint,
                    style = TextStyle(
                        color = ColorPalette.instance.argb4281545523.copy(alpha = 0.6f),
                        fontSize = TextSizes.instance.sp14,
                        fontWeight = FontWeight.Normal
                    ))
            } else {
                Text(
                    text = selectedItem.name,
                    style = TextStyle(
                        color = ColorPalette.instance.argb4281545523,
                        fontSize = TextSizes.instance.sp14,
                        fontWeight = FontWeight.Normal
                    ))
            }
        }
    }
}
