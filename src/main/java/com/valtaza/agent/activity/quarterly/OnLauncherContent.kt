/*
 * Draws a full-width pill button that asks the view model to query quarterly data. Two state
 * properties decide whether the button appears and whether it reacts. Nothing is drawn while the
 * state reports isEmpty. Otherwise submitEnable gates the click and also picks the background
 * color. A click goes through LauncherClickAction, which calls queryQuarterlyData.
 */
package com.valtaza.agent.activity.quarterly

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.valtaza.agent.R
import modifier.click
import app.quarterly.QuarterlyDataViewModel
import com.airbnb.mvrx.compose.collectAsState
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes

class OnLauncherContent(private val viewModel: QuarterlyDataViewModel) {
    @Composable
    operator fun invoke() {
        // The state is read through a property reference, so only the isEmpty field is collected
        // here.
        val isEmpty =
            viewModel.collectAsState(IsEmptyProperty.INSTANCE).value
        if (!isEmpty) {
            val submitEnable =
                viewModel.collectAsState(SubmitEnableProperty.INSTANCE).value
            val text = stringResource(R.string.query_payment_proof)
            val colors = ColorPalette
            val textSizes = TextSizes
            // The outer padding comes before clip and background, so that margin stays transparent
            // around the pill. The vertical padding after background sets the button's height
            // around the text. When disabled, the button gets a different fill and the click is
            // turned off.
            Text(
                text = text,
                modifier = Modifier
                    .padding(Dimens.dp20)
                    .clip(CircleShape)
                    .fillMaxWidth()
                    .click(
                        enabled = submitEnable,
                        block = LauncherClickAction(viewModel)
                    )
                    .background(if (submitEnable) colors.argb4293066779 else colors.argb4288256409)
                    .padding(vertical = Dimens.dp13),
                style = TextStyle(
                    color = colors.whiteAlias,
                    fontSize = textSizes.sp16,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center
                )
            )
        }
    }
}
