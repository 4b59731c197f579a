/*
 * Boolean callback that sends updateCheckItem a copy of the held item with select set to the
 * argument; the held item stays unchanged.
 */
package com.valtaza.agent.activity.kpi.visit

import app.evvonor.AssetsViewModel
import com.valtaza.agent.api.data.CheckListItem

class CheckListItemCheckedToggle(
    private val viewModel: AssetsViewModel,
    private val item: CheckListItem
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        viewModel.updateCheckItem(item.copy(select = checked))
    }

}
