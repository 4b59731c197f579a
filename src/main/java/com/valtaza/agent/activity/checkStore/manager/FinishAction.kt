package com.valtaza.agent.activity.checkStore.manager

import android.app.Activity

/**
 * Closes the review screen wherever a plain () -> Unit callback is expected: the offline customer
 * review, the pending store review and the review details screens all use it.
 * Callback that closes the review screen by finishing the activity it was built with.
 */
class FinishAction(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        // Closing from the toolbar finishes this activity directly.
        activity.finish()
    }
}
