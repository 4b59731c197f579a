/*
 * Forwards an edited cell, given as column, row and text, to the view model's updateCell for this
 * config and leaves currentIndex at its default.
 */
package com.valtaza.agent.activity.kpi.visit

import app.visit.StoreVisitViewModel
import app.visit.SituationsConfig

class SubmitTextCallback(
    private val viewModel: StoreVisitViewModel,
    private val configItem: SituationsConfig,
) : (Int, Int, String) -> Unit {
    override fun invoke(col: Int, row: Int, value: String) {
        viewModel.updateCell(
            item = configItem,
            col = col,
            row = row,
            value = value,
        )
    }
}
