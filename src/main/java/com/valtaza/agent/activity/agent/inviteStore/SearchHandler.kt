/*
 * Forwards each search text change to the view model's search method.
 */
package com.valtaza.agent.activity.agent.inviteStore

import app.invite.store.SpecialStoreViewModel

internal class SearchHandler(
    private val viewModel: SpecialStoreViewModel,
) : (String) -> Unit {

    override fun invoke(text: String) {
        this.viewModel.search(text)
    }
}
