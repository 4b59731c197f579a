/*
 * Click callback for one store row: it asks the view model to set the item at index to the
 * negation of the store's checked flag, after orDefault has been applied to that flag.
 */
package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.PendingStoreReviewViewModel
import com.valtaza.agent.api.data.PendingStore
import kotlin.jvm.internal.Lambda
import app.util.orDefault

class StoreToggleAction(
    private val viewModel: PendingStoreReviewViewModel,
    private val index: Int,
    private val store: PendingStore,
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        viewModel.setItemChecked(index, !store.checked.orDefault())
    }
}
