/*
 * Shows the write-off results in two forms, a dialog and a list of cards, once grouped by product
 * and once grouped by brand. Each dialog scans every SKU's orderSuccess and sets three flags. A
 * value below zero, including the -1 given to nullToDefaultInt as a default, counts as pending, 0
 * as failed and 1 as succeeded. The flags pick the top gradient colors and are passed with the
 * list to a summary content composable. The card composables draw one header row per group, with a
 * total count and the joined units, and then one OrderItemCard per SKU.
 */
package app.order.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.window.Dialog
import androidx.constraintlayout.compose.ConstraintLayout
import app.util.AppUtils2
import app.theme.Dimens
import app.theme.TextSizes
import modifier.intrinsicMinHeight
import com.valtaza.agent.R
import com.valtaza.agent.api.data.BrandItem
import com.valtaza.agent.api.data.Product

/**
 * @param show 是否显示
 * @param list 零散数据
 * @param onDismissRequest 点击空白区域
 * @param onDetermine 点击确定
 * @param onClose 点击关闭
 */
@Composable
fun ScantToStoreWriteOffDialog(
    show: Boolean,
    list: List<Product>,
    onDismissRequest: () -> Unit,
    onDetermine: () -> Unit,
    onClose: () -> Unit
) {
    // Nothing is composed while show is false, so closing the dialog drops its content, and the
    // flags are computed again when it opens.
    if (show) {
        // The flags are not exclusive. A product with one SKU at 1 and one at 0 sets hasSuccess
        // and hasFailed together, and leaves hasPending false.
        Dialog(
            onDismissRequest = onDismissRequest,
            content = {
                val hasPending = list.any { product ->
                    product.sku_list.any { item -> AppUtils2.nullToDefaultInt(item.orderSuccess, -1) < 0 }
                }
                val hasFailed = list.any { product ->
                    product.sku_list.any { item -> item.orderSuccess == 0 }
                }
                val hasSuccess = list.any { product ->
                    product.sku_list.any { item -> item.orderSuccess == 1 }
                }
                // 存在未核销或核销失败的 SKU 时使用警示配色
                val brush = if (!hasPending && !hasFailed) {
                    // The normal pair is used only when no SKU is pending or failed, so every SKU
                    // has orderSuccess 1 or some other non-negative value. An empty list sets
                    // neither flag and also gets the normal pair.
                    listOf(colorResource(R.color.write_off_top_color), colorResource(R.color.item_sku_top_color))
                } else {
                    // This is the warning pair. Only the first color changes; the second color is
                    // the same in both branches.
                    listOf(colorResource(R.color.color_FDC1C1), colorResource(R.color.item_sku_top_color))
                }
                val padding = with(LocalDensity.current) { Dimens.dp100.toPx() }
                val rootMod = Modifier.fillMaxWidth().wrapContentHeight()
                ConstraintLayout(modifier = rootMod) {
                    // The arguments are positional, so their order must match the declared
                    // parameters. hasPending, hasSuccess and hasFailed are passed in a different
                    // order from the one they are computed in, and swapping two of them would send
                    // the wrong state. Padding is Dimens.dp100 turned into pixels for the current
                    // density: at density 2 it is twice the dp value.
                    SkuSummaryContent(
                        this,
                        {},
                        brush,
                        padding,
                        hasPending,
                        hasSuccess,
                        hasFailed,
                        list,
                        onDismissRequest,
                        onDetermine,
                        onClose
                    )
                }
            }
        )
    }
}

/**
 * @param show 是否显示
 * @param list 品牌核销数据
 * @param onDismissRequest 点击空白区域
 * @param onDetermine 点击确定
 * @param onClose 点击关闭
 */
@Composable
fun BrandWriteOffDialog(
    show: Boolean,
    list: List<BrandItem>,
    onDismissRequest: () -> Unit,
    onDetermine: () -> Unit,
    onClose: () -> Unit
) {
    // This is the brand version of the dialog above. It runs the same status scan over each
    // BrandItem's list instead of each product's sku_list.
    if (show) {
        // The flag rules are the same as in the product dialog: below zero or the -1 default is
        // pending, 0 is failed and 1 is succeeded.
        Dialog(
            onDismissRequest = onDismissRequest,
            content = {
                val hasPending = list.any { brand ->
                    brand.list.any { item -> AppUtils2.nullToDefaultInt(item.orderSuccess, -1) < 0 }
                }
                val hasFailed = list.any { brand ->
                    brand.list.any { item -> item.orderSuccess == 0 }
                }
                val hasSuccess = list.any { brand ->
                    brand.list.any { item -> item.orderSuccess == 1 }
                }
                // 存在未核销或核销失败的 SKU 时使用警示配色
                val brush = if (!hasPending && !hasFailed) {
                    // Normal colors apply only when there are no pending or failed SKUs, and also
                    // when the list is empty.
                    listOf(colorResource(R.color.write_off_top_color), colorResource(R.color.item_sku_top_color))
                } else {
                    listOf(colorResource(R.color.color_FDC1C1), colorResource(R.color.item_sku_top_color))
                }
                val padding = with(LocalDensity.current) { Dimens.dp100.toPx() }
                val rootMod = Modifier.fillMaxWidth().wrapContentHeight()
                ConstraintLayout(modifier = rootMod) {
                    // Unlike the product dialog, this call does not pass the ConstraintLayout
                    // scope. It also relies on positional order, with hasPending, hasSuccess and
                    // hasFailed in that order.
                    OrderBrandSummaryContent(
                        {},
                        brush,
                        padding,
                        hasPending,
                        hasSuccess,
                        hasFailed,
                        list,
                        onDismissRequest,
                        onDetermine,
                        onClose
                    )
                }
            }
        )
    }
}

/**
 * 核销结果零散卡片：按商品分组展示 SKU 的核销结果；不可编辑时数量只统计核销成功的 SKU。
 */
@Composable
fun ProductWriteOffCards(list: List<Product>, editable: Boolean) {
    // The outer column wraps a single inner column. The product sections and their SKU cards are
    // stacked inside that inner column.
    Column(
        modifier = Modifier.intrinsicMinHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            modifier = Modifier.intrinsicMinHeight(),
            verticalArrangement = Arrangement.spacedBy(Dimens.dp8),
            horizontalAlignment = Alignment.Start
        ) {
            // Each product produces a header row followed by its SKU cards. The dp8 spacing of the
            // inner column separates all of these children.
            list.forEach { product ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    Text(
                        text = product.group,
                        style = TextStyle(
                            color = colorResource(R.color.titleColor1),
                            fontSize = TextSizes.sp18,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    // The header text joins a large bold count and a small unit list, with no
                    // separator between them.
                    val write = buildAnnotatedString {
                        withStyle(
                            SpanStyle(
                                color = colorResource(R.color.titleColor1),
                                fontSize = TextSizes.sp22,
                                fontWeight = FontWeight.Bold,
                            )
                        ) {
                            // When editable, every SKU is counted. When read-only, only SKUs with
                            // orderSuccess 1 are counted. For example, SKUs with unusedEdit "3"
                            // (succeeded) and "2" (failed) give 5 when editable and 3 when
                            // read-only.
                            val countedSkus = if (editable) {
                                product.sku_list
                            } else {
                                product.sku_list.filter {
                                    it.orderSuccess == 1
                                }
                            }
                            // A null or empty unusedEdit counts as 0. Any other text must be plain
                            // integer digits, because toInt throws on values like "1.5" or " 2".
                            // The Int sum wraps silently if it overflows.
                            val allNum = countedSkus.sumOf {
                                (it.unusedEdit ?: "").ifEmpty { "0" }.toInt()
                            }
                            append(allNum.toString())
                        }
                        withStyle(
                            SpanStyle(
                                color = colorResource(R.color.notice_text),
                                fontSize = TextSizes.sp14
                            )
                        ) {
                            // Only the keys of groupBy are used, which gives the distinct units in
                            // first-seen order. For example, units box, box and one with no unit
                            // give box followed by the text7 label.
                            val groups = product.sku_list.groupBy {
                                AppUtils2.stringOrDefault(
                                    it.unit,
                                    stringResource(R.string.text7)
                                )
                            }
                            // The unit list is built from all SKUs, even when the count above
                            // includes only the successful ones.
                            append(groups.keys.joinToString("/"))
                        }
                    }
                    Text(text = write)
                }
                // Every SKU gets a card whatever its status, even though the read-only header
                // count skips SKUs that did not succeed.
                product.sku_list.forEach {
                    val i = AppUtils2.nullToDefaultInt(it.orderSuccess, -1)
                    // The card shows unusedEdit after AppUtils2.normalizeText, while the header
                    // sums the raw text. The two can therefore format the same value differently.
                    val num = AppUtils2.normalizeText(it.unusedEdit ?: "")
                    // Product cards pass the to-store success and failure icons and take the order
                    // number from the order field. The unit, or the text27 label, is used as
                    // orderNoLabel.
                    OrderItemCard(
                        status = i,
                        count = num,
                        title = it.sku_name,
                        shopName = null,
                        orderNo = it.order.orEmpty(),
                        failDes = it.failDes,
                        successIcon = R.mipmap.icon_to_store_success,
                        failIcon = R.mipmap.icon_to_store_fail,
                        titleLabel = stringResource(R.string.text10),
                        orderNoLabel = AppUtils2.stringOrDefault(
                            it.unit,
                            def = stringResource(R.string.text27)
                        )
                    )
                }
            }
        }
    }
}

/**
 * 核销结果品牌卡片：展示品牌名、数量与单位，以及各 SKU 的核销状态、订单号。
 */
@Composable
fun BrandWriteOffCards(list: List<BrandItem>, editable: Boolean) {
    // The layout matches ProductWriteOffCards, but it walks brands and their list instead of
    // products and sku_list.
    Column(
        modifier = Modifier.intrinsicMinHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            modifier = Modifier.intrinsicMinHeight(),
            verticalArrangement = Arrangement.spacedBy(Dimens.dp8),
            horizontalAlignment = Alignment.Start
        ) {
            list.forEach { item ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    Text(
                        text = item.brand_name,
                        style = TextStyle(
                            color = colorResource(R.color.titleColor1),
                            fontSize = TextSizes.sp18,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    // The header is an optional small prefix, then a large bold count, then the
                    // joined units.
                    val write = buildAnnotatedString {
                        // This flag is true once any SKU has a result at all, either success (1)
                        // or failure (0). A brand whose SKUs are all pending shows no prefix.
                        val hasOrderSuccess = item.list.any {
                            val i = AppUtils2.nullToDefaultInt(it.orderSuccess, -1)
                            i == 1 || i == 0
                        }
                        // When set, the text16 string is placed before the count, in the small
                        // notice style.
                        if (hasOrderSuccess) {
                            val text = stringResource(R.string.text16)
                            withStyle(
                                SpanStyle(
                                    color = colorResource(R.color.notice_text),
                                    fontSize = TextSizes.sp14,
                                )
                            ) {
                                append(text)
                            }
                        }
                        withStyle(
                            SpanStyle(
                                color = colorResource(R.color.titleColor1),
                                fontSize = TextSizes.sp22,
                                fontWeight = FontWeight.Bold,
                            )
                        ) {
                            // The rule is the same as for products: editable counts all SKUs, and
                            // read-only counts only those with orderSuccess 1.
                            val countedSkus = if (editable) {
                                item.list
                            } else {
                                item.list.filter {
                                    it.orderSuccess == 1
                                }
                            }
                            // Brand counts come from numEdit, not unusedEdit. Null or empty counts
                            // as 0, and non-integer text makes toInt throw.
                            val allNum = countedSkus.sumOf {
                                (it.numEdit ?: "").ifEmpty { "0" }.toInt()
                            }
                            append(allNum.toString())
                        }
                        withStyle(
                            SpanStyle(
                                color = colorResource(R.color.notice_text),
                                fontSize = TextSizes.sp14
                            )
                        ) {
                            // The units are gathered over the whole brand list, and a missing unit
                            // falls back to the text7 label.
                            val groups = item.list.groupBy {
                                AppUtils2.stringOrDefault(
                                    it.unit,
                                    stringResource(R.string.text7)
                                )
                            }
                            append(groups.keys.joinToString("/"))
                        }
                    }
                    Text(text = write)
                }
                // Each SKU gets a card with its status, where -1 is the default given to
                // nullToDefaultInt, and with numEdit passed through normalizeText.
                item.list.forEach {
                    val i = AppUtils2.nullToDefaultInt(it.orderSuccess, -1)
                    val num = AppUtils2.normalizeText(it.numEdit ?: "")
                    // Unlike the product cards, no success or failure icons are passed here, and
                    // the order number comes from order_no.
                    OrderItemCard(
                        status = i,
                        count = num,
                        title = it.sku_name,
                        shopName = null,
                        orderNo = it.order_no.orEmpty(),
                        failDes = it.failDes,
                        titleLabel = stringResource(R.string.text10),
                        orderNoLabel = AppUtils2.stringOrDefault(
                            it.unit,
                            def = stringResource(R.string.text27)
                        )
                    )
                }
            }
        }
    }
}
