/*
 * Renders a reward summary card with Jetpack Compose. RewardCard stacks a header built by
 * RewardItemCompose above zero or more tinted boxes, one per group in state.list, and each box
 * lays its group out in rows of RewardTotalText entries. The composables keep no state of their
 * own. Everything shown comes from the RewardItem and RewardTotal values passed in, and taps are
 * only forwarded to the two callbacks the caller supplies, which default to doing nothing.
 */
package app.reward.verify

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.ColorPalette
import com.valtaza.agent.R
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import modifier.VerSpacerLine
import modifier.LoadHttpImage
import modifier.clickNoEffect
import modifier.paddingStart
import modifier.paddingVertical

@Composable
fun RewardCard(
    modifier: Modifier = Modifier,
    state: RewardItem,
    onDetailClick: () -> Unit = {},
    onExchangeClick: () -> Unit = {},
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(Dimens.dp10),
        horizontalAlignment = Alignment.Start
    ) {
        // Min intrinsic height fixes the header row's height to what its content needs before
        // layout, so children that size themselves against the row's height get a definite value
        // to use.
        RewardItemCompose(
            Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
            state,
            onDetailClick,
            onExchangeClick
        )
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(Dimens.dp10),
            horizontalAlignment = Alignment.Start
        ) {
            (state.list ?: emptyList()).forEach {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(ShapeTheme.shape12)
                        .background(ColorPalette.argb4294965740)
                        .padding(vertical = Dimens.dp12)
                        .paddingStart(Dimens.dp8),
                    verticalArrangement = Arrangement.spacedBy(Dimens.dp10),
                    horizontalAlignment = Alignment.Start
                ) {
                    // chunked needs a positive chunkedCount and throws IllegalArgumentException
                    // otherwise, and the last row may be shorter than the others. For example, 5
                    // entries with chunkedCount 3 give rows of 3 and 2.
                    it.chunked(state.chunkedCount).forEach {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(Dimens.dp15),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Entries flagged isEmpty are dropped after chunking, and each
                            // remaining one takes weight 1, so the row's width is shared equally
                            // among what is left. In the row of 2 above, each entry gets half the
                            // width, and a row of 3 with one empty entry also splits into halves.
                            it.filterNot { it.isEmpty }.forEach {
                                RewardTotalText(
                                    modifier = Modifier
                                        .weight(1f),
                                    it
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}


/**
 * Lays out a 58dp icon, a 1dp vertical divider, then a column with weight 1 that takes all
 * remaining width. The column's top line pairs the title with a tappable detail link wired to
 * onDetailClick. Its bottom line pairs the large bold value with a pill button wired to
 * onExchangeClick.
 */
@Composable
fun RewardItemCompose(
    modifier: Modifier = Modifier,
    state: RewardItem,
    onDetailClick: () -> Unit = {},
    onExchangeClick: () -> Unit = {},
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(Dimens.dp9),
        verticalAlignment = Alignment.CenterVertically
    ) {
        LoadHttpImage(
            state.icon,
            modifier = Modifier
                .size(Dimens.dp58)
        )
        VerSpacerLine(
            modifier = Modifier
                .paddingVertical(Dimens.dp2),
            width = Dimens.dp1,
            color = ColorPalette.argb4294962372
        )
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(Dimens.dp7),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weight 1 makes the title absorb the spare width, pushing the detail link to the
                // row's end edge.
                Text(
                    text = state.title,
                    modifier = Modifier
                        .weight(1f),
                    color = ColorPalette.black,
                    fontSize = TextSizes.sp14,
                    fontWeight = FontWeight.Normal
                )
                // Only this wrapper takes the tap, so both the label text and the arrow image
                // trigger onDetailClick.
                Row(
                    modifier = Modifier
                        .wrapContentSize()
                        .clickNoEffect(onClick = onDetailClick),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "查看明细",
                        style = TextStyle(
                            color = ColorPalette.argb4293410596,
                            fontSize = TextSizes.sp12,
                            fontWeight = FontWeight.Normal
                        ),
                    )
                    Image(
                        painter = painterResource(R.drawable.svg_arrow_right_768),
                        contentDescription = ""
                    )
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // As with the title, weight 1 pushes the exchange pill to the end edge of the row.
                Text(
                    text = state.value,
                    modifier = Modifier
                        .weight(1f),
                    color = ColorPalette.black,
                    fontSize = TextSizes.sp26,
                    fontWeight = FontWeight.Bold
                )
                // Modifier order matters here. Clip comes first so the background is drawn as a
                // round-ended pill, and padding comes after background so the fill extends under
                // the space around the label.
                Text(
                    text = "去兑换",
                    modifier = Modifier
                        .clip(CircleShape)
                        .clickNoEffect(onClick = onExchangeClick)
                        .background(ColorPalette.argb4290838557)
                        .padding(
                            horizontal = Dimens.dp23,
                            vertical = Dimens.dp7
                        ),
                    style = TextStyle(
                        color = ColorPalette.whiteAlias,
                        fontSize = TextSizes.sp14,
                        fontWeight = FontWeight.Normal
                    )
                )
            }
        }
    }
}

/**
 * Draws one label and value pair side by side, 3dp apart, with the label at 10sp normal weight and
 * the value at 12sp bold. The caller's modifier supplies the weight that sizes it inside its row.
 */
@Composable
fun RewardTotalText(
    modifier: Modifier = Modifier,
    state: RewardTotal
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(Dimens.dp3),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = state.label,
            color = ColorPalette.argb4286151033,
            fontSize = TextSizes.sp10,
            fontWeight = FontWeight.Normal
        )
        Text(
            text = state.value,
            color = ColorPalette.black,
            fontSize = TextSizes.sp12,
            fontWeight = FontWeight.Bold
        )
    }
}
