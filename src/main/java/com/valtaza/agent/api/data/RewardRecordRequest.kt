/*
 * Paging and keyword filter settings for a reward record request.
 */
package com.valtaza.agent.api.data

data class RewardRecordRequest(
    /**
     * 游标，标识"下一页"开始的位置。默认：0
     */
    var next: Int = 0,

    /**
     * 每页记录数。默认：10
     */
    var limit: Int = 10,
    var keyword: String? = null
)
