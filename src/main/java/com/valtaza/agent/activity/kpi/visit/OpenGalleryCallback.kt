/*
 * When invoked, hands callPhone a fresh GalleryResultCallback built from the same view model,
 * activity and config, so the returned image gets uploaded.
 */
package com.valtaza.agent.activity.kpi.visit

import app.visit.StoreVisitViewModel
import app.visit.SituationsConfig

class OpenGalleryCallback(
    private val viewModel: StoreVisitViewModel,
    private val activity: StoreInfoTakePictureCpActivity,
    private val configItem: SituationsConfig,
) : () -> Unit {
    override fun invoke() {
        viewModel.callPhone(activity, GalleryResultCallback(viewModel, activity, configItem))
    }
}
