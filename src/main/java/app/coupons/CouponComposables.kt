/*
 * Renders one ExpiredItem as a coupon card in Compose: the shop name, then a row with the shop ID
 * and a copy icon, then a row of up to three count labels. CouponsItemCompose reads every value
 * straight from state and keeps no state of its own. Its only output is the shop_id it passes to
 * onClick. Each count label is drawn by the private TextLabelCompose.
 */
package app.coupons

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

import com.valtaza.agent.R
import com.valtaza.agent.api.data.ExpiredItem

import modifier.click

import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes

import app.util.countText
import app.util.CommonUtils.intToStringOr
import app.util.intToText
import app.util.CommonUtils.isNullOrNonPositive
import app.util.CommonUtils.nullToEmpty

/**
 * Stateless: the whole card is rebuilt from state on each recomposition, and the default onClick
 * does nothing when the icon is tapped.
 */
@Composable
fun CouponsItemCompose(
    modifier: Modifier = Modifier,
    state: ExpiredItem,
    onClick: (Int?) -> Unit = {},
) {
    Column(modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

        // nullToEmpty lets a null shop_name reach Text as a string instead of null.
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = nullToEmpty(state.shop_name),
            style = TextStyle(
                fontSize = TextSizes.sp16,
                color = ColorPalette.text_primary2,
                fontWeight = FontWeight.W700,
            ) // TextStyle
        ) // Text

        Spacer(modifier = Modifier.fillMaxWidth().height(Dimens.dp4))

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(Dimens.dp8),
        ) {

            // Fixed prefix followed by whatever intToText makes of the nullable shop_id.
            Text(
                text = buildString {
                    append("店铺ID:")
                    append(intToText(state.shop_id))
                },
                style = TextStyle(
                    fontSize = TextSizes.sp10,
                    color = ColorPalette.text_secondary2,
                    fontWeight = FontWeight.W400,
                ), // TextStyle
            ) // Text

            // The copy icon is the only clickable element. It hands the raw shop_id, which may be
            // null, to onClick, so copying is left to the caller.
            Image(
                modifier = Modifier.click {
                    onClick(state.shop_id)
                },
                painter = painterResource(id = R.drawable.ic_copy),
                contentDescription = "",
            )

        } // Row

        Spacer(modifier = Modifier.fillMaxWidth().height(Dimens.dp6))

        // spacedBy adds the 40dp gap only between labels that are emitted, so hidden labels leave
        // no empty slots.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(Dimens.dp40),
        ) {

            // Each label is emitted only when isNullOrNonPositive returns false for its count. The
            // "0" passed to intToStringOr is therefore only a fallback argument and is not
            // expected to be used here.
            if (!isNullOrNonPositive(state.nd1_num)) {
                TextLabelCompose(
                    modifier = Modifier.wrapContentSize(),
                    label = TextLabel(
                        "红牛", "(张)", countText(intToStringOr(state.nd1_num, "0")),
                    ),
                )
            } // if

            // Same guard as above, for the second hardcoded label and nd2_num.
            if (!isNullOrNonPositive(state.nd2_num)) {
                TextLabelCompose(
                    modifier = Modifier.wrapContentSize(),
                    label = TextLabel(
                        "战马", "(张)", countText(intToStringOr(state.nd2_num, "0")),
                    ),
                )
            } // if

            // Same guard again, for the third label and nd3_num. It is checked independently, so
            // any subset of the three may appear.
            if (!isNullOrNonPositive(state.nd3_num)) {
                TextLabelCompose(
                    modifier = Modifier.wrapContentSize(),
                    label = TextLabel(
                        "芙丝", "(张)", countText(intToStringOr(state.nd3_num, "0")),
                    ),
                )
            } // if
        } // Row

    } // Column
}

// TextLabel
@Composable
private fun TextLabelCompose(modifier: Modifier = Modifier, label: TextLabel) {
    // The caller's modifier goes on the Row itself. The 5dp gap separates the title-and-unit text
    // from the value text.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Dimens.dp5),
    ) {

        // Title and unit share one Text as two spans with the same colour and weight. Only their
        // sizes differ, 11sp and 12sp.
        Text(
            text = buildAnnotatedString {
                withStyle(
                    style = SpanStyle(
                        fontSize = TextSizes.sp11,
                        color = ColorPalette.text_secondary3,
                        fontWeight = FontWeight.W400,
                    ),
                ) {
                    append(label.title)
                }
                withStyle(
                    style = SpanStyle(
                        fontSize = TextSizes.sp12,
                        color = ColorPalette.text_secondary3,
                        fontWeight = FontWeight.W400,
                    ),
                ) {
                    append(label.unit)
                }
            })

        // The value is drawn separately at 14sp in the primary colour, so it stands out from its
        // grey caption.
        Text(
            text = label.text,
            style = TextStyle(
                fontSize = TextSizes.sp14,
                color = ColorPalette.text_primary2,
                fontWeight = FontWeight.W400,
            ),
        ) // Text
    } // Row
}
