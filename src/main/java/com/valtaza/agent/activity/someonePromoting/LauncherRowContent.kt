/*
 * Builds the bottom button row of the promotion-creation screen, with Cancel and Create side by
 * side. Cancel finishes the activity through FinishActivityAction, and Create calls
 * viewModel.submitCreateRequest. Create can be tapped and is fully opaque only while the view
 * model's state reports isValid(). The row observes that flag, so it redraws as form edits change
 * validity.
 */
package com.valtaza.agent.activity.someonePromoting

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.valtaza.agent.R
import modifier.clickNoEffect
import app.promoting.ui.SomeonePromotingViewModel
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import app.promoting.ui.SomeonePromotingCreateState
import com.airbnb.mvrx.compose.collectAsState

internal class LauncherRowContent(
    private val activity: SomeonePromotingCreateActivity,
    private val viewModel: SomeonePromotingViewModel,
) {

    /**
     * Reads the collected flag; because this runs during composition, the row is subscribed to
     * validity changes.
     */
    private fun isEnabled(state: State<Boolean>): Boolean =
        state.value


    @Composable
    operator fun invoke() {
        // The two padding calls stack: the first insets left and right, and the second adds
        // separate top and bottom insets. spacedBy puts a fixed gap between the two buttons.
        Row(
            Modifier
                .fillMaxWidth()
                .background(ColorPalette.instance.whiteAlias)
                .padding(
                    horizontal = Dimens.instance.rowHorizontalPadding
                )
                .padding(
                    top = Dimens.instance.rowTopPadding,
                    bottom = Dimens.instance.rowBottomPadding
                ),
            horizontalArrangement = Arrangement.spacedBy(Dimens.instance.rowSpacing),
            verticalAlignment = Alignment.Top,
        ) {
            // Weight 1 on each button gives both equal widths across the row. Padding comes last,
            // so the vertical inset stays inside the clipped, bordered and clickable area.
            Text(
                text = stringResource(R.string.cancel),
                modifier = Modifier
                    .weight(1f)
                    .clip(CircleShape)
                    .border(
                        Dimens.instance.buttonBorderWidth,
                        ColorPalette.instance.outlineButtonColor,
                        CircleShape
                    )
                    .clickNoEffect(
                        onClick = FinishActivityAction(activity)
                    )
                    .padding(
                        vertical = Dimens.instance.buttonVerticalPadding
                    ),
                style = TextStyle(
                    color = ColorPalette.instance.outlineButtonColor,
                    fontSize = TextSizes.instance.buttonTextSize,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                ),
            )

            // Collects only the isValid() result from the view model state, exposed as a Compose
            // State<Boolean>.
            val enabledState = viewModel.collectAsState { state: SomeonePromotingCreateState -> state.isValid() }
            // When the form is invalid, the button keeps its colour at 60% alpha and clickNoEffect
            // gets enabled = false, so the look and the click gate follow the same flag. The click
            // handler is a bound reference to submitCreateRequest on this view model.
            Text(
                text = stringResource(R.string.create),
                modifier = Modifier
                    .weight(1f)
                    .clip(CircleShape)
                    .background(
                        if (isEnabled(enabledState)) ColorPalette.instance.primaryButtonColor else ColorPalette.instance.primaryButtonColor.copy(0.6f)
                    )
                    .clickNoEffect(
                        enabled = isEnabled(state = enabledState),
                        onClick = viewModel::submitCreateRequest
                    )
                    .padding(
                        vertical = Dimens.instance.buttonVerticalPadding
                    ),
                style = TextStyle(
                    color = ColorPalette.instance.whiteAlias,
                    fontSize = TextSizes.instance.buttonTextSize,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                ),
            )


        }
    }
}
