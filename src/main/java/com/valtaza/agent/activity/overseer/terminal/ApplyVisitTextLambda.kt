package com.valtaza.agent.activity.overseer.terminal

import app.overseer.StoreSituationViewModel
import app.visit.SituationsConfig
import com.valtaza.agent.activity.kpi.visit.model.AdapterType

/**
 * 应用拜访文本回调
 * 
 * @param viewModel 门店情境视图模型
 * @param config 拜访情境配置
 */
class ApplyVisitTextLambda(
    private val viewModel: StoreSituationViewModel,
    private val config: SituationsConfig
) : (Int, Int, String) -> Unit {
    /**
     * 处理应用拜访文本逻辑
     * 
     * @param index 第一个参数
     * @param indexSub 第二个参数
     * @param text 文本内容
     */
    override fun invoke(index: Int, indexSub: Int, text: String) {
        // index, indexSub and text pass to inputSkuNumber unchanged and in this order. Both are
        // Int, so swapping index and indexSub still compiles.
        viewModel.inputSkuNumber(config, index, indexSub, text, AdapterType.Visits)
    }
}
