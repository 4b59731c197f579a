/*
 * Callable wrapper that forwards each invocation to the view model's onResume.
 */
package com.valtaza.agent.activity.kpi.visit

import app.evvonor.AssetsViewModel

internal class ResumeAction(private val viewModel: AssetsViewModel) : ()->Unit {
    override fun invoke() {
        viewModel.onResume()
    }
}
