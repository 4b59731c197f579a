package com.valtaza.agent.activity.overseer.terminal

import app.overseer.TerminalVerificationContentViewModel

/**
 * "pro_list" 项的点击动作
 *
 * @param viewModel 终端验证内容视图模型，用于触发字段选中事件
 */
class ProListClickAction(private val viewModel: TerminalVerificationContentViewModel) :
    () -> Unit {
    /**
     * 以 "pro_list" 通知[viewModel]字段选中
     */
    override fun invoke() {
        // The field key is fixed, so every instance reports the same field.
        viewModel.selectLayoutItem("pro_list")
    }
}
