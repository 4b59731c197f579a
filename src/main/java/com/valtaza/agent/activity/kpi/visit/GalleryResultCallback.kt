/*
 * Uploads an image picked from the gallery: the path and size it receives go to the view model's
 * uploadImage along with the config's picture type and disId.
 */
package com.valtaza.agent.activity.kpi.visit

import app.util.getPicTypeString

import com.valtaza.agent.activity.kpi.visit.model.AdapterType

import app.visit.StoreVisitViewModel
import app.visit.SituationsConfig

class GalleryResultCallback(
    private val viewModel: StoreVisitViewModel,
    private val activity: StoreInfoTakePictureCpActivity,
    private val configItem: SituationsConfig,
) : (String, Int?, String?) -> Unit {
    override fun invoke(path: String, width: Int?, height: String?) {
        // Tags the upload with AdapterType.Visits; width and height pass through unchanged and may
        // be null.
        viewModel.uploadImage(
            fragmentManager = activity.supportFragmentManager,
            path = path,
            type = configItem.getItemType().getPicTypeString(),
            disId = configItem.getDisId(),
            adapterType = AdapterType.Visits,
            width = width,
            height = height,
        )
    }
}
