/*
 * An integer edit_status and a list of DsStoreSituation groups, both nullable.
 */
package com.valtaza.agent.api.data

data class DsStoreSituationResult(
    val edit_status: Int? = null, // 门店修改
    val list: List<DsStoreSituation>? = null,
)
