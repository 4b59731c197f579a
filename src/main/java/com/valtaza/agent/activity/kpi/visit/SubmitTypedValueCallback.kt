/*
 * Writes one cell's column, row and text to the view model's updateCell for this config.
 */
package com.valtaza.agent.activity.kpi.visit

import com.valtaza.agent.activity.kpi.visit.model.AdapterType

import app.visit.StoreVisitViewModel
import app.visit.SituationsConfig

class SubmitTypedValueCallback(
    private val viewModel: StoreVisitViewModel,
    private val configItem: SituationsConfig,
) : (Int, Int, String) -> Unit {
    override fun invoke(col: Int, row: Int, value: String) {
        // Unlike SubmitTextCallback, this sets currentIndex to AdapterType.Visits.
        viewModel.updateCell(
            item = configItem,
            col = col,
            row = row,
            value = value,
            currentIndex = AdapterType.Visits,
        )
    }
}
