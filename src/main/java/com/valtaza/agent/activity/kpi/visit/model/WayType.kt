/*
 * Way code with an optional name and a mutable selection flag that defaults to false.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class WayType  (
        val way:Int,
        val way_name: String?,
        var isSelect:Boolean=false
)
