/*
 * Adapts MileMexVisitViewModel to a (Int, QualifiedState) -> Unit function, and passes both
 * arguments unchanged and in the same order to updateQualifiedState.
 */
package com.valtaza.agent.activity.kpi.mileMex

import com.valtaza.agent.api.datamodule.QualifiedState

import milemex.MileMexVisitViewModel

internal class QualifiedStateChangeLambda(
    private val viewModel: MileMexVisitViewModel,
) : Function2<Int, QualifiedState, Unit> {

    override fun invoke(code: Int, qualifiedState: QualifiedState) {
        viewModel.updateQualifiedState(
            code, qualifiedState
        )
    }
}
