/*
 * Wraps a page of ShopOrder items with paging counts; list and total may be null.
 */
package com.valtaza.agent.order.bean

import com.valtaza.agent.modules.Total

data class ShopOrderResp(
    var list: List<ShopOrder>?,
    var next: Int,
    var limit: Int,
    var t_total: Int,
    var total: Total?,
)
