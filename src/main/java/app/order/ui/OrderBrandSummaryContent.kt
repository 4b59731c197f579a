/*
 * Draws a write-off summary card inside a ConstraintLayout. The card is a rounded gradient box
 * with two headline counts, a capped scrolling brand and SKU list, and one or two buttons, and a
 * background image is constrained against that box. The hasBrandTotals flag picks the counting
 * rules and the button row. isPartial and isReturned only pick the highlight color and the image.
 * Every count comes from flattening the brands in list into their SKU items. The helper hash is
 * read before reset() and compared after all constraints are declared, so setHelpers runs only on
 * compositions where the helper hash has changed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.order.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import modifier.HeightSpacer
import modifier.click
import modifier.intrinsicMinHeight
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingVertical
import app.theme.Dimens
import app.theme.TextSizes

import com.valtaza.agent.R
import com.valtaza.agent.api.data.BrandItem

/**
 * 订单核销汇总内容区域
 * @param hasBrandTotals 品牌总览展示的数据是否是商务总核销，false表示普通核销总，true表示商务核销总
 * @param isPartial 是否是部分核销，false表示全部核销,true表示部分核销
 * @param isReturned 是否全部未核销成功，true表示全部未核销成功,false表示部分核销成功
 * @param onFirstButtonClick 一共两个按钮，先是继续核销
 * @param onSecondButtonClick 然后是打印核销单
 * @param onThirdButtonClick 最后是确定
 */
@Composable
fun ConstraintLayoutScope.OrderBrandSummaryContent(
    setHelpers: () -> Unit,
    gradients: List<Color>,
    topGradient: Float,
    hasBrandTotals: Boolean,
    isPartial: Boolean,
    isReturned: Boolean,
    list: List<BrandItem>,
    onFirstButtonClick: () -> Unit,
    onSecondButtonClick: () -> Unit,
    onThirdButtonClick: () -> Unit
) {
    // Read before reset() so the value from the previous composition can be compared with the one
    // rebuilt by the constraints below, in the check at the end of the function.
    val previousHelpersHashCode = helpersHashCode
    // Runs before createRefs so this composition starts from a cleared scope rather than adding to
    // what earlier compositions declared.
    reset()
    //图片区域、副标题区域
    val (bgImage, subTitle) = createRefs()
    //背景区域
    Box(
        modifier = Modifier
            .clip(shape = RoundedCornerShape(Dimens.instance.dp20))
            .background(
                brush = Brush.verticalGradient(
                    colors = gradients,
                    startY = 0F,
                    endY = topGradient,
                    tileMode = TileMode.Clamp
                )
            )
            .constrainAs(subTitle) {
                // Linked to parent start, top and end, so the box sits at the top and is centered
                // across the parent's width; the background image below takes its horizontal and
                // bottom anchors from this ref.
                start.linkTo(parent.start)
                top.linkTo(parent.top)
                end.linkTo(parent.end)
            }
            .paddingHorizontal(Dimens.instance.dp15)
            .paddingBottom(Dimens.instance.dp20),
        contentAlignment = Alignment.TopStart
    ) {

        // Counts below are per SKU, not per brand: two brands holding 3 and 2 items give 5
        // entries. An empty list yields 0 counts and an empty unit string.
        val allSkuTotal = list.flatMap { it.list }
        // The groupBy keys are the distinct units in first-seen order, so units box, box, bottle
        // give "box/bottle". This label is built from every SKU, including ones that did not
        // succeed.
        val allUnit = allSkuTotal.groupBy { it.unit }.keys.joinToString("/")
        Column(
            modifier = Modifier.intrinsicMinHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Top gap above the headline block, shared by both branches.
            HeightSpacer(Dimens.instance.dp33)
            // Brand-totals branch: the headline counts every SKU whatever its orderSuccess value,
            // and the highlight color does not depend on isPartial or isReturned.
            if (hasBrandTotals) {
                // Base span for the fixed text around each highlighted figure.
                val normalStyle = SpanStyle(
                    color = colorResource(id = R.color.color_0E0E0E),
                    fontSize = TextSizes.instance.sp24,
                    fontWeight = FontWeight.Bold
                )
                // copy keeps the base size and weight, so only the color of the highlighted figure
                // differs.
                val normalSuccessStyle =
                    normalStyle.copy(color = colorResource(id = com.valtaza.network.R.color.color_e3001b))
                //普通品核销
                Column(
                    modifier = Modifier
                        .wrapContentWidth()
                        .height(IntrinsicSize.Min),
                    verticalArrangement = Arrangement.spacedBy(Dimens.instance.dp41),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    //此次核销SKU共计
                    Text(
                        text = buildAnnotatedString {
                            // Each headline is three spans: prefix text, highlighted figure,
                            // suffix text.
                            withStyle(style = normalStyle) {
                                append(stringResource(R.string.order_title_prefix_1))
                            }
                            // The figure is the size of the flattened SKU list, so it counts every
                            // SKU entry.
                            withStyle(style = normalSuccessStyle) {
                                append(
                                    stringResource(
                                        R.string.order_title_center_2,
                                        allSkuTotal.size
                                    )
                                )
                            }
                            // Same suffix string as the failed/successful headline in the other
                            // branch.
                            withStyle(style = normalStyle) {
                                append(stringResource(R.string.order_title_suffix_1))
                            }
                        },
                        textAlign = TextAlign.Center
                    )
                    //此次核销商品共计

                    Text(
                        text = buildAnnotatedString {
                            // Second headline: total quantity, followed by the joined unit label.
                            withStyle(style = normalStyle) {
                                append(stringResource(R.string.order_title_prefix_2))
                            }
                            withStyle(style = normalSuccessStyle) {
                                append(
                                    stringResource(
                                        R.string.order_title_center_3,
                                        list.sumOf {
                                            // Inner sum gives one brand's quantity, and the outer
                                            // sumOf adds the brands.
                                            it.list.sumOf {
                                                // A null or empty numEdit counts as 0, so values
                                                // "3", "" and null sum to 3. Any other text that is
                                                // not an integer makes toInt throw during
                                                // composition.
                                                it.numEdit.orEmpty().ifEmpty { 0.toString() }.toInt()
                                            }
                                        },
                                        allUnit
                                    )
                                )
                            }
                        },
                        textAlign = TextAlign.Center
                    )
                }
                // This branch leaves 23dp below the headlines; the other branch leaves 20dp.
                HeightSpacer(Dimens.instance.dp23)
            } else {
                //代表非混核销
                val normalStyle = SpanStyle(
                    color = colorResource(id = R.color.color_0E0E0E),
                    fontSize = TextSizes.instance.sp24,
                    fontWeight = FontWeight.Bold
                )
                // The first color resource is used only when isPartial is false and isReturned is
                // true. The other three flag combinations all use the second resource.
                val normalSuccessStyle = if (!isPartial && isReturned) {
                    SpanStyle(
                        color = colorResource(id = com.valtaza.network.R.color.color_e3001b),
                        fontSize = TextSizes.instance.sp24,
                        fontWeight = FontWeight.Bold
                    )
                } else {
                    // Fallback highlight for partial results, and for non-partial results that are
                    // not flagged as returned.
                    SpanStyle(
                        color = colorResource(id = R.color.color_FB634D),
                        fontSize = TextSizes.instance.sp24,
                        fontWeight = FontWeight.Bold
                    )
                }
                //品牌总览

                Column(
                    modifier = Modifier
                        .wrapContentWidth()
                        .height(IntrinsicSize.Min),
                    verticalArrangement = Arrangement.spacedBy(Dimens.instance.dp41),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    //提交核销

                    Text(
                        text = buildAnnotatedString {
                            // Same three-span layout as the brand-totals headline, with a
                            // different prefix string.
                            withStyle(style = normalStyle) {
                                append(stringResource(R.string.order_title_prefix_3))
                            }
                            // Unlike the other branch, this figure counts only successful SKUs.
                            withStyle(style = normalSuccessStyle) {
                                append(
                                    stringResource(
                                        R.string.order_title_center_5,
                                        allSkuTotal.count {
                                            // Only orderSuccess exactly 1 counts as success; 0 or
                                            // any other value is left out.
                                            it.orderSuccess == 1
                                        }
                                    )
                                )
                            }
                            // Shares the suffix string with the brand-totals branch.
                            withStyle(style = normalStyle) {
                                append(stringResource(R.string.order_title_suffix_1))
                            }
                        },
                        textAlign = TextAlign.Center
                    )
                    //此次核销商品共计

                    Text(
                        text = buildAnnotatedString {
                            // Reuses the quantity prefix and the order_title_center_3 format from
                            // the brand-totals branch, but feeds them different numbers.
                            withStyle(style = normalStyle) {
                                append(stringResource(R.string.order_title_prefix_2))
                            }
                            // The quantity covers successful SKUs only. The unit label still joins
                            // units from all SKUs, including failed ones.
                            withStyle(style = normalSuccessStyle) {
                                append(
                                    stringResource(
                                        R.string.order_title_center_3,
                                        allSkuTotal
                                            .filter { it.orderSuccess == 1 }
                                            .sumOf {
                                                //成功的数量
                                                it.numEdit.orEmpty().ifEmpty { 0.toString() }.toInt()
                                            },
                                        allUnit
                                    )
                                )
                            }
                        },
                        textAlign = TextAlign.Center
                    )
                }
                // Bottom gap for this branch, 3dp smaller than in the brand-totals branch.
                HeightSpacer(Dimens.instance.dp20)
            }

            // The remembered scroll state keeps the list's offset across recompositions of this
            // card.
            val scroll = rememberScrollState()
            // heightIn caps the list at 340dp, so a long brand list scrolls inside the card
            // instead of stretching it. Shorter content just takes its natural height.
            Column (
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = Dimens.instance.dp340)
                    .verticalScroll(scroll),
                verticalArrangement = Arrangement.spacedBy(Dimens.instance.dp24),
                horizontalAlignment = Alignment.Start
                ){
                //品牌和SKU核销情况展示
                BrandWriteOffCards(list, hasBrandTotals)
            }




            // Gap between the list and the button row.
            HeightSpacer(Dimens.instance.dp20)
            // Brand totals get two buttons (continue write-off, print the write-off slip); every
            // other case gets a single confirm button.
            if (hasBrandTotals) {
                // Clip comes first in the chain, so the border or fill added after it is drawn
                // inside the rounded shape. Both buttons in the row share this modifier.
                val buttonModifier =
                    Modifier
                        .clip(shape = RoundedCornerShape(size = Dimens.instance.dp24))
                // Both buttons use weight(1F), so they split the row width equally with a 25dp gap
                // between them.
                Row(
                    modifier = Modifier.intrinsicMinHeight(),
                    horizontalArrangement = Arrangement.spacedBy(Dimens.instance.dp25),
                    verticalAlignment = Alignment.Top
                ) {
                    //此处2个按钮情况,继续核销以及打印核销单
                    //继续核销
                    Text(
                        text = stringResource(R.string.order_goon_write),
                        modifier = buttonModifier
                            .border(
                                width = Dimens.instance.dp1,
                                color = colorResource(id = R.color.color_0E0E0E_10),
                                shape = RoundedCornerShape(size = Dimens.instance.dp24)
                            )
                            .click(onClick = onFirstButtonClick)
                            .weight(1F)
                            .height(IntrinsicSize.Min)
                            .paddingVertical(Dimens.instance.dp12),
                        style = TextStyle(
                            color = colorResource(id = R.color.color_0E0E0E),
                            fontSize = TextSizes.instance.sp18,
                            textAlign = TextAlign.Center
                        )
                    )
                    //打印核销单
                    Text(
                        text = stringResource(R.string.account_write_off_money_title7),
                        modifier = buttonModifier
                            .background(color = colorResource(id = com.valtaza.network.R.color.color_e3001b))
                            .click(onClick = onSecondButtonClick)
                            .weight(1F)
                            .height(IntrinsicSize.Min)
                            .paddingVertical(Dimens.instance.dp12),
                        style = TextStyle(
                            color = colorResource(id = R.color.color_ffffff),
                            fontSize = TextSizes.instance.sp18,
                            textAlign = TextAlign.Center
                        )
                    )
                }
            } else {
                //确定
                val buttonModifier =
                    Modifier
                        .clip(shape = RoundedCornerShape(size = Dimens.instance.dp24))
                // A single button, centered, sized to its text plus 56dp of horizontal padding
                // instead of taking a weighted share of the row.
                Row(
                    modifier = Modifier.intrinsicMinHeight(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // Only this branch wires onThirdButtonClick; the first two callbacks are used
                    // only when hasBrandTotals is true.
                    Text(
                        text = stringResource(R.string.account_btn_sure),
                        modifier = buttonModifier
                            .border(
                                width = Dimens.instance.dp1,
                                color = colorResource(id = R.color.color_0E0E0E_10),
                                shape = RoundedCornerShape(size = Dimens.instance.dp24)
                            )
                            .click(onClick = onThirdButtonClick)
                            .wrapContentWidth()
                            .height(IntrinsicSize.Min)
                            .padding(horizontal = Dimens.instance.dp56, vertical = Dimens.instance.dp12),
                        style = TextStyle(
                            color = colorResource(id = R.color.color_0E0E0E),
                            fontSize = TextSizes.instance.sp18,
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }
        }

    }
    //背景图片，按照核销情况显示不同的图
    val imgId =
        if (hasBrandTotals) {
            // Brand totals always use the success artwork, whatever isPartial and isReturned hold.
            R.drawable.svg_order_success_bg2
        } else if (isPartial && !isReturned) {
            // The failure artwork appears only when hasBrandTotals is false, isPartial is true and
            // isReturned is false.
            R.drawable.svg_order_failure_bg
        } else {
            // Every remaining flag combination falls back to the success artwork.
            R.drawable.svg_order_success_bg2
        }
    // Declared after the Box, so the image draws above it.
    Image(
        painter = painterResource(id = imgId),
        contentDescription = "",
        modifier = Modifier.constrainAs(bgImage) {
            // Start and end match the box edges, so the image is centered over the card's width.
            start.linkTo(subTitle.start)
            // The vertical span runs from parent top to 30dp below the box bottom, because the
            // margin is negative. A bias of 0.42 places the image a little above the middle of
            // that span.
            linkTo(
                top = parent.top,
                bottom = subTitle.bottom,
                bottomMargin = (-30).dp,
                bias = 0.42F
            )
            // End anchor pairs with the start link above to center the image horizontally on the
            // card.
            end.linkTo(subTitle.end)
        }
    )

    // A changed hash means the helper constraints differ from the last composition. Calling
    // setHelpers only then avoids rebuilding helpers on every recomposition.
    if (helpersHashCode != previousHelpersHashCode) {
        //辅助约束发生变化时通知重新计算
        setHelpers()
    }
}
