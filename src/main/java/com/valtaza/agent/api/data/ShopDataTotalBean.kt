/*
 * Totals record in which zmNum and zm2Num are Int and every other field is Double.
 */
package com.valtaza.agent.api.data

data class ShopDataTotalBean(
    var qrBox: Double,
    var ztBox: Double,
    var totalBox: Double,
    var hnNumRel: Double,
    var hn2NumRel: Double,
    var zmNum: Int,
    var zm2Num: Int,
    var zm3Num: Double,
    var zmFlavor: Double
)
