package com.valtaza.agent.activity.kpi.mileMex

import app.visit2.VisitStockViewModel

/**
 * The fixed group index goes in as index; the row index arrives with each call as subIndex.
 */
internal class InventoryItemTextLambda(
    private val viewModel: VisitStockViewModel,
    private val index: Int,
) : (Int, String) -> Unit {
    override operator fun invoke(rowIndex: Int, text: String) {
        viewModel.editStockItemText(index = index, subIndex = rowIndex, text = text)
    }
}
