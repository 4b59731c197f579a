/*
 * Builds Jetpack Compose pieces for one list card that shows a ProModel. SaleItemCompose lays out
 * two overlaid icons, the title, a start-to-end time line, a green divider, two stat columns and a
 * trailing "see details" link. TwoColumnCompose is a RowScope extension so each column can take an
 * equal weighted share of the row. CatTextArrowCompose draws the trailing text and arrow, and the
 * caller's modifier positions it and makes it clickable. The same onClick is attached both to the
 * card body and to that trailing link.
 */
package app.kpi.feereceipt

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.zIndex
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ProModel
import modifier.HeightSpacer
import modifier.click
import modifier.paddingBottom
import modifier.paddingEnd
import modifier.paddingStart
import modifier.paddingTop
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import app.util.formatValue
import app.util.CommonUtils.stringOrDefault
import app.util.stringOrDefault

/**
 * Every styling and behaviour choice except text style and spacing comes from the caller's
 * modifier, which goes straight onto the Row; SaleItemCompose uses it for bottom alignment, end
 * padding, a rounded clip and the click handler. The default text is resolved from a string
 * resource during composition.
 */
@Composable
fun CatTextArrowCompose(
    modifier: Modifier = Modifier,
    text: String = stringResource(R.string.see_details)
) {

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(Dimens.dp2),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = text,
            style = TextStyle(
                color = colorResource(id = R.color.text_aaa),
                fontSize = TextSizes.sp12,
            ),
        )
        Image(
            painter = painterResource(id = R.drawable.arrow_blue),
            contentDescription = "",
            modifier = Modifier.wrapContentSize()
        )
    }
}

@Composable
fun SaleItemCompose(
    model: ProModel,
    onClick: () -> Unit = {}
) {
    // Both icons get zIndex 1f because the Card is declared after them and would otherwise be
    // drawn on top and hide them. The status icon is pinned TopEnd and the type icon keeps the
    // Box's TopStart alignment.
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        Image(
            painter = painterResource(model.statusIcons()),
            contentDescription = "",
            modifier = Modifier
                .wrapContentSize()
                .zIndex(1f)
                .align(Alignment.TopEnd)
        )
        // The 10dp top padding moves the type icon down, while the Card starts 5dp in, so the icon
        // overlaps the card's left edge instead of sitting flush above it.
        Image(
            painter = painterResource(model.typeIcons()),
            contentDescription = "",
            modifier = Modifier
                .wrapContentSize()
                .zIndex(1f)
                .paddingTop(Dimens.dp10)
        )
        Card(
            modifier = Modifier
                .paddingStart(Dimens.dp5),
            shape = RoundedCornerShape(Dimens.dp10),
            elevation = Dimens.dp6
        ) {
            // The click modifier comes before the padding modifiers, so the padded area also
            // responds to taps. The 35dp top padding keeps the title below the overlaid icons.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .click(block = onClick)
                    .fillMaxWidth()
                    .paddingStart(Dimens.dp16)
                    .paddingTop(Dimens.dp35)
                    .paddingBottom(Dimens.dp10),
            ) {
                Text(
                    text = model.title,
                    style = TextStyle(
                        color = colorResource(id = R.color.text_333),
                        fontSize = TextSizes.sp15,
                        fontWeight = FontWeight.Bold
                    ),
                )
                HeightSpacer(Dimens.dp6)
                // The from_to resource is a format string that takes start_time and end_time, in
                // that order, as its arguments.
                Text(
                    text = stringResource(
                        R.string.from_to,
                        model.start_time,
                        model.end_time
                    ),
                    style = TextStyle(
                        color = colorResource(id = R.color.text_aaa),
                        fontSize = TextSizes.sp12
                    ),
                )
                HeightSpacer(Dimens.dp5)
                // Draws a 0.5dp line whose width is held between 180dp and 220dp whatever the card
                // width.
                Spacer(
                    modifier = Modifier
                        .background(color = ColorPalette.xFF00c176)
                        .height(Dimens.dp0_5)
                        .widthIn(Dimens.dp180, Dimens.dp220)
                )
                HeightSpacer(Dimens.dp5)
                // IntrinsicSize.Min makes this row only as tall as its tallest child needs.
                // CatTextArrowCompose's Bottom alignment then lines it up with the bottom of the
                // stat columns.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // weight(1f) gives this inner row all the width left after the arrow link is
                    // measured. Each TwoColumnCompose inside it also has weight 1f, so the shop
                    // count and the completed count split that space equally. The completed count
                    // goes through stringOrDefault with "0" before formatValue, whereas shop_num
                    // is only converted with toString.
                    Row(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Cột 1: Tổng cửa hàng
                        TwoColumnCompose(
                            title = stringResource(R.string.tong_cua_hang),
                            value = model.shop_num.toString().formatValue()
                        )

                        // Cột 2: Hoàn thành
                        TwoColumnCompose(
                            title = stringResource(R.string.hoan_thanh),
                            value = model.shop_completed_num.stringOrDefault("0").formatValue(),
                            valueStyle = TextStyle(
                                color = colorResource(R.color.primary_orange),
                                fontSize = TextSizes.sp14
                            )
                        )
                    }
                    // Icon mũi tên
                    CatTextArrowCompose(
                        modifier = Modifier
                            .align(Alignment.Bottom)
                            .paddingEnd(Dimens.dp10)
                            .clip(RoundedCornerShape(Dimens.dp4))
                            .click(block = onClick)
                    )
                }
            }
        }
    }
}

/**
 * The RowScope receiver lets this function use Modifier.weight, so it can only be called inside a
 * Row. The default styles are built with colorResource, so they are resolved during composition.
 * Callers can override either style, as the completed-count column does with an orange value.
 */
@Composable
fun RowScope.TwoColumnCompose(
    title: String,
    value: String,
    titleStyle: TextStyle = TextStyle(
        color = colorResource(id = R.color.text_777),
        fontSize = TextSizes.sp12,
    ),
    valueStyle: TextStyle = TextStyle(
        color = colorResource(id = R.color.text_primary),
        fontSize = TextSizes.sp14
    ),
) {
    // weight(1f) gives this column an equal share of the parent Row with its sibling columns, for
    // example two columns in a 200dp row get 100dp each.
    Column(
        modifier = Modifier
            .weight(1f)
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            style = titleStyle
        )
        Text(
            text = value,
            style = valueStyle
        )
    }
}
