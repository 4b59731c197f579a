/*
 * Holds only CardId, which is non-null and has no default value.
 */
package com.valtaza.agent.api.data

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class UnBindCardReq(
    var CardId: String,
)
