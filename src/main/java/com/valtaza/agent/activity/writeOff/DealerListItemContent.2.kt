package com.valtaza.agent.activity.writeOff

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.compose.checkbox.AddressItem

class DealerListItemContent(
    private val activity: ConfirmOrderSalespersonActivity
) : (@Composable LazyItemScope.() -> Unit) {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The LazyItemScope receiver is passed explicitly so the extension can be called.
        scope.renderItem()
    }
    @Composable
    fun LazyItemScope.renderItem() {
        val vm = ConfirmOrderSalespersonActivity.getActivityViewModel(activity)
        // Always renders the selected item, not a per-index entry.
        AddressItem(item = vm.state.selectedItem(), action = DismissAction(activity))
    }
}
