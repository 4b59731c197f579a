/*
 * One shop's row: id, name and three counts, each null when missing.
 */
package com.valtaza.agent.api.data

data class ExpiredItem (
        val shop_id : Int? = null,
        val shop_name : String? = null,
        val nd1_num : Int? = null,
        val nd2_num : Int? = null,
        val nd3_num : Int? = null
)
