/*
 * Shows the orders from a scan result as selectable cards, lets the user check some or all of them
 * for delivery, and opens a confirmation dialog. onCreate reads a parcelable scan entity from the
 * intent and hands it to layoutCompose, which asks ScantDeliveryViewModel to load the orders
 * through VerifyAction.LoadInit. Every order value drawn is read from model.scanState, and each
 * user action (select one, select all, collapse, submit) goes back to the model as a VerifyAction
 * through model.dispatch, so the composables keep no order state of their own.
 * DeliveryCheckBoxItemCompose draws one order with its amount, payment badge and an expandable SKU
 * list built by InventoryListCompose and SkuInventoryCompose. The dialog is shown while
 * scanState.allChecked is true, and its buttons run callbacks built from the model.
 */
package com.valtaza.agent.activity.writeOff

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.core.view.WindowCompat
import androidx.lifecycle.viewmodel.compose.viewModel

import app.compose.checkbox.CheckItemCompose as checkItem
import app.compose.checkbox.CollapseImageCompose as collapseImage
import app.compose.checkbox.SubscriptCompose as subscript
import app.math.OrderItemBinder.differenceFloats
import app.math.OrderItemBinder.isNotTypeOne
import app.math.OrderItemBinder.sumFloats
import app.returnflow.VerifyAction
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.MainTheme
import app.theme.TextSizes
import app.util.booleanOrDefault
import app.util.formatAmount
import app.util.intOrDefault
import app.util.parseIntOrZero
import app.util.toIntOrDefault
import app.writeoff.ui.BottomSelectAllCompose
import app.writeoff.ui.addressItemScantDelivery
import appeal.ui.toolBarWithActions
import com.valtaza.agent.R
import com.valtaza.agent.activity.writeOff.viewModels.ScantDeliveryViewModel
import com.valtaza.agent.api.data.JxsScanQr2Result
import com.valtaza.agent.api.data.VerifyListScantOrderInfo
import com.valtaza.agent.api.data.VerifyListScantSkuItem
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.valtaza.base.BaseActivity
import modifier.HeightSpacer
import modifier.LoadingDialog
import modifier.WidthSpacer
import modifier.clickNoEffect
import modifier.paddingBottom
import modifier.paddingEnd
import modifier.paddingHorizontal
import modifier.paddingStart
import modifier.paddingTop
import java.math.BigDecimal

/**
 * Hosts the whole screen in Compose; the activity itself only keeps the scan entity and supplies
 * finish() to the UI.
 */
class ScantDeliveryActivity : BaseActivity() {
    /**
     * Scan result taken from the launching intent under the "_entity" key in onCreate. It stays
     * null when the intent has no extras or no such key, and it is passed on unchanged to
     * LoadInit, so the view model receives null in that case.
     */
    var entity: JxsScanQr2Result? = null

    /**
     * Root screen: a gradient backdrop with a toolbar and a scrolling column of order cards. A
     * bottom select-all bar, the confirmation dialog and a loading dialog are layered over it in
     * the same Box. The default model comes from viewModel(), so it is kept across recompositions
     * and configuration changes for this activity. Because everything drawn is read from
     * model.scanState, a new state from the model is what redraws the screen. onFinish is only
     * handed to the dialog callbacks; the toolbar calls finish() directly.
     */
    @Composable
    fun layoutCompose(
        entity: JxsScanQr2Result?,
        model: ScantDeliveryViewModel = viewModel(),
        onFinish: () -> Unit,
    ) {
        // The order list is loaded through model.dispatch(VerifyAction.LoadInit(entity)) from inside this lifecycle
        // callback, so it is requested again each time the callback fires, not just once.
        OnLifecycleEventChange {
            model.dispatch(VerifyAction.LoadInit(entity))
        }
        // The gradient runs from the top down to Dimens.dp339, converted to pixels with the
        // current density. TileMode.Clamp makes the last colour fill everything below that point,
        // so only the upper part of the screen shows the colour change.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            colorResource(id = R.color.color_e3001b),
                            ColorPalette.argb4294967295,
                            ColorPalette.argb4294901245,
                            colorResource(id = R.color.color_ff3737b),
                        ),
                        endY = with(LocalDensity.current) { Dimens.dp339.toPx() },
                        tileMode = TileMode.Clamp
                    )
                ),
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The back action ends the activity directly rather than going through onFinish;
                // both end in finish() here.
                toolBarWithActions(
                    title = stringResource(id = R.string.label_group_info),
                    backgroundColor = Color.Transparent,
                ) {
                    finish()
                }
                // weight(1f) gives this scrolling column all the height left under the toolbar, so
                // the toolbar stays fixed while the orders scroll. navigationBarsPadding is needed
                // because onCreate turns off decor fitting, which lets content draw behind the
                // navigation bar.
                Column(
                    modifier = Modifier
                        .verticalScroll(rememberScrollState())
                        .fillMaxWidth()
                        .weight(1f)
                        .navigationBarsPadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Address header built from scanInfo. The trailing lambda is empty, so
                    // whatever it reports is ignored on this screen.
                    addressItemScantDelivery(model.scanState.scanInfo) {}
                    HeightSpacer(Dimens.dp20)
                    // White sheet with rounded top corners. The shadow is applied before the clip,
                    // so it is drawn outside the clipped shape instead of being cut off by it.
                    Column(
                        modifier = Modifier
                            .shadow(
                                elevation = Dimens.dp6,
                                shape = RoundedCornerShape(
                                    topStart = Dimens.dp10,
                                    topEnd = Dimens.dp10
                                )
                            )
                            .clip(
                                RoundedCornerShape(
                                    topStart = Dimens.dp10,
                                    topEnd = Dimens.dp10
                                )
                            )
                            .background(color = ColorPalette.argb4294967295)
                            .fillMaxWidth()
                            .fillMaxHeight()
                            .paddingTop(Dimens.dp15)
                            .paddingStart(Dimens.dp18)
                            .paddingEnd(Dimens.dp10),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(
                            text = stringResource(id = R.string.label_order_detail),
                            style = TextStyle(
                                color = colorResource(id = R.color.color_2e2e33),
                                fontSize = TextSizes.sp16,
                                fontWeight = FontWeight.Bold,
                            )
                        )
                        HeightSpacer(Dimens.dp10)
                        // Each card gets its list index, so Collapse and CheckBoxItem tell the
                        // model which order to change. The Boolean sent up is the new flag value,
                        // worked out in the card. When orders is empty, nothing is drawn between
                        // the title and the bottom spacer.
                        model.scanState.orders.forEachIndexed { index, item ->
                            DeliveryCheckBoxItemCompose(
                                item = item,
                                onCollapse = { model.dispatch(VerifyAction.Collapse(index, it)) },
                                onCheckItem = { model.dispatch(VerifyAction.CheckBoxItem(index, it)) }
                            )
                            // The 13dp gap goes only between cards: with three orders, gaps follow
                            // indices 0 and 1 but not 2.
                            if (index != model.scanState.orders.lastIndex) {
                                HeightSpacer(Dimens.dp13)
                            }
                        }
                        // Extra space at the end lets the last card scroll clear of the bottom
                        // bar, which is aligned to BottomCenter over this content.
                        HeightSpacer(Dimens.dp90)
                    }
                }
            }
            // Select-all bar laid over the bottom of the Box. checked uses all and enabled uses
            // any over the select flags, each read through booleanOrDefault. With three orders of
            // which two are selected, checked is false and enabled is true; with every order
            // selected, both are true. For an empty list all returns true and any returns false,
            // so the box shows as checked while enabled is false.
            BottomSelectAllCompose(
                checked = model.scanState.orders.all {
                    it.select.booleanOrDefault()
                },
                text = stringResource(id = R.string.label_immediate_delivery),
                enabled = model.scanState.orders.any { it.select.booleanOrDefault() },
                modifier = Modifier
                    .shadow(elevation = Dimens.dp6)
                    .background(color = ColorPalette.argb4294967295)
                    .clickNoEffect { }
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min)
                    .padding(Dimens.dp20)
                    .align(Alignment.BottomCenter),
                onCheckChange = { model.dispatch(VerifyAction.CheckBoxItemAll(it)) },
                onClick = { model.dispatch(VerifyAction.SubmitAction) }
            )
            // Cancel, tapping outside and back all go through AllOrdersDoneCheck(onFinish). Confirm
            // verifies the selected orders, and continue-scan goes through ConfirmAndContinueAction.
            OneClickDeliveryDialog(
                show = model.scanState.allChecked,
                list = model.scanState.selectedOrders,
                onDismissRequest = AllOrdersDoneCheck(model, onFinish),
                onDetermine = ResetScanAction(model),
                onClose = ConfirmAndContinueAction(model, onFinish),
            )
            // LoadingDialog is given only the refreshing flag, so it stays up until the model sets
            // refreshing back to false.
            LoadingDialog(
                show = model.scanState.refreshing
            )
        }
    }

    /**
     * Confirmation dialog, composed only while show is true. When show turns false the Dialog
     * leaves the composition and closes, so the caller's state, not the dialog, decides
     * visibility. Tapping outside, pressing back and the Cancel button all call onDismissRequest,
     * so the caller cannot tell them apart. The count in the message comes from list, not from all
     * orders.
     */
    @Composable
    fun OneClickDeliveryDialog(
        show: Boolean,
        list: List<VerifyListScantOrderInfo>,
        onDismissRequest: () -> Unit,
        onDetermine: () -> Unit,
        onClose: () -> Unit,
    ) {
        if (show)
            Dialog(onDismissRequest = onDismissRequest) {
                // fillMaxWidth(0.8f) makes the card 80% of the width the Dialog window offers.
                // Clipping before the background keeps the white fill inside the rounded corners.
                Column(
                    modifier = Modifier
                        .fillMaxWidth(0.8f)
                        .clip(RoundedCornerShape(Dimens.dp10))
                        .background(color = ColorPalette.argb4294967295),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    HeightSpacer(Dimens.dp18)
                    Text(
                        text = stringResource(id = R.string.tip_order_state),
                        style = TextStyle(
                            color = colorResource(id = R.color.color_2e2e33),
                            fontSize = TextSizes.sp16,
                            fontWeight = FontWeight.Bold,
                        )
                    )
                    HeightSpacer(Dimens.dp22)
                    Image(
                        painter = painterResource(id = R.drawable.im_confirm),
                        contentDescription = null,
                        contentScale = ContentScale.None,
                        modifier = Modifier
                            .size(width = Dimens.dp94, height = Dimens.dp86)
                    )
                    HeightSpacer(Dimens.dp22)
                    // Counts only entries of list whose max_count and verify_count are both
                    // non-null and non-empty. With three selected orders where one has an empty
                    // verify_count, the message shows 2. The strings are not parsed, so a value of
                    // "0" still counts.
                    val length = list.count { !it.max_count.isNullOrEmpty() && !it.verify_count.isNullOrEmpty() }
                    // The message is built from three spans: the lead text and the trailing unit
                    // text in dark grey, with the count in red between them.
                    Text(
                        text = buildAnnotatedString {
                            withStyle(
                                style = SpanStyle(
                                    color = colorResource(id = R.color.color_2e2e33),
                                    fontSize = TextSizes.sp16,
                                ),
                            ) {
                                append(stringResource(id = R.string.tip_already_checked))
                            }
                            withStyle(
                                style = SpanStyle(
                                    color = colorResource(id = R.color.color_e3001b),
                                    fontSize = TextSizes.sp16,
                                ),
                            ) {
                                append(length.toString())
                            }
                            withStyle(
                                style = SpanStyle(
                                    color = colorResource(id = R.color.color_2e2e33),
                                    fontSize = TextSizes.sp16,
                                ),
                            ) {
                                append(stringResource(id = R.string.tip_cou_item))
                            }
                        }
                    )
                    HeightSpacer(Dimens.dp13)
                    Divider(
                        thickness = Dimens.dp1,
                        color = ColorPalette.argb4293191416,
                        modifier = Modifier.fillMaxWidth()
                    )
                    // Enabled and disabled colours are set to the same values, so the buttons look
                    // the same in either state. Zero corner radius and zero content padding make
                    // them flat bars that fill their height.
                    Button(
                        onClick = { onDismissRequest.invoke() },
                        colors = ButtonDefaults.buttonColors(
                            containerColor = colorResource(id = R.color.color_ffffff),
                            contentColor = colorResource(id = R.color.color_444450),
                            disabledContainerColor = colorResource(id = R.color.color_ffffff),
                            disabledContentColor = colorResource(id = R.color.color_444450)
                        ),
                        contentPadding = PaddingValues(0.dp),
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(Dimens.dp46),
                        shape = RoundedCornerShape(0.dp)
                    ) {
                        Text(
                            text = stringResource(id = R.string.label_cancel),
                            style = TextStyle(
                                color = colorResource(id = R.color.color_444450),
                                fontSize = TextSizes.sp16,
                            )
                        )
                    }
                    Divider(
                        thickness = Dimens.dp1,
                        color = ColorPalette.argb4293191416,
                        modifier = Modifier.fillMaxWidth()
                    )
                    // The two action buttons share one 46dp row. weight(1f, fill = false) lets
                    // each take at most half of the width left after the divider, but a button can
                    // be narrower when its text is short, so the row may not be filled edge to
                    // edge.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(Dimens.dp46),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Button(
                            onClick = { onDetermine.invoke() },
                            colors = ButtonDefaults.buttonColors(
                                containerColor = colorResource(id = R.color.color_ffffff),
                                contentColor = colorResource(id = R.color.color_444450),
                                disabledContainerColor = colorResource(id = R.color.color_ffffff),
                                disabledContentColor = colorResource(id = R.color.color_444450)
                            ),
                            contentPadding = PaddingValues(0.dp),
                            modifier = Modifier
                                .weight(1f, fill = false)
                                .fillMaxHeight(),
                            shape = RoundedCornerShape(0.dp)
                        ) {
                            Text(
                                text = stringResource(id = R.string.label_confirm_delivery),
                                style = TextStyle(
                                    color = colorResource(id = R.color.color_e3001b),
                                    fontSize = TextSizes.sp16,
                                )
                            )
                        }
                        Divider(
                            thickness = Dimens.dp1,
                            color = ColorPalette.argb4293191416,
                            modifier = Modifier.fillMaxHeight(),
                        )
                        Button(
                            onClick = { onClose.invoke() },
                            colors = ButtonDefaults.buttonColors(
                                containerColor = colorResource(id = R.color.color_ffffff),
                                contentColor = colorResource(id = R.color.color_e3001b),
                                disabledContainerColor = colorResource(id = R.color.color_ffffff),
                                disabledContentColor = colorResource(id = R.color.color_e3001b)
                            ),
                            contentPadding = PaddingValues(0.dp),
                            modifier = Modifier
                                .weight(1f, fill = false)
                                .fillMaxHeight(),
                            shape = RoundedCornerShape(0.dp)
                        ) {
                            Text(
                                text = stringResource(id = R.string.label_continue_check),
                                style = TextStyle(
                                    color = colorResource(id = R.color.color_e3001b),
                                    fontSize = TextSizes.sp16,
                                )
                            )
                        }
                    }
                }
            }
    }

    /**
     * One order card: a check mark, a bordered card with the order number, amount, item counts and
     * an optional expandable SKU list, and a payment-type badge. It keeps no state of its own.
     * Selection and expansion come from item.select and item.collapse, and changes are sent up as
     * the toggled value through onCheckItem and onCollapse, so the card only changes after the
     * model updates the item.
     */
    @Composable
    fun DeliveryCheckBoxItemCompose(
        item: VerifyListScantOrderInfo,
        onCollapse: (Boolean) -> Unit,
        onCheckItem: (Boolean) -> Unit,
    ) {
        // This single value drives the check mark, the border colour and the background colour.
        val isCheck = item.select.booleanOrDefault()
        // Tapping anywhere on the row sends the opposite of the current select flag, read the same
        // way as isCheck. height(IntrinsicSize.Min) sizes the row to its children's minimum
        // intrinsic height, so the check mark and the card share one row height.
        Row(
            modifier = Modifier
                .clickNoEffect { onCheckItem(!item.select.booleanOrDefault()) }
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(Dimens.dp6),
        ) {
            checkItem(isCheck)
            // This Box stacks the card and the badge. weight(1f) gives it all the width left after
            // the check mark and the 6dp gap.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(IntrinsicSize.Min),
                contentAlignment = Alignment.TopStart,
            ) {
                // The border colour comes from com.valtaza.network.R while the other colours come from
                // this module's R.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(Dimens.dp10))
                        .border(
                            width = Dimens.dp0_5,
                            color = if (isCheck) colorResource(id = com.valtaza.network.R.color.color_e3001b)
                            else colorResource(id = R.color.color_e2e2e6),
                            shape = RoundedCornerShape(Dimens.dp10)
                        )
                        .background(
                            if (isCheck) colorResource(id = R.color.color_fff3f9)
                            else colorResource(id = R.color.color_ffffff)
                        )
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    contentAlignment = Alignment.TopStart
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .paddingHorizontal(Dimens.dp10)
                            .paddingTop(Dimens.dp15)
                            .paddingBottom(Dimens.dp10),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Shared red span for the currency symbol and the amount; like the
                        // selected border, it takes its colour from com.valtaza.network.R.
                        val style =
                            SpanStyle(
                                color = colorResource(id = com.valtaza.network.R.color.color_e3001b),
                                fontSize = TextSizes.sp14
                            )
                        // Chooses which amount is shown. When the parsed pay_status passes
                        // isNotTypeOne, the label is label_receipt and the amount is c_amount
                        // minus d_amount. Otherwise the label is label_get_money and the amount is
                        // p_amount plus b_amount.
                        val isNotPrepayT1 =
                            item.pay_status.parseIntOrZero().isNotTypeOne()
                        // A null out_trade_no fills the format string with an empty argument
                        // instead of failing.
                        Text(
                            text = stringResource(id = R.string.scan_order_no, item.out_trade_no ?: ""),
                            style = TextStyle(
                                color = colorResource(id = R.color.color_2e2e33),
                                fontSize = TextSizes.sp14,
                            )
                        )
                        HeightSpacer(Dimens.dp9)
                        Divider(
                            thickness = Dimens.dp0_3,
                            color = ColorPalette.argb4292796126,
                            modifier = Modifier.fillMaxWidth()
                        )
                        HeightSpacer(Dimens.dp7)
                        Text(
                            text = buildAnnotatedString {
                                withStyle(
                                    style = SpanStyle(
                                        color = colorResource(id = R.color.color_2e2e33),
                                        fontSize = TextSizes.sp14
                                    ),
                                ) {
                                    if (isNotPrepayT1)
                                        append(text = stringResource(id = R.string.label_receipt))
                                    else
                                        append(text = stringResource(id = R.string.label_get_money))
                                }
                                withStyle(style = style) {
                                    append(text = stringResource(id = R.string.tip_money_symbol2))
                                }
                                // The amount reuses the red span style at 16sp bold, and it
                                // follows the currency symbol, which is set in the smaller red
                                // style.
                                withStyle(style = style.copy(fontSize = TextSizes.sp16, fontWeight = FontWeight.Bold)) {
                                    if (isNotPrepayT1) {
                                        // Null or empty amounts become "0" before parsing, so an
                                        // order with c_amount "12.5" and no d_amount passes 12.5
                                        // and 0 to differenceFloats. Text that is not a number
                                        // still reaches BigDecimal(String), which throws
                                        // NumberFormatException during composition. Converting to
                                        // float passes on the nearest float, not the exact
                                        // decimal.
                                        val cTotal =
                                            if (item.c_amount.isNullOrEmpty()) "0" else item.c_amount!!

                                        val dTotal =
                                            if (item.d_amount.isNullOrEmpty()) "0" else item.d_amount!!

                                        // The result of differenceFloats is turned into text and
                                        // then passed through formatAmount for display.
                                        append(
                                            differenceFloats(
                                                a = BigDecimal(cTotal).toFloat(),
                                                b = BigDecimal(dTotal).toFloat()
                                            ).toString().formatAmount()
                                        )
                                    } else {
                                        // Same "0" default for this branch: p_amount "8" with an
                                        // empty b_amount sends 8 and 0 to sumFloats.
                                        val pTotal =
                                            if (item.p_amount.isNullOrEmpty()) "0" else item.p_amount!!

                                        val bTotal =
                                            if (item.b_amount.isNullOrEmpty()) "0" else item.b_amount!!

                                        append(
                                            sumFloats(
                                                a = BigDecimal(pTotal).toFloat(),
                                                b = BigDecimal(bTotal).toFloat()
                                            ).toString().formatAmount()
                                        )
                                    }
                                }
                            },
                            modifier = Modifier
                                .wrapContentSize()
                                .align(Alignment.End),
                        )
                        HeightSpacer(Dimens.dp5)
                        // Tapping this line sends the toggled collapse flag. The arrow drawn by
                        // collapseImage reads the same flag, so it follows the model's value
                        // rather than the tap.
                        Row(
                            modifier = Modifier
                                .clickNoEffect { onCollapse(!item.collapse.booleanOrDefault()) }
                                .wrapContentSize()
                                .align(Alignment.End),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start,
                        ) {
                            Text(
                                text = stringResource(id = R.string.tip_product_details),
                                style = TextStyle(
                                    color = colorResource(id = R.color.color_2e2e33),
                                    fontSize = TextSizes.sp10,
                                )
                            )
                            WidthSpacer(Dimens.dp11)
                            // Reads as SKU count, label, bought count, label. Both numbers go
                            // through toIntOrDefault, so a missing count prints that helper's
                            // fallback instead of failing.
                            Text(text = buildAnnotatedString {
                                val childStyle = SpanStyle(
                                    color = colorResource(id = R.color.color_777783),
                                    fontSize = TextSizes.sp10,
                                )
                                withStyle(
                                    childStyle.copy(
                                        fontWeight = FontWeight.Bold
                                    )
                                ) {
                                    append(item.sku_num.toIntOrDefault().toString())
                                }
                                withStyle(
                                    style = childStyle.copy(color = colorResource(id = R.color.color_555555))
                                ) {
                                    append(stringResource(id = R.string.label_text_item_write_off))
                                }
                                withStyle(childStyle.copy(fontWeight = FontWeight.Bold)) {
                                    append(item.buy_num.toIntOrDefault().toString())
                                }
                                withStyle(childStyle.copy(color = colorResource(id = R.color.color_555555))) {
                                    append(stringResource(id = R.string.label_text_number_strings))
                                }
                            })
                            WidthSpacer(Dimens.dp4)
                            collapseImage(item.collapse.booleanOrDefault())
                        }
                        // Orders with no SKU list get no expandable part, so tapping the details
                        // line only flips the arrow for them. When a list is present,
                        // AnimatedVisibility expands or shrinks it as collapse changes; a true
                        // collapse flag is the expanded state here.
                        if (!item.sku_list.isNullOrEmpty()) {
                            AnimatedVisibility(visible = item.collapse.booleanOrDefault()) {
                                Column(
                                    modifier = Modifier
                                ) {
                                    HeightSpacer(Dimens.dp8)
                                    Text(
                                        text = stringResource(id = R.string.label_inventory_list),
                                        style = TextStyle(
                                            color = colorResource(id = R.color.color_2e2e33),
                                            fontSize = TextSizes.sp12,
                                        )
                                    )
                                    HeightSpacer(Dimens.dp6)
                                    InventoryListCompose(item.sku_list)
                                }
                            }
                        }
                    }
                }
                // Corner badge showing the payment type
                val (text, color) = when (item.pay_type) {
                    // Text and colour are picked in one when, so the two always come from the same
                    // case. Cases 0, 2 and every unmatched value share one colour; only 1 uses the
                    // other colour.
                    0 -> {
                        Pair(
                            stringResource(id = R.string.tip_before_delivery),
                            ColorPalette.argb4278420467
                        )
                    }

                    1 -> {
                        Pair(
                            stringResource(id = R.string.label_third_party),
                            ColorPalette.argb4294673442
                        )
                    }

                    2 -> {
                        Pair(
                            stringResource(id = R.string.label_payment_receipt),
                            ColorPalette.argb4278420467
                        )
                    }

                    else -> {
                        Pair(
                            stringResource(id = R.string.no_delivery),
                            ColorPalette.argb4278420467
                        )
                    }
                }
                // Drawn after the card inside the TopStart Box, so the badge sits over the card's
                // top-start corner instead of pushing the content down.
                subscript(
                    title = text,
                    backgroundColor = color,
                    shape = RoundedCornerShape(
                        topEnd = Dimens.dp10,
                        bottomStart = Dimens.dp10,
                    )
                )
            }
        }
    }

    /**
     * Stacks one SkuInventoryCompose row per SKU with 4dp between rows; an empty list draws an
     * empty column. The only caller passes a list that is neither null nor empty.
     */
    @Composable
    fun InventoryListCompose(
        list: List<VerifyListScantSkuItem>,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
            verticalArrangement = Arrangement.spacedBy(Dimens.dp4),
        ) {
            list.forEach { item ->
                SkuInventoryCompose(item = item)
            }
        }
    }

    /**
     * One SKU row: the title at the start and the bought count with its unit at the end, pushed
     * apart by SpaceBetween. A null title shows as an empty string, and buy_num goes through
     * intOrDefault with 0 as the fallback argument.
     */
    @Composable
    fun SkuInventoryCompose(
        item: VerifyListScantSkuItem,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(
                text = item.title ?: "",
                style = TextStyle(
                    color = colorResource(id = R.color.color_555561),
                    fontSize = TextSizes.sp12,
                )
            )
            Text(
                text = buildAnnotatedString {
                    withStyle(
                        SpanStyle(
                            color = colorResource(id = R.color.color_777783),
                            fontSize = TextSizes.sp14,
                            fontWeight = FontWeight.Bold
                        )
                    ) {
                        append(item.buy_num.intOrDefault(0).toString())
                    }
                    withStyle(
                        SpanStyle(
                            color = colorResource(id = R.color.color_555561),
                            fontSize = TextSizes.sp12,
                        )
                    ) {
                        append(stringResource(id = R.string.label_text_number_strings))
                    }
                },
                style = TextStyle(
                    color = colorResource(id = R.color.color_555561),
                    fontSize = TextSizes.sp12,
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turning off decor fitting lets the gradient draw behind the system bars; the scrolling
        // list adds navigationBarsPadding itself to make up for it.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // entity is assigned before setContent, so the first composition already sees it; a
        // missing extras bundle leaves it null.
        intent.extras?.let {
            entity = it.getParcelable("_entity")
        }
        setContent {
            // The system theme is read on the first composition and kept in remembered state, and
            // that stored value is what MainTheme receives for as long as the composition lives.
            val isDarkTheme = isSystemInDarkTheme()
            MainTheme(
                darkTheme = remember { mutableStateOf(isDarkTheme) }.value
            ) {
                // onFinish ends the activity; inside layoutCompose it is passed only to the dialog
                // callbacks.
                layoutCompose(
                    entity = entity,
                    onFinish = {
                        finish()
                    }
                )
            }
        }
    }
}
