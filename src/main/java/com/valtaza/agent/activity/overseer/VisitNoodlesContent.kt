/*
 * Renders the layoutVisitNew list from the overseer state with aggregateNewCompose, the same
 * composable PhotographyNoodlesContent uses for photography records. Text changes go to
 * TextChangeHandler and item actions to VisitItemChangeHandler.
 */
package com.valtaza.agent.activity.overseer

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import collector.collectStateAsState
import overseer.MileMexTakeSituationViewModel
import overseer.OverseerStoreSituationState
import visit.aggregateNewCompose

/**
 * 访问的面条内容Content
 * @ClassName VisitNoodlesContent
 */
class VisitNoodlesContent(
    private val viewModel: MileMexTakeSituationViewModel,
    private val activity: OverseerStoreSituationActivity
) {

    @Composable
    fun ColumnScope.Content() {
        // The property reference picks layoutVisitNew rather than the photography list.
        val newVisitList = viewModel.collectStateAsState(
            prop1 = OverseerStoreSituationState::layoutVisitNew
        )
        aggregateNewCompose(
            list = newVisitList.value,
            onTextChanged = TextChangeHandler(viewModel),
            onItemDetail = VisitItemChangeHandler(viewModel, activity)
        )
    }

}
