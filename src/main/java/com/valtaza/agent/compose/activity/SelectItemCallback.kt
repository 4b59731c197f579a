/*
 * Reacts to a tab choice: a custom entry opens a date-range dialog, and any other entry updates
 * the selected tab and asks the view model for that date selection.
 */
package com.valtaza.agent.compose.activity

import androidx.compose.runtime.MutableState

import com.valtaza.agent.modules.SelectItem
import com.valtaza.agent.view.SelectDataDialog

import actions.RankAction

class SelectItemCallback(
    private val activity: WepRankingsActivity,
    private val selectedPage: MutableState<Int>
) : (SelectItem, Int) -> Unit {
    override fun invoke(p1: SelectItem, p2: Int) {
        onItemSelected(p1, p2)
    }

    fun onItemSelected(item: SelectItem, index: Int) {
        // The custom tab is not marked selected here; CustomSelectCallback sets it once the dialog
        // invokes it with a range.
        if (item is SelectItem.Custom) {
            val dialog = SelectDataDialog()
            dialog.setRangeCallback(CustomSelectCallback(index, activity, selectedPage))
            dialog.show(activity.supportFragmentManager, "date")
        } else {
            // Tapping the tab that is already selected is ignored, so no duplicate action reaches
            // the view model.
            if (selectedPage.value != index) {
                selectedPage.value = index
                activity.viewModel.onAction(RankAction.SelectDate(item))
            }
        }
    }
}
