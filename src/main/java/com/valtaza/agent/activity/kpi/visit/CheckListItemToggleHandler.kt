/*
 * Turns a checkbox change into a view model call by passing a copy of the check-list item with
 * select set to the new value.
 */
package com.valtaza.agent.activity.kpi.visit

import com.valtaza.agent.api.data.CheckListItem
import app.evvonor.AssetViewModel

/**
 * 勾选状态变化时，以新的勾选值复制检查项并交给 ViewModel
 */
class CheckListItemToggleHandler(
    private val viewModel: AssetViewModel,
    private val item: CheckListItem,
) : Function1<Boolean, Unit> {
    override fun invoke(checked: Boolean) {
        viewModel.checkAsset(item.copy(select = checked))
    }
}
