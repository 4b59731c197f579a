/*
 * Holds the figures for one home summary: shop counts, today's box and ex counts with nullable
 * counterparts from yesterday, and customer, user and quantity totals each paired with a nullable
 * comparison value; it has no logic, and every field but offlineReviewCount is a var.
 */
package com.valtaza.agent.modules

/**
 * As a data class, equals, hashCode, toString and copy come from all constructor fields; any Int?
 * field may be null, so readers must handle that case.
 */
data class HomeRelShop(
    var shop_num: Int,
    var rel_shop_num: Int,
    var not_rel_shop_num: Int,
    var today_box_num: Int,
    var today_hn_box_num: Int,
    var today_zm_box_num: Int,
    var today_ex_num: Int,
    var from_yesterday_box_num: Int?,
    var from_yesterday_hn_box_num: Int?,
    var from_yesterday_zm_box_num: Int?,
    var from_yesterday_ex_num: Int?,

    var openCustomerNum: Int, //开业户数
    var exCustomerNum: Int, //动户户数
    var openCustomerNumCompare: Int?, //开业户数环比
    var exCustomerNumCompare: Int?,//动户户数环比
    var exUserNum: Int,   //动户人数
    var exUserNumNd1: Int, //自然日动户人数
    var exUserNumNd2: Int,
    var exQty: Int,   //动销数量
    var exQtyNd1: Int, //自然日动销数量
    var exQtyNd2: Int,
    var exUserNumCompare: Int?, //动户人数环比
    var exUserNumNd1Compare: Int?,
    var exUserNumNd2Compare: Int?,
    var exQtyCompare: Int?, //动销数量环比
    var exQtyNd1Compare: Int?,
    var exQtyNd2Compare: Int?,
    var openCustomerNd1Num: Int, //自然日开业户数
    var openCustomerNd2Num: Int,
    var openCustomerNd2NumCompare: Int?, //自然月开业户数环比
    var openCustomerNd1NumCompare: Int?,
    var totalOpenBoxNum: Int, //开烟箱数
    var totalOpenBoxNumCompare: Int?, //开烟箱数环比

    val offlineReviewCount:Int?,//离线开户审核 数量
) {
}
