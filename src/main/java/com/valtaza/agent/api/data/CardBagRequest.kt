package com.valtaza.agent.api.data

/**
 *  @Description: 卡包：货品流转里面请求参数
 */
data class CardBagRequest (
    var create_time: String?,
    var t_uid: Int?,
    var d_uid: Int?,
    var next:Int,
    var limit:Int=10,
    var t_type:Int=1,
    var status:Int=0,
    var brand:Int =1,
)
