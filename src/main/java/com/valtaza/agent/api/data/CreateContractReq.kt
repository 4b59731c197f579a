/*
 * Contract request for pro_id and shop_id; flow_type defaults to null.
 */
package com.valtaza.agent.api.data

data class CreateContractReq(
    var pro_id: Int,
    var shop_id: Int,
    val flow_type: Int? = null // 默认为空
)
