/*
 * Plain mutable holder pairing a date string with shop and dis ids.
 */
package com.valtaza.agent.api.data

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class DisRecordBean(
    var date:String,
    var shopId:Int,
    var disId:Int
    )
