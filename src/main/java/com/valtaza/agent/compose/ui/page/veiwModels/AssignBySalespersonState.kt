/*
 * Immutable state holding a single name that defaults to an empty string.
 */
package com.valtaza.agent.compose.ui.page.veiwModels

import androidx.annotation.Keep

@Keep
data class AssignBySalespersonState(
    val name: String = "",
)
