/*
 * Pairs an image file with an optional audit id and sku, both null by default.
 */
package com.valtaza.agent.api.data

import java.io.File

data class UpLoadImgParOverseerSupervision(
    val img: File, val audit_id: Int? = null, val sku: String? = null
)
