/*
 * Draws an order summary card inside a caller-supplied ConstraintLayoutScope: a gradient card with
 * a header image centred on its top edge, two lines of totals, a scrollable list of product cards,
 * and one or two buttons. showSummary picks the mode. In summary mode the totals cover every SKU
 * and two buttons call onFirstClick and onSecondClick; otherwise only SKUs with orderSuccess equal
 * to 1 are totalled and one button calls onThirdClick. isFull and hasRemaining matter only outside
 * summary mode, where they colour the numbers and choose the header image. The Suppress annotation
 * lets the file reach scope members that Kotlin visibility would otherwise reject.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.order.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.constraintlayout.compose.Dimension

import com.valtaza.agent.R
import com.valtaza.agent.api.data.Product
import app.theme.Dimens
import app.theme.TextSizes
import modifier.HeightSpacer
import modifier.click
import modifier.intrinsicMinHeight
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingVertical
import app.util.orDefault

/**
 * Must run inside a ConstraintLayout content block, since it creates refs and calls constrainAs on
 * constraintScope. An empty products list gives totals of 0 and an empty unit string.
 */
@Composable
fun SkuSummaryContent(
    constraintScope: ConstraintLayoutScope,
    onLayoutChanged: () -> Unit,
    gradientColors: List<Color>,
    gradientEnd: Float,
    showSummary: Boolean,
    isFull: Boolean,
    hasRemaining: Boolean,
    products: List<Product>,
    onFirstClick: () -> Unit,
    onSecondClick: () -> Unit,
    onThirdClick: () -> Unit,
) {
    constraintScope.apply {
        // Snapshot of the scope's helper hash, taken before reset and compared at the end to tell
        // whether this composition produced different constraints.
        val hash: Int = helpersHashCode
        // Clears the ref and helper state left by the previous composition, so the refs created
        // next and the helper hash are rebuilt from this pass alone.
        reset()

        // Both refs are used: bgRef places the card, and imgRef places the header image, which is
        // linked to bgRef's top.
        val (imgRef, bgRef) = createRefs()
        // clip and background come before the padding, so the rounded gradient covers the whole
        // constrained area while the content is inset by Dimens.dp15 at the sides and Dimens.dp20
        // at the bottom. With TileMode.Clamp, everything below gradientEnd keeps the last gradient
        // colour.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(Dimens.dp20))
                .background(
                    Brush.verticalGradient(
                        colors = gradientColors,
                        tileMode = TileMode.Clamp,
                        startY = 0f,
                        endY = gradientEnd,
                    )
                )
                .constrainAs(bgRef) {
                    // Linking all four sides to the parent and filling both dimensions makes the
                    // card match the parent's bounds on every side.
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                }
                .paddingHorizontal(Dimens.dp15)
                .paddingBottom(Dimens.dp20),
            contentAlignment = Alignment.TopStart
        ) {
            // Children are centred horizontally, so the header texts and the button row sit in the
            // middle, while the list column below fills the full width.
            Column(
                modifier = Modifier
                    .intrinsicMinHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                HeightSpacer(height = Dimens.dp33)
                // Counts SKU entries, not quantities; for example, two products with 2 and 3 SKUs
                // give 5. Both modes shadow this name inside their spans, so only the first line
                // in summary mode reads this value.
                var totalQuantity = 0
                products.forEach {
                    totalQuantity += it.sku_list.size
                }
                // The header texts, the spacing under them and the buttons all branch on
                // showSummary, while the product list between them is shared by both modes.
                if (showSummary) {
                    val leftDefaultStyle = SpanStyle(
                        color = colorResource(id = R.color.b2),
                        fontSize = TextSizes.sp24,
                        fontWeight = FontWeight.Bold
                    )
                    // Keeps the default size and weight and changes only the colour. It is used
                    // for the number spans.
                    val leftNumberStyle = leftDefaultStyle.copy(
                        color = colorResource(id = com.valtaza.network.R.color.color_e3001b),
                    )
                    Column(
                        modifier = Modifier
                            .wrapContentWidth()
                            .height(IntrinsicSize.Min),
                        verticalArrangement = Arrangement.spacedBy(Dimens.dp5),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Three spans are appended in order: opening text, the entry count
                        // formatted into car_product_sku, then closing text.
                        Text(
                            text = buildAnnotatedString {
                                withStyle(leftDefaultStyle) {
                                    append(stringResource(R.string.car_bought_product))
                                }
                                withStyle(leftNumberStyle) {
                                    append(
                                        stringResource(
                                            R.string.car_product_sku,
                                            totalQuantity
                                        )
                                    )
                                }
                                withStyle(leftDefaultStyle) {
                                    append(stringResource(R.string.car_product_sku_end))
                                }
                            },
                            textAlign = TextAlign.Center
                        )

                        // Second line: the quantity total and the unit list over every SKU,
                        // whatever its orderSuccess value.
                        Text(
                            text = buildAnnotatedString {
                                withStyle(leftDefaultStyle) {
                                    append(stringResource(R.string.car_bucket_list))
                                }
                                withStyle(leftNumberStyle) {
                                    // 计算商品列表里所有sku的数量总和 以及所有sku的单位
                                    val totalQuantity = products.sumOf { product ->
                                        product.sku_list.sumOf { sku ->
                                            val number = sku.unusedEdit.orEmpty().ifEmpty { "0" }
                                            // A missing or empty unusedEdit counts as 0; for
                                            // example, values "3", null and "5" sum to 8. A
                                            // non-numeric string makes toInt throw
                                            // NumberFormatException.
                                            number.toInt()
                                        }
                                    }

                                    // Units are gathered across all products, with
                                    // orderDefault-supplied default_unit as fallback, then
                                    // de-duplicated in first-seen order and joined; for example,
                                    // box, box, bag gives "box/bag".
                                    val units = products.flatMap { product ->
                                        product.sku_list.map { sku ->
                                            sku.unit.orDefault(stringResource(R.string.default_unit))
                                        }
                                    }.distinct().joinToString("/")

                                    append(
                                        stringResource(
                                            R.string.car_add_up,
                                            totalQuantity,
                                            units
                                        )
                                    )
                                }
                            },
                            textAlign = TextAlign.Center
                        )
                    }

                    // Summary mode uses Dimens.summaryBottomSpacing here, while the other mode
                    // uses Dimens.dp20, so the gap above the list differs by mode.
                    HeightSpacer(height = Dimens.summaryBottomSpacing)
                } else {
                    val leftDefaultStyle = SpanStyle(
                        color = colorResource(id = R.color.b2),
                        fontSize = TextSizes.sp24,
                        fontWeight = FontWeight.Bold
                    )
                    // Numbers turn red only when hasRemaining is true and isFull is false; any
                    // other pair, for example hasRemaining=true with isFull=true, uses colour b4.
                    val leftNumberStyle = if (hasRemaining && !isFull) {
                        SpanStyle(
                            color = colorResource(id = com.valtaza.network.R.color.color_e3001b),
                            fontSize = TextSizes.sp24,
                            fontWeight = FontWeight.Bold
                        )
                    } else {
                        SpanStyle(
                            color = colorResource(id = R.color.b4),
                            fontSize = TextSizes.sp24,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    Column(
                        modifier = Modifier
                            .wrapContentWidth()
                            .height(IntrinsicSize.Min),
                        verticalArrangement = Arrangement.spacedBy(Dimens.dp5),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Same three-span layout as summary mode, but the count comes from SKUs
                        // whose orderSuccess is 1 and uses the car_success_product_sku format.
                        Text(
                            text = buildAnnotatedString {
                                withStyle(leftDefaultStyle) {
                                    append(stringResource(R.string.car_bought_success_product))
                                }
                                withStyle(leftNumberStyle) {
                                    // Only SKUs whose orderSuccess equals 1 are counted. The result
                                    // counts entries, not quantities.
                                    val totalQuantity = products.sumOf { product ->
                                        product.sku_list.count { sku ->
                                            sku.orderSuccess == 1
                                        }
                                    }
                                    append(
                                        stringResource(
                                            R.string.car_success_product_sku,
                                            totalQuantity
                                        )
                                    )
                                }
                                withStyle(leftDefaultStyle) {
                                    append(stringResource(R.string.car_product_sku_end))
                                }
                            },
                            textAlign = TextAlign.Center
                        )


                        Text(
                            text = buildAnnotatedString {
                                withStyle(leftDefaultStyle) {
                                    append(stringResource(R.string.car_bucket_list))
                                }
                                // Filtered once, outside the span, so the quantity sum and the
                                // unit list below see the same orderSuccess == 1 subset. A product
                                // with no successful SKU adds nothing.
                                val filterSkuList = products.flatMap { product ->
                                    product.sku_list.filter { sku ->
                                        sku.orderSuccess == 1
                                    }
                                }
                                withStyle(leftNumberStyle) {
                                    // 计算商品列表里所有sku的数量总和 以及所有sku的单位
                                    val totalQuantity = filterSkuList.sumOf { sku ->
                                        val number = sku.unusedEdit.orEmpty().ifEmpty { "0" }
                                        // Same rule as summary mode: a missing or empty unusedEdit
                                        // counts as 0, here over the filtered SKUs only.
                                        number.toInt()
                                    }

                                    // If no SKU has orderSuccess 1, this is an empty string and
                                    // the total above is 0.
                                    val units = filterSkuList.map { sku ->
                                        sku.unit.orDefault(stringResource(R.string.default_unit))
                                    }.distinct().joinToString("/")

                                    append(
                                        stringResource(
                                            R.string.car_add_up,
                                            totalQuantity,
                                            units
                                        )
                                    )
                                }
                            },
                            textAlign = TextAlign.Center
                        )
                    }

                    HeightSpacer(height = Dimens.dp20)
                }

                // heightIn comes before verticalScroll, so the visible area is capped at
                // Dimens.dp340 and a longer list scrolls inside it instead of growing the card.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = Dimens.dp340)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(Dimens.dp24),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // ProductWriteOffCards receives the same summary flag, so its rows follow the same
                    // mode as the header text.
                    ProductWriteOffCards(
                        list = products,
                        editable = showSummary,
                    )
                }

                HeightSpacer(height = Dimens.dp20)

                if (showSummary) {
                    // weight(1f) on both buttons splits the row width evenly between the cancel
                    // and confirm buttons.
                    Row(
                        modifier = Modifier
                            .intrinsicMinHeight(),
                        horizontalArrangement = Arrangement.spacedBy(Dimens.dp25),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Outlined button: clip and border use the same corner shape, so the
                        // outline follows the clipped edge. It triggers onFirstClick.
                        Text(
                            text = stringResource(id = R.string.car_cancel),
                            modifier = Modifier
                                .clip(
                                    shape = RoundedCornerShape(Dimens.dp24),
                                )
                                .border(
                                    width = Dimens.dp0_5,
                                    color = colorResource(id = R.color.b),
                                    shape = RoundedCornerShape(Dimens.dp24)
                                )
                                .click { onFirstClick() }
                                .weight(1f)
                                .height(IntrinsicSize.Min)
                                .paddingVertical(Dimens.dp12),
                            style = TextStyle(
                                color = colorResource(id = R.color.b2),
                                fontSize = TextSizes.buttonText,
                                textAlign = TextAlign.Center
                            )
                        )

                        // Filled button: the background is applied after clip, so the fill is
                        // rounded. It triggers onSecondClick.
                        Text(
                            text = stringResource(id = R.string.car_bought_button),
                            modifier = Modifier
                                .clip(
                                    shape = RoundedCornerShape(Dimens.dp24)
                                )
                                .background(
                                    color = colorResource(id = com.valtaza.network.R.color.color_e3001b),
                                )
                                .click { onSecondClick() }
                                .weight(1f)
                                .height(IntrinsicSize.Min)
                                .paddingVertical(Dimens.dp12),
                            style = TextStyle(
                                color = colorResource(id = R.color.tc),
                                fontSize = TextSizes.buttonText,
                                textAlign = TextAlign.Center
                            )
                        )
                    }
                } else {
                    Row(
                        modifier = Modifier
                            .intrinsicMinHeight(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Single centred button that sizes to its text plus
                        // Dimens.buttonHorizontalPadding, unlike the weighted pair in summary
                        // mode. It triggers onThirdClick.
                        Text(
                            text = stringResource(id = R.string.car_open),
                            modifier = Modifier
                                .clip(
                                    shape = RoundedCornerShape(Dimens.dp24),
                                )
                                .border(
                                    width = Dimens.dp0_5,
                                    color = colorResource(id = R.color.b),
                                    shape = RoundedCornerShape(Dimens.dp24)
                                )
                                .click { onThirdClick() }
                                .wrapContentWidth()
                                .height(IntrinsicSize.Min)
                                .padding(vertical = Dimens.dp12, horizontal = Dimens.buttonHorizontalPadding),
                            style = TextStyle(
                                color = colorResource(id = R.color.b2),
                                fontSize = TextSizes.buttonText,
                                textAlign = TextAlign.Center
                            )
                        )
                    }
                }
            }
        }

        // 非汇总模式下，isFull 且无剩余时换用 success 图片
        val imgResId = when {
            // All three conditions are required; for example, showSummary=false, isFull=true and
            // hasRemaining=true still picks the default image.
            !showSummary && isFull && !hasRemaining -> R.drawable.scroll_car_top_bg_success
            else -> R.drawable.scroll_car_top_bg
        }
        // Placed after the card in the same scope, so it is drawn above the card where the two
        // overlap.
        Image(
            painter = painterResource(imgResId),
            contentDescription = "",
            modifier = Modifier
                .constrainAs(imgRef) {
                    start.linkTo(parent.start)
                    // The image's top and bottom are both tied to the card's top, so it is centred
                    // on that edge. Its height is left to the painter, and only its width is stretched
                    // to the parent.
                    top.linkTo(bgRef.top)
                    end.linkTo(parent.end)
                    bottom.linkTo(bgRef.top)
                    width = Dimension.fillToConstraints
                }
        )

        // 辅助约束变化时通知外层
        if (helpersHashCode != hash) onLayoutChanged()
    }
}
