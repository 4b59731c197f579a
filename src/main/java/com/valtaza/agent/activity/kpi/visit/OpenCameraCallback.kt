/*
 * When invoked, asks the view model's callPhone to start capture and hands it a fresh
 * CameraResultCallback, which uploads whatever image comes back.
 */
package com.valtaza.agent.activity.kpi.visit

import app.visit.StoreVisitViewModel
import app.visit.SituationsConfig

class OpenCameraCallback(
    private val viewModel: StoreVisitViewModel,
    private val activity: StoreInfoTakePictureCpActivity,
    private val configItem: SituationsConfig,
) : () -> Unit {
    override fun invoke() {
        viewModel.callPhone(activity, CameraResultCallback(viewModel, activity, configItem))
    }
}
