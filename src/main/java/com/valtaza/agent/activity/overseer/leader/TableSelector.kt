/*
 * Turns a tab position into a selection by reading the current tab list and passing that tab's id
 * to the view model.
 */
package com.valtaza.agent.activity.overseer.leader

import androidx.compose.runtime.State
import overseer2.OverseerFeaturesViewModel
import tab.HomeTabItem

internal class TableSelector(
    private val viewModel: OverseerFeaturesViewModel,
    private val state: State<List<HomeTabItem>>
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        // The position must be a valid index into the list as it stands at call time.
        viewModel.selectTable(state.value[position].id)
    }
}
