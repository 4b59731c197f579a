package com.valtaza.agent.api.data

/**
 * Same fields as CardDisBean, plus nullable 15-day and 7-day counts alongside the 30-day ones.
 */
data class CardDisNewBean(
    var dis_num:Int, //总卡池数
    var dis_hn:Int, //回收藏卡数
    var dis_zm:Int, //在卖藏卡数
    var dis_fs:Int?, //已发送藏卡数
    var dis_hn_30d:Int?, //回收藏卡数
    var dis_zm_30d:Int?, //在卖藏卡数
    var dis_fs_30d:Int?, //已发送藏卡数
    var dis_hn_15d:Int?, //回收藏卡数
    var dis_zm_15d:Int?, //在卖藏卡数
    var dis_fs_15d:Int?, //已发送藏卡数
    var dis_hn_7d:Int?, //回收藏卡数
    var dis_zm_7d:Int?, //在卖藏卡数
    var dis_fs_7d:Int? //已发送藏卡数
)
