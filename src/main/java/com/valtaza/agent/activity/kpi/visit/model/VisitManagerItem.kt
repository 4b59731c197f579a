package com.valtaza.agent.activity.kpi.visit.model

/**
 * description 履约管理-功能栏item
 */
data class VisitManagerItem(
        var drawableID: Int,
        val tag: Int,
        var name: String
)
