/*
 * Immutable value pairing a helper's name with an address; neither field may be null.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class VisitHelpManItem(
    val helpMan:String,//协助人员
    val address:String//地址
)
