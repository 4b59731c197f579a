package com.valtaza.agent.activity.kpi.visit

import app.visit.VisitViewModel2
import app.visit.SituationsConfig

/**
 * Each invocation passes callPhone a fresh PhotoResultCallback tied to this config item.
 */
class OpenPhotoCallback(
    private val viewModel: VisitViewModel2,
    private val activity: StoreInfoTakePictureCpActivity,
    private val configItem: SituationsConfig,
) : () -> Unit {
    override fun invoke() {
        viewModel.callPhone(activity, PhotoResultCallback(viewModel, activity, configItem))
    }
}
