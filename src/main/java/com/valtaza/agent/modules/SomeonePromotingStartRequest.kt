/*
 * Requires the image, shop id and lat/lng strings, and only the address may be omitted.
 */
package com.valtaza.agent.modules

import java.io.File

data class SomeonePromotingStartRequest(
    val img: File,
    val shop_id: Int,
    val lat: String,
    val lng: String,
    val address: String?=null
)
