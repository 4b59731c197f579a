/*
 * Holds a required photo_type with an optional list of image strings and an optional note.
 */
package com.valtaza.agent.modules

data class SomeonePromotingSavePhotoGroupRequest(
    val photo_type: Int,
    val imgs: List<String>? = null,
    val note: String? = null
)
