/*
 * Holds one office's entry in the unboxing rankings: linked, participating and qualified shop
 * counts, qualified rate and ticket totals. It adds three nullable counts and extends
 * UnBoxingRank.
 */
package com.valtaza.agent.activity.unboxing.data

data class UnBoxingOfficeRank (
    /** 网点Id */
    var officeId: Int,

    /** 网点名称 */
    var officeName: String,

    /** 关联运营比例 */
    var relationOperationRatio: Float,

    /** 关联门店数量 */
    var relationShop: Int,

    /** 参与门店数量 */
    var participatingShops: Int,

    /** 达标门店数量 */
    var qualifiedShops: Int,

    /** 达标率 */
    var qualifiedRate: Float,

    var ticketsNumber: Int,

    /** 已取消票数 */
    var cancelledTickets: Int,

    /** 票数 */
    var tickets: Int,

    val validShopNum: Int?,   //有效门店数

    val thisOpenBox: Int?,    //本期开箱数

    val incBoxNum: Int?       //增加的箱数

): UnBoxingRank()
