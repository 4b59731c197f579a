/*
 * Immutable entry linking a pur_id to an optional sku_no and sku_name.
 */
package com.valtaza.agent.activity.agent.delAccount.data

data class PlanPurListSub(
        val pur_id: Int,
        val sku_no: String?,
        val sku_name: String?
)
