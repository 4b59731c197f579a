package com.valtaza.agent.activity.checkStore.manager

/**
 * Closes the review screen wherever a plain () -> Unit callback is expected.
 */
class FinishAction(private val activity: OfflineCustomerReviewActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
