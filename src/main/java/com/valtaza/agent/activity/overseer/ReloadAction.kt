/*
 * Zero-argument function object forwarding each call to the view model's onResume.
 */
package com.valtaza.agent.activity.overseer

import overseer.SuperviseViewModel

class ReloadAction(private val viewModel: SuperviseViewModel) : () -> Unit {
    override fun invoke() = viewModel.onResume()
}
