/*
 * Parses typed text into purchased_inventory; text such as "12a", or null, sets it to null.
 */
package com.valtaza.agent.activity.kpi.visit

import com.valtaza.agent.activity.kpi.visit.model.SupProductBean

class PurchasedInventorySetter(
    private val model: SupProductBean
) : (String?) -> Unit {

    override fun invoke(text: String?) {
        model.purchased_inventory = text?.toIntOrNull()
    }
}
