/*
 * Bundles an image file and lat/lng strings, which must be given, with optional ids, address and
 * summary.
 */
package com.valtaza.agent.modules

import java.io.File

data class SomeonePromotingSignOutRequest(
    val img: File,
    val exec_id: Int?=null,
    val shop_id: Int?=null,
    val lat: String,
    val lng: String,
    val address: String?=null,
    val summary:String?=null
)
