/*
 * Renders a selection sheet: a header card, a list of option rows built from (icon resource,
 * title, subtitle) triples, and a close icon below them. WriteOffTypeSelectCompose walks the list
 * and passes each entry to WriteOffTypeSelectItem, along with the shared selected value and a
 * callback that reports the row's index. The caller owns the selection state and nothing here
 * stores it, so the sheet changes only when the caller recomposes it with a new selected value. A
 * selected of 0 picks the yellow drawables and colours; any other value picks the blue ones.
 */
package app.writeoff.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.valtaza.network.R
import modifier.HeightSpacer
import modifier.click
import modifier.clickNoEffect
import modifier.paddingEnd
import modifier.paddingHorizontal
import modifier.paddingStart
import modifier.paddingTop
import modifier.paddingVertical
import app.theme.Dimens
import app.theme.TextSizes

/**
 * Stateless: clicks go out through onClickItem with the zero-based list position and through
 * onClose, and the caller must pass back the updated selected value. An empty list draws only the
 * header, the spacers and the close icon.
 */
@Composable
fun WriteOffTypeSelectCompose(
    list: List<Triple<Int, String, String>>,
    selected: Int = 0,
    onClickItem: (position: Int) -> Unit,
    onClose: () -> Unit,
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier
        .fillMaxWidth()
        .height(IntrinsicSize.Min)) {
        // Height IntrinsicSize.Min lets this Box take its height from the column inside it. The
        // background image sized with matchParentSize then stretches over exactly the header plus
        // the rows, and because a matchParentSize child does not drive the Box size, the image
        // cannot enlarge the sheet.
        Box(
            contentAlignment = Alignment.TopStart, modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
        ) {
            // Background drawn behind the header and the item list
            Image(
                painter = painterResource(id = if (selected == 0) R.drawable.d6be211f_circle_yellow_1b1b2d else R.drawable.d6be211f_circle_blue_1b1b2d),
                contentDescription = "",
                contentScale = ContentScale.FillBounds,
                modifier = Modifier
                    .paddingTop(Dimens.instance.dp6)
                    .matchParentSize()
            )
            Column(
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min)
                    .paddingHorizontal(horizontal = Dimens.instance.dp13)
            ) {
                // The header image uses matchParentSize inside a wrapContentSize Box, so the Box
                // is as large as the title text with its vertical padding, and the image is
                // stretched to that area behind it.
                Box(
                    contentAlignment = Alignment.TopStart, modifier = Modifier
                        .wrapContentSize()
                ) {
                    Image(
                        painter = painterResource(id = if (selected == 0) R.drawable.c6dca6b3_wrzutka_gl02_gemini_generated_image_xp8oumxp8oumxp8o_1_yellow else R.drawable.c6dca6b3_wrzutka_gl02_gemini_generated_image_xp8oumxp8oumxp8o_1_blue),
                        contentDescription = "",
                        modifier = Modifier.matchParentSize()
                    )

                    Text(
                        text = stringResource(id = R.string.accidental_deposit),
                        modifier = Modifier
                            .fillMaxWidth()
                            .paddingVertical(vertical = Dimens.instance.dp15),
                        style = TextStyle(
                            color = colorResource(id = R.color.c4),
                            fontSize = TextSizes.instance.sp18,
                            textAlign = TextAlign.Center,
                            fontWeight = FontWeight.Bold,
                        )
                    )
                }

                HeightSpacer(height = Dimens.instance.dp29)

                Column(
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.spacedBy(Dimens.instance.dp25),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min)
                ) {
                    // Every row receives the same selected value, so the subtitle colour and the
                    // checkbox image are identical across rows; only the index passed to
                    // onClickItem differs, for example tapping the third entry calls
                    // onClickItem(2).
                    list.forEachIndexed { index, item ->
                        WriteOffTypeSelectItem(
                            iconRes = item.first,
                            title = item.second,
                            subtitle = item.third,
                            selected = selected,
                            onClick = { onClickItem(index) },
                        )
                    }
                }
                // Because this spacer sits inside the column that sizes the Box, the background
                // image extends below the last row by listBottomSpacing.
                HeightSpacer(height = Dimens.instance.listBottomSpacing)
            }
        }
        HeightSpacer(height = Dimens.instance.dp33)
        // The close icon sits outside the backgrounded Box, below it, and is tinted white;
        // clicking it only calls onClose, so dismissal is left to the caller.
        Image(
            painter = painterResource(id = R.drawable.close_circle_icon),
            colorFilter = ColorFilter.tint(color = colorResource(id = R.color.white)),
            contentDescription = "",
            modifier = Modifier
                .requiredSize(Dimens.instance.dp34)
                .clickNoEffect(
                    onClick = { onClose() }
                )
        )
    }
}

/**
 * Draws one option card: the icon on the left, the title and optional subtitle in the middle
 * filling the remaining width, and a checkbox image on the right. selected follows the sheet's
 * convention: 0 gives the yellow subtitle and the checked image, and any other value gives the
 * blue subtitle and the unchecked image.
 */
@Composable
fun WriteOffTypeSelectItem(
    iconRes: Int,
    title: String,
    subtitle: String = "",
    selected: Int = 0,
    onClick: () -> Unit,
) {
    val (dimen, textSizes) = Dimens.instance to TextSizes.instance
    val shape = RoundedCornerShape(dimen.dp14)
    // Modifier order matters here. shadow comes before clip, so the shadow is drawn outside the
    // rounded outline rather than cut off, and clip comes before click, so the press indication
    // stays within the rounded shape. border wraps background, so the border is drawn over the
    // white fill, and the paddings come after background, so they inset the contents inside the
    // card.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .shadow(elevation = dimen.dp14, shape = shape)
            .clip(shape)
            .click(onClick = { onClick() })
            .border(width = dimen.dp2, color = colorResource(id = R.color.divider_color), shape = shape)
            .background(color = colorResource(id = R.color.white), shape = shape)
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .paddingVertical(vertical = dimen.dp2)
            .paddingStart(dimen.dp2)
            .defaultMinSize(minHeight = dimen.dp72),
        horizontalArrangement = Arrangement.spacedBy(dimen.dp6)
    ) {
        // requiredSize fixes the icon at dp72 whatever constraints arrive, which matches the row's
        // minimum height set through defaultMinSize.
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = "",
            modifier = Modifier.requiredSize(dimen.dp72)
        )
        // weight(1f) gives the text column all the width left after the icon and the checkbox, so
        // a long title wraps instead of pushing the checkbox out of the row.
        Column(
            verticalArrangement = Arrangement.spacedBy(Dimens.instance.dp6),
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .weight(1f)
                .height(IntrinsicSize.Min)
        ) {
            Text(
                text = title,
                style = TextStyle(
                    color = colorResource(id = R.color.black),
                    fontSize = textSizes.sp18
                )
            )
            // An empty subtitle, which is the default, leaves out the second line, so the title
            // alone is centred vertically in the row.
            if (subtitle.isNotEmpty())
                Text(
                    text = subtitle,
                    style = TextStyle(
                        color = colorResource(id = if (selected == 0) R.color.mainYellow else R.color.blue_102ce7),
                        fontSize = textSizes.sp16
                    )
                )
        }

        // paddingEnd keeps the checkbox away from the card's right edge; the image is chosen from
        // selected alone, not from which row this is.
        Image(
            painter = painterResource(id = if (selected == 0) R.drawable.ic_checbox_squere else R.drawable.ic_uncheckbox_squere),
            contentDescription = "",
            modifier = Modifier
                .paddingEnd(dimen.dp25)
                .wrapContentSize()
        )
    }
}
