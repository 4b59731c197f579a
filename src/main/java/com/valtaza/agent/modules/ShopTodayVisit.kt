package com.valtaza.agent.modules

/**
 * 今日走访状态
 */
data class ShopTodayVisit(val record_id: Int? = null, val visit_mode: Int? = null)
