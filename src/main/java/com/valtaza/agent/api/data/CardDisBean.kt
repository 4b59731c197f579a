package com.valtaza.agent.api.data

/**
 * Only dis_num, dis_hn and dis_zm are non-null; the other counts may be absent.
 */
data class CardDisBean(
    var dis_num:Int, //总卡池数
    var dis_hn:Int, //回收藏卡数
    var dis_zm:Int, //在卖藏卡数
    var dis_fs:Int?, //已发送藏卡数
    var dis_hn_30d:Int?, //回收藏卡数
    var dis_zm_30d:Int?, //在卖藏卡数
    var dis_fs_30d:Int? //已发送藏卡数
)
