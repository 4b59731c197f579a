/*
 * Draws a full-width white, centered label on a rounded red pill whose tappability and opacity
 * both follow the view model's uiState.canSubmit, read from ConfirmOrderActivity.viewModelOf on
 * every recomposition. A tap only clears focus and the keyboard; nothing is submitted here.
 */
package com.valtaza.agent.activity.writeOff

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import com.valtaza.agent.R
import modifier.click
import modifier.paddingVertical
import app.theme.Dimens
import app.theme.TextSizes

class ConfirmOrderActivityHeaderText(private val activity: ConfirmOrderActivity) {
    @Composable
    fun invoke() {
        // Modifier order matters: the outer dp20 padding comes first so the margin is neither
        // clickable nor colored, and clip precedes click and background so the ripple and fill
        // both follow the dp24 rounded corners.
        Text(
            text = stringResource(R.string.add_sales_order),
            modifier = Modifier
                .padding(Dimens.instance.dp20)
                .clip(RoundedCornerShape(Dimens.instance.dp24))
                .click(
                    clickable = ConfirmOrderActivity.viewModelOf(activity).uiState.canSubmit
                ) {
                    // Runs only while canSubmit is true, because the click modifier receives that
                    // flag as clickable.
                    activity.clearFocusAndKeyBoard()
                }
                // Dimmed background while the order cannot be submitted
                .background(
                    if (ConfirmOrderActivity.viewModelOf(activity).uiState.canSubmit)
                        colorResource(id = com.valtaza.network.R.color.color_e3001b)
                    else colorResource(id = com.valtaza.network.R.color.color_e3001b).copy(alpha = 0.3f)
                )
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .paddingVertical(Dimens.instance.dp11),
            style = TextStyle(
                color = colorResource(id = com.valtaza.network.R.color.white),
                fontSize = TextSizes.instance.sp18,
                textAlign = TextAlign.Center
            )
        )
    }
}
