/*
 * Non-Parcelable row that keeps prices and the sales count as nullable strings.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class ProductSalesBean(
    var type: String,
    var typeName: String?,
    var buyPrice: String?,
    var salesPrice: String?,
    var salesNum: String?
)
