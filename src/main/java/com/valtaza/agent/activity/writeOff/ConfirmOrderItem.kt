/*
 * Draws the selected-products card of the write-off confirm list as one lazy item. A header row
 * shows the title and, only when uiState.enabled is true, a refresh control bound to ClearAction.
 * The current selected order, if there is one, is drawn through the activity's checkbox-row
 * composable with its own edit and toggle handlers. When groupedOrders is not empty, a divider and
 * a count message follow, then one block per group: a group checkbox and the group's order rows,
 * whose handlers carry that group's position.
 */
package com.valtaza.agent.activity.writeOff

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle

import com.valtaza.agent.R
import com.valtaza.agent.activity.writeOff.viewModels.ScantConfirmWriteOffViewModel

import app.compose.checkbox.RefreshCompose as refresh
import modifier.HeightSpacer
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingTop
import modifier.paddingVertical
import app.order.ui.WriteOffCheckBox
import app.returnflow.VerifyEvent
import app.theme.Dimens
import app.theme.TextSizes

/**
 * Holds the view model, whose uiState drives every branch, and the activity, which supplies the
 * per-order row composable.
 */
class ConfirmOrderItem(
    private val model: ScantConfirmWriteOffViewModel,
    private val activity: ScantConfirmWriteOffActivity
) {

    /**
     * An extension on LazyItemScope, so callers run it inside a LazyColumn item block, as
     * ConfirmListContent does through with(...).
     */
    @Composable
    fun LazyItemScope.composeItem() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .background(Color.White)
                .paddingHorizontal(Dimens.instance.dp12)
                .paddingVertical(Dimens.instance.dp15)
                .fillMaxSize(),
        ) {
            // SpaceBetween puts the title on the left and the optional refresh control on the
            // right. IntrinsicSize.Min makes the row as tall as its tallest child.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource(R.string.ChoosedProducts), style = TextStyle(
                        color = colorResource(id = R.color.color_323232),
                        fontSize = TextSizes.instance.sp16,
                        fontWeight = FontWeight.Bold
                    )
                )
                // When uiState.enabled is false, the refresh control is left out entirely, so
                // ClearAction cannot be triggered from this card.
                if (model.uiState.enabled) {
                    refresh(ClearAction(model))
                }
            }
            // When selectedOrder is null, nothing is drawn here; ConfirmListContent shows the
            // loading item instead in that case.
            model.uiState.selectedOrder?.let {
                // Passes -1 as the index, a value no grouped row gets, since those rows take their
                // indices from forEachIndexed starting at 0. Its handlers take no group index.
                activity.ScanWriteOffCheckBoxItemCompose(
                    order = it,
                    index = -1,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min)
                        .paddingTop(Dimens.instance.dp20)
                        .paddingBottom(Dimens.instance.dp15),
                    onValueChange = ValueEditHandler(model),
                    onClickItem = FlagToggleHandler(model)
                )
            }
            // Each element is one group, a list of orders. The group header reads brand_name from
            // list.first(), which throws on an empty list, so every group must hold at least one
            // order.
            val orders = model.uiState.groupedOrders
            // With no grouped orders, the whole lower section is skipped, including the divider,
            // the message and the trailing spacer.
            if (orders.isNotEmpty()) {
                Divider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(Dimens.instance.dp2),
                    thickness = Dimens.instance.dp2,
                    color = colorResource(id = R.color.color_eeeeee)
                )
                HeightSpacer(Dimens.instance.dp15)
                // Builds one message from three spans at 12 sp: grey leading text, a count in a
                // different color resource, then grey trailing text.
                val message = buildAnnotatedString {
                    withStyle(
                        style = SpanStyle(
                            color = colorResource(id = R.color.color_808080),
                            fontSize = TextSizes.instance.sp12
                        )
                    ) {
                        append(stringResource(id = R.string.WeChaseThescan))
                    }
                    withStyle(
                        style = SpanStyle(
                            color = colorResource(id = com.valtaza.network.R.color.color_e3001b),
                            fontSize = TextSizes.instance.sp12
                        )
                    ) {
                        // The count is the total number of orders across all groups, not the
                        // number of groups: groups of sizes 2 and 3 give 5.
                        append(stringResource(id = R.string.NumberOfEvidences, orders.sumOf { it.size }))
                    }
                    withStyle(
                        style = SpanStyle(
                            color = colorResource(id = R.color.color_808080),
                            fontSize = TextSizes.instance.sp12
                        )
                    ) {
                        append(stringResource(id = R.string.Tenreturnstoprocess))
                    }
                }
                Text(
                    text = message,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    textAlign = TextAlign.Center
                )
                HeightSpacer(Dimens.instance.dp15)
                // index is the group's position in groupedOrders. The group checkbox shows as
                // selected only if every order in the group is selected, and each handler below is
                // built with index.
                orders.forEachIndexed { index, list ->
                    WriteOffCheckBox(
                        title = list.first().brand_name, selected = list.all { it.selected },
                        onSelectedClick = SingleFlagHandler(model, index)
                    )
                    // peo is the order's position inside its group and is passed as the row index.
                    // The row's handlers get the group position index, not peo.
                    list.forEachIndexed { peo, order ->
                        activity.ScanWriteOffCheckBoxItemCompose(
                            order = order,
                            index = peo,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(IntrinsicSize.Min)
                                .paddingVertical(Dimens.instance.dp15),
                            onValueChange = IndexedTextHandler(model, index),
                            onClickItem = IndexedFlagHandler(model, index),
                        )
                    }
                }
                // Adds 90 dp of blank space after the last group row.
                HeightSpacer(Dimens.instance.dp90)
            }
        }
    }

}
