/*
 * Copies typed text unchanged into the product row's product_date, without validation.
 */
package com.valtaza.agent.activity.kpi.visit

import com.valtaza.agent.activity.kpi.visit.model.SupProductBean

class ProductDateSetter(
    private val model: SupProductBean
) : (String?) -> Unit {

    override fun invoke(text: String?) {
        model.product_date = text
    }
}
