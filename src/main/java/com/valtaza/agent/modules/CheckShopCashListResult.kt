/*
 * One page of CheckShopCash entries, with a non-null list and nullable total.
 */
package com.valtaza.agent.modules

data class CheckShopCashListResult (
    var total: TotalCount?,
    var list: List<CheckShopCash>,
    var next:Int,
    var limit:Int
)
