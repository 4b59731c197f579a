package com.valtaza.agent.activity.kpi.mileMex

import app.visit2.VisitStockViewModel

/**
 * The fixed group index goes in as selectedCapacity; the row index arrives with each call.
 */
internal class InventoryItemTextLambda(
    private val viewModel: VisitStockViewModel,
    private val index: Int,
) : (Int, String) -> Unit {
    override operator fun invoke(rowIndex: Int, text: String) {
        viewModel.editStockItemText(selectedCapacity = index, selectedIndex = rowIndex, text = text)
    }
}
