/*
 * Draws a generic card and passes its item to a composable supplied by the caller, which lays it
 * out in a padded row. The default modifier makes the card white, rounded and shadowed, but any
 * modifier passed in replaces all of that styling.
 */
package app.overseer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import app.theme.ColorPalette
import app.theme.Dimens

/**
 * Shadow comes before clip so the shadow is drawn outside the rounded clip, since clipping first
 * would cut it off. Both use the same corner radius so the shadow and background line up.
 */
@Composable
fun <T> VisitStepItemCompose(
    item: T,
    modifier: Modifier = Modifier
        .shadow(
            elevation = Dimens.instance.dp10,
            shape = RoundedCornerShape(Dimens.instance.dp15),
            ambientColor = ColorPalette.instance.argb251658240,
            spotColor = ColorPalette.instance.argb251658240
        )
        .clip(RoundedCornerShape(Dimens.instance.dp15))
        .background(Color.White),
    onContent: @Composable (T) -> Unit
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // Children emitted by onContent are spread with SpaceBetween and centred vertically, with
        // 15-unit padding on every side.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    Dimens.instance.dp15,
                    Dimens.instance.dp15,
                    Dimens.instance.dp15,
                    Dimens.instance.dp15
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
            content = {
                onContent(item)
            }
        )
    }
}
