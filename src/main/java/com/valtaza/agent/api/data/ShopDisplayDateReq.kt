/*
 * Request holding shop id, display id and date; visit_id defaults to null.
 */
package com.valtaza.agent.api.data

data class ShopDisplayDateReq(
        var shop_id: Int,
        var dis_id: Int,
        var date: String,
        val visit_id:Int?=null
)
