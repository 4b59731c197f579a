/*
 * Holds nullable date-part strings and two non-null Int counts, shop and todayShop.
 */
package com.valtaza.agent.api.data

data class RelListBean(
    var date:String?,
    var shop:Int,
    var todayShop:Int,
    var year:String?,
    var month:String?,
    var week:String?,
    var day:String?
)
