/*
 * One trend row: five nullable period labels plus two Int and four Float figures.
 */
package com.valtaza.agent.api.datamodule

data class OrderTrendListBean(
    var year: String?,
    var quarter: String?,
    var month: String?,
    var week: String?,
    var day: String?,
    var broq: Int,
    var broa: Float,
    var sroa: Float,
    var sroq: Int,
    var srca: Float,
    var srta: Float
)
