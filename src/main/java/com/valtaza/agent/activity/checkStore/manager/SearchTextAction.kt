/*
 * Forwards each search text change to OfflineStoreViewModel.onSearchTextChanged as a (String) ->
 * Unit callback.
 */
package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.OfflineStoreViewModel

class SearchTextAction(private val viewModel: OfflineStoreViewModel) : (String) -> Unit {
    override fun invoke(text: String) {
        viewModel.onSearchTextChanged(text)
    }
}
