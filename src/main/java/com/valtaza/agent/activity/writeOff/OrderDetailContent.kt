/*
 * Builds the white order panel of the confirm screen: a header with the product's unused count,
 * one editable entry per SKU, an order-notes field and an optional tip. Every value is read from
 * the activity's view model state on each composition, and edits go back as events through
 * SkuClickHandler or TextInputHandler, so the panel keeps no state of its own. It needs the parent
 * ColumnScope so it can fill the remaining height.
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
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.valtaza.agent.R
import app.compose.checkbox.OrderRemarksEditTextCompose
import app.writeoff.ui.LabelPair
import modifier.HeightSpacer
import modifier.LoadingDialog
import modifier.WidthSpacer
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingTop
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes

/**
 * Keeps the parent ColumnScope only to call the scope-bound weight modifier; the activity supplies
 * the view model and the SKU input composable.
 */
class OrderDetailContent(
    private val scope: ColumnScope,
    private val activity: ConfirmOrderSalespersonActivity
) {
    @Composable
    fun content(item: LazyItemScope) {
        val dimens = Dimens.instance
        val textSizes = TextSizes.instance

        // Modifier order matters: horizontal padding comes before clip and background, so the
        // white card is inset from the screen edges with rounded top corners, while the 20dp
        // padding, navigation-bar inset and dp90 bottom padding come after background and so fall
        // inside the white area.
        Column(
            modifier = with(scope) { Modifier.fillMaxWidth().weight(1f) }
                .paddingHorizontal(dimens.dp10)
                .clip(
                    RoundedCornerShape(
                        topStart = dimens.dp10,
                        topEnd = dimens.dp10
                    )
                )
                .background(Color.White)
                .padding(dimens.dp20)
                .navigationBarsPadding()
                .paddingBottom(dimens.dp90),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // IntrinsicSize.Min sizes the row to its content's minimum intrinsic height, and
            // CenterVertically lines up the 16sp and 14sp labels with the 22sp count.
            Row(
                modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Clip comes before background so the red fill stays inside the 4dp rounded
                // corners, and the padding after it sets the gap between the fill and the text.
                Text(
                    text = stringResource(R.string.page_present),
                    modifier = Modifier
                        .clip(RoundedCornerShape(dimens.dp4))
                        .background(colorResource(com.valtaza.network.R.color.color_e3001b))
                        .padding(horizontal = dimens.dp4, vertical = dimens.dp2),
                    style = TextStyle(
                        color = Color.White,
                        fontSize = textSizes.sp16
                    ),
                )

                WidthSpacer(dimens.dp15)

                Text(
                    text = stringResource(R.string.commodity),
                    style = TextStyle(
                        color = colorResource(R.color.color_222222),
                        fontSize = textSizes.sp16,
                        fontWeight = FontWeight.Bold
                    ),
                )

                WidthSpacer(dimens.dp2)

                Text(
                    text = stringResource(R.string.surplus),
                    style = TextStyle(
                        color = colorResource(R.color.gray_9c9c9c),
                        fontSize = textSizes.sp14
                    ),
                )

                WidthSpacer(dimens.dp5)

                // The unused count is read on every composition, so it changes whenever the view
                // model publishes a new product.
                Text(
                    text = ConfirmOrderSalespersonActivity.getActivityViewModel(activity).state.getProduct.unused.toString(),
                    style = TextStyle(
                        color = colorResource(R.color.color_222222),
                        fontSize = textSizes.sp22,
                        fontWeight = FontWeight.Bold
                    ),
                )

            }
            HeightSpacer(dimens.dp20)
            // An empty SKU list shows a fixed-height loading placeholder in place of the entries,
            // notes label, remarks field and tip, so none of those appear until SKUs arrive.
            if (ConfirmOrderSalespersonActivity.getActivityViewModel(activity).state.getProduct.sku_list.isEmpty()) {
                LoadingDialog(modifier = Modifier.fillMaxWidth().height(dimens.dp340))
            } else {
                // Each SKU gets its own column with the input above the label, 10dp apart; the
                // index passed down is the list position later sent back in the edit event.
                ConfirmOrderSalespersonActivity.getActivityViewModel(activity).state.getProduct.sku_list.forEachIndexed { index, item ->
                    Column(
                        modifier = Modifier
                            .fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(dimens.dp10),
                        horizontalAlignment = Alignment.Start

                    ) {
                        // Each entry gets a new SkuClickHandler that holds only the activity; the
                        // SKU and index arrive as call arguments when the input reports a change.
                        activity.ReturnInputCompose(
                            item = item,
                            index = index,
                            onValueChange = SkuClickHandler(activity)
                        )
                        LabelPair.SkuLabel(
                            modifier = Modifier
                                .fillMaxWidth(),
                            item = item,
                            showLine = false
                        )
                    }

                    // Spacing between items, not after the last one
                    if (ConfirmOrderSalespersonActivity.getActivityViewModel(activity).state.getProduct.sku_list.lastIndex != index) {
                        // With three SKUs lastIndex is 2, so 23dp spacers follow indexes 0 and 1
                        // only.
                        HeightSpacer(dimens.dp23)
                    }
                }

                Text(
                    text = stringResource(R.string.order_notes),
                    modifier = Modifier
                        .paddingBottom(dimens.dp24)
                        .paddingTop(dimens.dp7),
                    style = TextStyle(
                        color = colorResource(com.valtaza.network.R.color.black),
                        fontSize = textSizes.sp12
                    ),
                )

                // The field shows the remarks held in state and reports edits through
                // TextInputHandler, so the view model holds the text; a maxLength of 50 is passed.
                OrderRemarksEditTextCompose(
                    value = ConfirmOrderSalespersonActivity.getActivityViewModel(activity).state.getRemarks,
                    maxLength = 50,
                    hint = stringResource(R.string.the_order_description_information),
                    onValueChange = TextInputHandler(activity)
                )

                // The tip and its 15dp gap appear together, only while a Guangdong dealer is selected.
                if (ConfirmOrderSalespersonActivity.getActivityViewModel(activity).state.getGuangdong) {
                    // The 19sp line height on 10sp text gives the tip's wrapped lines extra
                    // spacing.
                    HeightSpacer(dimens.dp15)
                    Text(
                        text = stringResource(id = R.string.tips6),
                        modifier = Modifier.fillMaxWidth(),
                        style = TextStyle(
                            color = ColorPalette.instance.argb4283058762,
                            fontSize = textSizes.sp10,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Start,
                            lineHeight = textSizes.sp19
                        )
                    )
                }

            }
        }
    }
}
