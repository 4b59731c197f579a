/*
 * Toggles one store's checked flag by sending the view model the row index and the negation of its
 * current value.
 */
package com.valtaza.agent.activity.agent.inviteStore

import app.invite.store.SpecialStoreViewModel
import com.valtaza.agent.api.data.SpecialStore

internal class ItemCheckAction(
    private val viewModel: SpecialStoreViewModel,
    private val index: Int,
    private val store: SpecialStore
) : () -> Unit {

    override fun invoke() {
        this.viewModel.setItemChecked(this.index, !this.store.checked)
    }
}
