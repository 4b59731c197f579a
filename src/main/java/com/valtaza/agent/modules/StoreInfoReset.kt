/*
 * Mutable holder for a nullable GoodsEntity list, nullable pay_disable strings and an Int next.
 */
package com.valtaza.agent.modules

data class StoreInfoReset(
    var pay_disable: ArrayList<String>?,
    var list: List<GoodsEntity>?,
    var next:Int
)
