/*
 * Mutable record of ids, prize details, shop name and address, and authorization name and time;
 * only the String fields can be null.
 */
package com.valtaza.agent.api.data

data class ScanShopBean(
    var cid: Int,
    var sid: Int,
    var issues: Int,
    var act_name: String?,
    var prize_name: String?,
    var prize_num: Int,
    var prize_time: String?,
    var shop_name: String?,
    var address: String?,
    var auth_name: String?,
    var auth_time: String?
)
