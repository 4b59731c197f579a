package com.valtaza.agent.modules

/**
 * 分页获取业务系统日志请求
 */
data class CheckShopLogListRequest (
    /**
     * 开始时间
     */
    var start_time: String,

    /**
     * 结束时间
     */
    var end_time: String,

    /**
     * 下一页 0 默认
     */
    var next: Int = 0,

    /**
     * null不状态条件 0:未打卡 1:营业打卡 2:备付打卡
     */
    var status: Int? = null,

    /**
     * 限制条件
     */
    var limit: Int = 10
)
