package com.valtaza.agent.modules

/**
 * Immutable. totalBox is a Float but orderBox is an Int, and zmFlavor defaults to null.
 */
data class TeamShopResult(
    val totalBox:Float,// 出货量
    val hnNumRel:Float,// 环能部队
    val hn2NumRel:Float,// MQ环能
    val zmNum:Int,//    原装MQ
    val zm2Num:Int,// 走量MQ
    val zm3Num:Float,//     平销MQ
    val otherNum:Int,// 销售空瓶
    val orderBox:Int,
    val rankingDetailList: List<RankingDetail>?,
    val zmFlavor:Float?= null)
