/*
 * Turns the SKU input callback into a view-model event, sending each edited SKU with its list
 * index as ProductEvent.Edit.
 */
package com.valtaza.agent.activity.writeOff

import com.valtaza.agent.api.data.ProductSku
import app.returnflow.ProductEvent

class SkuClickHandler(private val activity: ConfirmOrderSalespersonActivity): Function2<ProductSku, Int, Unit> {
    override fun invoke(sku: ProductSku, index: Int) {
        ConfirmOrderSalespersonActivity.getActivityViewModel(activity).dispatch(ProductEvent.Edit(sku, index))
    }

}
