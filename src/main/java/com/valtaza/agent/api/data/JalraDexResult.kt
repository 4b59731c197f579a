package com.valtaza.agent.api.data

/**
 * 进店签到结果
 */
data class JalraDexResult(
    val id: String? = null,
    val visit_id: String? = null,
    val shop_id: String? = null,// id
    val img_url: String? = null,//  path
    val lat: String? = null,
    val lng: String? = null,
    val address: String? = null,
    val shop_name: String? = null,
    val b_name: String? = null,
    val name: String? = null,
    val type: String? = null,
    val create_time: String? = null,
    val note: String? = null,
    val visit_sign_in: JalraDexResult? = null,
)
