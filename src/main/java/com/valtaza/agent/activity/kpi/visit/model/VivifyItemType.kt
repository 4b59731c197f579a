package com.valtaza.agent.activity.kpi.visit.model

/**
 * Vivid compares its stored Int itemType against these ordinals.
 */
enum class VivifyItemType {
    HB,
    WD,
    JQ,
    BZQ,
    DTJQ,
    TOOLS,//工具

    UNKNOWN,           //未知,最外层容器
    ;
}
