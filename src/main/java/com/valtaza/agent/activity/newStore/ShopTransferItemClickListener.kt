/*
 * Handles taps in the shop transfer list. An Int payload is taken as the tapped row's index into
 * result.list. It shows the delayed loading indicator and asks the view model to transfer the
 * activity's shop to that row's uid. Null and non-Int payloads are ignored.
 */
package com.valtaza.agent.activity.newStore

import android.view.View
import callback.ClickCallback
import com.valtaza.agent.api.data.ShopTransferResult

/**
 * 门店转移列表条目点击[ClickCallback]回调
 */
private class ShopTransferItemClickListener(private val activity: DeliveryStoreDetailsActivity,
    private val result: ShopTransferResult) : ClickCallback {
    override fun onItemClick(view: View, any: Any?) {
        if (any != null) when (any) {
            is Int -> {
                activity.loading?.showWithDelay()
                // Throws if result.list is null or the index is out of range.
                val transfer = result.list!![any]
                activity.viewModel.transferShop(activity.shopId, transfer.uid)
            }
            else -> Unit // Do nothing.
        }
    }
}
