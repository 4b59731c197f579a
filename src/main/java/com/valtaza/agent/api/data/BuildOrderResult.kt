/*
 * Holds an order response in which every field is nullable and defaults to null.
 */
package com.valtaza.agent.api.data

import com.google.gson.annotations.SerializedName

/**
 * Gson reads the capitalised keys RelationId and ItemType into the camel-case properties; the
 * other two fields match their JSON names directly.
 */
data class BuildOrderResult(
    val app_order_id: String? = null,
    val reason: String? = null,
    @SerializedName("RelationId") val relationId: String? = null,
    @SerializedName("ItemType") val itemType: Int? = null
)
