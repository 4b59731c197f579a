/*
 * Request that sets status and open status for several shops at once.
 */
package com.valtaza.agent.api.data

data class CheckOpenShopBatchRequest(
    var shop_id : List<Int>,
    var status : Int,
    var open_status : Int,
)
