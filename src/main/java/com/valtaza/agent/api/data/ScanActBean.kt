/*
 * Mutable record pairing non-null cid and sid with nullable issues, act_name, prize, shop and
 * address fields.
 */
package com.valtaza.agent.api.data

data class ScanActBean(
        var cid: Int,
        var sid: Int,
        var issues: Int?,
        var act_name: String?,
        var prize_num: Int?,
        var prize_time: String?,
        var shop_name: String?,
        var address: String?
)
