package com.valtaza.agent.activity.overseer.terminal

import app.overseer.StoreSituationViewModel
import app.visit.SituationsConfig
import com.valtaza.agent.api.datamodule.VisitItem

/**
 * 更新拜访项回调
 * 
 * @param viewModel 门店情境视图模型
 * @param config 拜访情境配置
 */
class SaveVisitItemLambda(
    private val viewModel: StoreSituationViewModel,
    private val config: SituationsConfig
) : (VisitItem) -> Unit {
    /**
     * 处理更新拜访项逻辑
     * 
     * @param tempItem 拜访项
     */
    override fun invoke(tempItem: VisitItem) {
        // Only forwards the edited item with the constructor config. This matches
        // AddVisitItemLambda and AddVisitRecordLambda.
        viewModel.updateItem(config, tempItem)
    }
}
