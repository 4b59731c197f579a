/*
 * One page of entries, with the next-page id and the page limit.
 */
package com.valtaza.agent.modules

data class SpeakerResult (
    /**
     * 数据列表
     */
    var list: List<SpeakerItem>,
    /**
     * 下一页ID
     */
    var next: Int,
    /**
     * 每页最多显示多少条数据
     */
    var limit: Int
)
