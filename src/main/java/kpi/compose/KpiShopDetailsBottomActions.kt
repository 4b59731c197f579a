/*
 * Draws a grid of pill-shaped action buttons inside an AppTextField container in Expand mode. Only
 * visible actions are placed, four per row, and a click passes the action's type up through
 * onActionClick. Filled and outlined items swap the same two palette colours between background
 * and text.
 */
package kpi.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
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
import components.AppTextField
import components.ExpansionMode
import modifier.clickNoEffect

@Composable
fun ShopDetailsBottomActions(
    actions: List<KpiShopDetailsBottomAction>,
    modifier: Modifier = Modifier,
    onActionClick: (KpiActionType) -> Unit = {}
) {
    // Hidden actions are dropped before chunking so they leave no gaps: six actions with one
    // hidden give five, laid out as a row of four and a row of one.
    val visibleActions = actions.filter { it.isVisible }
    AppTextField(
        modifier = modifier,
        mode = ExpansionMode.Expand,
        space = Dimens.dp6
    ) {
        // Four actions per row
        visibleActions.chunked(4).forEach { rowItems ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Dimens.dp6),
                verticalAlignment = Alignment.Top
            ) {
                // Each item takes an equal weight of its own row, so a short last row stretches
                // its items: a lone item there spans the full width, while a full row gives each
                // item a quarter minus the spacing.
                rowItems.forEach { action ->
                    ShopDetailsBottomActionItem(
                        action = action,
                        modifier = Modifier.weight(weight = 1f),
                        onClick = {
                            onActionClick(action.type)
                        }
                    )
                }
            }
        }
    }
}

/**
 * One action rendered as a 40dp-tall circle-clipped box with centred text; it is clickable only
 * when the action is enabled.
 */
@Composable
private fun ShopDetailsBottomActionItem(
    action: KpiShopDetailsBottomAction,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Filled items use argb4279728126 as background and contrast for text, and unfilled items use
    // the reverse; windowInsetsPadding holds the text colour.
    val backgroundColor = if (action.isFilled) ColorPalette.argb4279728126
    else ColorPalette.contrast
    val windowInsetsPadding = if (action.isFilled) ColorPalette.contrast
    else ColorPalette.argb4279728126
    val shape = CircleShape

    Box(
        modifier = modifier
            .height(Dimens.dp40)
            .clip(shape = shape)
            .background(color = backgroundColor)
            .then(
                if (action.isFilled) {
                    // Filled items add no border, since their background already shows the outline
                    // colour.
                    Modifier
                } else {
                    Modifier.border(
                        width = Dimens.dp1,
                        color = ColorPalette.argb4279728126,
                        shape = shape)
                }
            )
            .clickNoEffect(
                enable = action.isEnabled,
                interval = 1000L,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        // Disabled actions keep their text colour at half alpha, so a disabled item looks dimmed
        // as well as ignoring clicks.
        Text(
            text = action.text,
            style = TextStyle(
                color = windowInsetsPadding.copy(alpha = if (action.isEnabled) 1f else 0.5f),
                fontSize = TextSizes.sp14,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center
            )
        )
    }
}
