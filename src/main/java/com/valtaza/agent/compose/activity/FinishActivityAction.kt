/*
 * Wraps finishing the activity as a no-argument function to pass around.
 */
package com.valtaza.agent.compose.activity

class FinishActivityAction(private val activity: WepRankingsActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
