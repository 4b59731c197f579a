/*
 * Receives a captured image's path and size, and forwards them to the view model's uploadImage
 * together with the picture type and disId taken from its SituationsConfig.
 */
package com.valtaza.agent.activity.kpi.visit

import app.util.getPicTypeString

import app.visit.StoreVisitViewModel
import app.visit.SituationsConfig

class CameraResultCallback(
    private val viewModel: StoreVisitViewModel,
    private val activity: StoreInfoTakePictureCpActivity,
    private val configItem: SituationsConfig,
) : (String, Int?, String?) -> Unit {
    override fun invoke(path: String, width: Int?, height: String?) {
        // No adapterType argument is passed here, so uploadImage's declared default applies.
        viewModel.uploadImage(
            fragmentManager = activity.supportFragmentManager,
            path = path,
            type = configItem.getItemType().getPicTypeString(),
            disId = configItem.getDisId(),
            width = width,
            height = height,
        )
    }
}
