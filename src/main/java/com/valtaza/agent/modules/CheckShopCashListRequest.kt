/*
 * Paged query with optional keyword; pages start at next 0, limit 10.
 */
package com.valtaza.agent.modules

data class CheckShopCashListRequest(
    var keyword :String? =null,
    var next :Int= 0,
    var limit :Int =10,
)
