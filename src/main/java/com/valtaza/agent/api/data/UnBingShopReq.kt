/*
 * Both fields are non-null with no defaults, so each must be supplied.
 */
package com.valtaza.agent.api.data

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class UnBingShopReq(
    var id: String,
    var note: String,//解绑原因
)
