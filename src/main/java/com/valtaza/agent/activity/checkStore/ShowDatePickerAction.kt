/*
 * Opens the view model's date picker through the activity's support fragment manager, packaged as
 * a no-argument callback.
 */
package com.valtaza.agent.activity.checkStore

import app.review.state.StoreHistoryViewModel

class ShowDatePickerAction(
    private val viewModel: StoreHistoryViewModel,
    private val activity: ListStoresReviewedHistoryCPActivity
) : () -> Unit {

    override fun invoke() {
        viewModel.showDatePicker(activity.supportFragmentManager)
    }
}
