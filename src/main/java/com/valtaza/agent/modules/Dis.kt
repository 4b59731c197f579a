/*
 * Holds a mutable dis_id and num pair as a plain data class with no Parcelable support.
 */
package com.valtaza.agent.modules

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class Dis(var dis_id: Int, var num: Int)
