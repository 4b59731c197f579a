package com.valtaza.agent.activity.kpi.visit.model

/**
 * Two adapter kinds; declaration order fixes each constant's ordinal.
 */
enum class AdapterType{
    /*默认片*/Def,
    /*探访*/Visits
}
