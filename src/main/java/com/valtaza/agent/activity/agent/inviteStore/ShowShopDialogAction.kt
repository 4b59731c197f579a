/*
 * Forwards to the view model's navigateToAddress when invoked, passing the activity and its
 * support fragment manager.
 */
package com.valtaza.agent.activity.agent.inviteStore

import app.invite.store.InviteStoreReviewDetailsViewModel

internal class ShowShopDialogAction(
    private val viewModel: InviteStoreReviewDetailsViewModel,
    private val activity: InviteStoreReviewDetailsActivity,
) : () -> Unit {
    override fun invoke(): Unit {
        viewModel.navigateToAddress(activity, activity.supportFragmentManager)
    }
}
