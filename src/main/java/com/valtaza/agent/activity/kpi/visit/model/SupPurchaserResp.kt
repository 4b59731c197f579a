/*
 * One purchaser entry whose isSelect flag is mutable and defaults to false.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class SupPurchaserResp(
    val p_id: Int,
    val p_name: String?,
    val is_normal: Int?,
    var isSelect: Boolean = false
)
