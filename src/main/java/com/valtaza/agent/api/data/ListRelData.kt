/*
 * Holds one shop's values with integer counters; text fields may be null, and only n2sq, shopType
 * and follow stay writable after construction.
 */
package com.valtaza.agent.api.data

data class ListRelData(
    var n2sq: Int,
    //业务员
    val salesmanName: String?,
    val shopPicture: String?,
    val n1sq: Int,
    val ceiq: Int,
    val n1ceiq: Int,
    val n2ceiq: Int,
    // 门店名字
    val shopName: String?,
    val shopId: Int,
    val toDaySub: Int,
    val bsbq: Int,
    // 类型
    var shopType: Int,
    var follow: Int
)
