/*
 * Draws the body of a write-off dialog inside a ConstraintLayout scope: a rounded gradient box
 * with a red or green headline, a scrollable list of order-group cards, and one or two buttons,
 * with a frame image pinned to the box's top edge. showDetail chooses between two modes. With
 * showDetail set, the headline counts every order and item. Otherwise it counts only orders whose
 * orderSuccess is 1, and its colours come from isHighlighted and isWarning. The dialog draws each
 * card, and invoke() compares the scope's helpersHashCode before and after layout to decide
 * whether to call onHelpersChanged.
 */
package com.valtaza.agent.activity.writeOff.dialog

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
import com.valtaza.agent.api.data.VerifyConfirmOrder
import app.theme.Dimens
import app.theme.TextSizes
import app.util.stringOrDefault
import app.util.toIntOrZero
import modifier.HeightSpacer
import modifier.click
import modifier.intrinsicMinHeight
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingVertical

/**
 * Keeps no mutable state of its own. Everything invoke() renders comes from the constructor
 * parameters, and the click callbacks run only from the buttons' click modifiers.
 */
class ConfirmWriteOffDialogContent(
    private val scope: ConstraintLayoutScope,
    private val flags: Int,
    private val onHelpersChanged: Function0<Unit>,
    private val gradientColors: List<Color>,
    private val gradientEndY: Float,
    private val showDetail: Boolean,
    private val isWarning: Boolean,
    private val isHighlighted: Boolean,
    private val orderGroups: List<List<VerifyConfirmOrder>>,
    private val dialog: ConfirmWriteOffDialog,
    private val onConfirm: Function0<Unit>,
    private val extraFlags: Int,
    private val onPrimaryClick: Function0<Unit>,
    private val onCancelClick: Function0<Unit>
) {
    /**
     * Must run inside the ConstraintLayout content that owns scope, because it resets that scope
     * and creates new references in it. As an operator, it lets the instance be called like a
     * composable function.
     */
    @Composable
    operator fun invoke() {
        // Remember the helpers state so a change can be reported after layout content is rebuilt
        var helpersHashCode = scope.helpersHashCode
        // Clears references made on earlier passes, so createRefs below hands out a fresh pair
        // each time this runs.
        scope.reset()
        var node = scope.createRefs()
        // bg is the reference for the frame Image and col for the gradient Box; the Image is
        // constrained against col.
        var bg = node.component1()
        var col = node.component2()
        // The gradient spans from 0 to gradientEndY and is clamped after that. With gradientEndY
        // 300f and a box 500px tall, the bottom 200px show the last colour as a solid fill.
        val bgBrush = Brush.verticalGradient(
            colors = gradientColors,
            startY = 0.0f,
            endY = gradientEndY,
            tileMode = TileMode.Clamp
        )

        val bgModifier = with(scope) {
            // Clipping before the background makes the gradient follow the rounded corners. The
            // padding added after constrainAs insets the content inside the painted area rather
            // than shrinking the background.
            Modifier.clip(RoundedCornerShape(Dimens.dp20)).background(brush = bgBrush).constrainAs(col) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            }
        }.paddingHorizontal(Dimens.dp15).paddingBottom(Dimens.dp20)

        Box(modifier = bgModifier, contentAlignment = Alignment.TopStart) {
            Column(
                modifier = Modifier.intrinsicMinHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                HeightSpacer(Dimens.dp33)
                var total = 0
                // Counts orders across all groups; groups of 2 and 3 orders give 5. This total
                // appears in the detail headline and decides whether the cards get the
                // single-order flag.
                orderGroups.forEach { list -> total += list.size }

                // Detail mode: the headline states the order count and the summed quantity, with
                // both numbers in red.
                if (showDetail) {
                    val textStyle = SpanStyle(color = colorResource(id = R.color.color_181818), fontSize = TextSizes.sp24, fontWeight = FontWeight.Bold)
                    val redStyle = textStyle.copy(color = colorResource(id = com.valtaza.network.R.color.color_e3001b))

                    val annotatedString = buildAnnotatedString {
                        withStyle(textStyle) { append(stringResource(id = R.string.package_completion_head)) }
                        withStyle(redStyle) { append(stringResource(id = R.string.count_value, total)) }
                        withStyle(textStyle) { append(stringResource(id = R.string.package_completion_middle)); append('\n') }
                        withStyle(textStyle) { append(stringResource(id = R.string.package_completion_tail)) }
                        withStyle(redStyle) {
                            var itemCount = 0
                            orderGroups.forEach { list ->
                                var sum = 0
                                // Adds each order's s_num after toIntOrZero. Orders with s_num 2
                                // and 3 add 5 to itemCount.
                                list.forEach { sum += it.s_num.toIntOrZero() }
                                itemCount += sum
                            }
                            // LinkedHashMap keeps units in first-seen order and merges duplicates.
                            // Units box, can, box join to "box/can", and an order with no usable
                            // unit is filed under the default unit string.
                            val unitGroups = LinkedHashMap<String, MutableList<VerifyConfirmOrder>>()
                            orderGroups.flatten().forEach { order ->
                                val unit = order.unit.stringOrDefault(stringResource(id = R.string.unit_default_can))
                                unitGroups.getOrPut(unit) { ArrayList() }.add(order)
                            }
                            append(stringResource(id = R.string.ladder_goods_items, itemCount, unitGroups.keys.joinToString("/")))
                        }
                        withStyle(textStyle) { append(stringResource(id = R.string.package_items_tail)) }
                    }
                    Text(text = annotatedString, textAlign = TextAlign.Center)
                    HeightSpacer(Dimens.dp38)
                } else {
                    val textStyle = SpanStyle(color = colorResource(id = R.color.color_181818), fontSize = TextSizes.sp24, fontWeight = FontWeight.Bold)
                    // The highlight colour is red only when isHighlighted is set and isWarning is
                    // not; every other combination gives green.
                    val successStyle = if (isHighlighted && !isWarning) {
                        SpanStyle(color = colorResource(id = com.valtaza.network.R.color.color_e3001b), fontSize = TextSizes.sp24, fontWeight = FontWeight.Bold)
                    } else {
                        SpanStyle(color = colorResource(id = R.color.color_009944), fontSize = TextSizes.sp24, fontWeight = FontWeight.Bold)
                    }
                    val annotatedString = buildAnnotatedString {
                        withStyle(textStyle) { append(stringResource(id = R.string.write_off_result_head)) }
                        withStyle(successStyle) {
                            var orderSuccessCount = 0
                            // Counts an order as successful only when orderSuccess is exactly 1;
                            // any other value leaves it out.
                            orderGroups.forEach { list -> orderSuccessCount += list.count { it.orderSuccess == 1 } }
                            append(stringResource(id = R.string.write_off_success_count, orderSuccessCount))
                        }
                        withStyle(textStyle) { append(stringResource(id = R.string.package_completion_middle)); append('\n') }
                        withStyle(textStyle) { append(stringResource(id = R.string.package_completion_tail)) }
                        withStyle(successStyle) {
                            // Quantity counts only successful orders, units are taken from all orders
                            val successOrders = orderGroups.map { list -> list.filter { it.orderSuccess == 1 } }
                            var itemCount = 0
                            // Orders with s_num 2 (success) and 4 (failed) give itemCount 2, while
                            // the unit list below still includes the failed order's unit.
                            successOrders.forEach { list -> itemCount += list.sumOf { it.s_num.toIntOrZero() } }
                            val unitGroups = LinkedHashMap<String, MutableList<VerifyConfirmOrder>>()
                            orderGroups.flatten().forEach { order ->
                                val unit = order.unit.stringOrDefault(stringResource(id = R.string.unit_default_can))
                                unitGroups.getOrPut(unit) { ArrayList() }.add(order)
                            }
                            append(stringResource(id = R.string.ladder_goods_items, itemCount, unitGroups.keys.joinToString("/")))
                        }
                    }
                    // This headline gets intrinsicMinHeight and a 20dp gap, where the detail
                    // headline has no modifier and a 38dp gap.
                    Text(text = annotatedString, modifier = Modifier.intrinsicMinHeight(), textAlign = TextAlign.Center)
                    HeightSpacer(Dimens.dp20)
                }

                val itemListModifier = Modifier.fillMaxWidth()
                val scrollState = rememberScrollState()
                // The card list grows up to dp340 tall and scrolls past that, so long order lists
                // do not push the buttons off the dialog.
                Column(modifier = itemListModifier.heightIn(max = Dimens.dp340).verticalScroll(state = scrollState), verticalArrangement = Arrangement.spacedBy(space = Dimens.dp26), horizontalAlignment = Alignment.Start) {
                    // Draws one card per group in order. The second argument is true only when the
                    // whole dialog holds exactly one order, not one per group.
                    orderGroups.forEach { list -> dialog.productWriteOffItemCardCompose(list, total == 1) }
                }

                // The tip line appears only in detail mode, between the card list and the buttons.
                if (showDetail) {
                    HeightSpacer(Dimens.tipSpacing)
                    Text(text = stringResource(id = R.string.label_detail_tip), style = TextStyle(color = colorResource(id = R.color.color_181818), fontSize = TextSizes.sp12))
                }

                HeightSpacer(Dimens.dp20)

                // Detail mode shows two buttons of equal width, since each gets weight 1; result
                // mode shows a single centred return button.
                if (showDetail) {
                    val buttonRowModifier = Modifier.intrinsicMinHeight()
                    Row(modifier = buttonRowModifier, horizontalArrangement = Arrangement.spacedBy(space = Dimens.dp27), verticalAlignment = Alignment.Top) {
                        val cancelText = stringResource(id = R.string.action_cancel)
                        val buttonModifier = Modifier.clip(RoundedCornerShape(Dimens.dp26)).border(width = Dimens.dp0_3, color = colorResource(id = R.color.color_939393), shape = RoundedCornerShape(Dimens.dp26)).click { onConfirm() }
                        Text(text = cancelText, modifier = buttonModifier.weight(1.0f).height(IntrinsicSize.Min).paddingVertical(Dimens.buttonPaddingVertical), style = TextStyle(color = colorResource(id = R.color.color_181818), fontSize = TextSizes.sp18, textAlign = TextAlign.Center))

                        val homeText = stringResource(id = R.string.action_back_home)
                        // The filled red button calls onPrimaryClick.
                        val homeButtonModifier = Modifier.clip(RoundedCornerShape(Dimens.dp26)).background(color = colorResource(id = com.valtaza.network.R.color.color_e3001b)).click { onPrimaryClick() }
                        Text(text = homeText, modifier = homeButtonModifier.weight(1.0f).height(IntrinsicSize.Min).paddingVertical(Dimens.buttonPaddingVertical), style = TextStyle(color = colorResource(id = R.color.color_white), fontSize = TextSizes.sp18, textAlign = TextAlign.Center))
                    }
                } else {
                    val cancelTextOnly = Modifier.intrinsicMinHeight()
                    Row(modifier = cancelTextOnly, horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
                        val returnText = stringResource(id = R.string.action_return)
                        // click comes before padding, so the tappable area includes the padding
                        // around the label. wrapContentWidth sizes the button to its text.
                        val returnModifier = Modifier.clip(RoundedCornerShape(Dimens.dp26)).border(width = Dimens.dp0_3, color = colorResource(id = R.color.color_939393), shape = RoundedCornerShape(Dimens.dp26)).click { onCancelClick() }.wrapContentWidth().height(IntrinsicSize.Min).padding(horizontal = Dimens.buttonPaddingHorizontal, vertical = Dimens.buttonPaddingVertical)
                        Text(text = returnText, modifier = returnModifier, style = TextStyle(color = colorResource(id = R.color.color_181818), fontSize = TextSizes.sp18, textAlign = TextAlign.Center))
                    }
                }
            }
        }

        // Detail mode always uses the blue frame. Result mode uses the red frame only when
        // isWarning is set and isHighlighted is not, the opposite case from the red headline.
        val bgResId = if (showDetail) {
            R.mipmap.bg_frame_top_blue2
        } else {
            if (isWarning && !isHighlighted) R.mipmap.bg_frame_top_red else R.mipmap.bg_frame_top_blue2
        }
        // Declared after the Box, so it is drawn over the box's top edge. It is centred
        // horizontally across col's width.
        Image(
            painter = painterResource(id = bgResId),
            contentDescription = "",
            modifier = with(scope) {
                // Links only to col's top and sides, so the image keeps its own height and starts
                // at col's top edge.
                Modifier.constrainAs(bg) {
                    top.linkTo(col.top)
                    start.linkTo(col.start)
                    end.linkTo(col.end)
                }
            }
        )

        // helpersHashCode was read before reset(). onHelpersChanged is called only when the
        // scope's helper state differs after this pass.
        if (scope.helpersHashCode != helpersHashCode) {
            onHelpersChanged()
        }
    }
}
