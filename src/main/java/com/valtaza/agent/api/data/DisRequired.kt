/*
 * Plain mutable pair of dis_id and a nullable dis_name.
 */
package com.valtaza.agent.api.data

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class DisRequired(
    var dis_id:Int,
    var dis_name:String?
)
