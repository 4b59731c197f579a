/*
 * Applies one status and cash_status pair to every listed shop id.
 */
package com.valtaza.agent.modules

data class CheckShopCashBatchRequest (
    var shop_id:List<Int>,
    var status: Int,
    var cash_status: Int,
)
