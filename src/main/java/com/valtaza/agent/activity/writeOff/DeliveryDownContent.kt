/*
 * Draws a rounded gradient card that summarizes delivery results for a list of orders, with a
 * header image centered on the card's top edge, all placed inside a ConstraintLayout scope
 * supplied by the caller. The groupByProduct flag chooses between two layouts. One is a tally per
 * product across every order, with two buttons. The other lists every SKU of every order, with
 * counts of the successful orders and a single button. The caller builds the object and calls
 * invoke during composition. invoke records the scope's helper hash, resets the scope, creates its
 * refs and lays out, then calls onRemeasure if the hash changed. Clicks are only forwarded to the
 * callbacks, and no state is kept apart from the list's scroll position.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.valtaza.agent.activity.writeOff

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.constraintlayout.compose.ConstraintLayoutScope

import app.theme.Dimens
import app.theme.TextSizes
import app.util.AppUtils2
import app.order.ui.OrderItemCard
import com.valtaza.agent.R
import com.valtaza.agent.api.data.VerifyListScantOrderInfo
import com.valtaza.agent.api.data.VerifyListScantSkuItem
import modifier.HeightSpacer
import modifier.click
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingVertical

/**
 * gradientColors and gradientEndY feed only the card background. allDelivered and partlyDelivered
 * pick the accent color and header image in the per-order layout. onFirstClick and onSecondClick
 * are wired only when groupByProduct is true, and onSingleClick only when it is false.
 */
class DeliveryDownContent(
    private val scope: ConstraintLayoutScope,
    private val onRemeasure: () -> Unit,
    private val gradientColors: List<androidx.compose.ui.graphics.Color>,
    private val gradientEndY: Float,
    private val groupByProduct: Boolean,
    private val allDelivered: Boolean,
    private val partlyDelivered: Boolean,
    private val orders: List<VerifyListScantOrderInfo>,
    private val onFirstClick: () -> Unit,
    private val onSecondClick: () -> Unit,
    private val onSingleClick: () -> Unit
) {
    @Composable
    operator fun invoke() {
        // The hash is read before reset so that the comparison after layout can detect a changed
        // set of helpers.
        val helpersHashCode = scope.helpersHashCode
        // Reset runs before createRefs so that this pass starts from an empty set of helpers in
        // the shared scope.
        scope.reset()
        with(scope) {
            // The first ref positions the header image and the second positions the card. Each one
            // is used in exactly one constrainAs below.
            val helpers = createRefs()
            val imageRef = helpers.component1()
            val bottomRef = helpers.component2()
            // The clip comes before the background so the gradient follows the rounded corners.
            // With TileMode.Clamp, everything below gradientEndY keeps the last gradient color.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(Dimens.instance.dp20)).background(
                        brush = Brush.verticalGradient(gradientColors, endY = gradientEndY, tileMode = TileMode.Clamp)
                    ).constrainAs(bottomRef) {
                        // The dp66 top margin leaves room above the card for the image, which is
                        // centered on the card's top edge.
                        top.linkTo(parent.top, margin = Dimens.instance.dp66)
                        centerHorizontallyTo(parent)
                    }.paddingHorizontal(Dimens.instance.dp15).paddingBottom(Dimens.instance.dp20), contentAlignment = Alignment.TopStart) {
                Column(
                    modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // This spacer keeps the first line of text below the part of the image that
                    // overlaps the card.
                    HeightSpacer(Dimens.instance.dp33)
                    // These totals count every order, including failed ones, and are used only by
                    // the grouped header. For example, orders with buy_num 2 and 3 give totalCount
                    // 2 and totalProducts 5.
                    val totalCount = orders.size
                    val totalProducts = orders.sumOf { AppUtils2.orZero(it.buy_num) }
                    if (groupByProduct) {
                        Column(modifier = Modifier.wrapContentWidth().height(IntrinsicSize.Min), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                            val background = TextSizes.instance
                            val messageStyle = SpanStyle(
                                color = colorResource(R.color.color_GPV_90),
                                fontSize = background.sp24,
                                fontWeight = FontWeight.Bold
                            )
                            // This is the same bold size as messageStyle, with only the color
                            // swapped, so the numbers stand out in red within one line.
                            val boldRedStyle = messageStyle.copy(color = colorResource(com.valtaza.network.R.color.color_e3001b))
                            // Three spans are joined into one centered Text: the prefix, the red
                            // order count, and the suffix.
                            val orderCountText = buildAnnotatedString {
                                withStyle(messageStyle) { append(stringResource(R.string.total_in)) }
                                withStyle(boldRedStyle) { append(stringResource(R.string.data_orders_2, totalCount)) }
                                withStyle(messageStyle) { append(stringResource(R.string.total_out)) }
                            }
                            Text(text = orderCountText, textAlign = TextAlign.Center)
                            val totalDeliveredText = buildAnnotatedString {
                                withStyle(messageStyle) { append(stringResource(R.string.total_in_order)) }
                                withStyle(boldRedStyle) { append(stringResource(R.string.data_orders, totalProducts)) }
                            }
                            Text(text = totalDeliveredText, textAlign = TextAlign.Center)
                        }
                        HeightSpacer(Dimens.instance.dp23)
                    } else {
                        val textSizes = TextSizes.instance
                        val primaryStyle = SpanStyle(
                            color = colorResource(R.color.color_GPV_90),
                            fontSize = textSizes.sp24,
                            fontWeight = FontWeight.Bold
                        )
                        // The accent is red only when partlyDelivered is true and allDelivered is
                        // false. If allDelivered is true, the other color is used whatever
                        // partlyDelivered says.
                        val annotatedMessageSpanStyle = if (partlyDelivered && !allDelivered) {
                            SpanStyle(
                                color = colorResource(com.valtaza.network.R.color.color_e3001b),
                                fontSize = textSizes.sp24,
                                fontWeight = FontWeight.Bold
                            )
                        } else {
                            SpanStyle(
                                color = colorResource(R.color.color_FFV),
                                fontSize = textSizes.sp24,
                                fontWeight = FontWeight.Bold
                            )
                        }
                        Column(modifier = Modifier.wrapContentWidth(), verticalArrangement = Arrangement.spacedBy(Dimens.instance.dp10), horizontalAlignment = Alignment.CenterHorizontally) {
                            val deliveredText = buildAnnotatedString {
                                withStyle(primaryStyle) { append(stringResource(R.string.delivered_count_prefix)) }
                                withStyle(annotatedMessageSpanStyle) {
                                    // This counts orders whose orderSuccess equals 1. Any other
                                    // value is left out of the count.
                                    append(stringResource(R.string.delivery_count, orders.count { it.orderSuccess == 1 }))
                                }
                                withStyle(primaryStyle) { append(stringResource(R.string.total_out)) }
                            }
                            Text(text = deliveredText, textAlign = TextAlign.Center)
                            // Only orders with orderSuccess equal to 1 contribute their buy_num.
                            // For example, orders (success 1, 4 items) and (success 0, 2 items)
                            // show 1 order and 4 items here.
                            val totalDeliveredText = buildAnnotatedString {
                                withStyle(primaryStyle) { append(stringResource(R.string.total_in_order)) }
                                withStyle(annotatedMessageSpanStyle) {
                                    append(stringResource(R.string.data_orders,
                                        orders.filter { it.orderSuccess == 1 }.sumOf { AppUtils2.orZero(it.buy_num) }))
                                }
                            }
                            Text(text = totalDeliveredText, textAlign = TextAlign.Center)
                        }
                        HeightSpacer(Dimens.instance.dp20)
                    }
                    val closeTextSizes = Modifier.fillMaxWidth()
                    // heightIn keeps the list between dp90 and dp262 tall, so an empty list still
                    // reserves space and a long list scrolls instead of growing the card.
                    Column(modifier = Modifier.then(closeTextSizes).heightIn(Dimens.instance.dp90, Dimens.instance.dp262)
                        .verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(Dimens.instance.itemSpacing), horizontalAlignment = Alignment.Start) {
                        if (groupByProduct) {
                            // An order whose sku_list is null adds no SKUs.
                            val allSku: List<VerifyListScantSkuItem> = orders.flatMap { it.sku_list ?: emptyList() }
                            // SKUs are grouped by p_no, and a null p_no falls into the "" key, so
                            // all such SKUs merge into one row. Each row takes the title of the
                            // first item in its group and sums buy_num across the group. For
                            // example, two orders that each hold p_no "A" with buy_num 1 and 2
                            // give a single row with count 3. groupBy keeps the order in which
                            // each key first appears.
                            val productGroups = allSku.groupBy { it.p_no ?: "" }.map { (_, items) ->
                                Pair(items.first().title, items.sumOf { AppUtils2.orZero(it.buy_num) })
                            }
                            // Grouped rows mix orders, so no single order status applies, and -1
                            // is passed as the status.
                            productGroups.forEach { (title, count) ->
                                OrderItemCard.Item(
                                    status = -1,
                                    count = AppUtils2.orZero(count).toString(),
                                    title = title ?: "",
                                    iconRes = R.drawable.ic_removebg_prefz23,
                                    secondaryIconRes = R.drawable.ic_removebg_02441,
                                    countLabel = stringResource(R.string.product_count),
                                    suffixLabel = stringResource(R.string.delivery_count_suffix)
                                )
                            }
                        } else {
                            // This gives one card per SKU per order, and the order's shop, number
                            // and failure text repeat on each card. The status comes from
                            // orderSuccess, with -1 as the default.
                            orders.forEach { orderInfo ->
                                orderInfo.sku_list?.forEach { skuItem ->
                                    OrderItemCard.Item(
                                        status = AppUtils2.orDefault(orderInfo.orderSuccess, -1),
                                        count = AppUtils2.orZero(skuItem.buy_num).toString(),
                                        title = skuItem.title ?: "",
                                        shopName = orderInfo.b_sname,
                                        orderNo = orderInfo.out_trade_no ?: "",
                                        failDes = orderInfo.failDes,
                                        iconRes = R.drawable.ic_removebg_prefz23,
                                        secondaryIconRes = R.drawable.ic_removebg_02441,
                                        countLabel = stringResource(R.string.product_count),
                                        suffixLabel = stringResource(R.string.delivery_count_suffix)
                                    )
                                }
                            }
                        }
                    }
                    HeightSpacer(Dimens.instance.dp20)
                    val doneText = Dimens.instance
                    // In the grouped layout, both buttons use weight 1f so they share the row
                    // equally, with a dp25 gap between them.
                    if (groupByProduct) {
                        Row(modifier = Modifier.fillMaxWidth().wrapContentHeight(), horizontalArrangement = Arrangement.spacedBy(doneText.dp25), verticalAlignment = Alignment.Top) {
                            val closeText = stringResource(R.string.close)
                            val closeTextStyle = TextStyle(color = colorResource(R.color.color_GPV_90), fontSize = TextSizes.instance.sp18, textAlign = TextAlign.Center)
                            val nextText = Modifier.clip(RoundedCornerShape(Dimens.instance.dp24))
                                .border(Dimens.instance.dp1, colorResource(R.color.color_4C4C4C_60), RoundedCornerShape(Dimens.instance.dp24))
                            // The click modifier sits before the vertical padding, so the padded
                            // area is also clickable. The border is drawn with the same dp24 shape
                            // as the clip.
                            Text(text = closeText, modifier = nextText.click(block = onFirstClick)
                                    .weight(1f).height(IntrinsicSize.Min).paddingVertical(Dimens.instance.dp12), style = closeTextStyle)
                            val viewMoreText = stringResource(R.string.scan_more_code)
                            val viewMoreTextStyle = TextStyle(color = colorResource(R.color.color_FFC0CB_60), fontSize = TextSizes.instance.sp18, textAlign = TextAlign.Center)
                            // Here the clip precedes the background so the red fill is rounded,
                            // and the click is applied before the padding added on the Text.
                            val btnText = Modifier.clip(RoundedCornerShape(Dimens.instance.dp24)).background(colorResource(com.valtaza.network.R.color.color_e3001b)).click(block = onSecondClick)
                                .weight(1f).height(IntrinsicSize.Min)
                            Text(text = viewMoreText, modifier = btnText.paddingVertical(Dimens.instance.dp12), style = viewMoreTextStyle)
                        }
                    } else {
                        // The single button in the per-order layout is centered, and its width
                        // comes from its text plus dp56 of padding on each side.
                        Row(modifier = Modifier.fillMaxWidth().wrapContentHeight(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
                            val closeText = stringResource(R.string.clear_all)
                            val closeTextStyle = TextStyle(color = colorResource(R.color.color_GPV_90), fontSize = TextSizes.instance.sp18, textAlign = TextAlign.Center)
                            val nextText = Modifier.clip(RoundedCornerShape(Dimens.instance.dp24))
                                .border(Dimens.instance.dp1, colorResource(R.color.color_4C4C4C_60), RoundedCornerShape(Dimens.instance.dp24))
                            Text(text = closeText, modifier = nextText.click(block = onSingleClick)
                                .wrapContentWidth().height(IntrinsicSize.Min).padding(horizontal = Dimens.instance.dp56, vertical = Dimens.instance.dp12), style = closeTextStyle)
                        }
                    }
                }
            }
            // The grouped layout always uses the same image. The per-order layout switches to the
            // other image only when allDelivered is true and partlyDelivered is false, so a result
            // that is both partial and complete keeps the first image.
            val imageSuffix = if (groupByProduct) {
                R.drawable.ic_bgjs_p_ngio
            } else {
                when {
                    allDelivered && !partlyDelivered -> R.drawable.ic_bgjs_ngi
                    else -> R.drawable.ic_bgjs_p_ngio
                }
            }
            // Linking both the top and the bottom to the card's top centers the image vertically
            // on that edge. The empty contentDescription gives it no spoken label.
            Image(painter = painterResource(imageSuffix), contentDescription = "", modifier = Modifier.constrainAs(imageRef) {
                top.linkTo(bottomRef.top)
                bottom.linkTo(bottomRef.top)
                centerHorizontallyTo(parent)
            })
        }
        // A changed set of helpers needs another measure pass
        if (scope.helpersHashCode != helpersHashCode) {
            // The callback runs only when the hash differs, so an unchanged layout does not
            // request a measure pass on every composition.
            onRemeasure()
        }
    }
}
