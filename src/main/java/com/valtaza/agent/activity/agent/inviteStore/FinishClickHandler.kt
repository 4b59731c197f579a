/*
 * Wraps the activity's finish call as a no-argument function, so it can serve as a callback.
 */
package com.valtaza.agent.activity.agent.inviteStore

class FinishClickHandler(
    private val activity: InviteStoreReviewDetailsActivity
) : () -> Unit {

    override fun invoke() = activity.finish()
}
