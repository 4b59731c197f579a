/*
 * Shop details with nullable coordinates and address; only name has a default, so every other
 * field must be given.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class AssetShopInfo(
    var shop_name: String,
    var sid: Int,
    /**
     * 纬度
     */
    val lat: String?,
    /**
     * 经度
     */
    val lng: String?,
    /**
     * 客户地址
     */
    val address: String?,
    /**
     * 距离
     */
    val distance: Float,
    /**
     * uid
     */
    val b_uid : Int,
    val name:String?=null
)
