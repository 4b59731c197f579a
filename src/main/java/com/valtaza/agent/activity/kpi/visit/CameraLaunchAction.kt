/*
 * Invoking this action asks the view model to show its call dialog, handing it a
 * CapturedPathHandler built from the same view model, activity and config.
 */
package com.valtaza.agent.activity.kpi.visit

import app.evvonor.StoreInfoTakePictureViewModel
import app.visit.SituationsConfig

class CameraLaunchAction(private val viewModel: StoreInfoTakePictureViewModel,

                         private val activity: StoreInfoTakePictureActivity,

                         private val config: SituationsConfig) : () -> Unit {
    override fun invoke() {
        viewModel.showCallDialog(CapturedPathHandler(viewModel, activity, config)) }
}
