/*
 * Holds one shop's ranking row, typed as UnBoxingRank for shared handling.
 */
package com.valtaza.agent.activity.unboxing.data

data class UnBoxingShopRank(
    var shopId: Int,
    var shopName: String,
    var unpackingIndex: Int,
    var openBox: Int,
    var openBoxdif: Int,
    var openBoxProgress: Float,
    var tickets: Int,
    var cancelAfterVerification: Int,
    val overBoxNumThisMonth: Int?,
    val incBoxNum: Int?,
    val cancelledTickets: Int?,
    val toReturnTicket: Int?,
    val openBoxTarget: String?,
) : UnBoxingRank()
