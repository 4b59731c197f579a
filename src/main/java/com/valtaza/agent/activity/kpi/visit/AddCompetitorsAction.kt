/*
 * Appends selected SKUs to the competitor list shown by the activity's adapter, building each row
 * from the SKU id and its looked-up product name.
 */
package com.valtaza.agent.activity.kpi.visit

import app.evvonor.getProductName
import com.valtaza.agent.activity.kpi.visit.model.CompetitorBean
import com.valtaza.agent.api.data.SKuBeanInfo

class AddCompetitorsAction(
    private val activity: VisitSupAgentInfoActivity
) : (List<SKuBeanInfo>) -> Unit {
    override fun invoke(skus: List<SKuBeanInfo>) {
        skus.forEach { sku ->
            val exists = activity.competitorsAdapter.data.any { it.sku == sku.id }
            if (!exists) {
                activity.competitorsAdapter.addData(
                    CompetitorBean(
                        sku.id,
                        getProductName(sku.id),
                        null
                    )
                )
            }
        }
    }
}
