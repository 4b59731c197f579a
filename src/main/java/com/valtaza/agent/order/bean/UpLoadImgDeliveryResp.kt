/*
 * Describes one uploaded delivery photo; address and create_time default to empty strings.
 */
package com.valtaza.agent.order.bean

data class UpLoadImgDeliveryResp(
    var sid: String?,
    var photo: String?,
    var ai_status: Int,
    var status: Int,
    var tag: String?,
    var address: String? = "",
    var create_time: String? = ""
)
