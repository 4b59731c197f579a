/*
 * A four-argument callback that passes a text edit, addressed by tab, source and sku indices,
 * unchanged to the view model's updateDeliverySpuText.
 */
package com.valtaza.agent.activity.kpi.mileMex

import milemex.MileMexVisitViewModel

class TextInputHandler(private val viewModel: MileMexVisitViewModel) : Function4<Int, Int, Int, String, Unit> {
    override fun invoke(tabIndex: Int, sourceIndex: Int, skuIndex: Int, text: String) {
        this.viewModel.updateDeliverySpuText(tabIndex, sourceIndex, skuIndex, text);
    }
}
