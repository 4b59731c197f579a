/*
 * Draws a full-width submit button driven by two Boolean view-model properties read through
 * StateCollector. The last-edit flag decides whether anything is drawn. Only when that flag is
 * true is the submit-state flag collected; it then both enables the click and picks full or dimmed
 * color. A click calls the view model's fullRefresh. The companion helpers just return a State's
 * current value, so each recomposition sees the latest flag.
 */
package com.valtaza.agent.activity.overseer.terminal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import com.valtaza.agent.R
import modifier.click
import modifier.paddingVertical
import app.overseer.TerminalVerificationContentViewModel
import viewstate.StateCollector
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes

class LauncherComposeSlot(
    private val viewModel: TerminalVerificationContentViewModel,
) {

    companion object {

        fun isPanelVisible(lastEdit: State<Boolean>): Boolean = lastEdit.value

        fun isHighlighted(submitState: State<Boolean>): Boolean = submitState.value
    }

    @Composable
    operator fun invoke() {
        val lastEdit = StateCollector.collectState<Boolean>(viewModel, LastEditProperty)
        if (isPanelVisible(lastEdit)) {
            val submitState = StateCollector.collectState<Boolean>(viewModel, SubmitStateProperty)
            // This is a bound reference, so every click calls fullRefresh on this same view model
            // instance.
            val onSubmit = viewModel::fullRefresh

            val containerStyle =
                Modifier
                    .background(Color.White)
                    .fillMaxWidth()
                    .wrapContentHeight()
            // Inside apply, the receiver is this padded, clipped, clickable Modifier. The Text's
            // modifier below calls background on it, so it carries that chain plus the button
            // color and vertical padding.
            containerStyle
                .padding(Dimens.dp20)
                .clip(RoundedCornerShape(Dimens.dp24))
                .click(enabled = isHighlighted(submitState), click = onSubmit)
                .apply {
                    // With a false submit state, the click is disabled and the background drops to
                    // 0.6 alpha; with true, both are at full strength.
                    Text(
                        text = stringResource(id = R.string.fullscreen_launch_submit),
                        modifier =
                            // The button is dimmed while submitting is not possible.
                            background(
                            if (isHighlighted(submitState)) {
                                ColorPalette.argb4279728126
                            } else {
                                ColorPalette.argb4279728126.copy(alpha = 0.6f)
                            }
                        ).paddingVertical(Dimens.dp13),
                        style =
                            TextStyle(
                                color = colorResource(id = R.color.white),
                                fontSize = TextSizes.sp16,
                                textAlign = TextAlign.Center,
                            )
                    )
                }
        }
    }
}
