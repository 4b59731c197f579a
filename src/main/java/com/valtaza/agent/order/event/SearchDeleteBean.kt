/*
 * Describes a removed search entry: its flag, tab position and text.
 */
package com.valtaza.agent.order.event

data class SearchDeleteBean(
    /**
     * 搜索标记标识
     */
    val searchFlag: String,
    /**
     * 一级tab
     */
    val pos: Int,
    /**
     * 删除的搜索内容
     */
    val search: String,
)
