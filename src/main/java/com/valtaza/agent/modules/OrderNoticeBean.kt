/*
 * One page of order notices, with next and limit for paging.
 */
package com.valtaza.agent.modules

data class OrderNoticeBean(
    var list: List<OrderNoticeList>,
    var next: Int,
    var limit: Int,
)
