/*
 * Draws a scan-sales table in Compose, in which each product row shows a scanned quantity and a
 * people count and takes a typed sale quantity, along with an other-info text box and a submit
 * button. It also provides plain helpers that validate, merge and convert the row data. The
 * caller's list goes into SomeonePromotingScanSalesTable, which draws a header and then one row
 * per sale. Each row's input passes only accepted text up through onSaleChanged together with the
 * row's sku_code, so the caller owns the list and must pass updated items back to see edits. The
 * header and the rows share one layout, so their four weighted columns line up.
 */
package app.promoting.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.SomeonePromotingSaveScanSale
import com.valtaza.agent.modules.SomeonePromotingScanSale
import modifier.clickNoEffect
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import appeal.ui.BasicTextFieldPlaceholder

// Empty input is allowed; otherwise up to three digits forming a valid sale quantity.
internal fun isValidSaleQty(value: String): Boolean {
    // Returning true here lets the user clear the field; the caller then stores "", which
    // parseSaleQty later turns into null.
    if (value.isEmpty()) return true
    // The length cap rejects "1000" before any parsing, while "999" passes.
    if (value.length > 3) return false
    // The digit-only check rejects "-1" and "+5", which toIntOrNull would otherwise accept;
    // leading zeros such as "007" pass and parse to 7.
    if (!value.all { it in '0'..'9' }) return false
    // The final check goes through the same parser that is used when saving, so accepted input and
    // saved values follow one rule.
    return parseSaleQty(value) != null
}

/**
 * Copies only scan_qty and scan_people from refreshed items into current ones, matching them by
 * sku_code. Order, length and every other field, including the typed sale_qty, come from current.
 * A current item with no match stays as it is, and refreshed items with no match in current are
 * dropped. If refreshed repeats a sku_code, associateBy keeps the last one. A null sku_code is a
 * valid key, so null matches null.
 */
internal fun mergeRefreshed(
    current: List<SomeonePromotingScanSale>,
    refreshed: List<SomeonePromotingScanSale>,
): List<SomeonePromotingScanSale> {
    val refreshedBySkuCode = refreshed.associateBy { it.sku_code }
    return current.map { sale ->
        val latest = refreshedBySkuCode[sale.sku_code] ?: return@map sale
        sale.copy(
            scan_qty = latest.scan_qty,
            scan_people = latest.scan_people,
        )
    }
}

/**
 * Items with a null sku_code are left out of the result, while a bad quantity only becomes a null
 * quantity. For example, sale_qty "12" gives 12, and "" or "1000" gives null, but the item is
 * still sent.
 */
internal fun toSaveScanSales(items: List<SomeonePromotingScanSale>): List<SomeonePromotingSaveScanSale> {
    return items.mapNotNull { sale ->
        val skuCode = sale.sku_code ?: return@mapNotNull null
        SomeonePromotingSaveScanSale(skuCode, parseSaleQty(sale.sale_qty))
    }
}

/**
 * Shows a hyphen unless has_box_code is exactly 1 and scanReady is not 0; any nonzero scanReady
 * counts as ready. The flag chooses between scan_qty and scan_people, and a null or empty value
 * also shows as a hyphen.
 */
private fun SomeonePromotingScanSale.displaySaleText(scanReady: Int, scanQty: Boolean): String {
    if (has_box_code != 1) return StringUtils.getString(R.string.hyphen)
    if (scanReady == 0) return StringUtils.getString(R.string.hyphen)
    return ((if (scanQty) scan_qty else scan_people) ?: "").ifEmpty { StringUtils.getString(R.string.hyphen) }
}

// Parses a sale quantity, accepting only values in 0..999.
private fun parseSaleQty(value: String?): Int? {
    // Examples: "42" gives 42, "1000" gives null, "-3" parses and is then rejected by takeIf to
    // null, and "abc" or null gives null.
    return value?.toIntOrNull()?.takeIf { it in 0 until 1000 }
}

@Composable
private fun SomeonePromotingSaleInput(value: String, showCount: Boolean, onValueChange: (String) -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = Dimens.dp22)
            .clip(RoundedCornerShape(Dimens.dp8))
            .border(
                width = Dimens.dp0_5,
                color = ColorPalette.inputBorder,
                shape = RoundedCornerShape(Dimens.dp8),
            )
            .padding(horizontal = Dimens.dp6, vertical = Dimens.dp7),
        contentAlignment = Alignment.Center,
    ) {
        // The remembered copy is recreated whenever value changes and is never written here, so
        // the field shows a keystroke only after the caller stores it and recomposes with the new
        // value.
        var text by remember(value) { mutableStateOf(value) }
        BasicTextFieldPlaceholder(
            value = text,
            onValueChange = {
                if (isValidSaleQty(it)) {
                    onValueChange(it)
                }
            },
            modifier = Modifier.fillMaxWidth(),
            textStyle = TextStyle(
                fontSize = TextSizes.sp10,
                color = ColorPalette.Black00,
                textAlign = TextAlign.Center,
            ),
            placeholder = if (showCount) {
                { Text(text = stringResource(R.string.app_promoting_scan_sales_sale_hint)) }
            } else null,
            keyboardOptions = KeyboardOptions.Default.copy(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next,
            ),
            singleLine = true,
            maxLines = 1,
        )
    }
}

/**
 * The counter is computed from value.length, while every edit goes to onValueChange unfiltered;
 * showCount toggles both the placeholder and the counter.
 */
@Composable
internal fun SomeonePromotingOtherInfo(value: String, showCount: Boolean, onValueChange: (String) -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(ShapeTheme.shape3)
            .background(ColorPalette.whiteAlias)
            .padding(Dimens.dp15),
        verticalArrangement = Arrangement.spacedBy(Dimens.dp15),
    ) {
        Text(
            text = stringResource(R.string.app_promoting_scan_sales_other_info),
            style = TextStyle(
                fontSize = TextSizes.sp16,
                color = ColorPalette.Black00,
                fontWeight = FontWeight.Normal,
            ),
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = Dimens.dp120)
                .clip(ShapeTheme.shape10)
                .border(Dimens.dp0_5, ColorPalette.CCDEE5, ShapeTheme.shape10)
                .padding(horizontal = Dimens.dp8, vertical = Dimens.dp6),
        ) {
            BasicTextFieldPlaceholder(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = Dimens.dp10),
                textStyle = TextStyle(
                    fontSize = TextSizes.sp14,
                    color = ColorPalette.Black00,
                ),
                placeholder = if (showCount) {
                    { Text(text = stringResource(R.string.app_promoting_scan_sales_other_info_hint)) }
                } else null,
                maxLines = 8,
            )
            if (showCount) {
                Text(
                    text = "${value.length}/200",
                    modifier = Modifier.align(Alignment.BottomEnd),
                    style = TextStyle(
                        fontSize = TextSizes.sp12,
                        color = ColorPalette.Gray88,
                    ),
                )
            }
        }
    }
}

/**
 * This style is shared by the three text columns of the header.
 */
private val HeaderTextStyle = TextStyle(
    fontSize = TextSizes.sp10,
    color = ColorPalette.Gray99,
    textAlign = TextAlign.Center,
)

/**
 * This style is shared by the three text columns of every data row.
 */
private val CellTextStyle = TextStyle(
    fontSize = TextSizes.sp9,
    color = ColorPalette.Black00,
    textAlign = TextAlign.Center,
)

@Composable
internal fun SomeonePromotingScanSalesHeader() {
    // The header uses the row layout so its columns match the data rows. The Sale title is passed
    // as content, and style only reaches the first three columns, so that title uses the default
    // text style.
    SomeonePromotingScanSalesRowLayout(
        modifier = Modifier.heightIn(min = Dimens.dp42),
        first = stringResource(R.string.app_product_name),
        second = stringResource(R.string.app_promoting_scan_sales_scan_qty),
        third = stringResource(R.string.app_promoting_scan_sales_scan_people),
        content = {
            Text(text = stringResource(R.string.app_promoting_scan_sales_sale))
        },
        style = HeaderTextStyle,
    )
}

@Composable
private fun SomeonePromotingScanSalesRow(
    sale: SomeonePromotingScanSale,
    scanReady: Int,
    readOnly: Boolean,
    onSaleChanged: (String?, String) -> Unit,
) {
    // Each edit sends the row's sku_code, which may be null, so the caller can find the item to
    // update.
    SomeonePromotingScanSalesRowLayout(
        modifier = Modifier.heightIn(min = Dimens.dp38),
        first = sale.sku_name.orEmpty(),
        second = sale.displaySaleText(scanReady, scanQty = true),
        third = sale.displaySaleText(scanReady, scanQty = false),
        content = {
            SomeonePromotingSaleInput(
                value = sale.sale_qty.orEmpty(),
                showCount = !readOnly,
                onValueChange = { saleQty -> onSaleChanged(sale.sku_code, saleQty) },
            )
        },
        style = CellTextStyle,
    )
}

@Composable
private fun SomeonePromotingScanSalesRowLayout(
    modifier: Modifier,
    first: String,
    second: String,
    third: String,
    content: @Composable () -> Unit,
    style: TextStyle,
) {
    Row(
        modifier = modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weights 1.35, 0.8, 0.8 and 1.15 add up to 4.1, so the name gets about 33% of the
        // width, each count about 19.5% and the input about 28%. Only the name is cut to one line
        // with an ellipsis; the counts can wrap.
        Text(
            text = first,
            modifier = Modifier
                .weight(1.35f)
                .padding(horizontal = Dimens.dp2),
            style = style,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        Text(
            text = second,
            modifier = Modifier.weight(0.8f),
            style = style,
        )
        Text(
            text = third,
            modifier = Modifier.weight(0.8f),
            style = style,
        )
        Box(
            modifier = Modifier
                .weight(1.15f)
                .padding(horizontal = Dimens.dp2),
            contentAlignment = Alignment.Center,
        ) {
            content()
        }
    }
}

@Composable
fun SomeonePromotingScanSalesSubmitButton(enabled: Boolean, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(ColorPalette.whiteAlias)
            .padding(Dimens.dp20),
        contentAlignment = Alignment.TopStart,
    ) {
        // When disabled, the button is drawn at 30% alpha; taps are still received but reach
        // onClick only while enabled is true.
        Text(
            text = stringResource(R.string.app_button_submit),
            modifier = Modifier
                .fillMaxWidth()
                .clip(CircleShape)
                .background(
                    if (enabled) ColorPalette.Blue297ECE else ColorPalette.Blue297ECE.copy(alpha = 0.3f),
                )
                .clickNoEffect { if (enabled) onClick() }
                .padding(vertical = Dimens.dp13),
            style = TextStyle(
                fontSize = TextSizes.sp16,
                color = ColorPalette.whiteAlias,
                textAlign = TextAlign.Center,
            ),
        )
    }
}

@Composable
fun SomeonePromotingScanSalesTable(
    list: List<SomeonePromotingScanSale>,
    scanReady: Int,
    readOnly: Boolean,
    onSaleChanged: (String?, String) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Dimens.dp15))
            .background(ColorPalette.whiteAlias)
            .padding(horizontal = Dimens.dp8),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        SomeonePromotingScanSalesHeader()
        Divider(color = ColorPalette.divider, thickness = Dimens.dp0_5)
        // Dividers go between rows only, with none after the last row. An empty list shows just
        // the header and its divider.
        list.forEachIndexed { index, sale ->
            SomeonePromotingScanSalesRow(sale, scanReady, readOnly, onSaleChanged)
            if (index < list.lastIndex) {
                Divider(color = ColorPalette.divider, thickness = Dimens.dp0_5)
            }
        }
    }
}

/**
 * Rewrites sale_qty into its canonical form: "05" becomes "5", while "1000", "" or "x" becomes
 * null.
 */
internal fun normalizeSale(item: SomeonePromotingScanSale): SomeonePromotingScanSale {
    return item.copy(sale_qty = parseSaleQty(item.sale_qty)?.toString())
}
