/*
 * Groups the shop-rank request values; only uid is nullable, the other five integers are required.
 */
package com.valtaza.agent.activity.unboxing.data

data class UnBoxingShopRankParameter(
    var uid: Int?,
    var sort: Int,
    var hx: Int,
    var achieve: Int,
    var next: Int,
    var limit: Int
)
