/*
 * Fills a LazyColumn scope for the confirm screen. While the view model has no selected order, it
 * adds one loading item. Otherwise it adds a shop-info item followed by the order item.
 */
package com.valtaza.agent.activity.writeOff

import androidx.compose.foundation.lazy.LazyListScope

import com.valtaza.agent.activity.writeOff.viewModels.ScantConfirmWriteOffViewModel

import app.writeoff.ui.ScantConfirmWriteOffSingletons

class ConfirmListContent(
    private val model: ScantConfirmWriteOffViewModel,
    private val activity: ScantConfirmWriteOffActivity
) : (LazyListScope) -> Unit {
    /**
     * uiState is read on each call, so the choice between the loading item and the content follows
     * the current selectedOrder.
     */
    override fun invoke(lazyColumn: LazyListScope): Unit = if (model.uiState.selectedOrder == null) {
        lazyColumn.item(content = ScantConfirmWriteOffSingletons.loadingItem)
    } else {
        lazyColumn.item { ShopInfoItem(model).LazyItemContent(this) }
        lazyColumn.item { with(ConfirmOrderItem(model, activity)) { composeItem() } }
    }
}
