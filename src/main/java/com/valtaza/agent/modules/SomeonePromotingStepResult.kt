/*
 * Bundles one execution, its exec_id and shop_id, step list, can_cancel integer, photos, gifts and
 * notes; every field is nullable and defaults to null.
 */
package com.valtaza.agent.modules

data class SomeonePromotingStepResult(
    val exec: SomeonePromotingStepExecution? = null,
    val exec_id: Int? = null,
    val shop_id: Int? = null,
    val step_list: List<SomeonePromotingStep>? = null,
    val can_cancel: Int? = null,
    val photos: List<SomeonePromotingStepPhoto>? = null,
    val gifts: List<SomeonePromotingGift>? = null,
    val notes: SomeonePromotingStepNotes? = null,
)
