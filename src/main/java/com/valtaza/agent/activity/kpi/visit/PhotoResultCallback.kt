/*
 * Uploads the image returned to it, passing the path, width and height with the config's picture
 * type and disId to the view model's uploadImage.
 */
package com.valtaza.agent.activity.kpi.visit

import app.util.getPicTypeString

import com.valtaza.agent.activity.kpi.visit.model.AdapterType

import app.visit.StoreVisitViewModel
import app.visit.SituationsConfig

class PhotoResultCallback(
    private val viewModel: StoreVisitViewModel,
    private val activity: StoreInfoTakePictureCpActivity,
    private val configItem: SituationsConfig,
) : (String, Int?, String?) -> Unit {
    override fun invoke(path: String, width: Int?, height: String?) {
        // AdapterType.Visits tags the upload; the body is the same as GalleryResultCallback's.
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
