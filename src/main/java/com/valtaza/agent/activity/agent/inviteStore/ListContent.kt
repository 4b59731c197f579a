/*
 * Builds the lazy list body from the store list held in the State. It shows one shared loading
 * item or one ItemContent row per store. The value is read again each time the body is built, so a
 * new list rebuilds the rows.
 */
package com.valtaza.agent.activity.agent.inviteStore

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import app.invite.store.SpecialStoreViewModel
import app.invite.store.InviteStoreReviewSingletons
import com.valtaza.agent.api.data.SpecialStore

internal class ListContent(
    private val state: State<List<SpecialStore>>,
    private val activity: InviteStoreReviewActivity,
    private val viewModel: SpecialStoreViewModel
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) = with(scope) {
        // An empty list always produces only the loading item and returns early, so no store rows
        // are built.
        if (this@ListContent.state.unwrapList().isEmpty()) {
            item(content = InviteStoreReviewSingletons.loadingItem)
            return@with
        }
        val list = this@ListContent.state.unwrapList()
        val itemContent = ItemContent(
            list,
            this@ListContent.activity,
            this@ListContent.viewModel
        )
        items(
            count = list.size,
            contentType = ItemContentTypeLambda(list)
        ) { itemContent.run { invoke(it) } }
    }

    fun State<List<SpecialStore>>.unwrapList() = this.value
}
