/*
 * A zero-argument callback that refreshes by calling the view model's onResume.
 */
package com.valtaza.agent.activity.overseer.leader

import overseer2.OverseerFeaturesViewModel

class RefreshAction(private val viewModel: OverseerFeaturesViewModel) : (() -> Unit) {
    override fun invoke() {
        viewModel.onResume()
    }
}
