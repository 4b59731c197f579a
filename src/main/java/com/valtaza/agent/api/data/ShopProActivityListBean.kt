package com.valtaza.agent.api.data

/**
 * buy_num, award_count and status are val; only the other fields can be reassigned.
 */
data class ShopProActivityListBean(
    var id: Int,
    var uid: Int,
    var act_id: Int,            //活动ID
    var act_name: String?,      //活动名称
    var start_time: String?,    //参与时间
    var end_time: String?,      //参与结束时间
    val buy_num: Int,          //订购数量
    val award_count: Int,       //获得赠品数量
    var type: Int,              //活动类型
    val status: Int             //状态
)
