package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.SpecialStoreReviewViewModel

/**
 * Function object that asks the view model to reload.
 */
internal class SpecialStoreReloadAction(private val viewModel: SpecialStoreReviewViewModel) :
    () -> Unit {
    override fun invoke() {
        viewModel.reload()
    }
}
