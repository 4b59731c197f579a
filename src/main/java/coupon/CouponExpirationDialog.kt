/*
 * Draws a coupon-expiration prompt in Compose: a top-centered icon layered over a gradient card,
 * with a close icon below the card. The card's title and body are each built from a list of styled
 * segments joined into one annotated string, in list order. The button reports the state's type
 * through onView, and the close icon calls onDismiss. The composable keeps no state of its own.
 */
package coupon

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.zIndex
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import modifier.HeightSpacer
import modifier.clickNoEffect
import modifier.paddingTop
import com.valtaza.agent.R

@Composable
fun CouponExpirationContentCompose(
    modifier: Modifier = Modifier,
    state: CouponExpirationContent,
    onDismiss: () -> Unit,
    onView: (Int) -> Unit
) {
    Box(modifier = modifier, contentAlignment = Alignment.TopCenter) {
        // A zIndex of 100 keeps this icon drawn above the later column, which Box would otherwise
        // paint over it where the two overlap.
        Image(
            painter = painterResource(id = R.drawable.coupon_expiration_icon),
            contentDescription = "",
            modifier = Modifier.zIndex(100f)
        )

        // The 60dp top padding moves the card below the top of the box so the icon can sit above
        // it. spacedBy puts 25dp between the card and the close icon.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .paddingTop(Dimens.dp60),
            verticalArrangement = Arrangement.spacedBy(Dimens.dp25),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Clipping before the background keeps the vertical gradient inside the shape7
            // outline.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(shape = ShapeTheme.shape7)
                    .background(
                        brush = Brush.verticalGradient(
                            listOf(
                                ColorPalette.argb4294899944,
                                ColorPalette.whiteAlias
                            )
                        )
                    )
                    .padding(horizontal = Dimens.dp15, vertical = Dimens.dp25),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                HeightSpacer(Dimens.dp40)
                // Each segment's style wraps only its own text, so differently styled segments
                // appear inline in one Text. An empty list gives an empty Text.
                Text(text = buildAnnotatedString {
                    state.titles.forEach { result ->
                        withStyle(result.style.toSpanStyle()) {
                            append(result.text)
                        }
                    }
                })
                HeightSpacer(Dimens.dp11)
                Text(text = buildAnnotatedString {
                    state.texts.forEach { result ->
                        withStyle(result.style.toSpanStyle()) {
                            append(result.text)
                        }
                    }
                })
                HeightSpacer(Dimens.dp43)
                // Because clip comes first, both the click area and the background take the circle
                // shape. Because padding comes last, its insets fall inside the colored pill and
                // can be clicked.
                Text(
                    text = state.btnText,
                    modifier = Modifier
                        .clip(shape = CircleShape)
                        .clickNoEffect { onView(state.type) }
                        .background(color = state.btnBackGroundColor)
                        .padding(horizontal = Dimens.dp77, vertical = Dimens.dp12),
                    style = state.btnTextStyle
                )
            }
            // Hiding the dialog is up to the caller, because this only calls onDismiss.
            Image(
                painter = painterResource(id = R.drawable.expiration_close),
                contentDescription = "",
                modifier = Modifier.clickNoEffect { onDismiss() }
            )
        }
    }
}
