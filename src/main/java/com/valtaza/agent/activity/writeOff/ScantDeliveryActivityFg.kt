/*
 * Draws the delivery write-off result inside a ConstraintLayout: a rounded gradient card holding a
 * summary header, a bounded scrollable list of item cards and one or two action buttons, with a
 * result image anchored to the card's top edge. The flag showGroupedView selects one of two
 * layouts throughout. In grouped mode, SKUs from every order are merged by p_no and the header
 * counts all orders. In per-order mode, every SKU of every order gets its own card and the header
 * counts only orders whose orderSuccess is 1. Nothing is stored here; every count is recomputed
 * from orders on each composition, and clicks go straight to the three callbacks.
 */
package com.valtaza.agent.activity.writeOff

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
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
import androidx.constraintlayout.compose.Dimension

import com.valtaza.agent.R
import com.valtaza.agent.api.data.VerifyListScantOrderInfo
import com.valtaza.agent.api.data.VerifyListScantSkuItem
import modifier.HeightSpacer
import modifier.click
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingVertical
import app.order.ui.OrderItemCard
import app.theme.Dimens
import app.theme.TextSizes
import app.util.AppUtils2

/**
 * deliveryGradientEnd is the gradient's endY in pixels, so colors past that height keep the last
 * gradient color. deliveryHasFailures and deliveryHasSuccesses only change the count color in
 * per-order mode and the choice of result image. onLeftClick and onRightClick are used only in
 * grouped mode, and onCenterClick only in per-order mode.
 */
@Composable
fun ConstraintLayoutScope.ScantDeliveryActivityFg(
    deliveryGradientColors: List<Color>,
    deliveryGradientEnd: Float,
    showGroupedView: Boolean,
    deliveryHasFailures: Boolean,
    deliveryHasSuccesses: Boolean,
    orders: List<VerifyListScantOrderInfo>,
    onLeftClick: () -> Unit,
    onRightClick: () -> Unit,
    onCenterClick: () -> Unit
){
    // The two refs let the image be positioned against the card rather than the parent, so moving
    // the card moves the image with it.
    val (imageRef, cardRef) = createRefs()

    /** 配送核销结果卡片 */
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(Dimens.dp20))
            .background(
                Brush.verticalGradient(
                    colors = deliveryGradientColors,
                    startY = 0f,
                    endY = deliveryGradientEnd
                )
            )
            .constrainAs(cardRef){
                // The card takes the parent's full width and is tied only to the parent's top,
                // start and end edges, so its bottom is not linked.
                width = Dimension.matchParent
                height = Dimension.fillToConstraints
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            }
            .paddingHorizontal(Dimens.dp15)
            .paddingBottom(Dimens.dp20),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Header text starts dp33 below the card's top, which is the edge the result image is
            // anchored to.
            HeightSpacer(Dimens.dp33)
            // textHeight is whatever the chosen branch evaluates to last: dp26 after the grouped
            // header, dp20 after the per-order header. It is then used as the gap before the list.
            val textHeight = if (showGroupedView) {
                val titleStyle = SpanStyle(
                    color = colorResource(id = R.color.color_ffffff),
                    fontSize = TextSizes.sp24,
                    fontWeight = FontWeight.Bold,
                )
                // The count style is copied from the title style with only the color changed, so
                // size and weight stay the same across both spans.
                val countStyle = titleStyle.copy(
                    color = colorResource(id = com.valtaza.network.R.color.color_e3001b)
                )
                Column(
                    modifier = Modifier
                        .wrapContentWidth()
                        .height(IntrinsicSize.Min),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        textAlign = TextAlign.Center,
                        text = buildAnnotatedString {
                            withStyle(style = titleStyle) {
                                append(stringResource(id = R.string.ok))
                            }
                            withStyle(style = countStyle) {
                                // In grouped mode the first count is simply orders.size, whatever
                                // each order's orderSuccess is. For example, three orders give 3
                                // here even if one of them failed.
                                append(stringResource(id = R.string.pass_num_of_total_unit, orders.size))
                            }
                            withStyle(style = titleStyle) {
                                append(stringResource(id = R.string.verify_success_tip))
                            }
                        }
                    )
                    Text(
                        textAlign = TextAlign.Center,
                        text = buildAnnotatedString {
                            withStyle(style = titleStyle) {
                                append(stringResource(id = R.string.order_num))
                            }
                            withStyle(style = countStyle) {
                                var orderCount = 0
                                // This sums each order's own buy_num through AppUtils2.intOrZero,
                                // not the SKU quantities. For example, orders contributing 2, 0
                                // and 5 give 7.
                                orders.forEach { order -> orderCount += AppUtils2.intOrZero(order.buy_num) }
                                append(stringResource(id = R.string.unit_pieces_order, orderCount))
                            }
                        }
                    )
                }
                Dimens.dp26
            } else {
                val titleStyle = SpanStyle(
                    color = colorResource(id = R.color.color_ffffff),
                    fontSize = TextSizes.sp24,
                    fontWeight = FontWeight.Bold,
                )
                // The count is drawn in color_e3001b only when there is at least one success and
                // no failure. A mix of successes and failures, or no successes at all, falls to
                // color_ff7600.
                val countStyle = if (deliveryHasSuccesses && !deliveryHasFailures) {
                    SpanStyle(
                        color = colorResource(id = com.valtaza.network.R.color.color_e3001b),
                        fontSize = TextSizes.sp24,
                        fontWeight = FontWeight.Bold,
                    )
                } else {
                    SpanStyle(
                        color = colorResource(id = R.color.color_ff7600),
                        fontSize = TextSizes.sp24,
                        fontWeight = FontWeight.Bold,
                    )
                }
                Column(
                    modifier = Modifier.wrapContentWidth(),
                    verticalArrangement = Arrangement.spacedBy(Dimens.summarySpacing),
                    horizontalAlignment = Alignment.CenterHorizontally
                ){
                    Text(
                        textAlign = TextAlign.Center,
                        text = buildAnnotatedString {
                            withStyle(style = titleStyle) {
                                append(stringResource(id = R.string.dist_verify_result))
                            }
                            withStyle(style = countStyle) {
                                // Only orders whose orderSuccess equals exactly 1 are counted; any
                                // other value, including null, is skipped. For example, values 1,
                                // 0, 1 give 2.
                                var successCount = 0
                                orders.forEach { order ->
                                    if (order.orderSuccess == 1) {
                                        successCount += 1
                                    }
                                }
                                append(stringResource(id = R.string.pass_num_of_total_order, successCount))
                            }
                            withStyle(style = titleStyle) {
                                append(stringResource(id = R.string.verify_success_tip))
                            }
                        }
                    )
                    Text(
                        textAlign = TextAlign.Center,
                        text = buildAnnotatedString {
                            withStyle(style = titleStyle) {
                                append(stringResource(id = R.string.order_num))
                            }
                            withStyle(style = countStyle) {
                                // This sums order-level buy_num over successful orders only. For
                                // example, orders with orderSuccess 1, 0, 1 and buy_num 2, 4, 3
                                // give 5.
                                var successCount = 0
                                orders.forEach { order ->
                                    if (order.orderSuccess == 1) {
                                        successCount += AppUtils2.intOrZero(order.buy_num)
                                    }
                                }
                                append(stringResource(id = R.string.unit_pieces_order, successCount))
                            }
                        }
                    )
                }
                Dimens.dp20
            }
            HeightSpacer(textHeight)
            // The item list grows with its content between dp90 and dp262. Beyond that height it
            // scrolls inside the card instead of stretching it.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(
                        min = Dimens.dp90,
                        max = Dimens.dp262
                    )
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(Dimens.dp10),
                horizontalAlignment = Alignment.Start
            ){
                if (showGroupedView) {
                    // A linked map keeps the order in which each p_no first appears across orders,
                    // so grouped cards follow that order. SKUs with a null p_no all share the
                    // empty-string key and merge into one card.
                    val grouped = linkedMapOf<String, MutableList<VerifyListScantSkuItem>>()
                    orders.forEach { order ->
                        (order.sku_list ?: emptyList()).forEach { sku ->
                            val key = sku.p_no.orEmpty()
                            // A group's list is created the first time its key is seen. The SKU is
                            // then added to it, so no group is ever empty.
                            grouped.getOrPut(key) { mutableListOf() }.add(sku)
                        }
                    }
                    // Because every group holds at least one SKU, first() always finds an element.
                    // Each card takes the first SKU's title and the summed buy_num of the whole
                    // group. For example, two SKUs with the same p_no and buy_num 2 and 3 become
                    // one card with quantity 5.
                    grouped.values.map { skuList ->
                        val first = skuList.first()
                        val qty = skuList.sumOf { AppUtils2.intOrZero(it.buy_num) }
                        first.title to qty
                    }.forEach { (title, qty) ->
                        OrderItemCard(
                            -1,
                            AppUtils2.intOrZero(qty).toString(),
                            title.orEmpty(),
                            successIcon = R.mipmap.icon_delivery_success,
                            failIcon = R.mipmap.icon_delivery_fail,
                            titleLabel = stringResource(R.string.delivery_result_title),
                            orderNoLabel = stringResource(R.string.order_waybill_no)
                        )
                    }
                } else {
                    // One card is drawn per SKU, so an order's orderSuccess (defaulted to -1 by
                    // nullToDefaultInt), b_sname, out_trade_no and failDes are repeated on each of
                    // its SKU cards. An order whose sku_list is null draws nothing.
                    orders.forEach { order ->
                        (order.sku_list ?: emptyList()).forEach { sku ->
                            OrderItemCard(
                                AppUtils2.nullToDefaultInt(order.orderSuccess, -1),
                                AppUtils2.intOrZero(sku.buy_num).toString(),
                                sku.title ?: "",
                                order.b_sname,
                                order.out_trade_no ?: "",
                                order.failDes,
                                R.mipmap.icon_delivery_success,
                                R.mipmap.icon_delivery_fail,
                                stringResource(R.string.delivery_result_title),
                                stringResource(R.string.order_waybill_no)
                            )
                        }
                    }
                }
            }
            // A fixed dp20 gap separates the scrolling list from the buttons in both modes.
            HeightSpacer(Dimens.dp20)
            if (showGroupedView) {
                // In grouped mode the two buttons split the row width equally through RowScope
                // weight, with a dp25 gap between them.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    horizontalArrangement = Arrangement.spacedBy(Dimens.dp25),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The left button has only a rounded outline and triggers onLeftClick. It is
                    // clipped before the border is applied, so the outline follows the same dp24
                    // corners.
                    Text(
                        text = stringResource(id = R.string.scan_continue),
                        style = TextStyle(
                            color = colorResource(id = R.color.color_ffffff),
                            fontSize = TextSizes.sp18,
                            textAlign = TextAlign.Center
                        ),
                        modifier = Modifier
                            .clip(RoundedCornerShape(Dimens.dp24))
                            .border(
                                width = Dimens.dp1,
                                color = colorResource(id = R.color.color_cccccc),
                                shape = RoundedCornerShape(Dimens.dp24)
                            )
                            .click { onLeftClick() }
                            .weight(1f)
                            .height(IntrinsicSize.Min)
                            .paddingVertical(Dimens.dp12)
                    )
                    // The right button is filled with color_e3001b inside the clipped rounded
                    // shape and triggers onRightClick.
                    Text(
                        text = stringResource(id = R.string.wait_allot_express),
                        style = TextStyle(
                            color = colorResource(id = R.color.color_351e09),
                            fontSize = TextSizes.sp18,
                            textAlign = TextAlign.Center
                        ),
                        modifier = Modifier
                            .clip(RoundedCornerShape(Dimens.dp24))
                            .background(colorResource(id = com.valtaza.network.R.color.color_e3001b))
                            .click { onRightClick() }
                            .weight(1f)
                            .height(IntrinsicSize.Min)
                            .paddingVertical(Dimens.dp12)
                    )
                }
            } else {
                // 底部按钮
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top,
                ) {
                    // In per-order mode a single centered button wraps its text plus dp28 of
                    // horizontal padding and triggers onCenterClick.
                    Text(
                        text = stringResource(id = R.string.continue_scan),
                        style = TextStyle(
                            color = colorResource(id = R.color.color_ffffff),
                            fontSize = TextSizes.sp18,
                            textAlign = TextAlign.Center
                        ),
                        modifier = Modifier
                            .clip(RoundedCornerShape(Dimens.dp24))
                            .border(
                                width = Dimens.dp1,
                                color = colorResource(id = R.color.color_cccccc),
                                shape = RoundedCornerShape(Dimens.dp24)
                            )
                            .click { onCenterClick() }
                            .wrapContentWidth()
                            .height(IntrinsicSize.Min)
                            .padding(vertical = Dimens.dp12, horizontal = Dimens.dp28)
                    )
                }
            }
        }
    }

    // 结果图标
    val resultImage = if (showGroupedView) {
        // Only per-order mode with failures and no successes selects a different image. Grouped
        // mode and every other flag combination use icon_return_good_warning.
        R.mipmap.icon_return_good_warning
    } else if (deliveryHasFailures && !deliveryHasSuccesses) {
        R.mipmap.icon_return_good_success
    } else if (deliveryHasSuccesses) {
        R.mipmap.icon_return_good_warning
    } else {
        R.mipmap.icon_return_good_warning
    }
    // Linking the image's top, start and end to the card centers it horizontally with its top on
    // the card's top edge. Because it is declared after the card, it is drawn over the card. Its
    // content description is empty.
    Image(
        painter = painterResource(id = resultImage),
        contentDescription = "",
        modifier = Modifier.constrainAs(imageRef) {
            top.linkTo(cardRef.top)
            start.linkTo(cardRef.start)
            end.linkTo(cardRef.end)
        }
    )
}
