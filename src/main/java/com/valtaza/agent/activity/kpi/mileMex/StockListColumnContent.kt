/*
 * Renders the visit's inventory stock section and picks its layout from the visible flag. When the
 * flag is false, it shows a single white tile listing the stock list, and each entry gets a
 * SelectionHandler bound to its index. When the flag is true, it shows two titled tiles. The first
 * is an all-goods list whose entries all share one NoopSelectionHandler. The second is the
 * stockCVList, whose entries edit text through InventoryItemTextLambda. Each list is collected
 * from the view model state on its own, and dividers are drawn only between entries.
 */
package com.valtaza.agent.activity.kpi.mileMex

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource

import com.valtaza.agent.R

import app.theme.Dimens

import app.visit2.VisitStockViewModel
import app.visit2.InventorySettingsCompose
import app.visit2.labelTitle

import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingStart
import modifier.paddingTop
import modifier.paddingVertical

import com.airbnb.mvrx.compose.collectAsState

/**
 * visible is a Compose State, so reading its value during composition makes this content recompose
 * and switch layouts whenever the flag changes.
 */
internal class StockListColumnContent(
    private val visible: State<Boolean>,
    private val viewModel: VisitStockViewModel,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Every list tile shares this modifier. Padding comes before the clip, so the white
        // rounded fill is inset by dp5. Clipping before the background is what rounds the corners
        // of that fill.
        val tileModifier = Modifier
            .padding(Dimens.dp5)
            .fillMaxWidth()
            .wrapContentHeight()
            .clip(RoundedCornerShape(Dimens.dp5))
            .background(Color.White)
        if (!visible.value) {
            Column(
                modifier = tileModifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                val stockInList by viewModel.collectAsState(StockListProperty.instance)
                // The index also serves as the rowIndex given to SelectionHandler, so each entry's
                // input is reported against its position in stockInList; an empty list draws no
                // entries.
                stockInList.forEachIndexed { index, stock ->
                    InventorySettingsCompose(
                        res = stock.iconBySpu,
                        title = stock.nameBySpu,
                        list = stock.list,
                        modifier = Modifier.paddingHorizontal(Dimens.dp15)
                            .paddingTop(Dimens.dp10),
                        onInputValue = SelectionHandler(
                            viewModel = viewModel,
                            rowIndex = index
                        )
                    )
                    // Dividers go only between entries: with three items, lastIndex is 2, so
                    // dividers follow indexes 0 and 1 and none comes after the last entry.
                    if (index != stockInList.lastIndex) {
                        Divider(thickness = Dimens.dp1, color = colorResource(id = R.color.white_line))
                    }
                }
            }
        } else {
            // This outer column has no tile styling, so the section titles sit on the plain
            // background while each list sits in its own tileModifier tile.
            Column(
                modifier = Modifier.fillMaxWidth()
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                labelTitle(
                    title = stringResource(id = R.string.inventory_good_manage_all_goods),
                    modifier = Modifier.wrapContentSize()
                        .paddingStart(Dimens.dp20)
                        .paddingBottom(Dimens.dp10)
                )
                Column(
                    modifier = tileModifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // This list is read through StockListAccessor, not the StockListProperty
                    // mapper used in the other branch, and every entry gets the same
                    // NoopSelectionHandler.instance instead of a handler bound to its index.
                    val stockList by viewModel.collectAsState(StockListAccessor.instance)
                    stockList.forEachIndexed { index, stock ->
                        InventorySettingsCompose(
                            res = stock.iconBySpu,
                            title = stock.nameBySpu,
                            list = stock.list,
                            modifier = Modifier.paddingHorizontal(Dimens.dp15)
                                .paddingTop(Dimens.dp10),
                            onInputValue = NoopSelectionHandler.instance
                        )
                        if (index != stockList.lastIndex) {
                            Divider(
                                thickness = Dimens.dp1,
                                color = colorResource(id = R.color.white_line)
                            )
                        }
                    }
                }
                // The second heading is padded vertically, not only at the bottom, and separates
                // the all-goods tile from the stockCVList tile below it.
                labelTitle(
                    title = stringResource(id = R.string.visit_detail_inventory_not_contain),
                    modifier = Modifier.wrapContentSize()
                        .paddingStart(Dimens.dp20)
                        .paddingVertical(Dimens.dp10)
                )
                // This tile and the heading above it are composed even when stockCVList is empty;
                // the tile then has no rows.
                Column(
                    modifier = tileModifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // This list is collected separately from the all-goods list above. Its indices
                    // are what InventoryItemTextLambda passes on as the group index.
                    val stockCVList by viewModel.collectAsState(mapper = StockCvListProperty)
                    // For the stock at position 2, the lambda is built with index 2, so a text
                    // edit in its row 0 reaches editStockItemText(index = 2, subIndex = 0, text).
                    stockCVList.forEachIndexed { index, stock ->
                        InventorySettingsCompose(
                            res = stock.iconBySpu,
                            title = stock.nameBySpu,
                            list = stock.list,
                            modifier = Modifier.paddingHorizontal(Dimens.dp15)
                                .paddingTop(Dimens.dp10),
                            onInputValue = InventoryItemTextLambda(
                                viewModel = viewModel,
                                index = index
                            )
                        )
                        if (index != stockCVList.lastIndex) {
                            Divider(
                                thickness = Dimens.dp1,
                                color = colorResource(id = R.color.white_line)
                            )
                        }
                    }
                }
            }
        }
    }
}
