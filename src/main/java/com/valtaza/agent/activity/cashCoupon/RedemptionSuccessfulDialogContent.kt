/*
 * Compose body of the dialog shown after a successful coupon redemption. An icon is laid over the
 * top edge of a rounded card. The card shows a three-part headline with the redeemed count, then
 * the result's note, then a tappable label that calls onDismiss. Only the CouponResult in pair is
 * read, and the Boolean is ignored here. Null values are handed to AppUtils2 helpers, never
 * dereferenced directly.
 */
package com.valtaza.agent.activity.cashCoupon

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.zIndex
import app.coupon.CouponResult
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import app.util.AppUtils2
import com.valtaza.agent.R
import modifier.HeightSpacer
import modifier.click

/**
 * pair.second may be null, so the content must still render when no result is present.
 */
@Composable
fun RedemptionSuccessfulDialogContent(
    pair: Pair<Boolean, CouponResult?>,
    onDismiss: () -> Unit
) {
    // Every read of result goes through a safe call, so a null result reaches the AppUtils2
    // helpers as null num and note.
    val result = pair.second
    // Outer box height is the minimum intrinsic height of its children, so the icon and card share
    // one measured area.
    Box(
      modifier =  Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min),
        contentAlignment = Alignment.TopStart
    ) {
        // In a Box, later children paint over earlier ones. zIndex 1f keeps this icon above the
        // card declared after it.
        Image(
            painter = painterResource(R.drawable.icon_redemption_successful),
            contentDescription = "",
            modifier = Modifier
                .align(Alignment.TopCenter)
                .zIndex(1f)
        )

        // The card area starts Dimens.dpSpacer below the top while the icon stays at TopCenter, so
        // the icon overlaps the card's upper edge.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = Dimens.dpSpacer),
            contentAlignment = Alignment.TopStart
        ) {
            // The gradient's endY is given in pixels, so dp70 is converted with the current
            // density. The fill goes from lightGrayAlias to whiteAlias over the top dp70 and stays
            // white below that, because the default tile mode clamps.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min)
                    .clip(ShapeTheme.shape3)
                    .background(
                        Brush.verticalGradient(listOf(ColorPalette.lightGrayAlias,
                            ColorPalette.whiteAlias,
                        ),endY = with(LocalDensity.current) { Dimens.dp70.toPx() }
                        )
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // This gap has the same height as the gradient, so the headline starts where the
                // background has turned white.
                HeightSpacer(Dimens.dp70)
                // One Text holds three styled spans, so they wrap and centre as a single block: a
                // plain prefix, a bold red count, then a plain suffix.
                Text(
                    text = buildAnnotatedString {
                        withStyle(
                            style = SpanStyle(
                                color= colorResource(R.color.color_333333),
                                fontSize = TextSizes.sp18
                            )
                        ){
                            append(stringResource(R.string.redemption_successful))
                        }
                        withStyle(
                            style = SpanStyle(
                                color= colorResource(com.valtaza.network.R.color.color_e3001b),
                                fontSize = TextSizes.sp18,
                                fontWeight = FontWeight.Bold
                            )
                        ){
                            // The count is taken from AppUtils2.numOrDefault(result?.num) and
                            // formatted into cdk_redemption_successful. A null result or null num
                            // still reaches the helper instead of failing here.
                            append(stringResource(R.string.cdk_redemption_successful,AppUtils2.numOrDefault(result?.num)))
                        }
                        withStyle(
                            style = SpanStyle(
                                color= colorResource(R.color.color_333333),
                                fontSize = TextSizes.sp18
                            )
                        ){
                            append(stringResource(R.string.times))
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min),
                    textAlign = TextAlign.Center
                )
                HeightSpacer(Dimens.dp25)
                // textOrDefault turns a null result or note into the non-null String that Text
                // requires.
                Text(
                    text = AppUtils2.textOrDefault(result?.note),
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color= colorResource(R.color.color_888888),
                        fontSize = TextSizes.sp10,
                        textAlign = TextAlign.Center
                    )
                )
                HeightSpacer(Dimens.dp15)
                // Modifier order matters here. The rounded clip shapes the drawing of what
                // follows, including the red background. The background comes before padding, so
                // the fill covers the dp43 horizontal and dp12 vertical padding around the text.
                // The tap only calls onDismiss.
                Text(
                    text = stringResource(R.string.go_check),
                    modifier =
                    Modifier
                        .wrapContentSize()
                        .clip(RoundedCornerShape(Dimens.dp20))
                        .click( onClick = { onDismiss() })
                        .background(colorResource(com.valtaza.network.R.color.color_e3001b))
                        .padding(
                            horizontal = Dimens.dp43,
                            vertical = Dimens.dp12
                        ),
                    style = TextStyle(
                        color= colorResource(com.valtaza.network.R.color.white),
                        fontSize = TextSizes.sp16,
                        textAlign = TextAlign.Center
                    )
                )
                // The bottom gap equals the Dimens.dpSpacer offset used at the top of the card.
                HeightSpacer(Dimens.dpSpacer)
            }

        }

    }
}
