/*
 * Composables for a write-off selection screen: a bottom bar with a select-all checkbox and two
 * action buttons, a generic checkbox with a label, a three-span quantity label, and a selectable
 * card for one VerifyConfirmOrder. Every selectable piece is controlled by its caller. It reads
 * `selected` from a parameter or from the item and reports the negated value through its callback,
 * so the icon or card only changes after the caller updates its state and recomposes.
 * WriteOffCheckBoxItem also reports its `index`, so the caller can update the matching element of
 * its own list.
 */
package app.order.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import app.compose.checkbox.CheckItemCompose
import com.valtaza.agent.R
import com.valtaza.agent.api.data.VerifyConfirmOrder
import modifier.WidthSpacer
import modifier.clickNoEffect
import modifier.clickNoEffect
import modifier.intrinsicMinHeight
import app.theme.Dimens
import app.theme.TextSizes
import app.util.displayText
import app.util.nullToDefaultInt
import app.util.stringOrDefault

/**
 * Bottom bar with a select-all checkbox at the start and two pill buttons packed to the end.
 * `enabled` is passed only to the two buttons; the checkbox stays clickable either way. Passing a
 * custom `modifier` replaces the default fillMaxWidth and intrinsic-min-height chain rather than
 * adding to it.
 */
@Composable
fun SelectAllWriteOffSubmission(
    selected: Boolean = false,
    enabled: Boolean = true,
    firstText: String = stringResource(id = R.string.str_refuse_to_write_off),
    secondText: String = stringResource(id = R.string.str_submit),
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .height(intrinsicSize = IntrinsicSize.Min),
    onSelectedClick: (selected: Boolean) -> Unit,
    onRefuseToWriteOffClick: () -> Unit,
    onSubmitClick: () -> Unit
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The callback ignores the value WriteOffCheckBox passes and negates `selected` itself;
        // both come from the same `selected`, so the result is identical.
        WriteOffCheckBox(
            title = stringResource(id = R.string.str_select_all),
            selected = selected,
            style = TextStyle(
                color = colorResource(id = R.color.color_black),
                fontSize = TextSizes.sp12
            ),
            spacing = Dimens.dp5,
            onSelectedClick = {
                onSelectedClick(!selected)
            }
        )

        // `weight(1f)` takes all width left after the checkbox. `spacedBy` with `Alignment.End`
        // keeps both buttons flush right with a 20dp gap, however wide the bar is.
        Row(
            modifier = Modifier
                .weight(weight = 1f)
                .height(intrinsicSize = IntrinsicSize.Min),
            horizontalArrangement = Arrangement.spacedBy(
                space = Dimens.dp20,
                alignment = Alignment.End
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Disabled buttons use the same color at 30% alpha
            val refuseToWriteOffTextColor = if (enabled) {
                // The refuse button is outlined, so this one color drives both its border and its
                // text.
                colorResource(id = R.color.color_red_e3001b)
            } else {
                colorResource(id = R.color.color_red_e3001b).copy(alpha = 0.3f)
            }

            // Modifier order matters here. `clip` comes before `border` so the outline follows the
            // rounded corners. `clickNoEffect` comes before `padding`, so the padded area is
            // inside the touch target.
            Text(
                text = firstText,
                modifier = Modifier
                    .clip(shape = RoundedCornerShape(size = Dimens.dp17))
                    .border(
                        width = Dimens.dp0_5,
                        color = refuseToWriteOffTextColor,
                        shape = RoundedCornerShape(size = Dimens.dp17)
                    )
                    .clickNoEffect(
                        enabled = enabled,
                        onClick = onRefuseToWriteOffClick
                    )
                    .padding(
                        horizontal = Dimens.dp18,
                        vertical = Dimens.dp10
                    ),
                style = TextStyle(
                    color = refuseToWriteOffTextColor,
                    fontSize = TextSizes.sp16
                )
            )

            // Submit text stays white in both states; only the filled background dims when
            // disabled.
            val submitTextColor = colorResource(id = R.color.white)
            // The disabled state keeps the same red at 30% alpha, matching the refuse button.
            val submitBackground = if (enabled) {
                colorResource(id = com.valtaza.network.R.color.color_e3001b)
            } else {
                colorResource(id = com.valtaza.network.R.color.color_e3001b).copy(alpha = 0.3f)
            }
            // Filled pill: `clip` before `background` rounds the fill, and the padding after the
            // click modifier is part of the touchable area.
            Text(
                text = secondText,
                modifier = Modifier
                    .clip(shape = RoundedCornerShape(size = Dimens.dp17))
                    .background(color = submitBackground)
                    .clickNoEffect(
                        enabled = enabled,
                        onClick = onSubmitClick
                    )
                    .padding(
                        horizontal = Dimens.dp18,
                        vertical = Dimens.dp10
                    ),
                style = TextStyle(
                    color = submitTextColor,
                    fontSize = TextSizes.sp16
                )
            )
        }
    }
}

/**
 * Renders title, number and unit as one Text. The number is bold at 18sp between 14sp title and
 * unit text. No separators are inserted, so title "Qty " with number "5" and unit "pcs" reads "Qty
 * 5pcs". Any spacing must already be in the strings.
 */
@Composable
fun TextNumber(
    title: String,
    number: String,
    unitStr: String,
    modifier: Modifier = Modifier
        .wrapContentWidth()
        .height(intrinsicSize = IntrinsicSize.Min)
) {
    // One annotated string keeps the three parts on a shared text baseline instead of laying out
    // three separate Text nodes.
    Text(
        text = buildAnnotatedString {
            withStyle(
                style = SpanStyle(
                    color = colorResource(id = R.color.color_black),
                    fontSize = TextSizes.sp14
                )
            ) {
                append(text = title)
            }

            withStyle(
                style = SpanStyle(
                    color = colorResource(id = R.color.color_393A3D),
                    fontSize = TextSizes.sp18,
                    fontWeight = FontWeight.Bold
                )
            ) {
                append(text = number)
            }

            withStyle(
                style = SpanStyle(
                    color = colorResource(id = R.color.color_black),
                    fontSize = TextSizes.sp14
                )
            ) {
                append(text = unitStr)
            }
        },
        modifier = modifier
    )
}

/**
 * Checkbox icon plus label where the whole row is the hit area. It never holds its own state: a
 * tap reports `!selected`, and the icon swaps between the red and grey check images only when the
 * caller passes a new `selected`.
 */
@Composable
fun WriteOffCheckBox(
    title: String,
    selected: Boolean = false,
    style: TextStyle = TextStyle(
        color = colorResource(id = R.color.color_393A3D),
        fontSize = TextSizes.sp18,
        fontWeight = FontWeight.Bold
    ),
    spacing: Dp = Dimens.dp12,
    clickInterval: Long = 1000L,
    onSelectedClick: (selected: Boolean) -> Unit
) {
    // `clickInterval` is forwarded to `clickNoEffect` as its `duration`. It defaults to 1000L
    // here, while SelectAllWriteOffSubmission relies on that default.
    Row(
        modifier = Modifier
            .clickNoEffect(duration = clickInterval) {
                onSelectedClick(!selected)
            }
            .wrapContentWidth()
            .height(intrinsicSize = IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(space = spacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The painter is chosen from `selected` on every recomposition, so this image is the only
        // visual sign of the state.
        Image(
            painter = painterResource(
                id = if (selected) R.mipmap.ic_check_sign_red else R.mipmap.ic_check_sign_grey
            ),
            contentDescription = "",
            modifier = Modifier.wrapContentSize()
        )

        Text(
            text = title,
            modifier = Modifier.wrapContentSize(),
            style = style
        )
    }
}

/**
 * Selectable card for one order line. A tap anywhere in the row, checkbox or card, calls
 * `onSelectedClick(!item.selected, index)`. The caller must write the new value back into the item
 * at `index`; otherwise the checkbox and card styling stay as they were.
 */
@Composable
fun WriteOffCheckBoxItem(
    item: VerifyConfirmOrder,
    index: Int,
    onSelectedClick: (selected: Boolean, index: Int) -> Unit
) {
    Row(
        modifier = Modifier
            .clickNoEffect { onSelectedClick(!item.selected, index) }
            .intrinsicMinHeight(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The checkbox reflects `item.selected` only and has no click handler of its own; toggling
        // goes through the enclosing row.
        CheckItemCompose(item.selected)

        WidthSpacer(width = Dimens.dp12)

        // Selected cards get a red border on a light background, and unselected ones a grey border
        // on white. Both branches clip to the same 10dp radius so the border and fill follow the
        // corners.
        val cardModifier =  if (item.selected) {
            Modifier
                .clip(shape = RoundedCornerShape(size = Dimens.dp10))
                .border(
                    width = Dimens.dp0_5,
                    color = colorResource(id = com.valtaza.network.R.color.color_e3001b),
                    shape = RoundedCornerShape(size = Dimens.dp10)
                )
                .background(
                    color = colorResource(id = R.color.color_fef0f0)
                )
        } else {
            Modifier
                .clip(shape = RoundedCornerShape(size = Dimens.dp10))
                .border(
                    width = Dimens.dp0_5,
                    color = colorResource(id = R.color.color_BDBDBD),
                    shape = RoundedCornerShape(size = Dimens.dp10)
                )
                .background(
                    color = colorResource(id = R.color.white)
                )
        }

        // `cardModifier` is applied first so the border and background wrap the padding.
        // `weight(1f)` lets the card take the width left after the checkbox and spacer, and
        // `fillMaxHeight` stretches it to the row's measured height.
        Column(
            modifier = cardModifier
                .weight(weight = 1f)
                .fillMaxHeight()
                .padding(
                    horizontal = Dimens.dp13,
                    vertical = Dimens.dp10
                ),
            verticalArrangement = Arrangement.spacedBy(space = Dimens.dp4),
            horizontalAlignment = Alignment.Start
        ) {
            // Order quantity and total write-off quantity sit side by side with `SpaceBetween`, so
            // any free width in this row goes between them.
            Row(
                modifier = Modifier.intrinsicMinHeight(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Resolved once and shared by both quantities below, with the `str_common`
                // resource passed as `def`.
                val unit = item.unit.stringOrDefault(
                    def = stringResource(id = R.string.str_common)
                )
                // `num` goes through `nullToDefaultInt`, then `toString`, then `displayText`
                // before display. `s_num` below takes the same path, so both numbers are formatted
                // alike.
                TextNumber(
                    title = stringResource(id = R.string.str_order_quantity),
                    number = item.num.nullToDefaultInt().toString().displayText(),
                    unitStr = unit
                )

                TextNumber(
                    title = stringResource(id = R.string.str_total_write_off_quantity),
                    number = item.s_num.nullToDefaultInt().toString().displayText(),
                    unitStr = unit
                )
            }

            // This label and the two below it share one pattern: a 12sp black resource label
            // followed by the 12sp darker field value, here `item.name`.
            Text(
                text = buildAnnotatedString {
                    withStyle(
                        style = SpanStyle(
                            color = colorResource(id = R.color.color_black),
                            fontSize = TextSizes.sp12
                        )
                    ) {
                        append(text = stringResource(id = R.string.str_supplier))
                    }

                    withStyle(
                        style = SpanStyle(
                            color = colorResource(id = R.color.color_393A3D),
                            fontSize = TextSizes.sp12
                        )
                    ) {
                        append(text = item.name)
                    }
                },
                modifier = Modifier.intrinsicMinHeight()
            )

            // Merchandise row: label from `str_merchandise_name`, value from `item.goods_name`.
            Text(
                text = buildAnnotatedString {
                    withStyle(
                        style = SpanStyle(
                            color = colorResource(id = R.color.color_black),
                            fontSize = TextSizes.sp12
                        )
                    ) {
                        append(text = stringResource(id = R.string.str_merchandise_name))
                    }

                    withStyle(
                        style = SpanStyle(
                            color = colorResource(id = R.color.color_393A3D),
                            fontSize = TextSizes.sp12
                        )
                    ) {
                        append(text = item.goods_name)
                    }
                },
                modifier = Modifier.intrinsicMinHeight()
            )

            // Last card line: label from `str_order_number`, value from `item.order_no`, in the
            // same label-then-value styling.
            Text(
                text = buildAnnotatedString {
                    withStyle(
                        style = SpanStyle(
                            color = colorResource(id = R.color.color_black),
                            fontSize = TextSizes.sp12
                        )
                    ) {
                        append(text = stringResource(id = R.string.str_order_number))
                    }

                    withStyle(
                        style = SpanStyle(
                            color = colorResource(id = R.color.color_393A3D),
                            fontSize = TextSizes.sp12
                        )
                    ) {
                        append(text = item.order_no)
                    }
                },
                modifier = Modifier.intrinsicMinHeight()
            )
        }
    }
}
