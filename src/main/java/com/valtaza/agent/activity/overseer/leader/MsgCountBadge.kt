/*
 * A composable badge, placed in a Box, that shows the view model's message count as centred white
 * text inside a small filled circle. It follows only the msgCount property of the state.
 * Recomposition therefore follows changes to that one value, and nothing is drawn while the value
 * is null or empty.
 */
package com.valtaza.agent.activity.overseer.leader

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import overseer2.OverseerFeaturesState
import overseer2.OverseerFeaturesViewModel
import com.airbnb.mvrx.compose.collectAsState

@Composable
internal fun BoxScope.MsgCountBadge(
    viewModel: OverseerFeaturesViewModel
) {
    // Collecting one property instead of the whole state keeps other state changes from
    // recomposing the badge.
    val msgCount by viewModel.collectAsState(OverseerFeaturesState::msgCount)
    // Null and the empty string both hide the badge; any other string, however long, is drawn into
    // the same fixed-size circle.
    if (!msgCount.isNullOrEmpty()) {
        Text(
            text = msgCount ?: "",
            modifier = Modifier
                .size(Dimens.dp14)
                .clip(CircleShape)
                .background(ColorPalette.argb4293066779),
            style = TextStyle(
                color = ColorPalette.whiteAlias,
                fontSize = TextSizes.sp10,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
            )
        )
    }
}
