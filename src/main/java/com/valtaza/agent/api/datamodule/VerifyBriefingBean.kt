package com.valtaza.agent.api.datamodule

/**
 * 核销简报
 */
data class VerifyBriefingBean(
    var eviq: Int, //货柜总数
    var vec: Int, //	货物总价值(元)
    var epra: Float,
    var verifyQtyTotalNd1: Int, //	当期上级-当期核销总量
    var rewardQtyNd1: Int, //当期上级-核销奖励总量
    var verifyRedPacketAmtNd2: Float,
    var verifyUserNd2: Int, //	当期下级-核销人数
    var verifyQtyTotalNd2: Int,
    var verifyQtyNd2: Int,
    var rewardQtyNd2: Int
)
