/*
 * Draws the exchange-coupon screen for its activity. A header image sits behind a transparent
 * toolbar titled from the view model's form state, and a white rounded card fills the rest of the
 * height. The card wraps pull-to-refresh around the activity's content, and a redemption dialog
 * follows the form state's result. Lifecycle events are forwarded to OnCreateObserver, and the
 * back icon finishes the activity.
 */
package com.valtaza.agent.activity.cashCoupon

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.valtaza.agent.R
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingTop
import modifier.paddingVertical
import refresh.PullRefreshLayout
import refresh.rememberRefreshState
import app.theme.Dimens
import app.theme.TextSizes
import appeal.ui.toolBarWithIcon

/**
 * Keeps the activity so the composable body can reach its view model, finish it and show its
 * dialog; invoking an instance emits the whole screen.
 */
class ExchangeCouponContent(
    private val activity : ExchangeCouponComposeActivity
) {

    @Composable
    operator fun invoke() {
        // Every lifecycle event seen by this composable is handed to OnCreateObserver built for
        // the same activity.
        OnLifecycleEventChange { event ->
            OnCreateObserver(activity)(event)
        }

        // Fetched on each recomposition through the activity's companion helper; the toolbar title
        // and the dialog result both read its formState.
        val viewModel = ExchangeCouponComposeActivity.getViewModelOf(activity)

        val dp = Dimens

        Column(modifier = Modifier.fillMaxSize()) {

            //标题
            Box(
                modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min),
                contentAlignment = Alignment.BottomCenter
            ) {
                // matchParentSize sizes the image to the Box without adding to its measurement, so
                // with IntrinsicSize.Min the toolbar alone sets the header height and the image is
                // scaled to fill that width.
                Image(
                    painter = painterResource(R.drawable.app_mine_bg),
                    contentDescription = "",
                    modifier = Modifier.matchParentSize(),
                    contentScale = ContentScale.FillWidth
                )

                // The back icon's click only calls activity.finish().
                toolBarWithIcon(
                    title = viewModel.formState.message,
                    titleStyle = TextStyle(
                        color      = colorResource(id = R.color.component_text_first),
                        fontSize   = TextSizes.sp18,
                        fontWeight = FontWeight.Bold
                    ),
                    backgroundColor = Color.Transparent,
                    icon = com.valtaza.network.R.mipmap.icon_back_white,
                    onClick = {

                        activity.finish()
                    },
                )


            }

            // Modifier order matters here: padding before clip leaves a margin outside the white
            // card, weight(1f) gives the card all column height left below the header, and padding
            // after background insets the content inside the card.
            Box(
                modifier = Modifier
                    .paddingHorizontal(dp.dp5)
                    .paddingVertical(dp.dp10)
                    .clip(RoundedCornerShape(dp.dp5))
                    .background(colorResource(id = com.valtaza.network.R.color.white))
                    .fillMaxWidth()
                    .weight(1f)
                    .paddingHorizontal(dp.contentPadding)
                    .paddingTop(dp.dpTop)
                    .paddingBottom(dp.contentPadding)
            ) {

                // Pull to refresh runs viewModel.submitHandler; the coupon list fills the card.
                PullRefreshLayout(rememberRefreshState(viewModel.submitHandler()), rememberRefreshState {}, Modifier.matchParentSize(), loadMoreEnable = true) {
                    // A new ComposeContent is built for the activity and invoked whenever this
                    // lambda recomposes.
                    ComposeContent(activity)()
                }
            }
        }
        // Placed after the Column, outside its vertical layout; a dismiss goes to
        // SecondaryActionHandler and a confirm to OpenTicketInfoHandler, both built for the
        // activity.
        activity.RedemptionSuccessfulDialogCompose(
            result = viewModel.formState.resultState,
            onDismissRequest = SecondaryActionHandler(activity),
            onConfirms = OpenTicketInfoHandler(activity),
        )
    }
}
