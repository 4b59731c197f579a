/*
 * Renders a filter picker's label as Compose text: the chosen FilterItem's name, or, when none is
 * chosen, the hint from the verification's filter in a dimmed copy of the same color. The
 * verification is fixed at construction and is read only when the hint is needed.
 */
package com.valtaza.agent.activity.overseer.terminal

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.valtaza.agent.api.data.FilterItem
import app.overseer.TerminalVerification
import app.overseer.TerminalVerification.DeliveryListTerminalVerification
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes

class FilterItemContent(private val verification: TerminalVerification) {

    @Composable
    fun renderItemLabel(filter: FilterItem?) {
        // The box is only as wide as its text, with small vertical padding, and keeps the text at
        // the top start corner.
        Box(
            modifier =
                Modifier.wrapContentWidth()
                    .padding(vertical = Dimens.dp3),
            contentAlignment = Alignment.TopStart,
        ) {
            // A null filter means nothing is chosen yet, so the hint is shown instead. Here
            // verification must be a DeliveryListTerminalVerification, or the cast throws
            // ClassCastException.
            if (filter == null) {
                // The hint uses the name's color at 0.6 alpha so it reads as a placeholder, with
                // the same size and weight.
                Text(
                    text = (verification as DeliveryListTerminalVerification).filter.hint,
                    style =
                        TextStyle(
                            color = ColorPalette.argb4278190104.copy(alpha = 0.6f),
                            fontSize = TextSizes.sp14,
                            fontWeight = FontWeight.Normal,
                        ),
                )
            } else {
                // A chosen filter's name is drawn at full opacity.
                Text(
                    text = filter.name,
                    style =
                        TextStyle(
                            color = ColorPalette.argb4278190104,
                            fontSize = TextSizes.sp14,
                            fontWeight = FontWeight.Normal,
                        ),
                )
            }
        }
    }
}
