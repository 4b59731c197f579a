/*
 * Builds the scrolling content of the order-confirmation screen as a function that fills a
 * LazyListScope with three items: a header, an item whose content comes from
 * ConfirmOrderSingletons, and a white card with rounded top corners holding the order body. The
 * card reads everything from the activity's view model uiState: the count in orderInfo.num, the
 * entries in orderInfo.list, the remark text in inputText and the showTip flag. Interactions go
 * back to the activity through OrderItemAction and RemarkInputAction objects created during
 * composition. The coroutine scope, sheet state and showState are only forwarded to the header.
 */
package com.valtaza.agent.activity.writeOff

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.valtaza.agent.R
import input.LimitedTextField
import kotlinx.coroutines.CoroutineScope
import modifier.HeightSpacer
import modifier.LoadingDialog
import modifier.WidthSpacer
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingTop
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import app.writeoff.ui.ConfirmOrderSingletons
import writeoff.ConfirmOrderSkuItem
import writeoff.SkuBrandDetail

/**
 * Implements the function type (LazyListScope) -> Unit, so an instance can be passed directly as
 * lazy-list content; scope is the enclosing ColumnScope, kept so the card can use weight.
 */
class ConfirmOrderListContent(
    private val activity: ConfirmOrderActivity,
    private val coroutineScope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
    private val showState: MutableState<Boolean>,
    private val scope: ColumnScope
) : (LazyListScope) -> Unit {

    /**
     * Adds the items in a fixed order (header, then singletons content, then the card), which is
     * also their order on screen.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
            // A new header object is built each time this item composes; it receives the sheet
            // state and showState that this class does not use itself.
            ConfirmOrderHeader(activity, coroutineScope, sheetState, showState).renderItem(this)
        }

        // ConfirmOrderSingletons.composable() is called once per invoke, and the lambda it returns
        // becomes the item content as is.
        lazyColumn.item(content = ConfirmOrderSingletons.composable())

        lazyColumn.item {
            // The nested with blocks put Dimens, ColorPalette and TextSizes in scope as implicit
            // receivers, so their values can be used without qualification.
            with(Dimens) {
                with(ColorPalette) {
                    with(TextSizes) {
                        // The view model is looked up inside the item lambda, and every value
                        // shown in the card below is read from its uiState.
                        val onLoading = ConfirmOrderActivity.viewModelOf(activity)
                        // A lazy item's receiver does not offer weight, so weight(1f) is built
                        // from the ColumnScope passed in. Clip comes before background so the
                        // white fill gets the rounded top; padding(dp20), the navigation-bar inset
                        // and paddingBottom(dp90) come after it and add space inside the white
                        // area.
                        Column(
                            with(scope) { Modifier.fillMaxWidth().weight(1f) }
                                .paddingHorizontal(dp10)
                                .clip(
                                    RoundedCornerShape(
                                        topEnd = dp10,
                                        topStart = dp10,
                                        bottomEnd = 0.dp,
                                        bottomStart = 0.dp
                                    )
                                )
                                .background(Color.White)
                                .padding(dp20)
                                .navigationBarsPadding()
                                .paddingBottom(dp90),
                            Arrangement.Top,
                            Alignment.Start
                        ) {
                            // IntrinsicSize.Min makes the row as tall as its tallest child, the
                            // sp22 count, and CenterVertically lines up the smaller texts against
                            // it.
                            Row(
                                Modifier
                                    .fillMaxWidth()
                                    .height(IntrinsicSize.Min),
                                Arrangement.Start,
                                Alignment.CenterVertically
                            ) {
                                // Badge: white text on a colour resource from the network module,
                                // clipped before the background so the fill has rounded corners.
                                Text(
                                    text = stringResource(R.string.txt_5),
                                    style = TextStyle(
                                        color = Color.White,
                                        fontSize = sp16
                                    ),
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(dp4))
                                        .background(colorResource(com.valtaza.network.R.color.color_e3001b))
                                        .padding(horizontal = dp4, vertical = dp2)
                                )
                                WidthSpacer(dp15)
                                Text(
                                    text = stringResource(R.string.txt_3),
                                    style = TextStyle(
                                        color = colorResource(R.color.color_02061f),
                                        fontSize = sp16,
                                        fontWeight = FontWeight.Bold
                                    )
                                )
                                WidthSpacer(dp2)
                                Text(
                                    text = stringResource(R.string.txt_4),
                                    style = TextStyle(
                                        color = colorResource(R.color.color_02061f),
                                        fontSize = sp14
                                    )
                                )
                                WidthSpacer(dp5)
                                // The order count from orderInfo.num, turned into text and drawn
                                // larger and bolder than the labels before it.
                                Text(
                                    text = onLoading.uiState.orderInfo.num.toString(),
                                    style = TextStyle(
                                        color = colorResource(R.color.color_02061f),
                                        fontSize = sp22,
                                        fontWeight = FontWeight.Bold
                                    )
                                )
                            }

                            HeightSpacer(dp20)
                            // An empty list counts as still loading: only a fixed-height loading
                            // indicator is shown, and the view-more label, remark field and tip
                            // are not drawn at all.
                            if (onLoading.uiState.orderInfo.list.isEmpty()) {
                                LoadingDialog(modifier = Modifier.fillMaxWidth().height(dp340))
                            } else {
                                // Items are separated by a spacer, except after the last one
                                onLoading.uiState.orderInfo.list.forEachIndexed { index, item ->
                                    Column(
                                        Modifier.fillMaxWidth(),
                                        Arrangement.spacedBy(dp10),
                                        Alignment.Start
                                    ) {
                                        // Each entry gets its list index and a new OrderItemAction
                                        // bound to the activity; it is followed by its brand
                                        // detail, spaced dp10 apart inside the same column.
                                        ConfirmOrderSkuItem(item, index, OrderItemAction(activity))
                                        SkuBrandDetail(Modifier.fillMaxWidth(), item, false)
                                    }
                                    // With three items lastIndex is 2, so itemGap spacers follow
                                    // indexes 0 and 1 only.
                                    if (onLoading.uiState.orderInfo.list.lastIndex != index) {
                                        HeightSpacer(itemGap)
                                    }
                                }
                                // Drawn once after the whole list, not for each item.
                                Text(
                                    text = stringResource(R.string.label_view_more),
                                    modifier = Modifier
                                        .paddingBottom(labelBottom)
                                        .paddingTop(labelTop),
                                    style = TextStyle(
                                        color = colorResource(com.valtaza.network.R.color.black),
                                        fontSize = labelSize
                                    )
                                )
                                // Passes the current remark text from uiState, the constant 50,
                                // the hint string and a RemarkInputAction, which receives changes
                                // to the text.
                                LimitedTextField(
                                    onLoading.uiState.inputText,
                                    50,
                                    stringResource(R.string.remark_input_hint),
                                    RemarkInputAction(activity)
                                )
                                // When showTip is set, a dp15 gap and the submit-success label are
                                // added at the very bottom of the card.
                                if (onLoading.uiState.showTip) {
                                    HeightSpacer(dp15)
                                    Text(
                                        text = stringResource(R.string.label_submit_success),
                                        modifier = Modifier.fillMaxWidth(),
                                        style = TextStyle(
                                            color = tipColor,
                                            fontSize = tipSize,
                                            fontWeight = FontWeight.Medium,
                                            textAlign = TextAlign.Start,
                                            lineHeight = tipLineHeight
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
