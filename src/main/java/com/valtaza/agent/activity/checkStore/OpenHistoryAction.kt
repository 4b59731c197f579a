/*
 * A click handler that opens the reviewed-stores history screen from the given activity through
 * ActivityUtils.
 */
package com.valtaza.agent.activity.checkStore

import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils

class OpenHistoryAction(
    private val activity: ListStoresReviewedActivity
) : () -> Unit {
    override fun invoke() {
        ActivityUtils.startActivity(Intent(activity, ListStoresReviewedHistoryCPActivity::class.java))
    }
}
