/*
 * Pairs a nullable EvenExerciseData total with a non-null Int pro_id.
 */
package com.valtaza.agent.api.data

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class TotalTabEvenData(
    var total:EvenExerciseData?,
    var pro_id:Int
)
