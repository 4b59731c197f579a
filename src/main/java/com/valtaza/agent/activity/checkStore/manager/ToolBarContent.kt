/*
 * Draws the toolbar's history action as a row with a localized label followed by an image. A click
 * anywhere on the row runs StartHistoryAction, which opens the reviewed-history screen. The
 * label's color and size come from the shared ColorPalette and TextSizes instances, and its weight
 * is fixed to normal.
 */
package com.valtaza.agent.activity.checkStore.manager

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.valtaza.agent.R
import modifier.click
import app.theme.ColorPalette
import app.theme.TextSizes

class ToolBarContent(
    private val activity: PendingStoreReviewActivity,
) {
    /**
     * The BoxScope parameter only receives the toolbar actions slot's scope and is not read in the
     * body.
     */
    @Composable
    fun invoke(scope: BoxScope) {
        // The click handler is set on the Row itself, so the label and the image act as one tap
        // target. A new StartHistoryAction is created on each recomposition.
        Row(
            modifier = Modifier.click(
                block = StartHistoryAction(activity),
            ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Text(
                text = stringResource(R.string.revisit_stores_to_audit),
                style = TextStyle(
                    color = ColorPalette.instance.toolbarActionTextColor,
                    fontSize = TextSizes.instance.toolbarActionTextSize,
                    fontWeight = FontWeight.Normal,
                ),
            )
            // The image follows the label because the row arranges its children from the start,
            // centered vertically.
            Image(
                painter = painterResource(id = R.drawable.dp),
                contentDescription = "",
            )
        }
    }
}
