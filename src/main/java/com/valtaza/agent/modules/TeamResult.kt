package com.valtaza.agent.modules

/**
 * Ranking is kept as a String. The first ten fields are mutable; the last three may be left out
 * and default to null.
 */
data class TeamResult(
    var teamRinking:String,// 组织排名
    var relateShop:Int,// 组织人数
    var totalBox:Float,// 出货量
    var hnNumRel:Float,// 环能部队
    var hn2NumRel:Float,// MQ环能
    var zmNum:Int,//    原装MQ
    var zm2Num:Int,// 走量MQ
    var zm3Num:Float,//     平销MQ
    var otherNum:Int,// 销售空瓶
    var rankingDetailList: List<RankingDetail>?,
    val zmFlavor:Float?= null,
    val orderShopNum:Int?= null,
    val orderShopRate:Float?= null)
