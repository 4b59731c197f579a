/*
 * Holds a month plus the next and limit paging values.
 */
package com.valtaza.agent.api.data

data class BillBean(
    /**
     * 日期
     */
    var month: String,
    /**
     * 页码
     */
    var next: Int,
    /**
     * 总条数
     */
    var limit: Int
)
