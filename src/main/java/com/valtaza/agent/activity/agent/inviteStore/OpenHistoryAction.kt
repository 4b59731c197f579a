/*
 * Click action that starts the review history screen, using the given review activity as the
 * Intent's context.
 */
package com.valtaza.agent.activity.agent.inviteStore

import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils

internal class OpenHistoryAction(
    private val activity: InviteStoreReviewActivity
) : () -> Unit {

    override fun invoke() {
        ActivityUtils.startActivity(Intent(activity, InviteStoreReviewHistoryActivity::class.java))
    }
}
