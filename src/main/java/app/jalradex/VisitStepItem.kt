/*
 * Draws one visit step as a rounded white card: a title with an optional mandatory marker on the
 * left and a check icon on the right once the step is complete. The caller supplies the step plus,
 * optionally, a title text style and a card modifier.
 */
package app.jalradex

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.agent.api.data.DsVisitStep
import com.valtaza.network.R

/**
 * In the default modifier the shadow comes before the clip so it is drawn outside the rounded
 * shape, and the clip comes before the background so the white fill follows the 15dp corners. A
 * caller-supplied modifier replaces this whole chain rather than adding to it.
 */
@Composable
fun visitStepItem(
    item: DsVisitStep,
    style: TextStyle = TextStyle(
        color = ColorPalette.TEXT_DARK,
        fontSize = TextSizes.TEXT_SIZE_16
    ),
    modifier: Modifier = Modifier
        .shadow(
            elevation = Dimens.DP_10,
            ambientColor = ColorPalette.PRIMARY,
            spotColor = ColorPalette.PRIMARY,
            shape = RoundedCornerShape(Dimens.DP_15)
        )
        .clip(shape = RoundedCornerShape(Dimens.DP_15))
        .background(color = Color.White)
) {
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        val dimens = Dimens
        // SpaceBetween pushes the title group to the start and the check icon to the end; the end
        // padding uses ROW_PADDING_END instead of DP_15.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    start = dimens.DP_15,
                    top = dimens.DP_15,
                    end = dimens.ROW_PADDING_END,
                    bottom = dimens.DP_15
                ),
            horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.wrapContentSize(),
                horizontalArrangement = Arrangement.spacedBy(Dimens.DP_3),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The minimum width reserves the marker slot even when no symbol is shown, so
                // titles line up across rows with and without a marker.
                Box(
                    modifier = Modifier.widthIn(Dimens.SYMBOL_MIN_WIDTH),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Marker shown only for steps that carry a mandatory symbol
                    item.mandatorySymbol?.takeIf { it.isNotEmpty() }?.let {
                        // The marker takes its own colour and 14 size, so it ignores the style
                        // parameter.
                        Text(
                            text = it,
                            style = TextStyle(
                                color = colorResource(id = R.color.color_e3001b),
                                fontSize = TextSizes.TEXT_SIZE_14,
                            ),
                        )
                    }
                }

                // A null title shows as empty text, and the card still keeps its padded height.
                Text(
                    text = item.title ?: "",
                    style = style,
                )
            }
            // For an incomplete step nothing fills the end slot, and the title group stays at the
            // start.
            if (item.isComplete) {
                Image(painter = painterResource(R.drawable.icon_check), contentDescription = "",
                    modifier = Modifier.heightIn(min= Dimens.DP_26).wrapContentSize()
                )
            }
        }
    }
}
