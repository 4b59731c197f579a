/*
 * Copies typed text unchanged into the sales item's salesNum, which stays a string.
 */
package com.valtaza.agent.activity.kpi.visit

import com.valtaza.agent.activity.kpi.visit.model.ProductSalesBean

class SalesNumSetter(
    private val model: ProductSalesBean
) : (String?) -> Unit {

    override fun invoke(text: String?) {
        model.salesNum = text
    }
}
