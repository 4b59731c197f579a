/*
 * Paged open-box result, in which total and list may each be null.
 */
package com.valtaza.agent.order.bean

data class OpenBoxResp(
    val total: OpenBoxData?,
    val list: List<OpenBoxBean>?,
    val page_index: Int,
    val page_size: Int,
)
