/*
 * Minimal data holder pairing an integer id with an optional name.
 */
package com.valtaza.agent.modules

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class UserJXSBean (
    var id: Int,
    var name: String?,
)
