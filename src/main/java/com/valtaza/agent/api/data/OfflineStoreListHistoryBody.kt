package com.valtaza.agent.api.data

/**
 * Every field defaults to null, so any subset can be set by name.
 */
data class OfflineStoreListHistoryBody(
    val check_status: Int?= null,    //(integer): 审核结果
    val start_time: String?= null,    //(string): 开始时间
    val end_time: String?= null,    //(string): 结束时间
    val next: Int?= null,    //(integer): 记录索引页
    val limit: Int?= null    //(integer): 返回条数
)
