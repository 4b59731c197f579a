/*
 * Passes each search string it receives, unchanged, to the view model's onSearchTextChanged
 * handler.
 */
package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.SpecialStoreReviewViewModel

class SearchTextChangeAction(
    private val viewModel: SpecialStoreReviewViewModel
) : Function1<String, Unit>{
    override fun invoke(text: String) {
        viewModel.onSearchTextChanged(text)
    }
}
