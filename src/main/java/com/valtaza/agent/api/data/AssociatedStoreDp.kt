package com.valtaza.agent.api.data

/** 关联门店数据 */
data class AssociatedStoreDp(
        val shopId: Int? = null,
        val shop_name: String? = null,
        val address: String? = null,
        val l_longitude: String? = null,
        val l_latitude: String? = null,
        val distance: Int? = null,
        val mobile: String? = null
)
