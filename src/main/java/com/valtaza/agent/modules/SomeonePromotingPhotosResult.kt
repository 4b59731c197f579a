/*
 * Holds exec_id, a can_edit Int and a list of photo groups, each nullable and defaulting to null.
 */
package com.valtaza.agent.modules

data class SomeonePromotingPhotosResult(
    val exec_id: Int? = null,
    val can_edit: Int? = null,
    val groups: List<SomeonePromotingPhotoGroup>? = null
)
