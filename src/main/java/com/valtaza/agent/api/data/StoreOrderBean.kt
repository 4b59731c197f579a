/*
 * Holds an order's amounts, prices and counts as one Serializable value; the three counts default
 * to 0.
 */
package com.valtaza.agent.api.data

import java.io.Serializable

data class StoreOrderBean(
    var oid: Int,
    var total_amount: Double,
    var out_trade_no: String?,
    var total_all_price: String?,
    var discount_price: Double?,
    var cash_coupons_price: Double?,
    var avg_price:String?,//平均每人
    var spu_num:Int = 0,
    var sku_num:Int = 0,
    var buy_num:Int = 0
):Serializable
