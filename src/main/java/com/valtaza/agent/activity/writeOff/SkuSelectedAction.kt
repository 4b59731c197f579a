/*
 * Sends the chosen SKU item and its list index to the view model as DealerEvent.Edit.
 */
package com.valtaza.agent.activity.writeOff

import com.valtaza.agent.api.data.SkuBrandItem
import app.returnflow.DealerEvent

class SkuSelectedAction(private val activity: ConfirmOrderActivity) {
    fun onSkuSelected(item: SkuBrandItem, index: Int) {
        ConfirmOrderActivity.viewModelOf(activity)
            .handleAction(DealerEvent.Edit(item, index))
    }
}
