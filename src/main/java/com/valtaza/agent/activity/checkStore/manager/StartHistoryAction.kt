/*
 * Opens ListStoresReviewedHistoryActivity through ActivityUtils, passing an extras bundle in which
 * business_or_cash_records is set to 2.
 */
package com.valtaza.agent.activity.checkStore.manager

import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.valtaza.agent.activity.checkStore.ListStoresReviewedHistoryActivity

class StartHistoryAction(
    private val activity: PendingStoreReviewActivity,
) : () -> Unit {
    override fun invoke() {
        val intent = Intent(activity, ListStoresReviewedHistoryActivity::class.java)
        // Each call builds a new Intent and Bundle, so repeated taps share no extras.
        val bundle = Bundle()
        bundle.putInt("business_or_cash_records", 2)
        intent.putExtras(bundle)
        ActivityUtils.startActivity(intent)
    }
}
