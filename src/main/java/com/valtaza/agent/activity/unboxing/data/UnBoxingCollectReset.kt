package com.valtaza.agent.activity.unboxing.data

/**
 * Campaign-wide totals. Unlike in UnBoxingOfficeRank, relationShop is nullable here.
 */
data class UnBoxingCollectReset(
    /** 参与门店数量 */
    var participatingShops: Int,

    /** 达标门店数量 */
    var qualifiedShops: Int,

    /** 达标率 */
    var qualifiedRate: Float,

    /** 总开箱数量 */
    var totalOpenBox: Int,

    /** 本期开箱数量 */
    var thisOpenBox: Int,

    /** 已出票数量 */
    var issueTickets: Int,

    /** 已取消票数 */
    var cancelledTickets: Int,

    /** 票数 */
    var tickets: Int,

    /** 关联门店数量 */
    var relationShop: Int?
)
