package com.valtaza.agent.activity.kpi.visit

import app.visit.VisitViewModel2
import app.visit.SituationsConfig

class OpenCameraCallback(
    private val viewModel: VisitViewModel2,
    private val activity: StoreInfoTakePictureCpActivity,
    private val configItem: SituationsConfig,
) : () -> Unit {
    override fun invoke() {
        // Each call builds a new CameraResultCallback, so the captured result stays tied to this
        // config item.
        viewModel.callPhone(activity, CameraResultCallback(viewModel, activity, configItem))
    }
}
