/*
 * Fills a bottom sheet with a date picker. Dismissing the picker hides the sheet. Picking a date
 * hides the sheet and stores the formatted date as the remark.
 */
package com.valtaza.agent.activity.kpi.mileMex

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import app.util.CommonUtils.formatDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.visit2.VisitStockViewModel
import compose.DateSelection
import java.util.Calendar

class SheetContent(
    private val scope: CoroutineScope,
    private val state: ModalBottomSheetState,
    private val viewModel: VisitStockViewModel
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        DateSelection({
            // hide is a suspend call, so it runs in a coroutine on the main dispatcher.
            scope.launch(Dispatchers.Main) {
                state.hide()
            }
        }, { it: Calendar ->
            scope.launch(Dispatchers.Main) {
                state.hide()
            }
            // Runs right away, without waiting for the sheet to finish hiding.
            viewModel.updateRemark(formatDate(it))
        })
    }
}
