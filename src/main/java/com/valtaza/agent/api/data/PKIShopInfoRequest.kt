/*
 * Request body with a required shop id and an appeal id that defaults to null.
 */
package com.valtaza.agent.api.data

data class PKIShopInfoRequest(
    var shop_id: Int, // 门店id
    var appeal_id: Int? = null // 工作任务id
)
