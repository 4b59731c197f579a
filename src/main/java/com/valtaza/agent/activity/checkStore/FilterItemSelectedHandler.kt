/*
 * Adapts the view model's filter selection to an (index, item) callback, passing on only the item.
 */
package com.valtaza.agent.activity.checkStore

import com.valtaza.agent.api.data.FilterItem
import app.review.state.StoreHistoryViewModel

class FilterItemSelectedHandler(
    private val viewModel: StoreHistoryViewModel
) : (Int, FilterItem) -> Unit {

    override fun invoke(index: Int, item: FilterItem) {
        viewModel.selectFilter(item)
    }
}
