/*
 * Forwards a clicked filter row's index to the view model's selectIndex.
 */
package com.valtaza.agent.activity.quarterly

import app.quarterly.QuarterlyDataViewModel
import com.valtaza.agent.api.data.FilterItem

class ItemClickHandler(private val viewModel: QuarterlyDataViewModel) {
    fun onItemClick(index: Int, item: FilterItem) {
        viewModel.selectIndex(index)
    }
}
