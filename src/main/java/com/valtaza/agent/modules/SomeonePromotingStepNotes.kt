/*
 * Groups five optional text notes, each null unless supplied when constructed.
 */
package com.valtaza.agent.modules

data class SomeonePromotingStepNotes(
    val activity_note: String? = null,
    val material_note: String? = null,
    val scene_note: String? = null,
    val other_info: String? = null,
    val summary: String? = null,
)
