/*
 * Holds the promoting step list screen's state, including its cancel dialog flags, and turns its
 * ids into a step request.
 */
package app.promoting.ui

import app.mvi.ScreenState
import com.valtaza.agent.modules.SomeonePromotingStep
import com.valtaza.agent.modules.SomeonePromotingStepRequest

data class SomeonePromotingStepListState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val shopId: Int = 0,
    val shopName: String = "",
    val execId: Int = 0,
    val canCancel: Boolean = false,
    val canceling: Boolean = false,
    val showCancelDialog: Boolean = false,
    val cancelSuccess: Boolean = false,
    val stepList: List<SomeonePromotingStep> = emptyList(),
) : ScreenState {
    // Prefers the execution id and falls back to the shop id.
    fun toRequest(): SomeonePromotingStepRequest {
        // Example: execId 7 gives a request with 7, while execId 0 with shopId 4 gives one with
        // shop_id 4.
        return if (execId > 0) {
            SomeonePromotingStepRequest(execId)
        } else {
            SomeonePromotingStepRequest(shop_id = shopId)
        }
    }
}
