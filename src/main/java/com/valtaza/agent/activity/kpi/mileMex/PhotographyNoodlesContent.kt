/*
 * A composable section that collects the view model's itemsWithSkus state and hands the current
 * list to AggregateNewCompose. Text edits are wired to TextInputHandler and item taps to
 * VisitItemClickHandler.
 */
package com.valtaza.agent.activity.kpi.mileMex

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.airbnb.mvrx.compose.collectAsState
import app.visit2.MileMexTakeSituationState
import app.visit2.DisplayItem
import milemex.MileMexVisitViewModel
import app.visit2.AggregateNewCompose

// Content of the photography noodles section, fed by the view model state.
class PhotographyNoodlesContent(private val viewModel: MileMexVisitViewModel, private val activity: MileMexTakeSituationActivity) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        AggregateNewCompose(
            getVisitList(this.viewModel.collectAsState(MileMexTakeSituationState::itemsWithSkus)),
            onTextChanged = TextInputHandler(this.viewModel),
            onItemClick = VisitItemClickHandler(this.viewModel, this.activity)
        )
    }

    companion object {
        /**
         * Returns the State's current value. Because this is called during composition, the
         * calling section recomposes whenever itemsWithSkus changes.
         */
        fun getVisitList(state: State<List<DisplayItem>>): List<DisplayItem> {
            return state.value
        }
    }
}
