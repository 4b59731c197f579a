package com.valtaza.agent.api.data

/**
 * Each row carries all three channel levels, each ID with its name.
 */
data class SFAChannelList (
    var channel : Int, //一级渠道
    var channel_name : String, //一级渠道名称
    var channel2 : Int, //二级渠道
    var channel2_name : String, //二级渠道名称
    var channel3 : Int, //三级渠道
    var channel3_name : String //三级渠道名称
)
