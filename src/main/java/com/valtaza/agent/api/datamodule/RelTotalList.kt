package com.valtaza.agent.api.datamodule

/**
 * @Description: 返利统计
 */
data class RelTotalList(
        var year: String?,
        var quarter: String?,//时间季度
        var month: String?,//月
        var week: String?,//周
        var day: String?,//日
        var mbs: Int//消费金额
)
