/*
 * Draws a composable header: a full-width padded column that holds one rounded, centred text
 * button. The button reads getCanSubmit from the view model state twice, once to choose its colour
 * and once to enable its click, so its look and its behaviour stay in step. A click builds a
 * ResetSelectionAction and calls it at once, and that action dispatches Cancel. The view model is
 * fetched again on each recomposition through the activity's static helper.
 */
package com.valtaza.agent.activity.writeOff

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.network.R
import modifier.click
import modifier.paddingHorizontal
import modifier.paddingVertical

class SalespersonHeaderContent(
    private val activity: ConfirmOrderSalespersonActivity
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val vm = ConfirmOrderSalespersonActivity.getActivityViewModel(activity)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .paddingHorizontal(Dimens.dp10)
                .paddingVertical(Dimens.dp15),
            verticalArrangement = Arrangement.spacedBy(Dimens.dp10),
            horizontalAlignment = Alignment.Start
        ) {
            // When submitting is not allowed, the same red resource is drawn at 30% alpha, so a
            // disabled button looks faded but keeps its hue.
            val buttonBgColor = if (vm.state.getCanSubmit) {
                colorResource(R.color.color_e3001b)
            } else {
                colorResource(R.color.color_e3001b).copy(alpha = 0.3f)
            }

            Text(
                modifier = Modifier
                    .padding(horizontal = Dimens.dp10)
                    .clip(RoundedCornerShape(Dimens.dp24))
                    .click(enabled = vm.state.getCanSubmit) { ResetSelectionAction(activity)() }
                    .background(buttonBgColor)
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min)
                    .paddingVertical(Dimens.dp11),
                text = stringResource(R.string.confirmSelection),
                style = TextStyle(
                    textAlign = TextAlign.Center,
                    color = colorResource(R.color.white),
                    fontSize = TextSizes.sp18
                )
            )
        }
    }
}
