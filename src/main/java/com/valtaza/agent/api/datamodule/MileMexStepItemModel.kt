/*
 * Describes one step row with its text, target component and optional intent; the derived flags
 * treat a non-empty mandatory symbol as required, status -100 as unset and status 1 as complete.
 */
package com.valtaza.agent.api.datamodule

import android.content.ComponentName
import android.content.Intent

data class MileMexStepItemModel(
    val text: String,
    val mandatorySymbol: String = "",
    val step:Int = -100,
    val index:Int = 0,
    val status:Int = -100,
    val type: Int = -1,
    val componentName: ComponentName,
    val visitParameter: VisitParameter? = null,
    val intent: Intent? = null
){
    val isMandatory: Boolean get() = mandatorySymbol.length>0
    val isDefValue: Boolean get() = status == -100
    val isComplete: Boolean get() = status == 1
}
