/*
 * When invoked, hands callPhone a fresh PhotoResultCallback built from the same view model,
 * activity and config, so the returned image gets uploaded.
 */
package com.valtaza.agent.activity.kpi.visit

import app.visit.StoreVisitViewModel
import app.visit.SituationsConfig

class OpenPhotoCallback(
    private val viewModel: StoreVisitViewModel,
    private val activity: StoreInfoTakePictureCpActivity,
    private val configItem: SituationsConfig,
) : () -> Unit {
    override fun invoke() {
        viewModel.callPhone(activity, PhotoResultCallback(viewModel, activity, configItem))
    }
}
