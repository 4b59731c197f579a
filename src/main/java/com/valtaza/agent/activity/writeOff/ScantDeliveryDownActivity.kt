/*
 * Shows the orders found for a scanned QR result and lets the user select orders, expand each
 * order's item list and submit the selection. onCreate reads the scan result from the intent
 * extras and hands it to renderLayout, which sends VerifyAction events to
 * ScantDeliveryDownViewModel and redraws from its view state. Each order card is drawn by
 * renderDeliveryCheckBoxItem, whose expanded part goes through renderInventoryList and
 * renderSkuInventory. The composables never change an order themselves: every toggle goes back to
 * the view model with the order's index. Around the list, a bottom bar reflects whether all or any
 * orders are selected, a confirmation dialog lists selectedOrders, and a status dialog follows the
 * refreshing state.
 */
package com.valtaza.agent.activity.writeOff

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.window.Dialog
import androidx.core.view.WindowCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import app.compose.checkbox.CheckItemCompose as CheckIcon
import app.compose.checkbox.CollapseImageCompose as ExpandArrow
import com.valtaza.agent.R
import com.valtaza.agent.activity.writeOff.viewModels.ScantDeliveryDownViewModel
import com.valtaza.agent.api.data.JxsScanQr2Result
import com.valtaza.agent.api.data.VerifyListScantOrderInfo
import com.valtaza.agent.api.data.VerifyListScantSkuItem
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.valtaza.base.BaseActivity
import common.HorizontalSpacer
import modifier.LoadingDialog as OrderStatusDialog
import common.VerticalSpacer
import modifier.click
import modifier.paddingBottom
import modifier.paddingEnd
import modifier.paddingHorizontal
import modifier.paddingTop
import modifier.paddingVertical
import app.util.formatPrice
import app.util.orDefault
import app.util.orFalse
import app.util.orZero
import app.util.toIntOrZero
import java.math.BigDecimal
import app.writeoff.ui.BottomSelectAllCompose as BottomCheckBar
import app.writeoff.ui.addressItemScantDelivery as OrderInfoHeader
import app.returnflow.VerifyAction
import app.state.FloatIconState
import theme.AppColors
import app.theme.MainTheme as AppTheme
import app.theme.Dimens
import theme.FontSizes
import appeal.ui.toolBarWithActions as TitleBar
import app.math.OrderItemBinder.isNotTypeOne
import app.util.paidAmount
import app.util.unpaidAmount

/**
 * Activity hosting the Compose screen; all screen state lives in the view model except the scan
 * result kept here.
 */
class ScantDeliveryDownActivity: BaseActivity() {

    /**
     * Set once in onCreate from the "_entity" extra; it stays null when the intent has no extras
     * or no such key, and null is passed on to LoadInit unchanged.
     */
    internal var scanResult: JxsScanQr2Result? = null

    /**
     * Stateless card for one order: it reads select and collapse from the item, treating null as
     * false, and reports each tap through the callbacks with the flag's new value.
     */
    @Composable
    fun renderDeliveryCheckBoxItem(item: VerifyListScantOrderInfo, onCollapse: (Boolean)-> Unit, onCheckItem: (Boolean) -> Unit) {
        // One flag drives both the check icon and the card's border and background, so the two
        // always agree.
        val isSelect = item.select.orFalse()
        Row(
            modifier = Modifier
                .click {
                    // The new value is the negation of the current flag, so a null select counts
                    // as unselected and the first tap sends true to onCheckItem.
                    onCheckItem(!item.select.orFalse())
                }
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.spacedBy(Dimens.rowSpacing),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CheckIcon(isSelect)
            // weight(1f) gives the card all the width left after the check icon and the row
            // spacing.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(IntrinsicSize.Min)
            ) {
                val shape = RoundedCornerShape(Dimens.radius)
                // A selected card gets a different border color and a tinted background; an
                // unselected one gets a grey border and a white background.
                val cardModifier = if (isSelect) {
                    Modifier
                        .clip(RoundedCornerShape(Dimens.radius))
                        .border(Dimens.borderWidth, colorResource(id = com.valtaza.network.R.color.color_e3001b), shape)
                        .background(colorResource(id = R.color.color_fff9f9))
                } else {
                    Modifier
                        .clip(shape)
                        .border(Dimens.borderWidth, colorResource(id = R.color.color_939393), shape)
                        .background(colorResource(id = R.color.color_white))
                }
                // The style modifier is applied before sizing; because clip comes before
                // background in it, the background is cut to the rounded shape.
                Box(
                    modifier = Modifier
                        .then(cardModifier)
                        .fillMaxWidth()
                        .wrapContentHeight()
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .paddingTop(Dimens.radius)
                            .paddingHorizontal(Dimens.horizontalPadding)
                            .paddingBottom(Dimens.radius)
                    ) {
                        Text(
                            text = stringResource(id = R.string.order_no_label, item.out_trade_no ?: ""),
                            style = TextStyle(
                                color = colorResource(id = R.color.color_1aad19),
                                fontSize = FontSizes.normal
                            )
                        )
                        VerticalSpacer(Dimens.titleSpacing)
                        Divider(
                            modifier = Modifier.fillMaxWidth(),
                            thickness = Dimens.dividerThickness,
                            color = AppColors.divider
                        )
                        VerticalSpacer(Dimens.dividerSpacing)
                        // pay_status is converted with toIntOrZero and tested with isNotTypeOne; a
                        // true result selects the c_amount/d_amount branch below, and false
                        // selects p_amount/b_amount.
                        val isPaid = item.pay_status.toIntOrZero().isNotTypeOne()
                        Text(
                            text = buildAnnotatedString {
                                withStyle(
                                    style = SpanStyle(
                                        color = colorResource(id = R.color.color_1aad19),
                                        fontSize = FontSizes.normal
                                    )
                                ) {
                                    append("成交价:")
                                }
                                // The currency label and the amount share this style; the amount
                                // copies it with a larger, bold font.
                                val priceStyle = SpanStyle(
                                    color = colorResource(id = com.valtaza.network.R.color.color_e3001b),
                                    fontSize = FontSizes.normal
                                )
                                withStyle(style = priceStyle) {
                                    append(stringResource(id = R.string.renderSellPrice))
                                }
                                withStyle(
                                    style = priceStyle.copy(
                                        fontSize = FontSizes.large,
                                        fontWeight = FontWeight.Bold
                                    )
                                ) {
                                    if (isPaid) {
                                        // A null or empty amount becomes "0" before BigDecimal
                                        // parses it; any other non-numeric text makes the
                                        // BigDecimal constructor throw NumberFormatException. For
                                        // example, c_amount "12.50" and d_amount null give
                                        // paidAmount(12.5f, 0f).
                                        val cAmount = item.c_amount ?: ""
                                        // Converting to Float keeps only float precision, and the
                                        // result of paidAmount is turned back into a string for
                                        // formatPrice.
                                        val paidValue = BigDecimal(if (cAmount.isEmpty()) "0" else cAmount).toFloat()
                                        val dAmount = item.d_amount ?: ""
                                        val discountValue = BigDecimal(if (dAmount.isEmpty()) "0" else dAmount).toFloat()
                                        append(paidAmount(paidValue, discountValue).toString().formatPrice())
                                    } else {
                                        // For the other payment state, the same empty-to-"0" rule
                                        // applies to p_amount and b_amount, which are combined by
                                        // unpaidAmount.
                                        val pAmount = item.p_amount ?: ""
                                        val payValue = BigDecimal(if (pAmount.isEmpty()) "0" else pAmount).toFloat()
                                        val bAmount = item.b_amount ?: ""
                                        val balanceValue = BigDecimal(if (bAmount.isEmpty()) "0" else bAmount).toFloat()
                                        append(unpaidAmount(payValue, balanceValue).toString().formatPrice())
                                    }
                                }
                            },
                            modifier = Modifier
                                .wrapContentSize()
                                .align(Alignment.End)
                        )
                        VerticalSpacer(Dimens.priceSpacing)
                        // This row is the expand toggle. A tap sends the negation of collapse, and
                        // collapse being true is what shows the details below, so null counts as
                        // hidden.
                        Row(
                            modifier = Modifier
                                .click {
                                    onCollapse(!item.collapse.orFalse())
                                }
                                .wrapContentSize()
                                .align(Alignment.End),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = stringResource(id = R.string.label_result),
                                style = TextStyle(
                                    color = colorResource(id = R.color.color_1aad19),
                                    fontSize = FontSizes.small
                                )
                            )
                            HorizontalSpacer(Dimens.labelSpacing)
                            val countStyle = SpanStyle(
                                color = colorResource(id = R.color.color_FF5656),
                                fontSize = FontSizes.small
                            )
                            // Reads as sku_num, then the unit text, then buy_num, then the
                            // quantity text; null counts are shown as the result of orZero.
                            Text(text = buildAnnotatedString {
                                withStyle(style = countStyle.copy(fontWeight = FontWeight.Bold)) {
                                    append(item.sku_num.orZero().toString())
                                }
                                val unitStyle = countStyle.copy(color = colorResource(id = R.color.color_555555))
                                withStyle(style = unitStyle) {
                                    append(stringResource(id = R.string.unit_cans))
                                }
                                withStyle(style = countStyle.copy(fontWeight = FontWeight.Bold)) {
                                    append(item.buy_num.orZero().toString())
                                }
                                withStyle(style = unitStyle) {
                                    append(stringResource(id = R.string.renderQuantity))
                                }
                            })
                            HorizontalSpacer(Dimens.listSpacing)
                            // The arrow gets the same collapse flag as AnimatedVisibility, so its
                            // direction matches whether the details are shown.
                            ExpandArrow(item.collapse.orFalse())
                        }
                        val skuList = item.sku_list
                        // With a null or empty sku_list the details block is never composed; the
                        // toggle row is still drawn, but flipping the flag then shows nothing.
                        if (!skuList.isNullOrEmpty()) {
                            // AnimatedVisibility animates the details in and out when the flag
                            // changes, instead of switching them abruptly.
                            AnimatedVisibility(visible = item.collapse.orFalse()) {
                                Column {
                                    VerticalSpacer(Dimens.detailSpacing)
                                    Text(
                                        text = stringResource(id = R.string.label_details),
                                        style = TextStyle(
                                            color = colorResource(id = R.color.color_1aad19),
                                            fontSize = FontSizes.medium
                                        )
                                    )
                                    VerticalSpacer(Dimens.rowSpacing)
                                    renderInventoryList(skuList)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws one row per item in list order, with listSpacing between rows; an empty list yields an
     * empty column.
     */
    @Composable
    fun renderInventoryList(list: List<VerifyListScantSkuItem>) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min), verticalArrangement = Arrangement.spacedBy(Dimens.listSpacing)) {
            list.forEach { item ->
                renderSkuInventory(item)
            }
        }
    }

    /**
     * Nothing is composed while dialogVisibility is false. When shown, the dialog lists each given
     * order's number, maps cancel to onClose and ok to onDetermine, and sends back presses or taps
     * outside to onDismissRequest.
     */
    @Composable
    fun renderOneClickDeliveryDialog(dialogVisibility: Boolean, list: List<VerifyListScantOrderInfo>, onDismissRequest: ()-> Unit, onDetermine: () -> Unit, onClose: () -> Unit,) {
        if (dialogVisibility) {
            Dialog(onDismissRequest = onDismissRequest) {
                Column(
                    modifier = Modifier
                        .background(AppColors.surface, RoundedCornerShape(Dimens.radius))
                        .padding(Dimens.horizontalPadding)
                ) {
                    list.forEach { order ->
                        Text(text = stringResource(id = R.string.order_no_label, order.out_trade_no ?: ""))
                    }
                    Row(modifier = Modifier.align(Alignment.End)) {
                        TextButton(onClick = onClose) {
                            Text(text = stringResource(id = android.R.string.cancel))
                        }
                        TextButton(onClick = onDetermine) {
                            Text(text = stringResource(id = android.R.string.ok))
                        }
                    }
                }
            }
        }
    }

    /**
     * One item line, with the title on the left and the bought quantity pushed to the right by
     * SpaceBetween; a null title shows as empty text.
     */
    @Composable
    fun renderSkuInventory(item: VerifyListScantSkuItem) {
        Row(modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
            Text(text = item.title ?: "",
                style = TextStyle(
                    color = colorResource(id = R.color.color_3C3C3C),
                    fontSize = FontSizes.medium
                )
            )
            Text(text = buildAnnotatedString {
                withStyle(
                    style = SpanStyle(
                        color = colorResource(id = R.color.color_FF5656),
                        fontSize = FontSizes.normal,
                        fontWeight = FontWeight.Bold
                    )
                ) {
                    // A null buy_num is shown as 0 through orDefault(0).
                    append("${
                        item
                            .buy_num
                            .orDefault(0)
                    }")
                }
                withStyle(
                    style = SpanStyle(
                        color = colorResource(id = R.color.color_3C3C3C),
                        fontSize = FontSizes.medium
                    )
                ) {
                    append(stringResource(id = R.string.renderQuantity))
                }
            }, style = TextStyle(
                color = colorResource(id = R.color.color_3C3C3C),
                fontSize = FontSizes.medium
            ))
        }
    }

    /**
     * Builds the whole screen from viewModel.getViewState(), reading the state again at each use,
     * and turns user actions into VerifyAction dispatches. The default viewModel() is obtained
     * from the enclosing owner.
     */
    @Composable
    fun renderLayout(scanResult: JxsScanQr2Result?, viewModel: ScantDeliveryDownViewModel = viewModel(), onFinish: ()-> Unit) {
        // LoadInit is dispatched with the scan result on every lifecycle event, so the list is
        // requested again each time.
        OnLifecycleEventChange {
            viewModel.dispatch(VerifyAction.LoadInit(scanResult))
        }

        // Four color stops for the background gradient, ordered from top to bottom.
        val colors = listOf(
            colorResource(id = R.color.color_fafafa),
            AppColors.surface,
            AppColors.gradientMiddle,
            colorResource(id = R.color.color_F5F5F5)
        )
        // Brush.verticalGradient takes endY in pixels, so the dp height is converted with the
        // current density; TileMode.Clamp keeps the last color below that height.
        val gradientEndY = LocalDensity.current.run {
            Dimens.gradientHeight.toPx()
        }
        Box(modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = colors,
                    endY = gradientEndY,
                    tileMode = TileMode.Clamp
                )
            )) {
            Column(modifier = Modifier
                .fillMaxSize()
            ) {
                // The title bar's back action finishes the activity directly instead of calling
                // onFinish.
                TitleBar(stringResource(id = R.string.renderQrDialog), backgroundColor = Color.Transparent) {
                    finish()
                }
                // weight(1f) gives the scrolling area the height left under the title bar. The
                // bottom bar is not in this column: the outer Box draws it on top at BottomCenter.
                Column(modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .fillMaxWidth()
                    .weight(1f)
                    .navigationBarsPadding()
                ) {
                    // The header shows scanInfo, and any value it reports through its callback is
                    // dispatched as CollapseAddress.
                    OrderInfoHeader(viewModel.getViewState().scanInfo) {
                        viewModel.dispatch(VerifyAction.CollapseAddress(it))
                    }
                    VerticalSpacer(Dimens.headerSpacing)
                    // Only the top corners are rounded; shadow is applied before clip, so the
                    // shadow is drawn outside the clipped area.
                    val shape = RoundedCornerShape(topStart = Dimens.radius, topEnd = Dimens.radius)
                    Column(modifier = Modifier
                        .shadow(Dimens.rowSpacing, shape)
                        .clip(shape)
                        .background(AppColors.surface)
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .paddingHorizontal(Dimens.horizontalPadding)
                        .paddingVertical(Dimens.verticalPadding)
                        .paddingEnd(Dimens.radius)
                        ) {
                        Text(text = stringResource(id = R.string.renderPlaceOrderItems),
                            style = TextStyle(
                                color = colorResource(id = R.color.color_1aad19),
                                fontSize = FontSizes.large,
                                fontWeight = FontWeight.Bold
                            )
                        )
                        VerticalSpacer(Dimens.radius)
                        // The index is passed back so the view model updates the order at that
                        // position in orders.
                        viewModel.getViewState().orders.forEachIndexed { index, item ->
                            renderDeliveryCheckBoxItem(item, onCollapse = {
                                viewModel.dispatch(VerifyAction.Collapse(index, it))
                            }, onCheckItem = {
                                viewModel.dispatch(VerifyAction.CheckBoxItem(index, it))
                            })
                            // Adds itemSpacing between cards but not after the last one; the last
                            // card is followed only by the bottom spacer.
                            if (viewModel.getViewState().orders.lastIndex != index) {
                                VerticalSpacer(Dimens.itemSpacing)
                            }
                        }
                        VerticalSpacer(Dimens.bottomSpacing)
                    }
                }
            }
            // For an empty order list, all returns true and any returns false, so the bar shows as
            // checked but disabled. With two orders and one selected, it shows as unchecked and
            // enabled.
            val allSelected = viewModel.getViewState().orders.all { it.select.orFalse() }
            val anySelected = viewModel.getViewState().orders.any { it.select.orFalse() }
            // Toggling the check dispatches CheckBoxItemAll with the new value, and the bar's
            // action dispatches SubmitAction; the empty click modifier gives the bar a click
            // handler that does nothing.
            BottomCheckBar(
                checked = allSelected,
                text = stringResource(id = R.string.select_all_label),
                enabled = anySelected,
                modifier = Modifier
                    .shadow(Dimens.rowSpacing)
                    .background(AppColors.surface)
                    .click { }
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min)
                    .padding(Dimens.headerSpacing)
                    .align(Alignment.BottomCenter),
                onCheckChange = {
                    viewModel.dispatch(VerifyAction.CheckBoxItemAll(it))
                },
                onClick = {
                    viewModel.dispatch(VerifyAction.SubmitAction)
                }
            )
            // The dialog is visible whenever the allChecked state is true and lists
            // selectedOrders. Back presses and cancel both use a ScantDeliveryDownOnReset built
            // from the view model and onFinish, and ok uses ScantDeliveryDownOnClear; these
            // handlers are built again on every recomposition.
            renderOneClickDeliveryDialog(dialogVisibility = viewModel.getViewState().allChecked, list = viewModel.getViewState().selectedOrders,
                onDismissRequest = ScantDeliveryDownOnReset(viewModel, onFinish),
                onDetermine = ScantDeliveryDownOnClear(viewModel),
                onClose = ScantDeliveryDownOnReset(viewModel, onFinish))
            // The status dialog is driven entirely by the refreshing state; dismissing it only
            // clears that state.
            OrderStatusDialog(viewModel.getViewState().refreshing) {
                viewModel.dispatch(FloatIconState.IdleState)
            }
        }
    }

    /**
     * The scan result is read before setContent, so the first composition already passes it to
     * renderLayout and LoadInit.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Drawing edge to edge lets content extend behind the system bars; the scrolling column
        // applies navigationBarsPadding for the bottom inset.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        scanResult = intent.extras?.getParcelable("_entity")
        setContent {
            val darkTheme = isSystemInDarkTheme()
            // remember keeps the dark-theme value from the first composition, so switch does not
            // follow later changes of isSystemInDarkTheme within that composition.
            val switch by remember {
                mutableStateOf(darkTheme)
            }
            AppTheme(switch) {
                renderLayout(scanResult, onFinish = {
                    finish()
                })
            }
        }
    }
}
