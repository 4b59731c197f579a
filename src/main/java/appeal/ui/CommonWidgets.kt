/*
 * Shared Compose widgets: a pill-shaped text button and two top bars that paint behind the status
 * bar. Each top bar is a Box with three children: a tappable icon at the start, a title centred on
 * the whole width, and a caller-supplied actions slot at the end. Default colours and sizes come
 * from resources and theme objects read during composition, so every widget must be called from a
 * composable.
 */
package appeal.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.agent.R
import modifier.click
import modifier.clickNoEffect
import modifier.paddingEnd
import modifier.paddingStart
import modifier.paddingVertical

/**
 * With the default styles the enabled and disabled text look identical, so only the background
 * colour marks the state unless the caller passes a different disabledStyle.
 */
@Composable
fun button(
    text: String,
    enabled: Boolean = true,
    enabledStyle: TextStyle = TextStyle(
        textAlign = TextAlign.Center,
        color = colorResource(R.color.white),
        fontSize = TextSizes.sp16
    ),
    disabledStyle: TextStyle = TextStyle(
        textAlign = TextAlign.Center,
        color = colorResource(R.color.white),
        fontSize = TextSizes.sp16
    ),
    shape: RoundedCornerShape = RoundedCornerShape(Dimens.dp24),
    enabledColor: Color = colorResource(com.valtaza.network.R.color.color_e3001b),
    disabledColor: Color = colorResource(R.color.color_c3c3c3),
    outerTop: Dp = Dimens.dp0,
    outerBottom: Dp = Dimens.dp0,
    outerStart: Dp = Dimens.dp0,
    outerEnd: Dp = Dimens.dp0,
    innerTop: Dp = Dimens.dp8,
    innerBottom: Dp = Dimens.dp8,
    innerStart: Dp = Dimens.dp16,
    innerEnd: Dp = Dimens.dp16,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Clip comes before background so the colour takes the rounded shape. The inner padding comes
    // after background, so the coloured area grows by that padding, for example 16dp on each side
    // and 8dp above and below.
    Text(
        text = text, modifier = Modifier
            .padding(outerStart, outerTop, outerEnd, outerBottom)
            // The outer padding stays outside the clipped, clickable and coloured area.
            .then(
                modifier
                    .clip(shape)
                    .click(enabled = enabled) { onClick() }
                    .background(if (enabled) enabledColor else disabledColor)
                    .padding(innerStart, innerTop, innerEnd, innerBottom)
            ),
        style = if (enabled) {
            enabledStyle
        } else {
            disabledStyle
        }
    )
}

/**
 * Tapping the leading area calls onBack whether it shows the default left arrow or a custom
 * leadingIcon.
 */
@Composable
fun toolBarWithActions(
    title: String,
    titleStyle: TextStyle = TextStyle(
        colorResource(R.color.text_color_212121),
        fontSize = TextSizes.sp18,
        fontWeight = FontWeight.Bold
    ),
    backgroundColor: Color = colorResource(R.color.white),
    leadingIcon: (@Composable BoxScope.() -> Unit)? = null,
    actions: @Composable BoxScope.() -> Unit = {},
    onBack: () -> Unit = {}
) {

    // IntrinsicSize.Min makes the bar as tall as its tallest child, so the three aligned children
    // share one height.
    Box(
        modifier = Modifier
            .background(backgroundColor)
            .statusBarsPadding()
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
    ) {
        // The 8dp start padding sits outside the tap area. The 12dp padding sits inside it, so the
        // tappable area is the icon plus 12dp on each side.
        val modifier = Modifier
            .paddingStart(Dimens.dp8)
            .clickNoEffect { onBack() }
            .padding(Dimens.dp12)
            .align(Alignment.CenterStart)
        Box(modifier = modifier) {
            if (leadingIcon != null) {
                // A custom icon is drawn inside this Box, so it gets the same tap handling and
                // padding as the default arrow.
                leadingIcon()
            } else {
                Image(
                    painter = painterResource(id = com.valtaza.network.R.mipmap.arrow_left),
                    contentDescription = "",
                    modifier = Modifier.clip(CircleShape)
                )
            }
        }

        // The title is centred on the full bar width, not on the space between the icon and the
        // actions.
        Text(
            text = title,
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.Center)
                .paddingVertical(Dimens.dp10),
            style = titleStyle
        )
        // Actions are pinned to the end with a 10dp gap and keep their own size.
        Box(
            modifier = Modifier
                .paddingEnd(Dimens.dp10)
                .align(Alignment.CenterEnd)
                .wrapContentSize()
        ) {
            actions()
        }
    }
}

/**
 * Takes a drawable id instead of a composable. With showIcon false the start area is empty, and
 * onClick can then never be triggered.
 */
@Composable
fun toolBarWithIcon(
    title: String,
    titleStyle: TextStyle = TextStyle(
        colorResource(R.color.text_color_212121),
        fontSize = TextSizes.sp18,
        fontWeight = FontWeight.Bold
    ),
    backgroundColor: Color = colorResource(R.color.white),
    @DrawableRes icon: Int = com.valtaza.network.R.mipmap.arrow_left,
    showIcon: Boolean = true,
    actions: @Composable BoxScope.() -> Unit = {},
    onClick: () -> Unit = {}
) {

    Box(
        modifier = Modifier
            .background(backgroundColor)
            .statusBarsPadding()
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
    ) {
        if (showIcon) {
            val modifier = Modifier
                .paddingStart(Dimens.dp8)
                .clip(CircleShape)
                .clickNoEffect { onClick() }
                .padding(Dimens.dp12)
                .align(Alignment.CenterStart)
            // The click handler is on the Image itself. Because the 12dp padding comes after it,
            // the touch area is larger than the drawn icon.
            Image(
                painter = painterResource(id = icon),
                contentDescription = "",
                modifier = modifier
            )
        }

        Text(
            text = title,
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.Center)
                .paddingVertical(Dimens.dp10),
            style = titleStyle
        )
        // This matches the actions slot in toolBarWithActions, so both bars place trailing content
        // the same way.
        Box(
            modifier = Modifier
                .paddingEnd(Dimens.dp10)
                .align(Alignment.CenterEnd)
                .wrapContentSize()
        ) {
            actions()
        }
    }
}
