/*
 * Takes the file path that StoreSituationViewModel.pickPhoto passes back after
 * ShowVisitImageAction starts it, and sends that path to uploadImage together with the config's
 * item and dis_id.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.util.formatWithDefault
import app.overseer.StoreSituationViewModel
import app.visit.SituationsConfig
import com.valtaza.agent.activity.kpi.visit.model.AdapterType

/**
 * 上传图像文件处理回调
 * 
 * @param viewModel 门店情境视图模型
 * @param activity 终端门店情境活动
 * @param config 拜访情境配置
 */
class ShowVisitImageLambda(
    private val viewModel: StoreSituationViewModel,
    private val activity: TerminalStoreSituationActivity,
    private val config: SituationsConfig
) : (String) -> Unit {
    /**
     * 处理图像文件上传逻辑
     * 
     * @param path 文件路径
     */
    override fun invoke(path: String) {
        val fm = activity.supportFragmentManager
        // The trailing AdapterType.Visits is the argument that ShowVisitFileLambda's otherwise
        // matching call leaves out.
        viewModel.uploadImage(fm, path, config.item.formatWithDefault(), config.dis_id, AdapterType.Visits)
    }

}
