/*
 * Turns a row index and a new state into a view-model update for the matching QualifiedModel.
 */
package com.valtaza.agent.activity.kpi.visit

import androidx.compose.runtime.State

import com.valtaza.agent.api.datamodule.QualifiedModel
import com.valtaza.agent.api.datamodule.QualifiedState

import app.visit.StoreVisitViewModel

class QualifiedStateCallback(
    private val viewModel: StoreVisitViewModel,
    private val qualifiedList: State<List<QualifiedModel>>,
) : (Int, QualifiedState) -> Unit {
    override fun invoke(index: Int, state: QualifiedState) {
        viewModel.updateQualifiedState(
            item = qualifiedList.value[index],
            state = state,
        )
    }
}
