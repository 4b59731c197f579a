/*
 * Immutable image File with an optional audit_id and sku_no, both defaulting to null.
 */
package com.valtaza.agent.api.data

import java.io.File

data class UpLoadImgParOverseer(
    val img: File,
    val audit_id: Int? = null,
    val sku_no: String? = null
)
