/*
 * Callback taking a CompetModel: it marks that model as the one being edited in the view model,
 * then hides the keyboard and opens the bottom sheet.
 */
package com.valtaza.agent.activity.kpi.mileMex

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.valtaza.agent.api.datamodule.CompetModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.visit2.VisitStockViewModel

class CompetSelectHideSheet(
    private val visit: VisitStockViewModel,
    private val scope: CoroutineScope,
    private val controller: SoftwareKeyboardController?,
    private val state: ModalBottomSheetState
) : (CompetModel) -> Unit {
    override fun invoke(value: CompetModel) {
        visit.setEditingCompetitor(value)
        // show() suspends, so it runs in a coroutine; the competitor was set synchronously before
        // this launch, and a null controller skips hiding.
        scope.launch { controller?.hide(); state.show() }
    }
}
