/*
 * Turns a header selection into a sort request, passing the chosen header item and its position
 * unchanged to the view model.
 */
package com.valtaza.agent.compose.activity

import com.valtaza.agent.modules.WepHeaderItem

import actions.RankAction

class HeaderItemSelectCallback(private val activity: WepRankingsActivity) :
    (WepHeaderItem, Int) -> Unit {
    override fun invoke(p1: WepHeaderItem, p2: Int) {
        onHeaderItemSelected(p1, p2)
    }

    fun onHeaderItemSelected(item: WepHeaderItem, index: Int) {
        activity.viewModel.onAction(RankAction.SortHeader(item, index))
    }
}
