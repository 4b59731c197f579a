package com.valtaza.agent.api.datamodule

/**
 * All six counters are required non-null Ints with no default values.
 */
data class NewTotalAgentBean(
    // 今日新增服务会员数
    var ceiq: Int,
    // 总服务用户数
    var ceu: Int,
    // 总服务会员数
    var ces: Int,
    // 今日导出商品数
    var exqtynd2issue1: Int,
    // 今日导出用户数
    var exusernd2issue1: Int,
    // 今日导出店铺数
    var exshopnd2issue1: Int
)
