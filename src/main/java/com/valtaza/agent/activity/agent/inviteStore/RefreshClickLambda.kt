/*
 * A no-argument callback that calls onResume on the given SpecialStoreViewModel each time it is
 * invoked.
 */
package com.valtaza.agent.activity.agent.inviteStore

import app.invite.store.SpecialStoreViewModel

class RefreshClickLambda(
    private val viewModel: SpecialStoreViewModel
) : () -> Unit {
    /**
     * Reuses the view model's resume path, so a refresh click reloads the same way the screen does
     * on resume.
     */
    override fun invoke() {
        viewModel.onResume()
    }
}
