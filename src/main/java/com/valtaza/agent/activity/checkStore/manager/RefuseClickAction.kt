/*
 * Click callback for the refuse button: each invocation submits a review with status CheckRefuse
 * through the view model it holds.
 */
package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.PendingStoreReviewViewModel
import com.valtaza.agent.api.data.SpecialStoreStatus
import kotlin.jvm.internal.Lambda

class RefuseClickAction(
    private val viewModel: PendingStoreReviewViewModel,
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        viewModel.submitReview(SpecialStoreStatus.CheckRefuse)
    }
}
