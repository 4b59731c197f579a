/*
 * Click callback for the pass button: each invocation submits a review with status CheckPass
 * through the view model it was built with.
 */
package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.PendingStoreReviewViewModel
import com.valtaza.agent.api.data.SpecialStoreStatus
import kotlin.jvm.internal.Lambda

class PassClickAction(
    private val viewModel: PendingStoreReviewViewModel,
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        viewModel.submitReview(SpecialStoreStatus.CheckPass)
    }
}
