package com.valtaza.agent.activity.kpi.visit

import com.valtaza.agent.api.data.ProductInventoryBean

class InventorySalesNumSetter(
    private val model: ProductInventoryBean
) : (String?) -> Unit {

    /**
     * Non-numeric or empty text stores null, never zero.
     */
    override fun invoke(p1: String?) {
        model.salesNum = p1?.toIntOrNull()
    }
}
