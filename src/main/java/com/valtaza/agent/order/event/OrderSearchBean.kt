/*
 * Immutable holder pairing first- and second-level tab indices with search text.
 */
package com.valtaza.agent.order.event

data class OrderSearchBean(
    /**
     * 一级tab
     */
    val tab: Int,
    /**
     * 二级tab
     */
    val pos: Int,
    /**
     * 搜索内容
     */
    val search: String,
)
