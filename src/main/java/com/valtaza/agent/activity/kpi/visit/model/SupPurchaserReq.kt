/*
 * Request body carrying only the b_uid value.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class SupPurchaserReq(
    var b_uid: Int//登录用户ID
)
