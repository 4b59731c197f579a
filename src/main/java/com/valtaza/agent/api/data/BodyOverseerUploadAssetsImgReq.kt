/*
 * Bundles an image file with audit and asset ids and lat/lng strings; shop_id defaults to null.
 */
package com.valtaza.agent.api.data

import java.io.File

data class BodyOverseerUploadAssetsImgReq(
    val img: File,
    val audit_id: Int,
    val asset_id: Int,
    val lat: String,
    val lng: String,
    val shop_id: Int? = null
)
