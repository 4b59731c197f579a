/*
 * Holds the gift screen state: ids, a read-only flag, gift drafts, load and submit flags, and an
 * optional index awaiting deletion.
 */
package app.promoting.ui

import app.mvi.ScreenState
import com.valtaza.agent.modules.SomeonePromotingGiftsRequest

/**
 * Gifts starts with one blank SomeonePromotingGiftDraft, so the default list is never empty.
 */
data class SomeonePromotingGiftsState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val shopId: Int = 0,
    val execId: Int = 0,
    val readOnly: Boolean = false,
    val gifts: List<SomeonePromotingGiftDraft> = listOf(SomeonePromotingGiftDraft()),
    val loaded: Boolean = false,
    val submitSuccess: Boolean = false,
    val deleteIndex: Int? = null,
) : ScreenState {

    /**
     * Gift contents are not checked; with execId 0 the result is false even when loaded.
     */
    val canSubmit: Boolean
        get() = !readOnly && loaded && execId > 0

    /**
     * Only execId is sent, not the gift drafts.
     */
    fun toRequest(): SomeonePromotingGiftsRequest =
        SomeonePromotingGiftsRequest(exec_id = execId)
}
