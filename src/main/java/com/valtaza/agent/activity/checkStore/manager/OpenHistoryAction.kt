/*
 * A no-argument function that starts the special store history screen, using the given activity as
 * the intent's context.
 */
package com.valtaza.agent.activity.checkStore.manager

import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils

class OpenHistoryAction(
    private val activity: SpecialStoreActivity,
) : () -> Unit {
    override fun invoke() {
        ActivityUtils.startActivity(Intent(activity, SpecialStoreHistoryActivity::class.java))
    }
}
