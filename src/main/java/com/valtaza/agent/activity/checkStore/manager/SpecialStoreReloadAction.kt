package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.SpecialStoreReviewViewModel

/**
 * Function object that asks the view model to reload (its onResume path, which clears loading).
 */
internal class SpecialStoreReloadAction(private val viewModel: SpecialStoreReviewViewModel) :
    () -> Unit {
    override fun invoke() {
        viewModel.onResume()
    }
}
