/*
 * Adapts brand selection to a two-argument callback; the index is ignored and only the chosen item
 * reaches selectBrand.
 */
package com.valtaza.agent.activity.virtualOrder

import app.billdetails.OrderViewModel
import com.valtaza.agent.api.data.FilterItem

class FilterSelectHandler(private val viewModel: OrderViewModel) : (Int, FilterItem) -> Unit {
    override fun invoke(index: Int, item: FilterItem) {
        onFilterSelected(index, item)
    }

    fun onFilterSelected(index: Int, item: FilterItem) {
        viewModel.selectBrand(item)
    }
}
