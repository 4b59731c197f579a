package com.valtaza.agent.activity.kpi.visit.model

/**
 *
 * @ClassName GroupVivifyItem
 * @Desc 分组活动
 */
data class GroupVivifyItem(
    var g_itemType: Int,
    var title: String,
    var list: MutableList<Vivid>  // 同一个名称下面的所有活动
)
