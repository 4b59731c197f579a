/*
 * Callback that takes a picture path string, which StoreListPictureAction passes to pickPhoto. It
 * forwards that path to viewModel.uploadImage together with the activity's supportFragmentManager,
 * the result of formatWithDefault on item.item, and the item's dis_id.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.StoreSituationViewModel
import app.util.formatWithDefault
import app.visit.SituationsConfig

/**
 * Uploads the picture at the given path.
 * */
class StoreListPictureUpload(
    private val viewModel: StoreSituationViewModel,
    private val activity: TerminalStoreSituationActivity,
    private val item: SituationsConfig
) : (String) -> Unit {
    override fun invoke(path: String) {
        viewModel.uploadImage(
            activity.supportFragmentManager, path,
            item.item.formatWithDefault(),
            item.dis_id
        )
    }
}
