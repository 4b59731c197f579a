package com.valtaza.agent.activity.overseer.terminal

import app.overseer.StoreSituationViewModel
import com.valtaza.agent.api.datamodule.VisitItem

/**
 * 显示拜访项详情回调
 * 
 * @param viewModel 门店情境视图模型
 * @param activity 终端门店情境活动
 */
class ShowVisitItemLambda(
    private val viewModel: StoreSituationViewModel,
    private val activity: TerminalStoreSituationActivity
) : (VisitItem) -> Unit {
    /**
     * 处理显示拜访项详情逻辑
     * 
     * @param item 拜访项
     */
    override fun invoke(item: VisitItem) {
        // The fragment manager is read from the activity on every call rather than held, so it
        // reflects the activity's current state.
        val fm = activity.supportFragmentManager
        viewModel.showShopDisplayPic(fm, item)
    }
}
