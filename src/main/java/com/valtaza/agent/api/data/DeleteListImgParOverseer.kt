/*
 * Bundles nullable audit_id, image_id and sku_no fields, each defaulting to null.
 */
package com.valtaza.agent.api.data

data class DeleteListImgParOverseer (
    val audit_id: Int? = null,
    val image_id: Int? = null,
    val sku_no: String? = null
)
