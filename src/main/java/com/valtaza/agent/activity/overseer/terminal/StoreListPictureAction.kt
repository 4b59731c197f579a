/*
 * No-argument action for one SituationsConfig item: invoking it calls viewModel.pickPhoto with a
 * new StoreListPictureUpload bound to the same view model, activity and item.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.StoreSituationViewModel
import app.visit.SituationsConfig

/**
 * Picks a picture and uploads it for the item.
 * */
class StoreListPictureAction(
    private val viewModel: StoreSituationViewModel,
    private val activity: TerminalStoreSituationActivity,
    private val item: SituationsConfig
) : () -> Unit {
    override fun invoke() {
        viewModel.pickPhoto(StoreListPictureUpload(viewModel, activity, item))
    }
}
