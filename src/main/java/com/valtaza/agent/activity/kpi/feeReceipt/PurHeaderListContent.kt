/*
 * Draws the fee-receipt header from the presenter's purHeaderList state, passing no modifier, so
 * no header background is set here.
 */
package com.valtaza.agent.activity.kpi.feeReceipt

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import app.kpi.feereceipt.HeaderItem
import app.kpi.feereceipt.FeeReceiptPresenter
import feereceipt.feeReceiptHeader

import com.airbnb.mvrx.compose.collectAsState

internal class PurHeaderListContent(
    private val viewModel: FeeReceiptPresenter
) {

    @Composable
    fun content() =
        feeReceiptHeader(list = viewModel.collectAsState(PurHeaderListProperty.instance).readPurHeaderList())

    @Composable
    private fun State<List<HeaderItem>>.readPurHeaderList() = value
}
