/*
 * Shows a modal summary of a batch of VerifyConfirmOrder entries, sorted by their orderSuccess
 * status, and builds the per-brand cards inside it. ScantConfirmWriteOffDialog works out three
 * flags from the list: any entry with status 0, any whose status reads below zero through
 * AppUtils.getInt, and any with status 1. These flags pick the header colour, the summary line and
 * which card sections appear. Each section filters the list by status, groups it by brand_name and
 * hands the groups to ProductWriteOffItemCardForWriteOffCompose. That composable renders a header
 * row with a total and units for each group, followed by one OrderItemCard per entry.
 */
package app.order.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.window.Dialog
import androidx.constraintlayout.compose.ConstraintLayout
import app.theme.Dimens
import app.theme.TextSizes
import app.util.AppUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.VerifyConfirmOrder
import modifier.intrinsicMinHeight

/**
 * 商品核销汇总
 *
 */
@Composable
fun ProductWriteOffItemCardForWriteOffCompose(
    list: List<List<VerifyConfirmOrder>>,
    sumAll: Boolean
) {
    // The outer column only hosts the inner spaced column; intrinsicMinHeight comes from the
    // project's modifier package.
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
            // Each inner list is rendered as one brand block. first() throws on an empty list, so
            // every group must hold at least one entry; groups produced by groupBy in the dialog
            // are never empty.
            list.forEach { item ->
                val first = item.first()
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // The brand title is taken from the first entry only, which is correct for the
                    // dialog's groups because they were grouped by brand_name.
                    Text(
                        text = first.brand_name,
                        style = TextStyle(
                            color = colorResource(R.color.green_27AE60),
                            fontSize = TextSizes.sp18,
                            fontWeight = FontWeight.Bold
                        )
                    )

                    val text =
                        buildAnnotatedString {
                            // The orange tail label is prepended when any entry's status, read
                            // through AppUtils.getInt with fallback -1, equals 1 or 0. Entries
                            // with other values do not trigger it.
                            val hasError =
                                item.any { AppUtils.getInt(it.orderSuccess, -1) == 1 || AppUtils.getInt(it.orderSuccess, -1) == 0 }

                            if (hasError) {
                                withStyle(
                                    style = SpanStyle(
                                        color = colorResource(R.color.orange_f86f26),
                                        fontSize = TextSizes.sp14
                                    )
                                ) {
                                    append(
                                        stringResource(R.string.write_off_result_tail))
                                }
                            }
                            // The large green span holds the summed quantity for the group.
                            withStyle(
                                style = SpanStyle(
                                    color = colorResource(R.color.green_27AE60),
                                    fontSize = TextSizes.sp22,
                                    fontWeight = FontWeight.Bold
                                )
                            ) {
                                // With sumAll the whole group is summed; otherwise only entries
                                // whose orderSuccess is exactly 1. A null or empty s_numEdit
                                // counts as 0, so "3", "" and null give 3. A non-numeric value
                                // makes toInt throw.
                                val sumCard = if (sumAll) item else item.filter { it.orderSuccess == 1 }
                                append(sumCard.sumOf {
                                    (it.s_numEdit ?: "").ifEmpty { "0" }.toInt() }.toString())
                            }
                            withStyle(
                                style = SpanStyle(
                                    color = colorResource(R.color.orange_f86f26),
                                    fontSize = TextSizes.sp14
                                )
                            ) {
                                // Entries are grouped by unit, with a missing unit replaced by the
                                // unit_default_can string. Only the keys are used, so duplicates
                                // collapse. groupBy keeps first-appearance order, so units A, B, A
                                // print as "A/B".
                                val units = item.groupBy {
                                    AppUtils.stringOrDefault(
                                        it.unit,
                                        stringResource(R.string.unit_default_can)
                                    )
                                }
                                append(
                                    units.keys.joinToString(separator = "/")
                                )
                            }
                        }
                    Text(text = text)
                }
                // One OrderItemCard is shown per entry. The status is passed as an Int with
                // fallback -1, the amount is formatted from s_numEdit with empty treated as "0",
                // and order_no is passed as productId. Here a missing unit defaults to
                // unit_default_box.
                item.forEach {
                    OrderItemCard(
                        AppUtils.getInt(it.orderSuccess, -1),
                        AppUtils.formatAmount((it.s_numEdit ?: "").ifEmpty { "0" }),
                        it.goods_name,
                        null,
                        productId = it.order_no,
                        errorMsg = it.failDes,
                        buttonTitle = stringResource(R.string.verify_fail_title),
                        countUnit = AppUtils.stringOrDefault(
                            it.unit,
                            stringResource(R.string.unit_default_box)
                        )
                    )

                }
            }
        }
    }
}

/**
 * 扫码核销的确认核销
 * @param visible 是否显示
 * @param list 核销信息
 * @param onClose 取消事件
 */
@Composable
fun ScantConfirmWriteOffDialog(
    visible: Boolean,
    list: List<VerifyConfirmOrder>,
    onDismissRequest: () -> Unit,
    onDetermine: () -> Unit,
    onClose: () -> Unit
) {
    // When visible is false nothing is composed, so the Dialog and its window exist only while
    // visible stays true.
    if (visible) {
        // Back presses and taps outside the dialog go to onDismissRequest. The close box and the
        // OK button use the separate onClose and onDetermine callbacks. The status flags below are
        // recomputed from list on every recomposition.
        Dialog(onDismissRequest = onDismissRequest) {
            //核销失败
            val outFail = list.any { AppUtils.getInt(it.orderSuccess, -1) < 0 }
            //核销中卡
            val captured = list.any { it.orderSuccess == 0 }
            //有总计数
            val hasSum = list.any { it.orderSuccess == 1 }
            // 核销对话框顶部背景色
            val gradient = listOf(
                if (outFail || captured)
                    colorResource(R.color.color_FFE38C)
                else colorResource(R.color.gradient_FAC452),
                colorResource(R.color.gradient_F86F26)
            )

            // Brush offsets are in pixels, so 100dp is converted with the current density. The
            // gradient runs vertically over the top 100dp, and the default clamp tiling extends
            // the end colour below that.
            val lineHeight = with(LocalDensity.current) {
                Dimens.dp100.toPx()
            }

            // ConstraintLayout stacks the header column, close box, scan row, result card and OK
            // button. The last four are positioned by fixed dp offsets from the parent top, so
            // they overlap the header instead of flowing below it.
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
            ) {


                // The header column gets no reference because it is placed unconstrained at the
                // parent's top-start.
                val (close, okScan, scanScrow, okButton) = createRefs()

                // The first gradient colour switches to color_FFE38C when any entry is pending
                // (status 0) or failed (below zero); otherwise it uses gradient_FAC452.
                Column(
                    modifier = Modifier
                        .background(
                            brush = Brush.linearGradient(
                                colors = gradient,
                                start = Offset.Zero,
                                end = Offset(0f, lineHeight)
                            ), shape = RoundedCornerShape(Dimens.dp6),
                        )
                ) {
                    // Title row, 60dp high, indented 24dp.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(Dimens.dp60),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Spacer(modifier = Modifier.width(Dimens.dp24))
                        Text(
                            text = androidx.compose.ui.res.stringResource(id = R.string.txt_write_off_details),
                            style = TextStyle(
                                color = colorResource(R.color.white),
                                fontSize = TextSizes.sp24,
                                fontWeight = FontWeight.Bold
                            )
                        )
                    }
                    // Summary row, 48dp high.
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .height(Dimens.dp48),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Spacer(modifier = Modifier.width(Dimens.dp24))
                        val text =
                            androidx.compose.ui.text.buildAnnotatedString {
                                // Success takes precedence. With a mix of statuses 1, 1 and 0 the
                                // row reads 共2件(, counting entries with status 1 rather than
                                // summing their quantities.
                                if (hasSum) {
                                    withStyle(
                                        style = SpanStyle(
                                            color = Color.Black,
                                            fontSize = TextSizes.sp20,
                                            fontWeight = FontWeight.Bold
                                        )
                                    ) {
                                        append("共")
                                        append(list.count { it.orderSuccess == 1 }.toString())
                                        append("件(")
                                    }
                                } else if (captured || outFail) {
                                    withStyle(
                                        style = SpanStyle(
                                            color = Color.Black,
                                            fontSize = TextSizes.sp16
                                        )
                                    ) {
                                        append("有")
                                    }
                                    withStyle(
                                        style = SpanStyle(
                                            color = colorResource(R.color.orange_f86f26),
                                            fontSize = TextSizes.sp16,
                                            fontWeight = FontWeight.Bold
                                        )
                                    ) {
                                        append(list.firstOrNull { it.orderSuccess != 1 }?.failDes.orEmpty())
                                    }
                                }
                            }
                        // A long failDes is cut to two lines with an ellipsis.
                        Text(text = text, overflow = TextOverflow.Ellipsis, maxLines = 2)
                    }
                }
                // The close area is anchored top-end and has no content of its own. Its click
                // calls onClose.
                Box(modifier = Modifier
                    .padding(top = Dimens.dp20, end = Dimens.dp6)
                    .clickable { onClose.invoke() }
                    .constrainAs(close) {
                        top.linkTo(parent.top)
                        end.linkTo(parent.end)
                    }
                ) {

                }
                // The scan label is placed 56dp below the parent top, which puts it inside the
                // gradient header under the title.
                Row(
                    Modifier
                        .padding(horizontal = Dimens.dp24, vertical = Dimens.dp8)
                        .constrainAs(okScan) {
                            top.linkTo(parent.top, Dimens.dp56)
                            start.linkTo(parent.start)
                        },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Decorative icon with no content description.
                    Image(
                        bitmap = ImageBitmap.imageResource(id = R.mipmap.ic_scanok),
                        contentDescription = null,
                        modifier = Modifier.padding(end = Dimens.dp8)
                    )
                    // White bold label drawn on the gradient.
                    Text(
                        text = stringResource(R.string.txt_scan_write_off),
                        style = TextStyle(
                            color = Color.White,
                            fontSize = TextSizes.sp16,
                            fontWeight = FontWeight.Bold
                        )
                    )
                }
                // The white result card starts 112dp from the parent top, overlapping the header,
                // and is inset 16dp on each side. propagateMinConstraints passes the Box's minimum
                // size on to its Column.
                Box(
                    modifier = Modifier
                        .background(
                            color = colorResource(R.color.white),
                            shape = RoundedCornerShape(Dimens.dp6)
                        )
                        .constrainAs(scanScrow) {
                            top.linkTo(parent.top, Dimens.dp112)
                            start.linkTo(parent.start, Dimens.dp16)
                            end.linkTo(parent.end, Dimens.dp16)
                        }, propagateMinConstraints = true
                ) {
                    // Sections are ordered pending (status 0), then failed (below zero), then
                    // successful (status 1). Each section is composed only when its flag is set.
                    Column {
                        if (captured) {//有中卡数
                            // Pending groups are summed over all their entries because sumAll is
                            // true.
                            ProductWriteOffItemCardForWriteOffCompose(
                                list
                                    .filter {
                                        it.orderSuccess == 0
                                    }
                                    .groupBy {
                                        it.brand_name
                                    }
                                    .values.toList(), true
                            )
                        }
                        if (outFail) {//有失败与拒绝数
                            // Failed and rejected groups use the same getInt fallback as outFail,
                            // so an entry counted in the flag also lands in this section.
                            ProductWriteOffItemCardForWriteOffCompose(
                                list
                                    .filter {
                                       AppUtils.getInt(it.orderSuccess, -1) < 0
                                    }
                                    .groupBy {
                                        it.brand_name
                                    }
                                    .values.toList(), true
                            )
                        }

                        // Groups are pre-filtered to status 1, so passing sumAll as false sums the
                        // same entries that true would.
                        if (hasSum)//有核销成功的
                            ProductWriteOffItemCardForWriteOffCompose(list.filter {
                                it.orderSuccess== 1
                            }.groupBy { it.brand_name }.values.toList(), false)

                    }
                }



                // The OK button sits 36dp below the result card, 98dp from the parent's end and
                // 36dp above its bottom. Its bottom padding of 64dp adds to the dialog's height
                // below the card. A click calls onDetermine.
                Box(
                    modifier = Modifier
                        .padding(
                            end = Dimens.dp0,
                            top = Dimens.dp36,
                            start = Dimens.dp12,
                            bottom = Dimens.dp64
                        )
                        .clickable { onDetermine.invoke() }
                        .constrainAs(okButton) {
                            top.linkTo(scanScrow.bottom, Dimens.dp36)
                            end.linkTo(parent.end, Dimens.dp98)
                            bottom.linkTo(parent.bottom, Dimens.dp36)
                        }
                ) {
                    // The button image is the first child of the Box, so it is drawn underneath.
                    Image(
                        bitmap = ImageBitmap.imageResource(id = R.mipmap.ic_ok),
                        contentDescription = null,
                        modifier = Modifier.padding(horizontal = Dimens.dp24, vertical = Dimens.dp8),
                    )
                    // The label has the same padding as the image, so Box stacking draws it over
                    // the image's top-start area.
                    Text(
                        text = stringResource(R.string.txt_ok),
                        modifier = Modifier.padding(horizontal = Dimens.dp24, vertical = Dimens.dp8),
                        style = TextStyle(
                            color = colorResource(R.color.white),
                            fontSize = TextSizes.sp16,
                            fontWeight = FontWeight.Bold
                        )
                    )
                }
            }
        }
    }
}
