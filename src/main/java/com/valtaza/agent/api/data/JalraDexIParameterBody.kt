/*
 * Bundles an image file, shop id and latitude and longitude as strings; only the address may be
 * omitted.
 */
package com.valtaza.agent.api.data

import java.io.File

data class JalraDexIParameterBody(
    val img: File,
    val shop_id: Int,
    val lat: String, // 纬度
    val lng: String, // 经度
    val address: String? = null  // 地址
)
