/*
 * Draws one pager page by handing the activity's page composable the report at the given index,
 * the createSuccessStopAction result and callbacks for filter selection, the calendar dialog and
 * cell taps.
 */
package com.valtaza.agent.activity.overseer

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import overseer.InspectionReport
import overseer.SuperviseViewModel

internal class ReportPageContent(
    private val viewModel: SuperviseViewModel,
    private val activity: OverseerInspectionReportActivity,
    private val items: State<List<InspectionReport>>,
) {
    @Composable
    fun renderPage(index: Int) {
        // The index must lie within the unwrapped list, and cell taps look the report up again at
        // tap time to pass its type.
        activity.ContentPageCompose(
            Modifier.fillMaxSize(),
            PagerContent.unwrapItems(items)[index],
            viewModel.createSuccessStopAction(),
            { ix, item -> viewModel.selectFilterItem(ix, item) },
            { c -> viewModel.showCalendarDialog(activity.supportFragmentManager) },
            { item, rowIndex -> viewModel.onCellClick(PagerContent.unwrapItems(items)[index].type, item, rowIndex) }
        )
    }
}
