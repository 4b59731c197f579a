/*
 * Tab label plus two Int values for selected and default pictures.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class HomeTabBean(
    var tabName: String,
    var tabSelectPic: Int,
    var tabDefault : Int
)
