/*
 * Wraps the view model's openSelectedTable as a no-argument callback.
 */
package com.valtaza.agent.activity.overseer.leader

import overseer2.OverseerFeaturesViewModel

internal class OpenSelectedTableAction(
    private val viewModel: OverseerFeaturesViewModel
) : () -> Unit {
    override fun invoke() = viewModel.openSelectedTable()
}
