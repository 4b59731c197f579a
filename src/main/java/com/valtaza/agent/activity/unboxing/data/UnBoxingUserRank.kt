package com.valtaza.agent.activity.unboxing.data

/**
 * 盲盒拆箱--员工--排行榜--列表构建
 *
 * @param relationShop 负责店铺数量
 * @param participatingShops 参与店铺数
 * @param qualifiedShops 达标店铺数
 * @param qualifiedRate 达标率
 * @param ticketsNumber 有效拆箱门店次数
 * @param cancelledTickets 作废拆箱门店次数
 * @param tickets 拍机拆箱门店次数
 * @param salesmanName 店员名称
 * @param salesmanId 店员ID
 * @param validShopNum 有效门店
 * @param thisOpenBox 拆箱次数
 * @param incBoxNum 拔机次数
 */
data class UnBoxingUserRank(
    var relationShop: Int,
    var participatingShops: Int,
    var qualifiedShops: Int,
    var qualifiedRate: Float,
    var ticketsNumber: Int,
    var cancelledTickets: Int,
    var tickets: Int,
    var salesmanName: String,
    var salesmanId: Int,
    val validShopNum: Int?,
    val thisOpenBox: Int?,
    val incBoxNum: Int?
) : UnBoxingRank()
