/*
 * Mutable data class for one store ranking record; Kotlin generates equals, hashCode, copy and
 * toString from all twelve constructor fields.
 */
package com.valtaza.agent.modules

/**
 * Every field except completed_num must be passed; completed_num becomes 0 when omitted.
 */
data class StoreRanking (var id: Int,
                    var sid: Int,
                    var pro_id: Int,
                    var shop_name: String,
                    var picture: String,
                    var pur_rate: String,
                    var dis_rate: String,
                    var awarded_num: Int,
                    var dis_completed_num: Int,
                    var dis_need_num: Int,
                    var buy_num: Int,
                    var completed_num: Int = 0)
