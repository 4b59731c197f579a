package com.valtaza.agent.activity.checkStore.manager

/**
 * Callback that closes the review screen by finishing the activity it was built with.
 */
class FinishAction(private val activity: ReviewDetailsActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
