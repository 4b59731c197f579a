package com.valtaza.agent.activity.kpi.visit

import androidx.compose.runtime.State

import com.valtaza.agent.api.datamodule.QualifiedModel
import com.valtaza.agent.api.datamodule.QualifiedState

import app.visit.VisitViewModel2

class QualifiedStateCallback(
    private val viewModel: VisitViewModel2,
    private val qualifiedList: State<List<QualifiedModel>>,
) : (Int, QualifiedState) -> Unit {
    /**
     * qualifiedList is read when invoked, not at construction, so index must be valid for the
     * current list or indexing throws.
     */
    override fun invoke(index: Int, state: QualifiedState) {
        viewModel.updateQualifiedState(
            item = qualifiedList.value[index],
            state = state,
        )
    }
}
