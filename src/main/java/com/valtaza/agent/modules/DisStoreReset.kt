/*
 * Wraps a single nullable sid in a mutable data class without parceling.
 */
package com.valtaza.agent.modules

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class DisStoreReset(var sid: Int?)
