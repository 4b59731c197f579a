/*
 * Draws the exchange-coupon screen as one vertically scrolling column built from the activity's
 * view-model formState: a header, a tip, one input row per item, a footer caption and a confirm
 * button. Each input row gets a ChoiceHandler, so its reduce, add and typed changes go back to the
 * view model as coupon actions. The confirm press goes through PrimaryActionHandler, which sends
 * Dismiss.
 */
package com.valtaza.agent.activity.cashCoupon

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import app.theme.Dimens
import app.theme.TextSizes
import modifier.HeightSpacer
import androidx.compose.material.Divider
import com.valtaza.agent.R

class ComposeContent(private val activity: ExchangeCouponComposeActivity) : @Composable() () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The view model is looked up on each composition rather than kept, and state is read
            // once here for every section below.
            val state = ExchangeCouponComposeActivity.getViewModelOf(activity).formState
            activity.HeaderInfoCompose(
                state.icon,
                state.brandName,
                state.value
            )
            HeightSpacer(Dimens.dp15)

            // A 0.5dp divider separates the header from the tip text.
            Divider(color = colorResource(R.color.color_b6b4b4), thickness = Dimens.dp0_5)

            HeightSpacer(Dimens.dp20)
            Text(
                text = stringResource(R.string.label_tips), style = TextStyle(
                    color = colorResource(R.color.color_404040),
                    fontSize = TextSizes.sp16
                )
            )

            HeightSpacer(Dimens.dp28)

            // 渲染输入区域
            state.items.forEachIndexed { index, data ->
                activity.InputCompose(
                    data,
                    ChoiceHandler(activity)
                )
                // The gap goes only between rows, so three items give two 37dp spacers and none
                // after the last, while an empty list draws no rows.
                if (index != state.items.lastIndex) {
                    HeightSpacer(Dimens.dp37)
                }
            }

            // weight(1f) gives this spacer the column's leftover height, so the caption and the
            // confirm button sit below the rows.
            Spacer(
                Modifier
                    .weight(1f)
                    .fillMaxWidth()
            )

            // A centred, full-width orange caption sits right above the confirm button.
            Text(
                text = stringResource(R.string.label_all),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min),
                style = TextStyle(
                    color = colorResource(R.color.color_ff711f),
                    fontSize = TextSizes.sp12,
                    textAlign = TextAlign.Center,
                )
            )

            HeightSpacer(Dimens.dp6)

            // Whether the button is enabled comes straight from state.loading. Presses go
            // to PrimaryActionHandler.
            activity.ConfirmBtnCompose(
                state.loading,
                stringResource(R.string.action_confirm),
                PrimaryActionHandler(activity)
            )

            HeightSpacer(Dimens.dp20)

        }
    }
}
