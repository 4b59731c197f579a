/*
 * Renders one ProductSku as a card: a rounded box with a coloured border, an optional status badge
 * pinned to the top-right corner, and a padded column of labelled rows beneath it. The column
 * always shows the quantity taken from unusedEdit with its unit, then the SKU name. It then adds
 * an order row and a failure-description line only when those strings are non-empty. No state is
 * kept; every recomposition reads the sku fields and the shared Dimens and TextSizes instances
 * directly.
 */
package app.writeoff.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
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
import app.theme.Dimens
import app.theme.TextSizes
import app.util.AppUtils
import com.valtaza.agent.api.data.ProductSku
import com.valtaza.network.R
import modifier.intrinsicMinHeight
import modifier.WidthSpacer

/**
 * 商品规格卡片：显示数量、单位、商品名称、订单号和失败原因
 */
@Composable
fun ProductReturnGoodSpecifications(sku: ProductSku) {
    // Spacing and font sizes come from the Dimens and TextSizes instances rather than literal
    // values.
    var dimens = Dimens.instance
    var textSizes = TextSizes.instance
    // Clip and border use the same dp10 corner shape, so the border follows the clipped outline.
    Box(
        modifier = Modifier
                .clip(RoundedCornerShape(dimens.dp10)) // 设置圆角
                .border(dimens.borderWidth, colorResource(id = R.color.color_e3001b), RoundedCornerShape(dimens.dp10)) // 设置中空圆角边框
            .intrinsicMinHeight()
    ) {
        // A negative orderSuccess hides the badge entirely. A value of 1 shows the done icon, and
        // any other non-negative value, such as 0 or 2, shows the fail icon.
        if (sku.orderSuccess >= 0) {
            // The badge is aligned to TopEnd and given zIndex 1 so it draws over the column. The
            // column is declared after it and would otherwise paint on top.
            Image(
                painter = painterResource(
                    when (sku.orderSuccess) {
                        1 -> {
                            R.mipmap.icon_devanning_done
                        }
                        else -> {
                            R.mipmap.icon_devanning_fail
                        }
                    }
                ),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .zIndex(1F)
            )
        }
        // Padding comes after intrinsicMinHeight in the chain, and the rows are separated by a
        // fixed dp6 gap.
        Column(
            modifier = Modifier.intrinsicMinHeight()
                .padding(horizontal = dimens.dp13, vertical = dimens.dp10),
            verticalArrangement = Arrangement.spacedBy(dimens.dp6),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.wrapContentSize(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.chaicun),
                    modifier = Modifier.wrapContentSize(),
                    style = TextStyle(color = colorResource(id = R.color.color_000000), fontSize = textSizes.sp14)
                )
                WidthSpacer(width = dimens.dp7)
                // A null or empty unusedEdit is shown as "0" before the value passes through
                // AppUtils.zeroIfEmpty. For example, null becomes "0". The bold, larger sp26 font
                // sets the quantity apart from the sp14 labels.
                Text(
                    text = AppUtils.zeroIfEmpty(if (sku.unusedEdit.isNullOrEmpty()) "0" else sku.unusedEdit),
                    modifier = Modifier.wrapContentSize(),
                    style = TextStyle(
                        color = colorResource(id = R.color.color_271e49),
                        fontSize = textSizes.sp26,
                        fontWeight = FontWeight.Bold
                    ),
                )
                WidthSpacer(width = dimens.dp2)
                Text(
                    text = AppUtils.formatUnit(sku.unit),
                    modifier = Modifier.wrapContentSize(),
                    style = TextStyle(color = colorResource(id = R.color.color_000000), fontSize = textSizes.sp14)
                )
            }
            // Top alignment keeps the label level with the first line of the name when the name
            // wraps onto several lines.
            Row(
                modifier = Modifier.intrinsicMinHeight(),
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource(R.string.shangpin),
                    modifier = Modifier.wrapContentSize(),
                    style = TextStyle(color = colorResource(id = R.color.color_000000), fontSize = textSizes.sp14)
                )
                WidthSpacer(width = dimens.dp7)
                // weight(1f) gives the name all the width left after the label and spacer, so a
                // long name wraps instead of pushing past the row.
                Text(
                    text = sku.sku_name,
                    modifier = Modifier
                        .weight(1.0f)
                        .height(IntrinsicSize.Min),
                    style = TextStyle(color = colorResource(id = R.color.color_271e49), fontSize = textSizes.sp14),
                )
            }
            // The order row is left out when order is null or empty. This check is what the !! on
            // order inside the row relies on.
            if (!sku.order.isNullOrEmpty()) {
                Row(
                    modifier = Modifier.wrapContentSize(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.order),
                        modifier = Modifier.wrapContentSize(),
                        style = TextStyle(color = colorResource(id = R.color.color_000000), fontSize = textSizes.sp14)
                    )
                    WidthSpacer(width = dimens.dp7)
                    Text(
                        text = sku.order!!,
                        modifier = Modifier.wrapContentSize(),
                        style = TextStyle(color = colorResource(id = R.color.color_271e49), fontSize = textSizes.sp14),
                    )
                }
            }
            // failDes is passed as the format argument of the faileddes string. It is drawn in the
            // same red as the card border and is omitted when null or empty.
            if (!sku.failDes.isNullOrEmpty()) {
                Text(
                    text = stringResource(R.string.faileddes, sku.failDes!!),
                    modifier = Modifier.wrapContentSize(),
                    style = TextStyle(color = colorResource(id = R.color.color_e3001b), fontSize = textSizes.sp14)
                )
            }
        }
    }
}
