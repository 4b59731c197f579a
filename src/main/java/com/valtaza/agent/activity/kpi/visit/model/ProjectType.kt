/*
 * Seven constants, with UNKNOWN declared first so its ordinal is zero.
 */
package com.valtaza.agent.activity.kpi.visit.model

enum class ProjectType {
    UNKNOWN,
    ITEM_HJ,
    ITEM_BG,
    ITEM_DX,
    ITEM_OTHER,
    ITEM_SDH,
    ITEM_SDH_ASSIST,
}
