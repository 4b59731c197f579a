/*
 * Handles a custom date range that a dialog returns: it marks the tab at the stored index as
 * selected, then asks the activity's view model to select that range.
 */
package com.valtaza.agent.compose.activity

import androidx.compose.runtime.MutableState

import com.valtaza.agent.modules.SelectItem

import actions.RankAction

class CustomSelectCallback(
    private val index: Int,
    private val activity: WepRankingsActivity,
    private val selectedPage: MutableState<Int>
) : (String, String) -> Unit {
    override fun invoke(p1: String, p2: String) {
        onCustomSelected(p1, p2)
    }

    fun onCustomSelected(startDate: String, endDate: String) {
        selectedPage.value = index
        activity.viewModel.onAction(RankAction.SelectDate(SelectItem.Custom(startDate, endDate)))
    }
}
