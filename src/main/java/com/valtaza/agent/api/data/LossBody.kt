/*
 * Bundles an image file with a shop id, lat and lng strings, address and reason; co_visit_id, note
 * and visit_mode default to null.
 */
package com.valtaza.agent.api.data

import java.io.File

data class LossBody(
        val img : File,
        val shop_id: Int,
        val lat: String,
        val lng: String,
        val address: String,
        val reason: String,
        val co_visit_id: Int? = null,
        val note: String? = null,
        val visit_mode: Int? = null
)
