package com.valtaza.agent.modules

/**
 * 排名具体信息
 */
data class RankingDetail(
    /**
     * 客户编号
     */
    val customerId: Int = 0,
    /**
     * 客户名称
     */
    val customerName: String = "",
    val customerNum: Int = 0,
    /**
     * 拓展人员
     */
    val extendName: String? = null,
    /**
     * 订购箱数
     */
    val orderBox: Float = 0f,
    val hnNumRel: Float = 0f,
    val hn2NumRel: Float = 0f,
    val zmNum: Int = 0,
    val zm2Num: Int = 0,
    val zm3Num: Float = 0f,
    /**
     * 其他产品数量
     */
    val otherNum: Int = 0,
    val otherAmt: String? = null,
    val orderAmt: String? = null,
    val zmFlavor:Float? = null
)
