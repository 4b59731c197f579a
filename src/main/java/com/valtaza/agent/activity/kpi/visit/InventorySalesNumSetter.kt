/*
 * Stores typed text as the inventory item's salesNum; non-numeric or null text stores null.
 */
package com.valtaza.agent.activity.kpi.visit

import com.valtaza.agent.api.data.ProductInventoryBean

class InventorySalesNumSetter(
    private val model: ProductInventoryBean
) : (String?) -> Unit {

    override fun invoke(text: String?) {
        model.salesNum = text?.toIntOrNull()
    }
}
