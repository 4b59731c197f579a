package com.valtaza.agent.modules

/**
 * first is 1 for the first entry; num is a string, not a number.
 */
data class RecordItem(
    var id: String?,//入库表id
    var num: String?,//商品箱数
    var s_num: String?,
    var s_name: String?,
    var first: Int,//是否为第一个1第一个
    var s_mobile:String?,//供货商电话
    var create_time: String,//添加时间
)
