package com.valtaza.agent.activity.kpi.visit.model

/**
 * VivifyItem stores these as ordinals, so constant order must stay fixed.
 */
enum class VivifyGroupItemType {
    PRICE,          //价签
    ADVERTISING,       //广告
    TOOLS,//工具
    UNKNOWN           //未知,最外层容器
    ;
}
