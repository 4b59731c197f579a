/*
 * When invoked, this callable reruns the view model's onResume handling.
 */
package com.valtaza.agent.activity.kpi.visit

import app.evvonor.AssetViewModel

internal class RefreshAction(private val viewModel: AssetViewModel) : () -> Unit{
    override fun invoke() {
       viewModel.onResume()
    }
}
