package com.valtaza.agent.api.data

/**
 * 下线网点。
 */
data class DsQueryOfflineStore(
    val id: Int? = null,
    val name: String? = null,
    val addr: String? = null,
    val address: String? = null,
    val apply_time: String? = null,
    val check_status: Int? = null,
    val check_time: String? = null,
    val uid: String? = null,
    val y_name: String? = null,
    val picture: String? = null,
    val channel_name: String? = null,
    val checked: Boolean = false,
)
