/*
 * Click action that sends one batch status update with CheckRefuse to the view model.
 */
package com.valtaza.agent.activity.agent.inviteStore

import com.valtaza.agent.api.data.SpecialStoreStatus
import app.invite.store.SpecialStoreViewModel

internal class RefuseAction(
    private val viewModel: SpecialStoreViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.batchUpdateStatus(SpecialStoreStatus.CheckRefuse)
    }
}
