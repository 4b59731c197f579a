/*
 * Uploads the image at a given path through the view model, using the activity's fragment manager,
 * the config's itemType passed through CommonUtils.orDefault, and the config's disId.
 */
package com.valtaza.agent.activity.kpi.visit

import app.util.CommonUtils
import app.evvonor.StoreInfoTakePictureViewModel
import app.visit.SituationsConfig

class CapturedPathHandler(private val viewModel: StoreInfoTakePictureViewModel,

                          private val activity: StoreInfoTakePictureActivity,

                          private val config: SituationsConfig) : (String) -> Unit {
    override fun invoke(path: String) {
        viewModel.uploadImage(activity.supportFragmentManager, path, CommonUtils.orDefault(config.itemType), config.disId) }
}
