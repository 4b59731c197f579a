package com.valtaza.agent.activity.overseer.terminal

import app.util.formatWithDefault
import app.overseer.StoreSituationViewModel
import app.visit.SituationsConfig

/**
 * 上传取件处理回调
 * 
 * @param viewModel 门店情境视图模型
 * @param activity 终端门店情境活动
 * @param config 拜访情境配置
 */
class ShowVisitFileLambda(
    private val viewModel: StoreSituationViewModel,
    private val activity: TerminalStoreSituationActivity,
    private val config: SituationsConfig
) : (String) -> Unit {
    /**
     * 处理取件上传逻辑
     * 
     * @param path 文件路径
     */
    override fun invoke(path: String) {
        val fm = activity.supportFragmentManager
        // This uses the uploadImage call without AdapterType, while the photo and image callbacks
        // pass AdapterType.Visits.
        viewModel.uploadImage(fm, path, config.item.formatWithDefault(), config.dis_id)
    }

}
