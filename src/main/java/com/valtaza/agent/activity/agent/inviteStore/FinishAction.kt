/*
 * Wraps the review activity's finish call as a no-argument function value.
 */
package com.valtaza.agent.activity.agent.inviteStore

internal class FinishAction(
    private val activity: InviteStoreReviewActivity
) : () -> Unit {

    override fun invoke() {
        this@FinishAction.activity.finish()
    }
}
