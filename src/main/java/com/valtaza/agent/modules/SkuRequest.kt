package com.valtaza.agent.modules

/**
 * gid is a String here, unlike the Int gid in SkuOptionsReset.
 */
data class SkuRequest (
    var gid: String,
    var is_shelf: Int = 1, // 是否上架 1：上架 2：下架   默认上架
)
