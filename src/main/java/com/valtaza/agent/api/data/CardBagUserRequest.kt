package com.valtaza.agent.api.data

/**
 * Pages by id: pass the last received id as next to continue, or 0 for the newest.
 */
data class CardBagUserRequest(
    var create_time:String?, //创建时间
    var t_uid: Int?,           //目标用户ID
    var d_uid: Int?,           //普通用户ID  //代理为0
    var next: Int,             //从哪一个id取之 默认一次取10个 0 :查询最新的数据 id:为该id数据的下一条
    var act_id: Int,          //上级活动号
    var limit: Int = 10,//搜索条数
    var t_type: Int = 1, //取出类型标记：1：等待回收 2：正在提现 3：提现完成 4：已回收 6:用户正在试炼
    var prizeratetype:Int?   //搜索卡牌品质  4：紫卡，5：金卡，6：红卡
)
