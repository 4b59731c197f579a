/*
 * Holds one shop's review details; every field is nullable and defaults to null, so any value that
 * is missing simply stays null.
 */
package com.valtaza.agent.api.data

data class ReviewDetailsResult(
    val shop_id : Int? = null,
    val paper_id : Int? = null,
    val shop_name : String? = null,
    val shop_picture : String? = null,
    val shop_contact : String? = null,
    val shop_mobile : String? = null,
    val shop_address : String? = null,
    val l_lat : String? = null,
    val l_lng : String? = null,
    val shop_data : ReviewDetailsShopData? = null
)
