/*
 * Forwards an edit to the view model, putting the handler's fixed row index before the received
 * index and text.
 */
package com.valtaza.agent.activity.kpi.mileMex

import app.visit2.VisitStockViewModel

class SelectionHandler(private val viewModel: VisitStockViewModel, private val rowIndex: Int) :
    (Int, String) -> Unit {
    override fun invoke(index: Int, text: String) {
        viewModel.editStockItemText(rowIndex, index, text)
    }
}
