/*
 * Draws the shop address item in a lazy list from the view model's current shop info.
 */
package com.valtaza.agent.activity.writeOff

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.writeoff.ui.shopAddressItem
import com.valtaza.agent.activity.writeOff.viewModels.ScantConfirmWriteOffViewModel

class ShopInfoItem(private val model: ScantConfirmWriteOffViewModel) {
    @Composable
    fun LazyItemContent(item: LazyItemScope) {
        // When shopInfo is null, nothing is emitted for this item.
        model.uiState.shopInfo?.let { info ->
            shopAddressItem(info)
        }
    }
}
