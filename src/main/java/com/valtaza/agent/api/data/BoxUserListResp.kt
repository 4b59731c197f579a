/*
 * Holds one row of per-user figures: the identifier fields are nullable strings, and the rest are
 * shop counts, a float rate and ticket counts.
 */
package com.valtaza.agent.api.data

data class BoxUserListResp (
    //用户 id
    val uid:String?,
    val officeId:String?,
    val salesman:String?,
    val relationShop:Int,
    val participatingShops:Int,
    val qualifiedRate:Float,
    val ticketsNumber:Int,
    val cancelledTickets:Int,
    val tickets:Int,
)
