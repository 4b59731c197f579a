/*
 * Request body listing installed apps with shop, salesperson, scene and device details.
 */
package com.valtaza.agent.api.data

/**
 * Every field defaults to null, so callers may omit any of them.
 */
data class InstalledAppsUploadRequest(
    val salesperson: String? = null,
    val shopName: String? = null,
    val shopId: Long? = null,
    val scene: String? = null,
    val createTime: String? = null,
    val deviceName: String? = null,
    val apps: List<Bag>? = null
)
