package com.valtaza.agent.activity.checkStore.manager

class FinishAction(
    private val activity: PendingStoreReviewActivity,
) : () -> Unit {
    override fun invoke() {
        // Closing from the toolbar finishes this activity directly.
        activity.finish()
    }
}
