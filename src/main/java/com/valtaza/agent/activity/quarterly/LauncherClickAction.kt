/*
 * Wraps a quarterly data query on the view model as a click callback.
 */
package com.valtaza.agent.activity.quarterly

import app.quarterly.QuarterlyDataViewModel

class LauncherClickAction(private val viewModel: QuarterlyDataViewModel) : Function0<Unit> {
    override fun invoke() {
        viewModel.queryQuarterlyData()
    }
}
