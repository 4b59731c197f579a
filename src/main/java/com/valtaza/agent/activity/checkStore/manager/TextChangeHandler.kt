/*
 * Text-change callback that passes every new search string, unchanged, to the view model's
 * onSearchTextChanged.
 */
package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.PendingStoreReviewViewModel
import kotlin.jvm.internal.Lambda

class TextChangeHandler(
    private val viewModel: PendingStoreReviewViewModel,
) : Lambda<Unit>(1), (String) -> Unit {
    override fun invoke(text: String) {
        viewModel.onSearchTextChanged(text)
    }
}
