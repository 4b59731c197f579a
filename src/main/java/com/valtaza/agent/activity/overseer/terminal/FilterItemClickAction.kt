/*
 * Wraps one filter item and a view model as a no-argument function, so a click handler can report
 * that item as the selected filter.
 */
package com.valtaza.agent.activity.overseer.terminal

import com.valtaza.agent.api.data.FilterItem

import app.overseer.TerminalVerificationContentViewModel

/**
 * 过滤项列表中单个项的点击动作
 *
 * @param viewModel 终端验证内容视图模型，用于通知过滤项选中事件
 * @param item 当前点击的过滤项数据
 */
class FilterItemClickAction(
    private val viewModel: TerminalVerificationContentViewModel,
    private val item: FilterItem
) : () -> Unit {
    /**
     * 触发当前过滤项的选中事件，通知[viewModel]处理
     */
    override fun invoke() {
        viewModel.onSelectedFilter(item)
    }
}
