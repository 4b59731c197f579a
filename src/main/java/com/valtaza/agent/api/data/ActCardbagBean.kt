package com.valtaza.agent.api.data

import java.io.Serializable

/**
 * Implements Serializable, so every field type must be serializable too; check has a default, so
 * callers may omit it.
 */
data class ActCardbagBean(
    var id:Int,//<int> 主id
    var uid:Int,//<int> 会员id
    var act_id:Int,//<int> 活动id
    var act_title:String?,// <string> 活动名称
    var start_time:String?,// <string> 开始时间，没有则为空
    var end_time:String?,// <string> 结束时间，没有则为空
    var num:Int,//<int> 卡包抽奖次数
    var lock_num:Int,//<int> 未拆包次数
    var ex_num:Int,//<int> 已兑奖次数
    var exp_num:Int,//<int> 已过期次数
    var t_type:Int,//<int> 1未拆包，2已兑奖，3已过期
    var prizeratetype:Int,//<int> 1元素卡，2营销卡
    var check:Boolean = false,
    var sku_name:String?//<string> 商品规格名称


):Serializable
