/*
 * Adds each chosen SKU to the visit activity as a new product row, named by productNameOf, and
 * skips any SKU whose id already matches a product in the activity's list.
 */
package com.valtaza.agent.activity.kpi.visit

import app.util.CommonUtils.productNameOf
import com.valtaza.agent.activity.kpi.visit.model.SupProductBean
import com.valtaza.agent.api.data.SKuBeanInfo

class AddSkusHandler(
    private val activity: VisitSupAgentInfoActivity
) : (List<SKuBeanInfo>) -> Unit {

    override fun invoke(skus: List<SKuBeanInfo>) {
        skus.forEach { skuBean ->
            val isRepeat = activity.productList.any { it.sku == skuBean.id }
            if (!isRepeat) activity.addProduct(
                SupProductBean(
                    productNameOf(skuBean.id),
                    skuBean.id, "", "", null, null, null
                )
            )
        }
    }
}
