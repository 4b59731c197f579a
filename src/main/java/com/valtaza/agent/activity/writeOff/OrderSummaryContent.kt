/*
 * Draws a ticket-style order card inside a caller's ConstraintLayout: a gradient-backed Box
 * holding a heading, a scrollable SKU list, an optional shop address and a button row, plus an
 * image constrained to that Box. All inputs are fixed at construction, and invoke() is the
 * composable entry that lays everything out into the shared scope. showFullDetails switches
 * between detail mode (static title and description, address, two buttons wired to the first and
 * second callbacks) and summary mode (counted heading, one button wired to the third callback).
 * isPartial and isOverdue only choose the highlight colour and the image resource. invoke()
 * compares the scope's helpers hash from before its reset with the hash afterwards and calls
 * onHelpersChanged when they differ. The file-level suppression lets this code reference members
 * the compiler would otherwise reject as not visible.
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
import androidx.compose.foundation.layout.heightIn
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
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ProductSku
import com.valtaza.agent.api.data.ShopInfo
import modifier.HeightSpacer
import modifier.click
import modifier.intrinsicMinHeight
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingVertical
import app.theme.Dimens
import app.theme.TextSizes
import app.writeoff.ui.ProductReturnGoodSpecifications
import app.util.CommonUtils

/**
 * 订单概要内容布局
 *
 * 职责：
 * - 使用 ConstraintLayout 构建布局（描述、SKU列表、地址、按钮、背景图片）
 * - 根据不同状态渲染不同的按钮组合
 */
class OrderSummaryContent(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,                  // Helpers变化时的回调
    private val colors: List<Color>,                           // 背景渐变颜色
    private val gradientHeight: Float,                         // 渐变高度
    private val showFullDetails: Boolean,                      // 是否显示完整详情
    private val isPartial: Boolean,                            // 是否部分核销
    private val isOverdue: Boolean,                            // 是否逾期
    private val info: ShopInfo,                                // 店铺信息
    private val productSkus: List<ProductSku>,                 // SKU列表
    private val onFirstButtonClick: () -> Unit,                // 第一个按钮点击
    private val onSecondButtonClick: () -> Unit,               // 第二个按钮点击
    private val onThirdButtonClick: () -> Unit,                // 第三个按钮点击
) {

    /**
     * Must be called from inside the ConstraintLayout content that owns scope, because it resets
     * that scope and creates and constrains refs in it on every composition.
     */
    @Composable
    operator fun invoke() {
        // 记录 Helpers 哈希并重置作用域
        val cur = scope.helpersHashCode
        // The hash is read before the reset so the end of the method can tell whether this pass
        // produced a different set of helpers. Resetting clears the refs from the previous pass so
        // createRefs starts from a clean scope each time.
        scope.reset()

        // bgRef belongs to the image and descRef to the card Box. The image is positioned relative
        // to descRef rather than to parent, so it follows wherever the card ends up.
        val (bgRef, descRef) = scope.createRefs()

        // The Box is the card itself; padding on its modifier is applied after constrainAs, so it
        // insets the content inside the constrained bounds instead of shifting the constraints.
        Box(
            modifier = with(scope) {
                // constrainAs only exists on ConstraintLayoutScope, hence with(scope). Clipping
                // comes before background so the gradient is cut to the rounded corners. With
                // Clamp the last colour continues past endY: for two colours and gradientHeight
                // 300f, y=150 is a halfway blend and y=500 is just the second colour.
                Modifier
                    .clip(RoundedCornerShape(Dimens.instance.dp20))
                    .background(
                        brush = Brush.verticalGradient(
                            colors = colors,
                            startY = 0f,
                            endY = gradientHeight,
                            tileMode = TileMode.Clamp
                        )
                    )
                    .constrainAs(descRef) {
                        // Only the top edge is linked, so the horizontal placement is left to
                        // ConstraintLayout's default for a ref with no horizontal constraint.
                        top.linkTo(parent.top)
                    }
            }.paddingHorizontal(
                horizontal = Dimens.instance.dp15
            ).paddingBottom(
                Dimens.instance.dp20
            ),
            contentAlignment = Alignment.TopStart
        ) {
            // A single column stacks heading, SKU list, address and buttons top to bottom inside
            // the padded card.
            Column(
                modifier = Modifier
                    .intrinsicMinHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Fixed gap between the card's top edge and the heading, present in both modes.
                HeightSpacer(height = Dimens.instance.dp33)

                // Detail mode shows two fixed resource strings; summary mode builds a heading from
                // the SKU data instead.
                if (showFullDetails) {
                    Text(
                        text = stringResource(R.string.text_valid_order_detail),
                        modifier = Modifier
                            .intrinsicMinHeight(),
                        style = TextStyle(
                            color = colorResource(com.valtaza.agent.R.color.color_333333),
                            fontSize = TextSizes.instance.sp24,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                    )
                    // Gap between the detail title and its description line.
                    HeightSpacer(height = Dimens.instance.dp10)
                    Text(
                        text = stringResource(R.string.text_valid_order_desc),
                        modifier = Modifier
                            .intrinsicMinHeight(),
                        style = TextStyle(
                            color = colorResource(com.valtaza.agent.R.color.color_333333),
                            fontSize = TextSizes.instance.sp14,
                            textAlign = TextAlign.Center
                        )
                    )
                } else {


                    // spanStyle is the base style for the fixed parts of both summary lines, and
                    // spanStyleHighlight marks the computed numbers.
                    val spanStyle = SpanStyle(
                        color = colorResource(com.valtaza.agent.R.color.color_333333),
                        fontSize = TextSizes.instance.sp24,
                        fontWeight = FontWeight.Bold
                    )
                    // Only the overdue, non-partial case uses the colour from the network module;
                    // every other combination, including overdue and partial together, uses the
                    // agent module colour.
                    val spanStyleHighlight = if (isOverdue && !isPartial) {
                        SpanStyle(
                            color = colorResource(com.valtaza.network.R.color.color_e3001b),
                            fontSize = TextSizes.instance.sp24,
                            fontWeight = FontWeight.Bold
                        )
                    } else {
                        SpanStyle(
                            color = colorResource(com.valtaza.agent.R.color.color_E73F36),
                            fontSize = TextSizes.instance.sp24,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    // The two summary lines sit in their own centred column with a dp5 gap between
                    // them.
                    Column(
                        modifier = Modifier
                            .wrapContentWidth()
                            .height(IntrinsicSize.Min),
                        verticalArrangement = Arrangement.spacedBy(Dimens.instance.dp5),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The first line joins three spans, with the highlighted middle being the
                        // count of SKUs whose orderSuccess is 1. Example: SKUs with orderSuccess
                        // 1, 0, 1 give a count of 2 for text_order_count.
                        Text(
                            text = buildAnnotatedString {
                                withStyle(
                                    style = spanStyle
                                ) {
                                    append(stringResource(R.string.pro_cancel02))
                                }
                                withStyle(style = spanStyleHighlight) {
                                    // stringResource formats the count into text_order_count, so
                                    // that resource needs a placeholder that accepts an integer.
                                    append(
                                        stringResource(
                                            R.string.text_order_count,
                                            productSkus.count { it.orderSuccess == 1 }
                                        )
                                    )
                                }
                                withStyle(
                                    style = spanStyle
                                ) {
                                    append(stringResource(R.string.one))
                                }
                            },
                            modifier = Modifier.intrinsicMinHeight(), textAlign = TextAlign.Center
                        )


                        // The second line shows a total quantity and the units involved, again
                        // with only the computed part highlighted.
                        Text(
                            text = buildAnnotatedString {
                                withStyle(
                                    style = spanStyle
                                ) {
                                    append(stringResource(R.string.paymentDetailTitleMerchant))
                                }
                                withStyle(style = spanStyleHighlight) {
                                    // Only SKUs with orderSuccess 1 count. A null or empty
                                    // unusedEdit is treated as "0", and any other non-numeric text
                                    // makes toInt throw. Example: successful SKUs with unusedEdit
                                    // "2", "" and null add up to 2 + 0 + 0 = 2.
                                    val num = productSkus
                                        .filter { it.orderSuccess == 1 }
                                        .sumOf { (it.unusedEdit.orEmpty().takeIf { e -> e.isNotEmpty() }
                                            ?: "0").toInt() }

                                    // Units are gathered from every SKU, not only the successful
                                    // ones, and each unit goes through CommonUtils.stringOrDefault
                                    // with the unitGe string as the fallback. groupBy keeps its
                                    // keys in first-seen order, so duplicates collapse: units A,
                                    // B, A join to "A/B".
                                    val unitList = productSkus.groupBy {
                                        CommonUtils.stringOrDefault(
                                            it.unit,
                                            stringResource(R.string.unitGe)
                                        )
                                    }.keys.joinToString("/")

                                    // num and unitList are formatted into
                                    // text_order_action_sub_title in that order, so the resource's
                                    // placeholders have to match that order.
                                    append(
                                        stringResource(
                                            R.string.text_order_action_sub_title,
                                            num,
                                            unitList
                                        )
                                    )
                                }
                            },
                            modifier = Modifier.intrinsicMinHeight(), textAlign = TextAlign.Center
                        )
                    }
                }


                // Gap between the heading block and the SKU list in both modes.
                HeightSpacer(height = Dimens.instance.dp10)

                // SKU列表：限制最大高度，超出时可滚动
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = Dimens.instance.dp340)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(Dimens.instance.dp80),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Every SKU gets a row whatever its orderSuccess value, even though the
                    // heading counts only successful ones. The column stops growing at dp340 and
                    // scrolls past that, and rows are dp80 apart.
                    productSkus.forEach { sku ->
                        ProductReturnGoodSpecifications(sku)
                    }
                }

                // The shop address appears only in detail mode and is formatted into
                // text_order_action_address_sub_title.
                if (showFullDetails) {
                    HeightSpacer(height = Dimens.instance.dp10)
                    // 店铺地址
                    Text(
                        text = stringResource(R.string.text_order_action_address_sub_title, info.address),
                        modifier = Modifier.intrinsicMinHeight(),
                        style = TextStyle(
                            color = colorResource(com.valtaza.agent.R.color.color_333333),
                            fontSize = TextSizes.instance.sp12
                        )
                    )
                }

                // Gap above the button row in both modes.
                HeightSpacer(height = Dimens.instance.dp20)

                // 按钮行布局
                if (showFullDetails) {
                    // 详情页：两个按钮
                    Row(
                        modifier = Modifier
                            .intrinsicMinHeight(),
                        horizontalArrangement = Arrangement.spacedBy(Dimens.instance.dp25),
                        verticalAlignment = Alignment.Top
                    ) {
                        // weight(1f) is available because this Text is inside a Row. With both
                        // buttons weighted 1 they split the row width equally after the dp25 gap.
                        // The border is drawn with the same dp17 shape as the clip so the outline
                        // follows the rounded corners. This button calls onFirstButtonClick.
                        Text(
                            text = stringResource(R.string.pro_btn08),
                            modifier = Modifier
                                .clip(RoundedCornerShape(Dimens.instance.dp17))
                                .border(
                                    Dimens.instance.dp1,
                                    colorResource(com.valtaza.agent.R.color.color_btn_default_start),
                                    RoundedCornerShape(Dimens.instance.dp17)
                                )
                                .click { onFirstButtonClick() }
                                .weight(1f)
                                .height(IntrinsicSize.Min)
                                .paddingVertical(Dimens.instance.dp11),
                            style = TextStyle(
                                color = colorResource(com.valtaza.agent.R.color.color_333333),
                                fontSize = TextSizes.instance.sp18,
                                textAlign = TextAlign.Center
                            )
                        )
                        // Filled rather than outlined, using the same network module colour as the
                        // overdue highlight, and wired to onSecondButtonClick.
                        Text(
                            text = stringResource(R.string.text_order_action_verification_affirm),
                            modifier = Modifier
                                .clip(RoundedCornerShape(Dimens.instance.dp17))
                                .background(colorResource(com.valtaza.network.R.color.color_e3001b))
                                .click { onSecondButtonClick() }
                                .weight(1f)
                                .height(IntrinsicSize.Min)
                                .paddingVertical(Dimens.instance.dp11),
                            style = TextStyle(
                                color = colorResource(com.valtaza.agent.R.color.colore_FEFEFE),
                                fontSize = TextSizes.instance.sp18,
                                textAlign = TextAlign.Center
                            )
                        )
                    }

                } else {
                    // 概要页：单个居中按钮
                    Row(
                        modifier = Modifier
                            .intrinsicMinHeight(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The only button in summary mode, wired to onThirdButtonClick. It is
                        // sized to its text plus dp56 on each side instead of taking a weight, and
                        // the Row centres it.
                        Text(
                            text = stringResource(R.string.pro_btn82),
                            modifier = Modifier
                                .clip(RoundedCornerShape(Dimens.instance.dp17))
                                .border(
                                    Dimens.instance.dp1,
                                    colorResource(com.valtaza.agent.R.color.color_btn_default_start),
                                    RoundedCornerShape(Dimens.instance.dp17)
                                )
                                .click { onThirdButtonClick() }
                                .wrapContentWidth()
                                .height(IntrinsicSize.Min)
                                .padding(horizontal = Dimens.instance.dp56, vertical = Dimens.instance.dp11), // 按钮宽度适应内容
                            style = TextStyle(
                                color = colorResource(com.valtaza.agent.R.color.color_333333),
                                fontSize = TextSizes.instance.sp18,
                                textAlign = TextAlign.Center
                            )
                        )
                    }
                }
            }
        }
        
        // 根据条件选择背景图片
        // 概要页 + 部分核销 + 未逾期 → ticket_half_bg_2x
        // 其他情况 → ticket_bg_2x
        val bgImageRes = if (!showFullDetails && isPartial && !isOverdue) {
            // The half image is chosen only when all three hold together: summary mode, partial
            // and not overdue. Detail mode always gets the default image, even for a partial
            // order.
            R.drawable.ticket_half_bg_2x  // 部分核销背景
        } else {
            R.drawable.ticket_bg_2x       // 默认背景
        }
        
        // The empty contentDescription gives accessibility services no label for the image.
        Image(
            painter = painterResource(id = bgImageRes),
            contentDescription = "", modifier = with(scope) {
                // Linking the top to descRef's top and centring horizontally on descRef places the
                // image over the card's area instead of against the parent.
                Modifier.constrainAs(bgRef) {
                    top.linkTo(descRef.top)
                    centerHorizontallyTo(descRef)
                }
            })



        // Helpers 变化时通知
        if (scope.helpersHashCode != cur) {
            // Called only when this pass changed the scope's helpers hash compared with the value
            // read before the reset, so the caller hears about helper changes rather than about
            // every recomposition.
            onHelpersChanged()
        }
    }
}
