package com.valtaza.agent.api.data

/**
 * 点击事件相关数据
 */
data class Click(
    var event: String,           //事件名
    var describe: String,       //事件描述
    var params: String?,  //事件参数
    var to_page: String?, //跳转页面
    var click_time: Long    //时间戳
)
