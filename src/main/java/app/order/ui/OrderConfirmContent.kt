/*
 * Draws an order confirmation card inside the caller's ConstraintLayoutScope. It has a rounded
 * gradient box holding a two-line summary title, a scrollable list of orders grouped by brand, and
 * one or two buttons, plus a status icon pinned to the box's top-right corner. isConfirmed picks
 * the title counts and the button row, while isPending and isWarning pick the highlight colour and
 * the icon. Counts and quantity totals are worked out from orders on every recomposition, so all
 * state stays with the caller. The scope's helpersHashCode is cached before reset and compared
 * after the children are built, and onLayoutChanged fires only when it differs.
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
import com.valtaza.agent.R
import com.valtaza.agent.api.data.VerifyConfirmOrder
import modifier.HeightSpacer
import modifier.click
import modifier.intrinsicMinHeight
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingVertical

/**
 * 订单确认内容 Compose
 */
@Composable
fun OrderConfirmContent(
    scope: ConstraintLayoutScope,
    onLayoutChanged: () -> Unit,
    gradientColors: List<androidx.compose.ui.graphics.Color>, // 渐变颜色列表
    gradientEndY: Float, // 渐变结束Y坐标
    isConfirmed: Boolean, // 是否已确认
    isPending: Boolean, // 是否待验证
    isWarning: Boolean, // 是否警告
    orders: List<VerifyConfirmOrder>, // 订单列表
    onClickA: () -> Unit, // 已确认时第一个按钮点击回调（A）
    onClickB: () -> Unit, // 已确认时第二个按钮点击回调（B）
    onClickC: () -> Unit // 未确认时按钮点击回调（C）
) {
    // 缓存 helpersHashCode，用于检测布局变化（在 reset 之前）
    val helperHashCode = scope.helpersHashCode
    
    // 重置 scope 状态，为新的布局构建做准备（清除之前的约束）
    scope.reset()
    
    // 使用 scope.createRefs() 创建 ConstrainedLayoutReference
    val (A, B) = scope.createRefs()
    
    val d = Dimens.instance
    val t = TextSizes.instance
    
    // Working inside with(scope) gives access to constrainAs, so the box and the icon are both
    // placed in the caller's layout rather than in a new one.
    with(scope) {
        // 基础外层容器：圆角渐变背景
        Box(modifier = Modifier
            .clip(RoundedCornerShape(d.getDp20))
            .background(
                brush = Brush.verticalGradient(
                    colors = gradientColors,
                    startY = 0f,
                    endY = gradientEndY,
                    tileMode = TileMode.Clamp
                )
            )
            .constrainAs(B) {
                // The box is pinned to the parent's top and spans start to end. The icon is
                // constrained to this box, so moving the box moves the icon too.
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            }
            .paddingHorizontal(d.getDp15)
            .paddingBottom(d.getDp20)
        ) {
            // 内部布局容器：包含标题、订单信息、产品列表、按钮
            Column(
                modifier = with(scope) { Modifier.intrinsicMinHeight() },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally // 使用 Alignment.CenterHorizontally
            ) {
                // 顶部间距
                HeightSpacer(d.getDp33)
                
                // 标题
                if (isConfirmed) {
                    // 已确认
                    val mainSpanStyle = SpanStyle(
                        color = colorResource(R.color.color_303030),
                        fontSize = t.getSp24,
                        fontWeight = FontWeight.Bold
                    )
                    // The highlight style copies the main style and changes only the colour. The
                    // spans keep the same size and bold weight, so the text reads as one line.
                    val highlightSpanStyle = mainSpanStyle.copy(
                        color = colorResource(com.valtaza.network.R.color.color_e3001b)
                    )
                    // In the confirmed state every order counts as a success, so the count is
                    // simply the list size; an empty list gives 0.
                    val successCount = orders.size
                    
                    // IntrinsicSize.Min height with a 5dp spacedBy gap keeps the two title lines
                    // tightly stacked with one fixed gap between them.
                    Column(
                        modifier = Modifier
                            .wrapContentWidth()
                            .height(IntrinsicSize.Min),
                        verticalArrangement = Arrangement.spacedBy(d.getDp5),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The first line joins three spans into one text. The count is formatted
                        // into part_2 and drawn in the highlight colour between two plain parts.
                        Text(
                            text = buildAnnotatedString {
                                withStyle(style = mainSpanStyle) {
                                    append(stringResource(R.string.order_already_confirm_part_1))
                                }
                                withStyle(style = highlightSpanStyle) {
                                    append(stringResource(R.string.order_already_confirm_part_2_format, successCount))
                                }
                                withStyle(style = mainSpanStyle) {
                                    append(stringResource(R.string.order_confirm_part_3))
                                }
                            },
                            textAlign = TextAlign.Center
                        )
                        // The second line repeats the three-span pattern: a plain label, then the
                        // quantity total and units in the highlight colour.
                        Text(
                            text = buildAnnotatedString {
                                withStyle(style = mainSpanStyle) {
                                    append(stringResource(R.string.write_off_total))
                                }
                                withStyle(style = highlightSpanStyle) {
                                    // Quantities are summed over all orders. A null or empty
                                    // s_numEdit counts as 0, while any other non-numeric text
                                    // makes toInt throw NumberFormatException. Example: "3", null
                                    // and "12" give 15.
                                    val total = orders.sumOf { (it.s_numEdit ?: "").ifEmpty { "0" }.toInt() }
                                    // groupBy keys remove duplicate units and keep the order in
                                    // which each unit first appears. Each unit goes through
                                    // AppUtils2.stringOrDefault with the common_none text as its
                                    // second argument. Keys "box", "bag", "box" join to "box/bag".
                                    val unitJoined = orders.groupBy { 
                                        AppUtils2.stringOrDefault(it.unit, stringResource(R.string.common_none)) 
                                    }.keys.joinToString("/")
                                    // The format string receives the integer total first and the
                                    // joined unit text second.
                                    append(stringResource(R.string.write_off_product_total_success_part_2_format, total, unitJoined))
                                }
                            },
                            textAlign = TextAlign.Center
                        )
                    }
                    
                    // 标题下方间距
                    HeightSpacer(d.getDp23)
                } else {
                    // 未确认
                    val successCount = orders.count { it.orderSuccess == 1 }
                    // The unconfirmed branch counts only orders whose orderSuccess equals 1, and
                    // any other value is left out. Orders with 1, 0, 1 give a count of 2.
                    val mainTextStyle = SpanStyle(
                        color = colorResource(R.color.color_303030),
                        fontSize = t.getSp24,
                        fontWeight = FontWeight.Bold
                    )
                    // 警告且非待验证时使用红色高亮，否则使用另一种高亮色
                    val highlightTextStyle = if (isWarning && !isPending) {
                        // The highlight is red only when there is a warning and the order is not
                        // pending. A pending warning, or no warning at all, takes the green style
                        // below. Both styles keep the main style's size and weight.
                        SpanStyle(
                            color = colorResource(com.valtaza.network.R.color.color_e3001b),
                            fontSize = t.getSp24,
                            fontWeight = FontWeight.Bold
                        )
                    } else {
                        SpanStyle(
                            color = colorResource(R.color.color_3abc7d),
                            fontSize = t.getSp24,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    // This uses the same layout as the confirmed title column, so both states keep
                    // the same spacing; only the spacer after it differs (20dp here, 23dp there).
                    Column(
                        modifier = Modifier
                            .wrapContentWidth()
                            .height(IntrinsicSize.Min),
                        verticalArrangement = Arrangement.spacedBy(d.getDp5),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The count here is successful orders only, which is formatted into
                        // order_confirm_part_2_format.
                        Text(
                            text = buildAnnotatedString {
                                withStyle(style = mainTextStyle) {
                                    append(stringResource(R.string.order_confirm_part_1))
                                }
                                withStyle(style = highlightTextStyle) {
                                    append(stringResource(R.string.order_confirm_part_2_format, successCount))
                                }
                                withStyle(style = mainTextStyle) {
                                    append(stringResource(R.string.order_confirm_part_3))
                                }
                            },
                            textAlign = TextAlign.Center
                        )
                        Text(
                            text = buildAnnotatedString {
                                withStyle(style = mainTextStyle) {
                                    append(stringResource(R.string.write_off_total))
                                }
                                withStyle(style = highlightTextStyle) {
                                    val successOrders = orders.filter { it.orderSuccess == 1 }
                                    // The total covers only successful orders and parses them like
                                    // the confirmed branch: null or empty counts as 0, and
                                    // non-numeric text throws.
                                    val total = successOrders.sumOf { (it.s_numEdit ?: "").ifEmpty { "0" }.toInt() }
                                    // Units are still taken from every order, not only the
                                    // successful ones. A unit used only by a failed order
                                    // therefore still appears in the joined text.
                                    val unitJoined = orders.groupBy { 
                                        AppUtils2.stringOrDefault(it.unit, stringResource(R.string.common_none)) 
                                    }.keys.joinToString("/")
                                    append(stringResource(R.string.write_off_product_total_success_part_2_format, total, unitJoined))
                                }
                            },
                            textAlign = TextAlign.Center
                        )
                    }
                    
                    // 标题下方间距
                    HeightSpacer(d.getDp20)
                }
                
                // 产品列表（可滚动）
                Column(
                    modifier = with(scope) { 
                        // heightIn(max = d.getDp340) caps the list, so a long list scrolls inside
                        // the card and does not push the buttons down. The scroll state is
                        // remembered at this position in the composition.
                        Modifier
                            .fillMaxWidth()
                            .heightIn(max = d.getDp340)
                            .verticalScroll(rememberScrollState())
                    },
                    verticalArrangement = Arrangement.spacedBy(d.getDp24),
                    horizontalAlignment = Alignment.Start
                ) {
                    // 按品牌分组显示商品
                    val groupedList = orders.groupBy { it.brand_name }.values.toList()
                    // Orders are grouped by brand_name, in the order each brand first appears, and
                    // each group becomes one sub-list. A null brand_name forms a group of its own.
                    // isConfirmed is passed on as sumAll.
                    ProductWriteOffItemCardForWriteOffCompose(
                        list = groupedList,
                        sumAll = isConfirmed
                    )
                }
                
                // 产品列表下方间距
                HeightSpacer(d.getDp20)
                
                // 按钮
                if (isConfirmed) {
                    // 两个按钮（A 和 B）
                    Row(
                        modifier = Modifier.intrinsicMinHeight(),
                        horizontalArrangement = Arrangement.spacedBy(d.getDp25),
                        verticalAlignment = Alignment.Top
                    ) {
                        // 第一个按钮（A）
                        val firstBtnText = stringResource(R.string.back_sweep_code)
                        val firstBtnTextStyle = TextStyle(
                            color = colorResource(R.color.color_303030),
                            fontSize = t.getSp18,
                            textAlign = TextAlign.Center,
                        )
                        // Both buttons use weight(1f), so they split the Row's width equally after
                        // the 25dp gap. clip comes before border, so the border follows the 24dp
                        // rounded corners.
                        Text(
                            text = firstBtnText,
                            modifier = Modifier
                                .clip(RoundedCornerShape(d.getDp24))
                                .border(d.getDp1, colorResource(R.color.color_dcdcdc), RoundedCornerShape(d.getDp24))
                                .click(onClick = onClickA)
                                .weight(1f)
                                .height(IntrinsicSize.Min)
                                .paddingVertical(d.getDp12),
                            style = firstBtnTextStyle
                        )
                        
                        // 第二个按钮（B）
                        val secBtnText = stringResource(R.string.confirm)
                        val secBtnTextStyle = TextStyle(
                            color = colorResource(R.color.color_ffffff),
                            fontSize = t.getSp18,
                            textAlign = TextAlign.Center,
                        )
                        // This button is filled rather than outlined. clip comes before
                        // background, so the red fill keeps the same 24dp rounded shape as the
                        // first button.
                        Text(
                            text = secBtnText,
                            modifier = Modifier
                                .clip(RoundedCornerShape(d.getDp24))
                                .background(colorResource(com.valtaza.network.R.color.color_e3001b))
                                .click(onClick = onClickB)
                                .weight(1f)
                                .height(IntrinsicSize.Min)
                                .paddingVertical(d.getDp12),
                            style = secBtnTextStyle
                        )
                    }
                } else {
                    // 一个按钮（C）
                    Row(
                        modifier = Modifier.intrinsicMinHeight(),
                        horizontalArrangement = Arrangement.Center, // 单个按钮居中
                        verticalAlignment = Alignment.Top
                    ) {
                        val btnText = stringResource(R.string.re_write_off)
                        val btnTextStyle = TextStyle(
                            color = colorResource(R.color.color_303030),
                            fontSize = t.getSp18,
                            textAlign = TextAlign.Center,
                        )
                        // The single button wraps its label and adds 56dp of horizontal padding
                        // instead of taking weight. Its width therefore depends on the text, and
                        // the Row centres it.
                        Text(
                            text = btnText,
                            modifier = Modifier
                                .clip(RoundedCornerShape(d.getDp24))
                                .border(d.getDp1, colorResource(R.color.color_dcdcdc), RoundedCornerShape(d.getDp24))
                                .click(onClick = onClickC)
                                .wrapContentWidth()
                                .height(IntrinsicSize.Min)
                                .padding(horizontal = d.getDp56, vertical = d.getDp12),
                            style = btnTextStyle
                        )
                    }
                }
            }
        }

        // 状态图标：根据状态选择图标资源
        val iconRes: Int = if (isConfirmed) {
            R.drawable.ic_confirmed
        } else {
            // ic_confirming appears only when the order is unconfirmed, pending and not in
            // warning. Every other combination, including pending with a warning, falls back to
            // ic_confirmed.
            if (isPending && !isWarning) {
                R.drawable.ic_confirming
            } else {
                R.drawable.ic_confirmed
            }
        }
        
        // The icon is declared after the box, so it is drawn above it. Constraining its top and
        // end to B's top and end places it over the box's top-right corner.
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = "",
            modifier = Modifier.constrainAs(A) {
                top.linkTo(B.top)
                end.linkTo(B.end)
            }
        )
    }

    // 检测布局变化，如果变化则回调通知
    if (scope.helpersHashCode != helperHashCode) {
        // This runs during composition when the rebuilt constraints give a different helper hash
        // from the one cached before reset; if nothing changed, no callback fires.
        onLayoutChanged()
    }
}
