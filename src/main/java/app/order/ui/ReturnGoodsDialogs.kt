/*
 * Draws the outcome of a goods-return request with Jetpack Compose: a summary dialog over a whole
 * list of SkuBrandItem values, and a bordered card for a single item. Both functions branch only
 * on each item's orderSuccess integer. In the dialog, whether any item is below zero, equal to
 * zero or equal to one picks the icon, the title and which count lines appear. In the card, the
 * same value picks the border colour and the check icon. Neither function keeps state of its own:
 * visibility and every button action come from the caller through show and the three callbacks.
 */
package app.order.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import com.valtaza.agent.R
import com.valtaza.agent.api.data.SkuBrandItem
import modifier.WidthSpacer
import modifier.intrinsicMinHeight
import modifier.paddingBottom
import modifier.paddingTop
import java.math.BigDecimal
import app.theme.Dimens
import app.theme.TextSizes
import app.util.CommonUtils

/**
 * Shows nothing unless show is true, and the dialog never changes show itself, so the caller must
 * clear it in its callbacks to hide it. onDismissRequest goes to Dialog, which calls it on a back
 * press or an outside tap. onClose and onDetermine are wired only to the two bottom buttons.
 */
@Composable
fun applyReturnGoodsDialog(
    show: Boolean,
    skuList: List<SkuBrandItem>,
    address: String,
    onDismissRequest:()->Unit,
    onClose:()->Unit,
    onDetermine:()->Unit
) {
    // When show becomes false nothing is emitted, so the dialog leaves composition and is built
    // again from scratch the next time it is shown.
    if (show) {
        // The three flags are computed inside the dialog content from skuList. An empty list, or
        // items whose values are all above one, leaves all three flags false.
        Dialog(
            onDismissRequest = onDismissRequest,
            content = {
                val hasNegativeStatus = skuList.any { it.orderSuccess<0 }
                val hasZeroStatus = skuList.any { it.orderSuccess==0 }
                val hasStatusOne = skuList.any { it.orderSuccess==1 }

                val gradientColor = if (hasNegativeStatus || hasZeroStatus) {
                    listOf(
                        colorResource(id = com.valtaza.agent.R.color.color_db4340),
                        colorResource(id = com.valtaza.agent.R.color.color_a3a3a3))
                } else {
                    listOf(
                        colorResource(id = com.valtaza.agent.R.color.color_0AA55D),
                        colorResource(id = com.valtaza.agent.R.color.color_a3a3a3))
                }
                val nineDp = with(LocalDensity.current) {
                    Dimens.dp100.toPx() }

                ConstraintLayout (
                    modifier = Modifier.intrinsicMinHeight(),
                ){
                    // A ref is created for every row, including the optional ones. Each later
                    // anchor picks an optional ref only under the same condition that emits its
                    // Text, so no row ever links to a row that is absent.
                    val (singleImg,titleView,successGoods,
                        addressError,OrderCancelGoods,
                        addressView,
                        onAddressGoods,cancelBtn,determineBtn,buttonDivider) = createRefs()
                    createHorizontalChain(OrderCancelGoods,addressError,chainStyle = ChainStyle.SpreadInside)
                    // The failure image appears if any item is at or below zero. The success image
                    // appears only when every item is above zero or the list is empty.
                    Image(
                        painter = painterResource(id = if (hasNegativeStatus||hasZeroStatus) R.mipmap.ic_check_no else R.mipmap.ic_check_suc),
                        contentDescription = "",
                        contentScale = ContentScale.FillBounds,
                        modifier = Modifier
                            .width(135.dp)
                            .height(101.5.dp)
                            .constrainAs(singleImg){
                                // Linking both start and end to the parent centres the image
                                // horizontally, 25dp below the top.
                                top.linkTo(parent.top, 25.dp)
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                            })
                    // The title has three cases. It is order_cancel_goods_success when some item
                    // equals one and none is at or below zero, and order_cancel_goods_error when
                    // any item is at or below zero. Otherwise it is order_cancel_goods_success2,
                    // which covers an empty list or items all above one. For example, [1, 2] gives
                    // the first, [1, 0] the second and [3] the third.
                    Text(text = stringResource(id = if (hasStatusOne&&!hasNegativeStatus&&!hasZeroStatus) R.string.order_cancel_goods_success
                        else {if (hasNegativeStatus||hasZeroStatus) R.string.order_cancel_goods_error else  R.string.order_cancel_goods_success2}),
                        fontSize = TextSizes.sp16,
                        fontWeight = FontWeight.Bold,
                        color = colorResource(id = R.color.color_333333),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.constrainAs(titleView){
                            top.linkTo(singleImg.bottom, 40.dp)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)})
                    // The number formatted into cancel_order_success_goods is the sum over all
                    // items of |1 + orderSuccess|, computed in BigDecimal. For values [1, 0, -3]
                    // that is 2 + 1 + 2 = 5. An item at -1 adds nothing, and an empty list gives
                    // zero.
                    Text(text = stringResource(id = R.string.cancel_order_success_goods,skuList.map {BigDecimal(1.toString()).add(BigDecimal(it.orderSuccess.toString())).abs()}.sumOf { it }),
                        fontSize = TextSizes.sp12,
                        color = colorResource(id = com.valtaza.agent.R.color.color_333333),
                        modifier = Modifier
                            .wrapContentSize()
                            .constrainAs(successGoods){
                                // This line is left-aligned 30dp from the parent start rather than
                                // centred. Every following status line and the address use the
                                // same 30dp start.
                                top.linkTo(titleView.bottom, 10.dp)
                                start.linkTo(parent.start, 30.dp)
                            })
                    if (hasStatusOne){
                        // Shown only when some item equals one. Filtering to the value one and
                        // summing makes the number the count of such items, so three items at one
                        // print 3, and abs leaves that positive sum unchanged.
                        Text(text = stringResource(id = R.string.cancel_order_fail_goods,skuList.filter { it.orderSuccess==1 }.map { BigDecimal(it.orderSuccess.toString()) }.sumOf { it }.abs()),
                            fontSize = TextSizes.sp12,
                            color = colorResource(id = com.valtaza.agent.R.color.color_333333),
                            modifier = Modifier
                                .wrapContentSize()
                                .constrainAs(addressError){
                                    top.linkTo(successGoods.bottom, 10.dp)
                                    start.linkTo(parent.start, 30.dp)
                                })
                    }
                    if (hasNegativeStatus){
                        // Shown only when some item is below zero, reusing the
                        // cancel_order_fail_goods string. The number is the magnitude of the
                        // summed negative values, so [-2, -3] prints 5, not the item count of 2.
                        Text(text = stringResource(id = R.string.cancel_order_fail_goods,skuList.filter { it.orderSuccess<0 }.map { BigDecimal(it.orderSuccess.toString()) }.sumOf { it }.abs()),
                            fontSize = TextSizes.sp12,
                            color = colorResource(id = com.valtaza.agent.R.color.color_333333),
                            modifier = Modifier
                                .wrapContentSize()
                                .constrainAs(OrderCancelGoods){
                                    // Stacks under the value-one line when that line is shown,
                                    // otherwise directly under the overall count, so no gap is
                                    // left for a missing row.
                                    top.linkTo(if (hasStatusOne) addressError.bottom else successGoods.bottom, 10.dp)
                                    start.linkTo(parent.start, 30.dp)
                                })
                    }
                    if (hasZeroStatus){
                        // Shown only when some item equals zero. Each such item maps to
                        // BigDecimal.ONE, so the printed number is how many items are zero: [0, 0,
                        // 1] prints 2.
                        Text(text = stringResource(id = R.string.onAddress_fail_goods,skuList.filter { it.orderSuccess==0 }.map { BigDecimal.ONE }.sumOf { it }.abs()),
                            fontSize = TextSizes.sp12,
                            color = colorResource(id = com.valtaza.agent.R.color.color_333333),
                            modifier = Modifier
                                .wrapContentSize()
                                .constrainAs(onAddressGoods){
                                    // Follows the same stacking rule, checking the nearest
                                    // optional row first: below the negative line if it is shown,
                                    // else below the value-one line, else below the overall count.
                                    top.linkTo(if (hasNegativeStatus) OrderCancelGoods.bottom else if (hasStatusOne) addressError.bottom else successGoods.bottom, 10.dp)
                                    start.linkTo(parent.start, 30.dp)
                                })
                    }
                    // The address is formatted into goods_place_address. Its end is also linked
                    // 30dp from the parent end, so it is placed between the same margins as the
                    // status lines.
                    Text(text = stringResource(id = R.string.goods_place_address,address),
                        fontSize = TextSizes.sp12,
                        color = colorResource(id = com.valtaza.agent.R.color.color_333333),
                        textAlign = TextAlign.Start,
                        modifier = Modifier
                            .wrapContentSize()
                            .constrainAs(addressView) {
                                // The address anchors to the lowest status line that is
                                // shown. Moving a
                                // line means updating this anchor as well.
                                top.linkTo(if (hasZeroStatus) onAddressGoods.bottom else if (hasNegativeStatus) OrderCancelGoods.bottom else if (hasStatusOne) addressError.bottom else successGoods.bottom, 16.dp)
                                start.linkTo(parent.start, 30.dp)
                                end.linkTo(parent.end, 30.dp)
                            })
                    // This horizontal rule separates the text from the buttons. It is linked only
                    // at its top, 15dp under the address, the same offset the two buttons use. It
                    // takes a ref created inline because no other element links to it.
                    Divider(thickness = 0.5.dp,
                        color = Color(0x80E0E0E0),
                        modifier = Modifier
                            .height(0.5.dp)
                            .padding(horizontal = 10.dp)
                            .fillMaxWidth()
                            .constrainAs(createRef()){
                                top.linkTo(addressView.bottom, 15.dp)
                            }
                    )
                    // The left button: the whole Box is clickable and calls onClose. Its end is
                    // tied to the vertical divider, whose start is tied back to this box's end.
                    // These mutual links hold the button, the divider and the right button
                    // together in one row.
                    Box(modifier = Modifier
                        .clickable(
                            onClick = onClose,
                        )
                        .background(Color.Transparent)
                        .constrainAs(cancelBtn) {
                            top.linkTo(addressView.bottom, 15.dp)
                            end.linkTo(buttonDivider.start)
                        }) {

                        // The 50.5dp horizontal and 15dp vertical padding sit inside the clickable
                        // Box. They therefore enlarge the tap area as well as the visible spacing
                        // around the label.
                        Text(
                            text = stringResource(id = R.string.reset_input),
                            fontSize = TextSizes.sp14,
                            color = colorResource(id = com.valtaza.agent.R.color.color_333333),
                            modifier = Modifier.padding(
                                horizontal = 50.5.dp,
                                vertical = 15.dp
                            )
                        )
                    }
                    // A vertical separator between the two buttons. Its top and bottom are linked
                    // to cancelBtn and it fills that height, while the 5dp vertical padding insets
                    // it from both ends.
                    Divider(thickness = 0.5.dp,
                        color = Color(0x80E0E0E0),
                        modifier = Modifier
                            .fillMaxHeight()
                            .padding(vertical = 5.dp)
                            .width(0.5.dp)
                            .constrainAs(buttonDivider){
                                top.linkTo(cancelBtn.top)
                                bottom.linkTo(cancelBtn.bottom)
                                start.linkTo(cancelBtn.end)
                                end.linkTo(determineBtn.start)
                            }
                    )
                    // The right button calls onDetermine. It starts at the divider's end and
                    // shares the left button's 15dp offset below the address, so both buttons line
                    // up on one baseline row.
                    Box(modifier = Modifier
                        .clickable(
                            onClick = onDetermine,
                        )
                        .background(Color.Transparent)
                        .constrainAs(determineBtn) {
                            top.linkTo(addressView.bottom, 15.dp)
                            start.linkTo(buttonDivider.end)
                        }) {
                        Text(text = stringResource(id = R.string.order_cancel_dl_left),
                            fontSize = TextSizes.sp14,
                            color = colorResource(id = com.valtaza.agent.R.color.color_333333),
                            modifier = Modifier.padding(horizontal = 50.5.dp,vertical = 15.dp))
                    }
                }
            }
        )
    }
}

/**
 * Builds a card for one SkuBrandItem. A value of one gives a green border and the on icon, zero or
 * a value above one gives a red border and the off icon, and a negative value gives a red border
 * with no icon. The order-number and failure-reason rows depend only on their own fields, not on
 * orderSuccess.
 */
@Composable
fun productReturnGoodSpecifications(sku: SkuBrandItem){
    // Both branches clip to, and border with, the same rounded shape from Dimens and differ only
    // in the border colour. That colour comes from a different R class than the string and image
    // resources.
    Box(modifier = if (sku.orderSuccess==1) Modifier
        .clip(RoundedCornerShape(Dimens.getCornerRadius()))
        .border(
            Dimens.getBorderWidth(),
            colorResource(id = com.valtaza.network.R.color.color_0AA55D),
            shape = RoundedCornerShape(Dimens.getCornerRadius())
        )
        .intrinsicMinHeight() else Modifier
        .clip(RoundedCornerShape(Dimens.getCornerRadius()))
        .border(
            Dimens.getBorderWidth(),
            colorResource(id = com.valtaza.network.R.color.color_e3001b),
            shape = RoundedCornerShape(Dimens.getCornerRadius())
        )
        .intrinsicMinHeight(), contentAlignment = Alignment.TopStart){
        // The icon is skipped for negative values. Only a value of exactly one gets the on image.
        if (sku.orderSuccess>=0){
            // zIndex(1f) keeps the icon drawn above the Column, which is declared later in the Box
            // and would otherwise be drawn over it. TopEnd places the icon in the card's corner.
            Image(painter = painterResource(id = if (sku.orderSuccess==1) R.mipmap.ic_check_on else R.mipmap.ic_check_off),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .zIndex(1f))
        }
        // The bottom padding reuses the corner-radius value, and the rows are separated by the
        // Dimens item spacing.
        Column(modifier = Modifier
            .intrinsicMinHeight()
            .padding(horizontal = Dimens.getHorizontalPadding())
            .paddingTop(Dimens.getTopPadding())
            .paddingBottom(Dimens.getCornerRadius()),
            verticalArrangement = Arrangement.spacedBy(Dimens.getItemSpacing())){

            // Builds a one-line quantity headline from four parts: a 14sp prefix, cancel_order in
            // the Text's default style, the quantity in bold 26sp, and the unit in 14sp. With
            // maxLines = 1, a long headline is cut off rather than wrapped.
            Text(text = buildAnnotatedString {
                withStyle(
                    style = SpanStyle(colorResource(id = R.color.color_2E3640), fontSize = TextSizes.sp14)
                ) {
                    append(stringResource(id = R.string.bottom_send_order_pr))
                }
                append(stringResource(id = R.string.cancel_order))
                withStyle(
                    style = SpanStyle(colorResource(id = R.color.color_333333), fontSize = TextSizes.sp26, fontWeight = FontWeight.Bold)
                ) {
                    // A null or empty numEdit becomes "0" before formatting, so
                    // CommonUtils.formatNumber always receives some text.
                    append(CommonUtils.formatNumber(sku.numEdit.orEmpty().ifEmpty { "0" }))
                }
                withStyle(
                    style = SpanStyle(colorResource(id = R.color.color_2E3640), fontSize = TextSizes.sp14)
                ) {
                    // A null unit appends nothing, so the headline ends at the number.
                    append(sku.unit ?: "")
                }
            }, modifier = Modifier.fillMaxWidth(), maxLines = 1)
            // The label wraps its content while the name takes weight 1f. A long sku_name
            // therefore wraps within the remaining width instead of widening the row.
            Row(modifier = Modifier.intrinsicMinHeight(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                Text(
                    text = stringResource(id = R.string.goods_name),
                    modifier = Modifier.wrapContentSize(),
                    style = TextStyle(
                        color = colorResource(id = R.color.color_2E3640),
                        fontSize = TextSizes.sp12,
                    ),
                )
                WidthSpacer(width = Dimens.dp7)
                Text(
                    text = sku.sku_name,
                    style = TextStyle(
                        color = colorResource(id = R.color.color_333333),
                        fontSize = TextSizes.sp12,
                    ),
                    modifier = Modifier
                        .weight(1f)
                        .height(IntrinsicSize.Min),
                )
            }

            // This row appears only for a non-null, non-empty order_no. The same check lets
            // order_no be passed to Text as a non-null String.
            if (!sku.order_no.isNullOrEmpty()){
                Row(modifier = Modifier.wrapContentSize(), verticalAlignment = Alignment.CenterVertically,horizontalArrangement = Arrangement.Start) {
                    Text(
                        text = stringResource(id = R.string.order_no, ""),
                        modifier = Modifier.wrapContentSize(),
                        style = TextStyle(
                            color = colorResource(id = R.color.color_2E3640),
                            fontSize = TextSizes.sp12,
                        ),
                    )
                    WidthSpacer(width = Dimens.dp7)
                    Text(
                        text = sku.order_no,
                        modifier = Modifier.wrapContentSize(),
                        style = TextStyle(
                            color = colorResource(id = R.color.color_333333),
                            fontSize = TextSizes.sp12,
                        ),
                    )

                }
            }
            // The failure reason is formatted into order_failed and drawn in the red border
            // colour. It shows whenever failDes has text, whatever the item's orderSuccess value.
            if (!sku.failDes.isNullOrEmpty()){
                Text(text = stringResource(id = R.string.order_failed,sku.failDes),
                    modifier = Modifier.wrapContentSize(),
                    style = TextStyle(
                        color = colorResource(id = com.valtaza.network.R.color.color_e3001b),
                        fontSize = TextSizes.sp12,
                    ),
                )
            }
        }
    }
}
