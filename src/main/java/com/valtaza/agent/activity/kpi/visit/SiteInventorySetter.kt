/*
 * Parses typed text into site_inventory; text such as "12a", or null, sets it to null.
 */
package com.valtaza.agent.activity.kpi.visit

import com.valtaza.agent.activity.kpi.visit.model.SupProductBean

class SiteInventorySetter(
    private val model: SupProductBean
) : (String?) -> Unit {

    override fun invoke(text: String?) {
        model.site_inventory = text?.toIntOrNull()
    }
}
