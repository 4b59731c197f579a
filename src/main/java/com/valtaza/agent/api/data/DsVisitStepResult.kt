/*
 * Every field is nullable and defaults to null; step_list holds the DsVisitStep entries.
 */
package com.valtaza.agent.api.data

data class DsVisitStepResult(
    val visit_id: Int? = null,
    val shop_id: String? = null,
    val lat: String? = null,
    val lng: String? = null,
    val shop_name: String? = null,
    val step_list: List<DsVisitStep>? = null,
    val is_cancel : Int? = null
)
