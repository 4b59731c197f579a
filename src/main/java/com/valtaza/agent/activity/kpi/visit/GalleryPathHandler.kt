package com.valtaza.agent.activity.kpi.visit

import app.util.CommonUtils
import app.evvonor.StoreInfoTakePictureViewModel
import app.visit.SituationsConfig

class GalleryPathHandler(private val viewModel: StoreInfoTakePictureViewModel,

                         private val activity: StoreInfoTakePictureActivity,

                         private val config: SituationsConfig) : (String) -> Unit {
    override fun invoke(path: String) {
        // This matches CapturedPathHandler: the item goes as its string, and dis_id is passed to
        // uploadImage unchanged.
        viewModel.uploadImage(activity.supportFragmentManager, path, config.item.toString(), config.dis_id) }
}
