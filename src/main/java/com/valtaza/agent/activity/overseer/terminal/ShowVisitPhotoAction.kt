package com.valtaza.agent.activity.overseer.terminal

import app.overseer.StoreSituationViewModel
import app.visit.SituationsConfig

/**
 * 显示摄影取件操作回调
 * 
 * @param viewModel 门店情境视图模型
 * @param activity 终端门店情境活动
 * @param config 拜访情境配置
 */
class ShowVisitPhotoAction(
    private val viewModel: StoreSituationViewModel,
    private val activity: TerminalStoreSituationActivity,
    private val config: SituationsConfig
) : () -> Unit {
    /**
     * 处理摄影取件操作
     */
    override fun invoke() {
        // Each pick builds a fresh upload callback carrying this config, so the chosen path
        // uploads under it.
        viewModel.pickPhoto(ShowVisitPhotoLambda(viewModel, activity, config))
    }
}
