/*
 * Pairs a list of image strings with type, name, required and note, all nullable and defaulting to
 * null.
 */
package com.valtaza.agent.modules

data class SomeonePromotingPhotoGroup(
    val photo_type: Int? = null,
    val name: String? = null,
    val required: Int? = null,
    val imgs: List<String>? = null,
    val note: String? = null
)
