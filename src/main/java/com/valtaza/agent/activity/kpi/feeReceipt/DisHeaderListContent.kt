/*
 * Draws the fee-receipt header on the theme's header background, with the presenter's
 * disHeaderList state supplying its rows, and redraws it when that list changes.
 */
package com.valtaza.agent.activity.kpi.feeReceipt

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import app.kpi.feereceipt.HeaderItem
import app.kpi.feereceipt.FeeReceiptPresenter
import feereceipt.feeReceiptHeader

import app.theme.ColorPalette

import com.airbnb.mvrx.compose.collectAsState

internal class DisHeaderListContent(
    private val viewModel: FeeReceiptPresenter
) {

    @Composable
    fun content() {
        // The state is collected for disHeaderList alone, and its value is read during composition
        // so the read is tracked.
        val items = viewModel.collectAsState(DisHeaderListProperty.instance).readDisHeaderList()
        feeReceiptHeader(
            modifier = Modifier.background(ColorPalette.headerBackground),
            list = items,
        )
    }

    /**
     * Reads the current list from the collected State; it must run inside composition.
     */
    @Composable
    private fun State<List<HeaderItem>>.readDisHeaderList() = value
}
