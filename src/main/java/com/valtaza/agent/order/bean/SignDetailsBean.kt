/*
 * One SignDetailsResp list entry: the String fields may be null, the Int fields cannot.
 */
package com.valtaza.agent.order.bean

data class SignDetailsBean(
    val shop_id: Int,
    val shop_name: String?,
    val mobile: String?,
    val picture: String?,
    val id: Int,
    val flow_status: Int,
    val flow_url: String?,
    val flow_type: Int
)
