package com.valtaza.agent.activity.checkStore.manager

import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils

/** Opens the history of past offline customer reviews. */
class OpenRecordAction(private val activity: OfflineCustomerReviewActivity) : () -> Unit {
    override fun invoke() {
        // Explicit Intent with no extras, so the record screen receives no filter or selection
        // from this screen.
        ActivityUtils.startActivity(Intent(activity, OfflineCustomerReviewRecordActivity::class.java))
    }
}
