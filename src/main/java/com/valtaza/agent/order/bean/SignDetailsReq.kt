/*
 * Request fields whose next and limit mirror those in SignDetailsResp.
 */
package com.valtaza.agent.order.bean

data class SignDetailsReq(
    var pro_id: Int,
    var next: Int,
    var limit: Int
)
