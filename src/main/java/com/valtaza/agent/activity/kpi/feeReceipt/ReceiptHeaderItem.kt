/*
 * Builds the receipt header as one item of a lazy list. It is a full-width column with horizontal
 * padding that shows the shop name and then the shop address, each as a title from string
 * resources over a subtitle taken from the presenter state. A thin line separates the two entries.
 * Each subtitle is collected for its own state property, so the item recomposes when either value
 * changes.
 */
package com.valtaza.agent.activity.kpi.feeReceipt

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.valtaza.agent.R

import app.kpi.feereceipt.FeeReceiptPresenter
import feereceipt.settingsContent

import app.theme.ColorPalette
import app.theme.Dimens

import modifier.HorSpacerLine
import modifier.paddingHorizontal

import com.airbnb.mvrx.compose.collectAsState

internal class ReceiptHeaderItem(
    private val viewModel: FeeReceiptPresenter
) {

    /** 回执头部：两行标题与内容，中间以分隔线隔开 */
    @Composable
    fun LazyItemScope.composeHeader() = Column(
        modifier = Modifier
            .fillMaxWidth()
            .paddingHorizontal(Dimens.horizontalPadding),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        // The first entry pairs the shop-name title with the current ShopNameProperty value.
        settingsContent(
            title = stringResource(R.string.shop_name),
            subtitle = viewModel.collectAsState(ShopNameProperty.instance).value,
        )
        // The divider takes its width and color from the theme.
        HorSpacerLine(Dimens.lineWidth, ColorPalette.lineColor)
        // The second entry pairs the shop-address title with the current ShopAddressProperty
        // value.
        settingsContent(
            title = stringResource(R.string.shop_address),
            subtitle = viewModel.collectAsState(ShopAddressProperty.instance).value,
        )
    }
}
