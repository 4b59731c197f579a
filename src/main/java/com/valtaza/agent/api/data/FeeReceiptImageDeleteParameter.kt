/*
 * Plain data class that is not Parcelable; its three Int fields all default to null, so any subset
 * can be passed.
 */
package com.valtaza.agent.api.data

data class FeeReceiptImageDeleteParameter(
    val visit_id: Int? = null,
    val image_id: Int? = null,
    val pro_id: Int? = null
)
