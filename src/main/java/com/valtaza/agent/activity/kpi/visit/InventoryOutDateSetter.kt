/*
 * Copies typed text unchanged into the inventory item's outDate, null included.
 */
package com.valtaza.agent.activity.kpi.visit

import com.valtaza.agent.api.data.ProductInventoryBean

class InventoryOutDateSetter(
    private val model: ProductInventoryBean
) : (String?) -> Unit {

    override fun invoke(text: String?) {
        model.outDate = text
    }
}
