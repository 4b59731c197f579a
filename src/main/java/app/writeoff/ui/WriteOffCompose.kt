/*
 * Compose views that show a SKU's stock counts in expiry buckets. ListSkuCompose pairs three
 * fixed, coloured bucket labels with the item's expire entries by position. It renders nothing
 * unless some count is positive; otherwise it shows an optional SKU heading over ExpireList, which
 * lays the buckets out in one row. TextItemCompose separately shows one formatted title next to a
 * number that fills the rest of the row.
 */
package app.writeoff.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import app.util.CommonUtils.nullToDefaultInt
import com.valtaza.agent.R
import com.valtaza.agent.api.data.SkuBrandItem
import modifier.intrinsicMinHeight

@Composable
fun ListSkuCompose(
    modifier: Modifier = Modifier,
    item: SkuBrandItem,
    showSkuShort: Boolean = true
) {
    // The order here sets which expire entry each label and colour describe: entry 0 is saleable,
    // entry 1 is three months and entry 2 is six months.
    val color = listOf(
        Pair(stringResource(id = R.string.oneclick_write_off_expire_saleable_text), colorResource(id = com.valtaza.network.R.color.color_e3001b)),
        Pair(stringResource(id = R.string.oneclick_write_off_expire_3_months_text), colorResource(id = R.color.color_00b21d)),
        Pair(stringResource(id = R.string.oneclick_write_off_expire_6_months_text), colorResource(id = R.color.color_ff5900)),
    )
    // zip stops at the shorter list. If expire has 2 entries, only the saleable and three-month
    // buckets appear, and entries past the third are ignored. Each count is kept as a String for
    // display.
    val list = color.zip(item.expire ?: listOf()) { pair, expire ->
        Triple(
            nullToDefaultInt(expire.num).toString(),
            pair.first,
            pair.second,
        )
    }
    // Only shown when at least one expiry bucket has a positive count
    if (list.any { it.first.toInt() > 0 }) {
        Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(Dimens.dp15), horizontalAlignment = Alignment.Start) {
            // Callers that already show the SKU elsewhere can pass false to leave out this
            // heading.
            if (showSkuShort) {
                Text(
                    text = item.sku_short,
                    style = TextStyle(
                        color = ColorPalette.c_ff333334,
                        fontSize = TextSizes.sp12,
                        fontWeight = FontWeight.Medium,
                    ),
                )
            }
            ExpireList(list)
        }
    }
}

/**
 * The title is passed as an argument into the product_expire_title string rather than shown raw.
 */
@Composable
fun TextItemCompose(
    title: String,
    value: Int?,
    titleStyle: TextStyle = TextStyle(color = colorResource(id = R.color.color_808080), fontSize = TextSizes.sp12),
    valueStyle: TextStyle = TextStyle(color = colorResource(id = R.color.color_4D4D4D), fontSize = TextSizes.sp12, fontWeight = FontWeight.Bold),
) {
    Row(modifier = Modifier.intrinsicMinHeight(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Dimens.dp3)) {
        Text(
            text = stringResource(id = R.string.product_expire_title, title),
            style = titleStyle,
        )
        // weight(1f) gives the value all width left after the title. fillMaxHeight stretches it to
        // the row's height.
        Text(
            text = nullToDefaultInt(value).toString(),
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            style = valueStyle,
        )
    }
}

/**
 * The expiry buckets side by side, each as its label and count in the bucket's colour.
 */
@Composable
fun ExpireList(list: List<Triple<String, String, Color>>) {
    Row(horizontalArrangement = Arrangement.spacedBy(Dimens.dp15), verticalAlignment = Alignment.CenterVertically) {
        // Each bucket is drawn as its label, a space and then the count, in the order the list is
        // given.
        list.forEach { (num, label, color) ->
            Text(text = "$label $num", style = TextStyle(color = color, fontSize = TextSizes.sp12))
        }
    }
}
