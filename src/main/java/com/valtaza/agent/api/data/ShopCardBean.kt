package com.valtaza.agent.api.data

/**
 * The three counts are non-null, but usable may be null and needs checking.
 */
data class ShopCardBean(
    var unused_num : Int,//可用积分卡数量  个
    var hn_unused_num : Int,//可用其他礼包
    var zm_unused_num :Int, //可用周卡
    var usable : AllCardBean?,
)
