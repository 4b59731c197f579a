/*
 * A zero-argument callback that, when invoked, only calls resetState on the view model it wraps.
 */
package com.valtaza.agent.activity.kpi.mileMex

import app.visit2.VisitStockViewModel

internal class SaveLambda(private val viewModel: VisitStockViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.resetState()
    }
}
