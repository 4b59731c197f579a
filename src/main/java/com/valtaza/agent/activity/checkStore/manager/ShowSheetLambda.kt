/*
 * Click callback that forwards to the view model's openAddress with the activity and its fragment
 * manager.
 */
package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.OfflineReviewViewModel

internal class ShowSheetLambda(
    private val viewModel: OfflineReviewViewModel,
    private val activity: ReviewDetailsActivity,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.openAddress(activity, activity.supportFragmentManager)
    }
}
